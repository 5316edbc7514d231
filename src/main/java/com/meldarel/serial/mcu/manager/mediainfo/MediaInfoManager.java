/*
 * Keeps a local copy of media playback state and mirrors each change to the MCU as a media-info
 * packet. That state covers play time per source and type, track index and count, repeat and
 * random modes, and a numbered song name. Each setter checks its argument against the VALUE_
 * constants, updates the stored fields, builds a buffer with MediaInfoProtocol, wraps it with
 * SerialPortStub.getTxMessage and passes it to sendMsg2Proxy. It returns false without sending
 * when the check fails. In the other direction, onReceivePacket handles only the play-time
 * sub-command: it stores the time in the matching slot and tells the owner Handler with
 * MSG_UPDATE_PLAYTIME. Some setters send a field together with a stored partner field (track index
 * with count, repeat with random), so earlier calls shape later packets.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.utility.GBKCoderUtils;

public class MediaInfoManager extends MediaInfoProxy{
	private final static String  TAG  = "MediaInfoManager";
	/**
	 * arg1 of this message carries the FLAG_ slot whose time changed, from 0 to 3.
	 */
	public final static int	 	MSG_UPDATE_PLAYTIME          = 100;
	
	public final static int	 	VALUE_SOURCE_USB             = 1;
	public final static int	 	VALUE_SOURCE_SD              = 2;
	
	public final static int	 	VALUE_TYPE_AUDIO             = 1;
	public final static int	 	VALUE_TYPE_VIDEO             = 2;	
	
	/**
	 * The FLAG_ values are the indexes into playTime. For example, source VALUE_SOURCE_SD (2) with
	 * type VALUE_TYPE_AUDIO (1) maps to slot 2.
	 */
	public final static int	 	FLAG_SOURCE_USB_TYPE_AUDIO   = 0;
	public final static int	 	FLAG_SOURCE_USB_TYPE_VIDEO   = 1;
	public final static int	 	FLAG_SOURCE_SD_TYPE_AUDIO    = 2;
	public final static int	 	FLAG_SOURCE_SD_TYPE_VIDEO    = 3;
	
	public final static int	 	VALUE_PLAY_TYPE_AUDIO        = 1;
	public final static int	 	VALUE_PLAY_TYPE_PICTURE      = 2;
	public final static int	 	VALUE_PLAY_TYPE_VIDEO        = 3;	
	
	public final static int	 	VALUE_PLAY_STATUS_READING    = 0x00;
	public final static int	 	VALUE_PLAY_STATUS_ERROR      = 0x01;
	public final static int	 	VALUE_PLAY_STATUS_PLAY       = 0x02;
	public final static int	 	VALUE_PLAY_STATUS_PUSE       = 0x03;
	public final static int	 	VALUE_PLAY_STATUS_STOP       = 0x04;

	public final static int	 	VALUE_RPT_OFF                = 0x00;
	public final static int	 	VALUE_RPT_ALL                = 0x01;
	public final static int	 	VALUE_RPT_ONE                = 0x02;	
	public final static int	 	VALUE_RPT_CHAPTER            = 0x03;
	public final static int	 	VALUE_RPT_AB                 = 0x04;
	
	public final static int	 	VALUE_RDM_OFF                = 0x00;
	public final static int	 	VALUE_RDM_ON                 = 0x01;
	
	/**
	 * Sent to the owner from sendClientInitComplete, with no arguments.
	 */
	public final static int     MSG_MEDIAINFO_INIT_COMPLETE   = 1001;

	/**
	 * Can be null. Each post to it is guarded, so without an owner the stored state still updates
	 * but no one is told.
	 */
	private final Handler 	     mOwerHandler;
	private MediaInfoProtocol    mMediaInfoProtocol    = null;
	private McuMediaInfoData     mMcuMediaInfoData     = null;

	/**
	 * repeatMode and randomMode start at -1. Until setRandomMode or setPlayMode runs,
	 * setRepeatMode sends randomMode as -1, and likewise the other way round. indexSongName counts
	 * song names from 0 to 255.
	 */
	public class McuMediaInfoData {		
	    long  playTime[];           // 0,usb_audio;1,usb_video;2,sd_audio;3,sd_video   back up

	    int  tracksIndex = 0;		    // index of tracks    	
	    int  tracksCount = 0;		    // count of tracks    	
	    
		int  playType = 0;			    // 1,audio;2,picture;3,video	
		int  playStatus = -1;
		int  repeatMode = -1;
		int  randomMode = -1;	    
	
		int  indexSongName = 0;			// index of song name play
		byte songName[] = null;		    // name of song name play	
	}
	
	public MediaInfoManager(Context context, Handler owerHandler) {
		// The parent gets null for its handler. The owner handler is kept here and used only for
		// MSG_UPDATE_PLAYTIME and MSG_MEDIAINFO_INIT_COMPLETE.
		super(context,null);	
		mOwerHandler = owerHandler;	
		mMediaInfoProtocol = new MediaInfoProtocol(); 	 
		mMcuMediaInfoData  = new McuMediaInfoData();
		// There are four slots, one per FLAG_ constant, all starting at 0.
		mMcuMediaInfoData.playTime        = new long[4];
	}
	
	@Override
	public	void onReceivePacket(byte[] packet){
		// Sub-commands other than play time are ignored, so such packets change no state.
		switch(mMediaInfoProtocol.getCmdSubID(packet)){
			case MediaInfoProtocol.CMD_MEDIAINFO_PLAY_TIME:{ // play time
				saveMediaInfoPlayTime(packet);		
 			}break;
			default:break;
		}	
	}	
	
	/**
	 * Maps the packet's source and type to a slot through the FLAG_ constants. A pair outside
	 * USB/SD and audio/video is logged and dropped before anything is stored or the owner is
	 * notified.
	 */
	private void saveMediaInfoPlayTime(byte[] packet){
		int flag = -1;
		if((mMediaInfoProtocol.parsePacketGetPlayTimeSource(packet) == VALUE_SOURCE_USB) &&
				(mMediaInfoProtocol.parsePacketGetPlayTimeType(packet) == VALUE_TYPE_AUDIO)){
			flag = FLAG_SOURCE_USB_TYPE_AUDIO;
		}else if((mMediaInfoProtocol.parsePacketGetPlayTimeSource(packet) == VALUE_SOURCE_USB) &&
				(mMediaInfoProtocol.parsePacketGetPlayTimeType(packet) == VALUE_TYPE_VIDEO)){
			flag = FLAG_SOURCE_USB_TYPE_VIDEO;
		}else if((mMediaInfoProtocol.parsePacketGetPlayTimeSource(packet) == VALUE_SOURCE_SD) &&
				(mMediaInfoProtocol.parsePacketGetPlayTimeType(packet) == VALUE_TYPE_AUDIO)){
			flag = FLAG_SOURCE_SD_TYPE_AUDIO;
		}else if((mMediaInfoProtocol.parsePacketGetPlayTimeSource(packet) == VALUE_SOURCE_SD) &&
				(mMediaInfoProtocol.parsePacketGetPlayTimeType(packet) == VALUE_TYPE_VIDEO)){
			flag = FLAG_SOURCE_SD_TYPE_VIDEO;
		}else{
			Log.e(TAG,"saveMediaInfoPlayTime GET INDEX ERROR!!!");
			return;
		}
	 	
		mMcuMediaInfoData.playTime[flag]  = mMediaInfoProtocol.parsePacketGetPlayTime(packet);
		Log.d(TAG,"mMcuMediaInfoData.playTime["+flag+"] = "+mMcuMediaInfoData.playTime[flag]); 
		if(mOwerHandler != null) {
			// arg1 is the slot index and arg2 is unused at 0. The owner reads the new value back
			// with getPlayTime(flag).
			Message msg = Message.obtain(null, MSG_UPDATE_PLAYTIME,flag, 0);
			mOwerHandler.sendMessage(msg);
		}	
	} 	

	
		
	public boolean setPlayingFolderCount(int folderIndex){
		return true;
	}	

	public boolean setAllPlayingFolderCount(int folderAll){
		return true;
	}	

 	public  	boolean setTracksPlayingIndex(int tracksIndex ){
 		Log.d(TAG,"setTracksPlayingIndex:"+tracksIndex);
		// A zero or negative index is refused before anything is stored. The packet carries both
		// the new index and the stored count, so the count from an earlier call goes with it, or 0
		// if none was set.
		if((tracksIndex > 0) && (mMcuMediaInfoData != null)){
			mMcuMediaInfoData.tracksIndex = tracksIndex;
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
						mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
								mMediaInfoProtocol.getBufSongCount(mMcuMediaInfoData.tracksIndex ,mMcuMediaInfoData.tracksCount)))); 			
		}
		return false;	
 	};
	
 	public  	boolean setTracksAllCount(int  tracksAllCount){
 		Log.d(TAG,"setTracksAllCount:"+tracksAllCount);
		// This is the mirror of setTracksPlayingIndex: the new count is sent paired with whatever
		// index is stored, which is 0 before any index is set.
		if((tracksAllCount > 0) && (mMcuMediaInfoData != null)){
			mMcuMediaInfoData.tracksCount = tracksAllCount;
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
							mMediaInfoProtocol.getBufSongCount(mMcuMediaInfoData.tracksIndex ,mMcuMediaInfoData.tracksCount)))); 			
		}
		return false;
 	};
 	
 	public  	boolean setTracks(int tracksIndex,int  tracksCount){
 		Log.d(TAG,"setTracks:"+tracksIndex+","+tracksCount);
		// Both values must be positive. If either fails, neither stored field changes and nothing
		// is sent.
		if((tracksIndex > 0) && (tracksCount > 0) &&(mMcuMediaInfoData != null)){
			mMcuMediaInfoData.tracksIndex = tracksIndex;
			mMcuMediaInfoData.tracksCount = tracksCount;
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
							mMediaInfoProtocol.getBufSongCount(mMcuMediaInfoData.tracksIndex ,mMcuMediaInfoData.tracksCount)))); 			
		}
		return false;
	};

 	/**
 	 * public final static int	 	VALUE_PLAY_TYPE_AUDIO        = 1;
 	 * public final static int	 	VALUE_PLAY_TYPE_PICTURE      = 2;
 	 * public final static int	 	VALUE_PLAY_TYPE_VIDEO        = 3;	
 	 * 
 	 * @param playType
 	 * @return
 	 */
 	public 		boolean setPlayType(int playType){	
 		Log.d(TAG,"setPlayType:"+playType);
		// The accepted type is sent but not written to the stored playType field.
		if((playType == VALUE_PLAY_TYPE_AUDIO) ||
		   (playType == VALUE_PLAY_TYPE_PICTURE) ||
		   (playType == VALUE_PLAY_TYPE_VIDEO) ){			   
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
							mMediaInfoProtocol.getBufPlayType(playType)))); 			
		}
 		return false;
 	};

 	/**
 	 * PLAY TIME
 	 * 	
 	 * @param source    1:USB;2:SD
 	 * @param type      1:Audio;2:Video
 	 * @param playTime
 	 * @return
 	 */

 	public 		boolean setPlayTime(int source ,int type ,long playTime){
 		Log.d(TAG,"setPlayTime:"+source+","+type+","+playTime);
 		
 		// An unmatched source and type pair leaves every slot unchanged, yet the packet below is
 		// still built and sent with the raw arguments.
 		if((source == VALUE_SOURCE_USB) && (type == VALUE_TYPE_AUDIO)){
 			mMcuMediaInfoData.playTime[FLAG_SOURCE_USB_TYPE_AUDIO] = playTime;
 		}else if((source == VALUE_SOURCE_USB) && (type == VALUE_TYPE_VIDEO)){
 			mMcuMediaInfoData.playTime[FLAG_SOURCE_USB_TYPE_VIDEO] = playTime;
 		}else if((source == VALUE_SOURCE_SD) && (type == VALUE_TYPE_AUDIO)){
 			mMcuMediaInfoData.playTime[FLAG_SOURCE_SD_TYPE_AUDIO] = playTime;
 		}else if((source == VALUE_SOURCE_SD) && (type == VALUE_TYPE_VIDEO)){
 			mMcuMediaInfoData.playTime[FLAG_SOURCE_SD_TYPE_VIDEO] = playTime;
 		}
 		
 		return sendMsg2Proxy(SerialPortStub.getTxMessage(
				mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
						mMediaInfoProtocol.getBufPlayTime(source,type,playTime)))); 			

 	};
 	
 	public 		boolean setPlayTime(int flag ,long playTime){
 		Log.d(TAG,"setPlayTime:"+flag+","+playTime);
 		boolean ret = false;
 		// The flag selects both the slot and the source and type written into the packet. A flag
 		// outside 0 to 3 matches no branch, so nothing is stored or sent and false is returned.
 		if(flag == FLAG_SOURCE_USB_TYPE_AUDIO){ 			
 			mMcuMediaInfoData.playTime[flag] = playTime;
 	 		ret = sendMsg2Proxy(SerialPortStub.getTxMessage(
 					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
 							mMediaInfoProtocol.getBufPlayTime(VALUE_SOURCE_USB,VALUE_TYPE_AUDIO,playTime)))); 			
 		}else if(flag == FLAG_SOURCE_USB_TYPE_VIDEO){
 			mMcuMediaInfoData.playTime[flag] = playTime;
 	 		ret = sendMsg2Proxy(SerialPortStub.getTxMessage(
 					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
 							mMediaInfoProtocol.getBufPlayTime(VALUE_SOURCE_USB,VALUE_TYPE_VIDEO,playTime)))); 			
 		}else if(flag == FLAG_SOURCE_SD_TYPE_AUDIO){
 			mMcuMediaInfoData.playTime[flag] = playTime;
 			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(
 					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
 							mMediaInfoProtocol.getBufPlayTime(VALUE_SOURCE_SD,VALUE_TYPE_AUDIO,playTime)))); 			
 		}else if(flag == FLAG_SOURCE_SD_TYPE_VIDEO){
 			mMcuMediaInfoData.playTime[flag] = playTime;
 			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(
 					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
 							mMediaInfoProtocol.getBufPlayTime(VALUE_SOURCE_SD,VALUE_TYPE_VIDEO,playTime)))); 			
 		}
 		return ret;
 	};


 	/**
 	 * Uses the same pair-to-slot mapping as saveMediaInfoPlayTime. An unmatched pair returns -1
 	 * without touching the array.
 	 */
 	public 		long getPlayTime(int source ,int type){
 		int flag = -1;
 		if((source == VALUE_SOURCE_USB) && (type == VALUE_TYPE_AUDIO)){
 			flag = FLAG_SOURCE_USB_TYPE_AUDIO;
 		}else if((source == VALUE_SOURCE_USB) && (type == VALUE_TYPE_VIDEO)){
 			flag = FLAG_SOURCE_USB_TYPE_VIDEO;
 		}else if((source == VALUE_SOURCE_SD) && (type == VALUE_TYPE_AUDIO)){
 			flag = FLAG_SOURCE_SD_TYPE_AUDIO;
 		}else if((source == VALUE_SOURCE_SD) && (type == VALUE_TYPE_VIDEO)){
 			flag = FLAG_SOURCE_SD_TYPE_VIDEO;
 		}else{
 			Log.e(TAG,"getPlayTime GET INDEX ERROR!!!");
 			return -1;
 		}
 		
		return mMcuMediaInfoData.playTime[flag];
 	}; 	
 	
  	/**
  	 * Because the FLAG_ constants equal 0 to 3, the index always equals the flag. Other flags
  	 * return -1.
  	 */
  	public 		long getPlayTime(int flag){
 		int index = -1;
 		if(flag == FLAG_SOURCE_USB_TYPE_AUDIO){
 			index = 0;
 		}else if(flag == FLAG_SOURCE_USB_TYPE_VIDEO){
 			index = 1;
 		}else if(flag == FLAG_SOURCE_SD_TYPE_AUDIO){
 			index = 2;
 		}else if(flag == FLAG_SOURCE_SD_TYPE_VIDEO){
 			index = 3;
 		}else{
 			Log.e(TAG,"getPlayTime GET INDEX ERROR!!!");
 			return -1;
 		}
 		return mMcuMediaInfoData.playTime[index];
 	}; 	
 	
 	/**
 	 * public final static int	 	VALUE_PLAY_STATUS_READING    = 0x00;
 	 * public final static int	 	VALUE_PLAY_STATUS_ERROR      = 0x01;
 	 * public final static int	 	VALUE_PLAY_STATUS_PLAY       = 0x02;
 	 * public final static int	 	VALUE_PLAY_STATUS_PUSE       = 0x03;	
 	 * public final static int	 	VALUE_PLAY_STATUS_STOP       = 0x04;	
 	 * 
 	 * @param playStatus
 	 * @return
 	 */
 	public 		boolean setPlayStatus(int playStatus ){
 		Log.d(TAG,"setPlayStatus:"+playStatus);
		// Only the five VALUE_PLAY_STATUS_ codes, 0 to 4, pass. The status is sent but not stored.
		if((playStatus == VALUE_PLAY_STATUS_READING) ||
		   (playStatus == VALUE_PLAY_STATUS_ERROR) ||
		   (playStatus == VALUE_PLAY_STATUS_PLAY) || 
		   (playStatus == VALUE_PLAY_STATUS_PUSE) ||
		   (playStatus == VALUE_PLAY_STATUS_STOP)){			   
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
							mMediaInfoProtocol.getBufPlayStatus(playStatus)))); 			
		}
 		return false;
 	}; 
 	
 	/**
 	 *  public final static int	 	VALUE_RPT_OFF                = 0x00;
 	 *  public final static int	 	VALUE_RPT_ALL                = 0x01;
 	 *  public final static int	 	VALUE_RPT_ONE                = 0x02;	
 	 *  public final static int	 	VALUE_RPT_CHAPTER            = 0x03;
 	 *  public final static int	 	VALUE_RPT_AB                 = 0x04;
 	 *  
 	 * @param repeatMode
 	 * @return
 	 */
 	public 		boolean setRepeatMode(int repeatMode ){
 		Log.d(TAG,"setRepeatMode:"+repeatMode);
		// The new repeat mode is sent together with the stored random mode, so one packet always
		// carries both.
		if((mMcuMediaInfoData != null) &&
		   ((repeatMode == VALUE_RPT_OFF) ||
		   (repeatMode == VALUE_RPT_ALL) ||
		   (repeatMode == VALUE_RPT_ONE) ||
		   (repeatMode == VALUE_RPT_CHAPTER) ||
		   (repeatMode == VALUE_RPT_AB))){	
			// The mode is stored before sending, so it stays stored even if sendMsg2Proxy returns
			// false.
			mMcuMediaInfoData.repeatMode = repeatMode;
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
							mMediaInfoProtocol.getBufPlayMode(mMcuMediaInfoData.repeatMode, mMcuMediaInfoData.randomMode)))); 				   
		}
 		return false;
 	}; 		
 	
 	/**
 	 * 	 public final static int	 	VALUE_RDM_OFF                = 0x00;
 	 *	 public final static int	 	VALUE_RDM_ON                 = 0x01;
 	 * @param randomMode
 	 * @return
 	 */
 	public 		boolean setRandomMode(int  randomMode ){ 		
 		Log.d(TAG,"setRandomMode:"+randomMode);
		// Only 0 or 1 passes. The stored repeat mode goes out in the same packet.
		if((mMcuMediaInfoData != null) && 
		   ((randomMode == VALUE_RDM_OFF) || (randomMode == VALUE_RDM_ON))){
			mMcuMediaInfoData.randomMode = randomMode;
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
							mMediaInfoProtocol.getBufPlayMode(mMcuMediaInfoData.repeatMode, mMcuMediaInfoData.randomMode)))); 				   
		}
 		return false;
 	};
 	
 	/**
 	 *  public final static int	 	VALUE_RPT_OFF                = 0x00;
 	 *  public final static int	 	VALUE_RPT_ALL                = 0x01;
 	 *  public final static int	 	VALUE_RPT_ONE                = 0x02;	
 	 *  public final static int	 	VALUE_RPT_CHAPTER            = 0x03;
 	 *  public final static int	 	VALUE_RPT_AB                 = 0x04;
 	 *  public final static int	 	VALUE_RDM_OFF                = 0x00;
	 *	public final static int	 	VALUE_RDM_ON                 = 0x01;
 	 * @param repeatMode
 	 * @param randomMode
 	 * @return
 	 */
 	public 		boolean setPlayMode(int repeatMode ,int  randomMode ){
 		Log.d(TAG,"setPlayMode:"+repeatMode+","+randomMode);
		// Both values must be valid. If either fails, neither stored mode changes.
		if((mMcuMediaInfoData != null) &&
			((repeatMode == VALUE_RPT_OFF) ||
			(repeatMode == VALUE_RPT_ALL) ||
			(repeatMode == VALUE_RPT_ONE) ||
			(repeatMode == VALUE_RPT_CHAPTER) ||
			(repeatMode == VALUE_RPT_AB)) &&
		   ((randomMode == VALUE_RDM_OFF) || (randomMode == VALUE_RDM_ON))){		
			mMcuMediaInfoData.repeatMode = repeatMode;
			mMcuMediaInfoData.randomMode = randomMode;
			return sendMsg2Proxy(SerialPortStub.getTxMessage(
					mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
							mMediaInfoProtocol.getBufPlayMode(mMcuMediaInfoData.repeatMode, mMcuMediaInfoData.randomMode)))); 				   
		}
 		return false;
 	};
 	
 	/**
 	 * @param songName
 	 * @return
 	 */
 	public 		boolean setSongName(String songName ){
 		Log.d(TAG,"setSongName:"+songName);
		if((mMediaInfoProtocol != null) && (mMcuMediaInfoData != null)){	
			// The encoded bytes come from GBKCoderUtils. A null or empty result makes the method
			// return false without bumping the counter.
			mMcuMediaInfoData.songName = GBKCoderUtils.StringToUTF16(songName);
			if((mMcuMediaInfoData.songName != null) &&(mMcuMediaInfoData.songName.length > 0) ){
				// The counter is bumped before each send, so the first name goes out as 1. It
				// wraps after 255: 255 becomes 256, which is reset to 0. It always fits in one
				// byte.
				mMcuMediaInfoData.indexSongName ++;
				if(mMcuMediaInfoData.indexSongName >=  0x100){
					mMcuMediaInfoData.indexSongName = 0;
				}
				// 6: song name encoded as UTF-16
				return sendMsg2Proxy(SerialPortStub.getTxMessage(
						mMediaInfoProtocol.getPacket(McuProtocol.mMcuMediaInfoKey1, 0, 
								mMediaInfoProtocol.getBufSongName(mMcuMediaInfoData.indexSongName,mMcuMediaInfoData.songName.length,6,mMcuMediaInfoData.songName)))); 			
			}
		}
 		return false;
 	}; 	

	/**
	 * Forwards the parent's init-complete signal to the owner as MSG_MEDIAINFO_INIT_COMPLETE.
	 * Without an owner the signal is dropped.
	 */
	@Override
	protected void sendClientInitComplete(){
		if(mOwerHandler != null) {
			mOwerHandler.sendEmptyMessage(MSG_MEDIAINFO_INIT_COMPLETE);
		}
	}

}
