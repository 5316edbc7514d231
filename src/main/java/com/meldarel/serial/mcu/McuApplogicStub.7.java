package com.meldarel.serial.mcu;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Starts source activities by index into PackName_ClassName, reads storage states, sets the system
 * time and zone, and sends the current date and time as a frame through mSelfHandler.
 */
public class McuApplogicStub extends McuTransctionStub {
	final Context mContext;
	private StorageManager mStorageManager;
	private final SerialProtocol mProtocolParserL1;
	Handler mSelfHandler;
	
	// Package and activity class per source index
	public static final String[][] PackName_ClassName=
    	   {
	       {"com.meldarel.clock","com.meldarel.clock.ClockActivity"},
	       {"com.meldarel.media","com.meldarel.media.MediaActivity"},
	       {"com.meldarel.media","com.meldarel.media.MediaActivity"},
	        {"com.meldarel.media","com.meldarel.media.MediaActivity"},
	        {"dvr","dvr"},
	        {"aux","aux"},
	        {"com.meldarel.media","com.meldarel.media.MediaActivity"},
	        {"com.baidu.carlifevehicle","com.baidu.carlifevehicle.CarlifeActivity"},
	        {"com.zhonghong.ipod","com.zhonghong.ipod.MainActivity"},
	        {"com.digitaltv","com.digitaltv.MainActivity"},
	        {"com.zhonghong.video","com.zhonghong.video.VideoLauncher"},
	        {"com.android.launcher","com.android.launcher2.Launcher"},
	        {"com.autonavi.amapauto","com.autonavi.auto.MainMapActivity"},
	        {"com.meldarel.carsets","com.meldarel.carsets.CarsetMainActivity"},
	        {"com.meldarel.calendar","com.meldarel.calendar.CalendarActivity"},
	        {"com.meldarel.background","com.meldarel.background.AutolinkBgActivity"},
	        {"com.meldarel.bt","com.meldarel.bt.view.impl.main.BTPhoneActivity"},
	        {"com.meldarel.bt","com.meldarel.bt.activitydialog.ShowTipsActivity"},
	        {"com.autonavi.amapauto","com.autonavi.amapauto.MainMapActivity"}
      };
	

