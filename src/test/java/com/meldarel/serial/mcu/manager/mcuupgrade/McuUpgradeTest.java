/*
 * Runs McuUpgradeManager and McuFlashUpgradeManager through the upgrade exchange on the simulated
 * line, keys 0x70 and 0x71: upgrade request and MCU answers, packet count with CRC, the MCU asking
 * for a packet and getting it, completion, reboot and recovery notice. Owner messages are kept as
 * "what:arg1" strings that the awaits search. It also checks the CRC utility, how compareChecksum
 * judges an upgrade file, when the upgrade screen opens, and that the service binds a separate
 * stub per upgrade kind and ends their threads on reset.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.meldarel.host.AppOnLine;
import com.meldarel.host.ShadowHostContext;
import com.meldarel.host.Start;
import com.meldarel.serial.SerialPortStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class McuUpgradeTest extends AppOnLine {
    private static final String TAG = "MCU-T001";
    private static final byte[] BODY = "mcu image".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the main-thread handler and read by the await conditions; a copy-on-write list
     * lets both happen without locking.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /** The owner's handler: keeps "what:arg1" of each message. */
    private final Handler owner = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(msg.what + ":" + msg.arg1);
        }
    };

    @Test
    public void upgradeRunsBetweenTheManagerAndTheMcu() throws Exception {
        McuUpgradeManager upgrade = new McuUpgradeManager(app, owner);
        upgrade.start();
        assertTrue(upgrade.requestMcuUpgrade());
        line.expect(0x70, 0x01, 0x01);
        // Three agreeing answers of 1 are needed before the upgrade screen opens, as the screen
        // test below shows.
        for (int i = 0; i < 3; i++) {
            line.send(0x70, 0x01, 0x01);
        }
        await("answer", () -> got.contains("113:1"));
        Intent[] screen = new Intent[1];
        // The array slot keeps the intent the polling lambda found, since a lambda cannot assign a
        // local variable.
        await("upgrade screen", () -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.meldarel.upgrade.mcu.McuUpgradeActivity", screen[0].getComponent().getClassName());

        assertTrue(upgrade.compareChecksum(upgradeFile(TAG, BODY, 0xFF), TAG));
        int crc = upgrade.getChecksum();
        assertEquals(crc(BODY), crc);
        upgrade.sendMcuUpgradePacketCount(300, crc);
        // Count 300 goes out as 0x01 0x2C, then the CRC high byte first.
        line.expect(0x70, 0x02, 0x01, 0x2C, crc >>> 24, crc >>> 16, crc >>> 8, crc);
        // The MCU asks for packet 0x012C; the owner gets what 114 with arg1 300.
        line.send(0x70, 0x03, 0x01, 0x2C);
        await("packet 300 asked", () -> got.contains("114:300"));
        upgrade.sendMcuUpgradePacket(300, BODY);
        line.expect(0x70, 0x03, 0x01, 0x2C, 'm', 'c', 'u');
        line.send(0x70, 0x04, 0x01);
        await("complete", () -> got.contains("115:1"));
        upgrade.requestReboot();
        line.expect(0x70, 0x06);

        app.sendBroadcast(new Intent("com.meldarel.request.notify.recovery"));
        Start.run(50);
        // The recovery broadcast makes the manager send ten bare 0x07 frames.
        for (int i = 0; i < 10; i++) {
            line.expect(0x70, 0x07);
        }
    }

    @Test
    public void flashUpgradeRunsOnKey0x71() throws Exception {
        McuFlashUpgradeManager flash = new McuFlashUpgradeManager(app, owner);
        flash.start();
        assertTrue(flash.requestMcuUpgrade());
        line.expect(0x71, 0x01, 0x01);
        line.send(0x71, 0x01, 0x01);
        await("answer", () -> got.contains("113:1"));

        assertTrue(flash.compareChecksum(upgradeFile(TAG, BODY, 0xFF), TAG));
        int crc = flash.getChecksum();
        assertEquals(crc(BODY), crc);
        flash.sendMcuUpgradePacketCount(0x12345, crc);
        // For flash the count takes four bytes: 0x12345 goes out as 00 01 23 45.
        line.expect(0x71, 0x02, 0x00, 0x01, 0x23, 0x45, crc >>> 24, crc >>> 16, crc >>> 8, crc);
        // McuUpgradeProtocol reads the asked index from two bytes, for flash too.
        line.send(0x71, 0x03, 0x01, 0x2C);
        await("packet 300 asked", () -> got.contains("114:300"));
        flash.sendMcuUpgradePacket(300, BODY);
        // Flash packets carry the index in four bytes, 00 00 01 2C for 300.
        line.expect(0x71, 0x03, 0x00, 0x00, 0x01, 0x2C, 'm', 'c', 'u');
        line.send(0x71, 0x04, 0x01);
        await("complete", () -> got.contains("115:1"));
        flash.requestReboot();
        line.expect(0x71, 0x06);
        flash.notifyArmRecovery();
        line.expect(0x71, 0x07);
    }

    /**
     * Offset 2 and length 9 skip the two 'x' bytes, so only the digits are summed.
     */
    @Test
    public void crcIsCrc32Mpeg2OverTheGivenRange() {
        // The published check value of CRC-32/MPEG-2 for "123456789".
        assertEquals(0x0376E6E7, new McuUpgradeCrc32Utility().calculateCrc32("xx123456789".getBytes(), 2, 9));
    }

    @Test
    public void fileChecksTagPaddingLengthAndStoredCrc() throws Exception {
        McuUpgradeManager upgrade = new McuUpgradeManager(app, null);
        assertEquals(0, upgrade.getChecksum());
        assertTrue(upgrade.compareChecksum(upgradeFile("MCU-TAG-1234", BODY, 0xFF), "MCU-TAG-1234"));
        assertEquals(crc(BODY), upgrade.getChecksum());

        String changed = upgradeFile(TAG, BODY, 0xFF);
        byte[] bytes = Files.readAllBytes(new File(changed).toPath());
        // Index 20 lies in the body, past the 16-byte header, so the stored CRC no longer matches
        // and the check fails while getChecksum still reports crc(BODY).
        bytes[20] ^= 1;
        Files.write(new File(changed).toPath(), bytes);
        assertFalse(upgrade.compareChecksum(changed, TAG));
        assertEquals(crc(BODY), upgrade.getChecksum());

        // A tag mismatch, unlike a CRC mismatch, resets the checksum to 0.
        assertFalse(upgrade.compareChecksum(upgradeFile(TAG, BODY, 0xFF), "MCU-T002"));
        assertEquals(0, upgrade.getChecksum());
        // Tag padding must be 0xFF; zeros fail.
        assertFalse(upgrade.compareChecksum(upgradeFile(TAG, BODY, 0x00), TAG));
        // A seven-character tag fails even when file and argument agree.
        assertFalse(upgrade.compareChecksum(upgradeFile("MCU-T01", BODY, 0xFF), "MCU-T01"));
        // A 15-byte file is shorter than the 16-byte header.
        assertFalse(upgrade.compareChecksum(write(Arrays.copyOf(TAG.getBytes(), 15)), TAG));
        assertFalse(upgrade.compareChecksum(tmp.getRoot() + "/none", TAG));
    }

    @Test
    public void upgradeScreenNeedsThreeAgreeingAnswersAndAutoMode() throws Exception {
        McuUpgradeManager upgrade = new McuUpgradeManager(app, owner);
        upgrade.start();
        upgrade.requestMcuUpgrade();
        line.expect(0x70, 0x01, 0x01);
        // Three 0s agree but 0 opens no screen, and the 1s stop at two.
        for (int status : new int[] {0, 0, 0, 1, 1}) {
            line.send(0x70, 0x01, status);
        }
        await("five answers", () -> got.size() == 5);
        Start.run(100);
        assertNull(shadowOf(app).getNextStartedActivity());

        // After this broadcast a third agreeing 1 still opens no screen, so the screen also needs
        // the mode this broadcast leaves.
        app.sendBroadcast(new Intent("com.meldarel.upgrade.UpgradeActivity"));
        Start.run(50);
        line.send(0x70, 0x01, 0x01);
        await("sixth answer", () -> got.size() == 6);
        Start.run(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceBindsEachUpgradeStubByNameAndQuitsThem() {
        IBinder port = bind(SerialPortStub.class.getName());
        assertNotEquals(port, bind(McuUpgradeStub.class.getName()));
        assertNotEquals(port, bind(McuFlashUpgradeStub.class.getName()));
        // Reset must quit each stub's thread, named after its class.
        ShadowHostContext.reset();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getName().equals(McuUpgradeStub.class.getName())
                    || thread.getName().equals(McuFlashUpgradeStub.class.getName()));
        }
    }

    /** An upgrade file as McuUpgradeFileOpt reads it: tag padded to 12 bytes, CRC of the rest, the rest. */
    private String upgradeFile(String tag, byte[] body, int pad) throws IOException {
        byte[] bytes = new byte[16 + body.length];
        // Pad fills the 12-byte tag field first, then the tag overwrites its start; tag.length()
        // matches the byte count for ASCII tags.
        Arrays.fill(bytes, 0, 12, (byte) pad);
        System.arraycopy(tag.getBytes(), 0, bytes, 0, tag.length());
        for (int i = 0, crc = crc(body); i < 4; i++) {
            // The CRC sits at bytes 12 to 15, high byte first: shifts 24, 16, 8, 0.
            bytes[12 + i] = (byte) (crc >>> (24 - 8 * i));
        }
        System.arraycopy(body, 0, bytes, 16, body.length);
        return write(bytes);
    }

    private String write(byte[] bytes) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /** CRC-32/MPEG-2, bit by bit. */
    private static int crc(byte[] data) {
        // Starts from all ones, with no reflection and no final XOR.
        int crc = -1;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                // A set top bit shows as a negative int; then the shifted value is XORed with the
                // polynomial 0x04C11DB7.
                crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }
}
