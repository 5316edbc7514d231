/*
 * Drives MediaInfoManager through the MCU line: bound() waits for MSG_MEDIAINFO_INIT_COMPLETE
 * before any frame is sent, frames then surface as owner messages and cached getters, and each
 * setter is checked against the exact frame it writes.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import com.meldarel.host.AppOnLine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.meldarel.serial.mcu.manager.mediainfo.MediaInfoManager.*;
import static org.junit.Assert.assertEquals;

public class MediaInfoTest extends AppOnLine {

    /** A client bound as another app binds it, once the stub has registered it. */
    static MediaInfoManager bound(List<Integer> whats) {
        MediaInfoManager manager = new MediaInfoManager(RuntimeEnvironment.getApplication(), owner(whats));
        manager.start();
        await("bound", () -> whats.contains(MSG_MEDIAINFO_INIT_COMPLETE));
        return manager;
    }

    @Test
    public void playTimeFromTheMcuReachesTheManager_mediaStateReachesTheLine() throws Exception {
        List<Integer> whats = list();
        MediaInfoManager media = bound(whats);
        // The last three bytes are hours, minutes and seconds: 1, 2, 3 gives 1*3600 + 2*60 + 3 =
        // 3723 seconds.
        line.send(0x60, 0x04, VALUE_SOURCE_SD, VALUE_TYPE_VIDEO, 1, 2, 3);
        await("play time", () -> whats.contains(MSG_UPDATE_PLAYTIME));
        assertEquals(3723, media.getPlayTime(VALUE_SOURCE_SD, VALUE_TYPE_VIDEO));

        media.setTracks(3, 300);
        // Both counts go out as two big-endian bytes: 3 as 0, 3 and 300 as 1, 44.
        line.expect(0x60, 0x02, 0, 3, 300 >> 8, 300 & 0xFF);
        media.setPlayType(VALUE_PLAY_TYPE_VIDEO);
        line.expect(0x60, 0x03, VALUE_PLAY_TYPE_VIDEO);
        media.setPlayTime(VALUE_SOURCE_USB, VALUE_TYPE_AUDIO, 3723);
        line.expect(0x60, 0x04, VALUE_SOURCE_USB, VALUE_TYPE_AUDIO, 1, 2, 3);
        media.setPlayStatus(VALUE_PLAY_STATUS_PUSE);
        line.expect(0x60, 0x05, VALUE_PLAY_STATUS_PUSE);
        media.setPlayMode(VALUE_RPT_ONE, VALUE_RDM_ON);
        line.expect(0x60, 0x06, VALUE_RPT_ONE, VALUE_RDM_ON);
        media.setSongName("Aé");
        // The last four bytes are the name in UTF-16 big-endian, two per character: 'A' as 0x00
        // 0x41 and 'é' as 0x00 0xE9.
        line.expect(0x60, 0x07, 1, 4, 6, 0x00, 'A', 0x00, 0xE9);
    }

    @Test
    public void lateClientGetsTheCachedPlayTime_unknownSourceIsDropped() throws Exception {
        List<Integer> whats = list();
        bound(whats);
        // The frame with source 3 is dropped: the exact list below holds a single
        // MSG_UPDATE_PLAYTIME, from the USB frame.
        line.send(0x60, 0x04, 3, VALUE_TYPE_AUDIO, 0, 0, 9);
        line.send(0x60, 0x04, VALUE_SOURCE_USB, VALUE_TYPE_AUDIO, 0, 1, 0);
        await("play time", () -> whats.contains(MSG_UPDATE_PLAYTIME));
        assertEquals(List.of(MSG_MEDIAINFO_INIT_COMPLETE, MSG_UPDATE_PLAYTIME), whats);

        // 0, 1, 0 is 0 h 1 min 0 s, so 60. A manager bound after the frame still reads it, through
        // the combined source-and-type key.
        assertEquals(60, bound(list()).getPlayTime(FLAG_SOURCE_USB_TYPE_AUDIO));
    }
}
