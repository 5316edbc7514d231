/*
 * Runs a looper thread whose handler is wrapped in a Messenger, so other components or processes
 * can post messages to it through a binder. The messenger is built on the looper thread once the
 * looper is prepared. getMessenger blocks callers on this object's monitor until then, and getBind
 * hands out the messenger's binder.
 */
package com.meldarel.thread;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

public class MessengerThread extends MyHandlerThread {
	private Messenger mMessenger = null;
	
	public MessengerThread(String name) {
		super(null,name);
		Log.i(TAG, "MessengerThread:");
	}
	public MessengerThread(String name, int priority) {
        super(null,name, priority);
        Log.i(TAG, "MessengerThread:");
    }
	@Override
	protected void onLooperPrepared() {
		Log.i(TAG, "++onLooperPrepared");
		// The parent builds the handler and notifies first, so getHandler below returns at once.
		super.onLooperPrepared();
		Handler tmpHandler = getHandler();
		assert tmpHandler != null;
        mMessenger = new Messenger(tmpHandler);
		// Wakes callers blocked in getMessenger.
		synchronized (this) {
			notifyAll();
		}
		Log.i(TAG, "--onLooperPrepared ok");
	}
	public IBinder getBind(Intent intent) {
		Messenger tmpMessenger = getMessenger();
		assert tmpMessenger != null;
		return tmpMessenger.getBinder();
	}
	
	public Messenger getMessenger() { 
		if (isAlive() == false) {
			return null;
		}
		synchronized (this) {
			// Rechecking isAlive lets waiters leave with null if the thread ends before the
			// messenger is set.
			while (isAlive() && mMessenger == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
        return mMessenger;
	}
}
