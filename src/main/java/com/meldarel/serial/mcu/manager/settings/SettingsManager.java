/*
 * Keeps a local cache of the MCU's settings and connects serial packets to an owning handler.
 * Incoming packets arrive through onReceivePacket and are dispatched by sub-ID to a save method.
 * That method parses the value with SettingsProtocol, stores it in McuSettingsData and, only when
 * it changed, posts an empty MSG_UPDATE_* message so the owner re-reads it through a getter.
 * Setters go the other way: they encode a request with SettingsProtocol and pass it to the
 * inherited sendMsg2Proxy, leaving the cache alone until the MCU reports back. Time format,
 * backlight switch, headlight state and system-time events are published as Android broadcasts
 * instead.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.manager.McuKeyDefinition;

public class SettingsManager extends SettingsProxy {
	
	private final String TAG = "SettingsManager";

    /**
     * These are the what codes of the empty messages posted to the owner handler; the message
     * carries no data, so the receiver must call the matching getter to read the new value.
     */
    public static final int MSG_UPDATE_BASS_VALUE       = 0x31;
    public static final int MSG_UPDATE_MEDIANT_VALUE    = 0x32;
    public static final int MSG_UPDATE_TREBLE_VALUE     = 0x33;
    public static final int MSG_UPDATE_BALANCE_FR_VALUE = 0x34;
    public static final int MSG_UPDATE_BALANCE_LR_VALUE = 0x35;
    public static final int MSG_UPDATE_EQ_MODE          = 0x36;
	public static final int MSG_UPDATE_BRIGHTNESS_VALUE = 0x37;
	public static final int MSG_UPDATE_MCU_VERSION      = 0x38;
	public static final int MSG_UPDATA_BACKLIGHT_CONTROL = 0x39;
	public static final int MSG_UPDATA_HEADLIGHT_CONTROL = 0x3A;
	public static final int MSG_UPDATE_CAN_VERSION = 0x3B;
	public static final int MSG_UPDATE_LANGUAGE = 0x3C;
    public static final int MSG_UPDATE_FLASH_VERSION = 0x3D;
    
    
    
    /**
     * setLanguage accepts only the language codes from ENG (0) to TCN (2).
     */
    public static final int VALUE_TIMEFORMAT_12H = 0x01;
    public static final int VALUE_TIMEFORMAT_24H = 0x00;
    
    public static final int VALUE_LANGUAGE_ENG = 0x00;
    public static final int VALUE_LANGUAGE_SCN = 0x01;
    public static final int VALUE_LANGUAGE_TCN = 0x02;
    
    /**
     * These are the EQ preset codes for getEQMode and setEQMode; setEQMode forwards its argument
     * without checking it against this list.
     */
    public static final int VALUE_EQ_MODE_USER          = 0x00;
    public static final int VALUE_EQ_MODE_STANDARD      = 0x01;
    public static final int VALUE_EQ_MODE_POP           = 0x02;
    public static final int VALUE_EQ_MODE_ROCK          = 0x03;
    public static final int VALUE_EQ_MODE_JAZZ          = 0x04;
    public static final int VALUE_EQ_MODE_CLASSICAL     = 0x05;
    
    public static final int VALUE_VIDEO_MODE_STANDARD   = 0x00;
    public static final int VALUE_VIDEO_MODE_SOFTNESS   = 0x01;
    public static final int VALUE_VIDEO_MODE_BRIGHTNESS = 0x02;
    public static final int VALUE_VIDEO_MODE_USER       = 0x03;

	public static final int VALUE_BACKLIGHT_MODE_OFF = 0x00;
	public static final int VALUE_BACKLIGHT_MODE_ON = 0x01;

    
    /**
     * This is the user-facing range for tone and balance. Adding VALUE_EQ_OFFSET moves it to the
     * 0..16 range used in MCU packets: -8 becomes 0, 0 becomes 8 and 8 becomes 16. The non-Ex
     * getters and setters apply this shift; the Ex variants pass the raw value.
     */
    public static final int VALUE_EQ_MIN            = -8;
    public static final int VALUE_EQ_MAX            = 8;
    private static final int VALUE_EQ_OFFSET        = 8;
    
    
    /**
     * These are brightness bounds for callers only; setBrightnessValue sends its argument as given
     * without clamping.
     */
    public static final int VALUE_BRIGHTNESS_MIN    = 1;
    public static final int VALUE_BRIGHTNESS_MAX    = 100;
    
    public static final boolean VALUE_12H_TIMEFORMAT = true;
    public static final boolean VALUE_24H_TIMEFORMAT = false;
    
    /**
     * setBackLightSwitch and setBackLightControl compare their boolean argument against the ON
     * value of the matching pair.
     */
    public static final boolean VALUE_BACKLIGHT_SWITCH_ON = true;
    public static final boolean VALUE_BACKLIGHT_SWITCH_OFF = false;
    
    public static final boolean VALUE_BACKLIGHT_CONTROL_ON = true;
    public static final boolean VALUE_BACKLIGHT_CONTROL_OFF = false;
    
    public static final boolean VALUE_HEADLIGHT_CONTROL_ON = true;
    public static final boolean VALUE_HEADLIGHT_CONTROL_OFF = false;
    
    

    
    
	
    /**
     * It lies outside the 0x31..0x3D update range, so the owner handler can tell it apart from
     * value updates.
     */
    public static final int MSG_SETTINGS_INIT_COMPLETE = 1001;
    
    /**
     * These actions and extra keys are used by the broadcast helpers below; they go to Android
     * receivers, not to the MCU.
     */
    private static final String ACTION_ANDROID_SETZONETIME = "com.meldarel.setzonetime";
    private static final String TIMEFORMAT_STATUS = "TimeFormat";
    
    private static final String ACTION_SETTINGS_BACKLIGHT_SWITCH = "com.meldarel.backlightswitch";
    private static final String BackLight_Switch = "BackLightSwitch";
    
    private static final String ACTION_SETTINGS_HEADLIGHT_SWITCH = "com.meldarel.headlightswitch";
    private static final String HeadLight_Switch = "HeadLightSwitch";
    
    private static final String ACTION_ANDROID_SETSYSTEMTIME = "com.meldarel.setsystemtime";
	
	/**
	 * This may be null; every notification then gets skipped while the cache still updates.
	 */
	private final Handler mOwerHandler;
	/**
	 * The protocol encodes outgoing requests and decodes incoming packets; the data object holds
	 * the last reported values. Both are set once in the constructor.
	 */
	private SettingsProtocol mSettingsProtocol = null;
	private McuSettingsData mMcuSettingsData = null;

	public SettingsManager(Context context, Handler owerHandler) {
		super(context, null);
		
		mOwerHandler = owerHandler;
		mSettingsProtocol = new SettingsProtocol();
		mMcuSettingsData = new McuSettingsData();
		
	}

	/**
	 * Packets from the MCU enter here. A sub-ID not listed falls through the switch and is ignored
	 * without logging.
	 */
	@Override
	public void onReceivePacket(byte[] packet) {
		
		switch(mSettingsProtocol.getCmdSubID(packet)){
		
		case SettingsProtocol.CMD_SETTINGS_BASS:
			Log.i(TAG, "CMD_SETTINGS_BASS");
			saveBassValue(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_MEDIANT:
			Log.i(TAG, "CMD_SETTINGS_MEDIANT");
			saveMediantValue(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_TREBLE:
			Log.i(TAG, "CMD_SETTINGS_TREBLE");
			saveTrebleValue(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_FR_BALANCE:
			Log.i(TAG, "CMD_SETTINGS_FR_BALANCE");
			saveBalanceFRValue(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_LR_BALANCE:
			Log.i(TAG, "CMD_SETTINGS_LR_BALANCE");
			saveBalanceLRValue(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_EQ_MODE:
			Log.i(TAG, "CMD_SETTINGS_EQ_MODE");
			saveEQMode(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_BRIGHTNESS_VALUE:
			Log.i(TAG, "CMD_SETTINGS_BRIGHTNESS_VALUE");
			saveBrightnessValue(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_LANGUAGE:
			Log.i(TAG, "CMD_SETTINGS_LANGUAGE");
			saveLanguageType(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_MCU_VERSION:
			Log.i(TAG, "CMD_SETTINGS_MCU_VERSION");
			saveMCUVersion(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_CAN_VERSION:
			Log.i(TAG, "CMD_SETTINGS_CAN_VERSION");
			saveCANVersion(packet);
		  break;
		case SettingsProtocol.CMD_SETTTINGS_FLASH_VERSION:
			Log.i(TAG, "CMD_SETTTINGS_FLASH_VERSION");
			saveFlashVersion(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_BACKLIGHT_CONTROL:
			Log.i(TAG, "CMD_SETTINGS_BACKLIGHT_CONTROL");
			saveBacklightControl(packet);
		  break;
		case SettingsProtocol.CMD_SETTINGS_HEADLIGHT_MODE:
			Log.i(TAG, "CMD_SETTINGS_HEADLIGHT_MODE");
			saveHeadlightControl(packet);
		  break;
		}
		
	}
	
	/**
	 * The numeric save methods share one pattern: parse, compare with the cached value, and only
	 * on a change store it and notify. A repeated identical packet therefore produces no message.
	 * Because the cache starts at -1, the first real reading (for example raw 8) differs and is
	 * reported.
	 */
	private void saveBassValue(byte[] packet){
		
		int bassValue = mSettingsProtocol.parsePacketGetBassValue(packet);
		
		if(bassValue != mMcuSettingsData.bassValue){
			mMcuSettingsData.bassValue = bassValue;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BASS_VALUE);
			}
			
			Log.i(TAG, "saveBassValue : bassValue = " + mMcuSettingsData.bassValue);
		}
	}
	
	private void saveMediantValue(byte[] packet){
		
		int mediantValue = mSettingsProtocol.parsePacketGetMediantValue(packet);
		
		if(mediantValue != mMcuSettingsData.mediantValue){
			mMcuSettingsData.mediantValue = mediantValue;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_MEDIANT_VALUE);
			}
			
			Log.i(TAG, "saveMediantValue : mediantValue = " + mMcuSettingsData.mediantValue);
		}
	}
	
	private void saveTrebleValue(byte[] packet){
		
		int trebleValue = mSettingsProtocol.parsePacketGetTrebleValue(packet);
		
		if(trebleValue != mMcuSettingsData.trebleValue){
			mMcuSettingsData.trebleValue = trebleValue;
			
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_TREBLE_VALUE);
			}
			
			Log.i(TAG, "saveTrebleValue : trebleValue = " + mMcuSettingsData.trebleValue);
		}
	}
	
	private void saveBalanceFRValue(byte[] packet){
		
		int balanceFRValue = mSettingsProtocol.parsePacketGetFRBalanceValue(packet);
		
		if(balanceFRValue != mMcuSettingsData.balanceFR){
			mMcuSettingsData.balanceFR = balanceFRValue;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BALANCE_FR_VALUE);
			}
			
			Log.i(TAG, "saveBalanceFRValue : balanceFRValue = " + mMcuSettingsData.balanceFR);
		}
	}
	
	private void saveBalanceLRValue(byte[] packet){
		
		int balanceLRValue = mSettingsProtocol.parsePacketGetLRBalanceValue(packet);
		
		if(balanceLRValue != mMcuSettingsData.balanceLR){
			mMcuSettingsData.balanceLR = balanceLRValue;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BALANCE_LR_VALUE);
			}
			
			Log.i(TAG, "saveBalanceLRValue : balanceLRValue = " + mMcuSettingsData.balanceLR);
		}
	}
    
    private void saveEQMode(byte[] packet){
		
		int eqMode = mSettingsProtocol.parsePacketGetEQMode(packet);
		
		if(eqMode != mMcuSettingsData.eqMode){
			mMcuSettingsData.eqMode = eqMode;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_EQ_MODE);
			}
		}
	}
    
    private void saveBrightnessValue(byte[] packet){
		
		int brightnessValue = mSettingsProtocol.parsePacketGetBrightnessValue(packet);
		
		if(brightnessValue != mMcuSettingsData.brightnessValue){
			mMcuSettingsData.brightnessValue = brightnessValue;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BRIGHTNESS_VALUE);
			}
		}
	}

	/**
	 * The cache starts at VALUE_LANGUAGE_ENG, not -1, so a first report of English (0) matches it
	 * and sends no MSG_UPDATE_LANGUAGE.
	 */
	private void saveLanguageType(byte[] packet){
		
		int language = mSettingsProtocol.parsePacketGetLanguage(packet);
		
		if(language != mMcuSettingsData.language){
			mMcuSettingsData.language = language;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_LANGUAGE);
			}
		}
	}

	/**
	 * A null or empty version counts as a failed read and triggers a fresh request instead of
	 * being cached, so each empty reply prompts another request. A non-empty version is compared
	 * by content; the cache starts as a single space, so the first real version string is
	 * reported.
	 */
	private void saveMCUVersion(byte[] packet){
		String version = mSettingsProtocol.parsePacketMcuVersion(packet);
		
		if (version == null || version.equals("")) {
			requestMcuVersion();
		} else if (!version.equals(mMcuSettingsData.mcuVersion)) {
			mMcuSettingsData.mcuVersion = version;
			Log.i(TAG, "mMcuSettingsData.mcuVersion:" + mMcuSettingsData.mcuVersion);
			if (mOwerHandler != null) {
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_MCU_VERSION);
			}
		}
	}
	
	/**
	 * The same rule as saveMCUVersion applies: an empty CAN version re-requests it, and a new one
	 * is cached and reported.
	 */
	private void saveCANVersion(byte[] packet){
		String CANVersion = mSettingsProtocol.parsePacketCANVersion(packet);
		
		if (CANVersion == null || CANVersion.equals("")) {
			requestCANVersion();
		} else if (!CANVersion.equals(mMcuSettingsData.CANVersion)) {
			mMcuSettingsData.CANVersion = CANVersion;
			if (mOwerHandler != null) {
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_CAN_VERSION);
			}
		}
	}

    /**
     * The same rule as saveMCUVersion applies: an empty flash version re-requests it, and a new
     * one is cached and reported.
     */
    private void saveFlashVersion(byte[] packet){
		String FlashVersion = mSettingsProtocol.parsePacketFlashVersion(packet);

		if (FlashVersion == null || FlashVersion.equals("")) {
			requestFlashVersion();
		} else if (!FlashVersion.equals(mMcuSettingsData.flashVersion)) {
			mMcuSettingsData.flashVersion = FlashVersion;
			if (mOwerHandler != null) {
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_FLASH_VERSION);
			}
		}
	}
    
    private void saveBacklightControl(byte[] packet){
    	int backlightControl = mSettingsProtocol.parsePacketBacklightControl(packet);
		
		if(backlightControl != mMcuSettingsData.backlightControl){
			mMcuSettingsData.backlightControl = backlightControl;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATA_BACKLIGHT_CONTROL);
			}
		}
    }
    
    /**
     * The cached state and MSG_UPDATA_HEADLIGHT_CONTROL follow the change-only rule. The two
     * broadcasts below are sent for every headlight packet, repeated values included.
     */
    private void saveHeadlightControl(byte[] packet){
    	int headlightControl = mSettingsProtocol.parsePacketHeadlightMode(packet);
		if(headlightControl != mMcuSettingsData.headlightControl){
			mMcuSettingsData.headlightControl = headlightControl;
			
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATA_HEADLIGHT_CONTROL);
			}
		}
			// the navigation app expects the inverted headlight state
			int amapHeadlightControl = 1;
			// Only 1 maps to 0; 0 and any other code map to 1.
			if (headlightControl == 1) {
				amapHeadlightControl = 0;
			} else {
				amapHeadlightControl = 1;
			}
			// The state extra carries the inverted value, while broadcastHeadLightSwitch below
			// sends the raw MCU value.
			Intent headLightintent = new Intent();
			headLightintent.setAction("AUTONAVI_STANDARD_BROADCAST_RECV");
			headLightintent.putExtra("KEY_TYPE", 10017);
       		headLightintent.putExtra("EXTRA_HEADLIGHT_STATE", amapHeadlightControl);
       		Log.i(TAG, "sendBroadcast:AUTONAVI_STANDARD_BROADCAST_RECV," + amapHeadlightControl);
       		mContext.sendBroadcast(headLightintent);
		broadcastHeadLightSwitch(mContext, headlightControl);
    }
	
	
	public int getLanguage(){
		return mMcuSettingsData.language;
	}
	
	/**
	 * Only codes 0..2 are sent; any other code returns false without touching the serial link. The
	 * cache changes only when a language packet later arrives through onReceivePacket.
	 */
	public boolean setLanguage(int language){
		
		if(language >= VALUE_LANGUAGE_ENG && language <= VALUE_LANGUAGE_TCN){
			return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_LANGUAGE, language));
		}else{
			return false;
		}
	}

	/**
	 * The three version getters return a single space until the first non-empty version packet of
	 * their kind arrives.
	 */
	public String getMcuVersion(){
		return mMcuSettingsData.mcuVersion;
	}
	
	public String getCANVersion(){
		return mMcuSettingsData.CANVersion;
	}

	public String getFlashVersion(){
		return mMcuSettingsData.flashVersion;
	}
	
	public int getSystemYear(){
		return mMcuSettingsData.systemYear;
	}
	
	public int getSystemMonth(){
		return mMcuSettingsData.systemMonth;
	}
	
	public int getSystemDay(){
		return mMcuSettingsData.systemDay;
	}
	
	public int getSystemHour(){
		return mMcuSettingsData.systemHour;
	}
	
	public int getSystemMinute(){
		return mMcuSettingsData.systemMinute;
	}
	
	public int getSystemSecond(){
		return mMcuSettingsData.systemSecond;
	}
	
	public int getTimeFormat(){
		return mMcuSettingsData.timeFormat;
	}
	
	
	/**
	 * This converts the cached raw value back to the -8..8 scale: raw 0 gives -8 and raw 16 gives
	 * 8. Before any bass packet the cache is -1, so this returns -9.
	 */
	public int getBassValue(){
		
		return (mMcuSettingsData.bassValue - VALUE_EQ_OFFSET);
	}
	
	/**
	 * It returns the raw 0..16 value as the MCU reported it, without the offset.
	 */
	public int getBassValueEx(){
		
		return mMcuSettingsData.bassValue;
	}
	
	/**
	 * The -8..8 input is shifted by +8 before encoding, so -3 is sent as 5. The input is not
	 * range-checked, and the cache updates only once the MCU reports the new value.
	 */
	public boolean setBassValue(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_BASS, (value + VALUE_EQ_OFFSET)));
	}
	
	/**
	 * The value is sent unshifted, so callers must already use the raw 0..16 scale.
	 */
	public boolean setBassValueEx(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_BASS, value));
	}
	
	/**
	 * The same offset rule as getBassValue applies: raw 5 reads as -3.
	 */
	public int getMediantValue(){
		
		return (mMcuSettingsData.mediantValue - VALUE_EQ_OFFSET);
	}
	
	public int getMediantValueEx(){
		
		return mMcuSettingsData.mediantValue;
	}
	
	public boolean setMediantValue(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_MEDIANT, (value + VALUE_EQ_OFFSET)));
	}
	
	public boolean setMediantValueEx(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_MEDIANT, value));
	}
	
	/**
	 * The same offset rule as getBassValue applies to treble.
	 */
	public int getTrebleValue(){
		
		return (mMcuSettingsData.trebleValue - VALUE_EQ_OFFSET);
	}
	
	public int getTrebleValueEx(){
		
		return mMcuSettingsData.trebleValue;
	}
	
	public boolean setTrebleValue(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_TREBLE, (value + VALUE_EQ_OFFSET)));
	}
	
	public boolean setTrebleValueEx(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_TREBLE, value));
	}
	
	/**
	 * Balance uses the same 8-offset encoding as the tone controls, so a raw 8 reads as 0.
	 */
	public int getBalanceFRValue(){
		
		return (mMcuSettingsData.balanceFR - VALUE_EQ_OFFSET);
	}
	
	public int getBalanceFRValueEx(){
		
		return mMcuSettingsData.balanceFR;
	}
	
	public boolean setBalanceFRValue(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_FR_BALANCE, (value + VALUE_EQ_OFFSET)));
	}
	
	public boolean setBalanceFRValueEx(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_FR_BALANCE, value));
	}
	
	/**
	 * The same offset rule as getBassValue applies to left/right balance.
	 */
	public int getBalanceLRValue(){
		
		return (mMcuSettingsData.balanceLR - VALUE_EQ_OFFSET);
	}
	
	public int getBalanceLRValueEx(){
		
		return mMcuSettingsData.balanceLR;
	}
	
	public boolean setBalanceLRValue(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_LR_BALANCE, (value + VALUE_EQ_OFFSET)));
	}
	
	public boolean setBalanceLRValueEx(int value){		
		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_LR_BALANCE, value));
	}
    
	/**
	 * It returns the raw mode code with no offset (for example VALUE_EQ_MODE_ROCK is 3), and -1
	 * until the first EQ packet.
	 */
	public int getEQMode(){
		return mMcuSettingsData.eqMode;
	}
	
	public boolean setEQMode(int value){		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_EQ_MODE, value));
	}
    
    /**
     * It is -1 until the first brightness packet arrives.
     */
    public int getBrightnessValue(){
		
		return mMcuSettingsData.brightnessValue;
	}
    
    public boolean setBrightnessValue(int value){		
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_BRIGHTNESS_VALUE, value));
	}
    
    /**
     * This only broadcasts the format as the string "24" or "12"; nothing is sent to the MCU, and
     * the cached timeFormat is left as is.
     */
    public void setTimeFormat(boolean timeFormat12H){
    	
    	if (timeFormat12H == false) {
    		broadcastTimeFormat(mContext, "24");
		}else {
			broadcastTimeFormat(mContext, "12");
		}

    }
    
    /**
     * The parameter shadows the inherited mContext; a null context sends nothing.
     */
    private void broadcastTimeFormat(Context mContext,String TimeFormat){
		if(mContext != null){
			Intent mIntent = new Intent(ACTION_ANDROID_SETZONETIME);
			mIntent.putExtra(TIMEFORMAT_STATUS, TimeFormat);
			mContext.sendBroadcast(mIntent);
		}
	}
    
    /**
     * This is a broadcast only, with "on" or "off" as text; setBackLightControl is the method that
     * writes to the MCU.
     */
    public void setBackLightSwitch(boolean status){    	
    	
    	if (status == VALUE_BACKLIGHT_SWITCH_ON) {
    		broadcastBackLightSwitch(mContext, "on");
		}else {
			broadcastBackLightSwitch(mContext, "off");
		}

    }
    
    /**
     * The headlight value goes out as an int extra in its raw MCU form, unlike the navigation
     * broadcast, which gets it inverted.
     */
    private void broadcastHeadLightSwitch(Context mContext,int HeadLightValue){
		if(mContext != null){
			Intent mIntent = new Intent(ACTION_SETTINGS_HEADLIGHT_SWITCH);
			mIntent.putExtra(HeadLight_Switch, HeadLightValue);
			mContext.sendBroadcast(mIntent);
		}
	}
    
    private void broadcastBackLightSwitch(Context mContext,String BackLightValue){
		if(mContext != null){
			Intent mIntent = new Intent(ACTION_SETTINGS_BACKLIGHT_SWITCH);
			mIntent.putExtra(BackLight_Switch, BackLightValue);
			mContext.sendBroadcast(mIntent);
		}
	}
    
    /**
     * Nothing about the time goes to the MCU or into the cache; only the bare action is broadcast.
     */
    public void notifySetSystemTime(){
    	if(mContext != null){
    		Intent intent = new Intent(ACTION_ANDROID_SETSYSTEMTIME);
			mContext.sendBroadcast(intent);
		}
    }
    
    /**
     * true maps to 1 and false to 0 for the MCU, so the -1 starting value is always replaced
     * before sending.
     */
    public boolean setBackLightControl(boolean onOff){
    	int switchValue = -1;
    	if (onOff == VALUE_BACKLIGHT_CONTROL_ON) {
    		switchValue = 1;
		}else {
			switchValue = 0;
		}
    	
    	return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsMessage(SettingsProtocol.CMD_SETTINGS_BACKLIGHT_CONTROL, switchValue));
    }
    
    /**
     * Any non-zero cached value counts as on, including the -1 start value, so this returns true
     * before the first backlight packet.
     */
    public boolean getBackLightControl(){
    	boolean ret = false;
    	if (mMcuSettingsData.backlightControl == 0) {
			ret = false;
		}else ret = true;
    	
    	return ret;
    }
    
    /**
     * The same non-zero rule applies, so it returns true until the first headlight packet sets 0.
     */
    public boolean getHeadLightControl(){
    	boolean ret = false;
    	if (mMcuSettingsData.headlightControl == 0) {
			ret = false;
		}else ret = true;
    	
    	return ret;
    }
    
    /**
     * The reset goes out as a key packet built by getKeyMessage rather than as a settings command;
     * the result is whatever sendMsg2Proxy reports.
     */
    public boolean setMcuReset(){
    	// key code that makes the MCU reset
    	byte keyCode = McuKeyDefinition.CMD_KEY_SETTING_RESET;
		return sendMsg2Proxy(getKeyMessage(keyCode));
    }

    /**
     * saveMCUVersion also calls this when a reply has no version. The version itself arrives later
     * through onReceivePacket, not as this method's result.
     */
    public boolean requestMcuVersion() {
        Log.d(TAG,"requestMcuVersion!");
        return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsRequest(SettingsProtocol.CMD_SETTINGS_MCU_VERSION));

    }

    public boolean requestCANVersion() {
        Log.d(TAG,"requestCANVersion!");
        return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsRequest(SettingsProtocol.CMD_SETTINGS_CAN_VERSION));
    }

    public boolean requestFlashVersion() {
        Log.d(TAG,"requestFlashVersion!");
        return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsRequest(SettingsProtocol.CMD_SETTTINGS_FLASH_VERSION));
    }
	
	/**
	 * Numeric fields start at -1 so that a first reading of 0 still counts as a change; language
	 * starts at ENG and the version strings at a single space.
	 */
	private class McuSettingsData{
		
		public int systemYear = 0;
		public int systemMonth = 0;
		public int systemDay = 0;
		public int systemHour = 0;
		public int systemMinute = 0;
		public int systemSecond = 0;
		
		public int timeFormat = -1;
		
		public int bassValue = -1;
		public int mediantValue = -1;
		public int trebleValue = -1;
		public int balanceFR = -1;
		public int balanceLR = -1;
		public int eqMode = -1;
		
		
		public int brightnessValue = -1;
		
		public int language = VALUE_LANGUAGE_ENG;

		public String mcuVersion = " ";
		
		public String CANVersion = " ";

		public String flashVersion = " ";
		public int backlightControl = -1;
        public int headlightControl = -1;
	}

	/**
	 * With no owner handler the completion event is dropped.
	 */
	@Override
	protected void sendClientInitComplete() {
		
		if(mOwerHandler != null){
			mOwerHandler.sendEmptyMessage(MSG_SETTINGS_INIT_COMPLETE);
		}
	}
	
	/**
	 * The key packet is wrapped like the other outbound traffic here: its bytes go under
	 * "SPTxData" in a MSG_SERIAL_TX message with no target handler, which sendMsg2Proxy passes on.
	 */
	private Message getKeyMessage(byte keycode){
		
		Bundle bundle = new Bundle();
		bundle.putByteArray("SPTxData", mSettingsProtocol.getKeyPacket(McuProtocol.mMcuAbstractKeyKey1, 0x00, keycode));
		
		Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
		msg.setData(bundle);
		
		return msg;
	}

	/**
	 * A fixed ten-byte handshake frame is built, its checksum filled in, and the frame sent; the
	 * result of sendMsg2Proxy is discarded.
	 */
	public void requestShakeHands() {

		byte[] bytes = new byte[10];
		bytes[0] = (byte) 0xAA;
		bytes[1] = (byte) 0x77;
		bytes[2] = (byte) 0x00;
		bytes[3] = (byte) 0x00;
		bytes[4] = (byte) 0x00;
		bytes[5] = (byte) 0xA0;
		bytes[6] = (byte) 0x00;
		bytes[7] = (byte) 0x02;
		bytes[8] = (byte) 0x80;
		bytes[9] = (byte) 0x01;

		// byte 3 carries the checksum of the whole packet
		int checksum = mSettingsProtocol.caculateCheckSum(bytes, 0, bytes.length);
		// The sum is taken while byte 3 is still 0, and only its low 8 bits are stored: a sum of
		// 0x1A3 stores 0xA3.
		bytes[3] = (byte) (checksum & 0x0FF);
		Bundle bundle = new Bundle();
		bundle.putByteArray("SPTxData", bytes);

		Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
		msg.setData(bundle);

		// Message.obtain(msg) sends a copy of msg rather than msg itself.
		sendMsg2Proxy(Message.obtain(msg));
	}


}
