package com.meldarel.globaldata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Typed accessors over one shared data area, each field at a fixed byte offset reached through the
 * inherited readString/writeString, readByte/writeByte and readInt/writeInt. The offsets are laid
 * out end to end, so changing one field's length or offset overlaps or shifts its neighbours in
 * every process that uses this layout.
 */
public class SharedDataManager extends GlobalDataProxy {

	public static final int MEDIAINFO_SRC_RADIO = 1;
    public static final int MEDIAINFO_SRC_USB = 2;
    public static final int MEDIAINFO_SRC_SD = 3;
    public static final int MEDIAINFO_SRC_BTAUDIO = 4;
    
    public static final byte MEDIAINFO_RADIO_BAND_FM = 0;
    public static final byte MEDIAINFO_RADIO_BAND_AM = 1;
    
    public static final byte MEDIAINFO_PLAYSTS_PLAYING = 1;
    public static final byte MEDIAINFO_PLAYSTS_PUSH    = 2;
    public static final byte MEDIAINFO_PLAYSTS_PREPARE_STOP = 3;
    public static final byte MEDIAINFO_PLAYSTS_STOP    = 4;
    
    public static final byte DEVSTS_BT_CONNECTED = 1;
    public static final byte DEVSTS_BT_DISCONNECT = 0;
    
    public static final String ACTION_MEDIA_FILED_CHANGE = "com.meldarel.action.MEDIA_FILED_CHANGE";
    public static final String ACTION_MEDIA_SOURCE_CHANGE = "com.meldarel.action.MEDIA_SOURCE_CHANGE";
    public static final String ACTION_MEDIA_TYPE_CHANGE = "com.meldarel.action.MEDIA_TYPE_CHANGE";
    public static final String ACTION_DEVICE_BTSTATUS_CHANGE = "com.meldarel.action.DEVICE_BTSTATUS_CHANGE";
    
    public static final String MSG_MEDIA_SOURCE = "media_source";
    public static final String MSG_MEDIA_TYPE = "meida_type";
    
    
    /**
     * A single Intent is reused by both the device and the media broadcasts. Extras put on it by
     * the media broadcast stay on it, so a later device broadcast carries them too.
     */
    private Intent mIntent = new Intent();
    /**
     * Both broadcast helpers send through this context, so it has to be non-null before any
     * broadcasting write is called.
     */
    private Context mContext = null;
    
	private Version mVersion = null;
	private Device  mDeviceSts = null;
	private MediaInfo mMediaInfo = null;
	
	
	public SharedDataManager(Context context) {
        super(context);
        mContext = context;
        
    }
    
    public SharedDataManager(Context context, Handler handler) {
        super(context,handler);
        mContext = context;
    }
    
    
    /**
     * Created on first call and reused afterwards. The same applies to getDevice and getMediaInfo.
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
	 * Version strings: 100 bytes at 4, 132 and 388, and 50 bytes at 260 and 310. The field at 260
	 * ends exactly where the one at 310 begins.
	 */
	public class Version {
		public String readStrAppVersion() {
			// The read buffer size must match the limit passed to switchStrFormat in the matching
			// write, or the read covers a different span than the write.
			byte[] buf = new byte[100];
			return readString(132, buf);
		}
		
		public boolean writeStrAppVersion(String strValue) {
			// Writes are rejected rather than truncated when the value is too long, so callers
			// have to check the returned false.
			strValue = switchStrFormat(strValue, 100);
			if(strValue == null)
				return false;
			
			return writeString(132, strValue);
		}
		
        public String readStrMcuVersion() {
        	byte[] buf = new byte[100];
        	return readString(4, buf);
        }
        
        public boolean writeStrMcuVersion(String strValue) {
        	strValue = switchStrFormat(strValue, 100);
			if(strValue == null)
				return false;
        	
        	return writeString(4, strValue);
        }
        
        public String readStrBTVersion() {
            byte[] buf = new byte[100];
            return readString(388, buf);
        }
        
