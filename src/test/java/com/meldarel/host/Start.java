/*
 * Hosts the app under Robolectric: boot() sends BOOT_COMPLETED and builds TiggerActivity, and
 * run() keeps the main looper's clock level with wall time so that timers fire as on a device. The
 * start test is a manual run lasting the chosen number of seconds, and the other tests call boot()
 * and run() as helpers.
 */
package com.meldarel.host;

import android.content.Intent;
import android.os.Looper;

import com.meldarel.activity.TiggerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app with Robolectric as its host: the application from the manifest (its started
 * services created and started by ShadowHostContext), BOOT_COMPLETED, TiggerActivity; then the app
 * runs for -Dseconds (default 60), the main looper kept going in step with the clock, and then
 * the host stops it.
 * README: mvn -q test -Dtest=Start -Dseconds=60 -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContext.class)
public class Start {

    /** What the platform does after the application is created. */
    public static TiggerActivity boot() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TiggerActivity activity = Robolectric.buildActivity(TiggerActivity.class).setup().get();
        run(100);
        return activity;
    }

    /** Lets the main looper and the clock run for ms, as on the device. */
    public static void run(long ms) {
        // Each pass moves the looper on by 20 ms of simulated time and then sleeps 20 ms, so a run
        // of 100 ms makes about five passes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the run early.
                return;
            }
        }
    }

    @Test
    public void start() {
        boot();
        // The seconds become milliseconds, so the default of 60 gives 60000.
        run(Long.getLong("seconds", 60) * 1000);
        ShadowHostContext.reset();
    }
}
