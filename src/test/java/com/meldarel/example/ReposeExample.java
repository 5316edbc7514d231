/*
 * Builds the repose relay in one process and sends one second-layer frame each way. startStub must
 * run before startProxy: ReposeService's onBind reads the static stub, and the host must know the
 * service before the proxy binds it. Layer2 is given to both the stub and the proxy, so each end
 * frames and parses the same bytes the same way.
 */
package com.meldarel.example;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.meldarel.host.AppOnLine;
import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuReposeProxy;
import com.meldarel.serial.mcu.McuReposeStub;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * A caller of the repose relay: it binds McuService's serial port stub (McuService's onBind gives
 * it for any action that names none of its feature stubs), creates a McuReposeStub over it with
 * its keys and its second-layer protocol, and serves that stub from its own service, which a
 * McuReposeProxy binds. A second-layer frame from the proxy goes out on the line inside an MCU
 * frame of key 0x90; one in an MCU frame from the line reaches the proxy's owner.
 * README: mvn -q test -Dtest=ReposeExample
 */
public class ReposeExample extends AppOnLine {
    public static final int KEY1 = 0x90;
    public static final int KEY2 = 0x01;

    /** The caller's second layer: 5A, key1, key2, data length, data; no checksum, no ACK. */
    public static class Layer2 extends SerialProtocol {
        @Override
        public byte[] getPacket(int key1, int key2, byte[] data) {
            // Four header bytes then the data: KEY1, KEY2 and data {1, 2, 3} give 5A 90 01 03 01
            // 02 03.
            byte[] packet = new byte[4 + data.length];
            packet[0] = 0x5A;
            packet[1] = (byte) key1;
            packet[2] = (byte) key2;
            // The length takes one byte, so a frame carries at most 255 data bytes.
            packet[3] = (byte) data.length;
            System.arraycopy(data, 0, packet, 4, data.length);
            return packet;
        }

        /** Skips to a header; 2 when a whole frame follows (cursor then past it, its length in min). */
        @Override
        public int analyze(byte[] buffer, int[] cursor, int[] remaining, int[] min) {
            // cursor and remaining move together, so they keep describing the same unread span.
            for (; remaining[0] > 0 && !isPacketHeader(buffer, cursor[0]); cursor[0]++) {
                remaining[0]--;
            }
            // 0 means wait for more: fewer than four bytes, or a frame not yet whole; min is only
            // assigned once four bytes are there, because of the short-circuit. With 5A 90 01 02
            // 07 08 buffered, min becomes 6 and the frame is whole.
            if (remaining[0] < 4 || remaining[0] < (min[0] = parsePacketLength(buffer, cursor[0]))) {
                return 0;
            }
            // Consumes the frame, so the next call starts at the byte after it.
            cursor[0] += min[0];
            remaining[0] -= min[0];
            return 2;
        }

        @Override public boolean isPacketHeader(byte[] buffer, int cursor) { return buffer[cursor] == 0x5A; }
        @Override public int parseRegisterKey1(byte[] buffer, int cursor) { return buffer[cursor + 1] & 0xFF; }
        @Override public int parseRegisterKey2(byte[] buffer, int cursor) { return buffer[cursor + 2] & 0xFF; }
        /**
         * This layer has no separate sub-ID, so key2 serves as it.
         */
        @Override public int parseCmdSubID(byte[] buffer, int cursor) { return parseRegisterKey2(buffer, cursor); }
        @Override public int parseDataLength(byte[] buffer, int cursor) { return buffer[cursor + 3] & 0xFF; }
        @Override public int parsePacketLength(byte[] buffer, int cursor) { return 4 + parseDataLength(buffer, cursor); }
        @Override public boolean isWholePacket(byte[] buffer, int cursor, int length) { return length >= parsePacketLength(buffer, cursor); }
        /**
         * Reads the length from the start of buffer, so the array must begin at the header; bytes
         * past the frame are left out.
         */
        @Override public byte[] getDatas(byte[] buffer) { return Arrays.copyOfRange(buffer, 4, parsePacketLength(buffer, 0)); }
        @Override public int getMinPacketLength() { return 4; }
        @Override public int getDataCursor() { return 4; }
        @Override public int getCmdIDCursor() { return 1; }
        @Override public int getCmdSubIDCursor() { return 2; }
        @Override public byte[] getKeyPacket(byte[] buffer) { return buffer; }
        // No checksum and no ACK frames in this layer.
        @Override public int getCheckSum(byte[] buffer, int cursor, int packetLength) { return 0; }
        @Override public int caculateCheckSum(byte[] buffer, int cursor, int packetLength) { return 0; }
        @Override public boolean isValidPacket(byte[] buffer, int cursor, int packetLength) { return true; }
        @Override public int getMinPacketAckLength() { return 0; }
        @Override public boolean isAckPacket(byte[] buffer, int cursor) { return false; }
        @Override public int parsePacketAckLength(byte[] buffer, int cursor) { return 0; }
        @Override public byte[] getPacketAck(byte frameIndex) { return null; }
    }