        public boolean writeStrBTVersion(String strValue) {
            strValue = switchStrFormat(strValue, 100);
            if(strValue == null)
                return false;
            
            return writeString(388, strValue);
        }
        
        public String readStrFirmwareVer() {
            byte[] buf = new byte[50];
            return readString(260, buf);
        }
        
        public boolean writeStrFirmwareVer(String strValue) {
            strValue = switchStrFormat(strValue, 50);
            if(strValue == null)
                return false;
            
            return writeString(260, strValue);
        }
        
        public String readStrServoVer() {
            byte[] buf = new byte[50];
            return readString(310, buf);
        }
        
        public boolean writeStrServoVer(String strValue) {
            strValue = switchStrFormat(strValue, 50);
            if(strValue == null)
                return false;
            
            return writeString(310, strValue);
        }       
        
	}
	
	// Left-justifies the string with space padding; null if it is null or longer than limits bytes
	private String switchStrFormat(String strValue, int limits){
		// A null input and one whose default-charset byte length exceeds the limit both give null,
		// and every write method then returns false without touching shared data. Length is
		// counted in bytes, so a string with multi-byte characters is rejected sooner than its
		// character count suggests.
		if(strValue == null || strValue.getBytes().length > limits){
			return null;
		}
		
		// The padding fills the field to limits bytes, so no old bytes stay past a shorter value.
		int padBytes = limits - strValue.getBytes().length;
		// An exact fit is returned as is. With a leftover of 0 the pattern would be "%-0s", which
		// String.format rejects because the '-' flag needs a width.
		if(padBytes == 0){
			return strValue;
		}

		String strFormat = "%-" + (padBytes + strValue.length()) + "s";
		
		return String.format(strFormat, strValue);
	}
	
	/**
	 * Device and status fields. Strings sit at 524 (4 bytes), 528 (64) and 592 (64), ending at
	 * 656. Single status bytes run from 660 to 704, and further strings and bytes follow from 705.
	 */
	public class Device {
        public String readStrNaviProcessID() {
        	byte[] buf = new byte[4];
            return readString(524, buf);
        }
            
        public boolean writeStrNaviProcessID(String strValue) {
        	strValue = switchStrFormat(strValue, 4);
			if(strValue == null)
				return false;
        	
            return writeString(524, strValue);
        }
        
        public String readStrMapInfo() {
            byte[] buf = new byte[64];
            return readString(528, buf);
        }
            
        public boolean writeStrMapInfo(String strValue) {
            strValue = switchStrFormat(strValue, 64);
			if(strValue == null)
				return false;
            
            return writeString(528, strValue);
        }
        
        public String readStrNaviCity() {
            byte[] buf = new byte[64];
            return readString(592, buf);
        }
            
        public boolean writeStrNaviCity(String strValue) {
            strValue = switchStrFormat(strValue, 64);
			if(strValue == null)
				return false;
            
            return writeString(592, strValue);
        }
        
        
        /**
         * Each status is one byte at its own offset. The byte-level meaning of each value is not
         * fixed here, so readers and writers must agree on it.
         */
        public byte readByEnableSaveToFile() {
            return readByte(660);
        }
            
        public boolean writeByEnableSaveToFile(byte bData) {
            return writeByte(660, bData);
        }
        
        public byte readByACCOFF() {
            return readByte(662);
        }
            
        public boolean writeByACCOFF(byte bData) {
            return writeByte(662, bData);
        }
        
        
        public byte readByAppReady() {
            return readByte(663);
        }
            
        public boolean writeByAppReady(byte bData) {
            return writeByte(663, bData);
        }
        
        
        public byte readBySDStatus() {
            return readByte(664);
        }
            
        public boolean writeBySDStatus(byte bData) {
            return writeByte(664, bData);
        }
        
        
        
        public byte readByNaviStatus() {
            return readByte(665);
        }
            
        public boolean writeByNaviStatus(byte bData) {
            return writeByte(665, bData);
        }
        
        public byte readByUSB1Status() {
            return readByte(666);
        }
            
