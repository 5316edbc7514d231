/*
 * Tests McuApplogicStub end to end. up() boots the app, waits for the stub's greeting, plays the
 * MCU's start frames and binds an ApplogicManager client. Each test then sends MCU frames, keys
 * and broadcasts, and checks the frames sent back, the client's getters and messages, and the
 * broadcasts heard. Order matters: every step waits for its effect before the next one, because
 * all steps share one line and one booted app. Stub statics such as mIsMountMedia are set directly
 * where a test needs that state at once.
 */
package com.meldarel.serial.mcu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.host.AppOnLine;
import com.meldarel.host.ShadowHostContext;
import com.meldarel.host.Start;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;
import com.nforetek.bt.aidl.NfHfpClientCall;
import com.nforetek.bt.service.NfServiceA2dp;
import com.nforetek.bt.service.NfServiceHfp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.meldarel.serial.mcu.McuApplogicStub.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ApplogicTest extends AppOnLine {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The broadcasts heard: the action, then each extra as key=value. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private void hear(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StringBuilder s = new StringBuilder(intent.getAction());
                Bundle extras = intent.getExtras();
                // Keys are sorted so the string does not depend on the bundle's order, and an
                // intent with no extras gives just the action.
                for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
                    s.append(' ').append(key).append('=').append(extras.get(key));
                }
                heard.add(s.toString());
            }
        }, filter);
    }

    /**
     * Boots, plays the MCU's start (connected, the source state, init done, the system volume 10)
     * and binds a client; returns once the client has the volume, so the init is done.
     */
    private ApplogicManager up(List<Integer> whats, int source, int last) throws Exception {
        Start.boot();
        // The MCU's frames go out only after the stub's greeting has been seen.
        line.expect(0xA0, 0x80, 0x01);
        line.send(0xA0, 0x80);
        line.send(0xA0, 0x86, source, last, 1, 0, 0);
        line.send(0xA0, 0x85);
        line.send(0xA0, 0x8A, 10, 0);
        ApplogicManager logic = new ApplogicManager(app, owner(whats));
        logic.start();
        // All three values are checked because each comes in a frame of its own, and the last one
        // is sent after the init done frame.
        await("start", () -> logic.getCurrentSource() == source && logic.getLastCurrentSource() == last
                && logic.getSystemVol() == 10);
        return logic;
    }

    private static void key(int code) throws Exception {
        // This is the same key frame shape as in the serial link tests: 0x40, 0x00, then the code.
        line.send(0x40, 0x00, code);
    }

    @Test
    public void mcuStateClientSettersKeysBroadcastsAndACallGoTheirWays() throws Exception {
        hear(ACTION_CARUI_MEDIA, ACTION_START_MEDIA);
        List<Integer> whats = list();
        ApplogicManager logic = up(whats, ApplogicManager.USER_SOURCE_USB, ApplogicManager.USER_SOURCE_RADIO);

        line.send(0xA0, 0x8A, 20, 1);
        line.send(0xA0, 0x84, 1);
        // The 20 in the volume frame becomes the system volume, and the 0x84 frame sets ACC to 1.
        await("system volume and acc", () -> logic.getSystemVol() == 20 && logic.getAccOnOff() == 1
                && whats.contains(ApplogicManager.MSG_UPDATE_ACCONOFF));
        SharedDataManager data = new SharedDataManager(app);
        data.bind();
        // The ACC state also reaches the device data read through SharedDataManager.
        await("acc in global data", () -> data.getDevice().readByACCOFF() == 1);

        logic.setBtVol(12);
        // The BT volume goes out in an 0x8B frame as the value followed by 0.
        line.expect(0xA0, 0x8B, 12, 0);

        key(C_KEY_NEXT);
        await("next", () -> heard.contains(ACTION_CARUI_MEDIA + " state=next"));

        // navigation sets the state's bit 4; with ACC 1 the audio type goes to 0, so none is latched
        // and the hang-up below resumes the source
        app.sendBroadcast(new Intent(ACTION_ANDROID_NAVI_ENTER));
        Start.run(100);
        line.expect(0xA0, 0x86, 2, 1, 4, 0, 0);

        // The call can only be placed once the app has registered its HFP callbacks.
        await("bluetooth bound", NfServiceHfp::hasCallbacks);
        NfServiceHfp.call(new NfHfpClientCall("10086", 7));
        await("hang-up resumes usb", () -> heard.contains(ACTION_START_MEDIA + " data=usb_audio"));
    }

    @Test
    public void keysAreDroppedWhileParkedInACallOrPoweredOffSaveTheirExceptions() throws Exception {
        hear(ACTION_CARUI_BT);
        ApplogicManager logic = up(list(), ApplogicManager.USER_SOURCE_RADIO, 0);
        // parked: no key; in a call: hang-up, pick-up and dial only; powered off: pair still passes
        line.send(0xA0, 0x82, 1);
        key(C_KEY_PAIR);
        line.send(0xA0, 0x82, 0);
        key(C_KEY_PICK_UP);
        // The pair key is dropped while parked, so the pick-up after unparking is the only
        // broadcast heard.
        await("unparked", () -> heard.size() == 1);

        logic.setBtTalking(1);
        line.expect(0xA0, 0x89, 1);
        key(C_KEY_PAIR);
        key(C_KEY_HANG_UP);
        // Pair is dropped during the call, and hang-up makes the second broadcast.
        await("in a call", () -> heard.size() == 2);
        logic.setBtTalking(0);
        line.expect(0xA0, 0x89, 0);

        line.send(0xA0, 0x91, 0);
        key(C_KEY_PICK_UP);
        key(C_KEY_PAIR);
        // Pick-up is dropped while powered off, and pair makes the third broadcast.
        await("powered off", () -> heard.size() == 3);
        // The extra wait lets a late broadcast from a dropped key show up in the list.
        Start.run(100);
        assertEquals(Arrays.asList(ACTION_CARUI_BT + " state=pickup", ACTION_CARUI_BT + " state=hungup",
                ACTION_CARUI_BT + " state=pair"), heard);
    }

    @Test
    public void afterARestartOnASourceKeysWaitForItsScreenUpToFiveSeconds() throws Exception {
        String cover = "com.meldarel.exit.coverwindowmanager";
        hear(cover, ACTION_CARUI_MEDIA);
        // the first start has stored the reset mark; a start after it is an OS restart
        ShadowHostContext.reset();
        app.startService(new Intent(app, McuService.class));
        up(list(), ApplogicManager.USER_SOURCE_RADIO, 0);
        await("cover entered", () -> heard.contains(cover + " CoverWindowManagerSwitch=enter"));
        // the radio screen never comes to the top: keys are dropped until the 5 s run out
        key(C_KEY_NEXT);
        // 4 s keep the key inside the 5 s window, so only the cover's enter broadcast may be
        // heard.
        Start.run(4000);
        assertEquals(Arrays.asList(cover + " CoverWindowManagerSwitch=enter"), heard);
        // The cover's exit ends the window, after which the same key is broadcast.
        await("cover left", () -> heard.contains(cover + " CoverWindowManagerSwitch=exit"));
        key(C_KEY_NEXT);
        await("next", () -> heard.contains(ACTION_CARUI_MEDIA + " state=next"));
    }

    @Test
    public void aMountedSdCardCountsAsInsertedWhenMediaConnects() throws Exception {
        List<Integer> whats = list();
        up(whats, ApplogicManager.USER_SOURCE_RADIO, 0);
        // A mounted volume is added before the broadcast, so the stub finds an SD card when media
        // connects.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sdcard", new File("/storage/sdcard"), "sdcard", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).build());
        // as after the MCU link has been up for 9 s
        mIsMountMedia = true;
        app.sendBroadcast(new Intent(ACTION_MEDIA_CONNECTED));
        await("sd card inserted", () -> whats.contains(ApplogicManager.MSG_UPDATE_INSERTSD));
    }

    /** Runs a client's step; waits for the source state it makes to reach the MCU and the client. */
    private static void step(ApplogicManager logic, List<Integer> whats, Runnable step, int source, int last)
            throws Exception {
        // The count is taken before the step, so the await needs a message that the step itself
        // caused.
        int told = whats.size();
        step.run();
        // The state frame begins with the new source and then the last one.
        line.expect(0xA0, 0x86, source, last);
        await("client told", () -> whats.size() > told
                && logic.getCurrentSource() == source && logic.getLastCurrentSource() == last);
    }

    @Test
    public void exitingASourceSkipsTheSourcesThatCannotPlay() throws Exception {
        hear(ACTION_CARUI_LASTSOURCE);
        int radio = ApplogicManager.USER_SOURCE_RADIO, usb = ApplogicManager.USER_SOURCE_USB;
        int btMusic = ApplogicManager.USER_SOURCE_BTMUSIC;
        List<Integer> whats = list();
        ApplogicManager logic = up(whats, radio, 0);
        // Setting bt music alone is enough to send the state frame.
        Runnable toBtMusic = () -> logic.setCurrentSource(btMusic);
        // usb alone sends nothing; the state sends it
        Runnable toUsb = () -> {
            logic.setCurrentSource(usb);
            logic.setCurrentState(ApplogicManager.USER_STATE_MP3);
        };

        // leaving usb skips bt music while A2DP is down and keeps it once up; leaving bt music skips
        // a usb that is not mounted
        step(logic, whats, toBtMusic, btMusic, radio);
        step(logic, whats, toUsb, usb, btMusic);
        await("usb names the source before it", () -> heard.contains(ACTION_CARUI_LASTSOURCE + " lastsource=6"));
        // After bt music and then usb, exiting usb with A2DP down skips bt music and lands on
        // radio with no last source.
        step(logic, whats, logic::exitPlayingUsborSd, radio, 0);

        await("bluetooth bound", NfServiceA2dp::hasCallbacks);
        // With A2DP up, the same route exits usb onto bt music, and radio becomes the last source
        // again.
        NfServiceA2dp.setConnected(true);
        step(logic, whats, toBtMusic, btMusic, radio);
        step(logic, whats, toUsb, usb, btMusic);
        step(logic, whats, logic::exitPlayingUsborSd, btMusic, radio);

        // Bt music is entered from usb and then exited, and the exit skips usb to return to radio
        // with no last source.
        step(logic, whats, toUsb, usb, btMusic);
        step(logic, whats, toBtMusic, btMusic, usb);
        step(logic, whats, logic::exitPlayingBtMusic, radio, 0);
    }

    private static String state(ApplogicManager m) {
        // Eleven values in a fixed order, so one string compares all of a client's state.
        return Arrays.toString(new int[] {m.getCurrentSource(), m.getLastCurrentSource(), m.getCurrentState(),
                m.getSystemVol(), m.getBtVol(), m.getMute(), m.getIsMuteShow(), m.getParkingOnOff(),
                m.getAccOnOff(), m.getPoweroff(), m.getTFTOffState()});
    }

    @Test
    public void aClientThatRegistersLateGetsTheStateFirstAndAloneAndNormalised() throws Exception {
        List<Integer> firstWhats = list();
        ApplogicManager first = up(firstWhats, ApplogicManager.USER_SOURCE_SD, ApplogicManager.USER_SOURCE_RADIO);
        // both sources 0: the last becomes radio
        line.send(0xA0, 0x86, 0, 0, 1, 0, 0);
        line.send(0xA0, 0x8A, 20, 1);
        line.send(0xA0, 0x8B, 9, 0);
        line.send(0xA0, 0x8C, 1, 1);
        line.send(0xA0, 0x82, 1);
        line.send(0xA0, 0x84, 1);
        line.send(0xA0, 0x91, 0);
        line.send(0xA0, 0x8F, 1);
        await("first client told", () -> firstWhats.contains(ApplogicManager.MSG_UPDATE_TFTOFF));
        // In state()'s order, these are source 0, last 1 for the radio, state 1, system volume 20
        // and BT volume 9. The remaining 1s are mute, mute shown, parking, ACC, power off and TFT
        // off.
        assertEquals("[0, 1, 1, 20, 9, 1, 1, 1, 1, 1, 1]", state(first));
        // Lets any late messages to the first client land before its count is taken.
        Start.run(100);
        int told = firstWhats.size();

        // the late client has all of it when its register success comes; the first is not told again
        ApplogicManager[] late = new ApplogicManager[1];
        List<String> atRegistered = new CopyOnWriteArrayList<>();
        // The array lets the callback read a manager that is assigned only after the callback
        // exists, and the callback records that client's state at its register success.
        late[0] = new ApplogicManager(app, owner(list()), msg -> atRegistered.add(state(late[0])));
        late[0].start();
        await("late client registered", () -> !atRegistered.isEmpty());
        // The late client's state equals the first client's state, so it had all of it before its
        // success came.
        assertEquals(state(first), atRegistered.get(0));
        Start.run(100);
        // The late registration sent the first client no message.
        assertEquals(told, firstWhats.size());
    }
}
