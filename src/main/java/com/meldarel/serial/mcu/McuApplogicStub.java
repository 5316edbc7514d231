package com.meldarel.serial.mcu;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.MyHandlerThread;
import com.meldarel.thread.StubThread;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;
import com.nforetek.bt.aidl.NfHfpClientCall;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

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

    /**
     * These key timestamps are static, so every instance shares them. They start at 0, which lets
     * the first press of each key through.
     */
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
    /**
     * Static and shared by all instances. Case MSG_CONNECT_FALSE_MCU sets it once the MCU link is up, and case MSG_MCU_TRANSCTION_SOURCESTATETX
     * ignores reports until then.
     */
    public static boolean mIsMountMedia = false;
    private boolean mIsBtConnected = false;


    /**
     * Static. 1 means init power-off; the key cases ignore keys while it is 1, and case MSG_MCU_TRANSCTION_SOURCESTATETX clears
     * it when radio is chosen from [11].
     */
    public static int mIsInitPoweroffEx;
    public int mbNoKeyPoweroffCount;
    public boolean mbNoKeyPoweroff;
    private long mbNoKeyPoweroffTime;
    /**
     * Start of the 3.5 s key lockout. 0 means no lockout.
     */
    private long mbNoKeyPoweroffSystemTime;
    private long mInsertMediaSystemTime;
    private long mExitPhoneLinkTime;
    /**
     * Time of the last hang-up, used for the 300 ms wait in case MSG_MCU_TRANSCTION_SOURCESTATETX.
     */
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
    /**
     * Static record of the source the list was last reordered for. It stops repeated reports from
     * pushing the same source again.
     */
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
    /**
     * Counts type-2 audio reports and wraps from 1001 to 2.
     */
    private int mAudioTypeCount;
    private boolean bInitAudioType;
    private boolean bRadioSign;


    /**
     * Static one-shot flag for the initial audio-type setup in case MSG_MCU_TRANSCTION_SOURCESTATETX.
     */
    private static int mChangeAudioType;
    /**
     * Set by the first audio-type report (case MSG_MCU_TRANSCTION_AUDIOTX). While it is 0, case MSG_MCU_TRANSCTION_SOURCESTATETX infers the audio type
     * from the source.
     */
    private static int mChangeAudioTypeCount;
    private static int mUsborSdSourceCount;

    private int mEject;
    private int mNavibeep;
    private int mNotifybeep;
    private int mBtTalking;
    /**
     * Static copy of the last bt talking value from case MSG_MCU_TRANSCTION_BTTALKINGTX.
     */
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

    /**
     * Cached outgoing frames replayed to clients that register later. null means nothing to
     * replay.
     */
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

    /**
     * Static scratch count of filled list slots for the exit cases. It is reset to 0 after each
     * use.
     */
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

        super(McuApplogicStub.class.getName(), context ,serialPortStubMessenger, McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1);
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

	@Override
	public void start() {
		super.start();
		Log.i("McuApplogicStub", "+++McuApplogicStub start()");
		mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

		mSelfHandler = getHandler();
		Intent intent=new Intent(ACTION_MCUSERVICE_INITOK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.sendBroadcast(intent);

		mContext.sendBroadcast(new Intent(ACTION_PHONEWINDOWMANAGER_INITOK));
		mContext.sendBroadcast(new Intent(ACTION_MCUSERVICE_SYSTEMUI_INITOK));

		if (mContext != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_ANDROID_SETZONETIME);
			filter.addAction(ACTION_ANDROID_SETSYSTEMTIME);
			filter.addAction(ACTION_ANDROID_NAVI_ENTER);
			filter.addAction(ACTION_ANDROID_PHONELINK_ENTER);
			filter.addAction(ACTION_ANDROID_PHONELINK_EXIT);
			filter.addAction("com.meldarel.backlightswitch");
			filter.addAction(ACTION_CARUI_STUB);
			filter.addAction(ACTION_ANDROID_MEDIA_EXIT);
			filter.addAction(ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK);
			filter.addAction(ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK);
			filter.addAction(ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD);
			filter.addAction(ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD);
			filter.addAction(ACTION_MEDIA_CONNECTED);
			filter.addAction(ACTION_ANDROID_BOOT_COMPLETED);
			filter.addAction(ACTION_ANDROID_SET_STUB);
			filter.addAction(ACTION_SOURCE_USB_MUSIC);
			filter.addAction(ACTION_SOURCE_SD_MUSIC);
			filter.addAction(ACTION_CARUI_REBOOT_ARM);
			filter.addAction(ACTION_CARUI_RESET_OS);
			filter.addAction(ACTION_CARUI_SET_NETTIME);
			filter.addAction(ACTION_MCUSERVICE_ENTER_HOME);
			filter.addAction(ACTION_MCUSERVICE_ENTER_LINK);
			filter.addAction(ACTION_MCUSERVICE_ENTER_NAVI);
			filter.addAction(ACTION_MCUSERVICE_ENTER_SETTINGS);

			mContext.registerReceiver(mBroadcastReceiver, filter);

			// 接收媒体挂载更新广播
			IntentFilter mediaIntentFilter = new IntentFilter();
			mediaIntentFilter.addDataScheme("file");
			mediaIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			mediaIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			mediaIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			mediaIntentFilter.setPriority(100);
			mContext.registerReceiver(mediaMountReceiver, mediaIntentFilter);
		}

		if (mFilterStartActivityKeyThread != null) {
			mFilterStartActivityKeyThread.start();
			mFilterStartActivityKeyHandler = mFilterStartActivityKeyThread.getHandler();
		}
		byte[] datas = new byte[2];
		datas[0] = (byte) 0x80;
		datas[1] = (byte) 0x01;
		if (mSelfHandler != null) {
			mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, datas, mProtocolParserL1));
			mSelfHandler.sendEmptyMessageDelayed(MSG_INIT_MCU, 2000);
			mSelfHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 5000);
			mSelfHandler.sendEmptyMessageDelayed(MSG_CONNECT_FALSE_MCU, 9000);
		}

		//获取重启data信息
		SharedPreferences sp = mContext.getSharedPreferences("ResetOs", Context.MODE_PRIVATE);
		mResetOsdata = sp.getInt("ResetOsdata", 0);
		Log.i("McuApplogicStub", "---McuApplogicStub  mResetOsdata = " + mResetOsdata);
		if (mResetOsdata == 0) {
			Log.i("McuApplogicStub", "---McuApplogicStub start() 111111");
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("ResetOsdata", 1);
			editor.commit();
		}
		Log.i("McuApplogicStub", "---McuApplogicStub start()");
	}

	@Override
	public boolean quit() {
		Log.i("McuApplogicStub", "+++McuApplogicStub quit()");
		if (mContext != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mContext.unregisterReceiver(mediaMountReceiver);
		}

		if (mFilterStartActivityKeyThread != null) {
			mFilterStartActivityKeyHandler = null;
			mFilterStartActivityKeyThread.quit();
			mFilterStartActivityKeyThread = null;
		}

		try {
			if (null != mCmdHfp) {
				mCmdHfp.unregisterHfpCallback(mCallbackHfp);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			if (null != mCmdA2dp) {
				mCmdA2dp.unregisterA2dpCallback(mCallbackA2dp);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (mContext != null)
			mContext.unbindService(mConnection);
		mSelfHandler = null;
		Log.i("McuApplogicStub", "---McuApplogicStub quit()");
		return super.quit();
	}

	/**
	 * Check if the A2DP connection is established. (Getter Method)
	 *
	 * @return A2DP is established or not.
	 */
	public boolean isA2dpConnected() throws RemoteException {
		Log.i("McuApplogicStub", "isA2dpConnected mCmdA2dp.isA2dpConnected() ");
		if (null != mCmdA2dp) {
			return mCmdA2dp.isA2dpConnected();
		} else {
			return false;
		}
	}

	/**
	 * Check if the HFP connection is established. (Getter Method)
	 *
	 * @return HFP is connected or not.
	 */
	public boolean isHfpConnected() throws RemoteException {
		Log.i("McuApplogicStub", "isHfpConnected mCmdHfp.isHfpConnected() ");
		if (null != mCmdHfp) {
			return mCmdHfp.isHfpConnected();
		} else {
			return false;
		}
	}

	public void doBindService() {
		String mPackageName = "com.nforetek.bt";
		Log.i("McuApplogicStub", "McuApplogicStub doBindService bt packageName = " + mPackageName);
		synchronized (this) {
			if (mContext != null) {
				mContext.bindService(
						new Intent().setClassName(mPackageName,
								"com.nforetek.bt.service.NfServiceHfp"),
						mConnection, Context.BIND_AUTO_CREATE);
				mContext.bindService(new Intent(
						"com.nforetek.bt.service.NfServiceA2dp"),
						mConnection, Context.BIND_AUTO_CREATE);
			}
		}
		Log.i("McuApplogicStub", "---McuApplogicStub  doBindService()");
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		// Called when the connection with the service is established.
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("McuApplogicStub", "+++McuApplogicStub onServiceConnected");
			if (className.equals(new ComponentName("com.nforetek.bt",
					"com.nforetek.bt.service.NfServiceHfp"))) {

				mCmdHfp = INfCommandHfp.Stub.asInterface(service);

				if (null == mCmdHfp) {
					Log.i("McuApplogicStub", "mCommandHfp is null!!");
					return;
				}
				try {
					mCmdHfp.registerHfpCallback(mCallbackHfp);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (className.equals(new ComponentName("com.nforetek.bt",
					"com.nforetek.bt.service.NfServiceA2dp"))) {

				mCmdA2dp = INfCommandA2dp.Stub.asInterface(service);

				if (null == mCmdA2dp) {
					Log.i("McuApplogicStub", "mCmdA2dp is null!!");
					return;
				}
				try {
					if (null != mCmdA2dp) {
						mCmdA2dp.registerA2dpCallback(mCallbackA2dp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("McuApplogicStub", "---McuApplogicStub onServiceConnected");
		}

		// Called when the connection with the service disconnects unexpectedly.
		public void onServiceDisconnected(ComponentName className) {
			Log.i("McuApplogicStub", "+++McuApplogicStub onServiceDisconnected: ");
			if (className.equals(new ComponentName("com.nforetek.bt",
					"com.nforetek.bt.service.NfServiceHfp"))) {
				mCmdHfp = null;
			} else if (className.equals(new ComponentName("com.nforetek.bt",
					"com.nforetek.bt.service.NfServiceA2dp"))) {
				mCmdA2dp = null;
			}
			Log.i("McuApplogicStub", "----McuApplogicStub onServiceDisconnected");
		}
	};

	private INfCallbackA2dp mCallbackA2dp = new INfCallbackA2dp.Stub() {
		@Override
		public void onA2dpStateChanged(String btAddress, int prevState,
									   int newState) throws RemoteException {
		}

		@Override
		public void onA2dpServiceReady() throws RemoteException {
		}
	};

	private INfCallbackHfp mCallbackHfp = new INfCallbackHfp.Stub() {
		@Override
		public void onHfpAudioStateChanged(String btAddress, int prevState,
										   int newState) throws RemoteException {
		}

		@Override
		public void onHfpCallChanged(String btAddress, NfHfpClientCall nfHfpClientCall)
				throws RemoteException {
			Log.i("McuApplogicStub", "McuApplogicStub onHfpCallChanged() address = "+btAddress+"  call = "+nfHfpClientCall);
			nfHfpClientCall.getNumber();
			byte[] btdata = new byte[2];
			switch (nfHfpClientCall.getState()) {
				case 0:
					Log.i("McuApplogicStub", "Talking mBtTalking = "+mBtTalking);
					break;
				case 7:
					Log.i("McuApplogicStub", "hangUp mBtTalking = "+mBtTalking);
					if (bInitAudioType == false)//蓝牙退出自动回到原来音源
					{
						Log.i("McuApplogicStub", "hangUp bInitAudioType = "+bInitAudioType);
						Log.i("McuApplogicStub", "hangUp mCurrentSource = "+mCurrentSource);
						Log.i("McuApplogicStub", "hangUp mLastCurrentSource = "+mLastCurrentSource);
						if (mCurrentSource == 1) {
							LaunchMediaSource(mContext, 1, "radio");
						} else if (mCurrentSource == 2) {
							BroadcastApplication(mContext, ACTION_START_MEDIA, "usb_audio");
						} else if (mCurrentSource == 3) {
							BroadcastApplication(mContext, ACTION_START_MEDIA, "sd_audio");
						} else if (mCurrentSource == 6) {
							BroadcastApplication(mContext, ACTION_START_MEDIAPLAY, "btmusic");
						} else if (mCurrentSource == 7) {
							BroadcastApplication(mContext, ACTION_START_MEDIAPLAY, "phonelink");
						}
					}
					break;
			}
			Log.i("McuApplogicStub", "----McuApplogicStub onHfpCallChanged()");
		}

		@Override
		public void onHfpStateChanged(String btAddress, int prevState, int newState)
				throws RemoteException {
			if (newState >= 140) {
				mIsBtConnected = true;
				Log.i("McuApplogicStub", "onHfpStateChanged NfDef.STATE_CONNECTED mIsBtConnected = "+ mIsBtConnected);
			} else if (newState == 110) {
				if (mIsBtConnected) {
					mIsBtConnected = false;
					Log.i("McuApplogicStub", "onHfpStateChanged mIsBtConnected = " + mIsBtConnected);
				}
			}
		}

		@Override
		public void onHfpErrorResponse(String btAddress, int errorCode)
				throws RemoteException {
		}

		@Override
		public void onHfpRemoteBatteryIndicator(String btAddress, int lastLevel,
												int currentLevel, int chargeLevel) throws RemoteException {
		}

		@Override
		public void onHfpRemoteRoamingStatus(String btAddress, boolean isOn)
				throws RemoteException {
		}

		@Override
		public void onHfpRemoteSignalStrength(String btAddress, int lastLevel,
											  int currentLevel, int levelMax) throws RemoteException {
		}

		@Override
		public void onHfpRemoteTelecomService(String btAddress, boolean isOn)
				throws RemoteException {
		}

		@Override
		public void onHfpServiceReady() throws RemoteException {
		}

		@Override
		public void onHfpVoiceDial(String btAddress, boolean isOn)
				throws RemoteException {
		}
	};

    /**
     * Only acts while mTftLamp is set, and clears it first, so a second call is a no-op and sends
     * no frame.
     */
    private void ExitTftOff(){
        Log.i("McuApplogicStub", "McuApplogicStub ExitTftOff()");

        if(mTftLamp) {
            mTftLamp = false;
            mTFTOff = 0;

            exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");

            // The 0x8f frame carries mTFTOff, which is always 0 here; it goes to the MCU and the
            // same two bytes are echoed to clients as if received.
            byte[] Tftdata = new byte[2];
            Tftdata[0] = (byte) (0x8f);
            Tftdata[1] = (byte) (mTFTOff);
            Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
            mSelfHandler.sendMessage(Tftmsg1);
            // Keeps its own copy of the frame, so a later change to Tftdata cannot alter what was
            // recorded.
            mTFTOffBuffer = new byte[Tftdata.length];
            System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
            onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
        }

        Log.i("McuApplogicStub", "---McuApplogicStub ExitTftOff()");
    }

    /**
     * Returns 0 when the path does not exist and -1 when StatFs or any other step throws, so
     * callers cannot tell an empty volume from a missing one.
     */
    public long getStorageSize(String path) {
        try {
            File baseFile = new File(path);
            if (!baseFile.exists()) return 0;
            StatFs stat = new StatFs(baseFile.getPath());

            long blockSize = stat.getBlockSize();
            // For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
            long avaiableCount = stat.getBlockCount();
            long avaiableBlocks = stat.getAvailableBlocks();
            // total size of the device, not the free space
            return avaiableCount * blockSize;
        } catch (Exception e) {
        }
        return -1;
    }

    static List<ActivityManager.RunningTaskInfo> getActivity(Context context,int num)
    {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> appList3 = mActivityManager.getRunningTasks(num);
        return appList3;
    }

    /**
     * Only the front task is checked, and both package and class must match. An empty task list or
     * any exception, such as a null topActivity, gives false.
     */
    public static boolean isTopActivity(Context mContext, String packageName, String className){
        try {

            final List<ActivityManager.RunningTaskInfo> listActivity = getActivity(mContext,1);
            if (listActivity.size()<=0) {
                return false;
            }
            String runningPackage = listActivity.get(0).topActivity.getPackageName();
            String runningClass = listActivity.get(0).topActivity.getClassName();
            if (runningPackage.equals(packageName) && runningClass.equals(className)) {
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            Log.i("McuApplogicStub", "isTopActivity  e.printStackTrace()");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Messages are handled one at a time on this thread, so each sleep below also delays every key
     * queued after it.
     */
    class FilterStartActivityKeyThread extends MyHandlerThread{

        public FilterStartActivityKeyThread(){
            super( null, "McuApplogicStub_FilterStartActivityKeyThread");
        }
        @Override
        protected void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_eFITLTER_POWEROFF_INSERTSD:
                {
                    Log.i("McuApplogicStub","MSG_eFITLTER_POWEROFF_INSERTSD ");
                    // The insert time is recorded before the media activity is launched.
                    mInsertMediaSystemTime = System.currentTimeMillis();
                    ComponentName mediaAtivityComponentName = new ComponentName("com.meldarel.media", "com.meldarel.media.MediaActivity");
                    Intent MediaIntent = new Intent();
                    MediaIntent.setComponent(mediaAtivityComponentName);
                    MediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MediaIntent.setData(Uri.parse("file:///storage/sdcard"));

                    // A failed launch is ignored; the mute, exit and power-on frames are still
                    // sent.
                    try {
                        mContext.startActivity(MediaIntent);
                    }catch (Exception e){}
                    // Waits 300 ms after the launch before the mute frame goes out.
                    try{
                        sleep(300);
                    }catch(Exception e){}

                    byte[] sdMute = new byte[2];
                    sdMute[0] = (byte)(0x90);
                    sdMute[1] = (byte)(0x96);

                    Message sdMutemsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, sdMute, mProtocolParserL1);

                    mSelfHandler.sendMessage(sdMutemsg1);

                    // The power-off screen is closed after the mute frame and before the power-on
                    // frame; the BT talking flags are cleared last.
                    exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");

                    byte[] powerondata = new byte[2];
                    powerondata[0] = (byte)(0x93);
                    powerondata[1] = (byte)(0x01);

                    Message poweronmsg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, powerondata, mProtocolParserL1);
                    mSelfHandler.sendMessage(poweronmsg);
                    mBtTalkingPoweroff = false;
                    mBtTalkingPoweroff1 = false;

                }
                break;

                case MSG_eFITLTER_POWEROFF_INSERTUSB:
                {
                    Log.i("McuApplogicStub","MSG_eFITLTER_POWEROFF_INSERTUSB ");
                    mInsertMediaSystemTime = System.currentTimeMillis();
                    // Same sequence as the SD case, but the media source is launched through
                    // LaunchMediaSource instead of an explicit activity.
                    LaunchMediaSource(mContext,  2, "usb_audio");
                    try{
                        sleep(300);
                    }catch(Exception e){}

                    byte[] usbMute = new byte[2];
                    usbMute[0] = (byte)(0x90);
                    usbMute[1] = (byte)(0x96);

                    Message usbMutemsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, usbMute, mProtocolParserL1);

                    mSelfHandler.sendMessage(usbMutemsg1);

                    exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");

                    byte[] poweronusbdata = new byte[2];
                    poweronusbdata[0] = (byte)(0x93);
                    poweronusbdata[1] = (byte)(0x01);

                    Message poweronusbmsg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, poweronusbdata, mProtocolParserL1);

                    mSelfHandler.sendMessage(poweronusbmsg);
                    mBtTalkingPoweroff = false;
                    mBtTalkingPoweroff1 = false;

                }
                break;
                case MSG_eFITLTER_NEXT:
                    Log.i("McuApplogicStub", "MSG_eFITLTER_NEXT ");
                    exitActivity(mContext, ACTION_CARUI_MEDIA, "next");
                    break;
                case MSG_eFITLTER_PRE:
                     Log.i("McuApplogicStub","MSG_eFITLTER_PRE ");

                    exitActivity(mContext, ACTION_CARUI_MEDIA, "pre");
                    break;

                case MSG_eFITLTER_PLAYPAUSE:
                    Log.i("McuApplogicStub", "MSG_eFITLTER_PLAYPAUSE ");

                    exitActivity(mContext, ACTION_CARUI_MEDIA, "playpause");

                    break;

                case MSG_eFITLTER_FF:
                    Log.i("McuApplogicStub", "MSG_eFITLTER_FF ");
                    exitActivity(mContext, ACTION_CARUI_MEDIA, "ff");

                    break;

                case MSG_eFITLTER_REW:
                    Log.i("McuApplogicStub", "MSG_eFITLTER_REW ");
                    exitActivity(mContext, ACTION_CARUI_MEDIA, "rew");

                    break;

                case MSG_eFITLTER_RADIO:
                    Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO ");
                    exitActivity(mContext, ACTION_CARUI_RADIO, "radio");
                    // Holds this thread for 400 ms, so the next queued key is delayed.
                    try {
                        sleep(400);
                    } catch (Exception e) {
                    }
                    break;

                case MSG_eFITLTER_STARTACTIVITY: { // source key: switch to the next available media source
                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource = "+mCurrentSource);
                    // A source of 0 or less ignores the key. A source of 7 or more, or 6 while
                    // entry 7 is already on top, goes to radio.
                    if (mCurrentSource > 0) {
                        if (mCurrentSource >= 7 || (mCurrentSource == 6 && isTopActivity(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]))) {
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource >= USER_SOURCE_SYNC");
                            startActivityMode(mContext, PackName_ClassName[1][0], PackName_ClassName[1][1], "radio");
                        } else {
                            // Cycle order is 2 usb, 3 sd, 6 bt music, then 7. Unmounted media and
                            // a missing A2DP link are skipped, and 4 always becomes 6. For
                            // example, source 1 with no USB but an SD card moves to 3.
                            mLastModeSource = mCurrentSource;

                            mCurrentSource++;
                            // Stepping from 6 straight to 7 records 6, so the next press sees 6
                            // with entry 7 on top and goes to radio.
                            if (mCurrentSource==7){
                                mLastModeSource = 6;
                            }

                            if (mCurrentSource == 2 && !usbIsMounted() && !extusbIsMounted()) {
                                mCurrentSource = 3;
                            }

							if (mCurrentSource == 3 && !sdIsMounted()) {
                                mCurrentSource = 4;
                            }

                            if (mCurrentSource == 4) {
                                mCurrentSource = 6;
                            }

							// If the A2DP check throws, the source stays 6 and bt music is
							// started.
							try{
							if (mCurrentSource == 6 && !isA2dpConnected()) {
                                mCurrentSource = 7;
                            }
							}catch(RemoteException e){
							  e.printStackTrace();
							}

                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread 11  mCurrentSource = "+mCurrentSource);
                            if (mCurrentSource >= 2 && mCurrentSource <= 6) {
                                if (mCurrentSource == 2) {
                                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 33");
                                    try {
                                        sleep(400);
                                    } catch (Exception e) {
                                    }
                                    startActivityMode(mContext, PackName_ClassName[mCurrentSource][0], PackName_ClassName[mCurrentSource][1], "usb");
                                } else if (mCurrentSource == 3) {
                                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 44");
                                   try {
                                       sleep(400);
                                   } catch (Exception e) {
                                   }
                                    startActivityMode(mContext, PackName_ClassName[mCurrentSource][0], PackName_ClassName[mCurrentSource][1], "sd");
                                } else if (mCurrentSource == 6) {
                                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 55");
                                    startActivityMode(mContext, PackName_ClassName[mCurrentSource][0], PackName_ClassName[mCurrentSource][1], "btmusic");
                                }
                            } else {
                                // Reaching 7 restores the previous source before opening entry 7.
                                // For example, from 3 with no A2DP, 4 becomes 6, then 7, and the
                                // source goes back to 3.
                                Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 66");
								mCurrentSource = mLastModeSource;
                                startActivityExt(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]);
                            }
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 77");
                        }
                    } else {
                        Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource return");
                    }

                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Routes each message by its what code. Each case either handles it here, handles it and then
     * passes it to super, or only passes it on. Codes without a case go to super.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SerialPortStub.MSG_SERIAL_RX:
                Log.i("McuApplogicStub", "McuApplogicStub handleMessage() SerialPortStub.MSG_SERIAL_RX");
                handleAppLogicStubMsg(msg);
                return;
            case MSG_MCU_TRANSCTION_SOURCESTATETX:
                // mIsMountMedia is static. Case MSG_CONNECT_FALSE_MCU sets it once the MCU link is up, and until
                // then every source-state report is ignored.
                if (this.mIsMountMedia) {
                    Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX");
                    // bExitBtMusic is set for one second by case MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC. Reports in that window are
                    // dropped so the state case MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC built is not overwritten.
                    if (this.bExitBtMusic) {
                        Log
                                .i("McuApplogicStub",
                                        "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX bExitBtMusic is true");
                        return;
                    }
                    if (this.mIsInitPoweroff) {
                        Log
                                .i("McuApplogicStub",
                                        "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX mIsInitPoweroff is true");
                        return;
                    }
                    bRadioSign = false;
                    byte[] sourcestatepacket = SerialPortStub.getTxPacket(msg);
                    byte[] sourcestatedatas = this.mProtocolParserL1
                            .getDatas(sourcestatepacket);
                    // A report within 1 s of mExitPhoneLinkTime is dropped. The stamp is cleared
                    // either way, so only the first report after it is checked. A stamp of 0 never
                    // drops anything, because the difference is the whole clock value.
                    if ((System.currentTimeMillis() - mExitPhoneLinkTime) < 1000) {
                        Log.i("McuApplogicStub","System.currentTimeMillis() - mExitPhoneLinkTime < 1000");
                        mExitPhoneLinkTime = 0;
                        return;
                    } else {
                        mExitPhoneLinkTime = 0;
                    }
                    // A source of 0 while not in the init power-off state sends "exitpoweroff" to
                    // the stub action and drops the report.
                    if (mIsInitPoweroffEx == 0 && (sourcestatedatas[1] & 0xff) == 0) {
                        Log
                                .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is exit stub but again stub");
                        exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
                        return;
                    } else if (isTopActivity(mContext, PackName_ClassName[2][0],
                            PackName_ClassName[2][1]) && mAudioType == 2
                            && (sourcestatedatas[1] & 0xff) == 1) {
                        Log
                                .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is usb or sd or btmusic  not radio");
                        bRadioSign  = true;
                        return;
                    } else if (isTopActivity(mContext,
                            PackName_ClassName[11][0], PackName_ClassName[11][1])
                            && mAudioType == 2 && (sourcestatedatas[1] & 0xff) == 1
                            && (System.currentTimeMillis()- mHangupBtPhoneTimeMills)>300) {
                        Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_SOURCESTATETX is mainmenuDlg,voice is media but source is radio");
                        mMainMenuDlg = 1;
                        byte[] sourceStateTxdata = new byte[6];
                        sourceStateTxdata[0] = -122;
                        // The outer test already requires byte 1 to be 1, so this only checks that
                        // byte 2 is 0. Then the reported order is kept with state 1. Otherwise
                        // current and last are swapped and the state is 33 (0x20 | 0x1).
                        if ((sourcestatedatas[1] & 0xff) == 1
                                && (sourcestatedatas[2] & 0xff) == 0) {
                            sourceStateTxdata[1] = sourcestatedatas[1];
                            sourceStateTxdata[2] = sourcestatedatas[2];
                            sourceStateTxdata[3] = 1;
                        } else {
                            sourceStateTxdata[1] = sourcestatedatas[2];
                            sourceStateTxdata[2] = sourcestatedatas[1];
                            sourceStateTxdata[3] = 33;
                        }
                        sourceStateTxdata[4] = (byte) mMainMenuDlg;
                        sourceStateTxdata[5]=(byte) misThreeApp; 
                        // In both branches the list head takes byte 2 and slot 1 takes byte 1.
                        // Only these two slots are touched.
                        this.mSourceApp[0] = sourcestatedatas[2] & 0xff;
                        this.mSourceApp[1] = sourcestatedatas[1] & 0xff;
                        mSourceStateBuffer = new byte[sourceStateTxdata.length];
                        System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
                                0, sourceStateTxdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                        Message SourceStateMsg2 = McuTransctionStub
                                .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, mSourceStateBuffer ,this.mProtocolParserL1);
                        super.handleMessage(SourceStateMsg2);
                        return;
                    } else if (isTopActivity(mContext,
                            PackName_ClassName[11][0], PackName_ClassName[11][1])
                            && mAudioType == 1
                            && ((sourcestatedatas[1] & 0xff) == 3
                                    || (sourcestatedatas[1] & 0xff) == 2 || (sourcestatedatas[1] & 0xff) == 6)) {
                        Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_SOURCESTATETX 1111 is mainmenuDlg is radio not usb or sd or btmusic");
                        mMainMenuDlg = 1;
                        mIsInitPoweroff = false;
                        mIsInitPoweroffEx = 0;
                        mIsInitPoweroffRecord=false;
                        mRecordCurrentSource = 1;
                        // This removes any 1 and closes the gap. Slots 0..6 then move right by
                        // one, and slot 0 is overwritten with 1. Example: [6,1,2,0,...] becomes
                        // [6,2,0,...], then [6,6,2,0,...], then [1,6,2,0,...].
                        for (int i = 0; i < mSourceApp.length; i++) {
                            if (1 == mSourceApp[i]) {
                                for (int j = i; j < (mSourceApp.length - 1); j++) {
                                    mSourceApp[j] = mSourceApp[j+1];
                                }
                                mSourceApp[mSourceApp.length-1] = 0;
                                break;
                            }
                        }
                        // Together with the removal above, this makes radio the head no matter
                        // what the MCU reported.
                        for (int i = (mSourceApp.length-1); i > 0; i--) {
                            mSourceApp[i]=mSourceApp[i-1];
                            Log.i("McuApplogicStub","McuApplogicStub handleMessage() i ="+(i-1)+" mSourceApp ="+mSourceApp[i-1]);
                        }
                        mSourceApp[0] = 1;
                        byte[] sourceStateTxdata = new byte[6];
                        sourceStateTxdata[0] = -122;
                        sourceStateTxdata[1] = (byte) mSourceApp[0];
                        sourceStateTxdata[2] = (byte) mSourceApp[1];
                        sourceStateTxdata[3] = (byte) mCurrentState;
                        sourceStateTxdata[4] = (byte) mMainMenuDlg;
                        sourceStateTxdata[5] = (byte) misThreeApp;
                        mSourceStateBuffer = new byte[sourceStateTxdata.length];
                        System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
                                0, sourceStateTxdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                        Message SourceStateMsg1 = McuTransctionStub
                                .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, mSourceStateBuffer ,this.mProtocolParserL1);
                        super.handleMessage(SourceStateMsg1);
                        return;
                    } else if (isTopActivity(mContext,
                            PackName_ClassName[0][0], PackName_ClassName[0][1])
                            && mAudioType == 0 && (sourcestatedatas[1] & 0xff) == 6) {
                        Log
                                .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is STUB,and enter USER_SOURCE_BTMUSIC");
                        mCurrentSource = 0;
                        mLastCurrentSource = 6;
                        mCurrentState = 1;
                        mMainMenuDlg = 0;
                        misThreeApp = 0;
                        // When bt music starts from the stub, up to two storage entries (3 and 2)
                        // right after slot 0 are dropped from the list. A shift of two is used
                        // when both are present, and a shift of one otherwise.
                        if ((this.mSourceApp[1] == 3 && this.mSourceApp[2] == 2)
                                || (this.mSourceApp[1] == 2 && this.mSourceApp[2] == 3)) {
                            for (int i = 1; i < (mSourceApp.length - 2); i++) {
                                mSourceApp[i] = mSourceApp[i + 2];
                            }
                            mSourceApp[mSourceApp.length - 2] = 0;
                            mSourceApp[mSourceApp.length - 1] = 0;
                        } else if (this.mSourceApp[1] == 3 || this.mSourceApp[1] == 2) {
                            for (int i = 1; i < (mSourceApp.length - 1); i++) {
                                mSourceApp[i] = mSourceApp[i + 1];
                            }
                            mSourceApp[mSourceApp.length - 1] = 0;
                        }
                    } else if (isTopActivity(mContext,
                            PackName_ClassName[0][0], PackName_ClassName[0][1])
                            && mAudioType == 0
                            && ((sourcestatedatas[1] & 0xff) == 1
                                    || (sourcestatedatas[1] & 0xff) == 2 || (sourcestatedatas[1] & 0xff) == 3)) {
                        Log
                                .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is STUB,and enter radio or usb/sd");
                        mCurrentSource = 0;
                        mLastCurrentSource = (sourcestatedatas[1] & 0xff);
                        mCurrentState = 1;
                        mMainMenuDlg = 0;
                        misThreeApp = 0;
                        // The entered source goes into slot 1 behind the head unless it is already
                        // there. Example: [0,6,1,...] with source 2 becomes [0,2,6,1,...].
                        if (this.mSourceApp[1] != mLastCurrentSource) {
                            for (int i = (mSourceApp.length - 1); i > 1; i--) {
                                mSourceApp[i] = mSourceApp[i - 1];
                            }
                            this.mSourceApp[1] = mLastCurrentSource;
                        }

                    } else {
                        Log
                                .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is normal");
                        try {
                            // If the previous source is bt music (6) and the new one is storage (2
                            // or 3) while A2DP is not connected, the earlier mCurrentSource is
                            // kept as last instead of bt music. If isA2dpConnected throws,
                            // mLastCurrentSource keeps its value from before this report.
                            if (((sourcestatedatas[2] & 0xff) == 6)&&((sourcestatedatas[2] & 0xff) != mCurrentSource)
                                    && !(isA2dpConnected())
                                    && ((sourcestatedatas[1] & 0xff) == 2 || (sourcestatedatas[1] & 0xff) == 3)) {
                                Log
                                        .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is not normal");
                                mLastCurrentSource = this.mCurrentSource;
                            } else {
                                mLastCurrentSource = (sourcestatedatas[2] & 0xff);
                            }
                        } catch (RemoteException e) {
                        }
                        // Bytes 1, 3, 4 and 5 of the MCU report are taken as current source, state
                        // bits, mMainMenuDlg and misThreeApp. The payload must have at least six
                        // bytes; a shorter one throws before anything is sent.
                        mCurrentSource = (sourcestatedatas[1] & 0xff);
                        mCurrentState = (sourcestatedatas[3] & 0xff);
                        mMainMenuDlg = (sourcestatedatas[4] & 0xff);
                        misThreeApp = (sourcestatedatas[5] & 0xff);
                        
                        // The checks below adjust the state the MCU reported, according to which
                        // activity is on top. 0x2 goes with PackName_ClassName[13], 0x4 with [12]
                        // or [18] while bIsGpsActivity is set, and 0x80 with [16] unless mbReturn.
                        // Each of these also clears 0x1 and misThreeApp.
                        if (isTopActivity(mContext, PackName_ClassName[13][0],PackName_ClassName[13][1])
                                && ((sourcestatedatas[1] & 0xff) == 6
                                        || (sourcestatedatas[1] & 0xff) == 3 || (sourcestatedatas[1] & 0xff) == 2)) {
                        	 Log
                             .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is setup and source is btmusic");
                            mCurrentState |= 0x2;
                            mCurrentState &= ~0x1;
                            misThreeApp = 0;
                        }
                      
                        // && binds tighter than ||, so bIsGpsActivity is required for both [12]
                        // and [18]. Source 5 and 7 are accepted here but not in the other
                        // top-activity checks.
                        if (((isTopActivity(mContext, PackName_ClassName[12][0],PackName_ClassName[12][1]) && this.bIsGpsActivity)||
                        		(isTopActivity(mContext, PackName_ClassName[18][0],PackName_ClassName[18][1])) && this.bIsGpsActivity)
                                && ((sourcestatedatas[1] & 0xff) == 6
                                        || (sourcestatedatas[1] & 0xff) == 3 || (sourcestatedatas[1] & 0xff) == 1
                                        || (sourcestatedatas[1] & 0xff) == 5 || (sourcestatedatas[1] & 0xff) == 7 
                                        || (sourcestatedatas[1] & 0xff) == 2)) {
                        	Log
                            .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is navi and source is media  mCurrentState = "+mCurrentState);
                            mCurrentState |= 0x4;
                            mCurrentState &= ~0x1;
                            misThreeApp = 0;
                            Log.i("McuApplogicStub"," 101 mCurrentState = "+mCurrentState);
                        }
                     
                        if (isTopActivity(mContext, PackName_ClassName[16][0],PackName_ClassName[16][1])
                                && ((sourcestatedatas[1] & 0xff) == 6
                                        || (sourcestatedatas[1] & 0xff) == 3 || (sourcestatedatas[1] & 0xff) == 2)) {
                            Log
                                    .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is bt and source is btmusic");
                            // With mbReturn set, 0x80 is not added even while [16] is on top.
                            if (!mbReturn) {
                                mCurrentState |= 0x80;
                                mCurrentState &= ~0x1;
                                misThreeApp = 0;
                            } 
                        }
                        
                        // Unlike the checks above, this leaves the state bits as reported and only
                        // marks misThreeApp.
                        if ((isTopActivity(mContext, PackName_ClassName[14][0],PackName_ClassName[14][1])
                                && ((sourcestatedatas[1] & 0xff) == 6
                                        || (sourcestatedatas[1] & 0xff) == 3 || (sourcestatedatas[1] & 0xff) == 2))
                                || (isTopActivity(mContext,
                                        PackName_ClassName[15][0],
                                        PackName_ClassName[15][1])
                                        && ((sourcestatedatas[1] & 0xff) == 6
                                                || (sourcestatedatas[1] & 0xff) == 3 || (sourcestatedatas[1] & 0xff) == 2))) {
                            Log
                                    .i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX is calendar  and source is btmusic");
                            misThreeApp = 1;
                        }
                    }
                    // mRecordCurrentSource is static and remembers the last source the list was
                    // reordered for. Repeated reports of the same source therefore leave
                    // mSourceApp alone. Every path that rewrites the list by hand also sets it, so
                    // the next report does not push again.
                    if (mCurrentSource != mRecordCurrentSource) {
                        mRecordCurrentSource = mCurrentSource;
                        
                        // This removes an earlier copy of the current source and closes the gap.
                        // Slots 2 and up then move one place right, and the two heads are written
                        // last. Example: [6,3,2,0,...] with current 3 and last 6. Removing 3 gives
                        // [6,2,0,...]. The shift gives [6,2,2,0,...]. Writing the heads gives
                        // [3,6,2,0,...]. The old slot 0 is not carried over by the shift; only
                        // mLastCurrentSource fills slot 1.
                        for (int i = 0; i < mSourceApp.length; i++) {
                            if (mCurrentSource == mSourceApp[i]) {
                                for (int j = i; j < (mSourceApp.length - 1); j++) {
                                    mSourceApp[j] = mSourceApp[j+1];
                                }
                                mSourceApp[mSourceApp.length-1] = 0;
                                break;
                            }
                        }
                        for (int i = (mSourceApp.length-1); i > 1; i--) {
                            mSourceApp[i]=mSourceApp[i-1];
                            Log.i("McuApplogicStub","McuApplogicStub handleMessage() i ="+(i-1)+" mSourceApp ="+mSourceApp[i-1]);
                        }
                        mSourceApp[1] = mLastCurrentSource;
                        mSourceApp[0] = mCurrentSource;
                    }
                    // The "lastsource" broadcast follows storage sources only. If the last source
                    // is storage too, the broadcast skips it: slot 2 is sent, or slot 3 when slot
                    // 2 is empty. Otherwise mLastCurrentSource is sent, or slot 2 when the last
                    // source is 0. Example: list [2,3,1,...] with last 3 broadcasts 1.
                    if (mCurrentSource == 3 || mCurrentSource == 2) {
                        if (mLastCurrentSource == 3
                                || mLastCurrentSource == 2) {
                            if (mSourceApp[2] != 0) {
                                Log.i("McuApplogicStub","McuApplogicStub handleMessage() 2 sendBroadcast");
                                Intent mintentLastSource = new Intent(
                                        ACTION_CARUI_LASTSOURCE);
                                mintentLastSource.putExtra("lastsource",
                                        mSourceApp[2]);
                                mContext.sendBroadcast(mintentLastSource);
                            } else {
                                Log.i("McuApplogicStub","McuApplogicStub handleMessage() 3 sendBroadcast");
                                Intent mintentLastSource = new Intent(
                                        ACTION_CARUI_LASTSOURCE);
                                mintentLastSource.putExtra("lastsource",
                                        mSourceApp[3]);
                                mContext.sendBroadcast(mintentLastSource);
                            }
                        } else {
                            if (mLastCurrentSource != 0) {
                            	Log.i("McuApplogicStub","McuApplogicStub handleMessage() 0 sendBroadcast");
                                Intent mintentLastSource = new Intent(
                                        ACTION_CARUI_LASTSOURCE);
                                mintentLastSource.putExtra("lastsource",
                                        mLastCurrentSource);
                                mContext.sendBroadcast(mintentLastSource);
                            } else {
                            	Log.i("McuApplogicStub","McuApplogicStub handleMessage() 1 sendBroadcast");
                                Intent mintentLastSource = new Intent(
                                        ACTION_CARUI_LASTSOURCE);
                                mintentLastSource.putExtra("lastsource",
                                        mSourceApp[2]);
                                mContext.sendBroadcast(mintentLastSource);
                            }
                            
                        }
                    }
                    
                    // isTopLauncher holds the result for PackName_ClassName[11]. When that
                    // activity is on top, mMainMenuDlg is forced to 1 before the frame is built,
                    // whatever the MCU reported.
                    isTopLauncher  = isTopActivity(mContext,
                            PackName_ClassName[11][0], PackName_ClassName[11][1]);
                    
                                
                    if ((mMainMenuDlg == 0)
                            && isTopLauncher
                            ) {
                        mMainMenuDlg = 1;
                        Log.i("McuApplogicStub","isTopLauncher is true");
                    }
                    
                    // With mute set to 1, the frame is sent 50 ms later. The runnable reads the
                    // fields when it runs, so a report arriving within those 50 ms changes what
                    // goes out. It also queues the MCU frame through mSelfHandler instead of
                    // calling super directly.
                    if (mMute == 1) {
                        new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Log
                                            .i(
                                                    "McuApplogicStub",
                                                    "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX  delay 30ms");
                                    byte[] sourceStateTxdata = new byte[6];
                                    sourceStateTxdata[0] = -122;
                                    sourceStateTxdata[1] = (byte) mCurrentSource;
                                    sourceStateTxdata[2] = (byte) mLastCurrentSource;
                                    sourceStateTxdata[3] = (byte) mCurrentState;
                                    sourceStateTxdata[4] = (byte) mMainMenuDlg;
                                    sourceStateTxdata[5] = (byte) misThreeApp;
                                    mSourceStateBuffer = new byte[sourceStateTxdata.length];
                                    System.arraycopy(sourceStateTxdata, 0,
                                            mSourceStateBuffer, 0,
                                            sourceStateTxdata.length);
                                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                                    Message SourceStateMsg = McuTransctionStub
                                            .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
                                                    mSourceStateBuffer,
                                                    mProtocolParserL1);
                                    mSelfHandler.sendMessage(SourceStateMsg);
                                }
                            }, 50);
                    } else {
                        Log
                                .i(
                                        "McuApplogicStub",
                                        "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX  delay 0ms");
                        // This is the six-byte source-state frame used throughout. [0] is always
                        // -122, [1] the current source, [2] the last source, [3] the state bits,
                        // [4] mMainMenuDlg, [5] misThreeApp. The (byte) casts keep the low eight
                        // bits, so a state with 0x80 set is stored negative (0x80 gives -128) and
                        // readers must mask with 0xff.
                        byte[] sourceStateTxdata = new byte[6];
                        sourceStateTxdata[0] = -122;
                        sourceStateTxdata[1] = (byte) mCurrentSource;
                        sourceStateTxdata[2] = (byte) mLastCurrentSource;
                        sourceStateTxdata[3] = (byte) mCurrentState;
                        sourceStateTxdata[4] = (byte) mMainMenuDlg;
                        sourceStateTxdata[5] = (byte) misThreeApp;
                        // mSourceStateBuffer is the copy replayed to clients that register later
                        // (case 28672). A path that changes the source state without refreshing it
                        // leaves new clients with stale state.
                        mSourceStateBuffer = new byte[sourceStateTxdata.length];
                        System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
                                0, sourceStateTxdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                        Message SourceStateMsg = McuTransctionStub
                                .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, mSourceStateBuffer,
                                        this.mProtocolParserL1);
                        super.handleMessage(SourceStateMsg);
                    }
                    // This runs once: mChangeAudioType is static and stays 1 after the first
                    // accepted report. With ACC on (1), audio type 0 is forced. Otherwise, if no
                    // audio-type report has come yet (case MSG_MCU_TRANSCTION_AUDIOTX sets mChangeAudioTypeCount), the type
                    // is inferred after mPostDelayTime. Current 0 gives 0, 1 gives 1, and anything
                    // else gives 2.
                    if (mChangeAudioType == 0) {
                        Log
                                .i(
                                        "McuApplogicStub",
                                        "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX  mChangeAudioType = "
                                                + mChangeAudioType);
                        mChangeAudioType = 1;
                        if (mAccOnOff == 1) {
                            ChangeAudioType(0);
                            mAudioType = 0;
                            mAudioTypeBuffer[0] = mAudioType;
                        } else {
                            if (mChangeAudioTypeCount == 0) {
                                // The runnable runs on the looper of the thread handling this
                                // message. It reads mCurrentSource at run time, not at posting
                                // time.
                                new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (mCurrentSource == 0) {
                                                mAudioType = 0;
                                                mAudioTypeBuffer[0] = mAudioType;
                                            } else if (mCurrentSource == 1) {
                                                mAudioType = 1;
                                                mAudioTypeBuffer[1] = mAudioType;
                                            } else {
                                                mAudioType = 2;
                                                mAudioTypeBuffer[2] = mAudioType;
                                                mAudioTypeCount++;
                                            }
                                            if (!bInitAudioType&&mAudioType!=0) {
                                                bInitAudioType = true;
                                                Log.i("McuApplogicStub",
                                                        "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX  bInitAudioType = "+ bInitAudioType);
                                            }
                                        }
                                    }, this.mPostDelayTime);
                            }
                        }
                    }
                } else {
                    Log.i("McuApplogicStub", "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX  mIsMountMedia is false");
                }
                return;  
            case MSG_MCU_TRANSCTION_AUDIOTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_AUDIOTX");
                mChangeAudioTypeCount = 1;
                byte[] audiotypepacket = SerialPortStub.getTxPacket(msg);
                byte[] audiotypedatas = this.mProtocolParserL1
                        .getDatas(audiotypepacket);
                // The audio type is byte 1 of the payload. Values 0..4 are recorded in
                // mAudioTypeBuffer at their own index, and larger values are kept in mAudioType
                // only.
                mAudioType = audiotypedatas[1] & 0xff;
                if (mAudioType < this.mAudioTypeBuffer.length) {
                    this.mAudioTypeBuffer[mAudioType] = mAudioType;
                    // mAudioTypeCount counts type-2 reports and wraps from 1001 to 2. It therefore
                    // never returns to 1, and the resume check in case MSG_MCU_TRANSCTION_BTTALKINGTX, which needs exactly 1,
                    // can only match after the very first type-2 report.
                    if (mAudioTypeBuffer[mAudioType] == 2) {
                        mAudioTypeCount++;
                        if (mAudioTypeCount > 1000) {
                            mAudioTypeCount = 2;
                        }

                    }
                }
                // bInitAudioType is latched on the first non-zero audio type and is not cleared
                // here.
                if (!bInitAudioType&&mAudioType!=0) {
                    bInitAudioType = true;
                    	Log.i("McuApplogicStub",
                        "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_AUDIOTX bInitAudioType = "+ bInitAudioType);
                }
                // This completes the deferred switch that case MSG_MCU_TRANSCTION_SOURCESTATETX armed with bRadioSign. Radio is
                // pushed to the list head, reported with state 1 and both trailing bytes 0, and
                // the audio message is still passed on below.
                if ((mAudioType == 1) && (bRadioSign == true)) {
                    Log
                    .i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_AUDIOTX radio");
                    bRadioSign = false;
                    mCurrentSource = 1;
                    if (mCurrentSource != mRecordCurrentSource) {
                        mRecordCurrentSource = mCurrentSource;
                        // Unlike the pushes in case MSG_MCU_TRANSCTION_SOURCESTATETX, this shift starts at slot 0, so the whole
                        // list moves right before the head is written. Example: [6,2,1,0,...] with
                        // current 1. Removing 1 gives [6,2,0,...]. The shift gives [6,6,2,0,...].
                        // The head gives [1,6,2,0,...]. The last slot falls off when all eight are
                        // used.
                        for (int i = 0; i < mSourceApp.length; i++) {
                            if (mCurrentSource == mSourceApp[i]) {
                                for (int j = i; j < (mSourceApp.length - 1); j++) {
                                    mSourceApp[j] = mSourceApp[j+1];
                                }
                                mSourceApp[mSourceApp.length-1] = 0;
                                break;
                            }
                        }
                        for (int i = (mSourceApp.length-1); i > 0; i--) {
                            mSourceApp[i]=mSourceApp[i-1];
                            Log.i("McuApplogicStub","McuApplogicStub handleMessage() i ="+(i-1)+" mSourceApp ="+mSourceApp[i-1]);
                        }
                        mSourceApp[0] = mCurrentSource;
                    }
                    byte[] sourceStateTxdata = new byte[6];
                    sourceStateTxdata[0] = -122;
                    sourceStateTxdata[1] = (byte) mCurrentSource;
                    sourceStateTxdata[2] = (byte) mSourceApp[1];
                    sourceStateTxdata[3] = 1;
                    sourceStateTxdata[4] = 0;
                    sourceStateTxdata[5] = 0;
                    mSourceStateBuffer = new byte[sourceStateTxdata.length];
                    System.arraycopy(sourceStateTxdata, 0,  mSourceStateBuffer, 0, sourceStateTxdata.length);
                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                    Message SourceStateMsg = McuTransctionStub
                            .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, mSourceStateBuffer ,this.mProtocolParserL1);
                    super.handleMessage(SourceStateMsg);
                }
                super.handleMessage(msg);
         
                return;
            }

            case MSG_MCU_TRANSCTION_MUTETX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_MUTETX");
                byte[] mutepacket = SerialPortStub.getTxPacket(msg);
                byte[] mutedatas = this.mProtocolParserL1.getDatas(mutepacket);
                mMute = mutedatas[1] & 0xff;
                super.handleMessage(msg);
                return;
            }
            case MSG_MCU_TRANSCTION_BTTALKINGTX: {
                byte[] btTalkingpacket = SerialPortStub.getTxPacket(msg);
                byte[] btTalkingdatas = this.mProtocolParserL1
                        .getDatas(btTalkingpacket);
                mBtTalking = btTalkingdatas[1] & 0xff;
                mBtTalkingBroadcast = mBtTalking; 
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage()  McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX mBtTalking = "
                                        + mBtTalking + "  mAudioTypeCount = "
                                        + mAudioTypeCount);
                // The hang-up time feeds the 300 ms wait in case MSG_MCU_TRANSCTION_SOURCESTATETX. When a call had queued a
                // storage source during power-off, a power-on frame is sent first.
                if (mBtTalkingBroadcast == 0) {
                    mHangupBtPhoneTimeMills = System.currentTimeMillis();
                    if ((bBtTalkingEnterUsb || bBtTalkingEnterSd)
                            && (mIsInitPoweroffEx == 1 || mBtTalkingPoweroff1)) {
                        Log.i("McuApplogicStub","McuApplogicStub handleMessage()  McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX 1111");
                        byte[] powerondata = new byte[2];
                        powerondata[0] = -109;
                        powerondata[1] = 1;
                        Message poweronmsg = McuTransctionStub.getTxMessage(
                                McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, powerondata, this.mProtocolParserL1);
                        super.handleMessage(poweronmsg);
                        try {
                            // sleep blocks this handler for 200 ms after the power-on frame,
                            // before the talking broadcast and the rest of this case. Any
                            // exception from it is ignored.
                            sleep(200);
                        } catch (Exception ex) {

                        }
                    }
                }
                // Receivers get the raw talking value as int extra "data".
                Intent bttalkingintent = new Intent(ACTION_CARUI_BTTALKING);
                bttalkingintent.putExtra("data", mBtTalking);
                mContext.sendBroadcast(bttalkingintent);
                if (mBtTalking == 1) {
                    ExitTftOff();
                }
                // After hang-up, the current source is relaunched only if type 2 is the one audio
                // type seen, exactly once, with types 1, 3 and 4 never recorded. Sources 1, 2, 3,
                // 6 and 7 map to radio, usb, sd, bt music plus the media-play service, and
                // LaunchSource with 1. Other sources are left alone.
                if (mBtTalking == 0 && mAudioTypeBuffer[1] == 0
                        && mAudioTypeCount == 1 && mAudioTypeBuffer[2] == 2
                        && mAudioTypeBuffer[3] == 0 && mAudioTypeBuffer[4] == 0) {
                    Log
                            .i("McuApplogicStub",
                                    "McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX source not voice mCurrentSource = "
                                            + mCurrentSource);
                    if (mCurrentSource == 1) {
                        LaunchMediaSource(mContext, 1, "radio");
                    } else if (mCurrentSource == 2) {
                        LaunchMediaSource(mContext, 2, "usb_audio");
                    } else if (mCurrentSource == 3) {
                        LaunchMediaSource(mContext, 3, "sd_audio");
                    } else if (mCurrentSource == 6) {
                        LaunchMediaSource(mContext, mCurrentSource,"btmusic_init");
                        BroadcastApplication(mContext,ACTION_START_MEDIAPLAY, "btmusic");
                    } else if (mCurrentSource == 7) {
                        LaunchSource(mContext, 1);
                    }
                }
                if (mBtTalkingBroadcast == 1) {
                    // A call starting within 1.5 s of mInsertMediaSystemTime only clears that
                    // stamp. Otherwise, with ACC-off state 0 and init power-off 1, the power-off
                    // stub is left. Current and last are then swapped, state bit 0x80 is set with
                    // 0x1 cleared, and the list heads are rewritten before the frame goes out.
                    if ((System.currentTimeMillis() - mInsertMediaSystemTime) < 1500) {
                        mInsertMediaSystemTime = 0;
                        Log.i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX  System.currentTimeMillis() - mInsertMediaSystemTime < 1500");
                    }else if (mAccOnOffEx == 0&&mIsInitPoweroffEx==1) {
                        Log.i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX mBtTalkingBroadcast = 1");
                        mBtTalkingPoweroff = true;
                        exitActivity(mContext, ACTION_CARUI_STUB,"exitpoweroff");
                        int lastcurrentSource = mCurrentSource;
                        int currentSource = mLastCurrentSource;
                        mCurrentSource = currentSource;
                        mLastCurrentSource = lastcurrentSource;
                        mCurrentState &= ~0x1;
                        mCurrentState |= 0x80;
                        mMainMenuDlg = 0;
                        misThreeApp = 0;
                        this.mSourceApp[0] = mCurrentSource;
                        this.mSourceApp[1] = mLastCurrentSource;
                        byte[] sourceStateTxdata = new byte[6];
                        sourceStateTxdata[0] = -122;
                        sourceStateTxdata[1] = (byte) mCurrentSource;
                        sourceStateTxdata[2] = (byte) mLastCurrentSource;
                        sourceStateTxdata[3] = (byte) mCurrentState;
                        sourceStateTxdata[4] = (byte) mMainMenuDlg;
                        sourceStateTxdata[5] = (byte) misThreeApp;
                        mSourceStateBuffer = new byte[sourceStateTxdata.length];
                        System.arraycopy(sourceStateTxdata, 0,
                                mSourceStateBuffer, 0,
                                sourceStateTxdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                        Message SourceStateMsg = McuTransctionStub
                                .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, mSourceStateBuffer ,this.mProtocolParserL1);
                        super.handleMessage(SourceStateMsg);
                    }
                }
                if (mBtTalkingBroadcast == 0) {
                    Log
                            .i("McuApplogicStub",
                                    "McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX mBtTalkingBroadcast mBtTalkingPoweroff = "
                                            + mBtTalkingPoweroff);
                    // mBtTalkingPoweroff is set only by the call-start branch above. It is handled
                    // on the next hang-up and then cleared along with mBtTalkingPoweroff1.
                    if (mBtTalkingPoweroff) {
                        Log
                                .i("McuApplogicStub",
                                        "McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX mBtTalkingPoweroff");
                        mBtTalkingPoweroff = false;
                        mBtTalkingPoweroff1 = false;
                        Log
                                .i("McuApplogicStub",
                                        "McuApplogicStub  mBtTalkingPoweroff mCurrentSource = "
                                                + mCurrentSource);
                        // Only a real source (above 0) brings up the clock activity and
                        // re-announces power-off. That frame goes to clients only. It is cached in
                        // mPoweronoffBuffer for later registrants, and mIsInitPoweroffEx = 1 makes
                        // the key cases ignore keys.
                        if (mCurrentSource > 0) {
                            Log
                                    .i("McuApplogicStub",
                                            "McuApplogicStub  mBtTalkingPoweroff startActivityExt");
                            startActivityExt(mContext,
                                    "com.meldarel.clock",
                                    "com.meldarel.clock.ClockActivity");
                            byte[] poweroffdata = new byte[2];
                            poweroffdata[0] = 64;
                            poweroffdata[1] = 1;
                            mIsInitPoweroffEx = 1;
                            mPoweronoffBuffer = new byte[poweroffdata.length];
                            System.arraycopy(poweroffdata, 0,
                                    mPoweronoffBuffer, 0, poweroffdata.length);
                            onSendMsg2Clients(getRxMessage(poweroffdata));
                        }
                    }
                    if (bBtTalkingEnterUsb) {
                        Log.i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX bBtTalkingEnterUsb");
                        bExitBtMusic = false;
                        mBtTalkingPoweroff = false;
                        // Both frames go through mSelfHandler, so their queue order holds: the
                        // first frame, then exit of the stub, then the power-on frame.
                        if (mIsInitPoweroffEx == 1 || mBtTalkingPoweroff1) {
                            Log.i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX USB mIsInitPoweroffEx == 1");
                            mBtTalkingPoweroff1 = false;
                            byte[] usbMute = new byte[2];
                            usbMute[0] = -112;
                            usbMute[1] = -56;
                            Message usbMutemsg1 = McuTransctionStub
                                    .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, usbMute,
                                            this.mProtocolParserL1);
                            mSelfHandler.sendMessage(usbMutemsg1);
                            exitActivity(mContext, ACTION_CARUI_STUB,"exitpoweroff");
                            byte[]poweronusbdata = new byte[2];
                            poweronusbdata[0] = -109;
                            poweronusbdata[1] =1;
                            Message poweronusbmsg = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,poweronusbdata, this.mProtocolParserL1);
                            mSelfHandler.sendMessage(poweronusbmsg);
                        }
                        Log.i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX USB bIsGpsActivity ="+bIsGpsActivity);
                        // While navigation is marked active (bIsGpsActivity), usb audio is only
                        // requested from the media service by broadcast after 600 ms. Otherwise
                        // the usb source is launched directly.
                        if (bIsGpsActivity) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                	BroadcastApplication(mContext,ACTION_START_MEDIA, "usb_audio");
                                }
                            }, 600);
                        } else {
                            LaunchMediaSource(mContext, 2, "usb_audio");
                        }
                    }
                    if (bBtTalkingEnterSd) {
                    	Log.i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX bBtTalkingEnterSd");
                        bExitBtMusic = false;
                        mBtTalkingPoweroff = false;
                        if (mIsInitPoweroffEx == 1 || mBtTalkingPoweroff1) {
                        	 Log.i("McuApplogicStub","McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX SD mIsInitPoweroffEx == 1");
                            mBtTalkingPoweroff1 = false;
                            byte[] sdMute = new byte[2];
                            sdMute[0] = -112;
                            sdMute[1] = -56;
                            Message sdMutemsg1 = McuTransctionStub
                                    .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, sdMute,
                                            this.mProtocolParserL1);
                            mSelfHandler.sendMessage(sdMutemsg1);
                            exitActivity(mContext, ACTION_CARUI_STUB,
                                    "exitpoweroff");
                            byte[] powerondata = new byte[2];
                            powerondata[0] = -109;
                            powerondata[1] = 1;
                            Message poweronmsg = McuTransctionStub
                                    .getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, powerondata,
                                            this.mProtocolParserL1);
                            mSelfHandler.sendMessage(poweronmsg);
                        }
                        // The sd activity is started only when the card is mounted or inserted.
                        // Failures of startActivity are ignored.
                        if (sdcardMounted() || sdcardInserted()) {
                            ComponentName mediaAtivityComponentName = new ComponentName(
                                    "com.meldarel.media",
                                    "com.meldarel.media.MediaActivity");
                            Intent MediaIntent = new Intent();
                            MediaIntent
                                    .setComponent(mediaAtivityComponentName);
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity
                            // needs when the Context is not an Activity.
                            MediaIntent.setFlags(268435456);
                            MediaIntent.setData(Uri
                                    .parse("file:///storage/sdcard"));
                            try {
                                mContext.startActivity(MediaIntent);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Both entry flags are cleared on every hang-up, so a queued storage source
                    // applies to one call only.
                    bBtTalkingEnterUsb = false;
                    bBtTalkingEnterSd = false;
                }
                super.handleMessage(msg);
                return;
            }
            case MSG_MCU_TRANSCTION_SYSTEMVOLTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SYSTEMVOLTX");
                byte[] systemvolpacket = SerialPortStub.getTxPacket(msg);
                byte[] systemvoldatas = this.mProtocolParserL1
                        .getDatas(systemvolpacket);
                mSystemVol = systemvoldatas[1] & 0xff;
                isSystemVolShow = systemvoldatas[2] & 0xff;
                // This needs a payload of at least three bytes. The client frame copies bytes 0..2
                // and forces byte 3 to 0. Longer payloads leave the extra bytes 0. The copy is
                // kept in mSystemVolBuffer for replay to new clients.
                byte[] mSystemVolShowBuffer = new byte[systemvoldatas.length + 1];
                mSystemVolShowBuffer[0] = systemvoldatas[0];
                mSystemVolShowBuffer[1] = systemvoldatas[1];
                mSystemVolShowBuffer[2] = systemvoldatas[2];
                mSystemVolShowBuffer[3] = 0;
                mSystemVolBuffer = new byte[mSystemVolShowBuffer.length];
                System.arraycopy(mSystemVolShowBuffer, 0, mSystemVolBuffer, 0,
                        mSystemVolShowBuffer.length);
                onSendMsg2Clients(getRxMessage(mSystemVolBuffer));
                super.handleMessage(msg);
                return;
            }

            case MSG_MCU_TRANSCTION_SYSTEMVOLISSHOWTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SYSTEMVOLISSHOWTX");
                byte[] systemvolisshowpacket = SerialPortStub.getTxPacket(msg);
                byte[] systemvolisshowdatas = this.mProtocolParserL1
                        .getDatas(systemvolisshowpacket);
                mSystemVol = systemvolisshowdatas[1] & 0xff;
                isSystemVolShow = systemvolisshowdatas[2] & 0xff;
                // Same four-byte layout as the system-volume case: bytes 0..2 from the payload,
                // byte 3 forced to 0, cached for registrants.
                byte[] mSystemVolisshowShowBuffer = new byte[systemvolisshowdatas.length + 1];
                mSystemVolisshowShowBuffer[0] =  systemvolisshowdatas[0];
                mSystemVolisshowShowBuffer[1] = systemvolisshowdatas[1];
                mSystemVolisshowShowBuffer[2] = systemvolisshowdatas[2];
                mSystemVolisshowShowBuffer[3] = 0;
                mSystemVolBuffer = new byte[mSystemVolisshowShowBuffer.length];
                System.arraycopy(mSystemVolisshowShowBuffer, 0, mSystemVolBuffer, 0,
                        mSystemVolisshowShowBuffer.length);
                onSendMsg2Clients(getRxMessage(mSystemVolBuffer));
                super.handleMessage(msg);
                return;
            }

            case MSG_MCU_TRANSCTION_BTVOLTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_BTVOLTX");
                byte[] btvolpacket = SerialPortStub.getTxPacket(msg);
                byte[] btvoldatas = this.mProtocolParserL1.getDatas(btvolpacket);
                mBtVol = btvoldatas[1] & 0xff;
                isBtVolShow = btvoldatas[2] & 0xff;
                // Bt volume uses the same layout: bytes 0..2 copied, byte 3 forced to 0, cached in
                // mBtVolBuffer for registrants.
                byte[] mBtVolShowBuffer = new byte[btvoldatas.length + 1];
                mBtVolShowBuffer[0] = btvoldatas[0];
                mBtVolShowBuffer[1] = btvoldatas[1];
                mBtVolShowBuffer[2] = btvoldatas[2];
                mBtVolShowBuffer[3] = 0;
                mBtVolBuffer = new byte[mBtVolShowBuffer.length];
                System.arraycopy(mBtVolShowBuffer, 0, mBtVolBuffer, 0,
                        mBtVolShowBuffer.length);
                onSendMsg2Clients(getRxMessage(mBtVolBuffer));
                super.handleMessage(msg);
                return;
            }
            
            case MSG_MCU_TRANSCTION_BTVOLISSHOWTX:
                Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_BTVOLISSHOWTX");
                byte[] btvolisshowpacket = SerialPortStub.getTxPacket(msg);
                byte[] btvolisshowdatas = this.mProtocolParserL1.getDatas(btvolisshowpacket);
                mBtVol = btvolisshowdatas[1] & 0xff;
                isBtVolShow = btvolisshowdatas[2] & 0xff;
                // Same layout as case MSG_MCU_TRANSCTION_BTVOLTX. Both cases share mBtVolBuffer, so the later one wins at
                // registration.
                byte[] mBtVolisshowShowBuffer = new byte[btvolisshowdatas.length + 1];
                mBtVolisshowShowBuffer[0] = btvolisshowdatas[0];
                mBtVolisshowShowBuffer[1] = btvolisshowdatas[1];
                mBtVolisshowShowBuffer[2] = btvolisshowdatas[2];
                mBtVolisshowShowBuffer[3] = 0;
                mBtVolBuffer = new byte[mBtVolisshowShowBuffer.length];
                System.arraycopy(mBtVolisshowShowBuffer, 0, mBtVolBuffer, 0,
                        mBtVolisshowShowBuffer.length);
                onSendMsg2Clients(getRxMessage(mBtVolBuffer));
                super.handleMessage(msg);
                return;

            case MSG_MCU_TRANSCTION_MUTEISSHOWTX:
                Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_MUTEISSHOWTX");
                byte[] muteisshowpacket = SerialPortStub.getTxPacket(msg);
                byte[] muteisshowdatas = this.mProtocolParserL1.getDatas(muteisshowpacket);
                // Only mMute is updated here; it decides the 50 ms delay in case MSG_MCU_TRANSCTION_SOURCESTATETX. Nothing is
                // cached for registrants in this case.
                mMute = muteisshowdatas[1] & 0xff;
                isMuteShow = muteisshowdatas[2] & 0xff;
                super.handleMessage(msg);
                return;
                    
            case MSG_MCU_TRANSCTION_TFTOFFTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_TFTOFFTX");
                // The TFT-off message is neither recorded nor passed to super, so it ends here.
                return;
            }
            case MSG_MCU_TRANSCTION_NAVINOTIFYTX: {              
                    Log.i("McuApplogicStub",
                    "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_NAVINOTIFYTX");
                byte[] navinotifypacket = SerialPortStub.getTxPacket(msg);
                byte[] navinotifydatas = mProtocolParserL1
                        .getDatas(navinotifypacket);
                mNavibeep = navinotifydatas[1] & 0xff;
                mNotifybeep = navinotifydatas[2] & 0xff;
                // When the navigation beep ends (0), clients get the cached system volume again
                // with both show bytes 0.
                if (mNavibeep == 0) {
                    byte[] mSystemVolShowBuffer = new byte[4];
                    mSystemVolShowBuffer[0] = -118;
                    mSystemVolShowBuffer[1] = (byte) mSystemVol;
                    mSystemVolShowBuffer[2] = 0;
                    mSystemVolShowBuffer[3] = 0;
                    mSystemVolBuffer = new byte[mSystemVolShowBuffer.length];
                    System.arraycopy(mSystemVolShowBuffer, 0, mSystemVolBuffer, 0, mSystemVolShowBuffer.length);
                    onSendMsg2Clients(getRxMessage(mSystemVolBuffer));
                }
                super.handleMessage(msg);
                return;
            }
                    
            case MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA:
                Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA");
                // This drops the playing head and slides the next non-empty entry and everything
                // after it to slot 0. The tail is then zeroed by as many slots as were skipped.
                // Example: [x,0,2,6,0,0,0,0] finds slot 2 at i = 1, copies slots 2..7 down to
                // 0..5, and zeroes the last two, giving [2,6,0,0,0,0,0,0]. The loop index stops at
                // 6, so at most seven slots are skipped. If every slot after the head is 0,
                // nothing moves and the all-empty fallback below applies.
                this.mSourceApp[0]=0;
                for (int i = 0; i < (mSourceApp.length - 1); i++) {
                    if (this.mSourceApp[(i + 1)] != 0) {
                        for (int j = 0; j < (mSourceApp.length - i - 1); j++) {
                            this.mSourceApp[j] = this.mSourceApp[(i + 1 + j)];
                        }
                        if (i == 0) {
                            this.mSourceApp[(mSourceApp.length - i - 1)] = 0;
                            break;
                        } else if (i == 1) {
                            for (int j2 = 0; j2 < 2; j2++) {
                                this.mSourceApp[(mSourceApp.length - 1 - j2)] = 0;
                            }
                            break;
                        } else if (i == 2) {
                            for (int j3 = 0; j3 < 3; j3++) {
                                this.mSourceApp[(mSourceApp.length - 1 - j3)] = 0;
                            }
                            break;
                        } else if (i == 3) {
                            for (int j4 = 0; j4 < 4; j4++) {
                                this.mSourceApp[(mSourceApp.length - 1 - j4)] = 0;
                            }
                            break;
                        } else if (i == 4) {
                            for (int j5 = 0; j5 < 5; j5++) {
                                this.mSourceApp[(mSourceApp.length - 1 - j5)] = 0;
                            }
                            break;
                        } else if (i == 5) {
                            for (int j6 = 0; j6 < 6; j6++) {
                                this.mSourceApp[(mSourceApp.length - 1 - j6)] = 0;
                            }
                            break;
                        } else if (i == 6) {
                            for (int j7 = 0; j7 < 7; j7++) {
                                this.mSourceApp[(mSourceApp.length - 1 - j7)] = 0;
                            }
                            break;
                        } else {
                            break;
                        }
                    }
                }
                // With an empty list, radio (1) becomes current and is launched.
                // mLastCurrentSource takes slot 1, which is 0 here because the list was all zeros.
                if (this.mSourceApp[0] == 0 && this.mSourceApp[1] == 0
                        && this.mSourceApp[2] == 0 && this.mSourceApp[3] == 0
                        && this.mSourceApp[4] == 0 && this.mSourceApp[5] == 0
                        && this.mSourceApp[6] == 0 && this.mSourceApp[7] == 0) {
                    mCurrentSource = 1;
                    mLastCurrentSource = this.mSourceApp[1];
                    misThreeApp = 0;
                    this.mSourceApp[0] = mCurrentSource;
                    LaunchMediaSource(mContext, 1, "radio");
                    Log
                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA 0 mCurrentSource = "+mCurrentSource);
                    Log
                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA 0 mLastCurrentSource = "+mLastCurrentSource);
                } else {
                    // This path sends the new state only to clients; no frame toward the MCU is
                    // built here. mRecordCurrentSource is left as it was, so the next case-13
                    // report for this head still reorders the list.
                    mCurrentSource = this.mSourceApp[0];
                    mLastCurrentSource = this.mSourceApp[1];
                    misThreeApp = 0;
                    Log
                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA 1 mCurrentSource = "+mCurrentSource);
                    Log
                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA 1 mLastCurrentSource = "+mLastCurrentSource);
                }
                byte[] sourceStateExitMediadata = new byte[6];
                sourceStateExitMediadata[0] = -122;
                sourceStateExitMediadata[1] = (byte) mCurrentSource;
                sourceStateExitMediadata[2] = (byte) mLastCurrentSource;
                sourceStateExitMediadata[3] = (byte) mCurrentState;
                sourceStateExitMediadata[4] = (byte) mMainMenuDlg;
                sourceStateExitMediadata[5] = (byte) misThreeApp;
                mSourceStateBuffer = new byte[sourceStateExitMediadata.length];
                System.arraycopy(sourceStateExitMediadata, 0,
                        mSourceStateBuffer, 0, sourceStateExitMediadata.length);
                onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                return;
                 
            case MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC: {
                Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC");
                bExitBtMusic = true;
                // Slot 0 holds 0 and slot 1 holds bt music (6). This drops the 6 and then up to
                // two unplayable storage entries after it. The head stays 0, so mCurrentSource
                // stays 0. When nothing is left behind, radio (1) is put in slot 1 as the last
                // source and started. When slot 1 is not 6, nothing here changes and no state
                // frame is sent.
                if (this.mSourceApp[0] == 0) {
                    if (this.mSourceApp[1] == 6) {
                        if (this.mSourceApp[2] == 0) {
                            this.mSourceApp[1] = 1;
                            this.mCurrentSource = 0;
                            this.mLastCurrentSource = this.mSourceApp[1];
                            BroadcastApplication(mContext, ACTION_START_RADIO,
                                    "radio");
                            Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC ZZZZZZ");
                        } else if ((this.mSourceApp[2] == 3 && !sdIsMounted())
                                || (this.mSourceApp[2] == 2 && !usbIsMounted() && !extusbIsMounted())) {
                            if (this.mSourceApp[3] == 0) {
                                // This drops slot 1 (bt music) and slot 2 (unplayable storage) in
                                // one shift of two, then clears the two freed tail slots.
                                for (int i1 = 1; i1 < (mSourceApp.length - 2); i1++) {
                                    mSourceApp[i1] = mSourceApp[i1 + 2];
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                }
                                mSourceApp[mSourceApp.length - 2] = 0;
                                mSourceApp[mSourceApp.length - 1] = 0;
                                this.mSourceApp[1] = 1;
                                this.mCurrentSource = 0;
                                this.mLastCurrentSource = this.mSourceApp[1];
                                BroadcastApplication(mContext,
                                        ACTION_START_RADIO, "radio");
                                Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC YYYYYY");
                            } else if ((this.mSourceApp[3] == 3 && !sdIsMounted())
                                    || (this.mSourceApp[3] == 2 && !usbIsMounted() && !extusbIsMounted())) {
                                if (this.mSourceApp[4] == 0) {
                                    // This drops bt music and two unplayable storage entries with
                                    // a shift of three. When nothing remains, radio is put in slot
                                    // 1.
                                    for (int i1 = 1; i1 < (mSourceApp.length - 3); i1++) {
                                        mSourceApp[i1] = mSourceApp[i1 + 3];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                    }
                                    mSourceApp[mSourceApp.length - 3] = 0;
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    this.mSourceApp[1] = 1;
                                    this.mCurrentSource = 0;
                                    this.mLastCurrentSource = this.mSourceApp[1];
                                    BroadcastApplication(mContext,
                                            ACTION_START_RADIO, "radio");
                                    Log
                                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC XXXXXX");
                                } else {
                                    for (int i1 = 1; i1 < (mSourceApp.length - 3); i1++) {
                                        mSourceApp[i1] = mSourceApp[i1 + 3];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                    }
                                    mSourceApp[mSourceApp.length - 3] = 0;
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    this.mCurrentSource = 0;
                                    this.mLastCurrentSource = this.mSourceApp[1];
                                    Log
                                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC WWWWWW");
                                }
                            } else {
                                for (int i1 = 1; i1 < (mSourceApp.length - 2); i1++) {
                                    mSourceApp[i1] = mSourceApp[i1 + 2];
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                }
                                mSourceApp[mSourceApp.length - 2] = 0;
                                mSourceApp[mSourceApp.length - 1] = 0;
                                this.mCurrentSource = 0;
                                this.mLastCurrentSource = this.mSourceApp[1];
                                Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC UUUUUU");
                            }
                        } else {
                            // Slot 2 is playable or not storage, so only the bt music entry in
                            // slot 1 is dropped.
                            for (int i1 = 1; i1 < (mSourceApp.length - 1); i1++) {
                                mSourceApp[i1] = mSourceApp[i1 + 1];
                                Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                            }
                            mSourceApp[mSourceApp.length - 1] = 0;
                            this.mCurrentSource = 0;
                            this.mLastCurrentSource = this.mSourceApp[1];
                            Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC VVVVVV");
                        }
                        // This syncs the record so the next case-13 report for this source does
                        // not push the list a second time.
                        mRecordCurrentSource = mCurrentSource;
                        // While a bt call has a storage source queued (bBtTalkingEnterUsb/Sd), no
                        // state frame is sent here. Case MSG_MCU_TRANSCTION_BTTALKINGTX launches that source when the call
                        // ends and clears both flags.
                        if(bBtTalkingEnterSd||bBtTalkingEnterUsb){
                        	Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC bBtTalkingEnterSd || bBtTalkingEnterUsb 1");
                        }else{
                        	 byte[] sourceStateExitBtMusicdata = new byte[6];
                            sourceStateExitBtMusicdata[0] = -122;
                            sourceStateExitBtMusicdata[1] = (byte) mCurrentSource;
                            sourceStateExitBtMusicdata[2] = (byte) mLastCurrentSource;
                            sourceStateExitBtMusicdata[3] = (byte) mCurrentState;
                            sourceStateExitBtMusicdata[4] = (byte) mMainMenuDlg;
                            sourceStateExitBtMusicdata[5] = (byte) misThreeApp;
                            Message exitbtmusicmsg1 = McuTransctionStub.getTxMessage(
                                    McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, sourceStateExitBtMusicdata,
                                    this.mProtocolParserL1);
                            mSelfHandler.sendMessage(exitbtmusicmsg1);
                            mSourceStateBuffer = new byte[sourceStateExitBtMusicdata.length];
                            System.arraycopy(sourceStateExitBtMusicdata, 0,
                                    mSourceStateBuffer, 0,
                                    sourceStateExitBtMusicdata.length);
                            onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                        }
                    }
                } else if (this.mSourceApp[0] == 6) {
                    // Drop the first empty slot behind the head, if any.
                    int i3 = 0;
                    // This closes the first gap behind the head: it finds the first empty slot
                    // after slot 0 and moves everything after it one place left. Example:
                    // [6,2,0,3,0,...] becomes [6,2,3,0,0,...]. A list without gaps only has zeros
                    // moved.
                    while (true) {
                        if (i3 >= mSourceApp.length - 1) {
                            break;
                        } else if (this.mSourceApp[(i3 + 1)] != 0) {
                            i3++;
                        } else {
                            for (int j9 = i3 + 1; j9 < (mSourceApp.length - 1); j9++) {
                                mSourceApp[j9] = mSourceApp[1+j9];
                            }
                            mSourceApp[mSourceApp.length-1] = 0;
                            break;
                        }
                    }
                    for (int i2 = 0; i2 < mSourceApp.length; i2++) {
                        Log
                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i = "+i2+" mSourceApp = "+mSourceApp[i2] );
                        // mPlayingExitUsbCount becomes the index of the first empty slot, which is
                        // the number of filled entries, head included. With all eight slots filled
                        // no zero is found, the count stays at 0 from its last reset, and the
                        // fallthrough branch below leaves the list as it is.
                        if (mSourceApp[i2] == 0) {
                            mPlayingExitUsbCount = i2;
                            break;
                        }
                    }
                    // Only bt music was in the list, so radio (1) takes slot 0 with no last
                    // source. The radio service is started by broadcast.
                    if (mPlayingExitUsbCount == 1) {
                        mCurrentSource = 1;
                        mLastCurrentSource = 0;
                        mSourceApp[0] = mCurrentSource;
                        BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
                        Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 111111");
                    } else if (mPlayingExitUsbCount == 2) {
                        // && binds tighter than ||, so this reads "sd (3) and sd not mounted, or
                        // usb (2) and neither usb mount present". The same test marks an entry as
                        // unplayable in all the branches below.
                        if ((mSourceApp[1] == 3) && !sdIsMounted() || (mSourceApp[1] == 2 && !usbIsMounted() && !extusbIsMounted())) {
                            mCurrentSource = 1;
                            mLastCurrentSource = 0;
                            mSourceApp[0] = mCurrentSource;
                            mSourceApp[1] = 0;
                            BroadcastApplication(mContext,
                                    ACTION_START_RADIO, "radio");
                            Log
                                    .i(
                                            "McuApplogicStub",
                                            "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 222222");
                        } else {
                            for (int i4 = 0; i4 < (mSourceApp.length - 1); i4++) {
                                mSourceApp[i4] = mSourceApp[i4 + 1];
                                Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i4+" mSourceApp ="+mSourceApp[i4]);
                            }
                            mSourceApp[mSourceApp.length - 1] = 0;
                            mCurrentSource = mSourceApp[0];
                            mLastCurrentSource = mSourceApp[1];
                            if (mSourceApp[0] == 1) {
                                BroadcastApplication(mContext,
                                        ACTION_START_RADIO, "radio");
                            }
                            Log
                                    .i(
                                            "McuApplogicStub",
                                            "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 333333");
                        }
                    } else if (mPlayingExitUsbCount == 3) {
                        // This is the negation of the unplayable test by De Morgan: slot 1 is kept
                        // if it is not sd or sd is mounted, and not usb or some usb is mounted.
                        // Example: [6,2,1] with usb mounted moves to [2,1,0,...] and usb becomes
                        // current.
                        if ((mSourceApp[1] != 3 || sdIsMounted()) && (mSourceApp[1] != 2 || usbIsMounted() || extusbIsMounted())) {
                            for (int i5 = 0; i5 < (mSourceApp.length - 1); i5++) {
                                mSourceApp[i5] = mSourceApp[i5 + 1];
                                Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i5+" mSourceApp ="+mSourceApp[i5]);
                            }
                            mSourceApp[mSourceApp.length - 1] = 0;
                            mCurrentSource = mSourceApp[0];
                            mLastCurrentSource = mSourceApp[1];
                            if (mSourceApp[0] == 1) {
                                BroadcastApplication(mContext,
                                        ACTION_START_RADIO, "radio");
                            }
                            Log
                                    .i(
                                            "McuApplogicStub",
                                            "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 999999");
                        } else if ((mSourceApp[2] != 3 || sdIsMounted()) && (mSourceApp[2] != 2 || usbIsMounted() || extusbIsMounted())) {
                            // Slot 1 is unplayable, so slot 2 is checked the same way. Both the bt
                            // music head and slot 1 are dropped.
                            for (int i5 = 0; i5 < (mSourceApp.length - 2); i5++) {
                                mSourceApp[i5] = mSourceApp[i5 + 2];
                                Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i5+" mSourceApp ="+mSourceApp[i5]);
                            }
                            mSourceApp[mSourceApp.length - 2] = 0;
                            mSourceApp[mSourceApp.length - 1] = 0;
                            mCurrentSource = mSourceApp[0];
                            mLastCurrentSource = mSourceApp[1];
                            if (mSourceApp[0] == 1) {
                                BroadcastApplication(mContext,
                                        ACTION_START_RADIO, "radio");
                            }
                            Log
                                    .i(
                                            "McuApplogicStub",
                                            "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 888888");
                        } else {
                            // Neither entry is playable, so radio takes over with no last source.
                            // Slots 1 and 2 are cleared because the list is rebuilt as a single
                            // radio entry.
                            mCurrentSource = 1;
                            mLastCurrentSource = 0;
                            mSourceApp[0] = mCurrentSource;
                            mSourceApp[1] = 0;
                            mSourceApp[2] = 0;
                            BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
                            Log
                                    .i(
                                            "McuApplogicStub",
                                            "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 777777");
                        }
                    } else if (mPlayingExitUsbCount == 4 || mPlayingExitUsbCount==5|| mPlayingExitUsbCount==6 || mPlayingExitUsbCount==7) {
                        // With four or more entries, up to two unplayable storage entries behind
                        // the head are skipped. This drops three or two slots. Otherwise only the
                        // head is dropped. A third unplayable entry is not checked, so it can
                        // become current.
                        if ((mSourceApp[1] == 3) && !sdIsMounted() || (mSourceApp[1] == 2 && !usbIsMounted() && !extusbIsMounted())) {
                            if ((mSourceApp[2] == 3) && !sdIsMounted() || (mSourceApp[2] == 2 && !usbIsMounted() && !extusbIsMounted())) {
                                for (int i7 = 0; i7 < (mSourceApp.length - 3); i7++) {
                                    mSourceApp[i7] = mSourceApp[i7 + 3];
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i7+" mSourceApp ="+mSourceApp[i7]);
                                }
                                mSourceApp[mSourceApp.length - 3] = 0;
                                mSourceApp[mSourceApp.length - 2] = 0;
                                mSourceApp[mSourceApp.length - 1] = 0;
                                mCurrentSource = mSourceApp[0];
                                mLastCurrentSource = mSourceApp[1];
                                if (mSourceApp[0] == 1) {
                                    BroadcastApplication(mContext,
                                            ACTION_START_RADIO, "radio");
                                }
                                Log
                                        .i(
                                                "McuApplogicStub",
                                                "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC AAAAAA");
                            } else {
                                for (int i7 = 0; i7 < (mSourceApp.length - 2); i7++) {
                                    mSourceApp[i7] = mSourceApp[i7 + 2];
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i7+" mSourceApp ="+mSourceApp[i7]);
                                }
                                mSourceApp[mSourceApp.length - 2] = 0;
                                mSourceApp[mSourceApp.length - 1] = 0;
                                mCurrentSource = mSourceApp[0];
                                mLastCurrentSource = mSourceApp[1];
                                if (mSourceApp[0] == 1) {
                                    BroadcastApplication(mContext,
                                            ACTION_START_RADIO, "radio");
                                }
                                Log
                                        .i(
                                                "McuApplogicStub",
                                                "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 444444");
                            }
                        } else {
                            for (int i6 = 0; i6 < (mSourceApp.length - 1); i6++) {
                                mSourceApp[i6] = mSourceApp[i6 + 1];
                                Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC i ="+i6+" mSourceApp ="+mSourceApp[i6]);
                            }
                            mSourceApp[mSourceApp.length - 1] = 0;
                            mCurrentSource = mSourceApp[0];
                            mLastCurrentSource = mSourceApp[1];
                            if (mSourceApp[0] == 1) {
                                BroadcastApplication(mContext,
                                        ACTION_START_RADIO, "radio");
                            }
                            Log
                                    .i(
                                            "McuApplogicStub",
                                            "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 555555");
                        }
                    } else {
                        Log
                                .i(
                                        "McuApplogicStub",
                                        "MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC 666666");
                    }
                    mPlayingExitUsbCount = 0;
                    Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC mCurrentSource = "+ mCurrentSource);
                    Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC mLastCurrentSource = "+ mLastCurrentSource);
                    mRecordCurrentSource = mCurrentSource;
                    if(bBtTalkingEnterSd||bBtTalkingEnterUsb){
                    	Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
                    }else{
                    	 byte[] sourceStateExitBtMusicdata = new byte[6];
                        sourceStateExitBtMusicdata[0] = -122;
                        sourceStateExitBtMusicdata[1] = (byte) mCurrentSource;
                        sourceStateExitBtMusicdata[2] = (byte) mLastCurrentSource;
                        sourceStateExitBtMusicdata[3] = (byte) mCurrentState;
                        sourceStateExitBtMusicdata[4] = (byte) mMainMenuDlg;
                        sourceStateExitBtMusicdata[5] = (byte) misThreeApp;
                        Message exitbtmusicmsg2 = McuTransctionStub.getTxMessage(
                                McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, sourceStateExitBtMusicdata,
                                this.mProtocolParserL1);
                        mSelfHandler.sendMessage(exitbtmusicmsg2);
                        mSourceStateBuffer = new byte[sourceStateExitBtMusicdata.length];
                        System.arraycopy(sourceStateExitBtMusicdata, 0,
                                mSourceStateBuffer, 0,
                                sourceStateExitBtMusicdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                    }
                } 
               
                // Reports in case MSG_MCU_TRANSCTION_SOURCESTATETX are dropped while bExitBtMusic is set, so the state built
                // above stands for one second. The runnable runs on the looper of the thread
                // handling this message. A second exit within that second does not extend the
                // window, because the first runnable still clears the flag on time.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bExitBtMusic = false;
                    }
                    }, 1000);
                return;
            }
            
            case MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD:
                Log
                .i(
                        "McuApplogicStub",
                        "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mSourceApp[0] = "+mSourceApp[0]);
                // An eject in progress (1) is marked as handled (2), and the pending runnable on
                // mEjectHandler is removed. removeCallbacks drops only posts of that same Runnable
                // instance.
                if (mEject == 1) {
                    mEject = 2;
                    mEjectHandler.removeCallbacks(runnable);
                }
                // Slot 0 holds 0. Only a storage entry (3 or 2) in slot 1 is handled. For anything
                // else the method returns without a state frame and without touching
                // mRecordCurrentSource. The storage entry is dropped together with the entries
                // after it that cannot play. Unlike case MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC, entries 3 and 2 are skipped by type
                // here with no mount check, while bt music (6) is skipped only when A2DP is not
                // connected. When the list runs out, radio (1) is placed in slot 1 and started.
                if (mSourceApp[0] == 0) {
                    if ((mSourceApp[1] != 3) && (mSourceApp[1] != 2) ) {
                        return;
                    } else if (mSourceApp[2] == 0) {
                        // Nothing follows the storage entry, so radio becomes the last source and
                        // is started.
                        mSourceApp[1] = 1;
                        mCurrentSource = 0;
                        mLastCurrentSource = mSourceApp[1];
                        BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
                        Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD ZZZZZZ");
                    } else if(((mSourceApp[2] != 3) && (mSourceApp[2] != 2))){
                        try {
                            // isA2dpConnected can throw RemoteException. The catch below then
                            // leaves the list unchanged, but the state frame at the end is still
                            // built and sent.
                            if ((mSourceApp[2] == 6) && !(isA2dpConnected())) {
                                if (mSourceApp[3] == 0) {
                                    for (int i1 = 1; i1 < (mSourceApp.length - 2); i1++) {
                                        mSourceApp[i1] = mSourceApp[i1 + 2];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                    }
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mSourceApp[1] = 1;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    BroadcastApplication(mContext,ACTION_START_RADIO, "radio");
                                    Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD SSSSSS");
                                } else if ((mSourceApp[3] != 3) && (mSourceApp[3] != 2)) {
                                    for (int i1 = 1; i1 < (mSourceApp.length - 2); i1++) {
                                        mSourceApp[i1] = mSourceApp[i1 + 2];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                    }
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    // Radio is started only if it is the new last source and audio
                                    // type 1 has not been recorded in mAudioTypeBuffer. A value of
                                    // 1 at index 1 means an audio-type-1 report was already seen
                                    // in case MSG_MCU_TRANSCTION_AUDIOTX or in the delayed runnable of case MSG_MCU_TRANSCTION_SOURCESTATETX.
                                    if (mLastCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111666");
                                    }
                                    Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD PPPPPP");
                                } else {
                                    if (mSourceApp[4] == 0) {
                                        for (int i1 = 1; i1 < (mSourceApp.length - 3); i1++) {
                                            mSourceApp[i1] = mSourceApp[i1 + 3];
                                            Log
                                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                        }
                                        mSourceApp[mSourceApp.length - 3] = 0;
                                        mSourceApp[mSourceApp.length - 2] = 0;
                                        mSourceApp[mSourceApp.length - 1] = 0;
                                        mSourceApp[1] = 1;
                                        mCurrentSource = mSourceApp[0];
                                        mLastCurrentSource = mSourceApp[1];
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD RRRRRR");
                                    } else {
                                        for (int i1 = 1; i1 < (mSourceApp.length - 3); i1++) {
                                            mSourceApp[i1] = mSourceApp[i1 + 3];
                                            Log
                                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                        }
                                        mSourceApp[mSourceApp.length - 3] = 0;
                                        mSourceApp[mSourceApp.length - 2] = 0;
                                        mSourceApp[mSourceApp.length - 1] = 0;
                                        mCurrentSource = mSourceApp[0];
                                        mLastCurrentSource = mSourceApp[1];
                                        if (mLastCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                            BroadcastApplication(mContext,
                                                    ACTION_START_RADIO, "radio");
                                            Log
                                                    .i(
                                                            "McuApplogicStub",
                                                            "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111555");
                                        }
                                        Log
                                        .i(
                                                "McuApplogicStub",
                                                "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD QQQQQQ");
                                    }
                                }
                            } else {
                                for (int i1 = 1; i1 < (mSourceApp.length - 1); i1++) {
                                    mSourceApp[i1] = mSourceApp[i1 + 1];
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                }
                                mSourceApp[mSourceApp.length - 1] = 0;
                                mCurrentSource = mSourceApp[0];
                                mLastCurrentSource = mSourceApp[1];
                                if (mLastCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                    BroadcastApplication(
                                            mContext, ACTION_START_RADIO,
                                            "radio");
                                    Log
                                            .i(
                                                    "McuApplogicStub",
                                                    "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111777");
                                }
                                Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD OOOOOOQ");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Slots 1 and 2 both hold storage entries and are dropped together. When
                        // nothing follows, radio is placed in slot 1.
                        if (mSourceApp[3] == 0) {
                            for (int i1 = 1; i1 < (mSourceApp.length - 2); i1++) {
                                mSourceApp[i1] = mSourceApp[i1 + 2];
                                Log
                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                            }
                            mSourceApp[mSourceApp.length - 2] = 0;
                            mSourceApp[mSourceApp.length - 1] = 0;
                            mSourceApp[1] = 1;
                            mCurrentSource = mSourceApp[0];
                            mLastCurrentSource = mSourceApp[1];
                            BroadcastApplication(mContext,
                                    ACTION_START_RADIO, "radio");
                            Log
                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD YYYYYY");
                        } else {
                            try {
                                // Slot 3 is bt music without A2DP, so it is skipped as well. Slot
                                // 4 then decides whether radio is added or a shift of three, or of
                                // four when slot 4 is storage, is enough.
                                if ((mSourceApp[3] == 6) && !(isA2dpConnected())) {
                                    if (mSourceApp[4] == 0) {
                                        for (int i1 = 1; i1 < (mSourceApp.length - 3); i1++) {
                                            mSourceApp[i1] = mSourceApp[i1 + 3];
                                            Log
                                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                        }
                                        mSourceApp[mSourceApp.length - 3] = 0;
                                        mSourceApp[mSourceApp.length - 2] = 0;
                                        mSourceApp[mSourceApp.length - 1] = 0;
                                        mSourceApp[1] = 1;
                                        mCurrentSource = mSourceApp[0];
                                        mLastCurrentSource = mSourceApp[1];
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD XXXXXX");
                                    } else {
                                        if ((mSourceApp[4] != 3) && (mSourceApp[4] != 2)) {
                                            for (int i1 = 1; i1 < (mSourceApp.length - 3); i1++) {
                                                mSourceApp[i1] = mSourceApp[i1 + 3];
                                                Log
                                                .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                            }
                                            mSourceApp[mSourceApp.length - 3] = 0;
                                            mSourceApp[mSourceApp.length - 2] = 0;
                                            mSourceApp[mSourceApp.length - 1] = 0;
                                            mCurrentSource = mSourceApp[0];
                                            mLastCurrentSource = mSourceApp[1];
                                            if (mLastCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                                BroadcastApplication(mContext,
                                                        ACTION_START_RADIO, "radio");
                                                Log
                                                        .i(
                                                                "McuApplogicStub",
                                                                "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111333");
                                            }
                                            Log
                                            .i(
                                                    "McuApplogicStub",
                                                    "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD UUUUUU");
                                        } else {
                                            if (mSourceApp[5] == 0) {
                                                for (int i1 = 1; i1 < (mSourceApp.length - 4); i1++) {
                                                    mSourceApp[i1] = mSourceApp[i1 + 4];
                                                    Log
                                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                                }
                                                mSourceApp[mSourceApp.length - 4] = 0;
                                                mSourceApp[mSourceApp.length - 3] = 0;
                                                mSourceApp[mSourceApp.length - 2] = 0;
                                                mSourceApp[mSourceApp.length - 1] = 0;
                                                mSourceApp[1] = 1;
                                                mCurrentSource = mSourceApp[0];
                                                mLastCurrentSource = mSourceApp[1];
                                                BroadcastApplication(mContext,
                                                        ACTION_START_RADIO, "radio");
                                                Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD WWWWWW");
                                            } else {
                                                for (int i1 = 1; i1 < (mSourceApp.length - 4); i1++) {
                                                    mSourceApp[i1] = mSourceApp[i1 + 4];
                                                    Log
                                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                                }
                                                mSourceApp[mSourceApp.length - 4] = 0;
                                                mSourceApp[mSourceApp.length - 3] = 0;
                                                mSourceApp[mSourceApp.length - 2] = 0;
                                                mSourceApp[mSourceApp.length - 1] = 0;
                                                mCurrentSource = mSourceApp[0];
                                                mLastCurrentSource = mSourceApp[1];
                                                if (mLastCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                                    BroadcastApplication(mContext,
                                                            ACTION_START_RADIO, "radio");
                                                    Log
                                                            .i(
                                                                    "McuApplogicStub",
                                                                    "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111222");
                                                }
                                                Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD VVVVVV");
                                            }
                                        }
                                    }
                                } else {
                                    for (int i1 = 1; i1 < (mSourceApp.length - 2); i1++) {
                                        mSourceApp[i1] = mSourceApp[i1 + 2];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                    }
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    if (mLastCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111444");
                                    }
                                    Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD TTTTTT");
                                }
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    // This keeps the record in step with the hand-built list, so the next case-13
                    // report for this source does not reorder again.
                    mRecordCurrentSource = mCurrentSource;
                    byte[] sourceStateExitUsborSddata = new byte[6];
                    sourceStateExitUsborSddata[0] = -122;
                    sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
                    sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
                    sourceStateExitUsborSddata[3] = (byte) mCurrentState;
                    sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
                    sourceStateExitUsborSddata[5] = (byte) misThreeApp;
                    Message exitUsborSdmsg1 = McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, sourceStateExitUsborSddata,
                            this.mProtocolParserL1);
                    // The frame goes through mSelfHandler's queue, while clients are told at once
                    // in the next lines.
                    mSelfHandler.sendMessage(exitUsborSdmsg1);
                    mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
                    System.arraycopy(sourceStateExitUsborSddata, 0,
                            mSourceStateBuffer, 0,
                            sourceStateExitUsborSddata.length);
                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                } else if ((mSourceApp[0]==3)||(mSourceApp[0]==2)) {
                    for (int i = 0; i < (mSourceApp.length - 1); i++) {
                        if (mSourceApp[i + 1] == 0) {
                            for (int j = i + 1; j < (mSourceApp.length - 1); j++) {
                                mSourceApp[j] = mSourceApp[1+j];
                            }
                            mSourceApp[mSourceApp.length-1] = 0;
                            break;
                        }
                    }
                    for (int i2 = 0; i2 < mSourceApp.length; i2++) {
                        Log
                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i = "+i2+" mSourceApp = "+mSourceApp[i2] );
                        if (mSourceApp[i2] == 0) {
                            mPlayingExitUsbCount = i2;
                            break;
                        }
                    }
                    Log
                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mPlayingExitUsbCount ="+mPlayingExitUsbCount);
                    if (mPlayingExitUsbCount == 1) {
                        mCurrentSource = 1;
                        mLastCurrentSource = 0;
                        mSourceApp[0] = mCurrentSource;
                        BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
                        Log
                                .i(
                                        "McuApplogicStub",
                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111111");
                    } else if (mPlayingExitUsbCount == 2) {
                        try {
                            // With two entries, the second replaces the head unless it is storage
                            // or disconnected bt music, in which case radio takes over. Example:
                            // [2,1] moves to [1,0,...] and radio is current; [2,3] gives [1,0,...]
                            // through the radio branch.
                            if ((mSourceApp[1] == 3) || (mSourceApp[1] == 2) || ((mSourceApp[1] == 6) && !(isA2dpConnected()))) {
                                mCurrentSource = 1;
                                mLastCurrentSource = 0;
                                mSourceApp[0] = mCurrentSource;
                                mSourceApp[1] = mLastCurrentSource;
                                BroadcastApplication(mContext,
                                        ACTION_START_RADIO, "radio");
                                Log
                                        .i(
                                                "McuApplogicStub",
                                                "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 222222");
                            } else {
                                for (int i4 = 0; i4 < (mSourceApp.length - 1); i4++) {
                                    mSourceApp[i4] = mSourceApp[i4 + 1];
                                    
                                }
                                mSourceApp[mSourceApp.length - 1] = 0;
                                mCurrentSource = mSourceApp[0];
                                mLastCurrentSource = mSourceApp[1];
                                if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                    BroadcastApplication(
                                            mContext, ACTION_START_RADIO,
                                            "radio");
                                    Log
                                            .i(
                                                    "McuApplogicStub",
                                                    "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111888");
                                }
                                Log
                                        .i(
                                                "McuApplogicStub",
                                                "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 333333");
                            }
                        } catch (RemoteException e2) {
                            e2.printStackTrace();
                        }
                    } else if (mPlayingExitUsbCount == 3) {
                        if ((mSourceApp[1] != 3) && (mSourceApp[1] != 2)) {
                            try {
                                // Slot 1 is not storage. It is kept unless it is bt music with
                                // A2DP disconnected, in which case slot 2 is tried. When that is
                                // storage too, radio takes over.
                                if (!(mSourceApp[1] == 6) || isA2dpConnected()) {
                                    for (int i5 = 0; i5 < (mSourceApp.length - 1); i5++) {
                                        mSourceApp[i5] = mSourceApp[i5 + 1];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i5+" mSourceApp ="+mSourceApp[i5]);
                                    }
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111bbb");
                                    }
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 777777");
                                } else if ((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
                                    for (int i1 = 0; i1 < (mSourceApp.length - 2); i1++) {
                                        mSourceApp[i1] = mSourceApp[i1 + 2];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                    }
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111aaa");
                                    }
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 666666");
                                } else {
                                    mCurrentSource = 1;
                                    mLastCurrentSource = 0;
                                    mSourceApp[0] = mCurrentSource;
                                    mSourceApp[1] = mLastCurrentSource;
                                    mSourceApp[2] = 0;
                                    BroadcastApplication(
                                            mContext, ACTION_START_RADIO,
                                            "radio");
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD DDDDDD");
                                }
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            try {
                                // Slot 1 is storage, so the head and slot 1 are dropped unless
                                // slot 2 is disconnected bt music.
                                if (!(mSourceApp[2] == 6) || isA2dpConnected()) {
                                    for (int i5 = 0; i5 < (mSourceApp.length - 2); i5++) {
                                        mSourceApp[i5] = mSourceApp[i5 + 2];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i5+" mSourceApp ="+mSourceApp[i5]);
                                    }
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111999");
                                    }
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 555555");
                                } else {
                                    mCurrentSource = 1;
                                    mLastCurrentSource = 0;
                                    mSourceApp[0] = mCurrentSource;
                                    mSourceApp[1] = mLastCurrentSource;
                                    mSourceApp[2] = 0;
                                    BroadcastApplication(
                                            mContext, ACTION_START_RADIO,
                                            "radio");
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 444444");
                                }
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else if (mPlayingExitUsbCount == 4 || mPlayingExitUsbCount==5 || mPlayingExitUsbCount==6 || mPlayingExitUsbCount==7) {
                        if ((mSourceApp[1] != 3) && (mSourceApp[1] != 2)) {
                            try {
                                // Four or more entries with slot 1 not storage. Disconnected bt
                                // music in slot 1 is dropped with the head, and also slot 2 when
                                // that is storage. Otherwise only the head goes. A storage entry
                                // in slot 3 or later can still become current.
                                if ((mSourceApp[1] == 6) && !(isA2dpConnected())) {
                                    if ((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
                                        for (int i1 = 0; i1 < (mSourceApp.length - 2); i1++) {
                                            mSourceApp[i1] = mSourceApp[i1 + 2];
                                            Log
                                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                        }
                                        mSourceApp[mSourceApp.length - 2] = 0;
                                        mSourceApp[mSourceApp.length - 1] = 0;
                                        mCurrentSource = mSourceApp[0];
                                        mLastCurrentSource = mSourceApp[1];
                                        if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                            BroadcastApplication(mContext,
                                                    ACTION_START_RADIO, "radio");
                                            Log
                                                    .i(
                                                            "McuApplogicStub",
                                                            "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff");
                                        }
                                        Log
                                        .i(
                                                "McuApplogicStub",
                                                "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA");
                                    } else {
                                        for (int i1 = 0; i1 < (mSourceApp.length - 3); i1++) {
                                            mSourceApp[i1] = mSourceApp[i1 + 3];
                                            Log
                                            .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                        }
                                        mSourceApp[mSourceApp.length - 3] = 0;
                                        mSourceApp[mSourceApp.length - 2] = 0;
                                        mSourceApp[mSourceApp.length - 1] = 0;
                                        mCurrentSource = mSourceApp[0];
                                        mLastCurrentSource = mSourceApp[1];
                                        if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                            BroadcastApplication(mContext,
                                                    ACTION_START_RADIO, "radio");
                                            Log
                                                    .i(
                                                            "McuApplogicStub",
                                                            "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111eee");
                                        }
                                        Log
                                        .i(
                                                "McuApplogicStub",
                                                "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD EEEEEE");
                                    }
                                } else {
                                    for (int i3 = 0; i3 < (mSourceApp.length - 1); i3++) {
                                        mSourceApp[i3] = mSourceApp[i3 + 1];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i3+" mSourceApp ="+mSourceApp[i3]);
                                    }
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg");
                                    }
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB");
                                }
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            try {
                                // Slot 1 is storage. Disconnected bt music in slot 2 means three
                                // entries go; otherwise two.
                                if ((mSourceApp[2] == 6) && !(isA2dpConnected())) {
                                    for (int i5 = 0; i5 < (mSourceApp.length - 3); i5++) {
                                        mSourceApp[i5] = mSourceApp[i5 + 3];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i5+" mSourceApp ="+mSourceApp[i5]);
                                    }
                                    mSourceApp[mSourceApp.length - 3] = 0;
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
                                    }
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
                                } else {
                                    for (int i1 = 0; i1 < (mSourceApp.length - 2); i1++) {
                                        mSourceApp[i1] = mSourceApp[i1 + 2];
                                        Log
                                        .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i1+" mSourceApp ="+mSourceApp[i1]);
                                    }
                                    mSourceApp[mSourceApp.length - 2] = 0;
                                    mSourceApp[mSourceApp.length - 1] = 0;
                                    mCurrentSource = mSourceApp[0];
                                    mLastCurrentSource = mSourceApp[1];
                                    if (mCurrentSource == 1&&mAudioTypeBuffer[1]!=1) {
                                        BroadcastApplication(mContext,
                                                ACTION_START_RADIO, "radio");
                                        Log
                                                .i(
                                                        "McuApplogicStub",
                                                        "MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ddd");
                                    }
                                    Log
                                    .i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 999999");
                                }
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        Log
                                .i(
                                        "McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD CCCCCC");
                    }
                    mPlayingExitUsbCount = 0;
                    
                    Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mCurrentSource = " + mCurrentSource);
                    Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mLastCurrentSource = "+ mLastCurrentSource);
                    

                    mRecordCurrentSource = mCurrentSource;
                    byte[] sourceStateExitUsborSddata = new byte[6];
                    sourceStateExitUsborSddata[0] = -122;
                    sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
                    sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
                    sourceStateExitUsborSddata[3] = (byte) mCurrentState;
                    sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
                    sourceStateExitUsborSddata[5] = (byte) misThreeApp;
                    Message exitUsborSdmsg2 = McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, sourceStateExitUsborSddata,
                            this.mProtocolParserL1);
                    mSelfHandler.sendMessage(exitUsborSdmsg2);
                    mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
                    System.arraycopy(sourceStateExitUsborSddata, 0,
                            mSourceStateBuffer, 0,
                            sourceStateExitUsborSddata.length);
                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                }
                return;

            case MSG_MCU_TRANSCTION_ISGPSTX: {
                Log
                        .i("McuApplogicStub",
                                "McuTransctionStub.MSG_MCU_TRANSCTION_ISGPSTX  bIsGpsActivity = true");
                bIsGpsActivity = true;
                return;
            }
            case MSG_MCU_TRANSCTION_NOGPSTX: {
                Log
                        .i("McuApplogicStub",
                                "McuTransctionStub.MSG_MCU_TRANSCTION_NOGPSTX  bIsGpsActivity = false");
                bIsGpsActivity = false;
                return;
            }
            case MSG_MCU_TRANSCTION_GPSVOLTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_GPSVOLTX");
                byte[] gpsvolpacket = SerialPortStub.getTxPacket(msg);
                byte[] gpsvoldatas = this.mProtocolParserL1
                        .getDatas(gpsvolpacket);
                mGpsVol = gpsvoldatas[1] & 0xff;
                mGpsVolBuffer = new byte[gpsvoldatas.length];
                System.arraycopy(gpsvoldatas, 0, mGpsVolBuffer, 0,
                        gpsvoldatas.length);
                // The buffer was just allocated, so only an empty payload would skip the client
                // send, and byte 1 is read before that.
                if ((mGpsVolBuffer != null)&&(mGpsVolBuffer.length!=0)) {
                    onSendMsg2Clients(getRxMessage(mGpsVolBuffer));
                }
                super.handleMessage(msg);
               return;
           }
            case MSG_MCU_TRANSCTION_SETBACKTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SETBACKTX");
                // All four key cases check in the same order: parking, call, upgrade, init
                // power-off record, no-key power-off, then the 3.5 s window. Any one of them drops
                // the key silently.
                if (mParkingonoff == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
                    return;
                } else if (mBtTalking == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
                    return;
                } else if (bUpgrade) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
                    return;
                }else if (mIsInitPoweroffRecord) {
                    Log
                    .i(
                            "McuApplogicStub",
                            "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
                    return;
                } else if (this.mbNoKeyPoweroff) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
                    return;
                } else if (!this.mbNoKeyPoweroff) {
                    // The back key passes only if at least 3.5 s have gone by since
                    // mbNoKeyPoweroffSystemTime. A stamp of 0 never blocks, because the difference
                    // is then the whole clock value. A stamp at or after the current time, for
                    // example after the clock was set back, is cleared and the key passes.
                    // Example: stamp 10000 and now 12000 gives 2000, which is under 3500, so the
                    // key is dropped. At now 14000 the difference is 4000, the key passes, and the
                    // stamp is reset to 0 below.
                    if (System.currentTimeMillis() <= this.mbNoKeyPoweroffSystemTime) {
                        mbNoKeyPoweroffSystemTime = 0;
                    }else  if ((System.currentTimeMillis() - this.mbNoKeyPoweroffSystemTime) < 3500) {
                        Log.i("McuApplogicStub","mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                        return;
                    } 
                }
                this.mbNoKeyPoweroffSystemTime = 0;
                Log
                        .i("McuApplogicStub",
                                "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_LINK");
                // During init power-off (1) keys are ignored. Case MSG_MCU_TRANSCTION_BTTALKINGTX sets this when a call ends
                // in power-off.
                if (mIsInitPoweroffEx == 1) {
                    Log
                            .i("McuApplogicStub","mBroadcastReceiver ACTION_MCUSERVICE_ENTER_LINK return");
                    return;
                }
                // A pending TFT lamp is cleared on the first key. The cover window is exited, and
                // a TFT frame with value 0 is queued and cached for registrants, before the key
                // itself is issued.
                if (mTftLamp) {
                    Log.i("McuApplogicStub","mBroadcastReceiver C_KEY_SYNC mTftLamp");
                    mTftLamp = false;
                    this.mTFTOff = 0;
                    exitTFTActivity(this.mContext,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch",
							"exit");
                    byte[] Tftdata = new byte[2];
                    Tftdata[0] = -113;
                    Tftdata[1] = (byte) this.mTFTOff;
                    Message Tftmsg1 = McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(Tftmsg1);
                    this.mTFTOffBuffer = new byte[Tftdata.length];
                    System.arraycopy(Tftdata, 0, this.mTFTOffBuffer, 0,
                            Tftdata.length);
                    onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                }
                mIssueKey.issueKey(KeyEvent.KEYCODE_BACK);
                return;    
            }
            case MSG_MCU_TRANSCTION_SETHOMETX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SETHOMETX");
                if (mParkingonoff == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
                    return;
                } else if (mBtTalking == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
                    return;
                } else if (bUpgrade) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
                    return;
                }else if (mIsInitPoweroffRecord) {
                    Log
                    .i(
                            "McuApplogicStub",
                            "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
                    return;
                } else if (this.mbNoKeyPoweroff) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
                    return;
                } else if (!this.mbNoKeyPoweroff) {
                    // Same 3.5 s window as the back key. A stamp of 0 always passes, and a stamp
                    // not before the current time is cleared and passes.
                    if (System.currentTimeMillis() <= this.mbNoKeyPoweroffSystemTime) {
                        mbNoKeyPoweroffSystemTime = 0;
                    }else  if ((System.currentTimeMillis() - this.mbNoKeyPoweroffSystemTime) < 3500) {
                        Log.i("McuApplogicStub","mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                        return;
                    } 
                }
                this.mbNoKeyPoweroffSystemTime = 0;
                Log.i("McuApplogicStub","mBroadcastReceiver ACTION_MCUSERVICE_ENTER_HOME");
                if (mIsInitPoweroffEx == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver C_KEY_MAIN_MENU return");
                    return;
                }
                if (mTftLamp) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver C_KEY_MAIN_MENU mTftLamp");
                    mTftLamp = false;
                    this.mTFTOff = 0;
                    exitTFTActivity(this.mContext,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch",
							"exit");
                    byte[] Tftdata = new byte[2];
                    Tftdata[0] = -113;
                    Tftdata[1] = (byte) this.mTFTOff;
                    Message Tftmsg1 = McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(Tftmsg1);
                    this.mTFTOffBuffer = new byte[Tftdata.length];
                    System.arraycopy(Tftdata, 0, this.mTFTOffBuffer, 0,
                            Tftdata.length);
                    onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                }
                Log.i("McuApplogicStub","mBroadcastReceiver MSG_eFITLTER_HOME float menu backHome");
				mIssueKey.issueKey(KeyEvent.KEYCODE_HOME);
            	return;	
              
            }
            case MSG_MCU_TRANSCTION_SETNAVITX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SETNAVITX");
                if (mParkingonoff == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
                    return;
                } else if (mBtTalking == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
                    return;
                } else if (bUpgrade) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
                    return;
                }else if (mIsInitPoweroffRecord) {
                    Log
                    .i(
                            "McuApplogicStub",
                            "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
                    return;
                } else if (this.mbNoKeyPoweroff) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
                    return;
                } else if (!this.mbNoKeyPoweroff) {
                    // Same 3.5 s window as the back key. A stamp of 0 always passes, and a stamp
                    // not before the current time is cleared and passes.
                    if (System.currentTimeMillis() <= this.mbNoKeyPoweroffSystemTime) {
                        mbNoKeyPoweroffSystemTime = 0;
                    }else  if ((System.currentTimeMillis() - this.mbNoKeyPoweroffSystemTime) < 3500) {
                        Log.i("McuApplogicStub","mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                        return;
                    } 
                }
                this.mbNoKeyPoweroffSystemTime = 0;
                Log
                        .i("McuApplogicStub",
                                "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_NAVI");
                if (mIsInitPoweroffEx == 1) {
                    Log
                            .i("McuApplogicStub","mBroadcastReceiver C_KEY_GPS return");
                    return;
                }
                if (mTftLamp) {
                    Log
                            .i("McuApplogicStub","mBroadcastReceiver C_KEY_SYNC mTftLamp");
                    mTftLamp = false;
                    this.mTFTOff = 0;
                    exitTFTActivity(this.mContext,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch",
							"exit");
                    byte[] Tftdata = new byte[2];
                    Tftdata[0] = -113;
                    Tftdata[1] = (byte) this.mTFTOff;
                    Message Tftmsg1 = McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(Tftmsg1);
                    this.mTFTOffBuffer = new byte[Tftdata.length];
                    System.arraycopy(Tftdata, 0, this.mTFTOffBuffer, 0,
                            Tftdata.length);
                    onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                }
                // With state bit 0x4 set and no main-menu dialog, the navi key toggles. If neither
                // [12] nor [18] is on top, [12] is started and the state re-sent; otherwise HOME
                // is issued. In every other state the key always starts [12].
                if ((mMainMenuDlg == 0) && ((mCurrentState & 0x4) != 0)) {
                    if (!isTopActivity(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1])
                            && !isTopActivity(mContext, PackName_ClassName[18][0], PackName_ClassName[18][1])) {
                        Log
                                .i("McuApplogicStub","mBroadcastReceiver enter C_KEY_GPS 11");
                        mCurrentState &= ~0x1;
                        mCurrentState |= 0x4;
                        mMainMenuDlg = 0;
                        misThreeApp = 0;
                        startActivityExt(mContext,
                                PackName_ClassName[12][0], PackName_ClassName[12][1]);
                        byte[] entergpsdata = new byte[6];
                        entergpsdata[0] = -122;
                        entergpsdata[1] = (byte) mCurrentSource;
                        entergpsdata[2] = (byte) mLastCurrentSource;
                        entergpsdata[3] = (byte) mCurrentState;
                        entergpsdata[4] = (byte) mMainMenuDlg;
                        entergpsdata[5] = (byte) misThreeApp;
                        Message msg1 = McuTransctionStub.getTxMessage(
                                McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, entergpsdata, this.mProtocolParserL1);
                        mSelfHandler.sendMessage(msg1);
                        mSourceStateBuffer = new byte[entergpsdata.length];
                        System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
                                entergpsdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                    } else {
                        Log
                                .i("McuApplogicStub","mBroadcastReceiver exit C_KEY_GPS");
                        mIssueKey.issueKey(KeyEvent.KEYCODE_HOME);
                    }
                } else {
                    Log
                            .i("McuApplogicStub","mBroadcastReceiver enter C_KEY_GPS 22");
                    mCurrentState &= ~0x1;
                    mCurrentState |= 0x4;
                    mMainMenuDlg = 0;
                    misThreeApp = 0;
                    startActivityExt(mContext,
                            PackName_ClassName[12][0], PackName_ClassName[12][1]);
                    byte[] entergpsdata = new byte[6];
                    entergpsdata[0] = -122;
                    entergpsdata[1] = (byte) mCurrentSource;
                    entergpsdata[2] = (byte) mLastCurrentSource;
                    entergpsdata[3] = (byte) mCurrentState;
                    entergpsdata[4] = (byte) mMainMenuDlg;
                    entergpsdata[5] = (byte) misThreeApp;
                    Message msg1 = McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, entergpsdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(msg1);
                    mSourceStateBuffer = new byte[entergpsdata.length];
                    System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
                            entergpsdata.length);
                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                }
                return;
            }
            case MSG_MCU_TRANSCTION_SETSETTINGSTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SETSETTINGSTX");
                if (mParkingonoff == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
                    return;
                } else if (mBtTalking == 1) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
                    return;
                } else if (bUpgrade) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
                    return;
                }else if (mIsInitPoweroffRecord) {
                    Log
                    .i(
                            "McuApplogicStub",
                            "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
                    return;
                } else if (this.mbNoKeyPoweroff) {
                    Log
                            .i(
                                    "McuApplogicStub",
                                    "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
                    return;
                } else if (!this.mbNoKeyPoweroff) {
                    // Same 3.5 s window as the back key. A stamp of 0 always passes, and a stamp
                    // not before the current time is cleared and passes.
                    if (System.currentTimeMillis() <= this.mbNoKeyPoweroffSystemTime) {
                        mbNoKeyPoweroffSystemTime = 0;
                    }else  if ((System.currentTimeMillis() - this.mbNoKeyPoweroffSystemTime) < 3500) {
                        Log.i("McuApplogicStub","mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                        return;
                    } 
                }
                this.mbNoKeyPoweroffSystemTime = 0;
                Log
                        .i("McuApplogicStub",
                                "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_NAVI");
                if (mIsInitPoweroffEx == 1) {
                    Log
                            .i("McuApplogicStub","mBroadcastReceiver C_KEY_GPS return");
                    return;
                }
                if (mTftLamp) {
                    Log
                            .i("McuApplogicStub","mBroadcastReceiver C_KEY_SYNC mTftLamp");
                    mTftLamp = false;
                    this.mTFTOff = 0;
                    exitTFTActivity(this.mContext,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch",
							"exit");
                    byte[] Tftdata = new byte[2];
                    Tftdata[0] = -113;
                    Tftdata[1] = (byte) this.mTFTOff;
                    Message Tftmsg1 = McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(Tftmsg1);
                    this.mTFTOffBuffer = new byte[Tftdata.length];
                    System.arraycopy(Tftdata, 0, this.mTFTOffBuffer, 0,
                            Tftdata.length);
                    onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                }
                Log
                        .i("McuApplogicStub",
                                "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS");
                // With state bit 0x2 set, [13] is started only if it is not already on top.
                // Otherwise it is always started.
                if ((mCurrentState & 0x2) != 0) {
                    if (!isTopActivity(mContext,
                            PackName_ClassName[13][0], PackName_ClassName[13][1])) {
                        Log
                                .i("McuApplogicStub","mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS 1111");
                        startActivityExt(mContext,
                                PackName_ClassName[13][0], PackName_ClassName[13][1]);
                    }
                } else {
                    Log
                            .i("McuApplogicStub","mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS 2222");
                    startActivityExt(mContext,
                            PackName_ClassName[13][0], PackName_ClassName[13][1]);
                }
                
                return;
            }
            case MSG_MCU_TRANSCTION_SETBEEPTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SETBEEPTX");
                super.handleMessage(msg);
                return;
            }
            case MSG_MCU_TRANSCTION_RESETARMTX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_RESETARMTX");
                super.handleMessage(msg);
                return;
            }

            case MSG_MCU_TRANSCTION_MCUMUTETX: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_MCUMUTETX");
                super.handleMessage(msg);
                return;
            }
            
            case MSG_CONNECT_FALSE_MCU: {
                Log
                .i("McuApplogicStub",
                        "McuApplogicStub handleMessage() MSG_CONNECT_FALSE_MCU  mMcuConnectedok = "+mMcuConnectedok);
                if (!mMcuConnectedok) {
                    Log
                    .i("McuApplogicStub",
                            "McuApplogicStub handleMessage() MSG_CONNECT_FALSE_MCU  send");
                    // This retries every 9 s until mMcuConnectedok is set, then opens case MSG_MCU_TRANSCTION_SOURCESTATETX
                    // once. Posting MSG_CONNECT_FALSE_MCU a second time starts a second, parallel retry loop.
                    this.mSelfHandler.sendEmptyMessageDelayed(MSG_CONNECT_FALSE_MCU,9000);
                } else {
                    Log
                    .i("McuApplogicStub",
                            "McuApplogicStub handleMessage() MSG_CONNECT_FALSE_MCU  mIsMountMedia = "+mIsMountMedia );
                    if (!mIsMountMedia) {
                        mIsMountMedia = true;
                    }
                }
                return;
            }
            case MSG_INIT_MCU: {
                Log
                .i("McuApplogicStub",
                        "McuApplogicStub handleMessage() MSG_INIT_MCU  mMcuConnectedok = "+mMcuConnectedok);
                if (!mMcuConnectedok) {
                    byte[] initdata = new byte[2];
                    initdata[0] = -128;
                    initdata[1] = 1;
                    if (this.mSelfHandler != null) {
                    this.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(
                            McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, initdata, this.mProtocolParserL1));
                    }
                    // The init frame is resent every 2 s until mMcuConnectedok is set. The
                    // reschedule is not guarded by the null check above.
                    this.mSelfHandler.sendEmptyMessageDelayed(MSG_INIT_MCU,
                    2000);
                }
                return;
            }
            case MSG_TIMEOUT: {
                tiggerHeartbeat();
                // Each heartbeat reschedules itself every 5 s. Posting MSG_TIMEOUT from elsewhere while a
                // loop runs doubles the rate.
                this.mSelfHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 5000);		
                return;
            }
            case MSG_SETTIME:
                // MSG_SETTIME is swallowed here and never reaches super.
                return;
            
            case MSG_REGISTER_CLIENT_APPLOGIC: {
                Log.i("McuApplogicStub", "StubThread.MSG_REGISTER_CLIENT_APPLOGIC");
                registerClient(msg);
                
                // A new client gets every cached frame in this fixed order, each only if it has
                // been filled. The registration-success frame is sent last so the client has all
                // state before it.
                if ((mResetOsDataBuffer != null)&&(mResetOsDataBuffer.length!=0)) {
                    this.onSendMsg2ClientsRegister(getRxMessage(mResetOsDataBuffer));
                }
                
                if ((mSourceStateBuffer != null)&&(mSourceStateBuffer.length!=0)) {
                    // Byte 4 is refreshed to the current mMainMenuDlg before replay, because it
                    // can change without a new frame being cached.
                    mSourceStateBuffer[4] = (byte) mMainMenuDlg;
                    this.onSendMsg2ClientsRegister(getRxMessage(mSourceStateBuffer));
                }
                
                if ((mSystemVolBuffer != null)&&(mSystemVolBuffer.length!=0)) {
                    this.onSendMsg2ClientsRegister(getRxMessage(mSystemVolBuffer));
                }
                
                if ((mGpsVolBuffer != null)&&(mGpsVolBuffer.length!=0)) {
                    this.onSendMsg2ClientsRegister(getRxMessage(mGpsVolBuffer));
                }
                
                if ((mBtVolBuffer != null)&&(mBtVolBuffer.length!=0)) {
                    this.onSendMsg2ClientsRegister(getRxMessage(mBtVolBuffer));
                }
                
                if ((mMuteBuffer != null)&&(mMuteBuffer.length!=0)) {
                    this.onSendMsg2ClientsRegister(getRxMessage(mMuteBuffer));
                }
                
                if ((mTFTOffBuffer != null)&&(mTFTOffBuffer.length!=0)) {
                    this.onSendMsg2ClientsRegister(getRxMessage(mTFTOffBuffer));
                    }
                
                if ((mParkingonoffBuffer != null)&&(mParkingonoffBuffer.length!=0)) {
					this.onSendMsg2ClientsRegister(getRxMessage(mParkingonoffBuffer));
				}
				
				if ((mAvmonoffBuffer != null)&&(mAvmonoffBuffer.length!=0)) {
					this.onSendMsg2ClientsRegister(getRxMessage(mAvmonoffBuffer));
				}
				
				if ((mFirststartBuffer != null)&&(mFirststartBuffer.length!=0)) {
					this.onSendMsg2ClientsRegister(getRxMessage(mFirststartBuffer));
				}
				
				if ((AccOnOffdataBuffer != null)&&(AccOnOffdataBuffer.length!=0)) {
					this.onSendMsg2ClientsRegister(getRxMessage(AccOnOffdataBuffer));
				}
				
				if ((this.mPoweronoffBuffer != null)&&(this.mPoweronoffBuffer.length!=0)) {
					this.onSendMsg2ClientsRegister(getRxMessage(this.mPoweronoffBuffer));
				}
			
				Log.i("McuApplogicStub", "StubThread.onSendMsg2ClientsRegister registersuccessdata");
				// This frame always goes last, after the cached state.
				byte[] registersuccessdata = new byte[2];
				registersuccessdata[0] = -80;
				registersuccessdata[1] = 1;
				this.onSendMsg2ClientsRegister(getRxMessage(registersuccessdata));		
                return;
           }

            case MSG_DEREGISTER_CLIENT_APPLOGIC:
                Log.i("McuApplogicStub", "StubThread.MSG_DEREGISTER_CLIENT_APPLOGIC");
                // Deregistration only removes the client; cached buffers are kept for the next
                // registrant.
                deregisterClient(msg);
                return;
                
            default:
                super.handleMessage(msg);
                return;
        }
    }

	public Message getRxMessage(byte[] datas) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("SPRxData", datas);
		Message msg = Message.obtain(null, 6,0,0);
		msg.arg1 = 0;
		msg.arg2 = 0;
		msg.setData(bundle);

		return msg;
	}

	public void ChangeAudioType(int currentSource){
		Log.i("McuApplogicStub", "ChangeAudioType currentSource"+currentSource);
		int lengthL2 = 2;
		byte audio[] = new byte[lengthL2];
		audio[0] = (byte) 0x87;
		// Only 0 and 1 map to themselves; every other source, including negatives, is sent as
		// 0x02.
		if(currentSource==0){
			audio[1] = 0x00;
		}else if(currentSource==1){
			audio[1] = 0x01;
		}else{
			audio[1] = 0x02;
		}
		Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, audio, mProtocolParserL1);
		mSelfHandler.sendMessage(msg);
	}

	/**
	 * Cached after the first non-null result. A null result is looked up again on the next call.
	 */
	private LocationManager getLocationManagerService() {
		if (mLocationManager == null)
			mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return mLocationManager;
	}

	private Runnable mLocationManagerRunnable = new Runnable() {
		// not reset between runs: the attempt budget is shared by every run
		int mRun=0;
		@Override
		public void run() {
			// Polls every 5 ms until the location service resolves, so the 6000 attempts give
			// roughly 30 s of sleeping. Once they are used up, later runs return at once without
			// launching anything.
			while (mRun++ < 6000) {
				try {
					if (getLocationManagerService() == null) {
						Log.i("McuApplogicStub", "getLocationManagerService() is null");
						Thread.sleep(5);
					} else {
						Log.i("McuApplogicStub", "getLocationManagerService() is not null");
                        mIsInitNavi = true;
						LaunchGPSActivity(mContext);
						if (mCurrentSource  == 1){
							Log.i("McuApplogicStub", "McuApplogicStub 11");
		    				BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
		    			}else if(mCurrentSource  == 2){
		    				Log.i("McuApplogicStub", "McuApplogicStub 22");
		    				BroadcastApplication(mContext, ACTION_START_MEDIA,"usb_audio");
		    			}else if(mCurrentSource  == 3){
		    				Log.i("McuApplogicStub", "McuApplogicStub 44");
		    				BroadcastApplication(mContext, ACTION_START_MEDIA,"sd_audio");
		    			}else if (mCurrentSource  == 6){
		    				Log.i("McuApplogicStub", "McuApplogicStub 66");
		    				BroadcastApplication(mContext, ACTION_START_MEDIAPLAY,"btmusic");
		    			}else if (mCurrentSource  == 7){
		    				Log.i("McuApplogicStub", "McuApplogicStub 77");
		    				// Source 7 is sent as radio. It is rewritten to 1 with 7 kept as the
		    				// last source, so the frame below carries 1 and 7.
		    				mCurrentSource = 1;
		    				mLastCurrentSource = 7;
		    				BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
		    			}
						Log.i("McuApplogicStub", "McuApplogicStub 88");
						int lengthL2 = 5;
						byte audio[] = new byte[lengthL2];
						// Frame layout: 0x86, current source, last source, state, main-menu flag.
						// Each int is narrowed to one byte, so values above 255 wrap.
						audio[0] = (byte) 0x86;
						audio[1] = (byte) mCurrentSource;
						audio[2] = (byte) mLastCurrentSource;
						audio[3] = (byte) mCurrentState;
						audio[4] = (byte) mMainMenuDlg;
						Log.i("McuApplogicStub", "McuApplogicStub 99 mCurrentSource = "+mCurrentSource);
						Log.i("McuApplogicStub", "McuApplogicStub 99 mLastCurrentSource = "+mLastCurrentSource);
						Log.i("McuApplogicStub", "McuApplogicStub 99 mCurrentState = "+mCurrentState);
						Log.i("McuApplogicStub", "McuApplogicStub 99 mMainMenuDlg = "+mMainMenuDlg);
						Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, audio, mProtocolParserL1);
						mSelfHandler.sendMessage(msg);

						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Runnable mNoKeyPoweroffRunnable = new Runnable() {
		// not reset between runs: the attempt budget is shared by every run
		int mRun=0;
		@Override
		public void run() {
			// Same 5 ms polling with 8000 attempts. The 5000 ms timeout below usually ends the
			// loop first.
			while (mRun++ < 8000) {
				try {
					// The activity at index 16 ends the wait whatever the source is. The others
					// count only while the main menu flag is 0.
					if (((mCurrentSource == 1 && mMainMenuDlg == 0 && isTopActivity(mContext , PackName_ClassName[1][0],PackName_ClassName[1][1]))
							  ||
							(mCurrentSource == 2 && mMainMenuDlg == 0 && isTopActivity(mContext , PackName_ClassName[2][0],PackName_ClassName[2][1]))
							  ||
							(mCurrentSource == 3 && mMainMenuDlg == 0 && isTopActivity(mContext , PackName_ClassName[3][0],PackName_ClassName[3][1]))
							  ||
							(mCurrentSource == 6 && mMainMenuDlg == 0 && isTopActivity(mContext , PackName_ClassName[6][0],PackName_ClassName[6][1]))
							  ||
							isTopActivity(mContext , PackName_ClassName[16][0],PackName_ClassName[16][1])
							  ||
							(mCurrentSource == 7 && mMainMenuDlg == 0 && isTopActivity(mContext , PackName_ClassName[7][0],PackName_ClassName[7][1]))
							 )
							)
					{
						Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable System.currentTimeMillis() = "+System.currentTimeMillis());
						mbNoKeyPoweroffSystemTime = System.currentTimeMillis();
						mbNoKeyPoweroff = false;
						// The cover window is closed only when mParkingonoff is 0, on both the
						// success and the timeout path.
						if(mParkingonoff==0){
							exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
						}
						if(mCurrentSource == 3 || mCurrentSource == 2 || mCurrentSource == 6 || mCurrentSource == 1){
							mbNoKeyPoweroffSystemTime = System.currentTimeMillis();
							Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable mbNoKeyPoweroffSystemTime = "+mbNoKeyPoweroffSystemTime);
						}
						break;
					} else {
						Thread.sleep(5);
						// The timeout is measured from mbNoKeyPoweroffTime. The caller must set it
						// before posting, or the loop may stop on the first miss.
						if(System.currentTimeMillis()-mbNoKeyPoweroffTime > 5000){
							Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable() > 5000");
							mbNoKeyPoweroff = false;
							// Zero marks the timeout path, unlike the timestamp stored on success.
							mbNoKeyPoweroffSystemTime = 0;
							if(mParkingonoff==0){
								exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
							}
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private boolean getAutoState(Context context, String name) {
		try {
			// A missing setting and any value of 0 or below both count as off.
			if (Settings.Global.getInt(context.getContentResolver(), name) > 0) {
				return true;
			}
			return false;
		} catch (Settings.SettingNotFoundException snfe) {
			return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		Log.i("McuApplogicStub", "isNetworkAvailable");
		// 获取网络管理器对象
		ConnectivityManager  cwjManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both report unavailable.
		if (cwjManager == null) {
			Log.i("McuApplogicStub", "cwjManager == null");
			return false;
		}else{
			// 获取当前激活的网络连接信息
			if (cwjManager.getActiveNetworkInfo() != null) {
				return cwjManager.getActiveNetworkInfo().isAvailable();
			}
		}
		return false;
	}

	private void execCommand(final String command)throws IOException{
		Process process = null;
		DataOutputStream os = null;
		Runtime runtime = Runtime.getRuntime();
		process = runtime.exec("sh");
		os = new DataOutputStream(process.getOutputStream());
		os.writeBytes(command + "\n");
		// The trailing exit makes the shell end, so waitFor returns. A non-zero status is only
		// logged, never thrown.
		os.writeBytes("exit\n");
		os.flush();
		try {
			int kk = process.waitFor();
			if (kk != 0) {
				System.err.println("exit value = " + process.exitValue());
			}
		} catch (InterruptedException e) {
			System.err.println(e);
		}
		os.close();
		if(process != null){
		    process.destroy();
		}
	}

    /**
     * Posted 1000 ms after the reset key frame, on the Looper of the thread that built
     * mResetDataHandler.
     */
    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            mContext.sendBroadcast(new Intent(ACTION_ANDROID_RESET));
        }
    };

	/**
	 * Handles one MCU frame. The L1 parser's datas[0] is the opcode and the following bytes are
	 * its fields. Each case reads fixed offsets without checking the length, so a frame must carry
	 * at least the bytes its case reads. For example, the time frame needs 8 bytes.
	 */
	public void handleAppLogicStubMsg(Message msg) {
        boolean bRet = true;
        byte[] packet = SerialPortStub.getRxPacket(msg);

        // Builds the hex dump for the log only. Each byte is masked to 0..255 and padded to two
        // digits, so 0x05 prints as " 0x05" and 0xA0 as " 0xa0".
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < packet.length; ++i) {
            if (Integer.toHexString(0xFF & packet[i]).length() > 1) {
                buf.append(" 0x" + Integer.toHexString(0xFF & packet[i]));
            } else {
                buf.append(" 0x0" + Integer.toHexString(0xFF & packet[i]));
            }

        }
        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg" + " packet = " + buf);
        byte[] datas = mProtocolParserL1.getDatas(packet);
        // The opcode is masked to 0..255 so the 128..152 cases match. A raw byte of 0x80 would
        // otherwise compare as -128.
        switch (datas[0] & 0xFF) {
            // Keys are filtered in a fixed order before the code is looked at: parking, an active
            // call, upgrade, the init power-off record, the no-key power-off, and then the 3500 ms
            // window. Moving a check changes which log line explains a dropped key, but not which
            // keys are dropped.
            case McuProtocol.mMcuAbstractKeyKey1: { // key event
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mMcuAbstractKeyKey1");
                if (mParkingonoff == 1) {
                    Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
                    return;
                }
                if (mBtTalking == 1) {
                    // during a call only hang up, pick up and dial keys are handled
                    if ((datas[1] & 0xff) != 112 && (datas[1] & 0xff) != 113 && (datas[1] & 0xff) != 115) {
                        Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
                        return;
                    }
                    Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,but key is C_KEY_HANG_UP or C_KEY_PICK_UP or C_KEY_DIAL");
                }
                if (bUpgrade) {
                    Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
                    return;
                }
                if (mIsInitPoweroffRecord) {
                    Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
                    return;
                }
                if (mbNoKeyPoweroff) {
                    Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
                    return;
                }
                // This one-shot window drops keys that arrive less than 3500 ms after
                // mbNoKeyPoweroffSystemTime. For example, a stamp at t=10000 drops a key at
                // t=12000 and accepts one at t=14000. A stamp at or ahead of the clock (including
                // one after the clock was set back) is discarded so it cannot block keys.
                if (!mbNoKeyPoweroff) {
                    if (System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
                        mbNoKeyPoweroffSystemTime = 0;
                    } else if (System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500) {
                        Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                        return;
                    }
                }
                // The stamp is cleared after the first key passes, so the window never holds back
                // more than one accepted key.
                mbNoKeyPoweroffSystemTime = 0;
                int keyCode = datas[1] & 0xff;
                if (keyCode == 13) {
                    Log.i("McuApplogicStub", "C_KEY_MODE");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_MODE return");
                        return;
                    }
                    mUsborSdSourceCount = 1;
                    Log.i("McuApplogicStub", "C_KEY_MODE System.currentTimeMillis() = " + System.currentTimeMillis() + "  mModeKeyCurrentTimeMills = " + mModeKeyCurrentTimeMills);
                    // The mode key has its own 1200 ms debounce in a static field, shared by every
                    // instance. The field starts at 0, so the first press always passes.
                    // mUsborSdSourceCount above is set even for presses that are debounced.
                    if (System.currentTimeMillis() - mModeKeyCurrentTimeMills > 1200) {
                        Log.i("McuApplogicStub", "C_KEY_MODE next");
                        bExitBtMusic = false;
                        mModeKeyCurrentTimeMills = System.currentTimeMillis();
                        Log.i("McuApplogicStub", "C_KEY_MODE next mKeyCurrentTimeMills = " + mModeKeyCurrentTimeMills);
                        // Any key that wakes a blanked screen clears the lamp flag, closes the
                        // cover window, sends {0x8F, 0} to the MCU and mirrors the same bytes to
                        // clients, so both sides agree the screen is on. The other key cases
                        // repeat this sequence unchanged.
                        if (mTftLamp) {
                            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_MODE mTftLamp");
                            mTftLamp = false;
                            mTFTOff = 0;
                            exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                            byte[] Tftdata = new byte[2];
                            Tftdata[0] = (byte) 0x8F;
                            Tftdata[1] = (byte) mTFTOff;
                            Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                            mSelfHandler.sendMessage(Tftmsg1);
                            mTFTOffBuffer = new byte[Tftdata.length];
                            System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                            onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                        }
                        if (mFilterStartActivityKeyHandler != null) {
                            // While entry 16 of PackName_ClassName is on top, mbReturn stays true
                            // for 1200 ms after the press. The no-argument Handler needs a Looper
                            // on this thread.
                            if (isTopActivity(mContext, PackName_ClassName[16][0], PackName_ClassName[16][1])) {
                                mbReturn = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mbReturn = false;
                                    }
                                }, 1200);
                            }
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource = " + mCurrentSource);
                            // Mode cycles through the sources in this order: 1 → 2 (only with
                            // internal or external USB mounted) → 6 (only with A2DP connected) →
                            // 7. Sources 3, 4 and 5 are always stepped over because 3 and 4 are
                            // remapped. Sources 2, 3 and 6 fall to the radio branch when entry 7
                            // of PackName_ClassName is already on top. Any source of 7 or above
                            // also falls to the radio branch.
                            if (mCurrentSource <= 0) {
                                Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource return");
                            } else if (mCurrentSource < 7
                                    && (mCurrentSource != 6 || !isTopActivity(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]))
                                    && (mCurrentSource != 3 || !isTopActivity(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]))
                                    && (mCurrentSource != 2 || !isTopActivity(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]))) {
                                // step to the next available source
                                mLastModeSource = mCurrentSource;
                                // Worked examples. From 1 with USB mounted, the next source is 2.
                                // From 1 with no USB and no A2DP, the steps run 2 → 4 → 6 → 7, so
                                // the source goes back to 1 and entry 7 is started. From 6, the
                                // step goes to 7 with mLastModeSource 6, so the source stays 6 and
                                // entry 7 is started.
                                mCurrentSource++;
                                // Reaching 7 pins mLastModeSource to 6, so the restore in the else
                                // branch below returns to 6 rather than to the source before it.
                                if (mCurrentSource == 7) {
                                    mLastModeSource = 6;
                                }
                                if (mCurrentSource == 2 && !usbIsMounted() && !extusbIsMounted()) {
                                    mCurrentSource = 4;
                                }
                                if (mCurrentSource == 3) {
                                    mCurrentSource = 4;
                                }
                                if (mCurrentSource == 4) {
                                    mCurrentSource = 6;
                                }
                                try {
                                    if (mCurrentSource == 6 && !isA2dpConnected()) {
                                        mCurrentSource = 7;
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                Log.i("McuApplogicStub", "FilterStartActivityKeyThread 11  mCurrentSource = " + mCurrentSource);
                                // Only 2 and 6 can reach this block after the remapping above. A
                                // source of 5 reached from 4 falls inside the range but matches no
                                // branch, so nothing is launched for it.
                                if (mCurrentSource >= 2 && mCurrentSource <= 6) {
                                    if (mCurrentSource == 2) {
                                        Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 33");
                                        try {
                                            // Pauses this path for 400 ms before launching USB
                                            // audio. Any exception from the pause is ignored and
                                            // the launch still happens.
                                            sleep(400);
                                        } catch (Exception e) {
                                        }
                                        LaunchMediaSource(mContext, mCurrentSource, "usb_audio");
                                    } else if (mCurrentSource == 3) {
                                        Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 44");
                                        try {
                                            sleep(400);
                                        } catch (Exception e) {
                                        }
                                        startActivityMode(mContext, PackName_ClassName[mCurrentSource][0], PackName_ClassName[mCurrentSource][1], "sd");
                                    } else if (mCurrentSource == 6) {
                                        Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 55");
                                        LaunchMediaSource(mContext, mCurrentSource, "btmusic_init");
                                    }
                                } else {
                                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 66");
                                    // A step that ends outside 2..6 keeps the previous source and
                                    // opens entry 7 instead of switching audio.
                                    mCurrentSource = mLastModeSource;
                                    startActivityExt(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]);
                                }
                                Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 77");
                            } else {
                                Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource >= USER_SOURCE_SYNC");
                                LaunchMediaSource(mContext, 1, "radio");
                            }
                        } else {
                            Log.e("McuApplogicStub", "informFilterStartActivityKey: error!");
                        }
                    }
                } else if (keyCode == 89) {
                    Log.i("McuApplogicStub", "C_KEY_SYNC");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_SYNC return");
                        return;
                    }
                    // Sync, GPS, radio and media share this 600 ms debounce through mKeyTimeMills.
                    // A radio press 300 ms after a sync press is therefore dropped.
                    if (System.currentTimeMillis() - mKeyTimeMills < 600) {
                        return;
                    }
                    mKeyTimeMills = System.currentTimeMillis();
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_SYNC mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC mCurrentSource = " + mCurrentSource);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC mCurrentState = " + mCurrentState);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC mMainMenuDlg = " + mMainMenuDlg);
                    // If sync (7) is already current with the main menu closed and state exactly
                    // 1, it is relaunched only when misThreeApp is 1. Otherwise the press does
                    // nothing beyond the screen wake.
                    if (mCurrentSource == 7 && mMainMenuDlg == 0 && mCurrentState == 1) {
                        if (mCurrentSource == 7 && mMainMenuDlg == 0 && mCurrentState == 1 && misThreeApp == 1) {
                            Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC not LaunchSyncActivity() 11");
                            LaunchSyncActivity(mContext, 7);
                        }
                        Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC not LaunchSyncActivity()");
                    } else {
                        Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC not LaunchSyncActivity() 22");
                        LaunchSyncActivity(mContext, 7);
                    }
                } else if (keyCode == 95) {
                    Log.i("McuApplogicStub", "C_KEY_MAIN_MENU");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_MAIN_MENU return");
                        return;
                    }
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_MAIN_MENU mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    Log.i("McuApplogicStub", "MSG_eFITLTER_HOME float menu backHome");
                    Instrumentation mInst = new Instrumentation();
                    // Injects HOME as a down and up pair and waits for it to be delivered.
                    mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);
                } else if (keyCode == 97) {
                    Log.i("McuApplogicStub", "C_KEY_RETURN");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_RETURN return");
                        return;
                    }
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_RETURN mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    Log.i("McuApplogicStub", "C_KEY_RETURN sendKeyDownUpSync ");
                    // Entry 16 on top arms the same 1200 ms mbReturn window as the mode key,
                    // before BACK is injected.
                    if (isTopActivity(mContext, PackName_ClassName[16][0], PackName_ClassName[16][1])) {
                        mbReturn = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mbReturn = false;
                            }
                        }, 1200);
                    }
                    Instrumentation mInst = new Instrumentation();
                    mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } else if (keyCode == 87) {
                    Log.i("McuApplogicStub", "C_KEY_GPS");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_GPS return");
                        return;
                    }
                    if (System.currentTimeMillis() - mKeyTimeMills < 600) {
                        return;
                    }
                    mKeyTimeMills = System.currentTimeMillis();
                    // With the navigation bit (4) set and the main menu closed, the GPS key
                    // toggles: HOME when navigation entry 12 or 18 is on top, otherwise entry 12
                    // is opened. In every other state it opens entry 12.
                    if (mMainMenuDlg == 0 && (mCurrentState & 4) != 0) {
                        if (!isTopActivity(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1])
                                && !isTopActivity(mContext, PackName_ClassName[18][0], PackName_ClassName[18][1])) {
                            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg enter C_KEY_GPS 11");
                            // Bit 0 is cleared and bit 4 is set, for example state 0x01 becomes
                            // 0x04.
                            mCurrentState &= ~1;
                            mCurrentState |= 4;
                            mMainMenuDlg = 0;
                            misThreeApp = 0;
                            startActivityExt(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]);
                            // The 6-byte 0x86 source-state frame carries source, last source,
                            // state, menu and misThreeApp. Each value is cut to its low 8 bits. It
                            // goes to the MCU and is mirrored to clients through
                            // mSourceStateBuffer.
                            byte[] entergpsdata = new byte[6];
                            entergpsdata[0] = (byte) 0x86;
                            entergpsdata[1] = (byte) mCurrentSource;
                            entergpsdata[2] = (byte) mLastCurrentSource;
                            entergpsdata[3] = (byte) mCurrentState;
                            entergpsdata[4] = (byte) mMainMenuDlg;
                            entergpsdata[5] = (byte) misThreeApp;
                            Message msg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, entergpsdata, mProtocolParserL1);
                            mSelfHandler.sendMessage(msg1);
                            mSourceStateBuffer = new byte[entergpsdata.length];
                            System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0, entergpsdata.length);
                            onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                        } else {
                            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg exit C_KEY_GPS");
                            Instrumentation mInst = new Instrumentation();
                            mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);
                        }
                    } else {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg enter C_KEY_GPS 22");
                        mCurrentState &= ~1;
                        mCurrentState |= 4;
                        mMainMenuDlg = 0;
                        misThreeApp = 0;
                        startActivityExt(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]);
                        byte[] entergpsdata = new byte[6];
                        entergpsdata[0] = (byte) 0x86;
                        entergpsdata[1] = (byte) mCurrentSource;
                        entergpsdata[2] = (byte) mLastCurrentSource;
                        entergpsdata[3] = (byte) mCurrentState;
                        entergpsdata[4] = (byte) mMainMenuDlg;
                        entergpsdata[5] = (byte) misThreeApp;
                        Message msg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, entergpsdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(msg1);
                        mSourceStateBuffer = new byte[entergpsdata.length];
                        System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0, entergpsdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                    }
                } else if (keyCode == 48) {
                    Log.i("McuApplogicStub", "C_KEY_RADIO");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_RADIO return");
                        return;
                    }
                    if (System.currentTimeMillis() - mKeyTimeMills < 600) {
                        return;
                    }
                    mKeyTimeMills = System.currentTimeMillis();
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_RADIO mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO mCurrentSource = " + mCurrentSource);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO mCurrentState = " + mCurrentState);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO mMainMenuDlg = " + mMainMenuDlg);
                    // Radio already current with the menu closed and state 1 relaunches radio only
                    // when misThreeApp is 1 or the radio entry is not on top. Otherwise the press
                    // is turned into a band switch broadcast.
                    if (mCurrentSource == 1 && mMainMenuDlg == 0 && mCurrentState == 1) {
                        if (mCurrentSource == 1 && mMainMenuDlg == 0 && mCurrentState == 1 && misThreeApp == 1) {
                            Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO not LaunchRadioActivity() 11");
                            LaunchMediaSource(mContext, 1, "radio");
                        } else if (!isTopActivity(mContext, PackName_ClassName[1][0], PackName_ClassName[1][1])) {
                            Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO not LaunchRadioActivity() 33");
                            LaunchMediaSource(mContext, 1, "radio");
                        } else {
                            mContext.sendBroadcast(new Intent(ACTION_CARUI_SWITCH_BAND));
                        }
                        Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO not LaunchRadioActivity()");
                    } else {
                        Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO not LaunchRadioActivity() 22");
                        LaunchMediaSource(mContext, 1, "radio");
                    }
                } else if (keyCode == 90) {
                    Log.i("McuApplogicStub", "C_KEY_MEDIA");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_MEDIA return");
                        return;
                    }
                    if (System.currentTimeMillis() - mKeyTimeMills < 600) {
                        return;
                    }
                    mKeyTimeMills = System.currentTimeMillis();
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_MEDIA mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    Log.i("McuApplogicStub", "MSG_eFITLTER_MEDIA mCurrentSource = " + mCurrentSource);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_MEDIA mCurrentState = " + mCurrentState);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_MEDIA mMainMenuDlg = " + mMainMenuDlg);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_MEDIA LaunchMediaActivity()");
                    // The media key always launches source 2. The logged state does not change the
                    // outcome.
                    LaunchMediaSource(mContext, 2, "btn_media");
                } else if (keyCode == 100) {
                    Log.i("McuApplogicStub", "C_KEY_SETTING_RESET");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_SETTING_RESET return");
                        return;
                    }
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_SETTING_RESET mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    Log.i("McuApplogicStub", "C_KEY_SETTING_RESET mCurrentSource = " + mCurrentSource);
                    Log.i("McuApplogicStub", "C_KEY_SETTING_RESET mCurrentState = " + mCurrentState);
                    Log.i("McuApplogicStub", "C_KEY_SETTING_RESET mMainMenuDlg = " + mMainMenuDlg);
                    // The reset sequence runs in a fixed order: two broadcasts, the {0, 100} frame
                    // to the MCU, and then ACTION_ANDROID_RESET posted 1000 ms later through
                    // runnable2.
                    mContext.sendBroadcast(new Intent(ACTION_CARUI_RESET_OS));
                    mContext.sendBroadcast(new Intent(ACTION_ANDROID_SET_STUB));
                    byte[] Resetdata = new byte[2];
                    Resetdata[0] = 0;
                    Resetdata[1] = 100;
                    Message ResetDataMsg = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Resetdata, mProtocolParserL1);
                    mSelfHandler.sendMessage(ResetDataMsg);
                    mResetDataHandler.postDelayed(runnable2, 1000);
                } else if (keyCode == 19) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_PRE");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_PRE return");
                        return;
                    }
                    // Message 1545 goes to the filter handler only if that handler exists. When it
                    // does not, the message is never sent.
                    Message msg_back = Message.obtain(null, MSG_eFITLTER_PRE);
                    msg_back.arg1 = 0;
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PRE mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    if (mFilterStartActivityKeyHandler != null) {
                        // Pending messages with the same code are removed first, so rapid presses
                        // leave only the newest one queued. The next, FF, REW and play/pause keys
                        // follow the same pattern.
                        mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_PRE);
                        mFilterStartActivityKeyHandler.sendMessage(msg_back);
                    } else {
                        Log.e("McuApplogicStub", "C_KEY_PRE informFilterStartActivityKey: error!");
                    }
                } else if (keyCode == 20) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_NEXT");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_NEXT return");
                        return;
                    }
                    Message msg_back = Message.obtain(null, MSG_eFITLTER_NEXT);
                    msg_back.arg1 = 0;
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_NEXT mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    if (mFilterStartActivityKeyHandler != null) {
                        mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_NEXT);
                        mFilterStartActivityKeyHandler.sendMessage(msg_back);
                    } else {
                        Log.i("McuApplogicStub", "C_KEY_NEXT informFilterStartActivityKey: error!");
                    }
                } else if (keyCode == 21) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_FF");
                    // FF is ignored during power off and on source 7, and it has its own 1000 ms
                    // static debounce. A debounced press falls through silently instead of
                    // returning.
                    if (mIsInitPoweroffEx != 1 && mCurrentSource != 7) {
                        if (System.currentTimeMillis() - mFFKeyCurrentTimeMills > 1000) {
                            mFFKeyCurrentTimeMills = System.currentTimeMillis();
                            Message msg_back = Message.obtain(null, MSG_eFITLTER_FF);
                            msg_back.arg1 = 0;
                            if (mTftLamp) {
                                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_FF mTftLamp");
                                mTftLamp = false;
                                mTFTOff = 0;
                                exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                                byte[] Tftdata = new byte[2];
                                Tftdata[0] = (byte) 0x8F;
                                Tftdata[1] = (byte) mTFTOff;
                                Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                                mSelfHandler.sendMessage(Tftmsg1);
                                mTFTOffBuffer = new byte[Tftdata.length];
                                System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                                onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                            }
                            if (mFilterStartActivityKeyHandler != null) {
                                mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_FF);
                                mFilterStartActivityKeyHandler.sendMessage(msg_back);
                            } else {
                                Log.i("McuApplogicStub", "C_KEY_FF informFilterStartActivityKey: error!");
                            }
                        }
                    } else {
                        Log.i("McuApplogicStub", "C_KEY_FF return");
                        return;
                    }
                } else if (keyCode == 22) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_REW");
                    // REW follows the same rules as FF, with its own timestamp, so FF and REW do
                    // not debounce each other.
                    if (mIsInitPoweroffEx != 1 && mCurrentSource != 7) {
                        if (System.currentTimeMillis() - mRewKeyCurrentTimeMills > 1000) {
                            mRewKeyCurrentTimeMills = System.currentTimeMillis();
                            Message msg_back = Message.obtain(null, MSG_eFITLTER_REW);
                            msg_back.arg1 = 0;
                            if (mTftLamp) {
                                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_REW mTftLamp");
                                mTftLamp = false;
                                mTFTOff = 0;
                                exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                                byte[] Tftdata = new byte[2];
                                Tftdata[0] = (byte) 0x8F;
                                Tftdata[1] = (byte) mTFTOff;
                                Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                                mSelfHandler.sendMessage(Tftmsg1);
                                mTFTOffBuffer = new byte[Tftdata.length];
                                System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                                onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                            }
                            if (mFilterStartActivityKeyHandler != null) {
                                mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_REW);
                                mFilterStartActivityKeyHandler.sendMessage(msg_back);
                            } else {
                                Log.i("McuApplogicStub", "C_KEY_REW informFilterStartActivityKey: error!");
                            }
                        }
                    } else {
                        Log.i("McuApplogicStub", "C_KEY_REW return");
                        return;
                    }
                } else if (keyCode == 112) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_HANGUP");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_HANG_UP return");
                        return;
                    }
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_HANG_UP mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    exitActivity(mContext, ACTION_CARUI_BT, "hungup");
                } else if (keyCode == 113) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_PICKUP");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_PICK_UP return");
                        return;
                    }
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PICK_UP mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    exitActivity(mContext, ACTION_CARUI_BT, "pickup");
                } else if (keyCode == 114) {
                    // The pair key skips the power-off check and the screen wake.
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_PAIR");
                    exitActivity(mContext, ACTION_CARUI_BT, "pair");
                } else if (keyCode == 115) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_DIAL");
                    // During a call broadcast, dial is passed straight to the BT action. The
                    // power-off check and the screen wake are skipped.
                    if (mBtTalkingBroadcast == 1) {
                        Log.i("McuApplogicStub", "McuApplogicStub ACTION_CARUI_BT DIAL");
                        exitActivity(mContext, ACTION_CARUI_BT, "dial");
                        break;
                    }
                    Log.i("McuApplogicStub", "C_KEY_DIAL");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_DIAL return");
                        return;
                    }
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_DIAL mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL mCurrentSource = " + mCurrentSource);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL mCurrentState = " + mCurrentState);
                    Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL mMainMenuDlg = " + mMainMenuDlg);
                    // With the menu closed and state exactly 128, dial relaunches only when
                    // misThreeApp is 1 or entry 16 is not on top. Otherwise it does nothing.
                    if (mMainMenuDlg == 0 && mCurrentState == 128) {
                        if (mMainMenuDlg == 0 && mCurrentState == 128 && misThreeApp == 1) {
                            try {
                                // Without an HFP connection, entry 17 is launched instead of 16.
                                // If the query throws, nothing is launched.
                                if (!isHfpConnected()) {
                                    Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL LaunchPhoneActivity() not connected");
                                    LaunchSyncActivity(mContext, 17);
                                } else {
                                    Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL not LaunchPhoneActivity() 11");
                                    LaunchSyncActivity(mContext, 16);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else if (!isTopActivity(mContext, PackName_ClassName[16][0], PackName_ClassName[16][1])) {
                            try {
                                if (!isHfpConnected()) {
                                    Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL LaunchPhoneActivity() not connected 11");
                                    LaunchSyncActivity(mContext, 17);
                                } else {
                                    Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL not LaunchPhoneActivity() 33");
                                    LaunchSyncActivity(mContext, 16);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL not LaunchPhoneActivity()");
                    } else {
                        try {
                            if (!isHfpConnected()) {
                                Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL LaunchPhoneActivity() not connected 22");
                                LaunchSyncActivity(mContext, 17);
                            } else {
                                Log.i("McuApplogicStub", "MSG_eFITLTER_DIAL not LaunchPhoneActivity() 22");
                                LaunchSyncActivity(mContext, 16);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (keyCode == 17 || keyCode == 38) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PLAYPAUSE");
                    if (mIsInitPoweroffEx == 1) {
                        Log.i("McuApplogicStub", "C_KEY_PLAYPAUSE return");
                        return;
                    }
                    Message msg_back = Message.obtain(null, MSG_eFITLTER_PLAYPAUSE);
                    msg_back.arg1 = 0;
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PLAYPAUSE mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    if (mFilterStartActivityKeyHandler != null) {
                        mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_PLAYPAUSE);
                        mFilterStartActivityKeyHandler.sendMessage(msg_back);
                    } else {
                        Log.i("McuApplogicStub", "C_KEY_PLAYPAUSE informFilterStartActivityKey: error!");
                    }
                }
                break;
            }
            case McuProtocol.mARM_DATA_CONNECTED:
                Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_CONNECTED");
                mMcuConnectedok = true;
                break;
            case McuProtocol.mARM_DATA_INITOK:
                Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK");
                mMcuInitok = true;
                if (mMcuInitok) {
                    mMcuInitok = false;
                    // The parking and non-parking branches differ only in logging and in the cover
                    // window, which is entered in the non-parking branch when the no-key power-off
                    // starts.
                    if (mParkingonoff == 0x01) {
                        Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK park mCurrentState = " + mCurrentState);
                        // In navigation state (bit 4), only bGpsState is set, and only when
                        // mResetOsdata is non-zero. No power-off handling runs.
                        if ((mCurrentState & 4) != 0) {
                            Log.i("McuApplogicStub", "McuApplogicStub mCurrentState == USER_STATE_GPS");
							if (mResetOsdata != 0) {
                                bGpsState = true;
							}
						} else {
                            Log.i("McuApplogicStub", "McuApplogicStub aa");
                            Log.i("McuApplogicStub", "McuApplogicStub aa  mCurrentSource" + mCurrentSource);
                            // Source 0 at init means the unit starts powered off. All three
                            // power-off flags are set, which blocks keys and power frames until
                            // power on clears mIsInitPoweroff. Audio type 0 is selected.
                            if (mCurrentSource == 0) {
                                Log.i("McuApplogicStub", "mCurrentSource == USER_SOURCE_STUB");
                                Log.i("McuApplogicStub", "McuApplogicStub bb  mLastCurrentSource" + mLastCurrentSource);
                                if (mLastCurrentSource != 1 && mLastCurrentSource != 2 && mLastCurrentSource != 3 && mLastCurrentSource != 6) {
                                }
                                mIsInitPoweroff = true;
                                mIsInitPoweroffEx = 1;
                                mIsInitPoweroffRecord = true;
                                ChangeAudioType(0);
                                mAudioType = 0;
                                mAudioTypeBuffer[mAudioType] = mAudioType;
                                Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentSource = " + mCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub lk mLastCurrentSource = " + mLastCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentState = " + mCurrentState);
                                Log.i("McuApplogicStub", "McuApplogicStub lk mMainMenuDlg = " + mMainMenuDlg);
                                // This 0x86 frame has 5 bytes, without misThreeApp, and goes to
                                // the MCU only. It is not mirrored to clients.
                                byte[] poweroffdata = new byte[5];
                                poweroffdata[0] = (byte) 0x86;
                                poweroffdata[1] = (byte) mCurrentSource;
                                poweroffdata[2] = (byte) mLastCurrentSource;
                                poweroffdata[3] = (byte) mCurrentState;
                                poweroffdata[4] = (byte) mMainMenuDlg;
                                Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentSource = " + mCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub lk mLastCurrentSource = " + mLastCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentState = " + mCurrentState);
                                Log.i("McuApplogicStub", "McuApplogicStub lk mMainMenuDlg = " + mMainMenuDlg);
                                Message msg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, poweroffdata, mProtocolParserL1);
                                mSelfHandler.sendMessage(msg1);
                                mSourceApp[0] = mCurrentSource;
                                mSourceApp[1] = mLastCurrentSource;
                            } else {
                                Log.i("McuApplogicStub", "McuApplogicStub ee mCurrentSource = " + mCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub ff mCurrentState = " + mCurrentState);
								if (mResetOsdata != 0) {
                                    // The no-key power-off thread starts only for sources 1, 2, 3,
                                    // 6 and 7 and only with non-zero mResetOsdata. While
                                    // mbNoKeyPoweroff is true, keys and power frames are dropped.
                                    if (mCurrentSource == 1 || mCurrentSource == 3 || mCurrentSource == 2 || mCurrentSource == 6 || mCurrentSource == 7) {
										mbNoKeyPoweroff = true;
										mbNoKeyPoweroffTime = System.currentTimeMillis();
										new Thread(mNoKeyPoweroffRunnable).start();
									}
									bSourceBootCompleted = true;
								}
                                Log.i("McuApplogicStub", "McuApplogicStub kk mCurrentSource = " + mCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub kk mLastCurrentSource = " + mLastCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub kk mCurrentState = " + mCurrentState);
                                Log.i("McuApplogicStub", "McuApplogicStub kk mMainMenuDlg = " + mMainMenuDlg);
                            }
                        }
                    } else {
                        Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK no parking mCurrentState = " + mCurrentState);
                        if ((mCurrentState & 4) != 0) {
                            Log.i("McuApplogicStub", "McuApplogicStub no parking mCurrentState == USER_STATE_GPS");
							if (mResetOsdata != 0) {
                                bGpsState = true;
							}
						} else {
                            Log.i("McuApplogicStub", "McuApplogicStub no parking aa");
                            Log.i("McuApplogicStub", "McuApplogicStub no parking aa  mCurrentSource" + mCurrentSource);
                            if (mCurrentSource == 0) {
                                Log.i("McuApplogicStub", "McuApplogicStub no parking  mLastCurrentSource =" + mLastCurrentSource);
                                if (mLastCurrentSource != 1 && mLastCurrentSource != 2 && mLastCurrentSource != 3 && mLastCurrentSource != 6) {
                                }
                                Log.i("McuApplogicStub", "McuApplogicStub no parking LaunchPoweroffStubActivity()");
								mIsInitPoweroff = true;
                                mIsInitPoweroffEx = 1;
								mIsInitPoweroffRecord = true;
                                ChangeAudioType(0);
                                mAudioType = 0;
                                mAudioTypeBuffer[mAudioType] = mAudioType;
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentSource = " + mCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mLastCurrentSource = " + mLastCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentState = " + mCurrentState);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mMainMenuDlg = " + mMainMenuDlg);
                                byte[] poweroffdata = new byte[5];
                                poweroffdata[0] = (byte) 0x86;
                                poweroffdata[1] = (byte) mCurrentSource;
                                poweroffdata[2] = (byte) mLastCurrentSource;
                                poweroffdata[3] = (byte) mCurrentState;
                                poweroffdata[4] = (byte) mMainMenuDlg;
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentSource = " + mCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mLastCurrentSource = " + mLastCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentState = " + mCurrentState);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking lk mMainMenuDlg = " + mMainMenuDlg);
                                Message msg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, poweroffdata, mProtocolParserL1);
                                mSelfHandler.sendMessage(msg1);
                                mSourceApp[0] = mCurrentSource;
                                mSourceApp[1] = mLastCurrentSource;
                            } else {
                                Log.i("McuApplogicStub", "McuApplogicStub no parking ee mCurrentSource = " + mCurrentSource);
								if (mResetOsdata != 0) {
                                    if (mCurrentSource == 1 || mCurrentSource == 3 || mCurrentSource == 2 || mCurrentSource == 6 || mCurrentSource == 7) {
                                        Log.i("McuApplogicStub", "mbNoKeyPoweroff = true System.currentTimeMillis() = " + System.currentTimeMillis());
										mbNoKeyPoweroff = true;
                                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "enter");
                                        mbNoKeyPoweroffTime = System.currentTimeMillis();
										new Thread(mNoKeyPoweroffRunnable).start();
									}
									bSourceBootCompleted = true;
								}
                                Log.i("McuApplogicStub", "McuApplogicStub no parking kk mCurrentSource = " + mCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking kk mLastCurrentSource = " + mLastCurrentSource);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking kk mCurrentState = " + mCurrentState);
                                Log.i("McuApplogicStub", "McuApplogicStub no parking kk mMainMenuDlg = " + mMainMenuDlg);
                            }
                        }
                    }
                }
                // Set after the first init-ok frame. TFT on/off frames only drive the cover window
                // from then on.
                mIsMountMedia = true;
                break;
            case McuProtocol.mARM_DATA_SOURCEVALIDFLAG:
				Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_SOURCEVALIDFLAG  datas = " +(datas[1]&0xff));
                mSourceValidFlag = datas[1] & 0xff;
				Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_SOURCEVALIDFLAG  mSourceValidFlag = " + mSourceValidFlag);
                break;

            case McuProtocol.mARM_DATA_SOURCESTATE:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_SOURCESTATE");
                // The reset-OS byte is pushed to clients before the new source state is parsed, so
                // clients receive it on every source-state frame.
                byte[] ResetOsDataBuffer = new byte[2];
                ResetOsDataBuffer[0] = (byte) 0x9B;
                ResetOsDataBuffer[1] = (byte) mResetOsdata;
                mResetOsDataBuffer = new byte[ResetOsDataBuffer.length];
                System.arraycopy(ResetOsDataBuffer, 0, mResetOsDataBuffer, 0, ResetOsDataBuffer.length);
                onSendMsg2Clients(getRxMessage(mResetOsDataBuffer));
                mCurrentSource = datas[1] & 0xff;
                mLastCurrentSource = datas[2] & 0xff;
                mCurrentState = datas[3] & 0xff;
                mMainMenuDlg = datas[4] & 0xff;
				// An out-of-range current source falls back to 1, and an out-of-range last source
				// falls back to 0. For example, 200 becomes 1, and a last source of 11 becomes 0.
				if(mCurrentSource > 10){
					mCurrentSource = 1;
				}
				if(mLastCurrentSource > 10){
					mLastCurrentSource = 0;
				}
 			    // Both sources 0 turns last into 1, and datas[2] is patched so the forwarded copy
 			    // shows the same value. For example, current 0 / last 0 is forwarded as current 0
 			    // / last 1.
 			    if(mCurrentSource == 0 && mLastCurrentSource == 0){
					mLastCurrentSource = 1;
					datas[2] = 0x01;
 			    }
                mSourceApp[0] = mCurrentSource;
                mSourceApp[1] = mLastCurrentSource;
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mCurrentSource = " + mCurrentSource);
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mLastCurrentSource = " + mLastCurrentSource);
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mCurrentState = " + mCurrentState);
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mMainMenuDlg = " + mMainMenuDlg);
				mSourceStateBuffer = new byte[datas.length];
				System.arraycopy(datas, 0, mSourceStateBuffer, 0, datas.length);
                onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                break;

            case McuProtocol.mARM_DATA_NAVIONOFF:
            	Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_NAVIONOFF");
            	break;

            case McuProtocol.mARM_DATA_BTTALKINGONOFF:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_BTTALKINGONOFF");
            	break;

            case McuProtocol.mARM_DATA_SYSTEMVOL:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_SYSTEMVOL");
                mSystemVol = datas[1] & 0xff;
                isSystemVolShow = datas[2] & 0xff;
                Log.i("McuApplogicStub", "mSystemVol =" + mSystemVol + "  isSystemVolShow=" + isSystemVolShow);
                // The volume frame is widened by one byte, and index 3 is forced to 0. Only bytes
                // 0..2 are copied. For example, {0x8A, 20, 1} becomes {0x8A, 20, 1, 0}, and any
                // bytes after index 2 stay 0. The frame must have at least 3 bytes.
                byte[] mSystemVolShowBuffer = new byte[datas.length + 1];
                mSystemVolShowBuffer[0] = datas[0];
                mSystemVolShowBuffer[1] = datas[1];
                mSystemVolShowBuffer[2] = datas[2];
                mSystemVolShowBuffer[3] = 0x00;
                mSystemVolBuffer = new byte[mSystemVolShowBuffer.length];
                System.arraycopy(mSystemVolShowBuffer, 0, mSystemVolBuffer, 0, mSystemVolShowBuffer.length);
                onSendMsg2Clients(getRxMessage(mSystemVolBuffer));
            	break;
            case McuProtocol.mARM_DATA_AUDIOSTREAMTYPE:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_AUDIOSTREAMTYPE");
            	break;
            case McuProtocol.mARM_DATA_BTVOL:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_BTVOL");
                mBtVol = datas[1] & 0xff;
                isBtVolShow = datas[2] & 0xff;
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mBtVol =" + mBtVol + "  isBtVolShow=" + isBtVolShow);
				// Same widening as the system volume, for example {0x8B, 12, 0} becomes {0x8B, 12,
				// 0, 0}.
				byte[] mBtVolShowBuffer = new byte[datas.length + 1];
                mBtVolShowBuffer[0] = datas[0];
                mBtVolShowBuffer[1] = datas[1];
                mBtVolShowBuffer[2] = datas[2];
                mBtVolShowBuffer[3] = 0x00;
                mBtVolBuffer = new byte[mBtVolShowBuffer.length];
                System.arraycopy(mBtVolShowBuffer, 0, mBtVolBuffer, 0, mBtVolShowBuffer.length);
                onSendMsg2Clients(getRxMessage(mBtVolBuffer));
            	break;

            case McuProtocol.mARM_DATA_MUTEONOFF:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_MUTEONOFF");
                // A 2-byte frame carries only the mute state. Longer frames also carry the show
                // flag. The frame is forwarded unchanged either way.
                if (datas.length == 2) {
                    mMute = datas[1] & 0xff;
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mMute = " + mMute);
                } else {
                    mMute = datas[1] & 0xff;
                    isMuteShow = datas[2] & 0xff;
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mMute = " + mMute + "  isMuteShow = " + isMuteShow);
                }
                mMuteBuffer = new byte[datas.length];
                System.arraycopy(datas, 0, mMuteBuffer, 0, datas.length);
                onSendMsg2Clients(getRxMessage(mMuteBuffer));
            	break;
            case McuProtocol.mARM_DATA_TIME:
                // The year is two bytes, high byte first. For example, 0x01, 0x02 gives 258.
                mYear = ((datas[1] & 0xff) << 8) + (datas[2] & 0xff);
                mMonth = datas[3] & 0xff;
                mDay = datas[4] & 0xff;
                mHour = datas[5] & 0xff;
                mMinute = datas[6] & 0xff;
                mSecond = datas[7] & 0xff;
                Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_TIME ");
                Log.i("McuApplogicStub", "mYear:" + mYear + " mMonth:" + mMonth + " mDay:" + mDay + " mHour:" + mHour + " mMinute:" + mMinute + " mSecond:" + mSecond);
                // The month is turned from 1-based to 0-based before setDateTime, for example 12
                // becomes 11. A month of 0 is passed through as 0.
                if (mMonth >= 1) {
                    mMonth = mMonth - 1;
                }
                setDateTime(mYear, mMonth, mDay, mHour, mMinute, mSecond);
                break;
            case McuProtocol.mARM_DATA_ZONETIME: // time format
                mZonetime = datas[1] & 0xff;
                Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg mZonetime = " + mZonetime);

                // Only 1 selects the 12-hour format. Every other value, not just 0, selects
                // 24-hour.
                if (mZonetime == 0x01) {
                    SetTimeFormat(12);
                } else {
                    SetTimeFormat(24);
                }
                break;
            case McuProtocol.mARM_DATA_TFTONOFF:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_TFTONOFF");
                mTFTOff = datas[1] & 0xff;
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mTFTOff = " + mTFTOff);

				mTFTOffBuffer = new byte[datas.length];
				System.arraycopy(datas, 0, mTFTOffBuffer, 0, datas.length);
				onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
				// The frame is always stored and forwarded, but the cover window only follows it
				// after init-ok. Values other than 0 and 1 change nothing locally.
				if (mIsMountMedia) {
					if (mTFTOff == 0) {
						Log.i("McuApplogicStub", "11 exitTFTOff");
						mTftLamp = false;
						// While parking is on, screen on does not close the cover window.
						if(mParkingonoff == 0){
							exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
						}
					} else if (mTFTOff == 1) {
						Log.i("McuApplogicStub", "22 enterTFTOff");
						mTftLamp = true;
						exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch","enter");
					}
				}
                break;
			case McuProtocol.mARM_DATA_GPSVOL:
			    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_GPSVOL");
                mGpsVol = datas[1] & 0xff;
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_GPSVOL mGpsVol = " + mGpsVol);
				mGpsVolBuffer = new byte[datas.length];
                System.arraycopy(datas, 0, mGpsVolBuffer, 0, datas.length);
				if ((mGpsVolBuffer != null) && (mGpsVolBuffer.length != 0)) {
				 	onSendMsg2Clients(getRxMessage(mGpsVolBuffer));
				}
				break;
            case McuProtocol.mARM_DATA_AVMDATA:
				Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_AVMDATA");
				mAVMonoff = datas[1] & 0xff;
				Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_AVMDATA mAVMonoff = " + mAVMonoff);
				mAvmonoffBuffer = new byte[datas.length];
                System.arraycopy(datas, 0, mAvmonoffBuffer, 0, datas.length);
				onSendMsg2Clients(getRxMessage(mAvmonoffBuffer));
				// Only 1 switches the 360 view on. Any other value is handled as off: the sysfs
				// property is written with 0, and the cover is closed unless the no-key power-off
				// is active.
				if (mAVMonoff == 0x01){
					Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_AVMDATA mAVMonoff == 1 ");
                    try {
                        execCommand(AVMON_MODE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
					exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch","enter");
				}else {
                    Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_AVMDATA mAVMonoff == 0 ");
                    if (!mbNoKeyPoweroff) {
                        Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_AVMDATA mAVMonoff == 0 exit");
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
					}
                    try {
                        execCommand(AVMOFF_MODE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            	break;
            case McuProtocol.mARM_DATA_FIRSTSTARTDATA:
				Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_FIRSTSTARTDATA");
				mFirststart = datas[1] & 0xff;
				Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_FIRSTSTARTDATA mFirststart = " + mFirststart);
				mFirststartBuffer = new byte[datas.length];
                System.arraycopy(datas, 0, mFirststartBuffer, 0, datas.length);
				if ((mFirststartBuffer != null) && (mFirststartBuffer.length != 0)) {
					onSendMsg2Clients(getRxMessage(mFirststartBuffer));
				}
            	break;
	     case McuProtocol.mARM_DATA_PARKINGONOFF:
	            	Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_PARKINGONOFF");
					mParkingonoff = datas[1] & 0xff;
					mParkingonoffEx = mParkingonoff;
					mParkingonoffBuffer = new byte[datas.length];
					System.arraycopy(datas, 0, mParkingonoffBuffer, 0, datas.length);
					onSendMsg2Clients(getRxMessage(mParkingonoffBuffer));
					// The parking state is stored before the screen is adjusted. Parking on also
					// blocks every key in the key case.
					mMcuApplogicGlobalDataStub.writeByParkingStatus(mParkingonoff);
					if (mParkingonoff == 0x01) {
						// Parking on with a blanked screen wakes it and tells the MCU and clients,
						// without calling exitTFTActivity. With the screen already on, the cover
						// window is entered instead.
						if (mTftLamp) {
                            mTftLamp = false;
							mTFTOff = 0;
							byte[] Tftdata = new byte[2];
                            Tftdata[0] = (byte) 0x8F;
                            Tftdata[1] = (byte) mTFTOff;
							Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
							mSelfHandler.sendMessage(Tftmsg1);
							mTFTOffBuffer = new byte[Tftdata.length];
							System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
							onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
						} else {
                            exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "enter");
						}
					} else {
						Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_PARKINGONOFF mbNoKeyPoweroff = " + mbNoKeyPoweroff);
						// Leaving parking also switches off an active 360 view. The cover is
						// closed unless the no-key power-off holds it.
						if (mAVMonoff == 0x01){
							mAVMonoff = 0;
                            try {
                                execCommand(AVMOFF_MODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
						if (!mbNoKeyPoweroff) {
                            exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        }
                    }

				break;

            case McuProtocol.mARM_DATA_ACCONOFF:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_ACCONOFF");
                mAccOnOff = datas[1] & 0xFF;
                mAccOnOffEx = mAccOnOff;
				AccOnOffdataBuffer = new byte[datas.length];
				System.arraycopy(datas, 0, AccOnOffdataBuffer, 0, datas.length);
				onSendMsg2Clients(getRxMessage(AccOnOffdataBuffer));
                mMcuApplogicGlobalDataStub.writeByACCOFF(mAccOnOff);
				// Any value other than 1 counts as ACC off.
				if (mAccOnOff != 0x01) {
					if(mBtTalkingBroadcast == 1 && mIsInitPoweroffEx == 1){
						exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
					}
					// mAccoffPoweroff is cleared first, so this frame sequence runs once per time
					// the flag is set. The order is {0x90, 0x96}, then closing the power-off stub,
					// then {0x93, 0x01}.
					if (mAccoffPoweroff) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_ACCONOFF mAccoffPoweroff");
						mAccoffPoweroff = false;
                        byte[] usbMute = new byte[2];
                        usbMute[0] = (byte) 0x90;
                        usbMute[1] = (byte) 0x96;
                        Message usbMutemsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, usbMute, mProtocolParserL1);
                        mSelfHandler.sendMessage(usbMutemsg1);
                        exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
                        byte[] poweronusbdata = new byte[2];
                        poweronusbdata[0] = (byte) 0x93;
                        poweronusbdata[1] = (byte) 0x01;
                        Message poweronusbmsg = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, poweronusbdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(poweronusbmsg);
                    }
                }
                break;
            case McuProtocol.mARM_DATA_POWER:
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_POWER");
                // The MCU value is inverted before it is stored and forwarded. A byte of 0 becomes
                // mIsInitPoweroffEx 1 and clients get {64, 1}; a byte of 1 becomes 0 and clients
                // get {64, 0}. Any other value is stored as it is, is not forwarded, and reaches
                // neither power branch at the end of this case.
                mIsInitPoweroffEx = datas[1] & 0xff;
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mIsInitPoweroffEx = " + mIsInitPoweroffEx);
                if (mIsInitPoweroffEx ==0){
                    byte[] poweroffdata = new byte[2];
                    poweroffdata[0] = (byte) 64;
                    poweroffdata[1] = (byte) 0x01;
					mIsInitPoweroffEx = 1;
					mPoweronoffBuffer = new byte[poweroffdata.length];
					System.arraycopy(poweroffdata, 0, mPoweronoffBuffer, 0, poweroffdata.length);
					onSendMsg2Clients(getRxMessage(poweroffdata));
                } else if (mIsInitPoweroffEx == 1) {
				 byte[] poweroffdata = new byte[2];
                poweroffdata[0] = (byte) 64;
                poweroffdata[1] = (byte) 0x00;
				mIsInitPoweroffEx = 0;
				mPoweronoffBuffer = new byte[poweroffdata.length];
                System.arraycopy(poweroffdata, 0, mPoweronoffBuffer, 0, poweroffdata.length);
				onSendMsg2Clients(getRxMessage(poweroffdata));
                }
                // These gates run after the client frame has gone out, so clients learn the new
                // power state even when the local handling below is skipped. An init power-off
                // that is still pending (mIsInitPoweroff set and the state is now off) is left
                // alone here.
                if (mIsInitPoweroff && (mIsInitPoweroffEx == 1)) {
                    Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mIsInitPoweroff && (mIsInitPoweroffEx == 1)");
                    return;
                }
                if (mIsInitPoweroffRecord) {
                    Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mIsInitPoweroffRecord ");
                    return;
                }
				
				if(mbNoKeyPoweroff){
					Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mbNoKeyPoweroff is true");
					return;
				}
				// This is the same one-shot 3500 ms window as the key path. A stored time at or
				// ahead of the clock is discarded. Otherwise a power frame less than 3500 ms after
				// mbNoKeyPoweroffSystemTime is dropped, for example 2000 ms after it.
				if(!mbNoKeyPoweroff){
					if (System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
						mbNoKeyPoweroffSystemTime = 0;
                    } else if (System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500) {
						Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
						return;
					}
				}
				// The window is cleared once a frame gets through, so only the first power frame
				// after that timestamp can be held back.
				mbNoKeyPoweroffSystemTime = 0;
				if (mTftLamp) {
					Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_POWER mTftLamp");
					mTftLamp = false;
					mTFTOff = 0;
					exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch","exit");
                    byte[] Tftdata = new byte[2];
                    Tftdata[0] = (byte) 0x8F;
                    Tftdata[1] = (byte) mTFTOff;
                    Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
                    mSelfHandler.sendMessage(Tftmsg1);
					mTFTOffBuffer = new byte[Tftdata.length];
					System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
					onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
				}
				
                Log.i("McuApplogicStub", "McuApplogicStub 11 handleAppLogicStubMsg mIsInitPoweroffEx = " + mIsInitPoweroffEx);
                // Power off opens the clock activity only when a real source (above 0) is active.
                // With source 0 nothing is launched.
                if(mIsInitPoweroffEx == 1){
                    if (mCurrentSource > 0) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweroff mCurrentSource = " + mCurrentSource);
                        startActivityExt(mContext, "com.meldarel.clock", "com.meldarel.clock.ClockActivity");//poweroff
                    }
                } else if(mIsInitPoweroffEx == 0){

                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron");
					mBtTalkingPoweroff = false;
					mBtTalkingPoweroff1 = false;
					// mIsInitPoweroff is set only by the init-ok frame when the source was 0.
					// Power on then restores the last source instead of just closing the stub.
					if (mIsInitPoweroff) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron 000 mIsInitPoweroff = " + mIsInitPoweroff);
						mIsInitPoweroff = false;
                        mIsInitPoweroffEx = 0;
						exitActivity(mContext,ACTION_CARUI_STUB, "exitpoweroff");
                        // The last source falls back to 1 when its media is gone. Source 2 falls
                        // back without internal or external USB, source 3 without SD, and source 7
                        // always. For example, last source 3 with no SD card resumes source 1.
                        if (mLastCurrentSource == 2 && (!usbIsMounted()) && (!extusbIsMounted())) {
                            mLastCurrentSource = 1;
                        }
                        if (mLastCurrentSource == 3 && !sdIsMounted()) {
                            mLastCurrentSource = 1;
                        }
                        if (mLastCurrentSource == 7) {
                            mLastCurrentSource = 1;
                        }
                        // mLastCurrentSource indexes PackName_ClassName directly, so it must lie
                        // inside that table. Case mARM_DATA_SOURCESTATE caps it at 10, and the fallbacks above only
                        // lower it.
                        ComponentName lastcurrentactivity = new ComponentName(PackName_ClassName[mLastCurrentSource][0], PackName_ClassName[mLastCurrentSource][1]);
                        Intent lastcurrentIntent = new Intent("android.intent.action.MAIN");
                        lastcurrentIntent.setComponent(lastcurrentactivity);
                        lastcurrentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Only sources 1, 2, 3 and 6 get a "name" extra. Other indexes start their
                        // activity with no extras.
                        if (mLastCurrentSource == 2 || mLastCurrentSource == 3 || mLastCurrentSource == 6 || mLastCurrentSource == 1) {
                            Bundle bundle = new Bundle();
                            if (mLastCurrentSource == 2) {
                                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() cc");
                                bundle.putString("name", "usb_audio");
                            } else if (mLastCurrentSource == 3) {
                                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() dd");
                                bundle.putString("name", "sd_audio");
                            } else if (mLastCurrentSource == 6) {
                                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() ddee");
	                            bundle.putString("name", "btmusic_init");
								BroadcastApplication(mContext, ACTION_START_MEDIAPLAY, "btmusic");
							} else if (mLastCurrentSource == 1) {
                                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() eeff");
							    bundle.putString("name", "radio");
							}
							lastcurrentIntent.putExtras(bundle);
						}
						mContext.startActivity(lastcurrentIntent);
						// The runnable reads the fields when it fires, 1000 ms later, not when it
						// is posted, so a source-state frame arriving in between changes the
						// result. The no-argument Handler binds to the calling thread's Looper, so
						// this path must run on a Looper thread.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
                                // The audio type follows the last source, or the current source
                                // when the last one is 0. Source 0 maps to type 0, source 1 to
                                // type 1 and anything else to type 2. The type also indexes
                                // mAudioTypeBuffer, so it stays within 0..2 of its 5 slots.
                                if (mLastCurrentSource == 0) {
                                    ChangeAudioType(mCurrentSource);
									if(mCurrentSource == 0){
                                        mAudioType = 0;
                                        mAudioTypeBuffer[mAudioType] = mAudioType;
                                    } else if (mCurrentSource == 1) {
                                        mAudioType = 1;
                                        mAudioTypeBuffer[mAudioType] = mAudioType;
                                    } else {
                                        mAudioType = 2;
                                        mAudioTypeBuffer[mAudioType] = mAudioType;
                                    }
								} else {
									ChangeAudioType(mLastCurrentSource);
                                    if (mLastCurrentSource == 0) {
                                        mAudioType = 0;
                                        mAudioTypeBuffer[mAudioType] = mAudioType;
                                    } else if (mLastCurrentSource == 1) {
                                        mAudioType = 1;
                                        mAudioTypeBuffer[mAudioType] = mAudioType;
                                    } else {
                                        mAudioType = 2;
                                        mAudioTypeBuffer[mAudioType] = mAudioType;
                                    }
								}
                            }
                        }, 1000);
                    } else {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron 111");
						exitActivity(mContext,ACTION_CARUI_STUB, "exitpoweroff");
						// During a call with ACC off and source 0, current and last source are
						// swapped and the phone state is entered. For example, current 0 / last 6
						// / state 0x01 becomes current 6 / last 0 / state 0x80.
						if ((mBtTalkingBroadcast == 1) && (mAccOnOffEx == 0)) { 
							Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron mBtTalkingBroadcast");
                            if (mCurrentSource == 0) {
                                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron mBtTalkingBroadcast mCurrentSource == USER_SOURCE_STUB");
								int currentSource = mCurrentSource;
								int lastcurrentSource = mLastCurrentSource;
								mCurrentSource = lastcurrentSource;
								mLastCurrentSource = currentSource;
								mCurrentState &= ~1;
                                mCurrentState |= 0x80;
                                mMainMenuDlg = 0;
                                misThreeApp = 0;
                                mSourceApp[0] = mCurrentSource;
                                mSourceApp[1] = mLastCurrentSource;
                                byte[] sourceStateTxdata = new byte[6];
                                sourceStateTxdata[0] = (byte) 0x86;
								sourceStateTxdata[1] = (byte) mCurrentSource;
								sourceStateTxdata[2] = (byte) mLastCurrentSource;
								sourceStateTxdata[3] = (byte) mCurrentState;
								sourceStateTxdata[4] = (byte) mMainMenuDlg;
								sourceStateTxdata[5] = (byte) misThreeApp;
								mSourceStateBuffer = new byte[sourceStateTxdata.length];
								System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0, sourceStateTxdata.length);
								onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
								// This frame goes to super.handleMessage directly instead of being
								// queued on mSelfHandler, so it is handled before this method
								// returns.
								Message SourceStateMsg = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, mSourceStateBuffer, mProtocolParserL1);
                                super.handleMessage(SourceStateMsg);
                            }
                        }
                    	// This check runs 1200 ms after power on, on the same Looper as above.
                    	// Only if one of the navigation entries (12 or 18) is on top by then is
                    	// the navigation state restored.
                    	new Handler().postDelayed(new Runnable() {
							@Override
							public void run() { 
                                if (isTopActivity(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]) || isTopActivity(mContext, PackName_ClassName[18][0], PackName_ClassName[18][1])) {
									Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron to enter navi");
                                    // Bit 0 is cleared and bit 4 is set, for example state 0x01
                                    // becomes 0x04 and 0x81 becomes 0x84.
                                    mCurrentState = mCurrentState & ~1;
                                    mCurrentState = mCurrentState | 4;
									misThreeApp = 0;
									mMainMenuDlg = 0;
                                    // A source of 0 is replaced by the last source, and the last
                                    // source becomes 0, so the restarted app is the one that was
                                    // playing before power off.
                                    if (mCurrentSource == 0) {
                                        mCurrentSource = mLastCurrentSource;
										mLastCurrentSource = 0;
									}
                                    Log.i("McuApplogicStub", "poweron to enter navi mCurrentSource = " + mCurrentSource);
                                    Log.i("McuApplogicStub", "poweron to enter navi mLastCurrentSource = " + mLastCurrentSource);
                                    Log.i("McuApplogicStub", "poweron to enter navi mCurrentState = " + mCurrentState);
                                    Log.i("McuApplogicStub", "poweron to enter navi mMainMenuDlg = " + mMainMenuDlg);
                                    Log.i("McuApplogicStub", "poweron to enter navi misThreeApp = " + misThreeApp);
                                    if (mCurrentSource == 1) {
                                        Log.i("McuApplogicStub", "poweron to enter navi 11");
                                        BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
                                    } else if (mCurrentSource == 2) {
                                        Log.i("McuApplogicStub", "poweron to enter navi 22");
                                        BroadcastApplication(mContext, ACTION_START_MEDIA, "usb_audio");
                                    } else if (mCurrentSource == 3) {
                                        Log.i("McuApplogicStub", "poweron to enter navi 33");
                                        BroadcastApplication(mContext, ACTION_START_MEDIA, "sd_audio");
                                    } else if (mCurrentSource == 6) {
                                        Log.i("McuApplogicStub", "poweron to enter navi 44");
								      	BroadcastApplication(mContext, ACTION_START_MEDIAPLAY, "btmusic");
								    } else if (mCurrentSource == 7) {
                                        Log.i("McuApplogicStub", "poweron to enter navi 55");
                                        mCurrentSource = 1;
                                        BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
                                    }
									// mRecordCurrentSource is static, so every instance sees the
									// value recorded here.
									mRecordCurrentSource = mCurrentSource;
									byte[] sourceStateTxdata = new byte[6];
	                                sourceStateTxdata[0] = (byte) 0x86;
									sourceStateTxdata[1] = (byte) mCurrentSource;
									sourceStateTxdata[2] = (byte) mLastCurrentSource;
									sourceStateTxdata[3] = (byte) mCurrentState;
									sourceStateTxdata[4] = (byte) mMainMenuDlg;
									sourceStateTxdata[5] = (byte) misThreeApp;
									mSourceStateBuffer = new byte[sourceStateTxdata.length];
									System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0, sourceStateTxdata.length);
									onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                                    Message msg = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, sourceStateTxdata, mProtocolParserL1);
                                    mSelfHandler.sendMessage(msg);
                                }
                            }
                        }, 1200);
					}
                }
                break;
			default:
				break;
		}
    }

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

	/**
	 * The state of the volume at /storage/label: "mounted", "connected" (present, not mounted) or
	 * "disconnected" (absent); never null.
	 */
	private String getStorageState(String label) {
		StorageVolume volume = mStorageManager.getStorageVolume(new File("/storage/" + label));
		String state = volume == null ? null : volume.getState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return "mounted";
		}
		return Environment.MEDIA_UNMOUNTED.equals(state) || Environment.MEDIA_CHECKING.equals(state)
				? "connected" : "disconnected";
	}

	/**u盘是否mount*/
	public boolean usbMounted() {
		// Any state other than "mounted" returns false. The else-if only restates the default.
		String usbMountState = getStorageState("udisk");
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
		String usbInsertState = getStorageState("udisk");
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
		String usbInsertState = getStorageState("extudisk");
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
		String sdMountState = getStorageState("sdcard");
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
		String sdInsertState = getStorageState("sdcard");
		boolean bsb1 = false;
		// As in usbInserted, "connected" or "mounted" counts as inserted.
		if (sdInsertState.equals("connected")
				|| sdInsertState.equals("mounted")) {
			bsb1 = true;
		} else if (sdInsertState.equals("disconnected")
				|| sdInsertState.equals("unmounted")) {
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
		String usbMountState = getStorageState("udisk");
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
		String usbMountState = getStorageState("extudisk");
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
		String sdMountState = getStorageState("sdcard");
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
    	Message msg = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, datas,mProtocolParserL1);
    	mSelfHandler.sendMessage(msg);
	}

    private void tiggerHeartbeat() {
        if (this.mMcuConnectedok) {
            // Only sent while the MCU link is up. The reply is routed back through this stub's
            // messenger.
            byte[] datas = {-127, 1};
            Message msg = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, datas, this.mProtocolParserL1);
            msg.replyTo = getMessenger();
            this.mSelfHandler.sendMessage(msg);
            // The counter is static, so the init-ok broadcast goes out at most 30 times per
            // process across all instances. With counts 0 through 29 that is 30 broadcasts, and
            // nothing here resets it.
            if (mSendBroadSystemUICount < 30) {
                mSendBroadSystemUICount++;
                Log.i("McuApplogicStub", "McuApplogicStub tiggerHeartbeat() send  ACTION_MCUSERVICE_SYSTEMUI_INITOK");
                this.mContext.sendBroadcast(new Intent(ACTION_MCUSERVICE_SYSTEMUI_INITOK));
            }
        } else {
            Log.i("McuApplogicStub", "McuApplogicStub tiggerHeartbeat() not send");
        }
    }

    @Override
    protected boolean onSendMsg2Clients(Message msg) {
        StubThread.UserInfo lUser = null;
        // Holding mClientsLock keeps the client list from changing during the walk.
        synchronized (this.mClientsLock) {
            Iterator<StubThread.UserInfo> iter = this.mClients.iterator();
            while (iter.hasNext()) {
                try {
                    lUser = iter.next();
                    // Only clients registered under key 160 receive the message.
                    switch (lUser.mKey1) {
                        case McuProtocol.mMcuSystemKey1:
                            // Each client gets its own copy from Message.obtain, because one
                            // Message instance cannot be delivered to several messengers.
                            lUser.mMessenger.send(Message.obtain(msg));
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Sends only to the most recently added client, which is the last element. An empty list sends
     * nothing.
     */
    protected boolean onSendMsg2ClientsRegister(Message msg) {
        StubThread.UserInfo lUser = null;
        if (this.mClients.size() > 0) {
            try {
                lUser = this.mClients.get(this.mClients.size() - 1);
                lUser.mMessenger.send(Message.obtain(msg));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    Runnable runnable;

    {
        // Posted 4000 ms after an SD eject. The sticky broadcast carries mCurrentSource so
        // receivers that register later still see it, then a plain media-exit broadcast follows.
        this.runnable = new Runnable() {
            public void run() {
                Log.i("UsbBroadCastReceiverEx", "Runnable runnable = new Runnable()");
                Intent intenta = new Intent(McuApplogicStub.ACTION_CARUI_EXIT_MEDIA);
                intenta.putExtra("data", McuApplogicStub.this.mCurrentSource);
                McuApplogicStub.this.mContext.sendStickyBroadcast(intenta);
                McuApplogicStub.this.mContext.sendBroadcast(new Intent(McuApplogicStub.ACTION_ANDROID_MEDIA_EXIT));
            }
        };
    }

    private BroadcastReceiver mediaMountReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  action = " + action);
            // The volume is told apart by an exact match on the data URI string. Any other URI is
            // ignored.
            if (action.equals("android.intent.action.MEDIA_EJECT") || action.equals("android.intent.action.MEDIA_REMOVED")) {
                Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver action is ACTION_MEDIA_EJECT");
                Uri uri2 = intent.getData();
                Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT  uri = " + uri2);
                if (uri2 == null) {
                    Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT Uri == null");
                } else if ("file:///storage/udisk".equals(uri2.toString())) {
                    Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT Usb");
                    McuApplogicStub.this.bUpgrade = false;
                    if (McuApplogicStub.this.bBtTalkingEnterUsb) {
                        // The pending value is copied only when it is true, so a false pending
                        // flag never clears an existing true one.
                        if (McuApplogicStub.this.mBtTalkingPoweroff1) {
                            McuApplogicStub.this.mBtTalkingPoweroff = McuApplogicStub.this.mBtTalkingPoweroff1;
                        }
                        McuApplogicStub.this.bBtTalkingEnterUsb = false;
                    }
                    // When the lamp flag is set, the TFT is switched back on. The same two-byte
                    // frame, with a second byte of 0, is sent to the MCU and also echoed to
                    // clients as if it had been received.
                    if (McuApplogicStub.this.mTftLamp) {
                        Log.i("McuApplogicStub", "mediaMountReceiver C_KEY_POWER mTftLamp");
                        McuApplogicStub.this.mTftLamp = false;
                        McuApplogicStub.this.mTFTOff = 0;
                        McuApplogicStub.this.exitTFTActivity(McuApplogicStub.this.mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = {-113, (byte) McuApplogicStub.this.mTFTOff};
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, McuApplogicStub.this.mProtocolParserL1);
                        McuApplogicStub.this.mSelfHandler.sendMessage(Tftmsg1);
                        McuApplogicStub.this.mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, McuApplogicStub.this.mTFTOffBuffer, 0, Tftdata.length);
                        McuApplogicStub.this.onSendMsg2Clients(McuApplogicStub.this.getRxMessage(McuApplogicStub.this.mTFTOffBuffer));
                    }
                    // Drops any delayed MSG_eFITLTER_POWEROFF_INSERTUSB message still queued for the USB volume.
                    McuApplogicStub.this.mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_POWEROFF_INSERTUSB);
                    if (McuApplogicStub.this.mCurrentSource != 2) {
                        Log.i("UsbBroadCastReceiverEx", "mCurrentSource != USER_SOURCE_USB");
                    }
                } else if ("file:///storage/sdcard".equals(uri2.toString())) {
                    Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT Sbcard");
                    McuApplogicStub.this.bUpgrade = false;
                    if (McuApplogicStub.this.bBtTalkingEnterSd) {
                        if (McuApplogicStub.this.mBtTalkingPoweroff1) {
                            McuApplogicStub.this.mBtTalkingPoweroff = McuApplogicStub.this.mBtTalkingPoweroff1;
                        }
                        McuApplogicStub.this.bBtTalkingEnterSd = false;
                    }
                    McuApplogicStub.this.mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_POWEROFF_INSERTSD);
                    // The delayed exit is scheduled only when the current source is 3 and the last
                    // source is not 6. When the last source is 2, it is also scheduled only if
                    // mSourceApp[2] is not 6.
                    if (McuApplogicStub.this.mCurrentSource == 3) {
                        if (McuApplogicStub.this.mLastCurrentSource == 2) {
                            if (McuApplogicStub.this.mSourceApp[2] == 6) {
                                Log.i("UsbBroadCastReceiverEx", "sd  mSourceApp[2] == USER_SOURCE_BTMUSIC");
                            } else {
                                Log.i("UsbBroadCastReceiverEx", "sd  mSourceApp[2] != USER_SOURCE_BTMUSIC");
                                // Marks that a delayed eject exit is pending.
                                McuApplogicStub.this.mEject = 1;
                                McuApplogicStub.this.mEjectHandler.postDelayed(McuApplogicStub.this.runnable, 4000);
                            }
                        } else if (McuApplogicStub.this.mLastCurrentSource == 6) {
                            Log.i("UsbBroadCastReceiverEx", "sd  mLastCurrentSource == USER_SOURCE_BTMUSIC");
                        } else {
                            Log.i("UsbBroadCastReceiverEx", " sd  mLastCurrentSource != USER_SOURCE_BTMUSIC");
                            McuApplogicStub.this.mEject = 1;
                            McuApplogicStub.this.mEjectHandler.postDelayed(McuApplogicStub.this.runnable, 4000);
                        }
                    } else {
                        Log.i("UsbBroadCastReceiverEx", "mCurrentSource != USER_SOURCE_SD");
                    }
                }
            } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                Uri uri = intent.getData();
                Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  uri = " + uri);
                // A mount without a URI stops here before the state checks.
                if (uri == null) {
                    Log.i("UsbBroadCastReceiverEx", "Uri == null");
                    return;
                }
                Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mIsMountMedia = " + McuApplogicStub.mIsMountMedia);
                Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mBtTalkingBroadcast = " + McuApplogicStub.mBtTalkingBroadcast);
                Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mParkingonoffEx = " + McuApplogicStub.mParkingonoffEx);
                Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mAccOnOffEx = " + McuApplogicStub.mAccOnOffEx);
                Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mIsInitPoweroffEx = " + McuApplogicStub.mIsInitPoweroffEx);
                if (McuApplogicStub.mIsMountMedia && McuApplogicStub.mBtTalkingBroadcast == 0 && McuApplogicStub.mParkingonoffEx == 0 && McuApplogicStub.mAccOnOffEx == 0) {
                    int mIsInitPoweroffEx = McuApplogicStub.mIsInitPoweroffEx;
                }
            }
        }
    };

	// Handles system, media and source-switching broadcasts and reports the source state to the MCU.
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("McuApplogicStub", "mBroadcastReceiver action = " + action);
			if (action.equals(ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK)
					|| action
							.equals(ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD)) {
				return;
			}
			if (action.equals(ACTION_SOURCE_USB_MUSIC)) {
				if(mUsborSdSourceCount == 0) {
					Log.i("McuApplogicStub","ACTION_SOURCE_USB_MUSIC");
					mUsborSdSourceCount = 1;
					byte[] sourceStateTxdata = new byte[6];
					sourceStateTxdata[0] = (byte) 0x86;
					sourceStateTxdata[1] = 2;
					sourceStateTxdata[2] = (byte) mCurrentSource;
					sourceStateTxdata[3] = (byte) 0x21;
					sourceStateTxdata[4] = (byte) mMainMenuDlg;
					sourceStateTxdata[5] = (byte) misThreeApp;

					mSourceStateBuffer = new byte[sourceStateTxdata.length];
					System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
							0, sourceStateTxdata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));

					Message SourceStateMsg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
							mSourceStateBuffer, mProtocolParserL1);
					mSelfHandler.sendMessage(SourceStateMsg);
				}
			} else if (action.equals(ACTION_SOURCE_SD_MUSIC)) {
				if(mUsborSdSourceCount == 0) {
					Log.i("McuApplogicStub","ACTION_SOURCE_SD_MUSIC");
					mUsborSdSourceCount = 1;
					byte[] sourceStateTxdata = new byte[6];
					sourceStateTxdata[0] = (byte) 0x86;
					sourceStateTxdata[1] = 3;
					sourceStateTxdata[2] = (byte) mCurrentSource;
					sourceStateTxdata[3] = (byte) 0x21;
					sourceStateTxdata[4] = (byte) mMainMenuDlg;
					sourceStateTxdata[5] = (byte) misThreeApp;

					mSourceStateBuffer = new byte[sourceStateTxdata.length];
					System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
							0, sourceStateTxdata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));

					Message SourceStateMsg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
							mSourceStateBuffer, mProtocolParserL1);
					mSelfHandler.sendMessage(SourceStateMsg);
				}
			} else if (action.equals(ACTION_ANDROID_BOOT_COMPLETED)) {
				Log.i("McuApplogicStub",
						"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED ");
				if (bGpsState) {
					Log.i("McuApplogicStub",
							"mBroadcastReceiver bGpsState = " + bGpsState);
					bGpsState = false;
					new Thread(mLocationManagerRunnable).start();
				} else if (bSourceBootCompleted) {
					bSourceBootCompleted = false;
					Log.i("McuApplogicStub",
							"mBroadcastReceiver bSourceBootCompleted = "
									+ bSourceBootCompleted);
					Log.i("McuApplogicStub",
							"mBroadcastReceiver mCurrentSource = "
									+ mCurrentSource);
					if (mCurrentSource == 1) {
						LaunchMediaSource(mContext,1, "radio");
					} else if (mCurrentSource == 2) {
						if (usbMounted() || usbInserted() || extusbInserted()) {
							mUsborSdSourceCount = 1;
							if ((mCurrentState & 0x20) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED usb audio 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "usb_audio");
							} else if ((mCurrentState & 0x40) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED usb media 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "usb_media");
							} else {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED usb audio 22");
								LaunchMediaSource(mContext,
										mCurrentSource, "usb_audio");
							}
						} else {
							LaunchMediaSource(mContext,1, "radio");
						}
					} else if (mCurrentSource == 3) {
						if (sdcardMounted() || sdcardInserted()) {
							mUsborSdSourceCount = 1;
							if ((mCurrentState & 0x20) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED sd audio 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "sd_audio");
							} else if ((mCurrentState & 0x40) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED sd media 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "sd_media");
							} else {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED sd audio 22");
								LaunchMediaSource(mContext,
										mCurrentSource, "sd_audio");
							}

						} else {
							LaunchMediaSource(mContext,1, "radio");
						}
					} else if (mCurrentSource == 6) {
						LaunchMediaSource(mContext,
								mCurrentSource, "btmusic_init");
						BroadcastApplication(mContext, ACTION_START_MEDIAPLAY,
								"btmusic");
					} else if (mCurrentSource == 7) {
						LaunchMediaSource(mContext, 1, "radio");
					}
				} else if (mIsInitPoweroffRecord && mIsInitPoweroffEx == 0) {
					Log.i("McuApplogicStub", " mBroadcastReceiver poweron");
					mBtTalkingPoweroff = false;
					mBtTalkingPoweroff1 = false;
					if (mIsInitPoweroff) {
						Log.i("McuApplogicStub",
								" mBroadcastReceiver poweron 000 mIsInitPoweroff = "
										+ mIsInitPoweroff);
						mIsInitPoweroff = false;
						mIsInitPoweroffEx = 0;
						exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
						if (mLastCurrentSource == 2
								&& (!usbIsMounted())
								&& (!extusbIsMounted())) {
							mLastCurrentSource = 1;
						}
						if (mLastCurrentSource == 3
								&& (!sdIsMounted())) {
							mLastCurrentSource = 1;
						}
						if (mLastCurrentSource == 7) {
							mLastCurrentSource = 1;
						}

						ComponentName lastcurrentactivity = new ComponentName(
								PackName_ClassName[mLastCurrentSource][0],
								PackName_ClassName[mLastCurrentSource][1]);
						Intent lastcurrentIntent = new Intent(
								"android.intent.action.MAIN");
						lastcurrentIntent.setComponent(lastcurrentactivity);
						lastcurrentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						if(mLastCurrentSource ==2 || mLastCurrentSource == 3 || mLastCurrentSource == 6 || mLastCurrentSource == 1){
							Bundle bundle = new Bundle();
							if(mLastCurrentSource ==2){
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() cc");
								bundle.putString("name", "usb_audio");
							} else if (mLastCurrentSource == 3) {
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() dd");
								bundle.putString("name", "sd_audio");
							} else if (mLastCurrentSource == 6) {
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() ddee");
								bundle.putString("name", "btmusic_init");
								BroadcastApplication(mContext, ACTION_START_MEDIAPLAY,
										"btmusic");
							} else if (mLastCurrentSource == 1) {
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() ddff");
								bundle.putString("name", "radio");
							}
							lastcurrentIntent.putExtras(bundle);
						}
						mContext.startActivity(lastcurrentIntent);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if(mLastCurrentSource == 0) {
									ChangeAudioType(mCurrentSource);
									if (mCurrentSource == 0) {									
										mAudioType = 0;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else if (mCurrentSource == 1) {
										mAudioType = 1;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else {
										mAudioType = 2;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									}
								} else {
									ChangeAudioType(mLastCurrentSource);
									if (mLastCurrentSource == 0) {									
										mAudioType = 0;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else if (mLastCurrentSource == 1) {
										mAudioType = 1;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else {
										mAudioType = 2;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									}
								}
							}
						}, 1000 );
					} else {
						Log.i("McuApplogicStub",	"mBroadcastReceiver  handleAppLogicStubMsg poweron 111" );
						exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
						if(mBtTalkingBroadcast == 1 && mAccOnOffEx == 0) {
							Log.i("McuApplogicStub",	"mBroadcastReceiver  poweron mBtTalkingBroadcast" );
							int currentSource = mCurrentSource;
							int lastcurrentSource = mLastCurrentSource;
							mCurrentSource = lastcurrentSource;
							mLastCurrentSource = currentSource;
							mCurrentState &= ~1;
							mCurrentState |= 0x80;
							mMainMenuDlg = 0;misThreeApp = 0;
							mSourceApp[0] = mCurrentSource;
							mSourceApp[1] = mLastCurrentSource;
							byte[] sourceStateTxdata = new byte[6];
							sourceStateTxdata[0] = (byte) 0x86;
							sourceStateTxdata[1] = (byte)mCurrentSource;
							sourceStateTxdata[2] = (byte)mLastCurrentSource;
							sourceStateTxdata[3] = (byte)mCurrentState;
							sourceStateTxdata[4] = (byte)mMainMenuDlg;
							sourceStateTxdata[5] = (byte)misThreeApp;
							mSourceStateBuffer = new byte[sourceStateTxdata.length];
							System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0,
									sourceStateTxdata.length);
							onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							
							Message SourceStateMsg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
									mSourceStateBuffer, mProtocolParserL1);
							mSelfHandler.sendMessage(SourceStateMsg);
						}
						new Handler().postDelayed(new Runnable() {
							public void run() {		
								if(isTopActivity(mContext, PackName_ClassName[12][0],PackName_ClassName[12][1]) || isTopActivity(mContext, PackName_ClassName[18][0],PackName_ClassName[18][1])) {
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi" );
									mCurrentState &= ~1;
									mCurrentState |= 4;
									misThreeApp = 0;
									mMainMenuDlg = 0;
									if (mCurrentSource == 0) {
										mCurrentSource = mLastCurrentSource;
										mLastCurrentSource = 0;
									}
									mRecordCurrentSource = mCurrentSource;
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mCurrentSource = " + mCurrentSource);
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mLastCurrentSource = " + mLastCurrentSource);
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mCurrentState = " + mCurrentState);				
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mMainMenuDlg = " + mMainMenuDlg);
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi misThreeApp = " + misThreeApp);
									byte[] sourceStateTxdata = new byte[6];
									sourceStateTxdata[0] = (byte) 0x86;
									sourceStateTxdata[1] = (byte)mCurrentSource;
									sourceStateTxdata[2] = (byte)mLastCurrentSource;
									sourceStateTxdata[3] = (byte)mCurrentState;
									sourceStateTxdata[4] = (byte)mMainMenuDlg;
									sourceStateTxdata[5] = (byte)misThreeApp;
									mSourceStateBuffer = new byte[sourceStateTxdata.length];
									System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0,
											sourceStateTxdata.length);
									onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
									
									Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
											sourceStateTxdata, mProtocolParserL1);
									mSelfHandler.sendMessage(msg);	
								}
							}
						}, 1200 );
					}
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED doBindService delay 3s");
	        			doBindService();
					}
				}, 3000);
				mIsInitPoweroffRecord = false;
				mbNoKeyPoweroffTime = System.currentTimeMillis();
			} else if(action.equals(ACTION_ANDROID_SET_STUB)) {
				bUpgrade = true;
				ChangeAudioType(0);
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_HOME)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
	    					return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_HOME");
				if(mIsInitPoweroffEx == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_MAIN_MENU return");
					return;
				}
				if(mTftLamp) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_MAIN_MENU mTftLamp");
					mTftLamp = false;
					mTFTOff = 0;
					exitTFTActivity(mContext,
							"com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch",
							"exit");
					byte[] Tftdata = new byte[2];
					Tftdata[0] = (byte) 0x8F;
					Tftdata[1] = (byte) mTFTOff;							
					Message Tftmsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
					mSelfHandler.sendMessage(Tftmsg1);
					mTFTOffBuffer = new byte[Tftdata.length];
					System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0,
							Tftdata.length);
					onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
				}
				Log.i("McuApplogicStub", "mBroadcastReceiver MSG_eFITLTER_HOME float menu backHome");
				mIssueKey.issueKey(KeyEvent.KEYCODE_HOME);
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_LINK)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
							return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_LINK");
				if(mIsInitPoweroffEx == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_LINK return");
					return;
				}				
				if(mTftLamp) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_SYNC mTftLamp");
					mTftLamp = false;
					mTFTOff = 0;
					exitTFTActivity(mContext,
							"com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch",
							"exit");
					byte[] Tftdata = new byte[2];
					Tftdata[0] = (byte) 0x8F;
					Tftdata[1] = (byte) mTFTOff;						
					Message Tftmsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
					mSelfHandler.sendMessage(Tftmsg1);
					mTFTOffBuffer = new byte[Tftdata.length];
					System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0,
							Tftdata.length);
					onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
				}
				mIssueKey.issueKey(KeyEvent.KEYCODE_BACK);
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_NAVI)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
							return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_NAVI");
				if(mIsInitPoweroffEx == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_GPS return");
					return;
				}				
				if(mMainMenuDlg == 0 && (mCurrentState & 4) != 0 ) {				
					if(!isTopActivity(mContext, PackName_ClassName[12][0],PackName_ClassName[12][1])  && !isTopActivity(mContext, PackName_ClassName[18][0],PackName_ClassName[18][1])) {
						Log.i("McuApplogicStub", "mBroadcastReceiver enter C_KEY_GPS 11");
						mCurrentState &= ~1;
						mCurrentState |= 4;
						mMainMenuDlg = 0;
						misThreeApp = 0;
						startActivityExt(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]);
						byte[] entergpsdata = new byte[6];
						entergpsdata[0] = (byte) 0x86;
						entergpsdata[1] = (byte) mCurrentSource;
						entergpsdata[2] = (byte) mLastCurrentSource;
						entergpsdata[3] = (byte) mCurrentState;
						entergpsdata[4] = (byte) mMainMenuDlg;
						entergpsdata[5] = (byte) misThreeApp;

						Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
								entergpsdata, mProtocolParserL1);
						mSelfHandler.sendMessage(msg);
						
						mSourceStateBuffer = new byte[entergpsdata.length];
						System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
								entergpsdata.length);
						onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
					} else {
						Log.i("McuApplogicStub", "mBroadcastReceiver exit C_KEY_GPS");
						mIssueKey.issueKey(KeyEvent.KEYCODE_HOME);
					}
				} else {
					Log.i("McuApplogicStub", "mBroadcastReceiver enter C_KEY_GPS 22");
					mCurrentState &= ~1;
					mCurrentState |= 4;
					mMainMenuDlg = 0;
					misThreeApp = 0;
					startActivityExt(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]);
					byte[] entergpsdata = new byte[6];
					entergpsdata[0] = (byte) 0x86;
					entergpsdata[1] = (byte) mCurrentSource;
					entergpsdata[2] = (byte) mLastCurrentSource;
					entergpsdata[3] = (byte) mCurrentState;
					entergpsdata[4] = (byte) mMainMenuDlg;
					entergpsdata[5] = (byte) misThreeApp;

					Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
							entergpsdata, mProtocolParserL1);
					mSelfHandler.sendMessage(msg);
					
					mSourceStateBuffer = new byte[entergpsdata.length];
					System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
							entergpsdata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
				}
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_SETTINGS)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
							return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS");
				if((mCurrentState & 2) != 0) {
					if (!isTopActivity(mContext, PackName_ClassName[13][0],PackName_ClassName[13][1])) {
						Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS 1111");
						startActivityExt(mContext, PackName_ClassName[13][0], PackName_ClassName[13][1]);
					}	
				} else {
					Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS 2222");
					startActivityExt(mContext, PackName_ClassName[13][0], PackName_ClassName[13][1]);
				}
			} else if(action.equals(ACTION_CARUI_RESET_OS)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_RESET_OS");
				SharedPreferences sp = mContext.getSharedPreferences("ResetOs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ResetOsdata",0);
                editor.commit();
				byte[] sourceStateTxdata = new byte[6];
				sourceStateTxdata[0] = (byte) 0x86;
				sourceStateTxdata[1] = 1;
				sourceStateTxdata[2] = 0;
				sourceStateTxdata[3] = 1;
				sourceStateTxdata[4] = 1;
				sourceStateTxdata[5] = 0;

				mSourceStateBuffer = new byte[sourceStateTxdata.length];
				System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
						0, sourceStateTxdata.length);

				Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
						sourceStateTxdata, mProtocolParserL1);
				mSelfHandler.sendMessage(msg);
			} else if(action.equals(ACTION_CARUI_REBOOT_ARM)) {
				ChangeAudioType(0);
				mAudioType = 0;
				mAudioTypeBuffer[mAudioType] = mAudioType;
				
				byte[] datas = new byte[2];
				datas[0] = (byte) 0x95;
				datas[1] = 0x01;//reboot
				
				Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, datas, mProtocolParserL1);
				mSelfHandler.sendMessage(msg);
			} else if(action.equals(ACTION_CARUI_SET_NETTIME)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_SET_NETTIME");
				autoTimeEnabled = getAutoState(mContext,"auto_time");
				isAvailable = isNetworkAvailable(mContext);
				if(autoTimeEnabled) {
					Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_SET_NETTIME SendDateTime()");
					mInsertMediaSystemTime = 0;
					mExitPhoneLinkTime = 0;
					mHangupBtPhoneTimeMills = 0;
					SendDateTime();
				}
			} else if(action.equals(ACTION_MEDIA_CONNECTED)) {
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mIsMountMedia = " + McuApplogicStub.mIsMountMedia);
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mBtTalkingBroadcast = " + McuApplogicStub.mBtTalkingBroadcast);
				
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mParkingonoffEx = " + McuApplogicStub.mParkingonoffEx);
    			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mAccOnOffEx = " + McuApplogicStub.mAccOnOffEx);
	    		Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mIsInitPoweroffEx = " + McuApplogicStub.mIsInitPoweroffEx);
	    		if(mbNoKeyPoweroff) {
    				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver mbNoKeyPoweroff is true");
    				return;
    			} 
    			if(!(usbInserted() || extusbInserted())) {//sdcard
    				if(sdcardInserted()) {
    					Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver sdcard");
    					if(mIsMountMedia && mBtTalkingBroadcast == 0 && mParkingonoffEx == 0 && mAccOnOffEx == 0 && mIsInitPoweroffEx == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED sdcard enter MediaPlayApp");
		        			byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		    				new Handler().postDelayed(new Runnable(){
				        		public void run() {
				        			if(mMainMenuDlg == 0 && (mCurrentState & 4) != 0 ) {
				        				Log.i("UsbBroadCastReceiverEx", "McuApplogicStub.USER_STATE_GPS sdcard ");
				        				BroadcastApplication(mContext, ACTION_START_MEDIA, "sd_audio");
							}
				        			else if(sdcardMounted() || sdcardInserted()) {
					        			ComponentName mediaAtivityComponentName = new ComponentName("com.meldarel.media","com.meldarel.media.MediaActivity");
					    				Intent MediaIntent = new Intent();
					    				MediaIntent.setComponent(mediaAtivityComponentName);
					    				MediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    				MediaIntent.setData(Uri.parse("file:///storage/sdcard"));
					    				try {
					    					mContext.startActivity(MediaIntent);
					    				} catch (Exception e) {}
				    				}
	            				}
				        	}, 350);
		    				Intent tftintent = new Intent("com.meldarel.backlightswitch");
							tftintent.putExtra("BackLightSwitch","on");
							context.sendBroadcast(tftintent);
		        		} else if(mIsMountMedia && mAccOnOffEx == 0 && mIsInitPoweroffEx == 1 && mBtTalkingBroadcast == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is ACCON but Poweroff");
							byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		    				Message msg_Poweroff_Insertsd = Message.obtain(null, MSG_eFITLTER_POWEROFF_INSERTSD);
		    				mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_POWEROFF_INSERTSD);
							mFilterStartActivityKeyHandler.sendMessageDelayed(msg_Poweroff_Insertsd, 2100);
		        		} else if(mIsMountMedia && mParkingonoffEx == 1 && mBtTalkingBroadcast == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is ParkingOff");
		        			byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		        			if(sdcardMounted() || sdcardInserted()) {
			        			ComponentName mediaAtivityComponentName = new ComponentName("com.meldarel.media","com.meldarel.media.MediaActivity");
								Intent MediaIntent = new Intent();
								MediaIntent.setComponent(mediaAtivityComponentName);
								MediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MediaIntent.setData(Uri.parse("file:///storage/sdcard"));
								try {
									mContext.startActivity(MediaIntent);
								} catch (Exception e) {}
							}
		        		} else if(mIsMountMedia && mAccOnOffEx == 1 && mBtTalkingBroadcast == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is AccOff");
		        			if(mIsInitPoweroffEx == 1) {
		        				mAccoffPoweroff = true;
							}
		        			byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		        			if(sdcardMounted() || sdcardInserted()) {
			        			ComponentName mediaAtivityComponentName = new ComponentName("com.meldarel.media","com.meldarel.media.MediaActivity");
			    				Intent MediaIntent = new Intent();
			    				MediaIntent.setComponent(mediaAtivityComponentName);
			    				MediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				MediaIntent.setData(Uri.parse("file:///storage/sdcard"));
			    				try {
			    					mContext.startActivity(MediaIntent);
			    				} catch (Exception e) {}
			    			}
		        		} else if(mIsMountMedia && mBtTalkingBroadcast == 1) {
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is BtTalking");
		        			if(bBtTalkingEnterUsb) {
		        				bBtTalkingEnterUsb = false;
		        			}
		        			bBtTalkingEnterSd = true;
		        			mBtTalkingPoweroff1 = mBtTalkingPoweroff;
							mBtTalkingPoweroff = false;
		        			byte[] InsertBtTalkingSddata = new byte[2];
		        			InsertBtTalkingSddata[0] = (byte) 0x9D;
		        			InsertBtTalkingSddata[1] = (byte) 0x01;
		        			onSendMsg2Clients(getRxMessage(InsertBtTalkingSddata));
		        			if(mCurrentSource == 6) {
		        				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver sdcard sendBroadcast");
		        				Intent mintentLastSource = new Intent(ACTION_CARUI_LASTSOURCE);
			        	    	mintentLastSource.putExtra("lastsource", 6);
			        	    	mContext.sendBroadcast(mintentLastSource);
		        			}          			
		        		}
    				}
    			} else {
    				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver usb");
        			if(mIsMountMedia && mBtTalkingBroadcast == 0 && mParkingonoffEx == 0 && mAccOnOffEx == 0 && mIsInitPoweroffEx == 0) {
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB enter MediaPlayApp");
	        			byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	        			new Handler().postDelayed(new Runnable(){
			        		public void run() {
			        			if(mMainMenuDlg == 0 && (mCurrentState & 4) != 0 ) {
			        				Log.i("UsbBroadCastReceiverEx", "McuApplogicStub.USER_STATE_GPS usb");
			        				if(!isTopActivity(mContext, PackName_ClassName[12][0],PackName_ClassName[12][1])  && !isTopActivity(mContext, PackName_ClassName[18][0],PackName_ClassName[18][1])) {
			        					LaunchMediaSource(mContext,2, "usb_audio");
			        				}
			        				else {
			        					BroadcastApplication(mContext, ACTION_START_MEDIA, "usb_audio");
			        				}
							} else {
								LaunchMediaSource(mContext,2, "usb_audio");
							}
			        		}
			        	}, 350);
					Intent tftintent = new Intent("com.meldarel.backlightswitch");
					tftintent.putExtra("BackLightSwitch","on");
					context.sendBroadcast(tftintent);
	        		} else if(mIsMountMedia && mAccOnOffEx == 0 && mIsInitPoweroffEx == 1 && mBtTalkingBroadcast == 0) {
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is ACCON but Poweroff");
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
						byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	    				Message msg_Poweroff_Insertusb = Message.obtain(null, MSG_eFITLTER_POWEROFF_INSERTUSB);
	    				mFilterStartActivityKeyHandler.removeMessages(MSG_eFITLTER_POWEROFF_INSERTUSB);
						mFilterStartActivityKeyHandler.sendMessageDelayed(msg_Poweroff_Insertusb, 2100);
	        		} else if(mIsMountMedia && mParkingonoffEx == 1 && mBtTalkingBroadcast == 0) {
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is ParkingOff");
	        			
	        			byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	        			LaunchMediaSource(mContext,2, "usb_audio");
	        		} else if(mIsMountMedia && mAccOnOffEx == 1 && mBtTalkingBroadcast == 0) {
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is AccOff");
	        			if(mIsInitPoweroffEx == 1) {
	        				mAccoffPoweroff = true;
						}
	        			
	        			byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	        			LaunchMediaSource(mContext,2, "usb_audio");
	        		} else if(mIsMountMedia && mBtTalkingBroadcast == 1) {
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is BtTalking");
	        			if(bBtTalkingEnterSd) {
	        				bBtTalkingEnterSd = false;
	        			}
	        			bBtTalkingEnterUsb = true;
	        			mBtTalkingPoweroff1 = mBtTalkingPoweroff;
						mBtTalkingPoweroff = false;
	        			byte[] InsertBttalkingUsbdata = new byte[2];
	        			InsertBttalkingUsbdata[0] = (byte) 0x9C;
	        			InsertBttalkingUsbdata[1] = (byte) 0x01;
	        			onSendMsg2Clients(getRxMessage(InsertBttalkingUsbdata));
	        			if(mCurrentSource == 6) {
	        				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver usb sendBroadcast");
	        				Intent mintentLastSource = new Intent(ACTION_CARUI_LASTSOURCE);
		        	    	mintentLastSource.putExtra("lastsource", 6);
		        	    	mContext.sendBroadcast(mintentLastSource);
	        			}     			
	        		}
    			}
			} else if (action.equals(ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK)) {
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK ");
				return;
			} else if (action.equals(ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD)) {
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD ");
				return;
			} else if(action.equals(ACTION_ANDROID_SETZONETIME)) {
				String str = intent.getExtras().getString("TimeFormat");
				SetTimeFormat(Integer.parseInt(str));
				Log.i("McuApplogicStub", "mBroadcastReceiver str = " + str);
				byte[] datas = new byte[2];
    			datas[0] = (byte) 0x8E;
    			if (str.equals("24")) {
    				datas[1] = 0x00;				
	    		} else if (str.equals("12")) {
				    datas[1] = 0x01;
				}
    			Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, datas, mProtocolParserL1);
    			mSelfHandler.sendMessage(msg);
			} else if(action.equals(ACTION_ANDROID_SETSYSTEMTIME)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_SETSYSTEMTIME");		
				mInsertMediaSystemTime = 0;
	    		mExitPhoneLinkTime = 0;
	    		mHangupBtPhoneTimeMills = 0;
	    		SendDateTime();
      		} else if(action.equals(ACTION_ANDROID_NAVI_ENTER)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_NAVI_ENTER");
				mCurrentState &= ~1;
				mCurrentState |= 4;
				misThreeApp = 0;
				mMainMenuDlg = 0;
				if (mCurrentSource == 0) {
					mCurrentSource = mLastCurrentSource;
					mLastCurrentSource = 0;
				}
				mRecordCurrentSource = mCurrentSource;
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mCurrentSource = " + mCurrentSource);
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mLastCurrentSource = " + mLastCurrentSource);
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mCurrentState = " + mCurrentState);				
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mMainMenuDlg = " + mMainMenuDlg);
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER misThreeApp = " + misThreeApp);
				byte[] sourceStateTxdata = new byte[6];
				sourceStateTxdata[0] = (byte) 0x86;
				sourceStateTxdata[1] = (byte)mCurrentSource;
				sourceStateTxdata[2] = (byte)mLastCurrentSource;
				sourceStateTxdata[3] = (byte)mCurrentState;
				sourceStateTxdata[4] = (byte)mMainMenuDlg;
				sourceStateTxdata[5] = (byte)misThreeApp;
				mSourceStateBuffer = new byte[sourceStateTxdata.length];
				System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0,
						sourceStateTxdata.length);
				onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
				
				Message msg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
						sourceStateTxdata, mProtocolParserL1);
				mSelfHandler.sendMessage(msg);
				if(mChangeAudioType == 0) {
					Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER "	+ " mChangeAudioType = " + mChangeAudioType);
					mChangeAudioType = 1;
					if(mAccOnOff == 1) {
						ChangeAudioType(0);	
						mAudioType = 0;
						mAudioTypeBuffer[mAudioType] = mAudioType;
					}
					else if(mChangeAudioTypeCount == 0) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ChangeAudioType(mCurrentSource);
								if (mCurrentSource == 0) {									
									mAudioType = 0;
									mAudioTypeBuffer[mAudioType] = mAudioType;
								} else if (mCurrentSource == 1) {
									mAudioType = 1;
									mAudioTypeBuffer[mAudioType] = mAudioType;
								} else {
									mAudioType = 2;
									mAudioTypeBuffer[mAudioType] = mAudioType;
									mAudioTypeCount++;
								}
								if(!bInitAudioType && mAudioType != 0) {
									bInitAudioType = true;
									Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER "	+ " bInitAudioType = " + bInitAudioType);
								}
							}
						}, 1000 );
					}
				}
			} else if(action.equals(ACTION_ANDROID_PHONELINK_ENTER)) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_PHONELINK_ENTER");		
						if (7 != mCurrentSource) {
							mLastCurrentSource = mCurrentSource;
							mCurrentSource = 7;
							for(int i = 0; i < mSourceApp.length; i++) {
								if (mCurrentSource == mSourceApp[i]) {
									for (int j = i; j < mSourceApp.length - 1; j++) {
										mSourceApp[j] = mSourceApp[j + 1];
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									break;
								}
							}
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[0] = " + mSourceApp[0]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[1] = " + mSourceApp[1]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[2] = " + mSourceApp[2]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[3] = " + mSourceApp[3]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[4] = " + mSourceApp[4]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[5] = " + mSourceApp[5]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[6] = " + mSourceApp[6]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[7] = " + mSourceApp[7]);
							for (int i = (mSourceApp.length - 1);i > 1; i--) {
							    mSourceApp[i] = mSourceApp[i - 1];
							    Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER i ="+(i - 1)+" mSourceApp ="+ mSourceApp[i - 1]);
							}
							mSourceApp[1] = mLastCurrentSource;
							mSourceApp[0] = mCurrentSource;
						} else {
							mCurrentSource = 7;
						}
						mRecordCurrentSource = mCurrentSource;
						mCurrentState = 1;
						mMainMenuDlg = 0;
						misThreeApp = 0;
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mCurrentSource = " + mCurrentSource);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mLastCurrentSource = " + mLastCurrentSource);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mCurrentState = " + mCurrentState);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mMainMenuDlg = " + mMainMenuDlg);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " misThreeApp = " + misThreeApp);
						byte[] sourceStatePhonelinkdata = new byte[6];
						sourceStatePhonelinkdata[0] = (byte) 0x86;
						sourceStatePhonelinkdata[1] = (byte) mCurrentSource;
						sourceStatePhonelinkdata[2] = (byte) mLastCurrentSource;
						sourceStatePhonelinkdata[3] = (byte) mCurrentState;
						sourceStatePhonelinkdata[4] = (byte) mMainMenuDlg;
						sourceStatePhonelinkdata[5] = (byte) misThreeApp;
						mSourceStateBuffer = new byte[sourceStatePhonelinkdata.length];
						System.arraycopy(sourceStatePhonelinkdata, 0, mSourceStateBuffer, 0,
								sourceStatePhonelinkdata.length);
						onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
						
						Message phonelinkmsg = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
								sourceStatePhonelinkdata, mProtocolParserL1);
						mSelfHandler.sendMessage(phonelinkmsg);
						if(mChangeAudioType == 0) {
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mChangeAudioType = " + mChangeAudioType);
							mChangeAudioType = 1;
							if(mAccOnOff == 1) {	
								ChangeAudioType(0);
								mAudioType = 0;
								mAudioTypeBuffer[mAudioType] = mAudioType;
							}
							else if(mChangeAudioTypeCount == 0) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										ChangeAudioType(mCurrentSource);
										if (mCurrentSource == 0) {									
											mAudioType = 0;
											mAudioTypeBuffer[mAudioType] = mAudioType;
										} else if (mCurrentSource == 1) {
											mAudioType = 1;
											mAudioTypeBuffer[mAudioType] = mAudioType;
										} else {
											mAudioType = 2;
											mAudioTypeBuffer[mAudioType] = mAudioType;
											mAudioTypeCount++;
										}
										if(!bInitAudioType && mAudioType != 0) {
											bInitAudioType = true;
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " bInitAudioType = " + bInitAudioType);
										}
									}
								}, 1000 );
							}
						}
					}
				},300);
			} else if(action.equals(ACTION_ANDROID_PHONELINK_EXIT)) {
				mExitPhoneLinkTime = System.currentTimeMillis();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i("McuApplogicStub", "McuApplogicStub ACTION_ANDROID_PHONELINK_EXIT");
						if (mSourceApp[0] == 0) {
							if(mSourceApp[1] == 7) {
								if(mSourceApp[2]!= 0) {
									if((mSourceApp[2] == 3 && !sdIsMounted()) || (mSourceApp[2] == 2 && (!usbIsMounted()) && (!extusbIsMounted()))) {
										if(mSourceApp[3] == 0) {
											for (int j = 1; j < mSourceApp.length - 2; j++) {
												mSourceApp[j] = mSourceApp[j + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mSourceApp[1] = 1;
											mCurrentSource = 0;
											mLastCurrentSource = mSourceApp[1];
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT YYYYYY");
										} else {
											if((mSourceApp[3] == 3 && !sdIsMounted()) || (mSourceApp[3] == 2 && (!usbIsMounted()) && (!extusbIsMounted()))) {
												if(mSourceApp[4] == 0) {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mSourceApp[1] = 1;
													mCurrentSource = 0;
													mLastCurrentSource = mSourceApp[1];
													BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT XXXXXX");
												} else {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mCurrentSource = 0;
													mLastCurrentSource = mSourceApp[1];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT WWWWWW");
												}
											} else {
												for (int j = 1; j < mSourceApp.length - 2; j++) {
													mSourceApp[j] = mSourceApp[j + 2];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
												}
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = 0;
												mLastCurrentSource = mSourceApp[1];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT UUUUUU");
											}
										}
									} else {
										for (int j = 1; j < mSourceApp.length - 1; j++) {
											mSourceApp[j] = mSourceApp[j + 1];
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = 0;
										mLastCurrentSource = mSourceApp[1];
										Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT VVVVVV");
									}
								} else {
									mSourceApp[1] = 1;
									mCurrentSource = 0;
									mLastCurrentSource = mSourceApp[1];
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT ZZZZZZ");
								}
								mRecordCurrentSource = mCurrentSource;
								if(bBtTalkingEnterSd || bBtTalkingEnterUsb) {
									Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 1");
									return;
								}
								byte[] sourceStateExitBtMusicdata = new byte[6];
								sourceStateExitBtMusicdata[0] = (byte) 0x86;
								sourceStateExitBtMusicdata[1] = (byte) mCurrentSource;
								sourceStateExitBtMusicdata[2] = (byte) mLastCurrentSource;
								sourceStateExitBtMusicdata[3] = (byte) mCurrentState;
								sourceStateExitBtMusicdata[4] = (byte) mMainMenuDlg;
								sourceStateExitBtMusicdata[5] = (byte) misThreeApp;
								
								Message exitbtmusicmsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
										sourceStateExitBtMusicdata, mProtocolParserL1);
								mSelfHandler.sendMessage(exitbtmusicmsg1);
								mSourceStateBuffer = new byte[sourceStateExitBtMusicdata.length];
								System.arraycopy(sourceStateExitBtMusicdata, 0, mSourceStateBuffer, 0,
										sourceStateExitBtMusicdata.length);
								onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							}
						} else if (mSourceApp[0] == 7) {
							// drop the first empty slot after the head so the history stays packed
							for (int i = 0; i < (mSourceApp.length - 1); i++) {
								if ((mSourceApp[i + 1] == 0)) {
									for (int j = i + 1; j < mSourceApp.length - 1; j++) {
										mSourceApp[j] = mSourceApp[1 + j];
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									break;
								}
							}
					
							for (int i = 0; i < mSourceApp.length; i++) {
								Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT "+" i = " + i + " mSourceApp = " + mSourceApp[i]);
								if ((mSourceApp[i] == 0)) {
									mPlayingExitUsbCount = i;
									break;
								}
							}
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  mPlayingExitUsbCount ="+ mPlayingExitUsbCount);
							if (mPlayingExitUsbCount == 1) {
								mCurrentSource = 1;
								mLastCurrentSource = 0;
								mSourceApp[0] = mCurrentSource;
								BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111111");
							} else if (mPlayingExitUsbCount == 2) {
								try {
									if(((mSourceApp[1] == 3) && (!sdIsMounted()))
											|| ((mSourceApp[1] == 2) && (!usbIsMounted()) && (!extusbIsMounted())) || ((mSourceApp[1] == 6) && (!isA2dpConnected()))) {
										mCurrentSource = 1;
										mLastCurrentSource = 0;
										mSourceApp[0] = mCurrentSource;
										mSourceApp[1] = mLastCurrentSource;
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  222222");
									} else {
										for (int i = 0; i < mSourceApp.length - 1; i++) {
											mSourceApp[i] = mSourceApp[i + 1];
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111888");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  333333");
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else if (mPlayingExitUsbCount == 3) {
								if(((mSourceApp[1] == 3) && (!sdIsMounted()))
										|| ((mSourceApp[1] == 2) && (!usbIsMounted()) && (!extusbIsMounted())) ) {
									try {
										if(((mSourceApp[2] == 3) && (!sdIsMounted()))
												|| ((mSourceApp[2] == 2) && (!usbIsMounted()) && (!extusbIsMounted()))) {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  878787");
										} else if((mSourceApp[2] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111999");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  555555");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  444444");
										}
									} catch (RemoteException e) {
									}
								} else {
									try {
										if((mSourceApp[1] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 1; i++) {
												mSourceApp[i] = mSourceApp[i + 1];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
                                                BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111bbb");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  777777");
										} else if(((mSourceApp[2] != 3) || sdIsMounted())
												&& ((mSourceApp[2] != 2) || usbIsMounted() || extusbIsMounted())) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111aaa");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  666666");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							} else if(mPlayingExitUsbCount == 4 || mPlayingExitUsbCount == 5 || mPlayingExitUsbCount == 6 || mPlayingExitUsbCount == 7) {
								if(((mSourceApp[1] == 3) && (!sdIsMounted()))
										|| ((mSourceApp[1] == 2) && (!usbIsMounted()) && (!extusbIsMounted())) ) {
									try {
										if(((mSourceApp[2] != 3) || sdIsMounted())
												&& ((mSourceApp[2] != 2) || usbIsMounted() || extusbIsMounted())) {
											if((mSourceApp[2] == 6) && (!isA2dpConnected())) {
												for (int i = 0; i < mSourceApp.length - 3; i++) {
													mSourceApp[i] = mSourceApp[i + 3];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
												}
												mSourceApp[mSourceApp.length - 3] = 0;
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												if(mCurrentSource == 1){
													BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
													Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
												}
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
											} else {
												for (int i = 0; i < mSourceApp.length - 2; i++) {
													mSourceApp[i] = mSourceApp[i + 2];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
												}
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												if(mCurrentSource == 1){
													BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
													Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ddd");
												}
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 999999");
											}
										} else if((mSourceApp[3] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 3; i++) {
												mSourceApp[i] = mSourceApp[i + 3];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
											}
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
										} else if(mPlayingExitUsbCount != 4) {
											for (int i = 0; i < mSourceApp.length - 4; i++) {
												mSourceApp[i] = mSourceApp[i + 4];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 4] = 0;
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
											}
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											mSourceApp[3] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								} else {
									try {
										if((mSourceApp[1] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 1; i++) {
												mSourceApp[i] = mSourceApp[i + 1];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB");
										} else if(((mSourceApp[2] != 3) || sdIsMounted())
												&& ((mSourceApp[2] != 2) || usbIsMounted() || extusbIsMounted())) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA");
										} else if(((mSourceApp[3] != 3) || sdIsMounted())
												&& ((mSourceApp[3] != 2) || usbIsMounted() || extusbIsMounted())) {
											for (int i = 0; i < mSourceApp.length - 3; i++) {
												mSourceApp[i] = mSourceApp[i + 3];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111eee");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD EEEEEE");
										} else if(mPlayingExitUsbCount != 4) {
											for (int i = 0; i < mSourceApp.length - 4; i++) {
												mSourceApp[i] = mSourceApp[i + 4];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 4] = 0;
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
											}
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											mSourceApp[3] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							} else {
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD CCCCCC");
							}
							mPlayingExitUsbCount = 0;
							Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mCurrentSource = " + mCurrentSource);
							Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mLastCurrentSource = " + mLastCurrentSource);
							mRecordCurrentSource = mCurrentSource;
							if (mAudioType == 2) {
								if(bBtTalkingEnterSd || bBtTalkingEnterUsb) {
									Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
									return;
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2");
								if(isTopActivity(mContext, PackName_ClassName[11][0],PackName_ClassName[11][1])) {
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2  222222");
								} else {
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2  333333");
								}
								byte[] sourceStateExitUsborSddata = new byte[6];
								sourceStateExitUsborSddata[0] = (byte) 0x86;
								sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
								sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
								sourceStateExitUsborSddata[3] = (byte) mCurrentState;
								sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
								sourceStateExitUsborSddata[5] = (byte) misThreeApp;
								Message exitUsborSdmsg2 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
										sourceStateExitUsborSddata, mProtocolParserL1);
								mSelfHandler.sendMessage(exitUsborSdmsg2);
								mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
								System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
										sourceStateExitUsborSddata.length);
								onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							} else {
								if ((mSourceApp[0] == 3) || (mSourceApp[0] == 2) || (mSourceApp[0] == 6)) {
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 1");
									if ((mSourceApp[1] == 3) || (mSourceApp[1] == 2) || (mSourceApp[1] == 6)) {
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 11");
										if(mSourceApp[2] != 0) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT 555 MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  123321");
										}
									} else {
										for (int i = 0; i < mSourceApp.length - 1; i++) {
											mSourceApp[i] = mSourceApp[i + 1];
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT 6666 MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 33322");
									if (bBtTalkingEnterSd || bBtTalkingEnterUsb) {
										Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
										return;
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2");
									byte[] sourceStateExitUsborSddata = new byte[6];
									sourceStateExitUsborSddata[0] = (byte) 0x86;
									sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
									sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
									sourceStateExitUsborSddata[3] = (byte) mCurrentState;
									sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
									sourceStateExitUsborSddata[5] = (byte) misThreeApp;
									Message exitUsborSdmsg2 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
											sourceStateExitUsborSddata, mProtocolParserL1);
									mSelfHandler.sendMessage(exitUsborSdmsg2);
									mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
									System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0, sourceStateExitUsborSddata.length);
									onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
									return;
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +   " mAudioType == 444333");
								if (bBtTalkingEnterSd || bBtTalkingEnterUsb) {
									Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
									return;
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2");
								byte[] sourceStateExitUsborSddata = new byte[6];
								sourceStateExitUsborSddata[0] = (byte) 0x86;
								sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
								sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
								sourceStateExitUsborSddata[3] = (byte) mCurrentState;
								sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
								sourceStateExitUsborSddata[5] = (byte) misThreeApp;
								Message exitUsborSdmsg2 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
										sourceStateExitUsborSddata, mProtocolParserL1);
								mSelfHandler.sendMessage(exitUsborSdmsg2);
								mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
								System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
										sourceStateExitUsborSddata.length);
								onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							}
						}
					}
				},650);
			} else if(action.equals("com.meldarel.backlightswitch")){
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_SETTINGS_BACKLIGHT_SWITCH");
				String str = intent.getExtras().getString("BackLightSwitch");
				Log.i("McuApplogicStub", "str = " + str);
				if(str.equals("off")) {
		            mTFTOff = 1;
		            mTftLamp = true;
		            byte[] Tftdata = new byte[2];
		 			Tftdata[0] = (byte) 0x8F;
		 			Tftdata[1] = (byte) mTFTOff;
					
					Message Tftmsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
					mSelfHandler.sendMessage(Tftmsg1);
					mTFTOffBuffer = new byte[Tftdata.length];
					System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
					onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
					exitTFTActivity(mContext ,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch", "enter");
		        } else if(str.equals("on")) {
		        	if((mParkingonoff == 0) && (mAVMonoff == 0) && (!mbNoKeyPoweroff)) {
		        		exitTFTActivity(mContext ,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch", "exit");
		        		mTFTOff = 0;
						mTftLamp = false;
						byte[] Tftdata = new byte[2];
			 			Tftdata[0] = (byte) 0x8F;
			 			Tftdata[1] = (byte) mTFTOff;
						Message Tftmsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, Tftdata, mProtocolParserL1);
						mSelfHandler.sendMessage(Tftmsg1);
						mTFTOffBuffer = new byte[Tftdata.length];
						System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
						onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
		        	}
		        }
			} else if(action.equals(ACTION_CARUI_STUB)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_STUB");
				byte[] poweroffdata = new byte[2];
	            poweroffdata[0] = (byte)0x40;
	            poweroffdata[1] = (byte)0x00;
	            mPoweronoffBuffer = new byte[poweroffdata.length];
	            System.arraycopy(poweroffdata, 0, mPoweronoffBuffer, 0, poweroffdata.length);
	            mIsInitPoweroff = false;
	            mIsInitPoweroffEx = 0;
	            mIsInitPoweroffRecord = false;
	            onSendMsg2Clients(getRxMessage(poweroffdata));
			} else if(action.equals(ACTION_ANDROID_MEDIA_EXIT)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_MEDIA_EXIT");
				if(mEject == 1) {
    				mEject = 2;//sd/usb MEDIA_EXIT
    				mEjectHandler.removeCallbacks(runnable); 
    			}
				if(mSourceApp[0] == 0) {
					if((mSourceApp[1] == 3) || (mSourceApp[1] == 2)) {
						if(mSourceApp[2] == 0) {
							mSourceApp[1] = 1;
							mCurrentSource = 0;
							mLastCurrentSource = mSourceApp[1];
							BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
							Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD ZZZZZZ");
						} else {
							if((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
								try {
									if((mSourceApp[2] == 6) && (!isA2dpConnected())) {
										if(mSourceApp[3] == 0) {
											for (int j = 1; j < mSourceApp.length - 2; j++) {
												mSourceApp[j] = mSourceApp[j + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mSourceApp[1] = 1;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD SSSSSS");
										} else {
											if((mSourceApp[3] != 3) && (mSourceApp[3] != 2)) {
												for (int j = 1; j < mSourceApp.length - 2; j++) {
													mSourceApp[j] = mSourceApp[j + 2];
													Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
												}
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
													BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111666");
												}
												Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD PPPPPP");
											} else {
												if(mSourceApp[4] == 0) {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mSourceApp[1] = 1;
													mCurrentSource = mSourceApp[0];
													mLastCurrentSource = mSourceApp[1];
													BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD RRRRRR");
												} else {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mCurrentSource = mSourceApp[0];
													mLastCurrentSource = mSourceApp[1];
													if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
														BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111555");
													}
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD QQQQQQ");
												}
											}
										}
									} else {
										for (int j = 1; j < mSourceApp.length - 1; j++) {
											mSourceApp[j] = mSourceApp[j + 1];
											Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111777");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD OOOOOOQ");
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else {
								if(mSourceApp[3] == 0) {
									for (int j = 1; j < mSourceApp.length - 2; j++) {
										mSourceApp[j] = mSourceApp[j + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mSourceApp[1] = 1;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD YYYYYY");
								} else {
									try {
										if((mSourceApp[3] == 6) && (!isA2dpConnected())) {
											if(mSourceApp[4] == 0) {
												for (int j = 1; j < mSourceApp.length - 3; j++) {
													mSourceApp[j] = mSourceApp[j + 3];
													Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
												}
												mSourceApp[mSourceApp.length - 3] = 0;
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mSourceApp[1] = 1;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD XXXXXX");
											} else {
												if((mSourceApp[4] != 3) && (mSourceApp[4] != 2)) {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mCurrentSource = mSourceApp[0];
													mLastCurrentSource = mSourceApp[1];
													if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
														BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111333");
													}
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD UUUUUU");
												} else {
													if(mSourceApp[5] == 0) {
														for (int j = 1; j < mSourceApp.length - 4; j++) {
															mSourceApp[j] = mSourceApp[j + 4];
															Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
														}
														mSourceApp[mSourceApp.length - 4] = 0;
														mSourceApp[mSourceApp.length - 3] = 0;
														mSourceApp[mSourceApp.length - 2] = 0;
														mSourceApp[mSourceApp.length - 1] = 0;
														mSourceApp[1] = 1;
														mCurrentSource = mSourceApp[0];
														mLastCurrentSource = mSourceApp[1];
														BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD WWWWWW");
													} else {
														for (int j = 1; j < mSourceApp.length - 4; j++) {
															mSourceApp[j] = mSourceApp[j + 4];
															Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
														}
														mSourceApp[mSourceApp.length - 4] = 0;
														mSourceApp[mSourceApp.length - 3] = 0;
														mSourceApp[mSourceApp.length - 2] = 0;
														mSourceApp[mSourceApp.length - 1] = 0;
														mCurrentSource = mSourceApp[0];
														mLastCurrentSource = mSourceApp[1];
														if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
															BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
															Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111222");
														}
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD VVVVVV");
													}
												}
											}
										} else {
											for (int j = 1; j < mSourceApp.length - 2; j++) {
												mSourceApp[j] = mSourceApp[j + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111444");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD TTTTTT");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}
						}			
						mRecordCurrentSource = mCurrentSource;
						byte[] sourceStateExitUsborSddata = new byte[6];
						sourceStateExitUsborSddata[0] = (byte) 0x86;
						sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
						sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
						sourceStateExitUsborSddata[3] = (byte) mCurrentState;
						sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
						sourceStateExitUsborSddata[5] = (byte) misThreeApp;
						Message exitUsborSdmsg1 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
								sourceStateExitUsborSddata, mProtocolParserL1);
						mSelfHandler.sendMessage(exitUsborSdmsg1);
						mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
						System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
								sourceStateExitUsborSddata.length);
						onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
					}
				} else if ((mSourceApp[0] == 3) || (mSourceApp[0] == 2)) {
					// drop the first empty slot after the head so the history stays packed
					for (int i = 0; i < (mSourceApp.length - 1); i++) {
						if ((mSourceApp[i + 1] == 0)) {
							for (int j = i + 1; j < mSourceApp.length - 1; j++) {
								mSourceApp[j] = mSourceApp[1 + j];
							}
							mSourceApp[mSourceApp.length - 1] = 0;
							break;
						}
					}
			
					for (int i = 0; i < mSourceApp.length; i++) {
						Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i = " + i + " mSourceApp = " + mSourceApp[i]);
						if ((mSourceApp[i] == 0)) {
							mPlayingExitUsbCount = i;
							break;
						}
					}
					Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mPlayingExitUsbCount ="+ mPlayingExitUsbCount);
					if (mPlayingExitUsbCount == 1) {
						mCurrentSource = 1;
						mLastCurrentSource = 0;
						mSourceApp[0] = mCurrentSource;
						BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
						Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111111");
					} else if (mPlayingExitUsbCount == 2) {
						try {
							if((mSourceApp[1] != 3) && (mSourceApp[1] != 2)
									&& ((mSourceApp[1] != 6) || isA2dpConnected())) {
								for (int i = 0; i < mSourceApp.length - 1; i++) {
									mSourceApp[i] = mSourceApp[i + 1];
								}
								mSourceApp[mSourceApp.length - 1] = 0;
								mCurrentSource = mSourceApp[0];
								mLastCurrentSource = mSourceApp[1];
								if(mCurrentSource == 1){
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111888");
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 333333");
							} else {
								mCurrentSource = 1;
								mLastCurrentSource = 0;
								mSourceApp[0] = mCurrentSource;
								mSourceApp[1] = mLastCurrentSource;
								BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 222222");
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else if (mPlayingExitUsbCount == 3) {
						if((mSourceApp[1] != 3) && (mSourceApp[1] != 2)) {
							try {
								if((mSourceApp[1] != 6) || isA2dpConnected()) {
									for (int i = 0; i < mSourceApp.length - 1; i++) {
										mSourceApp[i] = mSourceApp[i + 1];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111bbb");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 777777");
								} else if((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
									for (int i = 0; i < mSourceApp.length - 2; i++) {
										mSourceApp[i] = mSourceApp[i + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111aaa");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 666666");
								} else {
									mCurrentSource = 1;
									mLastCurrentSource = 0;
									mSourceApp[0] = mCurrentSource;
									mSourceApp[1] = mLastCurrentSource;
									mSourceApp[2] = 0;
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD DDDDDD");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							try {
								if((mSourceApp[2] != 6) || isA2dpConnected()) {
									for (int i = 0; i < mSourceApp.length - 2; i++) {
										mSourceApp[i] = mSourceApp[i + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111999");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 555555");
								} else {
									mCurrentSource = 1;
									mLastCurrentSource = 0;
									mSourceApp[0] = mCurrentSource;
									mSourceApp[1] = mLastCurrentSource;
									mSourceApp[2] = 0;
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 444444");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else if(mPlayingExitUsbCount == 4 || mPlayingExitUsbCount == 5 || mPlayingExitUsbCount == 6 || mPlayingExitUsbCount == 7) {
						if((mSourceApp[1] != 3) && (mSourceApp[1] != 2)) {
							try {
								if((mSourceApp[1] == 6) && (!isA2dpConnected())) {
									if((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
										for (int i = 0; i < mSourceApp.length - 2; i++) {
											mSourceApp[i] = mSourceApp[i + 2];
											Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
										}
										mSourceApp[mSourceApp.length - 2] = 0;
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA");
									} else {
										for (int i = 0; i < mSourceApp.length - 3; i++) {
											mSourceApp[i] = mSourceApp[i + 3];
											Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
										}
										mSourceApp[mSourceApp.length - 3] = 0;
										mSourceApp[mSourceApp.length - 2] = 0;
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111eee");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD EEEEEE");
									}
								} else {
									for (int i = 0; i < mSourceApp.length - 1; i++) {
										mSourceApp[i] = mSourceApp[i + 1];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							try {
								if((mSourceApp[2] == 6) && (!isA2dpConnected())) {
									for (int i = 0; i < mSourceApp.length - 3; i++) {
										mSourceApp[i] = mSourceApp[i + 3];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 3] = 0;
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
								} else {
									for (int i = 0; i < mSourceApp.length - 2; i++) {
										mSourceApp[i] = mSourceApp[i + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ddd");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 999999");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else {
						Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD CCCCCC");
					}
					mPlayingExitUsbCount = 0;
					Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mCurrentSource = " + mCurrentSource);
					Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mLastCurrentSource = "+ mLastCurrentSource);
					mRecordCurrentSource = mCurrentSource;
					byte[] sourceStateExitUsborSddata = new byte[6];
					sourceStateExitUsborSddata[0] = (byte) 0x86;
					sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
					sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
					sourceStateExitUsborSddata[3] = (byte) mCurrentState;
					sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
					sourceStateExitUsborSddata[5] = (byte) misThreeApp;
					Message exitUsborSdmsg2 = getTxMessage(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,
							sourceStateExitUsborSddata, mProtocolParserL1);
					mSelfHandler.sendMessage(exitUsborSdmsg2);
					mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
					System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
							sourceStateExitUsborSddata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
				}
			}
		}
	};
}