        public boolean writeByUSB1Status(byte bData) {
            return writeByte(666, bData);
        }
        
        public byte readByUSB2Status() {
            return readByte(667);
        }
            
        public boolean writeByUSB2Status(byte bData) {
            return writeByte(667, bData);
        }
        
        public byte readByDiscStatus() {
            return readByte(668);
        }
            
        public boolean writeByDiscStatus(byte bData) {
            return writeByte(668, bData);
        }
        
        public byte readByIpodStatus() {
            return readByte(669);
        }
            
        public boolean writeByIpodStatus(byte bData) {
            return writeByte(669, bData);
        }
        
        public byte readByUSBIpodStatus() {
            return readByte(670);
        }
            
        public boolean writeByUSBIpodStatus(byte bData) {
            return writeByte(670, bData);
        }
        
        public byte readByBTStatus() {
            return readByte(671);
        }
        
            
        /**
         * This is the only device field whose write broadcasts, and it always does so when the
         * write succeeds. No flag turns the broadcast off.
         */
        public boolean writeByBTStatus(byte bData) {
            
            boolean ret = writeByte(671, bData);
            if(ret){
                    sendDeviceBroadcast(ACTION_DEVICE_BTSTATUS_CHANGE);
            }
            
            return ret;
        }
        
        public byte readByDTVSts() {
            return readByte(672);
        }
            
        public boolean writeByDTVSts(byte bData) {
            return writeByte(672, bData);
        }
        
        public byte readByParkingStatus() {
            return readByte(673);
        }
            
        public boolean writeByParkingStatus(byte bData) {
            return writeByte(673, bData);
        }
        
        public byte readByReverseStatus() {
            return readByte(674);
        }
            
        public boolean writeByReverseStatus(byte bData) {
            return writeByte(674, bData);
        }
        
        public byte readByArm2ReverseSts() {
            return readByte(675);
        }
            
        public boolean writeByArm2ReverseSts(byte bData) {
            return writeByte(675, bData);
        }
        
        public byte readByFrontViewSts() {
            return readByte(676);
        }
            
        public boolean writeByFrontViewSts(byte bData) {
            return writeByte(676, bData);
        }
        
        public byte readByLateralStatus() {
            return readByte(677);
        }
            
        public boolean writeByLateralStatus(byte bData) {
            return writeByte(677, bData);
        }
        
        public byte readByBackLightSts() {
            return readByte(678);
        }
            
        public boolean writeByBackLightSts(byte bData) {
            return writeByte(678, bData);
        }
        
        public byte readByBackLevelSts() {
            return readByte(679);
        }
            
        public boolean writeByBackLevelSts(byte bData) {
            return writeByte(679, bData);
        }
        
        public byte readByIILStatus() {
            return readByte(680);
        }
            
        public boolean writeByIILStatus(byte bData) {
            return writeByte(680, bData);
        }
        
        
        public byte readByIphoneSts() {
            return readByte(681);
        }
            
        public boolean writeByIphoneSts(byte bData) {
            return writeByte(681, bData);
        }
        
        public byte readBySignal() {
            return readByte(682);
        }
            
        public boolean writeBySignal(byte bData) {
            return writeByte(682, bData);
        }
        
        public byte readByBattery() {
            return readByte(683);
        }
            
        public boolean writeByBattery(byte bData) {
            return writeByte(683, bData);
        }
        
        
        public byte readByNaviSound() {
            return readByte(684);
        }
            
        public boolean writeByNaviSound(byte bData) {
            return writeByte(684, bData);
        }
        
        public byte readByNaviVoiceSts() {
            return readByte(685);
        } 	
            
        public boolean writeByNaviVoiceSts(byte bData) {
            return writeByte(685, bData);
        }
        
        public byte readByAudioChannel() {
            return readByte(686);
        }
            
        public boolean writeByAudioChannel(byte bData) {
            return writeByte(686, bData);
        }
        
        public byte readByChannelType() {
            return readByte(687);
        }
            
        public boolean writeByChannelType(byte bData) {
            return writeByte(687, bData);
        }
        
