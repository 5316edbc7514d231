/*
 * Tests the MCU libraries other programs use, each on its own where it can be. The repose proxy
 * and stub relay second-layer frames inside MCU frames, and the McuTrans types parse key-learning
 * data and survive a Parcel. A transaction proxy matches replies by id, and McuBroadcast's senders
 * build their intents. The helpers at the end turn byte values, parcels and intents into arrays
 * and strings, so that each check is one equality.
 */
package com.meldarel.serial.mcu;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldarel.example.ReposeExample;
import com.meldarel.host.AppOnLine;
import com.meldarel.host.McuLine;
import com.meldarel.host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.meldarel.example.ReposeExample.KEY1;
import static com.meldarel.example.ReposeExample.KEY2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The libraries other programs use: the repose relay, the key-learning data, the broadcasts. */
public class McuLibrariesTest extends AppOnLine {

    @Test
    public void reposeRelayCarriesSecondLayerFramesInMcuFramesJoinedSplitAndRoutedByBothKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReposeExample.startStub(app);
        List<byte[]> mine = new CopyOnWriteArrayList<>();
        List<byte[]> other = new CopyOnWriteArrayList<>();
        McuReposeProxy proxy = ReposeExample.startProxy(app, KEY2, mine);
        // A second proxy, on key2 0x02, receives the frames meant for that other key2.
        ReposeExample.startProxy(app, 0x02, other);

        proxy.sendMsg2Proxy(McuReposeStub.getTxMessage(KEY1, KEY2, new byte[] {1, 2, 3}, new ReposeExample.Layer2()));
        // The MCU frame carries the second-layer frame after KEY1: 0x5A, both keys, a data count
        // of 3 and the three data bytes.
        line.expect(KEY1, 0x5A, KEY1, KEY2, 3, 1, 2, 3);

