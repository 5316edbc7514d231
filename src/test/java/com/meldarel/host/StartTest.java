/*
 * Checks the whole app against the MCU line. After boot the port is open and greeted, and radio
 * frames flow both ways. A client cannot bind RadioStub until McuService is started on a port that
 * exists.
 */
package com.meldarel.host;

import android.app.Application;
import android.content.Intent;

import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.manager.radio.RadioManager;
import com.meldarel.serial.mcu.manager.radio.RadioStub;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppOnLine {

    @Test
    public void appBootsOpensThePortAndCarriesARadioFrameBothWays() throws Exception {
        Start.boot();
        // McuApplogicStub, started by McuService on the opened port, greets the MCU.
        line.expect(0xA0, 0x80, 0x01);

        List<Integer> whats = list();
        RadioManager radio = new RadioManager(RuntimeEnvironment.getApplication(), owner(whats));
        radio.start();
        // Read high byte first, 0x03 and 0xE7 give 3 * 256 + 231 = 999, the frequency awaited
        // next.
        line.send(0x20, 0x01, RadioManager.VALUE_BAND_AM, 0x00, 0x03, 0xE7, 0x00);
        await("main frequency", () -> radio.getMainFreq() == 999);
        await("owner told", () -> whats.contains(RadioManager.MSG_UPDATE_MAINFREQ));
        assertTrue(radio.getBand() == RadioManager.VALUE_BAND_AM);

        radio.setMainFreq(9850, RadioManager.VALUE_BAND_FM);
        // The new frequency goes out high byte first: 9850 >> 8 is 38 and 9850 & 0xFF is 122.
        line.expect(0x20, 0x04, RadioManager.VALUE_BAND_FM, 0, 0, 9850 >> 8, 9850 & 0xFF);
    }

    @Test
    public void aClientBindingWhileThePortIsMissingGetsNoBinderUntilAStartOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host context is reset and the device removed, so the bind below runs with no port
        // present.
        ShadowHostContext.reset();
        line.close();
        try {
            await("port gone", () -> !new File(McuLine.DEVICE).exists());
            assertNull(bind(RadioStub.class.getName()));
        } finally {
            // A new line is made even when the checks fail, so the later steps and tests have a
            // port.
            line = new McuLine();
        }
        app.startService(new Intent(app, McuService.class));
        assertNotNull(bind(RadioStub.class.getName()));
        line.expect(0xA0, 0x80, 0x01);
    }
}