        public byte readByVideoSignal() {
            return readByte(688);
        }
            
        public boolean writeByVideoSignal(byte bData) {
            return writeByte(688, bData);
        }
        
        public byte readByRdsTraffic() {
            return readByte(689);
        }
            
        public boolean writeByRdsTraffic(byte bData) {
            return writeByte(689, bData);
        }
        
        public byte readByFrontCarmaSts() {
            return readByte(690);
        }
            
        public boolean writeByFrontCarmaSts(byte bData) {
            return writeByte(690, bData);
        }
        
        public byte readBySendTime2Mcu() {
            return readByte(691);
        }
            
        public boolean writeBySendTime2Mcu(byte bData) {
            return writeByte(691, bData);
        }
        
        public byte readByScreenSts() {
            return readByte(692);
        }
            
        public boolean writeByScreenSts(byte bData) {
            return writeByte(692, bData);
        }
        
        public byte readByCarMode() {
            return readByte(693);
        }
            
        public boolean writeByCarMode(byte bData) {
            return writeByte(693, bData);
        }
        
        // Light color
        public byte readByLightColor() {
            return readByte(695);
        }
            
        public boolean writeByLightColor(byte bData) {
            return writeByte(695, bData);
        }
        
        
        // Light color red
        public byte readByLightColorRed() {
            return readByte(696);
        }
            
        public boolean writeByLightColorRed(byte bData) {
            return writeByte(696, bData);
        }
        
        // Light color green
        public byte readByLightColorGreen() {
            return readByte(697);
        }
            
        public boolean writeByLightColorGreen(byte bData) {
            return writeByte(697, bData);
        }
        
        // Light color blue
        public byte readByLightColorBlue() {
            return readByte(698);
        }
            
        public boolean writeByLightColorBlue(byte bData) {
            return writeByte(698, bData);
        }
            
        public byte readByPrtSc() {
            return readByte(699);
        }
            
        public boolean writeByPrtSc(byte bData) {
            return writeByte(699, bData);
        }
        
        public byte readByMaintenNotice() {
            return readByte(700);
        }
            
        public boolean writeByMaintenNotice(byte bData) {
            return writeByte(700, bData);
        }
        
        public byte readBySilenceSts() {
            return readByte(701);
        }
            
        public boolean writeBySilenceSts(byte bData) {
            return writeByte(701, bData);
        }
        
        public byte readByILLSts() {
            return readByte(702);
        }
            
        public boolean writeByILLSts(byte bData) {
            return writeByte(702, bData);
        }
        
        // Wifi status
        public byte readByWifiSts() {
            return readByte(703);
        }
            
        public boolean writeByWifiSts(byte bData) {
            return writeByte(703, bData);
        } 
        
        public byte readByELinkTest() {
            return readByte(704);
        }
            
        public boolean writeByELinkTest(byte bData) {
            return writeByte(704, bData);
        } 
        
        
        /**
         * These strings follow each other directly: 705 plus 100 gives 805, 805 plus 100 gives
         * 905, 905 plus 17 gives 922, 922 plus 17 gives 939, and 939 plus 30 ends at 969, the
         * media scanner byte.
         */
        public String readStrUbootVersion() {
            byte[] buf = new byte[100];
            return readString(705, buf);
        }
        
        public boolean writeStrUbootVersion(String strValue) {
            strValue = switchStrFormat(strValue, 100);
            if(strValue == null)
                return false;
            
            return writeString(705, strValue);
        }       
        
        public String readStrArm2Version() {
            byte[] buf = new byte[100];
            return readString(805, buf);
        }
        
        public boolean writeStrArm2Version(String strValue) {
            strValue = switchStrFormat(strValue, 100);
            if(strValue == null)
                return false;
            
            return writeString(805, strValue);
        } 
        
        public String readStrBTAddress() {
            byte[] buf = new byte[17];
            return readString(905, buf);
        }
        