	//启动高德地图
	public void LaunchGPSActivity(Context ctx)
	{
		Log.i("McuApplogicStub", "LaunchGPSActivity");
		// Entries 12 and 18 share the package but name different classes; this method uses entry
		// 12.
		ComponentName gpsactivity = new ComponentName(PackName_ClassName[12][0],PackName_ClassName[12][1]);
		Intent gpsIntent = new Intent("android.intent.action.MAIN",null); 
		gpsIntent.setComponent(gpsactivity);
		gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Intent intents[] = {gpsIntent}; 
		try {
			ctx.startActivities(intents);
		} catch (Exception e) {}
	}
	
	
	public void LaunchPoweroffStubActivity(Context ctx,int currentSource,int lastcurrentsource)
	{	
		Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() bb");
		// currentSource and lastcurrentsource index PackName_ClassName and must be 0..18. Startup
		// failures here are not caught and propagate to the caller.
		ComponentName currentactivity = new ComponentName(PackName_ClassName[currentSource][0],PackName_ClassName[currentSource][1]);
		Intent currentiIntent = new Intent("android.intent.action.MAIN"); 
		currentiIntent.setComponent(currentactivity);
		currentiIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);		
		
		
		ComponentName lastcurrentactivity = new ComponentName(PackName_ClassName[lastcurrentsource][0],PackName_ClassName[lastcurrentsource][1]);
		Intent lastcurrentIntent = new Intent("android.intent.action.MAIN"); 
		lastcurrentIntent.setComponent(lastcurrentactivity);
		lastcurrentIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);
		
		// 2: USB, 3: SD
		if((lastcurrentsource==2)||(lastcurrentsource==3))
		{
			// Only sources 2 and 3 get a "name" extra, which tells the shared media activity
			// whether to open USB or SD audio.
			Bundle bundle = new Bundle();
			if( lastcurrentsource==2 )
			{
				Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() cc");
				bundle.putString("name", "usb_audio");
			}
			else if( lastcurrentsource==3 )
			{
				Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() dd");
				bundle.putString("name", "sd_audio");
			}
			lastcurrentIntent.putExtras(bundle);
		}
		
		// startActivities puts the last intent on top, so the current source is shown with the
		// last source beneath it in the back stack. Swapping the order would bring the old source
		// to the front.
		Intent intents[] = {lastcurrentIntent,currentiIntent}; 
		ctx.startActivities(intents);
	}
	/**
	 * Single-activity form of the power-off launch. Errors from startActivity are swallowed.
	 */
	public void LaunchPoweroffStubActivityEx(Context ctx,int currentSource)
	{	
		Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() bb EX");
		ComponentName currentactivity = new ComponentName(PackName_ClassName[currentSource][0],PackName_ClassName[currentSource][1]);
		Intent currentiIntent = new Intent("android.intent.action.MAIN"); 
		currentiIntent.setComponent(currentactivity);		
		currentiIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);	
		try {
			// Startup failures are swallowed, so a missing activity does nothing.
			ctx.startActivity(currentiIntent);
		} catch (Exception e) {}
	}

	/**u盘是否mount*/
	public boolean usbMounted() {
		// Any state other than "mounted" returns false. The else-if only restates the default.
		String usbMountState = mStorageManager.getStorageState("udisk");
		boolean busb1 = false;
		if (usbMountState.equals("mounted")) {
			busb1 = true;
		} else if (usbMountState.equals("unmounted")) {
			busb1 = false;
		}
		Log.i("abc", "udisk_mounted = " + busb1);
		return busb1;
	}

	/**u盘是否插入*/
	public boolean usbInserted() {
		// Returns true for "connected" or "mounted"; every other state returns false.
		String usbInsertState = mStorageManager.getStorageState("udisk");
		boolean busb1 = false;
		if (usbInsertState.equals("connected")
				|| usbInsertState.equals("mounted")) {
			busb1 = true;
		} else if (usbInsertState.equals("disconnected")
				|| usbInsertState.equals("unmounted")) {
			busb1 = false;
		}
		Log.i("abc", "inserted_usb = " + busb1);
		return busb1;
	}
	/**外置u盘是否插入*/
	public boolean extusbInserted() {
		String usbInsertState = mStorageManager.getStorageState("extudisk");
		boolean busb1 = false;
		if (usbInsertState.equals("connected")
				|| usbInsertState.equals("mounted")) {
			busb1 = true;
		} else if (usbInsertState.equals("disconnected")
				|| usbInsertState.equals("unmounted")) {
			busb1 = false;
		}
		Log.i("abc", "extusbInserted_usb = " + busb1);
		return busb1;
	}

	/**sd卡是否mount*/
	public boolean sdcardMounted() {
		String sdMountState = mStorageManager.getStorageState("sdcard");
		boolean bsb1 = false;
		if (sdMountState.equals("mounted")) {
			bsb1 = true;
		} else if (sdMountState.equals("unmounted")) {
			bsb1 = false;
		}
		Log.i("abc", "sdcard_mounted = " + bsb1);
		return bsb1;
	}

	/**sd卡是否插入*/
	public boolean sdcardInserted() {
		String sdInsertState = mStorageManager.getStorageState("sdcard");
		boolean bsb1 = false;
		// Unlike usbInserted, only "connected" counts here, so a card in the "mounted" state
		// returns false.
		if (sdInsertState.equals("connected")) {
			bsb1 = true;
		} else if (sdInsertState.equals("disconnected")) {
			bsb1 = false;
		}
		Log.i("abc", "inserted_sdcard = " + bsb1);
		return bsb1;
	}
	
	/**
	 * Returns true for "mounted" or "connected", which is the same result as usbInserted for
	 * "udisk".
	 */
	public boolean usbIsMounted() {
		String usbMountState = mStorageManager.getStorageState("udisk");
		boolean busbMount = false;
		if (usbMountState.equals("mounted")) {
			busbMount = true;
		} else if (usbMountState.equals("unmounted")) {
			busbMount = false;
		}
		boolean busbInsert = false;
		if (usbMountState.equals("connected")) {
			busbInsert = true;
		} else if (usbMountState.equals("disconnected")) {
			busbInsert = false;
		}

		boolean isMount = false;
		if (busbMount || busbInsert) {
			isMount = true;
		} else {
			isMount = false;
		}
		Log.i("McuApplogicStub", "  usbIsMounted() = " + isMount);
		return isMount;
	}
	
	public boolean extusbIsMounted() {
		String usbMountState = mStorageManager.getStorageState("extudisk");
		boolean busbMount = false;
		if (usbMountState.equals("mounted")) {
			busbMount = true;
		} else if (usbMountState.equals("unmounted")) {
			busbMount = false;
		}
		boolean busbInsert = false;
		if (usbMountState.equals("connected")) {
			busbInsert = true;
		} else if (usbMountState.equals("disconnected")) {
			busbInsert = false;
		}

		boolean isMount = false;
		if (busbMount || busbInsert) {
			isMount = true;
		} else {
			isMount = false;
		}
		Log.i("McuApplogicStub", "  extusbIsMounted() = " + isMount);
		return isMount;
	}
	
	/**
	 * Returns true for "mounted" or "connected". This differs from sdcardInserted, which accepts
	 * only "connected".
	 */
	public boolean sdIsMounted() {
		String sdMountState = mStorageManager.getStorageState("sdcard");
		boolean bsbMount = false;
		if (sdMountState.equals("mounted")) {
			bsbMount = true;
		} else if (sdMountState.equals("unmounted")) {
			bsbMount = false;
		}
		boolean bsbInsert = false;
		if (sdMountState.equals("connected")) {
			bsbInsert = true;
		} else if (sdMountState.equals("disconnected")) {
			bsbInsert = false;
		}

		boolean isMount = false;
		if (bsbMount || bsbInsert) {
			isMount = true;
		} else {
			isMount = false;
		}

		
		Log.i("McuApplogicStub", "   sdIsMounted() =" + isMount);
		return isMount;
	}
	
	public void LaunchSource(Context ctx,int currentSource)
	{
		Log.i("McuApplogicStub", "LaunchSource  currentSource = " + currentSource);	
		ComponentName currentactivity = new ComponentName(PackName_ClassName[currentSource][0],PackName_ClassName[currentSource][1]);
		Intent currentSourceIntent = new Intent("android.intent.action.MAIN"); 
		currentSourceIntent.setComponent(currentactivity);		
		// The same flags are used for every source; only sources 2, 3 and 6 also get an extra.
		currentSourceIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);
		// 2: USB, 3: SD, 6: BT music
		if((currentSource==2)||(currentSource==3)||(currentSource==6))
		{
			Bundle bundle = new Bundle();
			if( currentSource==2 )
			{
				Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_USB");
				bundle.putString("name", "usb_audio");
			}
			else if( currentSource==3 )
			{
				Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_SD");
				bundle.putString("name", "sd_audio");
			}
			else if( currentSource==6 )
			{
				Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_BTMUSIC");
				bundle.putString("name", "btmusic_init");
			}
			currentSourceIntent.putExtras(bundle);
		}
		try {
			// The activity is started through mContext, so the ctx argument has no effect in this
			// method.
			mContext.startActivity(currentSourceIntent);
		} catch (Exception e) {}
	}
	
	public void LaunchMediaSource(Context ctx,int currentSource,String data)
	{
		Log.i("McuApplogicStub", "LaunchMediaSource  currentSource = " + currentSource);	
		ComponentName currentactivity = new ComponentName(PackName_ClassName[currentSource][0],PackName_ClassName[currentSource][1]);		
		Intent currentSourceIntent = new Intent("android.intent.action.MAIN"); 

		currentSourceIntent.setComponent(currentactivity);		
		currentSourceIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);
		// 1: radio, 2: USB, 3: SD, 6: BT music
		if((currentSource==2)||(currentSource==3)||(currentSource==6)||(currentSource==1))
		{
			Bundle bundle = new Bundle();
			if( currentSource==2 )
			{
				Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_USB");
				bundle.putString("name", data);
			}
			else if( currentSource==3 )
			{
				Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_SD");
				bundle.putString("name", data);
			}
			else if( currentSource==6 )
			{
				Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_BTMUSIC");
				bundle.putString("name", data);
			}
			else if(currentSource==1 )
			{
				Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_RADIO");
				bundle.putString("name", data);
			}

			currentSourceIntent.putExtras(bundle);
		}
		try {
			// The activity is started through mContext; ctx is not used.
			mContext.startActivity(currentSourceIntent);
		} catch (Exception e) {}
	}
	
	public void LaunchSyncActivity(Context ctx,int currentSource)
	{
		Log.i("McuApplogicStub", "McuApplogicStub LaunchSyncActivity()");
		ComponentName currentactivity = new ComponentName(PackName_ClassName[currentSource][0],PackName_ClassName[currentSource][1]);
		Intent currentiIntent = new Intent("android.intent.action.MAIN"); 
		currentiIntent.setComponent(currentactivity);
		currentiIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
		try {
			ctx.startActivity(currentiIntent);
		} catch (Exception e) {}
	}
	

	
	public void LaunchMainMenuActivity(Context ctx)
	{
		// Entry 11 is the launcher.
		ComponentName lastcurrentactivity = new ComponentName(PackName_ClassName[11][0],PackName_ClassName[11][1]);
		Intent lastcurrentIntent = new Intent("android.intent.action.MAIN"); 
		lastcurrentIntent.setComponent(lastcurrentactivity);
		lastcurrentIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);	
		Intent intents[] = {lastcurrentIntent}; 
		try {
			ctx.startActivities(intents);
		} catch (Exception e) {}
	}
	
	
	public void LaunchRadioActivity(Context ctx)
	{
		// Entry 1 is the media activity, shared with entries 2, 3 and 6. It is launched here
		// without a "name" extra.
		ComponentName lastcurrentactivity = new ComponentName(PackName_ClassName[1][0],PackName_ClassName[1][1]);
		Intent lastcurrentIntent = new Intent("android.intent.action.MAIN"); 
		lastcurrentIntent.setComponent(lastcurrentactivity);
		lastcurrentIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);	
		Intent intents[] = {lastcurrentIntent}; 
		try {
			ctx.startActivities(intents);
		} catch (Exception e) {}
	}

	/**
	 * Startup failures are logged and ignored.
	 */
	public void startActivityExt(Context context, String packagename, String classname) {
		ComponentName activityother = new ComponentName(packagename, classname);
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setComponent(activityother);
		intent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);
		
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.i("Test data roaming", "app not install!");
		}

	}
	
	public void startActivityMode(Context context, String packagename, String classname,String mode) {
		Log.i("McuApplogicStub", "startActivityMode");
		ComponentName activityother = new ComponentName(packagename, classname);
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setComponent(activityother);
		intent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION	);
		// mode is always sent as the "name" extra.
		Bundle bundle = new Bundle();
		bundle.putString("name", mode);
		intent.putExtras(bundle);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.i("Test data roaming", "app not install!");
		}

	}


	public void exitActivity(Context context,String pkAction,String message) {
		Intent pkIntent = new Intent(pkAction);
		pkIntent.putExtra("state", message);
		pkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.sendBroadcast(pkIntent);
	}
	
	/**
	 * The extra key comes from the caller, unlike exitActivity, which always uses "state".
	 */
	public void exitTFTActivity(Context context,String pkAction,String TftTAG, String message) {
		Intent pkIntent = new Intent(pkAction);
		pkIntent.putExtra(TftTAG, message);
		context.sendBroadcast(pkIntent);
	}
	
	/**
	 * data is sent under the fixed key "data".
	 */
	public void BroadcastApplication(Context context,String action, String data) {
		Log.i("McuApplogicStub", "action = " + action);
		Intent intent = new Intent(action);
		intent.putExtra("data", data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.sendBroadcast(intent);
	}
	
	
	public void SetTimeFormat(int hourFormat){
		Log.i("McuApplogicStub","SetTimeFormat: "+hourFormat);
		try {
			// TIME_12_24 is stored as the decimal text of hourFormat, for example "24".
			Settings.System.putString(mContext.getContentResolver(),Settings.System.TIME_12_24,hourFormat+"");
		} catch (SecurityException e) {
			Log.i("McuApplogicStub", "set time format failed!");
	    }
		// ACTION_TIME_CHANGED is broadcast even when the settings write above failed.
		Intent timeChanged = new Intent(Intent.ACTION_TIME_CHANGED);
		mContext.sendBroadcast(timeChanged);
	}
	
	private void setZoneTime(){
    	String mCurrentZone = TimeZone.getDefault().getID();
	    try {
	    	AlarmManager timeZone = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	    	// A SecurityException is only logged, and setDateTime continues with whatever zone is
	    	// in effect.
	    	timeZone.setTimeZone("Asia/Shanghai");
	    } catch (SecurityException se) {
	      Log.i("McuApplogicStub", "setZoneTime failed!");
	    }
	
	    String newZone = TimeZone.getDefault().getID();
	    
	    // Logs the zone before and after the change so the effect can be compared.
	    Log.i("McuApplogicStub", "McuApplogicStub setZoneTime mCurrentZone : " + mCurrentZone + ";newZone: " + newZone);
  }
  
	private void setDateTime(int mYear,int mMonth,int mDay,int mHour,int mMinute,int mSecond){
		
	    // The zone is set before the Calendar is built, because getInstance reads the default zone
	    // to interpret the fields.
	    setZoneTime();
	    
	    // getInstance starts from the current time, so the millisecond field keeps its current
	    // value. Only the fields set below are replaced.
	    Calendar calendar = Calendar.getInstance();

	    calendar.set(Calendar.YEAR, mYear);
	    
	    // Calendar.MONTH is zero-based, so mMonth must be 0..11 (March is 2). The default lenient
	    // Calendar rolls 12 over into January of the next year.
	    calendar.set(Calendar.MONTH, mMonth);
	    
	    calendar.set(Calendar.DAY_OF_MONTH, mDay);
	    
	    calendar.set(Calendar.HOUR_OF_DAY, mHour);
	    
	    calendar.set(Calendar.MINUTE, mMinute);
	    
	    calendar.set(Calendar.SECOND, mSecond);
	    
	    long time = calendar.getTimeInMillis();
	    
	    Log.i("McuApplogicStub", "setDateTime time:" + time);
	    
	    // only set times that fit into 32-bit seconds
	    if(time/1000<Integer.MAX_VALUE){		
	    	SystemClock.setCurrentTimeMillis(time);
	    	Log.i("McuApplogicStub", "setDateTime successed");
	    }
	    
	    Log.i("McuApplogicStub"," McuApplogicStub  setDateTime ");
  }
	private void SendDateTime(){
		Time mCalendar = new Time(); 
		mCalendar.setToNow();
		int year = mCalendar.year;
		int month = mCalendar.month;
		int day = mCalendar.monthDay;
		int hour = mCalendar.hour;
		int minute = mCalendar.minute;
		int second = mCalendar.second;
		// Time.month is zero-based; the frame carries 1..12, so March goes out as 3.
		month=month+1;
		// Frame layout: byte 0 is 0x8D, bytes 1-2 are the year high byte then low byte, then
		// month, day, hour, minute and second, one byte each. For example, year 2000 becomes 0x07,
		// 0xD0.
		byte[] datas=new byte[8];
		datas[0]=(byte)(0x8D);
		datas[1]=(byte)((year & 0xFF00)>>8);
		datas[2]=(byte)(year & 0xFF);
		datas[3]=(byte)(month & 0xFF);
		datas[4]=(byte)(day & 0xFF);
		datas[5]=(byte)(hour & 0xFF);
		datas[6]=(byte)(minute & 0xFF);
		datas[7]=(byte)(second & 0xFF);
    	// The frame is queued on mSelfHandler, so it is sent on that handler's thread, not the
    	// caller's.
    	Message msg = McuTransctionStub.getTxMessage(160, 160, datas,mProtocolParserL1);
    	mSelfHandler.sendMessage(msg);
	}

}
