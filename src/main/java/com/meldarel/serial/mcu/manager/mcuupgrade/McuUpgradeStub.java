/*
 * Service-side stub for upgrade traffic. Each message from the MCU is copied to every client
 * registered with the upgrade key. The same message is then handed to McuUpgradeAutoMode, which
 * decides the next upgrade step from the MCU's answer. A MSG_ENTER_RECOVERY message starts a
 * background thread that sends the auto mode's recovery notification to the serial port stub ten
 * times. The auto mode object exists only after start, and quit deregisters its broadcast receiver
 * before the parent shuts down.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class McuUpgradeStub extends McuTransctionStub{

	private Context mcontext = null;

	public McuUpgradeStub(Context context,Messenger serviceMessenger) {
		super(McuUpgradeStub.class.getName(),context, serviceMessenger,McuProtocol.mMcuUpgradeKey1,McuProtocol.mMcuUpgradeKey1); 
		mcontext = context;
 	}

	public McuUpgradeStub(int priority,Context context,Messenger serviceMessenger) {
		super(McuUpgradeStub.class.getName(),priority,context,serviceMessenger,McuProtocol.mMcuUpgradeKey1,McuProtocol.mMcuUpgradeKey1); 
		mcontext = context;
	}
	
	/**
	 * Stays null until start runs, so the message paths check it before use.
	 */
	private McuUpgradeAutoMode mMcuUpgradeAutoMode = null;

	@Override
	public void start(){
		super.start();
		mMcuUpgradeAutoMode = new McuUpgradeAutoMode(mcontext,super.getMessenger());	
	}
	@Override
	public boolean quit(){
		// The receiver that start() registered goes with the stub.
		if(mMcuUpgradeAutoMode != null){
			mMcuUpgradeAutoMode.deregistBroadCast();
		}
		return super.quit();
	}
	
	@Override 
	protected boolean onSendMsg2Clients(Message msg) {
		// Message msg is Shared by Clients;Msg::isInUse At the Same Time 
		synchronized (mClientsLock) {
			// Send To Register Client
			StubThread.UserInfo user = null ;
			// The iteration happens under mClientsLock so registration changes cannot alter
			// mClients mid-loop. Removal goes through the iterator for the same reason.
			Iterator<StubThread.UserInfo> iter = mClients.iterator();
			while (iter.hasNext()) {
				user = iter.next();
				try {
					if(user.mKey1 == McuProtocol.mMcuUpgradeKey1){ 
						Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
						// Each client gets its own copy from Message.obtain(msg), so one send does
						// not consume the message the other clients and the auto mode still read.
						user.mMessenger.send(Message.obtain(msg));
					}
				} catch (Exception e) {
					// A client whose send throws is dropped from the list, so a dead messenger is
					// not tried again on later messages.
					iter.remove();
					e.printStackTrace();
				}
			}
			
			// The auto mode sees every message, whether or not any client matched the upgrade key.
			if(mMcuUpgradeAutoMode != null){
				mMcuUpgradeAutoMode.startMcuUpgradeFromMcuAnswer(msg);
			}
			// Always reports false after delivering.
			return false;
		}
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case McuUpgradeAutoMode.MSG_ENTER_RECOVERY:{
				// Notify the MCU to enter recovery, repeated several times
				if(mMcuUpgradeAutoMode != null){
					// Ten sends with a 5 ms sleep after each take roughly 50 ms. Running them on a
					// new thread lets handleMessage return at once instead of blocking the stub's
					// handler.
					new Thread() {
						int count = 10;
						@Override
						public void run() {
							while (count > 0) {
								count--;
								sendMsg2SerialPortStub(mMcuUpgradeAutoMode.getMsgNotifyRecovery());
								try {
									sleep(5);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} 
						} 
					}.start();
				}
		 	}	break;
			default:
				super.handleMessage(msg);
				break;
		}
	}

}
