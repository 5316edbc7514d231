/*
 * Lays out one shared byte buffer as fixed regions, where each nested class holds int constants
 * giving byte offsets into it. The regions sit back to back: four 128-byte version blocks from 0
 * to 512, a 1024-byte device status block up to 1536, and a 2048-byte media block up to 3584. Each
 * field offset is the previous field's offset plus that field's size. Each region starts and ends
 * with a four-byte marker, and constructing a region class writes both markers into
 * GlobalDataService.mShareDatas.
 */
package com.meldarel.globaldata;

import com.meldarel.utility.Utility;

public class SharedData {
	
    /**
     * Head marker value, which each region's constructor stores at that region's dwDataValid, its
     * first four bytes.
     */
    private static final int MAGIC_HEAD = 0x5a5a5a5a;
    /**
     * Tail marker value, stored at dwDataValid2; in every region here that equals mEndOffset minus
     * 4, so the marker fills the region's last four bytes.
     */
    private static final int MAGIC_TAIL = 0x1234abcd;
    /**
     * Whole buffer size; the last region declared here ends at 3584, so offsets 3584 to 4095 lie
     * outside every region in this class.
     */
    public static final int MAX_SHAREDDATA_SIZE = 4096;
    
	/* 安全检查说明：为了防止即使多客户端同时操作sharedata时出现读出的为一半新数据一半旧数据的问题，
	 * 比如应用设置信息的时候，写入半截的时候，MCUService读出的就是错误数据，故在区添加headvalid 和 tailvalid两个检查值，
	 * 其中头部数据是固定值，读取的时候检查这个值，如果相等说明中间没有其他服务写入操作。尾部数据也是固定值，也是检查中间是否有写入操作*/
	/* Version Info */
	public static class Version{
		/*MCU*/
		public static class MCUVersion {
			/**
			 * A region spans mStartOffset up to but not including mEndOffset, so each mEndOffset
			 * equals the next region's mStartOffset.
			 */
			public static final int mStartOffset = 0;
			public static final int mEndOffset = 128;
			public static final int dwDataValid = mStartOffset;
			/**
			 * Integer.SIZE/8 is 4, which skips the head marker, so the version text starts at byte
			 * 4 and gets 4*25 = 100 bytes.
			 */
			public static final int szMcuVersion = dwDataValid + Integer.SIZE/8;
			/**
			 * Reserved bytes run from 104 up to the tail at 124, which leaves 20 spare; a longer
			 * version field must not reach 124.
			 */
			public static final int byRvs = szMcuVersion + 4*25;
			public static final int dwDataValid2 = 124;
			/**
			 * Writes only the two markers, at 0 and 124, and nothing at the field offsets; the
			 * class has no instance fields.
			 */
			public MCUVersion() {
				Utility.ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, dwDataValid);
				Utility.ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}
		/*Application*/
		public static class APPVersion{
			public static final int mStartOffset = 128;
			public static final int mEndOffset = 256;
			public static final int dwDataValid = mStartOffset;
			public static final int szAppVersion = dwDataValid + Integer.SIZE/8;
			/**
			 * Same layout as MCUVersion shifted by 128: the version text is at 132, and the
			 * reserve runs from 232 to the tail at 252.
			 */
			public static final int byRvs = szAppVersion + 4*25;
			public static final int dwDataValid2 = 252;
			public APPVersion() {
				Utility.ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, dwDataValid);
				Utility.ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}
		/*DVD*/
		public static class DVDVersion{
			public static final int mStartOffset = 256;
			public static final int mEndOffset = 384;
			public static final int dwDataValid = mStartOffset;
			/**
			 * Firmware and servo versions get 50 bytes each, at 260 and 310, which leaves 360 to
			 * 379 reserved before the tail at 380.
			 */
			public static final int szFirmwareVer = dwDataValid + Integer.SIZE/8;
			public static final int szServoVer = szFirmwareVer + 50;
			public static final int byRvs = szServoVer + 50;
			public static final int dwDataValid2 = 380;
			public DVDVersion() {
				Utility.ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, dwDataValid);
				Utility.ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}
		/*BT*/
		public static class BTVersion{
			public static final int mStartOffset = 384;
			public static final int mEndOffset = 512;
			public static final int dwDataValid = mStartOffset;
			public static final int szBTVersion = dwDataValid + Integer.SIZE/8;
			/**
			 * The version field gets 5*4 + 80 = 100 bytes, from 388 to 487, which leaves 488 to
			 * 507 reserved before the tail at 508.
			 */
			public static final int byRvs = szBTVersion + 5*4 + 80;
			public static final int dwDataValid2 = 508;
			public BTVersion() {
				Utility.ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, dwDataValid);
				Utility.ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}
	}
	