    /** The caller's service: it hands its repose stub to the proxies that bind it. */
    public static class ReposeService extends Service {
        /**
         * The host creates ReposeService itself, so the stub reaches that instance through this
         * static field, set by startStub.
         */
        static McuReposeStub sStub;

        @Override
        public IBinder onBind(Intent intent) {
            return sStub.getBind(intent);
        }
    }

    /** The caller's stub over McuService's serial port stub, served by ReposeService. */
    public static McuReposeStub startStub(Application app) {
        // The action is the serial-port stub's class name; bind comes back with the binder at
        // once, since the host shadow connects on the main thread, and the Messenger lets the
        // repose stub post messages to it.
        Messenger port = new Messenger(bind(SerialPortStub.class.getName()));
        // McuProtocol frames the line, Layer2 the frames carried inside it.
        ReposeService.sStub = new McuReposeStub("ReposeStub", app, port, KEY1, KEY2, new McuProtocol(), new Layer2());
        ReposeService.sStub.start();
        // The caller's manifest would list ReposeService; here the host is told of it.
        ServiceInfo info = new ServiceInfo();
        info.packageName = app.getPackageName();
        info.name = ReposeService.class.getName();
        info.applicationInfo = app.getApplicationInfo();
        // The host shadow resolves every bind through the package manager, which without this
        // entry knows no ReposeService.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        return ReposeService.sStub;
    }

    /** A proxy bound to ReposeService whose owner keeps the second-layer frames it gets. */
    public static McuReposeProxy startProxy(Application app, int key2, List<byte[]> got) {
        Handler owner = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // getRxPacket takes the second-layer frame out of each message the proxy delivers.
                got.add(McuReposeStub.getRxPacket(msg));
            }
        };
        McuReposeProxy proxy = new McuReposeProxy(owner, "ReposeProxy" + key2, app, ReposeService.class, KEY1, key2, null, new Layer2());
        proxy.start();
        return proxy;
    }

    @Test
    public void aSecondLayerFrameBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        McuReposeStub stub = startStub(app);
        // A list that can be read while the handler adds to it.
        List<byte[]> got = new CopyOnWriteArrayList<>();
        McuReposeProxy proxy = startProxy(app, KEY2, got);

        proxy.sendMsg2Proxy(McuReposeStub.getTxMessage(KEY1, KEY2, new byte[] {1, 2, 3}, new Layer2()));
        // BigInteger prints the whole frame as one hex number, so a leading zero byte would not
        // show.
        System.out.println("on the line: " + new BigInteger(1, line.expect(KEY1)).toString(16));

        // An MCU frame of key 0x90 whose data are a whole Layer2 frame: 5A, keys 0x90 and 0x01,
        // length 2, then 7 and 8.
        line.send(KEY1, 0x5A, KEY1, KEY2, 2, 7, 8);
        await("the frame from the line", () -> !got.isEmpty());
        System.out.println("to the proxy's owner: " + new BigInteger(1, got.get(0)).toString(16));
        proxy.quit();
        stub.quit();
    }
}
