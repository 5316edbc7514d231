/*
 * Service-side end of the Messenger link: a looper thread that keeps a list of clients, each with
 * two int keys, a name and the reply messenger taken from replyTo. Register and deregister
 * messages, built by the static helpers that ProxyThread also uses, add and remove entries. A
 * MSG_2_SERVICE_TEST message is fanned out to every client as MSG_2_CLIENT_TEST. Every method here
 * touches mClients only while holding mClientsLock, which quit also takes before clearing the
 * list.
 */
package com.meldarel.thread;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class StubThread extends MessengerThread {
    /**
     * Public, so outside code that reads or changes the list should hold mClientsLock as the
     * methods here do.
     */
    public ArrayList<UserInfo> mClients = new ArrayList<UserInfo>();
	public Object mClientsLock = new Object();
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_DEREGISTER_CLIENT = 2;
	public static final int MSG_2_SERVICE_TEST = 3;
	public static final int MSG_2_CLIENT_TEST = 4;
	public static final int MSG_REGISTER_CLIENT_APPLOGIC = 0x7000;
	public static final int MSG_DEREGISTER_CLIENT_APPLOGIC = 0x7001;
	public static final String REGISTER_CLIENT = "RegisterClient";
	public static final String DEREGISTER_CLIENT = "DeregisterClient";
	
	public static class UserInfo {
		public int mKey1 = 0;
		public int mKey2 = 0;
		public Messenger mMessenger;
		public String mName = null;
		public boolean isSendInitBuf = true;
	}
	//Register
	public static Message getRegisterMessage(int cmdID,int subCmdID,String name,Messenger replyTo) {
		// arg1 and arg2 carry cmdID and subCmdID, the name travels in the data bundle under
		// REGISTER_CLIENT, and replyTo identifies the client.
		Message msg = Message.obtain(null, MSG_REGISTER_CLIENT, cmdID, subCmdID);
		msg.replyTo = replyTo;
		Bundle bundle = new Bundle();
		bundle.putString(StubThread.REGISTER_CLIENT, name);
		msg.setData(bundle);
		return msg;
	}
	//Deregister
	public static Message getDeregisterMessage(int cmdID,int subCmdID,String name,Messenger replyTo) {
		Message msg = Message.obtain(null, MSG_DEREGISTER_CLIENT, cmdID, subCmdID);
		msg.replyTo = replyTo;
		Bundle bundle = new Bundle();
		// Stored under a different key from registration, and deregisterClient reads it from
		// DEREGISTER_CLIENT.
		bundle.putString(StubThread.DEREGISTER_CLIENT, name);
		msg.setData(bundle);
		return msg;
	}
	
	public StubThread(String name) {
		super(name);
		Log.i(TAG, "StubThread:");
	}
	public StubThread(String name, int priority) {
        super(name, priority);
        Log.i(TAG, "StubThread:");
    }
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REGISTER_CLIENT:
	        Log.i(TAG, "handleMessage:register client");
			registerClient(msg);
			break;
		case MSG_DEREGISTER_CLIENT:
	        Log.i(TAG, "handleMessage:unregister client");
			deregisterClient(msg);
			break;
		case MSG_2_SERVICE_TEST:
		{
	        Log.i(TAG, "handleMessage client data: " + msg.arg1);
	        synchronized (mClientsLock) {
	        Iterator<UserInfo> iter = mClients.iterator();
	        int value = msg.arg1;
			// Keys are not used to filter, so every registered client receives arg1 in its own
			// arg1, with arg2 set to 0.
			while (iter.hasNext()) {
				StubThread.UserInfo userInfo = iter.next();
				try {
					userInfo.mMessenger.send(
							Message.obtain(null,MSG_2_CLIENT_TEST, value, 0));
				} catch (RemoteException e) {
					// A client whose messenger throws, for example because its process has died,
					// is dropped during the fan-out.
					iter.remove();
				}
			}
	        }
			break;
		}
		default:
			break;
		}
	}
	public void registerClient(Message msg) {
		Log.i(TAG, "++registerClient: ");
		int duplicates = 0;
		synchronized (mClientsLock) {
			// Without a reply messenger the client could never be reached, so the request is
			// logged and dropped.
			if (msg.replyTo == null) {
				Log.e(TAG, "--registerClient: key1: "+ msg.arg1 + " Key2: " + msg.arg2
						+ " " + msg.getData().getString(StubThread.REGISTER_CLIENT)
						+ " error!");
				return;
			}
			UserInfo tmp = new UserInfo();
			tmp.mKey1 = msg.arg1;
			tmp.mKey2 = msg.arg2;
			tmp.mMessenger = msg.replyTo;
			Bundle bundle = msg.getData();
			// String.valueOf turns a missing name into the string "null" rather than a null
			// reference.
			tmp.mName = String.valueOf(bundle.getString(StubThread.REGISTER_CLIENT));
			// Duplicates match on both keys and the messenger but not the name: after (5, 1, "a"),
			// a later (5, 1, "b") from the same messenger is not added.
			for (UserInfo userInfo : mClients) {
				if (userInfo.mKey1 == tmp.mKey1 
						&& userInfo.mKey2 == tmp.mKey2
						&& userInfo.mMessenger != null 
						&& userInfo.mMessenger.equals(tmp.mMessenger)) {
					duplicates++;
					break;
				}
			}
			if (duplicates <= 0) {
				mClients.add(tmp);
			    Log.i(TAG, "--registerClient: key1: "+ tmp.mKey1 + " Key2: " + tmp.mKey2
				+ " " + tmp.mName + " registered successfully");
			} else {
				Log.i(TAG, "--registerClient: key1: "+ tmp.mKey1 + " Key2: " + tmp.mKey2
						+ " " + tmp.mName + " had been registered");
			}
		}
	}
	public void deregisterClient(Message msg) {
		synchronized (mClientsLock) {
			int i = 0;
			Bundle bundle = msg.getData();
			String name = String.valueOf(bundle.getString(StubThread.DEREGISTER_CLIENT));
			Log.i(TAG, "++deregisterClient: " + msg.arg1 + " " + msg.arg2 + " " + name);
			Iterator<UserInfo> iter = mClients.iterator();
			while (iter.hasNext()) {
				StubThread.UserInfo userInfo = iter.next();
				// Here the name must match too, so in the example above a deregister sent with "b"
				// removes nothing and "a" stays.
				if (userInfo.mKey1 == msg.arg1 
						&& userInfo.mKey2 == msg.arg2 
						&& userInfo.mMessenger.equals(msg.replyTo) 
						&& userInfo.mName.equals(name)) {
					iter.remove();
				    Log.i(TAG, "deregisterClient: " + userInfo.mKey1 + " " + userInfo.mKey2 + " " + userInfo.mName);
					// Counts removals; because registerClient refuses duplicates on keys and
					// messenger, at most one entry matches.
					i++;
				}
			}	
			assert i == 1;
			if (i <= 0) {
				Log.w(TAG, "--deregisterClient: failed, no client");	
			} else {
				Log.i(TAG, "--deregisterClient: OK");	
			}
		}
	}
	
	@Override
	public boolean quit() {
		Log.i(TAG, "++quit");
		// Clients are dropped silently before the looper quits. No notice is sent to them. The lock
		// keeps registrations, deregistrations and fan-outs still being handled on this thread out
		// of the loop.
		synchronized (mClientsLock) {
			Iterator<UserInfo> iter = mClients.iterator();
			while (iter.hasNext()) {
				StubThread.UserInfo userInfo = iter.next();
				Log.i(TAG, "quit: " + userInfo.mKey1 + " " + userInfo.mKey2 + " " + userInfo.mName);
				iter.remove();
			}
		}
		Log.i(TAG, "--quit");
		// Returns the HandlerThread result, which is false if the looper was never prepared.
		return super.quit();
	}
}