	/* DEV Info */  //1024
	public static class DevSts {
		public static final int mStartOffset = 512;
		/**
		 * 1536 - 512 = 1024 bytes, matching the note beside the class.
		 */
		public static final int mEndOffset = 1536;
		public static final int dwDataValid = mStartOffset;
		/**
		 * Three four-byte ints follow the head marker, at 516, 520 and 524; szMapInfo then starts
		 * at 528 with 64 bytes.
		 */
		public static final int hNaviWnd = dwDataValid + Integer.SIZE/8;
		public static final int eCallType = hNaviWnd + Integer.SIZE/8;
		public static final int dwNaviProcessID = eCallType + Integer.SIZE/8;
		public static final int szMapInfo = dwNaviProcessID + Integer.SIZE/8;
		public static final int szNaviCity = szMapInfo + 64;
		/**
		 * wLD at 656 and wMDI at 658 take two bytes each, then one-byte flags run from 660 up to
		 * 704.
		 */
		public static final int wLD = szNaviCity + 64;
		public static final int wMDI = wLD+2;
		public static final int bEnableSaveToFile = wMDI+2;
		public static final int byLaunchType = bEnableSaveToFile+1;
		public static final int byACCOFF = byLaunchType + 1;
		public static final int bAppReady = byACCOFF + 1;
		public static final int bySDStatus = bAppReady+1;
		public static final int byNaviStatus = bySDStatus+1;
		public static final int byUSB1Status = byNaviStatus+1;
		public static final int byUSB2Status = byUSB1Status+1;
		public static final int byDiscStatus = byUSB2Status+1;
		public static final int byIpodStatus = byDiscStatus+1;
		public static final int byUSBIpodStatus = byIpodStatus+1;
		public static final int byBTStatus = byUSBIpodStatus+1;
		public static final int byDTVSts = byBTStatus+1;
		public static final int byParkingStatus = byDTVSts+1;
		public static final int byReverseStatus = byParkingStatus+1;
		public static final int byArm2ReverseSts = byReverseStatus+1;
		public static final int byFrontViewSts = byArm2ReverseSts+1;
		public static final int byLateralStatus = byFrontViewSts+1;
		public static final int byBackLightSts = byLateralStatus+1;
		public static final int byBackLevelSts = byBackLightSts+1;
		public static final int byIILStatus = byBackLevelSts+1;
		public static final int byIphoneSts = byIILStatus+1;
		public static final int bySignal = byIphoneSts+1;
		public static final int byBattery = bySignal+1;
		public static final int byNaviSound = byBattery+1;
		public static final int byNaviVoiceSts = byNaviSound+1;
		public static final int byAudioChannel = byNaviVoiceSts+1;
		public static final int byChannelType = byAudioChannel+1;
		public static final int byVideoSignal = byChannelType+1;
		public static final int byRdsTraffic = byVideoSignal+1;
		public static final int byFrontCarmaSts = byRdsTraffic+1;
		public static final int bSendTime2Mcu = byFrontCarmaSts+1;
		public static final int byScreenSts = bSendTime2Mcu+1;
		public static final int byCarMode = byScreenSts+1;
		public static final int bEnable8317Entertain = byCarMode+1;
		public static final int byLightColor = bEnable8317Entertain+1;
		public static final int byLightColorRed = byLightColor+1;
		public static final int byLightColorGreen = byLightColorRed+1;
		public static final int byLightColorBlue = byLightColorGreen+1;
		public static final int byPrtSc = byLightColorBlue+1;
		public static final int byMaintenNotice = byPrtSc + 1;
		public static final int bySilenceSts = byMaintenNotice + 1;
		public static final int byILLSts = bySilenceSts + 1;
		public static final int byWifiSts = byILLSts+1;
		public static final int bELinkTest = byWifiSts+1;
		/**
		 * The text fields follow: uboot and arm2 versions get 100 bytes each (705, 805), BT and
		 * Wifi addresses 17 each (905, 922), and the CAN version 30 (939).
		 */
		public static final int szUbootVersion = bELinkTest+1;
		public static final int szArm2Version = szUbootVersion+100;
		public static final int szBTAddress = szArm2Version+100;
		public static final int szWifiAddress = szBTAddress+17;
		public static final int sCanVersion = szWifiAddress+17;
		public static final int byMediaScannerSts = sCanVersion + 30;
		/**
		 * sCallNumber at 970 takes 16 bytes, then four one-byte car fields occupy 986 to 989.
		 */
		public static final int sCallNumber = byMediaScannerSts+1;
		public static final int byCanBox = sCallNumber+16;
		public static final int byCarLine = byCanBox+1;
		public static final int byCarType = byCarLine+1;
		public static final int byCarCfg = byCarType+1;
		/**
		 * iBaud at 990 gets 5 bytes, not 4, so byRsv begins at 995.
		 */
		public static final int iBaud = byCarCfg+1;
		public static final int byRsv = iBaud+5;
		/**
		 * This offset is fixed, not derived, so fields added before byRsv shift byRsv but not this
		 * marker; all fields must end at or before 1532, and the bytes from 995 to 1531 are
		 * currently spare.
		 */
		public static final int dwDataValid2 = 1532;
		public DevSts() {
			Utility.ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, dwDataValid);
			Utility.ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
		}
	}
	/*MediaIfo*/
	//put to share data
	public static class MediaIfoAutoLink {  //2048
		/**
		 * Values for the byte at byPlaySts, matching the numbers in that field's comment.
		 */
		public static final int PLAYSTS_PLAYING = 1;
		public static final int PLAYSTS_PUSH = 2;
		public static final int PLAYSTS_PREPARE_STOP = 3;
		public static final int PLAYSTS_STOP = 4;
		public static final int mStartOffset = 1536;
		public static final int mEndOffset = 3584;
		public static final int dwDataValid = mStartOffset;
		/**
		 * Six four-byte ints run from 1540 to 1563 before the text fields.
		 */
		public static final int iDeviceType = dwDataValid + Integer.SIZE/8; //enum {DEV_NONE = 0, DEV_USB1, DEV_USB2, DEV_DISC, DEV_SD, DEV_IPOD, DEV_USBIPOD} eDEV_TYPE
		public static final int iDiscType = iDeviceType + 4; // enum {DISC_NONE = 0,DISC_CDDA,DISC_DVD_RECORD, DISC_DVD} eDiscType;
		public static final int iFileFilter = iDiscType + 4; //enum {MFTYPE_ALL,MFTYPE_MP3/*1 mp3*/,MFTYPE_WMA/*2 wma*/,MFTYPE_AVC/*4 video*/,MFTYPE_JPG/*8 photo*/,MFTYPE_ASF/*16 ...*/,MFTYPE_WAV,MFTYPE_DTS, MFTYPE_AAC,  MFTYPE_AIF}
		public static final int iFileType = iFileFilter + 4; //enum {MFTYPE_MP3/*1 mp3*/,MFTYPE_WMA/*2 wma*/,MFTYPE_AVC/*4 video*/,MFTYPE_JPG/*8 photo*/,MFTYPE_ASF/*16 ...*/,MFTYPE_WAV,MFTYPE_DTS, MFTYPE_AAC,  MFTYPE_AIF,MFTYPE_END =0xFFFF};
		public static final int iCurPos = iFileType + 4;
		public static final int iToalTime = iCurPos + 4;
		/**
		 * Song name, artist and album get 65*4 = 260 bytes each, at 1564, 1824 and 2084, so
		 * wCurTrack lands at 2344.
		 */
		public static final int szSongName = iToalTime + 4;
		public static final int szSongArisit = szSongName + 65*4;
		public static final int szSongAlbum = szSongArisit + 65*4;
		public static final int wCurTrack = szSongAlbum +  65*4;
		public static final int wToalTrack = wCurTrack + 2;
		public static final int byRepeat = wToalTrack + 2; //enum {RPT_NULL=0, RPT_NORMAL, RPT_TRACK, RPT_DIRECTORY, RPT_RANDOM,RPT_ALL,RPT_END} eMREPEATTYPE;
		public static final int byRadon = byRepeat + 1; //enum {RANDOM_NONE, RANDOM_ON} eRANDOMTYPE;
		public static final int byPlaySts = byRadon + 1; //1 Playing   2 CAN_CHANGE_MEDIA  3 CAN_STOP  4 STOP
		public static final int byFormat = byPlaySts +1; //enum {THUMB_FORMAT_NONE, THUMB_FORMAT_JPEG, THUMB_FORMAT_BMP,THUMB_FORMAT_END} eTHUMB_FORMAT;
		public static final int byCurTitle = byFormat + 1;
		public static final int byToalTitle = byCurTitle +1;
		public static final int byCurChapter = byToalTitle +1;
		public static final int byToalChapter = byCurChapter + 1;
		public static final int byHour = byToalChapter + 1;
		public static final int byMin = byHour + 1;
		public static final int byPec = byMin + 1;
		public static final int byTHour  = byPec +1; //to the end
		public static final int byTMin = byTHour + 1; //to the end
		public static final int byTPec = byTMin + 1; //to the end
		public static final int byChannel = byTPec + 1;
		public static final int byFile = byChannel + 1;
		public static final int byCurMediaTyp = byFile + 1; //enum {MEDIA_TYPE_MP3=0,MEDIA_TYPE_WMA,MEDIA_TYPE_AAC,MEDIA_TYPE_VIDEO,MEDIA_TYPE_IMAGE,MEDIA_TYPE_PDF,MEDIA_TYPE_OFFICE,MEDIA_TYPE_TEXT,MEDIA_TYPE_END} eMEDIA_TYPE
		public static final int byCurSrc = byCurMediaTyp +1; //enum {ENTERTAINSRC_SETTING=0, ENTERTAINSRC_DTV,ENTERTAINSRC_CAP,ENTERTAINSRC_AM,ENTERTAINSRC_FM,ENTERTAINSRC_AV,ENTERTAINSRC_IPOD,ENTERTAINSRC_USBIPOD,ENTERTAINSRC_CVBS,ENTERTAINSRC_SVIDEO,ENTERTAINSRC_YUV,ENTERTAINSRC_DVD,ENTERTAINSRC_CDDA,ENTERTAINSRC_DIVX,ENTERTAINSRC_SDCARD,ENTERTAINSRC_SDCARDVIDEO,ENTERTAINSRC_USB1, ENTERTAINSRC_USB2,ENTERTAINSRC_USB3,ENTERTAINSRC_RE,ENTERTAINSRC_RECVBS,ENTERTAINSRC_ARM2_REC,ENTERTAINSRC_ARM2_RECVBS,ENTERTAINSRC_BT,ENTERTAINSRC_BLUETOOTH,ENTERTAINSRC_BT_AUDIO,ENTERTAINSRC_END} eENTERTAINSRC;
		/**
		 * iMainFreq at 2366 takes four bytes, so byBand is at 2370.
		 */
		public static final int iMainFreq = byCurSrc +1;
		public static final int byBand = iMainFreq + 4;
		public static final int byPrecut = byBand +1;
		public static final int byBtPlaySts = byPrecut +1;
		/**
		 * szBtSongName at 2373 takes 260 bytes, which puts byVideoPlaySts at 2633 and byRsv at
		 * 2634.
		 */
		public static final int szBtSongName = byBtPlaySts +1; //65*4 song name
		public static final int byVideoPlaySts = szBtSongName + 65*4; //1 default 2 thumbnail_parsing 3 flip1  4 flip2
		public static final int byRsv = byVideoPlaySts + 1;
		/**
		 * The reserve spans 2634 to 3579; as in DevSts, this marker offset is fixed, and added
		 * fields must end before it.
		 */
		public static final int dwDataValid2 = 3580;
		public MediaIfoAutoLink() {
			Utility.ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, dwDataValid);
			Utility.ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
		}
	}
}
