/*
 * Drives SerialPortStub through its bound messenger as a client would, while the test plays the
 * MCU on the line. Before each test, a handler on its own thread is registered for key 0x55 and
 * queues every packet routed to it. Tests then push bytes that are bad, split or joined, and check
 * what is routed, acked and resent. With autoAck off, the line stops answering the app's frames,
 * which makes resends visible; each such test turns it back on in finally.
 */
package com.meldarel.serial;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.meldarel.host.AppOnLine;
import com.meldarel.host.McuLine;
import com.meldarel.host.Start;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.thread.StubThread;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The serial link: SerialPortStub(ExtExt) bound as a client binds it, McuProtocol framing. */
public class SerialLinkTest extends AppOnLine {
    private static final McuProtocol PROTOCOL = new McuProtocol();
    /**
     * Filled on the client thread and drained by the test thread, hence a blocking queue.
     */
    private final LinkedBlockingQueue<byte[]> mRouted = new LinkedBlockingQueue<>();
    private Messenger mStub;
    private Messenger mClient;

    @Before
    public void bindSerialPortStub() throws Exception {
        HandlerThread thread = new HandlerThread("client");
        thread.start();
        mClient = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mRouted.add(SerialPortStub.getRxPacket(msg));
            }
        });
        mStub = new Messenger(bind(SerialPortStub.class.getName()));
        // Registers the client for 0x55 frames only; a later test sends a second register message
        // to hear 0xA0 as well.
        mStub.send(StubThread.getRegisterMessage(0x55, 0x55, "test", mClient));
    }

    private byte[] routed() throws InterruptedException {
        // Returns null after 5 s with nothing routed, which then fails the array comparison it
        // feeds.
        return mRouted.poll(5, TimeUnit.SECONDS);
    }

    /** Lets a resend that was due come out, then checks that no further one does. */
    private void assertNotResent() throws InterruptedException {
        // The first 200 ms let out a resend that was already due when the ACK came; after the
        // clear, any frame in the next 300 ms is an extra resend.
        Start.run(200);
        line.clear();
        Start.run(300);
        assertNull("resent after its ACK", line.next(0));
    }

    private byte[] ackFromApp() throws InterruptedException {
        // Frames of other lengths, such as resends, are skipped; the result is null once 5 s pass
        // with no frame.
        for (byte[] f; (f = line.next(5000)) != null; ) {
            if (f.length == McuProtocol.mPacketAckLength) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void framesAreCheckedAckedRoutedAndClientFramesResentUntilAcked() throws Exception {
        byte[] bad = McuLine.frame(0x55, 0x01, 0x02);
        // Flipping the low bit of byte 3 breaks the frame's check, so the good frame sent after it
        // must be the first one routed.
        bad[3] ^= 0x01;
        line.send(bad);
        line.send(0x55, 0x03, 0x04);
        assertArrayEquals(McuLine.frame(0x55, 0x03, 0x04), routed());

        byte[] askAck = PROTOCOL.getPacket(0x55, 0, (byte) 0, (byte) 0x12, McuProtocol.ePacketNeedAck, new byte[] {7});
        line.send(askAck);
        // The ACK carries the same 0x12 serial as the request, and the request itself is still
        // routed to the client.
        assertArrayEquals(PROTOCOL.getPacketAck((byte) 0x12), ackFromApp());
        assertArrayEquals(askAck, routed());

        line.autoAck = false;
        try {
            mStub.send(SerialPortStub.getTxMessage2(0x55, 0, new byte[] {9}, (byte) 0, (byte) 0x21, (byte) 1, PROTOCOL));
            byte[] first = line.expect(0x55, 9);
            // Both copies are equal, so the second one is a resend of the first.
            assertArrayEquals(first, line.expect(0x55, 9));
            line.send(PROTOCOL.getPacketAck((byte) 0x21));
            assertNotResent();
        } finally {
            line.autoAck = true;
        }
    }

    @Test
    public void aFrameInTheSameReadAsAnAckIsRoutedAtOnce() throws Exception {
        byte[] ack = PROTOCOL.getPacketAck((byte) 0x21);
        byte[] answer = McuLine.frame(0x55, 0x0A);
        // The ACK and the frame arrive in one read, and the frame must be routed without waiting
        // for a further read.
        line.send(McuLine.join(ack, answer));
        assertArrayEquals(answer, routed());
    }

    @Test
    public void anAckBetweenTwoFramesInOneReadEndsTheResendsAndBothFramesAreRouted() throws Exception {
        line.autoAck = false;
        try {
            mStub.send(SerialPortStub.getTxMessage2(0x55, 0, new byte[] {9}, (byte) 0, (byte) 0x22, (byte) 1, PROTOCOL));
            line.expect(0x55, 9);
            byte[] before = McuLine.frame(0x55, 0x0B);
            byte[] ack = PROTOCOL.getPacketAck((byte) 0x22);
            byte[] after = McuLine.frame(0x55, 0x0C);
            line.send(McuLine.join(before, ack, after));
            // The frames on both sides of the ACK are routed in order, and the ACK in between is
            // not routed.
            assertArrayEquals(before, routed());
            assertArrayEquals(after, routed());
            assertNotResent();
        } finally {
            line.autoAck = true;
        }
    }

    @Test
    public void framesSentBeforeTheirAckShareOneResendTimer() throws Exception {
        line.autoAck = false;
        try {
            for (int i = 0; i < 5; i++) {
                mStub.send(SerialPortStub.getTxMessage2(0x55, 0, new byte[] {9}, (byte) 0, (byte) 0x23, (byte) 1, PROTOCOL));
            }
            // The first 300 ms cover the five first sends; only the frames of the following 500 ms
            // are counted.
            Start.run(300);
            line.clear();
            Start.run(500);
            // At one resend per 50 ms, 500 ms allow about 10, so the bound of 14 leaves room for
            // timing.
            int sent = 0;
            while (line.next(0) != null) {
                sent++;
            }
            // one resend every 50 ms at most
            assertTrue("resent " + sent + " times in 500 ms", sent <= 14);
            // Acks serial 0x23 so the resends stop before the next test.
            line.send(PROTOCOL.getPacketAck((byte) 0x23));
        } finally {
            line.autoAck = true;
        }
    }

    @Test
    public void aShortFrameAfterALongerBadOneIsRoutedAtOnce() throws Exception {
        byte[] bad = McuLine.frame(0x55, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06);
        bad[3] ^= 0x01;
        line.send(bad);
        // The 100 ms wait puts the short frame in a later read than the bad one.
        Start.run(100);
        line.send(0x55, 0x07);
        assertArrayEquals(McuLine.frame(0x55, 0x07), routed());
    }

    @Test
    public void anMcuLogFrameIsLoggedAsItsText() throws Exception {
        line.send(0xB0, 0x01, 'M', 'C', 'U', ' ', 'u', 'p');
        await("the MCU log", () -> ShadowLog.getLogsForTag("McuLog").stream()
                .anyMatch(log -> log.msg.equals("[MCULOG][L]MCU up")));
    }

    @Test
    public void incomingBytesAreSplitIntoFramesAndAbstractKeysBecomeSystemKeys() throws Exception {
        byte[] frame = McuLine.frame(0x55, 0x05, 0x06, 0x07);
        line.send(new byte[] {0x01, 0x02});
        // Two bytes of noise come first, then the frame cut after its sixth byte; the 100 ms wait
        // keeps the two halves in separate reads.
        line.send(Arrays.copyOf(frame, 6));
        Start.run(100);
        line.send(Arrays.copyOfRange(frame, 6, frame.length));
        assertArrayEquals(frame, routed());

        mStub.send(StubThread.getRegisterMessage(0xA0, 0xA0, "test", mClient));
        Start.run(100);
        line.send(0x40, 0x00, 0x11);
        byte[] key = routed();
        // The key frame reaches the 0xA0 client with 0xA0 at byte 5 and the 0x40 at byte 8 of the
        // routed packet.
        assertEquals(0xA0, key[5] & 0xFF);
        assertEquals(0x40, key[8] & 0xFF);
    }

    @Test
    public void beepClearAndResetCommandsGoOutAsAbstractKeys() throws Exception {
        mStub.send(SerialPortStub.getTxMessage(0xA0, 0, new byte[] {0x00, 0x2A}, PROTOCOL));
        // Sent by a 0xA0 client, the two data bytes come out behind 0x40 in a frame that passes
        // the protocol check.
        byte[] out = line.expect(0x40, 0x00, 0x2A);
        assertTrue(PROTOCOL.isValidPacket(out, 0, out.length));
    }
}
