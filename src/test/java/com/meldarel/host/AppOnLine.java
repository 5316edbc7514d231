/*
 * JUnit base for tests that run the app against McuLine: one line per test class, opened before
 * and closed after all its tests, and after each test the host's services are destroyed and unread
 * frames dropped. Its helpers bind McuService, run the app until a condition holds, give a client
 * context that requires explicit intents, and collect message whats on the main thread.
 */
package com.meldarel.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Base of the tests that run the app against the MCU line: the test is the MCU end of
 * /dev/ttymxc1 (line), up before the application starts McuService, which opens the port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContext.class)
public abstract class AppOnLine {
    /**
     * Static, so one socat process and reader thread serve every test in the class.
     */
    protected static McuLine line;

    @BeforeClass
    public static void openLine() throws Exception {
        line = new McuLine();
    }

    /** The app's services end with the test, as the device would stop them; the line is cleared. */
    @After
    public void stopApp() {
        // The host keeps services in a static map, so without this the next test would get this
        // test's instances.
        ShadowHostContext.reset();
        // Drops frames nobody read, so expect in the next test cannot match a stale one.
        line.clear();
    }

    @AfterClass
    public static void closeLine() {
        line.close();
    }

    /** Runs the app until the condition holds; fails after 5 s. */
    public static void await(String what, BooleanSupplier condition) {
        // The condition is tested before each round, so one that already holds returns without
        // running the app.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); ) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Start.run(20);
        }
    }

    /** Binds McuService with the action, as a client binds it; the binder it hands back. */
    public static IBinder bind(String action) {
        IBinder[] binder = new IBinder[1];
        // A bind made on the main thread is connected before bindService returns, so binder[0] is
        // set; it stays null if onBind gave null. The assertion fails when no service answers the
        // action.
        assertTrue(action, RuntimeEnvironment.getApplication().bindService(new Intent(action),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        binder[0] = service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE));
        return binder[0];
    }

    /**
     * The context of another app, one that targets a current SDK: as the platform does for such an
     * app, a service intent with neither component nor package is rejected.
     */
    public static Context clientOfTodaysTarget() {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.meldarel.client";
            }

            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                if (service.getComponent() == null && service.getPackage() == null) {
                    throw new IllegalArgumentException("Service Intent must be explicit: " + service);
                }
                return super.bindService(service, conn, flags);
            }

            @Override
            public Context getApplicationContext() {
                // Returns the wrapper itself, so code that binds through the application context
                // still meets the check and package name above.
                return this;
            }
        };
    }

    /** A main-thread handler that keeps the what of each message its owner gets. */
    public static Handler owner(List<Integer> whats) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
    }

    public static List<Integer> list() {
        // Copy-on-write, so the test can read it while handlers add to it.
        return new CopyOnWriteArrayList<>();
    }
}