        public boolean writeStrBTAddress(String strValue) {
            strValue = switchStrFormat(strValue, 17);
            if(strValue == null)
                return false;
            
            return writeString(905, strValue);
        } 
        
        public String readStrWifiAddress() {
            byte[] buf = new byte[17];
            return readString(922, buf);
        }
        
        public boolean writeStrWifiAddress(String strValue) {
            strValue = switchStrFormat(strValue, 17);
            if(strValue == null)
                return false;
            
            return writeString(922, strValue);
        } 
        
        public String readStrCanVersion() {
            byte[] buf = new byte[30];
            return readString(939, buf);
        }
        
        public boolean writeStrCanVersion(String strValue) {
            strValue = switchStrFormat(strValue, 30);
            if(strValue == null)
                return false;
            
            return writeString(939, strValue);
        } 
        
        // Local MediaScanner status
        public  boolean writeByMediaScannerSts(byte byData) {
            return writeByte(969, byData);
        }
        
        public  byte  readByMediaScannerSts() {
            return readByte(969);
        }
        
        public  byte  readByCanBox() {
            return readByte(986);
        }
        
        public  boolean writeByCanBox(byte byData) {
            return writeByte(986, byData);
        }
        
        public  byte  readByCarLine() {
            return readByte(987);
        }  
        
        public  boolean writeByCarLine(byte byData) {
            return     writeByte(987, byData);
        }
        
        public  byte  readByCarType() {
            return readByte(988);
        }  
        
        public  boolean writeByCarType(byte byData) {
            return     writeByte(988, byData);
        }
        
        public  byte  readByCarCfg() {
            return readByte(989);
        }  
        
        public  boolean writeByCarCfg(byte byData) {
            return     writeByte(989, byData);
        }
        
     //read baud    
        public  int  readIntBaud() {
            // The baud value is an int at 990, after the single bytes at 986 to 989. Nothing else
            // in this class is placed after it.
            return readInt(990);
        }
     
     //write baud
         public  boolean  writeIntBaud(int  nData) {
                return writeInt(990, nData);
                }
         
        // Screenshot state shares the PrtSc field
        public  boolean   writeByScreenShot(byte byData)
        {
        	                // Uses offset 699, so writing here also changes what readByPrtSc
        	                // returns, and the reverse.
        	                return  writeByte(699, byData);
        }
            
        public  byte     readByScreenShot() {
                return readByte(699);
         }
        
        
        //====================================================================================
        
        private void sendDeviceBroadcast(String action){
                // The action is overwritten on the shared Intent, but its extras are not cleared
                // first.
                mIntent.setAction(action);
                mContext.sendBroadcast(mIntent);
        }
	}
	
	/**
	 * Media fields. Ints at 1540 to 1560 step by 4, and three 260-byte strings at 1564, 1824 and
	 * 2084 end at 2344. Single bytes follow from 2344, an int at 2366, and more bytes and a string
	 * up to 2633.
	 */
	public class MediaInfo {
		
        public int readIntDeviceType() {
            return readInt(1540);
        }
            
        /**
         * With bBroadcast true, a successful write sends ACTION_MEDIA_FILED_CHANGE. A failed write
         * never broadcasts, whatever the flag says.
         */
        public boolean writeIntDeviceType(int nData, boolean bBroadcast) {

            boolean bRet = writeInt(1540, nData);
            
            if(bRet && bBroadcast){
            	sendMediaBroadcast();
            }
            
            return bRet;
        }
        
        public int readIntiDiscType() {
            return readInt(1544);
        }
            
