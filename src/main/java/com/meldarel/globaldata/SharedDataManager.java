/*
 * Exposes typed read and write calls over a keyed store reached through the inherited readString,
 * writeString, readByte, writeByte, readInt and writeInt methods, each keyed by a SharedData
 * constant or, in one pair, a literal. The calls are grouped in three inner classes, Version,
 * Device and MediaInfo. None of them has fields of its own, and the three getters create them
 * lazily. Every string write first goes through switchStrFormat, which pads the value to the
 * field's fixed byte width or rejects it, and the matching read allocates a buffer of that same
 * width. Some writes then announce the change with an Android broadcast through the stored
 * Context, mostly by reusing the single mIntent field.
 */
package com.meldarel.globaldata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class SharedDataManager extends GlobalDataProxy {

	/**
	 * Source codes 1 to 4. They are ints while writeByCurSrc takes a byte, so passing one there
	 * needs a cast such as (byte) MEDIAINFO_SRC_USB.
	 */
	public static final int MEDIAINFO_SRC_RADIO = 1;
    public static final int MEDIAINFO_SRC_USB = 2;
    public static final int MEDIAINFO_SRC_SD = 3;
    public static final int MEDIAINFO_SRC_BTAUDIO = 4;
    
    /**
     * Byte values 0 and 1, typed to match writeByBand's byte parameter so they pass without a
     * cast.
     */
    public static final byte MEDIAINFO_RADIO_BAND_FM = 0;
    public static final byte MEDIAINFO_RADIO_BAND_AM = 1;
    
    /**
     * Declared as bytes so they pass straight to the byte play-status writers; none of them is 0.
     */
    public static final byte MEDIAINFO_PLAYSTS_PLAYING = 1;
    public static final byte MEDIAINFO_PLAYSTS_PUSH    = 2;
    public static final byte MEDIAINFO_PLAYSTS_PREPARE_STOP = 3;
    public static final byte MEDIAINFO_PLAYSTS_STOP    = 4;
    
    /**
     * Connected is 1 and disconnected 0, both bytes like the parameter of writeByBTStatus.
     */
    public static final byte DEVSTS_BT_CONNECTED = 1;
    public static final byte DEVSTS_BT_DISCONNECT = 0;
    
    /**
     * Action of every broadcast sent by sendMediaBroadcast, and so of most MediaInfo writes made
     * with bBroadcast true. Source writes use ACTION_MEDIA_SOURCE_CHANGE instead, and
     * ACTION_DEVICE_BTSTATUS_CHANGE is sent only by writeByBTStatus.
     */
    public static final String ACTION_MEDIA_FILED_CHANGE = "com.meldarel.action.MEDIA_FILED_CHANGE";
    public static final String ACTION_MEDIA_SOURCE_CHANGE = "com.meldarel.action.MEDIA_SOURCE_CHANGE";
    public static final String ACTION_MEDIA_TYPE_CHANGE = "com.meldarel.action.MEDIA_TYPE_CHANGE";
    public static final String ACTION_DEVICE_BTSTATUS_CHANGE = "com.meldarel.action.DEVICE_BTSTATUS_CHANGE";
    
    /**
     * Extra keys for both media broadcasts. Receivers should look them up through these constants,
     * since these exact strings are the keys the intents carry.
     */
    public static final String MSG_MEDIA_SOURCE = "media_source";
    public static final String MSG_MEDIA_TYPE = "meida_type";
    
    
    /**
     * One intent reused by sendDeviceBroadcast and sendMediaBroadcast. Extras put on it stay on
     * it, so each later broadcast also carries whatever extras earlier media broadcasts left.
     */
    private Intent mIntent = new Intent();
    /**
     * Set by both constructors and used here only to send broadcasts. The same context is also
     * passed to the superclass.
     */
    private Context mContext = null;
    
	/**
	 * Each is created on the first call of its getter and then reused. The getters take no lock,
	 * so two threads could each build one, which changes nothing because the inner classes keep no
	 * state beyond their link to this manager.
	 */
	private Version mVersion = null;
	private Device  mDeviceSts = null;
	private MediaInfo mMediaInfo = null;
	
	
	/**
	 * Passes the context to the superclass and keeps it for broadcasting.
	 */
	public SharedDataManager(Context context) {
        super(context);
        mContext = context;
        
    }
    
    /**
     * The Handler goes only to the superclass; nothing in this class uses it directly.
     */
    public SharedDataManager(Context context, Handler handler) {
        super(context,handler);
        mContext = context;
    }
    
    
    /**
     * After the first call the same Version instance is returned for the life of this manager.
     */
    public Version getVersion(){
       if(mVersion == null){
    	   mVersion = new Version();
       }
       return mVersion;
    }
    
    public Device getDevice(){
    	if(mDeviceSts == null){
     	   mDeviceSts = new Device();
        }
        return mDeviceSts;
    }
    
    public MediaInfo getMediaInfo(){
    	if(mMediaInfo == null){
    		mMediaInfo = new MediaInfo();
        }
        return mMediaInfo;
    }
    
	/**
	 * Version strings live in fields of 100 bytes (app, MCU, BT) or 50 bytes (firmware, servo).
	 * Each read's buffer size and each write's switchStrFormat limit use the same number, so a
	 * width change must update both.
	 */
	public class Version {
		/**
		 * A fresh 100-byte buffer is allocated on every call and handed to the inherited
		 * readString together with the key.
		 */
		public String readStrAppVersion() {
			byte[] buf = new byte[100];
			return readString(SharedData.Version.APPVersion.szAppVersion, buf);
		}
		
		/**
		 * Returns false without touching the store when the value is null or encodes to more than
		 * 100 bytes. Otherwise the value is space-padded to exactly 100 bytes and the result of
		 * writeString is returned.
		 */
		public boolean writeStrAppVersion(String strValue) {
			strValue = switchStrFormat(strValue, 100);
			if(strValue == null)
				return false;
			
			return writeString(SharedData.Version.APPVersion.szAppVersion, strValue);
		}
		
        public String readStrMcuVersion() {
        	byte[] buf = new byte[100];
        	return readString(SharedData.Version.MCUVersion.szMcuVersion, buf);
        }
        
        public boolean writeStrMcuVersion(String strValue) {
        	strValue = switchStrFormat(strValue, 100);
			if(strValue == null)
				return false;
        	
        	return writeString(SharedData.Version.MCUVersion.szMcuVersion, strValue);
        }
        
        public String readStrBTVersion() {
            byte[] buf = new byte[100];
            return readString(SharedData.Version.BTVersion.szBTVersion, buf);
        }
        
        public boolean writeStrBTVersion(String strValue) {
            strValue = switchStrFormat(strValue, 100);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.Version.BTVersion.szBTVersion, strValue);
        }
        
        /**
         * Firmware and servo fields are half the width: a 60-byte string is rejected by the write,
         * and padding only goes up to 50 bytes.
         */
        public String readStrFirmwareVer() {
            byte[] buf = new byte[50];
            return readString(SharedData.Version.DVDVersion.szFirmwareVer, buf);
        }
        
        public boolean writeStrFirmwareVer(String strValue) {
            strValue = switchStrFormat(strValue, 50);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.Version.DVDVersion.szFirmwareVer, strValue);
        }
        
        public String readStrServoVer() {
            byte[] buf = new byte[50];
            return readString(SharedData.Version.DVDVersion.szServoVer, buf);
        }
        
        public boolean writeStrServoVer(String strValue) {
            strValue = switchStrFormat(strValue, 50);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.Version.DVDVersion.szServoVer, strValue);
        }       
        
	}
	
	// Left-justifies the string with space padding; null if it is null or longer than limits bytes
	private String switchStrFormat(String strValue, int limits){
		// getBytes uses the platform default charset, so the limit counts encoded bytes, not
		// chars. Under UTF-8, 40 two-byte characters are 80 bytes and fail a 64-byte limit even
		// though there are only 40 chars.
		if(strValue == null || strValue.getBytes().length > limits){
			return null;
		}
		
		// The padding fills the field to limits bytes, so no old bytes stay past a shorter value.
		int padBytes = limits - strValue.getBytes().length;
		// Returns the value unchanged when it already fills the field exactly, e.g. a 17-byte
		// string for a 17-byte field. It also means the format below always has a positive width,
		// which the '-' flag requires.
		if(padBytes == 0){
			return strValue;
		}

		// String.format pads in chars, so adding the char length to the missing byte count gives
		// exactly limits bytes after encoding. Example: "é" with limits 4 under UTF-8 is 2 bytes
		// and 1 char, so padBytes is 2, the format is "%-3s", and "é" plus two spaces encodes to 4
		// bytes.
		String strFormat = "%-" + (padBytes + strValue.length()) + "s";
		
		// For "abc" and limits 100 the result is "abc" followed by 97 spaces, 100 bytes in all.
		return String.format(strFormat, strValue);
	}
	
	/**
	 * Device status: fixed-width string fields, many single-byte fields and one int field, all
	 * passed straight through to the store. No Device write takes a bBroadcast flag; only
	 * writeByBTStatus sends a broadcast.
	 */
	public class Device {
        /**
         * The field is 4 bytes yet read and written as a string. A value such as "12345" (5 bytes)
         * makes the write return false, while "12" is padded to "12" plus two spaces.
         */
        public String readStrNaviProcessID() {
        	byte[] buf = new byte[4];
            return readString(SharedData.DevSts.dwNaviProcessID, buf);
        }
            
        public boolean writeStrNaviProcessID(String strValue) {
        	strValue = switchStrFormat(strValue, 4);
			if(strValue == null)
				return false;
        	
            return writeString(SharedData.DevSts.dwNaviProcessID, strValue);
        }
        
        /**
         * Map info and the navigation city share a 64-byte width for both the read buffer and the
         * write limit.
         */
        public String readStrMapInfo() {
            byte[] buf = new byte[64];
            return readString(SharedData.DevSts.szMapInfo, buf);
        }
            
        public boolean writeStrMapInfo(String strValue) {
            strValue = switchStrFormat(strValue, 64);
			if(strValue == null)
				return false;
            
            return writeString(SharedData.DevSts.szMapInfo, strValue);
        }
        
        public String readStrNaviCity() {
            byte[] buf = new byte[64];
            return readString(SharedData.DevSts.szNaviCity, buf);
        }
            
        public boolean writeStrNaviCity(String strValue) {
            strValue = switchStrFormat(strValue, 64);
			if(strValue == null)
				return false;
            
            return writeString(SharedData.DevSts.szNaviCity, strValue);
        }
        
        
        /**
         * Byte fields take any byte with no range check. Java bytes are signed, so a value written
         * as (byte) 200 reads back as -56; callers wanting 0 to 255 must mask with 0xFF.
         */
        public byte readByEnableSaveToFile() {
            return readByte(SharedData.DevSts.bEnableSaveToFile);
        }
            
        public boolean writeByEnableSaveToFile(byte bData) {
            return writeByte(SharedData.DevSts.bEnableSaveToFile, bData);
        }
        
        public byte readByACCOFF() {
            return readByte(SharedData.DevSts.byACCOFF);
        }
            
        public boolean writeByACCOFF(byte bData) {
            return writeByte(SharedData.DevSts.byACCOFF, bData);
        }
        
        
        public byte readByAppReady() {
            return readByte(SharedData.DevSts.bAppReady);
        }
            
        public boolean writeByAppReady(byte bData) {
            return writeByte(SharedData.DevSts.bAppReady, bData);
        }
        
        
        public byte readBySDStatus() {
            return readByte(SharedData.DevSts.bySDStatus);
        }
            
        public boolean writeBySDStatus(byte bData) {
            return writeByte(SharedData.DevSts.bySDStatus, bData);
        }
        
        
        
        public byte readByNaviStatus() {
            return readByte(SharedData.DevSts.byNaviStatus);
        }
            
        public boolean writeByNaviStatus(byte bData) {
            return writeByte(SharedData.DevSts.byNaviStatus, bData);
        }
        
        public byte readByUSB1Status() {
            return readByte(SharedData.DevSts.byUSB1Status);
        }
            
        public boolean writeByUSB1Status(byte bData) {
            return writeByte(SharedData.DevSts.byUSB1Status, bData);
        }
        
        public byte readByUSB2Status() {
            return readByte(SharedData.DevSts.byUSB2Status);
        }
            
        public boolean writeByUSB2Status(byte bData) {
            return writeByte(SharedData.DevSts.byUSB2Status, bData);
        }
        
        public byte readByDiscStatus() {
            return readByte(SharedData.DevSts.byDiscStatus);
        }
            
        public boolean writeByDiscStatus(byte bData) {
            return writeByte(SharedData.DevSts.byDiscStatus, bData);
        }
        
        public byte readByIpodStatus() {
            return readByte(SharedData.DevSts.byIpodStatus);
        }
            
        public boolean writeByIpodStatus(byte bData) {
            return writeByte(SharedData.DevSts.byIpodStatus, bData);
        }
        
        public byte readByUSBIpodStatus() {
            return readByte(SharedData.DevSts.byUSBIpodStatus);
        }
            
        public boolean writeByUSBIpodStatus(byte bData) {
            return writeByte(SharedData.DevSts.byUSBIpodStatus, bData);
        }
        
        public byte readByBTStatus() {
            return readByte(SharedData.DevSts.byBTStatus);
        }
        
            
        public boolean writeByBTStatus(byte bData) {
            
            // The broadcast goes out only when writeByte reports success. It sets just the action,
            // so receivers learn that the status changed but must call readByBTStatus for the new
            // value. Any extras on it are leftovers from earlier media broadcasts on the shared
            // intent.
            boolean ret = writeByte(SharedData.DevSts.byBTStatus, bData);
            if(ret){
                    sendDeviceBroadcast(ACTION_DEVICE_BTSTATUS_CHANGE);
            }
            
            return ret;
        }
        
        public byte readByDTVSts() {
            return readByte(SharedData.DevSts.byDTVSts);
        }
            
        public boolean writeByDTVSts(byte bData) {
            return writeByte(SharedData.DevSts.byDTVSts, bData);
        }
        
        public byte readByParkingStatus() {
            return readByte(SharedData.DevSts.byParkingStatus);
        }
            
        public boolean writeByParkingStatus(byte bData) {
            return writeByte(SharedData.DevSts.byParkingStatus, bData);
        }
        
        public byte readByReverseStatus() {
            return readByte(SharedData.DevSts.byReverseStatus);
        }
            
        public boolean writeByReverseStatus(byte bData) {
            return writeByte(SharedData.DevSts.byReverseStatus, bData);
        }
        
        public byte readByArm2ReverseSts() {
            return readByte(SharedData.DevSts.byArm2ReverseSts);
        }
            
        public boolean writeByArm2ReverseSts(byte bData) {
            return writeByte(SharedData.DevSts.byArm2ReverseSts, bData);
        }
        
        public byte readByFrontViewSts() {
            return readByte(SharedData.DevSts.byFrontViewSts);
        }
            
        public boolean writeByFrontViewSts(byte bData) {
            return writeByte(SharedData.DevSts.byFrontViewSts, bData);
        }
        
        public byte readByLateralStatus() {
            return readByte(SharedData.DevSts.byLateralStatus);
        }
            
        public boolean writeByLateralStatus(byte bData) {
            return writeByte(SharedData.DevSts.byLateralStatus, bData);
        }
        
        public byte readByBackLightSts() {
            return readByte(SharedData.DevSts.byBackLightSts);
        }
            
        public boolean writeByBackLightSts(byte bData) {
            return writeByte(SharedData.DevSts.byBackLightSts, bData);
        }
        
        public byte readByBackLevelSts() {
            return readByte(SharedData.DevSts.byBackLevelSts);
        }
            
        public boolean writeByBackLevelSts(byte bData) {
            return writeByte(SharedData.DevSts.byBackLevelSts, bData);
        }
        
        public byte readByIILStatus() {
            return readByte(SharedData.DevSts.byIILStatus);
        }
            
        public boolean writeByIILStatus(byte bData) {
            return writeByte(SharedData.DevSts.byIILStatus, bData);
        }
        
        
        public byte readByIphoneSts() {
            return readByte(SharedData.DevSts.byIphoneSts);
        }
            
        public boolean writeByIphoneSts(byte bData) {
            return writeByte(SharedData.DevSts.byIphoneSts, bData);
        }
        
        public byte readBySignal() {
            return readByte(SharedData.DevSts.bySignal);
        }
            
        public boolean writeBySignal(byte bData) {
            return writeByte(SharedData.DevSts.bySignal, bData);
        }
        
        public byte readByBattery() {
            return readByte(SharedData.DevSts.byBattery);
        }
            
        public boolean writeByBattery(byte bData) {
            return writeByte(SharedData.DevSts.byBattery, bData);
        }
        
        
        public byte readByNaviSound() {
            return readByte(SharedData.DevSts.byNaviSound);
        }
            
        public boolean writeByNaviSound(byte bData) {
            return writeByte(SharedData.DevSts.byNaviSound, bData);
        }
        
        public byte readByNaviVoiceSts() {
            return readByte(SharedData.DevSts.byNaviVoiceSts);
        } 	
            
        public boolean writeByNaviVoiceSts(byte bData) {
            return writeByte(SharedData.DevSts.byNaviVoiceSts, bData);
        }
        
        public byte readByAudioChannel() {
            return readByte(SharedData.DevSts.byAudioChannel);
        }
            
        public boolean writeByAudioChannel(byte bData) {
            return writeByte(SharedData.DevSts.byAudioChannel, bData);
        }
        
        public byte readByChannelType() {
            return readByte(SharedData.DevSts.byChannelType);
        }
            
        public boolean writeByChannelType(byte bData) {
            return writeByte(SharedData.DevSts.byChannelType, bData);
        }
        
        public byte readByVideoSignal() {
            return readByte(SharedData.DevSts.byVideoSignal);
        }
            
        public boolean writeByVideoSignal(byte bData) {
            return writeByte(SharedData.DevSts.byVideoSignal, bData);
        }
        
        public byte readByRdsTraffic() {
            return readByte(SharedData.DevSts.byRdsTraffic);
        }
            
        public boolean writeByRdsTraffic(byte bData) {
            return writeByte(SharedData.DevSts.byRdsTraffic, bData);
        }
        
        public byte readByFrontCarmaSts() {
            return readByte(SharedData.DevSts.byFrontCarmaSts);
        }
            
        public boolean writeByFrontCarmaSts(byte bData) {
            return writeByte(SharedData.DevSts.byFrontCarmaSts, bData);
        }
        
        public byte readBySendTime2Mcu() {
            return readByte(SharedData.DevSts.bSendTime2Mcu);
        }
            
        public boolean writeBySendTime2Mcu(byte bData) {
            return writeByte(SharedData.DevSts.bSendTime2Mcu, bData);
        }
        
        public byte readByScreenSts() {
            return readByte(SharedData.DevSts.byScreenSts);
        }
            
        public boolean writeByScreenSts(byte bData) {
            return writeByte(SharedData.DevSts.byScreenSts, bData);
        }
        
        public byte readByCarMode() {
            return readByte(SharedData.DevSts.byCarMode);
        }
            
        public boolean writeByCarMode(byte bData) {
            return writeByte(SharedData.DevSts.byCarMode, bData);
        }
        
        // Light color
        public byte readByLightColor() {
            return readByte(SharedData.DevSts.byLightColor);
        }
            
        public boolean writeByLightColor(byte bData) {
            return writeByte(SharedData.DevSts.byLightColor, bData);
        }
        
        
        // Light color red
        public byte readByLightColorRed() {
            return readByte(SharedData.DevSts.byLightColorRed);
        }
            
        public boolean writeByLightColorRed(byte bData) {
            return writeByte(SharedData.DevSts.byLightColorRed, bData);
        }
        
        // Light color green
        public byte readByLightColorGreen() {
            return readByte(SharedData.DevSts.byLightColorGreen);
        }
            
        public boolean writeByLightColorGreen(byte bData) {
            return writeByte(SharedData.DevSts.byLightColorGreen, bData);
        }
        
        // Light color blue
        public byte readByLightColorBlue() {
            return readByte(SharedData.DevSts.byLightColorBlue);
        }
            
        public boolean writeByLightColorBlue(byte bData) {
            return writeByte(SharedData.DevSts.byLightColorBlue, bData);
        }
            
        public byte readByPrtSc() {
            return readByte(SharedData.DevSts.byPrtSc);
        }
            
        public boolean writeByPrtSc(byte bData) {
            return writeByte(SharedData.DevSts.byPrtSc, bData);
        }
        
        public byte readByMaintenNotice() {
            return readByte(SharedData.DevSts.byMaintenNotice);
        }
            
        public boolean writeByMaintenNotice(byte bData) {
            return writeByte(SharedData.DevSts.byMaintenNotice, bData);
        }
        
        public byte readBySilenceSts() {
            return readByte(SharedData.DevSts.bySilenceSts);
        }
            
        public boolean writeBySilenceSts(byte bData) {
            return writeByte(SharedData.DevSts.bySilenceSts, bData);
        }
        
        public byte readByILLSts() {
            return readByte(SharedData.DevSts.byILLSts);
        }
            
        public boolean writeByILLSts(byte bData) {
            return writeByte(SharedData.DevSts.byILLSts, bData);
        }
        
        // Wifi status
        public byte readByWifiSts() {
            return readByte(SharedData.DevSts.byWifiSts);
        }
            
        public boolean writeByWifiSts(byte bData) {
            return writeByte(SharedData.DevSts.byWifiSts, bData);
        } 
        
        public byte readByELinkTest() {
            return readByte(SharedData.DevSts.bELinkTest);
        }
            
        public boolean writeByELinkTest(byte bData) {
            return writeByte(SharedData.DevSts.bELinkTest, bData);
        } 
        
        
        /**
         * A 100-byte field like the Version strings; read buffer and write limit must stay equal.
         */
        public String readStrUbootVersion() {
            byte[] buf = new byte[100];
            return readString(SharedData.DevSts.szUbootVersion, buf);
        }
        
        public boolean writeStrUbootVersion(String strValue) {
            strValue = switchStrFormat(strValue, 100);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.DevSts.szUbootVersion, strValue);
        }       
        
        public String readStrArm2Version() {
            byte[] buf = new byte[100];
            return readString(SharedData.DevSts.szArm2Version, buf);
        }
        
        public boolean writeStrArm2Version(String strValue) {
            strValue = switchStrFormat(strValue, 100);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.DevSts.szArm2Version, strValue);
        } 
        
        /**
         * Address fields are 17 bytes. A 17-byte value such as "00:11:22:33:44:55" takes the
         * no-padding path in switchStrFormat, and anything longer makes the write return false.
         */
        public String readStrBTAddress() {
            byte[] buf = new byte[17];
            return readString(SharedData.DevSts.szBTAddress, buf);
        }
        
        public boolean writeStrBTAddress(String strValue) {
            strValue = switchStrFormat(strValue, 17);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.DevSts.szBTAddress, strValue);
        } 
        
        public String readStrWifiAddress() {
            byte[] buf = new byte[17];
            return readString(SharedData.DevSts.szWifiAddress, buf);
        }
        
        public boolean writeStrWifiAddress(String strValue) {
            strValue = switchStrFormat(strValue, 17);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.DevSts.szWifiAddress, strValue);
        } 
        
        /**
         * This field's width is 30 bytes, used both for the read buffer and for the
         * switchStrFormat limit.
         */
        public String readStrCanVersion() {
            byte[] buf = new byte[30];
            return readString(SharedData.DevSts.sCanVersion, buf);
        }
        
        public boolean writeStrCanVersion(String strValue) {
            strValue = switchStrFormat(strValue, 30);
            if(strValue == null)
                return false;
            
            return writeString(SharedData.DevSts.sCanVersion, strValue);
        } 
        
        // Local MediaScanner status
        public  boolean writeByMediaScannerSts(byte byData) {
            return writeByte(SharedData.DevSts.byMediaScannerSts, byData);
        }
        
        public  byte  readByMediaScannerSts() {
            return readByte(SharedData.DevSts.byMediaScannerSts);
        }
        
        public  byte  readByCanBox() {
            return readByte(SharedData.DevSts.byCanBox);
        }
        
        public  boolean writeByCanBox(byte byData) {
            return writeByte(SharedData.DevSts.byCanBox, byData);
        }
        
        public  byte  readByCarLine() {
            return readByte(SharedData.DevSts.byCarLine);
        }  
        
        public  boolean writeByCarLine(byte byData) {
            return     writeByte(SharedData.DevSts.byCarLine, byData);
        }
        
        public  byte  readByCarType() {
            return readByte(SharedData.DevSts.byCarType);
        }  
        
        public  boolean writeByCarType(byte byData) {
            return     writeByte(SharedData.DevSts.byCarType, byData);
        }
        
        public  byte  readByCarCfg() {
            return readByte(SharedData.DevSts.byCarCfg);
        }  
        
        public  boolean writeByCarCfg(byte byData) {
            return     writeByte(SharedData.DevSts.byCarCfg, byData);
        }
        
     //read baud    
        public  int  readIntBaud() {
            return readInt(SharedData.DevSts.iBaud);
        }
     
     //write baud
         public  boolean  writeIntBaud(int  nData) {
                return writeInt(SharedData.DevSts.iBaud, nData);
                }
         
        // Screenshot state shares the PrtSc field
        public  boolean   writeByScreenShot(byte byData)
        {
        	                return  writeByte(SharedData.DevSts.byPrtSc, byData);
        }
            
        /**
         * Reads the same key as readByPrtSc, so a value written through either writer is seen by
         * both readers.
         */
        public  byte     readByScreenShot() {
                return readByte(SharedData.DevSts.byPrtSc);
         }
        
        
        //====================================================================================
        
        private void sendDeviceBroadcast(String action){
                // Only the action is replaced on the shared intent. Extras put there by any
                // earlier sendMediaBroadcast call stay in place and go out with this broadcast.
                mIntent.setAction(action);
                mContext.sendBroadcast(mIntent);
        }
	}
	
	/**
	 * Media state: every write takes a bBroadcast flag. When the write succeeds and the flag is
	 * true, it calls sendMediaBroadcast, which reports the current source and media type. Two
	 * writers differ: writeByCurMediaTyp ignores the flag and never broadcasts, and writeByCurSrc
	 * builds its own source-change intent.
	 */
	public class MediaInfo {
		
        public int readIntDeviceType() {
            return readInt(SharedData.MediaIfoAutoLink.iDeviceType);
        }
            
        /**
         * Broadcasting only on request lets a caller update several fields with false and pass
         * true on the last one, so the batch gives one broadcast. A failed write never broadcasts,
         * whatever the flag.
         */
        public boolean writeIntDeviceType(int nData, boolean bBroadcast) {

            boolean bRet = writeInt(SharedData.MediaIfoAutoLink.iDeviceType, nData);
            
            if(bRet && bBroadcast){
            	sendMediaBroadcast();
            }
            
            return bRet;
        }
        
        public int readIntiDiscType() {
            return readInt(SharedData.MediaIfoAutoLink.iDiscType);
        }
            
        public boolean writeIntDiscType(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(SharedData.MediaIfoAutoLink.iDiscType, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntFileFilter() {
            return readInt(SharedData.MediaIfoAutoLink.iFileFilter);
        }
            
        public boolean writeIntiFileFilter(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(SharedData.MediaIfoAutoLink.iFileFilter, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntiFileType() {
            return readInt(SharedData.MediaIfoAutoLink.iFileType);
        }
            
        public boolean writeIntiFileType(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(SharedData.MediaIfoAutoLink.iFileType, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntiCurPos() {
            return readInt(SharedData.MediaIfoAutoLink.iCurPos);
        }
            
        /**
         * Same pattern as writeIntDeviceType: the int goes to writeInt, and the broadcast depends
         * on its result and on the flag.
         */
        public boolean writeIntiCurPos(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(SharedData.MediaIfoAutoLink.iCurPos, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntiToalTime() {
            return readInt(SharedData.MediaIfoAutoLink.iToalTime);
        }
            
        public boolean writeIntiToalTime(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(SharedData.MediaIfoAutoLink.iToalTime, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        public String readStrSongName() {
            byte[] buf = new byte[260];
            return readString(SharedData.MediaIfoAutoLink.szSongName, buf);
        }
        
        /**
         * Song text fields are 260 bytes. A null or longer name returns false before any write, so
         * a rejected value also sends no broadcast.
         */
        public boolean writeStrSongName(String strValue, boolean bBroadcast) {
        	strValue = switchStrFormat(strValue, 260);
			if(strValue == null)
				return false;
			
			
			boolean bRet = writeString(SharedData.MediaIfoAutoLink.szSongName, strValue);
			
			if(bRet && bBroadcast){
				sendMediaBroadcast();
			}
			
            return bRet;
        }
        
         public String readStrSongArisit() {
                byte[] buf = new byte[260];
                return readString(SharedData.MediaIfoAutoLink.szSongArisit, buf);
        }
                
        public boolean writeStrSongArisit(String strValue, boolean bBroadcast) {
        	strValue = switchStrFormat(strValue, 260);
			if(strValue == null)
				return false;
			
			
			boolean bRet = writeString(SharedData.MediaIfoAutoLink.szSongArisit, strValue);
			
			if(bRet && bBroadcast){
				sendMediaBroadcast();
			}
			
            return bRet;
        }
                
        public String readStrSongAlbum() {
                byte[] buf = new byte[260];
                return readString(SharedData.MediaIfoAutoLink.szSongAlbum, buf);
        }
                
        public boolean writeStrSongAlbum(String strValue, boolean bBroadcast) {
        	strValue = switchStrFormat(strValue, 260);
			if(strValue == null)
				return false;
			
			
			boolean bRet = writeString(SharedData.MediaIfoAutoLink.szSongAlbum, strValue);
			
			if(bRet && bBroadcast){
				sendMediaBroadcast();
			}
			
            return bRet;
        }
                      
        /**
         * Read and written as a single byte through readByte and writeByte, so values are limited
         * to the byte range -128 to 127.
         */
        public byte readByCurTrack() {
                return readByte(SharedData.MediaIfoAutoLink.wCurTrack);
        }
                
        public boolean writeByCurTrack(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.wCurTrack, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                         
        public byte readBywToalTrack() {
                return readByte(SharedData.MediaIfoAutoLink.wToalTrack);
        }
                
        public boolean writeByToalTrack(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.wToalTrack, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByRepeat() {
                return readByte(SharedData.MediaIfoAutoLink.byRepeat);
        }
        
        public boolean writeByRepeat(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byRepeat, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
        public byte readByRadon() {
                return readByte(SharedData.MediaIfoAutoLink.byRadon);
        }
        
        public boolean writeByRadon(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byRadon, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }               
                
        /**
         * The MEDIAINFO_PLAYSTS_* constants are bytes, so they can be passed to the matching
         * writer directly.
         */
        public byte readByPlaySts() {
                  return readByte(SharedData.MediaIfoAutoLink.byPlaySts);
        }
                
        public boolean writeByPlaySts(byte bData, boolean bBroadcast) {

	        	// The if has no braces, so only the broadcast call depends on it; the return runs
	        	// in both cases.
	        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byPlaySts, bData);

	        	if(bRet && bBroadcast)
	        		sendMediaBroadcast();

	            return bRet;
        }
                
        public byte readByVideoPlaySts() {
	  	  return readByte(SharedData.MediaIfoAutoLink.byVideoPlaySts);
        }
        
        public boolean writeByVideoPlaySts(byte bData, boolean bBroadcast) {

	        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byVideoPlaySts, bData);

	        	if(bRet && bBroadcast)
	        		sendMediaBroadcast();

	            return bRet;
        }
                
        public byte readByFormat() {
                return readByte(SharedData.MediaIfoAutoLink.byFormat);
        } 
        
        public boolean writeByFormat(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byFormat, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByCurTitle() {
                return readByte(SharedData.MediaIfoAutoLink.byCurTitle);
        }
                
        public boolean writeByCurTitle(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byCurTitle, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByToalTitle() {
                return readByte(SharedData.MediaIfoAutoLink.byToalTitle);
        }
                
        public boolean writeByToalTitle(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byToalTitle, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByCurChapter() {
                return readByte(SharedData.MediaIfoAutoLink.byCurChapter);
        }
                
        public boolean writeByCurChapter(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byCurChapter, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByToalChapter() {
                return readByte(SharedData.MediaIfoAutoLink.byToalChapter);
        }
                
        public boolean writeByToalChapter(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byToalChapter, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByHour() {
                return readByte(SharedData.MediaIfoAutoLink.byHour);
        }
                
        public boolean writeByHour(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byHour, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByMin() {
                return readByte(SharedData.MediaIfoAutoLink.byMin);
        }
                
        public boolean writeByMin(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byMin, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByPec() {
                return readByte(SharedData.MediaIfoAutoLink.byPec);
        }
                
        public boolean writeByPec(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byPec, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByTHour() {
                return readByte(SharedData.MediaIfoAutoLink.byTHour);
        }
                
        public boolean writeByTHour(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byTHour, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByTMin() {
                return readByte(SharedData.MediaIfoAutoLink.byTMin);
        }
                
        public boolean writeByTMin(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byTMin, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByTPec() {
                return readByte(SharedData.MediaIfoAutoLink.byTPec);
        }
                
        public boolean writeByTPec(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byTPec, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByChannel() {
                return readByte(SharedData.MediaIfoAutoLink.byChannel);
        }
                
        public boolean writeByChannel(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byChannel, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByFile() {
                return readByte(SharedData.MediaIfoAutoLink.byFile);
        }
                
        public boolean writeByFile(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byFile, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }    	
        /**
         * bBroadcast is accepted but never read, so this write never broadcasts. Receivers see a
         * new media type only in the next broadcast that reads it back.
         */
        public  boolean writeByCurMediaTyp(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byCurMediaTyp, bData);
        	
        	return bRet;
        }
        /**
         * Also called by writeByCurSrc and sendMediaBroadcast to fill the media-type extra at send
         * time.
         */
        public  byte readByCurMediaTyp() {
  	  			return readByte(SharedData.MediaIfoAutoLink.byCurMediaTyp);
        }
        /**
         * Uses a new Intent rather than the shared mIntent, so no leftover extras go with it. The
         * source extra is the bData just passed, and the type extra is read back from the store
         * after the write.
         */
        public  boolean writeByCurSrc(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byCurSrc, bData);
        	
        	if(bRet && bBroadcast){
        		Intent intent = new Intent();
        		intent.setAction(ACTION_MEDIA_SOURCE_CHANGE);
                // putExtra with a byte stores a byte extra, so receivers must use getByteExtra;
                // getIntExtra on this key returns its default instead.
                intent.putExtra(MSG_MEDIA_SOURCE, bData);
                intent.putExtra(MSG_MEDIA_TYPE, readByCurMediaTyp());
                mContext.sendBroadcast(intent);
        	}
        	
            return bRet;
        }
        /**
         * sendMediaBroadcast calls this for every media broadcast, so the source extra always
         * reflects the stored value.
         */
        public  byte readByCurSrc() {
  	  			return readByte(SharedData.MediaIfoAutoLink.byCurSrc);
        }
        
        // Radio information
        public  boolean writeIntMainFreq(int nData, boolean bBroadcast) {
        	// The frequency is stored as an int through writeInt. The broadcast follows the same
        	// success-and-flag rule as the other MediaInfo writes.
        	boolean bRet = writeInt(SharedData.MediaIfoAutoLink.iMainFreq, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
        public  int  readIntMainFreq() {
            return readInt(SharedData.MediaIfoAutoLink.iMainFreq);
        }
        
        /**
         * Band is a single-byte field; the MEDIAINFO_RADIO_BAND_* constants are bytes and fit it
         * without a cast.
         */
        public  byte readByBand() {
                return readByte(SharedData.MediaIfoAutoLink.byBand);
        }
        
        public boolean writeByBand(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byBand, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        /**
         * The read and write use the same literal key rather than a SharedData constant. Changing
         * one without the other would point them at different fields.
         */
        public boolean writeByPresetStationIndex(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2371, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public  byte readByPresetStationIndex() {
                return readByte(2371);
        }
        
        public  String readStrBtSongName(){
            byte[] buf = new byte[260];
    		return readString(SharedData.MediaIfoAutoLink.szBtSongName, buf);
        }

        /**
         * Pads into a new local instead of reassigning the parameter. The null check, the 260-byte
         * width and the broadcast rule match writeStrSongName.
         */
        public  boolean  writeStrBtSongName(String songName, boolean bBroadcast){
            String strValue = switchStrFormat(songName, 260);
            if(strValue == null){
                    return false;
            }

            boolean bRet = writeString(SharedData.MediaIfoAutoLink.szBtSongName, strValue);

            if(bRet && bBroadcast){
                sendMediaBroadcast();
            }

            return bRet;
        }
        
        public  byte readByBtPlaySts(){
    		return readByte(SharedData.MediaIfoAutoLink.byBtPlaySts);
        }

        public  boolean writeByBtPlaySts(byte bData, boolean bBroadcast){
        	boolean bRet = writeByte(SharedData.MediaIfoAutoLink.byBtPlaySts, bData);

        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}

            return bRet;
        }
        
        /**
         * Each call overwrites the action and the same two extra keys on the shared intent.
         * sendDeviceBroadcast later reuses that intent, so these extras also travel with device
         * broadcasts.
         */
        private void sendMediaBroadcast(){
        	mIntent.setAction(ACTION_MEDIA_FILED_CHANGE);
        	// Both extras are read back from the store at send time rather than taken from the
        	// triggering write. They therefore show the current source and type even when the
        	// field just written was something else, such as a track number.
        	mIntent.putExtra(MSG_MEDIA_SOURCE, readByCurSrc());
        	mIntent.putExtra(MSG_MEDIA_TYPE, readByCurMediaTyp());
        	mContext.sendBroadcast(mIntent);
        }
        
	}
}
