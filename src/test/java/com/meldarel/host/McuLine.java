/*
 * Plays the MCU for the tests. The constructor starts socat with a raw pty linked at the device
 * path, waits for the link, then starts a daemon thread that splits everything the app writes into
 * frames, ACKs those that ask while autoAck is set, and queues every frame, ACKs included. Tests
 * write through send, and read through next and expect, which runs the app while the queue is
 * empty; close ends socat and so the reader.
 */
package com.meldarel.host;

import com.meldarel.serial.mcu.McuProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/**
 * The MCU end of /dev/ttymxc1 for the tests: socat makes the device a pty whose other end is this
 * object. It writes frames to the app and splits what the app writes into frames; frames that ask
 * for an ACK are ACKed, as the MCU does, while autoAck is set.
 */
public class McuLine {
    public static final String DEVICE = "/dev/ttymxc1";
    private static final McuProtocol PROTOCOL = new McuProtocol();

    private final Process mSocat;
    private final OutputStream mToApp;
    private final LinkedBlockingQueue<byte[]> mFrames = new LinkedBlockingQueue<>();
    /**
     * Volatile, since the reader thread reads it while a test may change it.
     */
    public volatile boolean autoAck = true;

    public McuLine() throws IOException, InterruptedException {
        // echo=0 and raw keep the pty from echoing or altering bytes; '-' joins its other end to
        // socat's standard input and output.
        mSocat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + DEVICE, "-")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        mToApp = mSocat.getOutputStream();
        // Waits up to 100 rounds of 20 ms for socat to create the link.
        for (int i = 0; i < 100 && !new File(DEVICE).exists(); i++) {
            Thread.sleep(20);
        }
        Thread reader = new Thread(this::readFrames, "McuLine");
        reader.setDaemon(true);
        reader.start();
    }

    /** Builds the frame McuProtocol describes: key, then data; no ACK asked. */
    public static byte[] frame(int key1, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return PROTOCOL.getPacket(key1, 0, bytes);
    }

    /** The frames one after another, as the MCU writes them in one go. */
    public static byte[] join(byte[]... frames) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] f : frames) {
            all.write(f, 0, f.length);
        }
        return all.toByteArray();
    }

    public void send(byte[] bytes) throws IOException {
        mToApp.write(bytes);
        mToApp.flush();
    }

    public void send(int key1, int... data) throws IOException {
        send(frame(key1, data));
    }

    /** The next frame the app writes, or null after timeoutMs. */
    public byte[] next(long timeoutMs) throws InterruptedException {
        return mFrames.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the app up to 5 s until it writes a frame of key1 whose data start with prefix; other
     * frames are skipped.
     */
    public byte[] expect(int key1, int... prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            byte[] f = next(0);
            if (f == null) {
                Start.run(20);
            } else if (f.length >= 8 && (f[5] & 0xFF) == key1 && startsWith(f, prefix)) {
                return f;
            }
        }
        // assertNotNull on null always fails; the message gives the key in hex and the prefix in
        // decimal.
        assertNotNull("no frame 0x" + Integer.toHexString(key1) + " " + Arrays.toString(prefix), null);
        return null;
    }

    /** The data bytes of a frame. */
    public static byte[] data(byte[] frame) {
        return PROTOCOL.getDatas(frame);
    }

    private static boolean startsWith(byte[] f, int[] prefix) {
        // An empty prefix matches any frame of eight bytes or more.
        if (f.length < 8 + prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            // Both sides are masked to 0 to 255, so a prefix value 0x90 matches the byte -112.
            if ((f[8 + i] & 0xFF) != (prefix[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        mFrames.clear();
    }

    public void close() {
        mSocat.destroy();
    }

    private void readFrames() {
        byte[] buf = new byte[4096];
        int len = 0;
        try (InputStream in = mSocat.getInputStream()) {
            for (int n; (n = in.read(buf, len, buf.length - len)) > 0; ) {
                len += n;
                int at = 0;
                // Five bytes, the ACK size, is the least that can be scanned; fewer waits for the
                // next read.
                while (len - at >= 5) {
                    // Non-header bytes are skipped one at a time until a header lines up.
                    if (!PROTOCOL.isPacketHeader(buf, at)) {
                        at++;
                        continue;
                    }
                    int size = PROTOCOL.isAckPacket(buf, at) ? 5 : len - at >= 8 ? PROTOCOL.parsePacketLength(buf, at) : len;
                    // An incomplete frame stops the scan; its bytes stay for the next read to
                    // complete.
                    if (len - at < size) {
                        break;
                    }
                    byte[] f = Arrays.copyOfRange(buf, at, at + size);
                    at += size;
                    // Offset 6 holds the need-ACK flag and offset 4 the frame index the ACK
                    // echoes; the ACK goes out from this thread before the frame is queued.
                    if (size > 5 && f[6] == McuProtocol.ePacketNeedAck && autoAck) {
                        send(PROTOCOL.getPacketAck(f[4]));
                    }
                    mFrames.add(f);
                }
                // Moves the unscanned tail to the front so the next read appends after it.
                System.arraycopy(buf, at, buf, 0, len - at);
                len -= at;
            }
        } catch (IOException e) {
            // socat ended
        }
    }
}
