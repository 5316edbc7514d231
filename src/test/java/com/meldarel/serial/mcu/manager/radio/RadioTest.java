/*
 * Feeds radio frames (group 0x20) into RadioManager and checks that they surface in three places:
 * its getters and owner messages, SharedDataManager, and a client started later, which gets them
 * on init. Commands are checked against the exact frames they write, and band and search commands
 * go out as 0x40 frames. The second test hands frames straight to onReceivePacket, without start()
 * or the line, to pin down byte parsing, preset clearing and that a repeated frame posts nothing.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.app.Application;

import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.host.AppOnLine;
import com.meldarel.host.McuLine;
import com.meldarel.host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static com.meldarel.serial.mcu.manager.radio.RadioManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RadioTest extends AppOnLine {

    @Test
    public void stateFromTheMcuReachesManagerGlobalDataAndALateClient_commandsReachTheLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> whats = list();
        RadioManager radio = new RadioManager(app, owner(whats));
        radio.start();
        // FM 98.50, scan type manual; a preset to store (FM 2: 87.50); the AM list (531, 1602); paused.
        line.send(0x20, 0x01, VALUE_BAND_FM, 0, 9850 >> 8, 9850 & 0xFF, VALUE_SCANTYPE_MANUAL);
        // The byte after the band is the preset number, so FM preset 2 holds 8750.
        line.send(0x20, 0x02, VALUE_BAND_FM, 2, 8750 >> 8, 8750 & 0xFF);
        // The frequencies in the list frame are keyed 1 and 2 in the order they come, giving {1:
        // 531, 2: 1602}.
        line.send(0x20, 0x03, VALUE_BAND_AM, 2, 531 >> 8, 531 & 0xFF, 1602 >> 8, 1602 & 0xFF);
        line.send(0x20, 0x05, VALUE_PAUSE_STATE_ON);
        // The pause frame is sent last. The asserts below rely on the earlier frames having been
        // handled by then, in the order sent.
        await("pause state", () -> radio.getRadioPauseState() == VALUE_PAUSE_STATE_ON);
        await("owner told", () -> whats.contains(MSG_UPDATA_PAUSE_STATE));
        assertEquals(9850, radio.getMainFreq());
        assertEquals(VALUE_SCANTYPE_MANUAL, radio.getScanType());
        assertEquals(Map.of(2, 8750), radio.getFmPrestoreList());
        assertEquals(Map.of(1, 531, 2, 1602), radio.getAmPrestoreList());
        assertTrue(whats.containsAll(List.of(MSG_UPDATE_BAND, MSG_UPDATA_SCANTYPE, MSG_UPDATE_MAINFREQ,
                MSG_UPDATE_FM_LIST, MSG_UPDATE_AM_LIST)));

        SharedDataManager global = new SharedDataManager(app);
        global.bind();
        // The frequency and band are read here through SharedDataManager's own binding, not
        // through RadioManager.
        await("global data", () -> global.getMediaInfo().readIntMainFreq() == 9850
                && global.getMediaInfo().readByBand() == VALUE_BAND_FM);

        List<Integer> lateWhats = list();
        RadioManager late = new RadioManager(app, owner(lateWhats));
        late.start();
        // This client starts after every frame was sent, so the values below can only come from
        // state kept since then and handed over on init.
        await("late client", () -> lateWhats.contains(MSG_RADIO_INIT_COMPLETE));
        assertEquals(9850, late.getMainFreq());
        assertEquals(Map.of(2, 8750), late.getFmPrestoreList());
        assertEquals(Map.of(1, 531, 2, 1602), late.getAmPrestoreList());
        assertEquals(VALUE_PAUSE_STATE_ON, late.getRadioPauseState());

        radio.storeMainFreq(VALUE_BAND_AM, 3);
        line.expect(0x20, 0x04, VALUE_BAND_AM, 3, 1, 0, 0);
        radio.setBand(VALUE_BAND_AM);
        line.expect(0x40, 0, 61);
        radio.sreachNext();
        line.expect(0x40, 0, 21);
        radio.searchPrev();
        line.expect(0x40, 0, 22);
        radio.scanFreq();
        line.expect(0x40, 0, 59);
        radio.setRadioPauseState(VALUE_PAUSE_STATE_OFF);
        line.expect(0x20, 0x05, VALUE_PAUSE_STATE_OFF);
    }

    @Test
    public void framesReadUnsignedWithTheScanTypeMasked_presetIdZeroClearsTheList_noNoticeWithoutChange() {
        List<Integer> whats = list();
        RadioManager radio = new RadioManager(RuntimeEnvironment.getApplication(), owner(whats));
        // 0x9C 0xF4 must be read unsigned: 0x9C << 8 | 0xF4 = 0x9CF4 (40180), where a signed 0x9C
        // would give a negative value. The set upper bits 0xF0 on the scan-type byte show that
        // only its low bits count.
        byte[] mainFreq = McuLine.frame(0x20, 0x01, VALUE_BAND_AM, 0, 0x9C, 0xF4, 0xF0 | VALUE_SCANTYPE_SEARCH);
        radio.onReceivePacket(mainFreq);
        // 0x06 0x42 is 1602, stored as AM preset 1 and reported with MSG_UPDATE_AM_LIST.
        radio.onReceivePacket(McuLine.frame(0x20, 0x02, VALUE_BAND_AM, 1, 0x06, 0x42));
        // Preset number 0 empties the whole AM list and posts MSG_UPDATA_AM_LIST_CLEAR.
        radio.onReceivePacket(McuLine.frame(0x20, 0x02, VALUE_BAND_AM, 0, 0, 0));
        // The same main-frequency frame again changes nothing, so it adds no message to the exact
        // list below.
        radio.onReceivePacket(mainFreq);
        Start.run(20);
        assertEquals(0x9CF4, radio.getMainFreq());
        assertEquals(VALUE_SCANTYPE_SEARCH, radio.getScanType());
        assertTrue(radio.getAmPrestoreList().isEmpty());
        assertEquals(List.of(MSG_UPDATE_BAND, MSG_UPDATA_SCANTYPE, MSG_UPDATE_MAINFREQ, MSG_UPDATE_AM_LIST,
                MSG_UPDATA_AM_LIST_CLEAR), whats);
    }
}
