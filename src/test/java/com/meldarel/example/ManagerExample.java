/*
 * Walks one request and its answer through the app: after Start.boot, a SettingsManager asks for
 * the MCU version, the test reads that request off McuLine and prints it in hex, then writes the
 * answer frame and runs the app until the manager's owner sees the update.
 */
package com.meldarel.example;

import com.meldarel.host.AppOnLine;
import com.meldarel.host.Start;
import com.meldarel.serial.mcu.manager.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Another app's use of the Manager client library: with the app started as Start starts it, a
 * SettingsManager bound to McuService asks the MCU for its version; the MCU end of the line (the
 * test's McuLine) answers, and the answer reaches the Manager.
 * README: mvn -q test -Dtest=ManagerExample
 */
public class ManagerExample extends AppOnLine {

    @Test
    public void askTheMcuVersion() throws Exception {
        Start.boot();
        List<Integer> whats = list();
        SettingsManager settings = new SettingsManager(RuntimeEnvironment.getApplication(), owner(whats));
        settings.start();

        settings.requestMcuVersion();
        StringBuilder request = new StringBuilder();
        // expect returns the whole frame, header included, once one of key 0x30 with first data
        // byte 0x26 appears.
        for (byte b : line.expect(0x30, 0x26)) {
            request.append(String.format("%02x ", b));
        }
        System.out.println("the MCU gets: " + request);

        line.send(0x30, 0x26, 'M', 'C', 'U', '-', '1', '.', '2');
        // getMcuVersion is read only after the owner has seen the update message.
        await("the answer", () -> whats.contains(SettingsManager.MSG_UPDATE_MCU_VERSION));
        System.out.println("the MCU's version: " + settings.getMcuVersion());
        settings.quit();
    }
}
