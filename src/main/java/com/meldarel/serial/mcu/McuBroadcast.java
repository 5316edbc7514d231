/*
 * Defines broadcast action strings, extra keys and disc state codes, plus static helpers. Each
 * helper builds an Intent for one action, attaches one extra and sends it through the given
 * Context. Most status extras share the key "status", so only the action tells a receiver which
 * value it holds. Extra types differ per helper (byte, int, boolean, String, byte array), and a
 * receiver must read each one with the matching getter.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.content.Intent;

public class McuBroadcast {
	public static final String BACKCAR_ACTION = "com.meldarel.action.key.backcar";
	public static final String BACKCAR_STATUS = "status";
	
	public static final String ILL_ACTION = "com.meldarel.action.key.ill" ;
	public static final String ILL_STATUS = "status";
	
	public static final String ACC_ACTION = "com.meldarel.action.key.acc";
	public static final String ACC_STATUS = "status";
	
	public static final String BRAKE_ACTION = "com.meldarel.action.key.brake";
	public static final String BRAKE_STATUS = "status";
	
	public static final String VOLUMN_ADJUST_ACTION = "com.meldarel.action.key.adjust.volumn";
	public static final String VOLUMN_ADJUST_STATUS = "status";
	
	public static final String VOLUMN_MUTE_ACTION = "com.meldarel.action.key.mute.volumn";
	public static final String VOLUMN_MUTE_STATUS = "status";
	
	public static final String DVD_ACTION_KEY = "com.meldarel.action.key.dvd";
	public static final String DVD_ACTION_MCUDISCSTUB = "com.meldarel.action.dvd.mcudiscstub"; 
    public static final String DVD_ACTION_DVDPLAYER = "com.meldarel.action.dvd.dvdplayer"; 
    public static final String DVD_MSG = "msg"; 
    
    /**
     * Byte codes 0 to 3 for how a disc enters or is ejected. They reuse the same values as the
     * state codes below, so the two sets cannot be told apart by value alone.
     */
    public static final byte eDiscEnterManual = 0;
    public static final byte eDiscEnterAuto = 1;
    public static final byte eDiscEjectByHw = 2;
    public static final byte eDiscEjectBySw = 3;
    
    /**
     * Disc state codes 0 to 6, a separate numbering from the enter/eject codes above.
     */
    public static final byte eDiscEntering     = 0;
    public static final byte eDiscEntered      = 1;
    public static final byte eDiscEjecting     = 2;
    public static final byte eDiscEjected      = 3;
    public static final byte eDiscAtTheDoor    = 4;
    public static final byte eDiscInTheInternal= 5;
    public static final byte eDiscNone         = 6;
    
    public static final String RECENT_APPS_ACTION = "com.meldarel.action.key.recent.apps";
    public static final String RECENT_APPS_MSG = "msg";
    
    public static final String DNJ_APP_ACTION = "com.meldarel.action.autolink.app";
    public static final String APP_RADIO = "RadioMsg";
    
    public static final String RADIO_ONCREATE = "onCreate";
    public static final String RADIO_ONSTART = "onStart";
    public static final String RADIO_ONRESUME = "onResume";
    public static final String RADIO_ONPAUSE = "onPause";
    public static final String RADIO_ONSTOP = "onStop";
    public static final String RADIO_ONDESTROY = "onDestroy";
    
    public static final String BT_ACTION_KEY_ANSWER = "com.meldarel.action.key.bt.answer";
    public static final String BT_ACTION_KEY_DECLINE = "com.meldarel.action.key.bt.decline";
    
	public static final String POWER_ACTION_KEY = "com.meldarel.action.key.power";
    public static final String SLEEP_ACTION_KEY = "com.meldarel.action.key.sleep";
    public static final String QUIET_ACTION_KEY = "com.meldarel.action.key.quiet";
    public static final String AC8317_POWER_STATUS_MSG = "data";
    
    public static final String BACK_LIGHT_ACTION = "com.meldarel.action.key.backlight";
    public static final String BACK_LIGHT_SETTING_ACTION = "com.meldarel.action.setting.backlight2lazy";
    public static final String BACK_LIGHT_MSG = "msg";
    
    /**
     * Unlike most of this class, this action and ACTION_TOUCH_KEY_DATA use names outside the
     * com.meldarel prefix.
     */
    public static final String ACTION_STATUSBAR_SCREENOFF = "com.android.systemui.statusbar.phone.PhoneStatusBar.SCREENOFF";   
    		
    public static final String POWER_ACTION_MCUPOWERSTUB = "com.meldarel.action.mcu.battery";
    public static final String POWER_ACTION_RESET_MCU = "com.meldarel.action.reset.mcu";
    public static final String POWER_EXCEPTION_MSG = "power.exception";
    public static final String POWER_RESET_MCU_MSG = "power.reset.mcu";
    
    public static final String RADIO_ACTION_CHANGE_REGION = "com.meldarel.action.mcu.radio.region";
    public static final String RADIO_MSG = "radio.msg";
    
    public static final String TEST_POWER = "com.meldarel.action.test.power";
    public static final String TEST_POWER_MSG = "msg";
    
    public static final String MCUKEYSTUB_START_ACTIVITY = "com.meldarel.action.mcu.mcukeystub.startactivity";
    
    public static final String ACTION_TOUCH_KEY_DATA = "com.android.view.ViewRootImpl.action.virtualtouchkey";
    public static final String ACTION_TOUCH_KEY_DATA_MSG = "virtualtouchkey";

    public static final String ACTION_KEY_SCREENSHOT = "com.meldarel.action.key.screenshot";
	/**
	 * The status goes out as a byte extra, so a receiver that reads it as an int gets that
	 * getter's default value instead.
	 */
	public static void broadcastBackCarAction(Context context, byte status ) {
		Intent mIntent = new Intent(BACKCAR_ACTION);
		mIntent.putExtra(BACKCAR_STATUS,status);
		context.sendBroadcast(mIntent);
	}
	
	public static void broadcastILLAction(Context context,byte status ) {
		Intent mIntent = new Intent(ILL_ACTION);
		mIntent.putExtra(ILL_STATUS ,status);
		context.sendBroadcast(mIntent);
	}
	public static void broadcastBrakeAction(Context context,byte status) {
		Intent mIntent = new Intent(BRAKE_ACTION) ;
		mIntent.putExtra(BRAKE_STATUS,status) ;
		context.sendBroadcast(mIntent);
	}
	/**
	 * Inverts the value and sends it as an int, not a byte. Any positive status gives 0, and zero
	 * or negative gives 1: e.g. 1 → 0, 0 → 1, and (byte)0x80, which is -128 because bytes are
	 * signed, → 1.
	 */
	public static void broadcastAccAction(Context context, byte status) {
		int tmp = (status > 0) ? 0 : 1;
		Intent mIntent = new Intent(ACC_ACTION);
		mIntent.putExtra(ACC_STATUS,tmp);
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * The caller supplies both the action and the extra key, and the value is a String.
	 */
	public static void broadcastAppStatus(Context context, String action, String msg, String content) {
		Intent mIntent = new Intent(action);
		mIntent.putExtra(msg, content);
		context.sendBroadcast(mIntent); 
	}
	
	public static void broadcastAdjustVolumnAction(Context context, int value) {
		Intent mIntent = new Intent(VOLUMN_ADJUST_ACTION);
		mIntent.putExtra(VOLUMN_ADJUST_STATUS,value);
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * The mute state goes out as a boolean extra.
	 */
	public static void broadcastMuteVolumnAction(Context context, boolean status) {
		Intent mIntent = new Intent(VOLUMN_MUTE_ACTION);
		mIntent.putExtra(VOLUMN_MUTE_STATUS, status);
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * Sends the fixed string "off" under TEST_POWER_MSG on the TEST_POWER action; it reads no
	 * power state.
	 */
	public static void broadcastPowerOff(Context context) {
		Intent mIntent = new Intent(TEST_POWER);
		mIntent.putExtra(TEST_POWER_MSG, "off");
		context.sendBroadcast(mIntent);
	}
	
	/**
	 * Packs byRW then byValue into a two-byte array in that order, e.g. 1 and 50 give {1, 50}, and
	 * sends it under BACK_LIGHT_MSG.
	 */
	public static void broadcastRWBlkLevel(Context context, byte byRW, byte byValue) {
		byte[] datas = new byte[2];
		datas[0] = byRW;
		datas[1] = byValue;
		Intent intent = new Intent(BACK_LIGHT_SETTING_ACTION);
        intent.putExtra(BACK_LIGHT_MSG, datas);
        context.sendBroadcast(intent);
	}
	
	public static void broadcastChangeRadioRegion(Context context, int nIndex) {
		// Skips a null context without sending; the other helpers would throw NullPointerException
		// on one.
		if (null != context) {
			Intent intent = new Intent(RADIO_ACTION_CHANGE_REGION);
	        intent.putExtra(RADIO_MSG, nIndex);
	        context.sendBroadcast(intent);
		}
	}
	
    /**
    * 通知高德地图导航回家或去公司
    * @param dest 目的地
    * @param autoNavi 是否直接开始导航
    */
   public static void broadcast2amapAutoGoHomeOrCompany(Context context, int dest, int autoNavi) {
   	   // The key type goes out as a fixed int, and dest and autoNavi are forwarded unchanged as
   	   // int extras.
   	   int KEY_TYPE = 10040;
	   Intent intent = new Intent();
	   intent.setAction("AUTONAVI_STANDARD_BROADCAST_RECV");
	   intent.putExtra("KEY_TYPE", KEY_TYPE);
	   // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps that are in the
	   // stopped state, which would otherwise not get it.
	   intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	   intent.putExtra("DEST", dest);
	   intent.putExtra("IS_START_NAVI", autoNavi);
	   context.sendBroadcast(intent);
   }
	
}