        // One second-layer frame over two MCU frames, one for the other key2, then two in one.
        line.send(KEY1, 0x5A, KEY1, KEY2, 4, 0x0A, 0x0B);
        // The first MCU frame held only 2 of the 4 counted bytes, so 0x0C and 0x0D complete it,
        // and the rest of this frame is a whole frame for 0x02.
        line.send(KEY1, 0x0C, 0x0D, 0x5A, KEY1, 0x02, 1, 0x0E);
        // Two second-layer frames come in one MCU frame, the second with a count of 0 and no data.
        line.send(KEY1, 0x5A, KEY1, KEY2, 1, 0x0F, 0x5A, KEY1, KEY2, 0);
        await("the frames", () -> mine.size() == 3 && other.size() == 1);
        // The split frame is delivered once, already joined.
        assertArrayEquals(bytes(0x5A, KEY1, KEY2, 4, 0x0A, 0x0B, 0x0C, 0x0D), mine.get(0));
        assertArrayEquals(bytes(0x5A, KEY1, KEY2, 1, 0x0F), mine.get(1));
        assertArrayEquals(bytes(0x5A, KEY1, KEY2, 0), mine.get(2));
        assertArrayEquals(bytes(0x5A, KEY1, 0x02, 1, 0x0E), other.get(0));
    }

    @Test
    public void keyLearningDataIsParsedFromAFrameAndCrossesAParcelUnchanged() {
        // Source wheel, key down, value1..3 and pin (two bytes each, low first), group, count.
        byte[] frame = McuLine.frame(0x40, 0x02, 0x01, 0x34, 0x12, 0x78, 0x56, 0xFF, 0x7F, 0x05, 0x00, 0x03, 0x09);
        // mDataCursor makes the parse start at the 0x02 that follows the 0x40 key in the frame.
        McuTrans.KeyTrans key = new McuTrans.KeyTrans(frame, McuProtocol.mDataCursor);
        assertEquals(Arrays.asList(2, 1, 0x1234, 0x5678, 0x7FFF, 5, 3, 9), Arrays.asList((int) key.mSrc,
                (int) key.mKeySts, (int) key.mValue1, (int) key.mValue2, (int) key.mValue3, (int) key.mPin,
                (int) key.mGroup, (int) key.mCount));

        McuTrans.KeyNode node = new McuTrans.KeyNode();
        node.setKeyType(McuTrans.KeyTrans.SOURCE_WHEEL);
        // setKeyNode accepts a SOURCE_WHEEL node and copies the three values, the pin and the
        // group into it.
        assertTrue(key.setKeyNode(node));
        assertEquals(Arrays.asList(0x1234, 0x5678, 0x7FFF, 5, 3), Arrays.asList((int) node.mValue1,
                (int) node.mValue2, (int) node.mValue3, (int) node.mPin, (int) node.mGroup));
        node.setKeyCode(87);
        node.setLongPress(true);
        node.setKeyName("next");

        McuTrans.SrcNode src = new McuTrans.SrcNode();
        src.mSrcName = "radio";
        src.mSrcCode = 1;
        src.mSrcMedia = 2;
        src.mValid = 1;
        src.mIntentName = "com.meldarel.radio.MAIN";
        src.mPackageName = "com.meldarel.radio";

        // Each object is written, read back through its CREATOR and written again; equal bytes
        // mean every field written is read back in the same order.
        assertArrayEquals(parcelled(key), parcelled(unparcelled(key, McuTrans.KeyTrans.CREATOR)));
        assertArrayEquals(parcelled(node), parcelled(unparcelled(node, McuTrans.KeyNode.CREATOR)));
        assertArrayEquals(parcelled(src), parcelled(unparcelled(src, McuTrans.SrcNode.CREATOR)));
    }

    /** A transaction named by its first data byte; its reply's data are copied to the caller. */
    private static class IdTrans extends McuTransBase {
        @Override
        public boolean parseTrans(byte[] txTrans, byte[] rcvDataBuf) {
            // The id comes from the first byte sent, and the caller's buffer is kept to receive
            // the reply.
            mlID = txTrans[0];
            mDataBuf = rcvDataBuf;
            return true;
        }

        @Override
        public void parsePacket(byte[] packet, int dataCursor) {
            // A received packet's id is its first data byte, so frame(0x55, 2, 9) has id 2.
            mlID = packet[dataCursor];
        }

        @Override
        public boolean copyTransData(byte[] packet, int dataCursor, byte[] dataBuf) {
            // Copies as many bytes as the buffer holds, starting at the data cursor.
            System.arraycopy(packet, dataCursor, dataBuf, 0, dataBuf.length);
            return true;
        }
    }

    @Test
    public void aTransactionTakesOnlyItsOwnReplyAndFailsWhenItsWaitIsInterrupted() throws Exception {
        McuTransctionProxy proxy = new McuTransctionProxy("trans", RuntimeEnvironment.getApplication(),
                McuService.class, 0x55, 0x55, "trans") {
            @Override
            public boolean sendMsg2Proxy(Message msg) {
                // Sending does nothing and reports success, so replies come only from the
                // onReceivePacket calls below.
                return true;
            }
        };
        proxy.mCurTrans = new IdTrans();
        proxy.mRcvTrans = new IdTrans();
        // a late reply of transaction 2 comes first, then the reply of transaction 1
        new Thread(() -> {
            try {
                // The replies come 200 ms apart on another thread while the test blocks in
                // synSendData2Proxy.
                Thread.sleep(200);
                proxy.onReceivePacket(McuLine.frame(0x55, 2, 9));
                Thread.sleep(200);
                proxy.onReceivePacket(McuLine.frame(0x55, 1, 7));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        byte[] reply = new byte[2];
        assertTrue(proxy.synSendData2Proxy(0x55, 0x55, new byte[] {1}, reply));
        // The id 2 reply was passed over, and the id 1 reply's two data bytes, 1 and 7, fill the
        // buffer.
        assertArrayEquals(bytes(1, 7), reply);

        // The interrupt is set before the call, so the call's wait for a reply is interrupted.
        Thread.currentThread().interrupt();
        assertFalse(proxy.synSendData2Proxy(0x55, 0x55, new byte[] {3}, new byte[2]));
        // Thread.interrupted also clears the flag, so it does not carry into later tests.
        assertTrue("interrupt kept", Thread.interrupted());
    }

    @Test
    public void broadcastSendersSendTheirActionsAndExtrasAndTheManifestReceiverGetsBootCompleted() {
        Application app = RuntimeEnvironment.getApplication();
        McuBroadcast.broadcastBackCarAction(app, (byte) 1);
        McuBroadcast.broadcastILLAction(app, (byte) 0);
        McuBroadcast.broadcastBrakeAction(app, (byte) 1);
        McuBroadcast.broadcastAccAction(app, (byte) 1);
        McuBroadcast.broadcastAccAction(app, (byte) 0);
        McuBroadcast.broadcastAppStatus(app, McuBroadcast.DNJ_APP_ACTION, McuBroadcast.APP_RADIO, McuBroadcast.RADIO_ONRESUME);
        McuBroadcast.broadcastAdjustVolumnAction(app, 7);
        McuBroadcast.broadcastMuteVolumnAction(app, true);
        McuBroadcast.broadcastPowerOff(app);
        McuBroadcast.broadcastRWBlkLevel(app, (byte) 1, (byte) 9);
        // With a null context nothing is sent, and no region 3 appears in the list below.
        McuBroadcast.broadcastChangeRadioRegion(null, 3);
        McuBroadcast.broadcastChangeRadioRegion(app, 2);
        McuBroadcast.broadcast2amapAutoGoHomeOrCompany(app, 1, 0);

        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only these actions are kept, so other broadcasts the app has made do not enter the
            // comparison.
            if (intent.getAction().startsWith("com.meldarel.action.") || intent.getAction().startsWith("AUTONAVI")) {
                sent.add(broadcast(intent));
            }
        }
        // The 32 in the AUTONAVI entry is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, and the other
        // entries carry no flags.
        assertEquals(Arrays.asList(
                "com.meldarel.action.key.backcar 0 status=1 Byte",
                "com.meldarel.action.key.ill 0 status=0 Byte",
                "com.meldarel.action.key.brake 0 status=1 Byte",
                "com.meldarel.action.key.acc 0 status=0 Integer",
                "com.meldarel.action.key.acc 0 status=1 Integer",
                "com.meldarel.action.autolink.app 0 RadioMsg=onResume String",
                "com.meldarel.action.key.adjust.volumn 0 status=7 Integer",
                "com.meldarel.action.key.mute.volumn 0 status=true Boolean",
                "com.meldarel.action.test.power 0 msg=off String",
                "com.meldarel.action.setting.backlight2lazy 0 msg=[1, 9] byte[]",
                "com.meldarel.action.mcu.radio.region 0 radio.msg=2 Integer",
                "AUTONAVI_STANDARD_BROADCAST_RECV 32 DEST=1 Integer IS_START_NAVI=0 Integer KEY_TYPE=10040 Integer"),
                sent);

        // Booting sends BOOT_COMPLETED, and the manifest's receiver logs the action under its tag.
        Start.boot();
        assertTrue(ShadowLog.getLogsForTag("McuBroadCastReceiver").stream()
                .anyMatch(log -> log.msg.endsWith("action = " + Intent.ACTION_BOOT_COMPLETED)));
    }

    /** Action, flags and each extra with its type. */
    private static String broadcast(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getAction() + " " + intent.getFlags());
        Bundle extras = intent.getExtras();
        // Sorted keys give a stable order; the class name tells Byte, Integer and the rest apart,
        // and byte arrays print their contents.
        for (String key : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            s.append(' ').append(key).append('=').append(value instanceof byte[] ? Arrays.toString((byte[]) value) : value)
                    .append(' ').append(value.getClass().getSimpleName());
        }
        return s.toString();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Only the low 8 bits are kept, so 0xFF becomes the byte -1.
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] parcelled(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // The written bytes are taken before the parcel is recycled.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static <T> T unparcelled(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Rewinding is needed because after writing, the position sits at the end and the creator
        // would read from there.
        parcel.setDataPosition(0);
        T t = creator.createFromParcel(parcel);
        parcel.recycle();
        return t;
    }
}
