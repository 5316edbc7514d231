/*
 * Watches MCU replies for repeated upgrade requests and starts the upgrade activity without user
 * action, and turns a recovery broadcast into a message for the owning stub. The stub builds it in
 * start, which registers the broadcast receiver. The stub then passes it every outgoing message
 * through startMcuUpgradeFromMcuAnswer, asks it for the recovery packet through
 * getMsgNotifyRecovery, and calls deregistBroadCast in quit. All flags live in this instance, so
 * state resets only when a new one is made.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;

public class McuUpgradeAutoMode {

	private final String TAG = "McuUpgradeAutoMode";
	private static final String NOT_AUTOMODE_ACTION = "com.meldarel.upgrade.UpgradeActivity";
	private static final String ENTER_RECOVERY_ACTION = "com.meldarel.request.notify.recovery";
	private AutoModeBroadCastReceiver mAutoModeBroadCastReceiver = null;
	private Context mContext;
	/**
	 * Cleared by the NOT_AUTOMODE_ACTION broadcast; nothing in this class sets it back to true.
	 */
	private boolean mAutoMode = true;
	/**
	 * Counts qualifying answers. Together with mstartMcuupgradeAct it limits the activity launch
	 * to at most once per instance.
	 */
	private int mrequestCount = 0;
	private boolean mstartMcuupgradeAct = false;
	private McuUpgradeProtocol mMcuUpgradeProtocol = null;
	static final int MSG_ENTER_RECOVERY = 511;
	private Messenger mMcuUpgradeMessenger = null;

	public McuUpgradeAutoMode(Context context, Messenger messenger){
		if(mMcuUpgradeProtocol == null){
			mMcuUpgradeProtocol = new McuUpgradeProtocol();
			mContext = context;
			mMcuUpgradeMessenger = messenger;
		}
		// Registration is skipped when the context is null.
		registBroadCast();
	}

	private void registBroadCast(){
		mAutoModeBroadCastReceiver = new AutoModeBroadCastReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction(NOT_AUTOMODE_ACTION);
		filter.addAction(ENTER_RECOVERY_ACTION);
		if(mContext != null){
			mContext.registerReceiver(mAutoModeBroadCastReceiver, filter);
		}
	}

	protected void deregistBroadCast(){
		mContext.unregisterReceiver(mAutoModeBroadCastReceiver);
		// Once the protocol is null, startMcuUpgradeFromMcuAnswer only logs its warning.
		mMcuUpgradeProtocol = null;
	}

	public void startMcuUpgradeFromMcuAnswer(Message msg){
		byte[] packet = SerialPortStub.getRxPacket(msg);
		
		// A packet counts only if it has at least 10 bytes and byte 5 equals mMcuUpgradeKey1;
		// anything else just logs a warning.
		if(mMcuUpgradeProtocol != null && packet != null && packet.length>=10 && packet[5] == McuProtocol.mMcuUpgradeKey1){
			int request = mMcuUpgradeProtocol.parsePacketMcuUpgradeAnswer(packet);
			// Needs three answers of 0x01 while auto mode is on. The first two only raise the
			// count, and the third sets the flag and starts the activity, so later answers do
			// nothing.
			if(request == 0x01 && !mstartMcuupgradeAct &&mAutoMode){
				mrequestCount++;
				if(mrequestCount>=3){
					mstartMcuupgradeAct = true;
					startActivityExt(mContext, "com.meldarel.upgrade", "com.meldarel.upgrade.mcu.McuUpgradeActivity");
				}
			}
		}else{
			Log.w(TAG, "mMcuUpgradeProtocol = null ||  packet == null || packet.length < 10");
		}
	}
	
	private void startActivityExt(Context context,String packageName,String className){
		ComponentName activityother = new ComponentName(packageName, className); 
		Intent intent = new Intent(Intent.ACTION_MAIN);  
		intent.setComponent(activityother);  
		// NEW_TASK is needed because the context need not be an Activity. A missing component
		// throws, and that exception is caught and only logged.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("mcuupgrade","start");
		try{
			context.startActivity(intent);
		}catch(Exception e){
			Log.d(TAG, "McuUpgradeActivity not install!");
		}
	}

	private class AutoModeBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if(NOT_AUTOMODE_ACTION.equals(action)){
				mAutoMode = false;
			}else if(ENTER_RECOVERY_ACTION.equals(action)){
				// Without a messenger the recovery broadcast is ignored. Otherwise the stub
				// receives MSG_ENTER_RECOVERY and starts the repeated notification sends.
				if(mMcuUpgradeMessenger == null){
					return;
				}
				Message msg = Message.obtain();
				msg.what = MSG_ENTER_RECOVERY;
				try {
					mMcuUpgradeMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}


	public Message getMsgNotifyRecovery(){
		byte[] buffer = new byte[1];
		buffer[0] = McuUpgradeProtocol.CMD_A2M_NOTIFY_RECOVERY;
		Bundle bundle = new Bundle();
		// Framed with mMcuUpgradeKey1 in the same "SPTxData" and MSG_SERIAL_TX shape the managers
		// use. A new Message is built on every call, so each of the stub's ten sends gets its own.
		bundle.putByteArray("SPTxData", mMcuUpgradeProtocol.getPacket(McuProtocol.mMcuUpgradeKey1, 0, buffer));
		Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
		msg.setData(bundle);
		return msg;
	}
}
