/*
 * Announces illumination changes to other Android components by broadcasting the dimmer action
 * with a status extra of DIMMER_ON or DIMMER_OFF; each call sends one broadcast.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.Context;
import android.content.Intent;

public class HeadlightBroadcast {
	
	private Context mContext;
	private static final String ILL_ACTION = "android.intent.action.DIMMER";
	private static final String ILL_STATUS = "status";
	private static final int DIMMER_ON  = 121;
	private static final int DIMMER_OFF = 122;
	
	public HeadlightBroadcast(Context context){
		mContext = context;
	}
	
	public void broadcastOnILLAction(){
		Intent mIntent = new Intent(ILL_ACTION);
		mIntent.putExtra(ILL_STATUS, DIMMER_ON);
		// Without a context the intent is built but never sent, and no error is reported.
		if(mContext != null){
			mContext.sendBroadcast(mIntent);
		}
	}
	
	public void broadcastOffILLAction(){
		Intent mIntent = new Intent(ILL_ACTION);
		mIntent.putExtra(ILL_STATUS, DIMMER_OFF);
		if(mContext != null){
			mContext.sendBroadcast(mIntent);
		}
	}

}
