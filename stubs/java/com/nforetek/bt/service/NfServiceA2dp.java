// Stand-in: the A2DP service of another app (the head unit's Bluetooth service), only the members
// the app logic calls; served by no registry.
package com.nforetek.bt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCommandA2dp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the A2DP connection state and the registered callbacks; the phone side (a test) changes
 * the state and the callbacks are told (the states as in NfServiceHfp).
 */
public class NfServiceA2dp extends Service {
    private static final List<INfCallbackA2dp> sCallbacks = new CopyOnWriteArrayList<>();
    private static volatile boolean sConnected;

    private final INfCommandA2dp.Stub mBinder = new INfCommandA2dp.Stub() {
        @Override
        public boolean isA2dpConnected() {
            return sConnected;
        }

        @Override
        public boolean registerA2dpCallback(INfCallbackA2dp cb) {
            return sCallbacks.add(cb);
        }

        @Override
        public boolean unregisterA2dpCallback(INfCallbackA2dp cb) {
            return sCallbacks.removeIf(c -> c.asBinder() == cb.asBinder());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        sCallbacks.clear();
        sConnected = false;
    }

    /** Whether a client has registered its callback. */
    public static boolean hasCallbacks() {
        return !sCallbacks.isEmpty();
    }

    /** The phone's media link connects or disconnects. */
    public static void setConnected(boolean connected) throws RemoteException {
        int prev = sConnected ? NfServiceHfp.STATE_CONNECTED : NfServiceHfp.STATE_READY;
        sConnected = connected;
        for (INfCallbackA2dp cb : sCallbacks) {
            cb.onA2dpStateChanged(NfServiceHfp.PHONE, prev, connected ? NfServiceHfp.STATE_CONNECTED : NfServiceHfp.STATE_READY);
        }
    }
}