        public boolean writeIntDiscType(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(1544, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntFileFilter() {
            return readInt(1548);
        }
            
        public boolean writeIntiFileFilter(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(1548, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntiFileType() {
            return readInt(1552);
        }
            
        public boolean writeIntiFileType(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(1552, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntiCurPos() {
            return readInt(1556);
        }
            
        public boolean writeIntiCurPos(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(1556, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        
        public int readIntiToalTime() {
            return readInt(1560);
        }
            
        public boolean writeIntiToalTime(int nData, boolean bBroadcast) {
        	
        	boolean bRet = writeInt(1560, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
       
        /**
         * The buffer and the write limit are both 260, which keeps reads and writes on the same
         * span, from 1564 up to 1824.
         */
        public String readStrSongName() {
            byte[] buf = new byte[260];
            return readString(1564, buf);
        }
        
        public boolean writeStrSongName(String strValue, boolean bBroadcast) {
        	strValue = switchStrFormat(strValue, 260);
			if(strValue == null)
				return false;
			
			
			boolean bRet = writeString(1564, strValue);
			
			if(bRet && bBroadcast){
				sendMediaBroadcast();
			}
			
            return bRet;
        }
        
         public String readStrSongArisit() {
                byte[] buf = new byte[260];
                return readString(1824, buf);
        }
                
        public boolean writeStrSongArisit(String strValue, boolean bBroadcast) {
        	strValue = switchStrFormat(strValue, 260);
			if(strValue == null)
				return false;
			
			
			boolean bRet = writeString(1824, strValue);
			
			if(bRet && bBroadcast){
				sendMediaBroadcast();
			}
			
            return bRet;
        }
                
        public String readStrSongAlbum() {
                byte[] buf = new byte[260];
                return readString(2084, buf);
        }
                
        public boolean writeStrSongAlbum(String strValue, boolean bBroadcast) {
        	strValue = switchStrFormat(strValue, 260);
			if(strValue == null)
				return false;
			
			
			boolean bRet = writeString(2084, strValue);
			
			if(bRet && bBroadcast){
				sendMediaBroadcast();
			}
			
            return bRet;
        }
                      
        /**
         * The track counters are single bytes, so a value above 127 reads back negative when used
         * as a Java byte.
         */
        public byte readByCurTrack() {
                return readByte(2344);
        }
                
        public boolean writeByCurTrack(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2344, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                         
        /**
         * This field is at 2346, two bytes after the current track at 2344. Offset 2345 is used by
         * neither field.
         */
        public byte readBywToalTrack() {
                return readByte(2346);
        }
                
        public boolean writeByToalTrack(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2346, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByRepeat() {
                return readByte(2348);
        }
        
        public boolean writeByRepeat(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2348, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
        public byte readByRadon() {
                return readByte(2349);
        }
        
        public boolean writeByRadon(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2349, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }               
                
        public byte readByPlaySts() {
                  return readByte(2350);
        }
                
        public boolean writeByPlaySts(byte bData, boolean bBroadcast) {

	        	boolean bRet = writeByte(2350, bData);

	        	if(bRet && bBroadcast)
	        		sendMediaBroadcast();

	            return bRet;
        }
                
        /**
         * This field lies at 2633, directly after the 260-byte BT song name at 2373 (2373 plus 260
         * gives 2633), not next to the other play status at 2350.
         */
        public byte readByVideoPlaySts() {
	  	  return readByte(2633);
        }
        
        public boolean writeByVideoPlaySts(byte bData, boolean bBroadcast) {

	        	boolean bRet = writeByte(2633, bData);

	        	if(bRet && bBroadcast)
	        		sendMediaBroadcast();

	            return bRet;
        }
                
        public byte readByFormat() {
                return readByte(2351);
        } 
        
        public boolean writeByFormat(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2351, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByCurTitle() {
                return readByte(2352);
        }
                
        public boolean writeByCurTitle(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2352, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByToalTitle() {
                return readByte(2353);
        }
                
        public boolean writeByToalTitle(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2353, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByCurChapter() {
                return readByte(2354);
        }
                
        public boolean writeByCurChapter(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2354, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByToalChapter() {
                return readByte(2355);
        }
                
        public boolean writeByToalChapter(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2355, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByHour() {
                return readByte(2356);
        }
                
        public boolean writeByHour(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2356, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByMin() {
                return readByte(2357);
        }
                
        public boolean writeByMin(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2357, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByPec() {
                return readByte(2358);
        }
                
        public boolean writeByPec(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2358, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByTHour() {
                return readByte(2359);
        }
                
        public boolean writeByTHour(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2359, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
                
        public byte readByTMin() {
                return readByte(2360);
        }
                
        public boolean writeByTMin(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2360, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByTPec() {
                return readByte(2361);
        }
                
        public boolean writeByTPec(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2361, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByChannel() {
                return readByte(2362);
        }
                
        public boolean writeByChannel(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2362, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        public byte readByFile() {
                return readByte(2363);
        }
                
        public boolean writeByFile(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2363, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }    	
        /**
         * The bBroadcast argument is not read, so this write never broadcasts. Listeners only see
         * the new type through later broadcasts that read this field.
         */
        public  boolean writeByCurMediaTyp(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2364, bData);
        	
        	return bRet;
        }
        public  byte readByCurMediaTyp() {
  	  			return readByte(2364);
        }
        /**
         * A source change sends its own action, ACTION_MEDIA_SOURCE_CHANGE, not the field-change
         * action the other media writes use.
         */
        public  boolean writeByCurSrc(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2365, bData);
        	
        	if(bRet && bBroadcast){
        		// A fresh Intent is built here, so this broadcast does not pick up the stale
        		// extras held by the shared mIntent.
        		Intent intent = new Intent();
        		intent.setAction(ACTION_MEDIA_SOURCE_CHANGE);
                // The source extra is the byte just written, not a re-read of the shared field.
                intent.putExtra(MSG_MEDIA_SOURCE, bData);
                // The media type is read at send time, so writeByCurMediaTyp has to run before
                // writeByCurSrc for the broadcast to carry the matching type.
                intent.putExtra(MSG_MEDIA_TYPE, readByCurMediaTyp());
                mContext.sendBroadcast(intent);
        	}
        	
            return bRet;
        }
        public  byte readByCurSrc() {
  	  			return readByte(2365);
        }
        
        // Radio information
        public  boolean writeIntMainFreq(int nData, boolean bBroadcast) {
        	// The main frequency is an int at 2366 to 2369, so the band byte follows at 2370.
        	boolean bRet = writeInt(2366, nData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        
        public  int  readIntMainFreq() {
            return readInt(2366);
        }
        
        public  byte readByBand() {
                return readByte(2370);
        }
        
        public boolean writeByBand(byte bData, boolean bBroadcast) {
        	boolean bRet = writeByte(2370, bData);
        	
        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}
        	
            return bRet;
        }
        /**
         * The preset index at 2371 and the BT play status at 2372 are single bytes, and the BT
         * song name starts right after them at 2373.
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
    		return readString(2373, buf);
        }

        /**
         * A name over 260 bytes returns false before anything is written or broadcast.
         */
        public  boolean  writeStrBtSongName(String songName, boolean bBroadcast){
            String strValue = switchStrFormat(songName, 260);
            if(strValue == null){
                    return false;
            }

            boolean bRet = writeString(2373, strValue);

            if(bRet && bBroadcast){
                sendMediaBroadcast();
            }

            return bRet;
        }
        
        public  byte readByBtPlaySts(){
    		return readByte(2372);
        }

        public  boolean writeByBtPlaySts(byte bData, boolean bBroadcast){
        	boolean bRet = writeByte(2372, bData);

        	if(bRet && bBroadcast){
        		sendMediaBroadcast();
        	}

            return bRet;
        }
        
        /**
         * Source and media type are read from shared data each time this runs, so the broadcast
         * reflects whatever was last written there, not the value the caller just wrote.
         */
        private void sendMediaBroadcast(){
        	mIntent.setAction(ACTION_MEDIA_FILED_CHANGE);
        	mIntent.putExtra(MSG_MEDIA_SOURCE, readByCurSrc());
        	mIntent.putExtra(MSG_MEDIA_TYPE, readByCurMediaTyp());
        	// The extras stay on mIntent after sending, and the next device broadcast reuses this
        	// same Intent.
        	mContext.sendBroadcast(mIntent);
        }
        
	}
}
