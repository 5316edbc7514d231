package com.meldarel.serial.mcu;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Messenger;
import android.os.storage.StorageManager;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;

/**
 * App-level MCU state on top of McuTransctionStub: intent action names, handler message codes,
 * key, source and audio-type constants, and per-instance flags, volumes and buffers. The
 * constructor only sets defaults; it sends nothing and starts no thread.
 */
public class McuApplogicStub extends McuTransctionStub
{
    private static final String TAG_EXT = "McuApplogicStub";

    /**
     * These action strings are public static but not final, so an assignment anywhere changes them
     * for every user in the process.
     */
    public static String ACTION_ANDROID_SETZONETIME			= "com.meldarel.setzonetime";
    public static String ACTION_ANDROID_SETSYSTEMTIME		= "com.meldarel.setsystemtime";
    public static String ACTION_ANDROID_NAVI_ENTER			= "com.meldarel.navi.enter";
    public static String ACTION_ANDROID_PHONELINK_ENTER		= "com.meldarel.phonelink.enter";
    public static String ACTION_ANDROID_PHONELINK_EXIT		= "com.meldarel.phonelink.exit";
    public static String ACTION_ANDROID_MEDIA_EXIT			= "com.auto.link.music.ACTION_MEDIA_EXIT";
    public static String ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK  =  "android.intent.action.MEDIA_PRE_INSERT_UDISK";
    public static String ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK =  "android.intent.action.MEDIA_POST_REMOVE_UDISK";
    public static String ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD =  "android.intent.action.MEDIA_PRE_INSERT_SDCARD";
    public static String ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD =  "android.intent.action.MEDIA_POST_REMOVE_SDCARD";
    public static String ACTION_ANDROID_BOOT_COMPLETED      =  "android.intent.action.BOOT_COMPLETED";
    public static String ACTION_ANDROID_MEDIA_BOOT_MOUNTED = "android.intent.action.MEDIA_BOOT_MOUNTED";
    public static String ACTION_ANDROID_SET_STUB             = "com.meldarel.set.stub";

    public static String ACTION_SOURCE_USB_MUSIC            = "com.meldarel.ATION_SOURCE_USB_MUSIC";
    public static String ACTION_SOURCE_SD_MUSIC             = "com.meldarel.ATION_SOURCE_SD_MUSIC";
    public static String ACTION_MEDIA_CONNECTED             = "android.intent.action.MEDIA_CONNECTED";
    public static String ACTION_CARUI_BTTALKING 			= "com.meldarel.ATION_CARUI_BTTALKING";
    public static String ACTION_CARUI_REBOOT_ARM            = "com.auto.link.reboot.system";
    public static String ACTION_CARUI_RESET_OS              = "com.auto.link.reset.os";
    public static String ACTION_CARUI_SET_NETTIME           = "com.meldarel.setNetTime";

    public static String ACTION_MCUSERVICE_ENTER_HOME           = "com.meldarel.mcuservice.enter.home";
    public static String ACTION_MCUSERVICE_ENTER_LINK           = "com.meldarel.mcuservice.enter.link";
    public static String ACTION_MCUSERVICE_ENTER_NAVI           = "com.meldarel.mcuservice.enter.navi";
    public static String ACTION_MCUSERVICE_ENTER_SETTINGS       = "com.meldarel.mcuservice.enter.settings";

    public static String ACTION_ANDROID_RESET = "android.intent.action.MASTER_CLEAR";
    private static final String ACTION_SETTINGS_BACKLIGHT_SWITCH = "com.meldarel.backlightswitch";
    private static final String BackLight_Switch = "BackLightSwitch";
    private static final String ACTION_EXIT_COVERWINDOWMANAGER = "com.meldarel.exit.coverwindowmanager";
    private static final String CoverWindowManager_Switch = "CoverWindowManagerSwitch";

    /**
     * Same string as ACTION_CARUI_BT, so a filter matching one of them also matches the other.
     */
    public static String ACTION_CARUI_BTCONNECTED           = "com.meldarel.state.bt";
    public static String ACTION_MCUSERVICE_SYSTEMUI_INITOK  = "com.meldarel.mcuservice.systemui.initok";
    public static String ACTION_MCUSERVICE_INITOK           = "com.meldarel.mcuservice.initok";
    public static String ACTION_PHONEWINDOWMANAGER_INITOK   = "com.meldarel.phonewindowmanager.initok";

