/*
 * Checks that SettingsManager clients in two owners both register with the MCU service, that a
 * version request from one goes out on the simulated line and the MCU's reply reaches both, that a
 * client in an app of today's target also registers, and that ManagerProtocol and McuProtocol read
 * a frame's sub ID at a given cursor. Owners record message codes in lists that await polls.
 */
package com.meldarel.serial.mcu.manager;

import android.app.Application;

import com.meldarel.host.AppOnLine;
import com.meldarel.host.McuLine;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.manager.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ManagerTest extends AppOnLine {

    @Test
    public void managersOfTwoAppsAreRegisteredAndBothGetTheMcuAnswerToOnesRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> asking = list();
        List<Integer> other = list();
        SettingsManager asker = new SettingsManager(app, owner(asking));
        SettingsManager listener = new SettingsManager(app, owner(other));
        asker.start();
        listener.start();
        // Both init-complete messages must arrive before the request, so the reply later finds
        // both clients registered.
        await("both registered", () -> asking.contains(SettingsManager.MSG_SETTINGS_INIT_COMPLETE)
                && other.contains(SettingsManager.MSG_SETTINGS_INIT_COMPLETE));

        assertTrue(asker.requestMcuVersion());
        // The request is key 0x30, sub ID 0x26; the reply reuses them and its remaining bytes form
        // the version text.
        line.expect(0x30, 0x26);
        line.send(0x30, 0x26, 'M', 'C', 'U', '-', '1', '.', '2');
        await("both told", () -> asking.contains(SettingsManager.MSG_UPDATE_MCU_VERSION)
                && other.contains(SettingsManager.MSG_UPDATE_MCU_VERSION));
        assertEquals("MCU-1.2", asker.getMcuVersion());
        assertEquals("MCU-1.2", listener.getMcuVersion());
    }

    @Test
    public void aManagerInAnAppOfTodaysTargetBindsTheService() {
        List<Integer> whats = list();
        new SettingsManager(clientOfTodaysTarget(), owner(whats)).start();
        await("registered", () -> whats.contains(SettingsManager.MSG_SETTINGS_INIT_COMPLETE));
    }

    @Test
    public void subIdIsReadFromTheFrameAtTheCursor() {
        byte[] withData = McuLine.frame(0x30, 0x26, 1);
        byte[] empty = McuLine.frame(0x30);
        // Two frames back to back, so the cursor alone picks which one is parsed.
        byte[] dataFirst = McuLine.join(withData, empty);
        byte[] emptyFirst = McuLine.join(empty, withData);
        for (SerialProtocol p : new SerialProtocol[] {new ManagerProtocol(), new McuProtocol()}) {
            assertEquals(0x26, p.parseCmdSubID(dataFirst, 0));
            // Cursor empty.length is where the second frame begins.
            assertEquals(0x26, p.parseCmdSubID(emptyFirst, empty.length));
            // A frame without data has no sub ID: neither past the buffer's end nor the next frame's.
            assertEquals(-1, p.parseCmdSubID(dataFirst, withData.length));
            assertEquals(-1, p.parseCmdSubID(emptyFirst, 0));
        }
    }
}
