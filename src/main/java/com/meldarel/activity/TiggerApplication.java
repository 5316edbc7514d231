package com.meldarel.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meldarel.globaldata.GlobalDataService;
import com.meldarel.serial.mcu.McuService;

public class TiggerApplication extends Application{
	public static String TAG="TiggerApplication";
	@Override
	public void onCreate() {
		Log.i(TAG, "++onCreate");
		Context mContext=getApplicationContext();	
		Intent mIntent= new Intent(mContext,McuService.class);
		mContext.startService(mIntent);
		
		mIntent= new Intent(mContext,GlobalDataService.class);
		mContext.startService(mIntent);
		
		Log.i(TAG, "--onCreate");
	}

}