    public static String ACTION_CARUI_STUB                  = "com.meldarel.source.stub";
    public static String ACTION_CARUI_RADIO                 = "com.meldarel.source.radio";
    public static String ACTION_START_RADIO                 = "com.meldarel.radio.aidl.service.start";
    public static String ACTION_START_MEDIAPLAY             = "com.meldarel.mediaplay.aidl.service.start";
    public static String ACTION_START_MEDIA                 = "com.meldarel.media.aidl.service";
    public static String ACTION_START_NAVI                  = "com.meldarel.startnavi";
    public static String ACTION_CARUI_EXIT_MEDIA            = "com.meldarel.exitmedia";
    public static String ACTION_CARUI_AUDIO                 = "com.meldarel.source.audio";
    public static String ACTION_CARUI_MEDIA                 = "com.meldarel.source.media";
    public static String ACTION_CARUI_DVR                   = "com.meldarel.source.dvr";
    public static String ACTION_CARUI_AUX                   = "com.meldarel.source.aux";
    public static String ACTION_CARUI_BTMUSIC               = "com.meldarel.source.btmusic";
    public static String ACTION_CARUI_SYNC                  = "com.meldarel.source.sync";
    /**
     * Same string as ACTION_CARUI_BTCONNECTED; a receiver cannot tell the two apart by action.
     */
    public static String ACTION_CARUI_BT                    = "com.meldarel.state.bt";
    public static String ACTION_CARUI_LASTSOURCE            = "com.meldarel.lastsource";

    public static String ACTION_ANDROID_ACCOFF              = "com.meldarel.broadcast.accoff";
    public static String ACTION_CARUI_SWITCH_BAND           = "com.meldarel.switch.band";

    private static final String UDISK_URI = "file:///storage/udisk";
    private static final String SD_URI = "file:///storage/sdcard";
    /**
     * The > redirection only works when a shell runs the string. Given straight to
     * Runtime.exec(String), the > and the path become plain arguments to echo.
     */
    private String AVMON_MODE = "echo 1 >/sys/devices/virtual/video4linux/video0/req_360_property";
    private String AVMOFF_MODE = "echo 0 >/sys/devices/virtual/video4linux/video0/req_360_property";

    /**
     * Message what codes must stay unique among the messages one handler switches on. They run
     * 1536 to 1551, then 1562 to 1564, so a new code added in between must not reuse an existing
     * value.
     */
    private static final int MSG_TIMEOUT              = 1536;
    private static final int MSG_SETTIME              = 1537;
    private static final int MSG_SETZONETIME          = 1538;
    public static final int MSG_eFITLTER_STARTACTIVITY			= 1539;
    public static final int MSG_eFITLTER_SYNC						= 1540;
    public static final int MSG_eFITLTER_HOME						= 1541;
    public static final int MSG_eFITLTER_BACK						= 1542;
    public static final int MSG_eFITLTER_RADIO					= 1543;
    public static final int MSG_eFITLTER_PLAYPAUSE				= 1544;
    public static final int MSG_eFITLTER_PRE						= 1545;
    public static final int MSG_eFITLTER_NEXT						= 1546;
    public static final int MSG_eFITLTER_FF						= 1547;
    public static final int MSG_eFITLTER_REW						= 1548;
    public static final int MSG_eFITLTER_HUNGUP					= 1549;
    public static final int MSG_eFITLTER_PICKUP					= 1550;
    public static final int MSG_eFITLTER_POWEROFF_INSERTUSB = 1551;
    public static final int MSG_eFITLTER_POWEROFF_INSERTSD = 1562;
    private static final int MSG_INIT_MCU							= 1563;
    private static final int MSG_CONNECT_FALSE_MCU			= 1564;


    final Context mContext;
    final Messenger mSerialPortStubMessenger;
    private final SerialPortStub mSerialPortStub;

    private final SerialProtocol mProtocolParserL1;
    private McuApplogicGlobalDataStub mMcuApplogicGlobalDataStub = null;
    private INfCommandHfp mCmdHfp;
    private INfCommandA2dp mCmdA2dp;
    private StorageManager mStorageManager; 

