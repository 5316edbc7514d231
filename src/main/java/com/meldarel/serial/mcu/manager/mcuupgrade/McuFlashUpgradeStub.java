/*
 * Service-side stub for the flash-upgrade key. Every message bound for clients goes to the clients
 * registered under that key and is then shown to a McuUpgradeAutoMode, which watches MCU answers
 * and listens for broadcasts. The helper exists only between start and quit. Its recovery requests
 * come back to this stub as MSG_ENTER_RECOVERY, which handleMessage answers with a burst of serial
 * sends.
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

public class McuFlashUpgradeStub extends McuTransctionStub {
	private Context mcontext=null;
	private McuUpgradeAutoMode mMcuUpgradeAutoMode = null;
	public McuFlashUpgradeStub(Context context,
			Messenger  serialPortStubMessenger)
	{
		super(McuFlashUpgradeStub.class.getName(), context, serialPortStubMessenger,
			  McuProtocol.mMcuFlashUpgradeKey1, 
			  McuProtocol.mMcuFlashUpgradeKey1);
		mcontext = context ;
	}

	public McuFlashUpgradeStub(int priority, Context context,
			Messenger  serialPortStubMessenger) 
	{
		super(McuFlashUpgradeStub.class.getName(), priority, context, serialPortStubMessenger,
				McuProtocol.mMcuFlashUpgradeKey1, 
				McuProtocol.mMcuFlashUpgradeKey1);
		mcontext = context;
	}
	@Override
	public void start(){
		super.start();
		// The helper gets the stub's own messenger, so a recovery broadcast it catches comes back
		// into handleMessage below.
		mMcuUpgradeAutoMode = new McuUpgradeAutoMode(mcontext, super.getMessenger());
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
		boolean waiting = false;
		synchronized(mClientsLock){
			StubThread.UserInfo userInfo = null;
			// Each matching client gets its own copy through Message.obtain(msg). A client whose
			// send throws is removed through the iterator while mClientsLock is held.
			for(Iterator<StubThread.UserInfo> iter = mClients.iterator(); iter.hasNext(); ) { 
				userInfo = iter.next();
				try {		
					if (userInfo.mKey1 == McuProtocol.mMcuFlashUpgradeKey1) {
						Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
						userInfo.mMessenger.send(Message.obtain(msg));
					}
				} 
				catch (Exception e) {
					iter.remove();
					e.printStackTrace();
				}			
			}
			
			// The auto-mode check sees every outgoing message, still under the lock, whether or
			// not any client matched; the method always returns false.
			if(mMcuUpgradeAutoMode != null){
				mMcuUpgradeAutoMode.startMcuUpgradeFromMcuAnswer(msg);
			}
			
		}

		return waiting;
	}

	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
			case McuUpgradeAutoMode.MSG_ENTER_RECOVERY:
				if(mMcuUpgradeAutoMode != null){
					new Thread(){
						// Sends the recovery notification ten times, sleeping 5 ms after each
						// send, on a separate thread so handleMessage returns at once.
						int count = 10;
						@Override
						public void run() {
							while(count>0){
								count--;
								sendMsg2SerialPortStub(mMcuUpgradeAutoMode.getMsgNotifyRecovery());
								try {
									sleep(5);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
		}	
	}
}
