/*
 * Extends the platform HandlerThread so that each message posted to its handler goes first to an
 * optional Callback, and then to the overridable handleMessage unless the callback returned true.
 * The handler is built on the looper thread in onLooperPrepared. getHandler waits on this object's
 * monitor until the handler exists or the thread ends.
 */
package com.meldarel.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class MyHandlerThread extends HandlerThread {
	/**
	 * Uses the runtime class name, so subclasses log under their own name.
	 */
	protected final String TAG = getClass().getName();
	public interface Callback {
        public boolean handleMessage(Message msg);
    }
	final Callback mCallback;
	private IncomingHandler mHandler = null;
	
	public MyHandlerThread(Callback callback,String name) {
        super(name);
        mCallback = callback;
    }
    public MyHandlerThread(Callback callback,String name, int priority) {
        super(name, priority);
        mCallback = callback;
    }
    
    @Override
    protected void finalize() {
    	Log.i(TAG,"++--finalize");
    }
    
    public class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
	        if (mCallback != null) {
	            if (mCallback.handleMessage(msg)) {
	            	return;
	            }
	        }
	        // Reached when there is no callback or the callback returned false; the base version
	        // ignores the message.
	        MyHandlerThread.this.handleMessage(msg);
	    }
    }
    
    protected void handleMessage(Message msg) {
    }

	@Override
	protected void onLooperPrepared() {
		Log.i(TAG, "++onLooperPrepared");
		Looper selfLooper = super.getLooper();
		assert selfLooper != null;
		mHandler = new IncomingHandler(selfLooper);
		synchronized (this) {
			notifyAll();
		}
		Log.i(TAG, "--onLooperPrepared");
	}
	public Handler getHandler() {
		// Before start or after the thread ends, there is no handler to wait for, so null is
		// returned at once.
		if (isAlive() == false) {
			return null;
		}
		synchronized (this) {
			// The loop covers spurious wakeups and exits with null if the thread stops before
			// onLooperPrepared runs.
			while (isAlive() && mHandler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
        return mHandler;
	}
}