    public class issueKey
    {
        /**
         * The void return type makes this an ordinary method that shares the class name, not a
         * constructor. Call it as mIssueKey.issueKey(code).
         */
        public void issueKey(int keyCode)
        {
            try
            {
                // exec(String) splits the command on whitespace, newline included, and uses no
                // shell, so it runs as the arguments input, keyevent and the code; for keyCode 66
                // that is input keyevent 66. The Process is not waited on, so this returns before
                // the key is injected.
                Runtime.getRuntime().exec("input keyevent " + Integer.toString(keyCode)+"\n");
            }
            catch (Exception error)
            {
                // Failures are only logged; the caller gets no signal that the key was not sent.
                Log.w("IssueKeyError", error.getMessage());
            }
        }
    }

    public issueKey mIssueKey;
    FilterStartActivityKeyThread mFilterStartActivityKeyThread = null;
    Handler mFilterStartActivityKeyHandler = null;

    private static long mModeKeyCurrentTimeMills;
    private static long mSyncKeyCurrentTimeMills;
    private static long mMenuKeyCurrentTimeMills;
    private static long mBackKeyCurrentTimeMills;
    private static long mPlaypauseKeyCurrentTimeMills;
    private static long mPreKeyCurrentTimeMills;
    private static long mNextKeyCurrentTimeMills;
    private static long mFFKeyCurrentTimeMills;
    private static long mRewKeyCurrentTimeMills;
    private static long mHungupKeyCurrentTimeMills;
    private static long mPickupKeyCurrentTimeMills;

    /**
     * Handler() binds to the Looper of the thread that runs the constructor. These initializers
     * run right after super(...) and before the constructor body, so the object must be built on a
     * thread that has a Looper, or construction throws.
     */
    public Handler mEjectHandler = new Handler();
    public Handler mResetDataHandler = new Handler();

    private boolean mMcuConnectedok = false;
    private boolean mMcuInitok = false;
    private boolean mIsInitPoweroff = false;
    private boolean mIsInitPoweroffRecord = false;
    private boolean mIsInitNavi = false;
    public static boolean mIsMountMedia = false;
    private boolean mIsBtConnected = false;


    public static int mIsInitPoweroffEx;
    public int mbNoKeyPoweroffCount;
    public boolean mbNoKeyPoweroff;
    private long mbNoKeyPoweroffTime;
    private long mbNoKeyPoweroffSystemTime;
    private long mInsertMediaSystemTime;
    private long mExitPhoneLinkTime;
    private long mHangupBtPhoneTimeMills;
    private long mKeyTimeMills ;

    private int mYear;
    private int mMonth;
    private int mDay;

    private int mHour;
    private int mMinute;
    private int mSecond;
    private int mZonetime;

    private int mParkingonoff;
    private int mAVMonoff;
    private int mFirststart;
    public static int mParkingonoffEx;
    private int mAccOnOff;
    public static int mAccOnOffEx;
    private boolean mBtTalkingPoweroff;
    private boolean mBtTalkingPoweroff1;

    private int mSourceValidFlag;
    /**
     * Eight slots, zero-filled by the loop below before use.
     */
    private int[] mSourceApp = new int[8];
    private int mLastCurrentSource;
    private static int mRecordCurrentSource;
    private int mCurrentSource;
    int mLastModeSource = 0;
    private int mCurrentState;
    private int mBeforeCurrentState;
    private int mGPSPoweroffSource;
    private int mMainMenuDlg;
    private int mSystemVol;
    private int isSystemVolShow;
    private int mBtVol;
    private int isBtVolShow;
    private int mMute;
    private int mAux;
    private int isMuteShow;
    private int mGpsVol;
    private int mAudioType;
    private int mAudioTypeCount;
    private boolean bInitAudioType;
    private boolean bRadioSign;


    private static int mChangeAudioType;
    private static int mChangeAudioTypeCount;
    private static int mUsborSdSourceCount;

    private int mEject;
    private int mNavibeep;
    private int mNotifybeep;
    private int mBtTalking;
    public static int mBtTalkingBroadcast;

    public static int mSetTimeCount;
    private boolean mAccoffPoweroff;

    private int mTFTOff;
    private int mResetOsdata;
    private boolean mTftLamp;

    private boolean mbReturn;
    private boolean isTopLauncher;

    private boolean bGpsState;
    private boolean bSourceBootCompleted;
    private boolean bIsGpsActivity;
    private boolean bUpgrade;
    private boolean bExitBtMusic;

    private boolean bBtTalkingEnterUsb;
    private boolean bBtTalkingEnterSd;

