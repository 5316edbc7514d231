// Stand-in: the HFP service of another app (the head unit's Bluetooth service), only the members the
// app logic calls; served by no registry.
package com.nforetek.bt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandHfp;
import com.nforetek.bt.aidl.NfHfpClientCall;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the HFP connection state and the registered callbacks; the phone side (a test) changes
 * the state or reports a call, and the callbacks are told. The states are the values the app
 * logic reads: 140 connected, 110 not.
 */
public class NfServiceHfp extends Service {
    public static final int STATE_READY = 110;
    public static final int STATE_CONNECTED = 140;
    public static final String PHONE = "00:11:22:33:44:55";

    private static final List<INfCallbackHfp> sCallbacks = new CopyOnWriteArrayList<>();
    private static volatile boolean sConnected;

    private final INfCommandHfp.Stub mBinder = new INfCommandHfp.Stub() {
        @Override
        public boolean isHfpConnected() {
            return sConnected;
        }

        @Override
        public boolean registerHfpCallback(INfCallbackHfp cb) {
            return sCallbacks.add(cb);
        }

        @Override
        public boolean unregisterHfpCallback(INfCallbackHfp cb) {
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

    /** The phone connects or disconnects. */
    public static void setConnected(boolean connected) throws RemoteException {
        int prev = sConnected ? STATE_CONNECTED : STATE_READY;
        sConnected = connected;
        for (INfCallbackHfp cb : sCallbacks) {
            cb.onHfpStateChanged(PHONE, prev, connected ? STATE_CONNECTED : STATE_READY);
        }
    }

    /** The phone reports a call (its state changed). */
    public static void call(NfHfpClientCall call) throws RemoteException {
        for (INfCallbackHfp cb : sCallbacks) {
            cb.onHfpCallChanged(PHONE, call);
        }
    }
}
