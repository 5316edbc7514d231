/*
 * When the application process is created, starts the MCU service and then the global data
 * service, so both run independently of any later binding.
 */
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
		Context context=getApplicationContext();	
		Intent intent= new Intent(context,McuService.class);
		context.startService(intent);
		
		intent= new Intent(context,GlobalDataService.class);
		context.startService(intent);
		
		Log.i(TAG, "--onCreate");
	}

}