    private boolean autoTimeEnabled ;
    private boolean isAvailable;
    private boolean isTimeEnabled;
    private boolean isTimeEnabledSign;
    private boolean isSetSystemTimeSign;

    private byte[] mSourceStateBuffer;

    private byte[] mSystemVolBuffer;
    private byte[] mBtVolBuffer;
    private byte[] mGpsVolBuffer = null;

    private byte[] mMuteBuffer;

    private byte[] mTFTOffBuffer;
    private byte[] mParkingonoffBuffer;
    private byte[] AccOnOffdataBuffer;
    private byte[] mPoweronoffBuffer;


    private byte[] mAvmonoffBuffer = null;
    private byte[] mFirststartBuffer = null;



    /**
     * Five slots, zero-filled by the loop below before use.
     */
    private int[] mAudioTypeBuffer = new int[5];
    private byte[] mResetOsDataBuffer;


    Handler mSelfHandler;

    public int misThreeApp;
    public int mPostDelayTime;

    private static int mPlayingExitUsbCount;
    private LocationManager mLocationManager;

    public static final int USER_STATE_NORMAL               = 0;
    public static final int USER_STATE_SETUP                = 1;
    public static final int USER_STATE_GPS                  = 2;
    public static final int USER_STATE_BACKSIGHT            = 3;
    public static final int USER_STATE_PHOTO                = 4;
    public static final int USER_STATE_MP3                  = 5;
    public static final int USER_STATE_MP4                  = 6;
    public static final int USER_STATE_BT                   = 7;

    public static final int USER_SOURCE_STUB                = 0;
    public static final int USER_SOURCE_RADIO               = 1;
    public static final int USER_SOURCE_USB                 = 2;
    public static final int USER_SOURCE_SD                  = 3;
    public static final int USER_SOURCE_DVR                 = 4;
    public static final int USER_SOURCE_AUX                 = 5;
    public static final int USER_SOURCE_BTMUSIC             = 6;
    public static final int USER_SOURCE_SYNC                = 7;
    public static final int USER_SOURCE_MINSOURCE           = 10;
    public static final int USER_SOURCE_MAX                 = 100;

    public static final int C_KEY_POWER    =   12;
    public static final int C_KEY_MODE     =   13;
    public static final int C_KEY_GPS      =   87;
    public static final int C_KEY_MAIN_MENU=   95;
    public static final int C_KEY_RETURN   =   97;
    public static final int C_KEY_RADIO    =   48;

    public static final int C_KEY_PLAY     =   17;
    public static final int C_KEY_PAUSE    =   38;
    public static final int C_KEY_STOP     =   18;
    public static final int C_KEY_PRE      =   19;
    public static final int C_KEY_NEXT     =   20;
    public static final int C_KEY_FF       =   21;
    public static final int C_KEY_REW      =   22;

    public static final int C_KEY_HANG_UP  =   112;
    public static final int C_KEY_PICK_UP  =   113;
    public static final int C_KEY_PAIR     =   114;
    public static final int C_KEY_DIAL     =   115;
    public static final int C_KEY_SYNC     =   89;
    public static final int C_KEY_MEDIA    =   90;
    public static final int C_KEY_SETTING_RESET = 100;

    public static final int C_KEY_CLEAR = 105;


    public static final int AUDIO_TYPE_STUB    =   0;
    public static final int AUDIO_TYPE_RADIO           =   1; 
    public static final int AUDIO_TYPE_MEDIA           =   2; 
    public static final int AUDIO_TYPE_DVR             =   3; 
    public static final int AUDIO_TYPE_AUX             =   4;

    public static int mSendBroadSystemUICount;
    public static int mMuteDataCount;

