/*
 * Service-side stub that fans received serial packets out to registered auto-test clients.
 * handleMessage passes each MSG_SERIAL_RX message to onSendMsg2Clients and hands everything else
 * to the base stub. Access to the client list is guarded by mClientsLock, which is shared with the
 * base class.
 */
package com.meldarel.serial.mcu.manager.autotest;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class AutoTestStub extends McuTransctionStub {

    private Context mcontext = null; 

	public AutoTestStub(Context context, Messenger clientMessenger) {
		super(AutoTestStub.class.getName(), context, clientMessenger, 
                192, 192);
		this.mcontext = context;
	}

	// 定制优先级
	public AutoTestStub(int priority, Context context, Messenger clientMessenger) {
		super(AutoTestStub.class.getName(), priority, context, clientMessenger,
                192, 192);
		this.mcontext = context;
	}
	
	public void start() {
		super.start();
	}
	
	protected boolean onSendMsg2Clients(Message msg) {
		synchronized(mClientsLock) {
			StubThread.UserInfo userInfo = null;
			Iterator<StubThread.UserInfo> iter = mClients.iterator();
    		while (iter.hasNext()) {
    			userInfo = iter.next();
    			try {
					// Only clients registered under the auto-test key receive data, and each gets
					// its own copy made by Message.obtain(msg) rather than the shared original.
					if (userInfo.mKey1 == McuProtocol.mMcuAutoTestKey1) {
						Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
	    				userInfo.mMessenger.send(Message.obtain(msg));
	    			}
				} catch (Exception e) {
					// The client is dead. Remove it from the list;
					iter.remove();
					e.printStackTrace();
				}
			}
		}
		
        // Always false, however many clients were reached.
        return false;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case SerialPortStub.MSG_SERIAL_RX:
			onSendMsg2Clients(msg);
			break;
		default:
			super.handleMessage(msg);
		break;
		}
	}
}
