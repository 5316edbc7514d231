/*
 * Client side of a Messenger link to a bound service. The thread binds to a service and keeps the
 * messenger it gets back in mRemoteServiceMessenger. It sends register, deregister and data
 * messages to the service with this thread's own messenger as replyTo, so replies arrive in
 * handleMessage on this looper. Connect and disconnect events go to a set callback if there is
 * one, else to the overridable onConnectServer and onDisconnectServer. The remote messenger and
 * mBound are guarded by this object's monitor, the same one MessengerThread waits on, so start the
 * thread before sending or getMessenger yields null.
 */
package com.meldarel.thread;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public abstract class ProxyThread extends MessengerThread {

	/**
	 * Null until onServiceConnected and again after a disconnect or unbind; every send to the
	 * service checks it under the lock.
	 */
	Messenger mRemoteServiceMessenger = null;
	protected final Context mContext;
	final Class<?> mClsService;
	private final String mServiceSubName;
	ConnectServerCallback mConnectServerCallback = null;
	DisconnectServerCallback mDisconnectServerCallback = null;
	/**
	 * True from a bindService call until unbindService, whether or not a connection has arrived.
	 */
	private boolean mBound = false;
	public interface ConnectServerCallback {
		boolean onConnectServer(int bindStatus);
    } 
	public interface DisconnectServerCallback {
		boolean onDisconnectServer(int bindStatus);
    }
	
	public ProxyThread(String name, Context context, Class<?> clsService,String serviceSubName) {
		super(name);
		mClsService = clsService;
		mContext = context;
		mServiceSubName = serviceSubName;
	}
	public ProxyThread(String name, int priority, Context context, Class<?> clsService,String serviceSubName) {
		super(name, priority);
		mContext = context;
		mClsService = clsService;
		mServiceSubName = serviceSubName;
	}
	
	/**
	 * The platform calls these on the process's main thread, not on this looper.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "++onServiceConnected");
			synchronized (ProxyThread.this) {
				// Only the first connection is stored and reported; a repeat onServiceConnected
				// while a messenger is held is ignored.
				if (mRemoteServiceMessenger == null) {
					mRemoteServiceMessenger = new Messenger(service);
					if (mConnectServerCallback != null) {
						// Status 1 marks a connect; doUnbindService reports 0 for a disconnect.
						mConnectServerCallback.onConnectServer(1);
					} else {
						onConnectServer(1);
					}
				}
			}

			Log.i(TAG, "--onServiceConnected " 
					+ className.getClassName() 
					+ " connect " + (mRemoteServiceMessenger!=null ? "OK":"Failed"));
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "++onServiceDisconnected");

			synchronized (ProxyThread.this) {
				// Only the messenger is cleared, and no disconnect callback runs; mBound stays
				// true so doUnbindService still releases the binding.
				mRemoteServiceMessenger = null;
			}
			Log.i(TAG, "--onServiceDisconnected ok");
		}
	};

	public void doBindService() {
		Log.i(TAG, "++doBindService:" + this.getClass().getName());
		
		synchronized (ProxyThread.this) {
			// Skips binding only when already connected; a bind that has been made but has not
			// connected yet leaves the messenger null, so a second call binds again.
			if (mRemoteServiceMessenger == null) {
				Intent intent = new Intent(mContext, mClsService);
				// The explicit component picks the service class, and the action carries
				// mServiceSubName with it.
				intent.setAction(mServiceSubName);
				mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				mBound = true;
			}
		}
		Log.i(TAG, "--doBindService");
	}
	
	/**
	 * Binds by action and reuses the same connection object as doBindService(), so both variants
	 * share one messenger and one mBound flag.
	 */
	public void doBindService(String action) {
		Log.i(TAG, "++doBindService 2:" + this.getClass().getName());
		
		synchronized (ProxyThread.this) {
			if (mRemoteServiceMessenger == null) {
				Intent intent = new Intent();
				intent.setAction(action);
				// The stubs' service lives in this package; an action alone is an implicit intent,
				// which bindService rejects on current platforms.
				intent.setPackage("com.meldarel.mcuservicelib");
				mContext.bindService(intent,mConnection, Context.BIND_AUTO_CREATE);
				mBound = true;
			}
		}
		Log.i(TAG, "--doBindService 2");
	}
	
	public void doUnbindService() {
		Log.i(TAG, "++doUnbindService");
		// The disconnect notice comes before the unbind, while the remote messenger may still be
		// set and usable.
		if (mDisconnectServerCallback != null) {
			mDisconnectServerCallback.onDisconnectServer(0);
		} else {
			onDisconnectServer(0);
		}
		
		try {
			// Waits 30 ms between the disconnect notice and the unbind; an interrupt only cuts the
			// wait short.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (ProxyThread.this) {
			// Unbinds whenever a bind was made, also before the connection came or after
			// onServiceDisconnected, when the messenger is null but the binding is still held
			// (the platform asks for unbindService whatever bindService returned).
			if (mBound && mContext != null) {
				
				Log.i(TAG, "++doUnbindService 04");
				mContext.unbindService(mConnection);
				mBound = false;
				// Clearing the messenger makes later sends return false instead of reaching a
				// released binding.
				mRemoteServiceMessenger = null;
			}
		}
		Log.i(TAG, "--doUnbindService");
	}
	
	protected boolean registerKey(int key1, int key2,String name) {
		boolean bRet = false;
		synchronized (ProxyThread.this) {
			try {
				if (mRemoteServiceMessenger != null) {
					Log.i(TAG, "registerKey");
					// replyTo is this thread's messenger, so the stub stores it and can route
					// later data back to this thread.
					Message msg = StubThread.getRegisterMessage(key1, key2, name, getMessenger());
					mRemoteServiceMessenger.send(msg);
					bRet = true;
				} else
					Log.i(TAG, "registerKey failed!");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	protected boolean deregisterKey(int key1, int key2,String name) {
		boolean bRet = false;
		synchronized (ProxyThread.this) {
			if (mRemoteServiceMessenger != null) {
				try {
					Log.i(TAG, "unregisterKey");
					// The stub removes an entry only if keys, messenger and name all match what
					// was registered.
					Message msg = StubThread.getDeregisterMessage(key1, key2, name, getMessenger());
					mRemoteServiceMessenger.send(msg);
					bRet = true;
				} catch (RemoteException e) {
					e.printStackTrace();
					bRet = false;
				}
			}
		}
		return bRet;
	}
	
	protected boolean sendData(int key, int value) {
		boolean bRet = false;
		synchronized (ProxyThread.this) {
			if (mRemoteServiceMessenger != null) {
				try {
					// The stub fans arg1 out to every registered client as MSG_2_CLIENT_TEST; it
					// reads only arg1, so value in arg2 is not passed on.
					Message msg = Message.obtain(null, StubThread.MSG_2_SERVICE_TEST);
					msg.replyTo = getMessenger();
					msg.arg1 = key;
					msg.arg2 = value;
					mRemoteServiceMessenger.send(msg);
					bRet = true;
				} catch (RemoteException e) {
					e.printStackTrace();
					bRet = false;
				}	
			} 
		}
		return bRet;
	}
    
	protected boolean sendMsg2Stub(Message msg) {
		boolean bRet = false;
		synchronized (ProxyThread.this) {
			if (mRemoteServiceMessenger != null) {
				try {
					// Overwrites any replyTo the caller set with this thread's messenger; any
					// exception is caught and reported as false.
					msg.replyTo = getMessenger();
					mRemoteServiceMessenger.send(msg);
					bRet = true;
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bRet;
	}

	public void setConnectServerCallback(ConnectServerCallback callback) {
		mConnectServerCallback = callback;
	}
	public void setDisconnectServerCallback(DisconnectServerCallback callback) {
		mDisconnectServerCallback = callback;
	}
	/**
	 * Default hooks used only when no callback object is set; they do nothing.
	 */
	public void onConnectServer(int bindStatus) {
	} 
	public void onDisconnectServer(int bindStatus) {
	}
	public boolean sendMsg2Proxy(Message msg) {
		boolean bRet = false;
		try {
			// Sends to this thread's own looper rather than the service, so the message is handled
			// locally by handleMessage.
			Messenger messenger = getMessenger();
	        msg.replyTo = messenger;
			if (messenger != null) {
				messenger.send(msg);
				bRet = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	public boolean registerKey2Proxy(int key1, int key2,String name) {
		boolean bRet = false;
		try {
			Messenger messenger = getMessenger();
			if (messenger != null) {
			    // Posts a register message to this thread itself; the remote service is not
			    // contacted, so a subclass's handleMessage must act on it.
			    Message msg = StubThread.getRegisterMessage(key1, key2, name, messenger);
				messenger.send(msg);
				bRet = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	public boolean deregisterKey2Proxy(int key1, int key2,String name) {
		boolean bRet = false;
		try {
			Messenger messenger = getMessenger();
			if (messenger != null) {
			    Message msg = StubThread.getDeregisterMessage(key1, key2, name, messenger);
				messenger.send(msg);
				bRet = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	//cmdID,subCmdID
	public boolean registerKeyProxy(int key1, int key2,String name) {
		boolean bRet = false;
		// Unlike registerKey2Proxy, the message goes to the remote service via sendMsg2Stub, so
		// this returns false when not connected.
		Messenger messenger = getMessenger();
		if (messenger != null) {
			Message msg = StubThread.getRegisterMessage(key1, key2, name, messenger);
			bRet = sendMsg2Stub(msg);
		}
		return bRet;
	}
}
