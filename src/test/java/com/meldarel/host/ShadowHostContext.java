/*
 * Robolectric shadow of ContextImpl that plays the service host. startService and bindService
 * resolve the intent through the package manager, create the service once per component on the
 * main thread, then call onStartCommand or pass onBind's binder to the connection. Services stay
 * in a static map until reset destroys them; before each resolve the other apps' services are
 * registered with the current test's package manager so binds by their actions find them.
 */
package com.meldarel.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out: a started or bound service is created once (the
 * manifest's, or another app's stand-in from stubs/), started services get onStartCommand, and a
 * bind by component or by action hands the service's binder to the connection, as the platform
 * does for an app that targets below 21.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowHostContext extends ShadowContextImpl {

    /** Other apps' services that the code binds: package, class, the action it binds with. */
    static final String[][] OTHER_APPS = {
        {"com.autonavi.amapauto", "com.autonavi.amapauto.adapter.AmapAutoService", "com.autonavi.amapauto.aidl"},
        {"com.nforetek.bt", "com.nforetek.bt.service.NfServiceHfp", "com.nforetek.bt.service.NfServiceHfp"},
        {"com.nforetek.bt", "com.nforetek.bt.service.NfServiceA2dp", "com.nforetek.bt.service.NfServiceA2dp"},
    };

    /**
     * Insertion order, so reset destroys services in the order they were created.
     */
    private static final Map<ComponentName, Service> sServices = new LinkedHashMap<>();
    /**
     * The package manager that knows the other apps: each test has its own, and threads left from
     * a test may bind after it ends.
     */
    private static Object sOtherAppsKnown;
    /**
     * Never reset, so startIds keep rising across tests.
     */
    private static int sStartId;

    @RealObject
    private Context mReal;

    @Implementation
    protected ComponentName startService(Intent intent) {
        ComponentName name = resolve(intent);
        if (name != null) {
            // Each start calls onStartCommand again, even on a service already created; from
            // another thread it runs only when the main looper does.
            onMain(() -> service(name, intent).onStartCommand(intent, 0, ++sStartId));
        }
        return name;
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = resolve(intent);
        if (name != null) {
            onMain(() -> {
                IBinder binder = service(name, intent).onBind(intent);
                // A null binder leaves the connection unconnected, though bindService still
                // returns true.
                if (binder != null) {
                    connection.onServiceConnected(name, binder);
                }
            });
        }
        return name != null;
    }

    /** Services are created and connected on the main thread, as on the device. */
    private static void onMain(Runnable r) {
        // On the main thread the work runs at once, so a bind there is connected before
        // bindService returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Unbinding does nothing: services stay until reset and connections are never told of a
     * disconnect.
     */
    @Implementation
    protected void unbindService(ServiceConnection connection) {
    }

    /**
     * The service that answers the intent, by component or by action; null when none does, or when
     * the caller belongs to an application of an earlier test, a process that no longer runs.
     */
    private ComponentName resolve(Intent intent) {
        // A leftover thread from an earlier test calls with that test's application, so its
        // intents resolve to nothing.
        if (mReal.getApplicationContext() != RuntimeEnvironment.getApplication()) {
            return null;
        }
        knowOtherApps();
        // Matches an explicit component, or an action against the services' intent filters.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** The named service, created on first use. */
    private static synchronized Service service(ComponentName name, Intent intent) {
        // Synchronized like reset, which clears the same map.
        Service service = sServices.get(name);
        if (service == null) {
            try {
                // Robolectric builds the class with the first intent and runs onCreate; later
                // intents reuse that instance.
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            sServices.put(name, service);
        }
        return service;
    }

    private static void knowOtherApps() {
        Object known = RuntimeEnvironment.getApplication().getPackageManager();
        // An identity check: a new test's package manager is a different object, so the services
        // are added once per test.
        if (sOtherAppsKnown == known) {
            return;
        }
        for (String[] app : OTHER_APPS) {
            ServiceInfo info = new ServiceInfo();
            info.packageName = app[0];
            info.name = app[1];
            // Marked exported, as another app's service must be for this app to bind it.
            info.exported = true;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.addOrUpdateService(info);
            // The filter lets an intent with only the action resolve to this component.
            pm.addIntentFilterForService(new ComponentName(app[0], app[1]), new IntentFilter(app[2]));
        }
        sOtherAppsKnown = known;
    }

    /** Destroys the services; AppOnLine calls it after each test. */
    public static synchronized void reset() {
        for (Service service : sServices.values()) {
            // onDestroy is called directly; connections bound to the service are not told.
            service.onDestroy();
        }
        sServices.clear();
        // Clearing the mark makes the next resolve register the other apps again.
        sOtherAppsKnown = null;
    }
}