    /**
     * Sets every field to a known default, including the static ones. Because of the Handler field
     * initializers it must run on a thread with a Looper.
     */
    public McuApplogicStub(Context context, Messenger serialPortStubMessenger, SerialPortStub serialPortStub) {

        super(McuApplogicStub.class.getName(), context ,serialPortStubMessenger, 160, 160);
        Log.i(TAG_EXT, "++McuApplogicStub::McuApplogicStub()");

        mContext = context;
        mSerialPortStubMessenger = serialPortStubMessenger;
        mSerialPortStub = serialPortStub;
        // Final, so the parser chosen here stays fixed for the lifetime of the instance.
        mProtocolParserL1 = new McuProtocol();
        mMcuApplogicGlobalDataStub = new McuApplogicGlobalDataStub(mContext);
        mLocationManager = null;
        mIssueKey = new issueKey();

        mParkingonoff = 0;
        mAVMonoff = 0;
        mFirststart = 0;
        // Static fields set in this constructor are shared by every instance, so each new
        // McuApplogicStub resets them for the whole process.
        mParkingonoffEx = 0;
        mAccOnOff = 0;
        mAccOnOffEx = 0;
        mIsInitPoweroffEx = 0;
        mCurrentSource = USER_SOURCE_STUB;
        mLastCurrentSource = USER_SOURCE_STUB;
        mCurrentState = USER_STATE_NORMAL;
        mMainMenuDlg = 0;
        mSystemVol = 0;
        isSystemVolShow = 0;
        mBtVol = 0;
        isBtVolShow = 0;
        mGpsVol = 0;
        mMute = 0;
        mAux = 0;
        isMuteShow = 0;
        mNavibeep = 0;
        mNotifybeep = 0;
        mBtTalking = 0;
        mBtTalkingBroadcast = 0;
        mSetTimeCount = 0;
        mResetOsdata = 0;
        mTFTOff = 0;
        mTftLamp = false;
        mbReturn = false;
        mBtTalkingPoweroff = false;
        mBtTalkingPoweroff1 = false;
        mAccoffPoweroff = false;
        mBeforeCurrentState = USER_STATE_NORMAL;
        mGPSPoweroffSource = USER_SOURCE_STUB;
        misThreeApp = 0;
        mPostDelayTime = 1000;
        mSendBroadSystemUICount = 0;
        mMuteDataCount = 0;
        mIsMountMedia = false;
        mIsBtConnected = false;

        mbNoKeyPoweroff = false;
        mbNoKeyPoweroffCount = 0;
        mbNoKeyPoweroffTime = 0;
        mbNoKeyPoweroffSystemTime = 0;
        mInsertMediaSystemTime = 0;
        mExitPhoneLinkTime = 0;
        mHangupBtPhoneTimeMills = 0;
        mKeyTimeMills  = 0;

        // -1 matches none of the USER_SOURCE_ codes, so a recorded source can be told apart from
        // nothing recorded yet.
        mRecordCurrentSource = -1;
        mChangeAudioType = 0;
        mChangeAudioTypeCount = 0;
        mUsborSdSourceCount = 0;
        mEject = 0;
        mPlayingExitUsbCount = 0;
        isTopLauncher = false;
        mAudioType = AUDIO_TYPE_STUB;
        mAudioTypeCount = 0;
        bInitAudioType = false;
        bGpsState = false;
        bSourceBootCompleted = false;
        bIsGpsActivity = false;
        bRadioSign = false;
        bUpgrade = false;
        bExitBtMusic = false;
        bBtTalkingEnterUsb = false;
        bBtTalkingEnterSd = false;

        autoTimeEnabled = false;
        isAvailable = false;
        isTimeEnabled = false;
        isTimeEnabledSign = false;
        isSetSystemTimeSign = false;

        // These key timestamps are static, so building another instance clears them for all
        // instances.
        mModeKeyCurrentTimeMills = 0;
        mSyncKeyCurrentTimeMills = 0;
        mMenuKeyCurrentTimeMills = 0;
        mBackKeyCurrentTimeMills = 0;
        mPlaypauseKeyCurrentTimeMills = 0;
        mPreKeyCurrentTimeMills = 0;
        mNextKeyCurrentTimeMills = 0;
        mFFKeyCurrentTimeMills = 0;
        mRewKeyCurrentTimeMills = 0;
        mHungupKeyCurrentTimeMills = 0;
        mPickupKeyCurrentTimeMills = 0;

        for(int i = 0 ; i < mSourceApp.length ; i++)
        {
            mSourceApp[i] = 0;
        }

        for(int i = 0 ; i < mAudioTypeBuffer.length ; i++)
        {
            mAudioTypeBuffer[i] = 0;
        }

        // The thread is only constructed here; this constructor does not start it, and
        // mFilterStartActivityKeyHandler is still null when it returns.
        mFilterStartActivityKeyThread = new FilterStartActivityKeyThread();

        Log.i(TAG_EXT, "---McuApplogicStub::McuApplogicStub()");
    }
}
