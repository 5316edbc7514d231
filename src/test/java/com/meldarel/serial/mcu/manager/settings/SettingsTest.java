/*
 * Checks SettingsManager against the MCU line (group 0x30). Values the MCU sends land in getters
 * and in owner messages, in arrival order, and setters write exact frames. Some states and setters
 * become system broadcasts instead, which heard() records; it is registered before anything is
 * sent, so no broadcast is missed. The second test shows that values are kept for a client bound
 * later, and that an empty version reply makes the manager ask again.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.meldarel.host.AppOnLine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.meldarel.serial.mcu.manager.settings.SettingsManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppOnLine {

    /** Records "action extra" for each broadcast of the given actions. */
    static List<String> heard(String... actions) {
        // Copy-on-write, so the test can read and clear the list while the receiver adds to it.
        List<String> heard = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // Only the first extra's value is kept. With no extras the text ends in "null", as
                // the system-time entry expected below shows.
                heard.add(intent.getAction() + " " + (extras == null ? null : extras.get(extras.keySet().iterator().next())));
            }
        }, filter);
        return heard;
    }

    /** A client bound as another app binds it, once the stub has registered it. */
    static SettingsManager bound(List<Integer> whats) {
        SettingsManager manager = new SettingsManager(RuntimeEnvironment.getApplication(), owner(whats));
        manager.start();
        await("bound", () -> whats.contains(MSG_SETTINGS_INIT_COMPLETE));
        return manager;
    }

    @Test
    public void valuesFromTheMcuReachTheManager_settersReachTheLine_headlightBecomesDimmer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = heard("android.intent.action.DIMMER", "com.meldarel.setzonetime",
                "com.meldarel.backlightswitch", "com.meldarel.setsystemtime");
        List<Integer> whats = list();
        SettingsManager settings = bound(whats);
        // Tone and balance values arrive offset by 8: 5, 6, 7, 9 and 10 read back as -3, -2, -1, 1
        // and 2.
        line.send(0x30, 0x01, 5);
        line.send(0x30, 0x02, 6);
        line.send(0x30, 0x03, 7);
        line.send(0x30, 0x04, 9);
        line.send(0x30, 0x05, 10);
        line.send(0x30, 0x06, VALUE_EQ_MODE_ROCK);
        line.send(0x30, 0x07, 80);
        line.send(0x30, 0x25, VALUE_LANGUAGE_TCN);
        // Version frames carry ASCII characters that are joined as sent, so 'M', '1', '.', '2'
        // reads "M1.2".
        line.send(0x30, 0x26, 'M', '1', '.', '2');
        line.send(0x30, 0x28, 'C', '3');
        line.send(0x30, 0x2A, 'F', '4');
        // 0x1B carries the backlight flag and 0x1A the headlight flag, and 1 reads as true. The
        // headlight frame is sent last, which is why its message is the one awaited.
        line.send(0x30, 0x1B, 1);
        line.send(0x30, 0x1A, 1);
        await("headlight", () -> whats.contains(MSG_UPDATA_HEADLIGHT_CONTROL));
        assertEquals(-3, settings.getBassValue());
        assertEquals(-2, settings.getMediantValue());
        assertEquals(-1, settings.getTrebleValue());
        assertEquals(1, settings.getBalanceFRValue());
        assertEquals(2, settings.getBalanceLRValue());
        assertEquals(VALUE_EQ_MODE_ROCK, settings.getEQMode());
        assertEquals(80, settings.getBrightnessValue());
        assertEquals(VALUE_LANGUAGE_TCN, settings.getLanguage());
        assertEquals("M1.2", settings.getMcuVersion());
        assertEquals("C3", settings.getCANVersion());
        assertEquals("F4", settings.getFlashVersion());
        assertTrue(settings.getBackLightControl());
        assertTrue(settings.getHeadLightControl());
        // One message per frame, in the order the frames were sent.
        assertEquals(List.of(MSG_SETTINGS_INIT_COMPLETE, MSG_UPDATE_BASS_VALUE, MSG_UPDATE_MEDIANT_VALUE,
                MSG_UPDATE_TREBLE_VALUE, MSG_UPDATE_BALANCE_FR_VALUE, MSG_UPDATE_BALANCE_LR_VALUE, MSG_UPDATE_EQ_MODE,
                MSG_UPDATE_BRIGHTNESS_VALUE, MSG_UPDATE_LANGUAGE, MSG_UPDATE_MCU_VERSION, MSG_UPDATE_CAN_VERSION,
                MSG_UPDATE_FLASH_VERSION, MSG_UPDATA_BACKLIGHT_CONTROL, MSG_UPDATA_HEADLIGHT_CONTROL), whats);
        // Headlight on leads to a DIMMER broadcast whose extra is 121.
        await("dimmer on", () -> heard.contains("android.intent.action.DIMMER 121"));
        heard.clear();
        // The navigation-enter broadcast makes the last dimmer value go out again, so 121 is heard
        // a second time after the list is cleared.
        app.sendBroadcast(new Intent("com.meldarel.navi.enter"));
        await("dimmer replayed", () -> heard.contains("android.intent.action.DIMMER 121"));

        settings.setBassValue(2);
        // Setters add the 8 back: 2 gives 10, -8 gives 0, 8 gives 16, 0 gives 8 and -1 gives 7, so
        // -8..8 maps onto 0..16.
        line.expect(0x30, 0x01, 10);
        settings.setMediantValue(-8);
        line.expect(0x30, 0x02, 0);
        settings.setTrebleValue(8);
        line.expect(0x30, 0x03, 16);
        settings.setBalanceFRValue(0);
        line.expect(0x30, 0x04, 8);
        settings.setBalanceLRValue(-1);
        line.expect(0x30, 0x05, 7);
        settings.setEQMode(VALUE_EQ_MODE_JAZZ);
        line.expect(0x30, 0x06, VALUE_EQ_MODE_JAZZ);
        settings.setBrightnessValue(55);
        line.expect(0x30, 0x07, 55);
        settings.setLanguage(VALUE_LANGUAGE_SCN);
        line.expect(0x30, 0x25, VALUE_LANGUAGE_SCN);
        settings.setBackLightControl(false);
        line.expect(0x30, 0x1B, 0);
        settings.requestMcuVersion();
        // The version request is the bare command with no payload.
        line.expect(0x30, 0x26);
        settings.setMcuReset();
        line.expect(0x40, 0, 100);

        heard.clear();
        // These three calls write nothing on the line. Each becomes a broadcast, heard in call
        // order: 12 for the 12-hour format, "off" for the backlight switch and no extra for the
        // system time.
        settings.setTimeFormat(VALUE_12H_TIMEFORMAT);
        settings.setBackLightSwitch(VALUE_BACKLIGHT_SWITCH_OFF);
        settings.notifySetSystemTime();
        await("broadcasts", () -> heard.size() == 3);
        assertEquals(List.of("com.meldarel.setzonetime 12", "com.meldarel.backlightswitch off",
                "com.meldarel.setsystemtime null"), heard);
    }

    @Test
    public void lateClientGetsTheCachedValues_headlightOffDims_emptyVersionIsAskedAgain() throws Exception {
        List<String> heard = heard("android.intent.action.DIMMER");
        bound(list());
        line.send(0x30, 0x01, 5);
        // Headlight off gives the DIMMER extra 122, awaited below.
        line.send(0x30, 0x1A, 0);
        line.send(0x30, 0x26);
        // A version frame with no characters is answered by a fresh request for the version.
        line.expect(0x30, 0x26);
        await("dimmer off", () -> heard.contains("android.intent.action.DIMMER 122"));

        // This client is bound after the frames and still reads bass -3 and headlight off from the
        // kept state.
        SettingsManager late = bound(list());
        assertEquals(-3, late.getBassValue());
        assertFalse(late.getHeadLightControl());
    }
}
