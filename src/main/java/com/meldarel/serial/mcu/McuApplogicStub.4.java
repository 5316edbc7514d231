package com.meldarel.serial.mcu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;

/*
 * Message handler of McuApplogicStub: routes incoming MCU messages to source, audio,
 * volume, navigation and key handling.
 *
 * Members used here and declared elsewhere in the class:
 *   public boolean isA2dpConnected() throws RemoteException
 *   public static boolean isTopActivity(Context context, String packageName, String className)
 *   public Message getRxMessage(byte[] datas)
 *   public void ChangeAudioType(int currentSource)
 *   public static final String[][] PackName_ClassName
 *   public boolean usbIsMounted()
 *   public boolean extusbIsMounted()
 *   public boolean sdIsMounted()
 *   public void LaunchMediaSource(Context context, int currentSource, String data)
 *   public void startActivityExt(Context context, String packageName, String className)
 *   public void exitActivity(Context context, String action, String data)
 *   public void BroadcastApplication(Context context, String action, String data)
 *   protected boolean onSendMsg2Clients(Message msg)
 *   protected boolean onSendMsg2ClientsRegister(Message msg)
 *   exitTFTActivity, ExitTftOff, LaunchSource, handleAppLogicStubMsg, runnable,
 *   sdcardInserted, sdcardMounted, tiggerHeartbeat
 */
public class McuApplogicStub extends McuTransctionStub {

    final Context mContext;
    private final SerialProtocol mProtocolParserL1;
    
    private boolean mMcuConnectedok = false;
    private boolean mIsInitPoweroff = false;
    private boolean mIsInitPoweroffRecord=false;
    /**
     * Static and shared by all instances. Case 1564 sets it once the MCU link is up, and case 13
     * ignores reports until then.
     */
    public static boolean mIsMountMedia = false;
    /**
     * Static. 1 means init power-off; the key cases ignore keys while it is 1, and case 13 clears
     * it when radio is chosen from [11].
     */
    public static  int mIsInitPoweroffEx = 0; 
    public static  int mAccOnOffEx;
    
    public boolean mbNoKeyPoweroff;
    private boolean mBtTalkingPoweroff;
    private boolean mBtTalkingPoweroff1;
    private boolean isTopLauncher;
    /**
     * Static copy of the last bt talking value from case 10.
     */
    public static int mBtTalkingBroadcast;
    
    private int mParkingonoff;
    private int mAccOnOff;
    private int mEject;
    private int mTFTOff;
    private int mCurrentSource;
    private int mCurrentState;
    private int mMainMenuDlg;
    private int mLastCurrentSource;
    public int mPostDelayTime;
    
    // Recently used sources, newest first; 0 marks an empty slot.
    private int[] mSourceApp = new int[8];
    /**
     * Static record of the source the list was last reordered for. It stops repeated reports from
     * pushing the same source again.
     */
    private static int mRecordCurrentSource;
    /**
     * Static one-shot flag for the initial audio-type setup in case 13.
     */
    private static int mChangeAudioType;
    /**
     * Set by the first audio-type report (case 9). While it is 0, case 13 infers the audio type
     * from the source.
     */
    private static int mChangeAudioTypeCount;
    private int mAudioType;
    /**
     * Counts type-2 audio reports and wraps from 1001 to 2.
     */
    private int mAudioTypeCount;
    /**
     * Indexed by audio type 0..4. An entry equal to its index means that type was reported. Index
     * 0 holds 0 either way.
     */
    private int mAudioTypeBuffer[] = new int[5];
    private int mSystemVol;
    private int isSystemVolShow;
    private int mBtVol;
    private int isBtVolShow;
    private int mGpsVol;
	private int mMute;
    private int isMuteShow;
    private int mNavibeep;
    private int mNotifybeep;
    private int mBtTalking;
    /**
     * Static scratch count of filled list slots for the exit cases. It is reset to 0 after each
     * use.
     */
    private static int mPlayingExitUsbCount;
    public static String ACTION_CARUI_STUB = "com.meldarel.source.stub";
    public static String ACTION_START_RADIO = "com.meldarel.radio.aidl.service.start";
    public static String ACTION_START_MEDIAPLAY = "com.meldarel.mediaplay.aidl.service.start";
    public static String ACTION_START_MEDIA = "com.meldarel.media.aidl.service";
    public static String ACTION_CARUI_LASTSOURCE = "com.meldarel.lastsource";
    public static String ACTION_CARUI_BTTALKING = "com.meldarel.ATION_CARUI_BTTALKING";

    Handler mSelfHandler;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object.
     */
    public Handler mEjectHandler = new Handler();
    /**
     * Time of the last hang-up, used for the 300 ms wait in case 13.
     */
    private long mHangupBtPhoneTimeMills;
    private long mExitPhoneLinkTime;
    /**
     * Start of the 3.5 s key lockout. 0 means no lockout.
     */
    private long mbNoKeyPoweroffSystemTime;
    private long mInsertMediaSystemTime;
    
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
    private byte[] mResetOsDataBuffer;
    public int  misThreeApp ;
    
    private boolean mbReturn;
    private boolean bInitAudioType;
    private boolean bRadioSign;
    private boolean bIsGpsActivity;
    private boolean bExitBtMusic;
    private boolean bBtTalkingEnterUsb;
    private boolean bBtTalkingEnterSd;
    private boolean bUpgrade;
    private boolean mTftLamp;

    /**
     * issueKey(int) declares a return type, so it is a method that shares the class name, not a
     * constructor; the class is built with its default constructor.
     */
    public class issueKey {
        public void issueKey(int code) {
            try {
                // Runtime.exec splits the command on whitespace, so the trailing newline is
                // dropped. The call returns once the process starts, without waiting for the key
                // to be delivered. Failures are only logged.
                Runtime.getRuntime().exec("input keyevent " + Integer.toString(code) + "\n");
            } catch (Exception e) {
                Log.w("IssueKeyError", e.getMessage());
            }			
        }
    }
    public issueKey mIssueKey;

    /**
     * Routes each message by its what code. Each case either handles it here, handles it and then
     * passes it to super, or only passes it on. Codes without a case go to super.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                Log.i("McuApplogicStub", "McuApplogicStub handleMessage() SerialPortStub.MSG_SERIAL_RX");
                handleAppLogicStubMsg(msg);
                return;
            case 13:
                // mIsMountMedia is static. Case 1564 sets it once the MCU link is up, and until
                // then every source-state report is ignored.
                if (this.mIsMountMedia) {
                    Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX");
                    // bExitBtMusic is set for one second by case 18. Reports in that window are
                    // dropped so the state case 18 built is not overwritten.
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
                                .getTxMessage(160, 160, mSourceStateBuffer ,this.mProtocolParserL1);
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
                        // This removes any 1 and closes the gap. Slots 1..6 then move right by
                        // one, and slot 0 is overwritten with 1. Example: [6,1,2,0,...] becomes
                        // [6,2,0,...], then [6,2,2,0,...], then [1,2,2,0,...]. Slot 0's old value
                        // is overwritten, not moved.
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
                        for (int i = (mSourceApp.length-1); i > 1; i--) {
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
                                .getTxMessage(160, 160, mSourceStateBuffer ,this.mProtocolParserL1);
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
                                            .getTxMessage(160, 160,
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
                                .getTxMessage(160, 160, mSourceStateBuffer,
                                        this.mProtocolParserL1);
                        super.handleMessage(SourceStateMsg);
                    }
                    // This runs once: mChangeAudioType is static and stays 1 after the first
                    // accepted report. With ACC on (1), audio type 0 is forced. Otherwise, if no
                    // audio-type report has come yet (case 9 sets mChangeAudioTypeCount), the type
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
            case 9: {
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
                    // never returns to 1, and the resume check in case 10, which needs exactly 1,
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
                // This completes the deferred switch that case 13 armed with bRadioSign. Radio is
                // pushed to the list head, reported with state 1 and both trailing bytes 0, and
                // the audio message is still passed on below.
                if ((mAudioType == 1) && (bRadioSign == true)) {
                    Log
                    .i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_AUDIOTX radio");
                    bRadioSign = false;
                    mCurrentSource = 1;
                    if (mCurrentSource != mRecordCurrentSource) {
                        mRecordCurrentSource = mCurrentSource;
                        // Unlike the pushes in case 13, this shift starts at slot 0, so the whole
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
                            .getTxMessage(160, 160, mSourceStateBuffer ,this.mProtocolParserL1);
                    super.handleMessage(SourceStateMsg);
                }
                super.handleMessage(msg);
         
                return;
            }

            case 8: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_MUTETX");
                byte[] mutepacket = SerialPortStub.getTxPacket(msg);
                byte[] mutedatas = this.mProtocolParserL1.getDatas(mutepacket);
                mMute = mutedatas[1] & 0xff;
                super.handleMessage(msg);
                return;
            }
            case 10: {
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
                // The hang-up time feeds the 300 ms wait in case 13. When a call had queued a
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
                                160, 160, powerondata, this.mProtocolParserL1);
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
                                .getTxMessage(160, 160, mSourceStateBuffer ,this.mProtocolParserL1);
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
                                    .getTxMessage(160, 160, usbMute,
                                            this.mProtocolParserL1);
                            mSelfHandler.sendMessage(usbMutemsg1);
                            exitActivity(mContext, ACTION_CARUI_STUB,"exitpoweroff");
                            byte[]poweronusbdata = new byte[2];
                            poweronusbdata[0] = -109;
                            poweronusbdata[1] =1;
                            Message poweronusbmsg = McuTransctionStub.getTxMessage(160, 160,poweronusbdata, this.mProtocolParserL1);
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
                                    .getTxMessage(160, 160, sdMute,
                                            this.mProtocolParserL1);
                            mSelfHandler.sendMessage(sdMutemsg1);
                            exitActivity(mContext, ACTION_CARUI_STUB,
                                    "exitpoweroff");
                            byte[] powerondata = new byte[2];
                            powerondata[0] = -109;
                            powerondata[1] = 1;
                            Message poweronmsg = McuTransctionStub
                                    .getTxMessage(160, 160, powerondata,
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
            case 11: {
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

            case 30: {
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

            case 12: {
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
            
            case 31:
                Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_BTVOLISSHOWTX");
                byte[] btvolisshowpacket = SerialPortStub.getTxPacket(msg);
                byte[] btvolisshowdatas = this.mProtocolParserL1.getDatas(btvolisshowpacket);
                mBtVol = btvolisshowdatas[1] & 0xff;
                isBtVolShow = btvolisshowdatas[2] & 0xff;
                // Same layout as case 12. Both cases share mBtVolBuffer, so the later one wins at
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

            case 29:
                Log.i("McuApplogicStub","McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_MUTEISSHOWTX");
                byte[] muteisshowpacket = SerialPortStub.getTxPacket(msg);
                byte[] muteisshowdatas = this.mProtocolParserL1.getDatas(muteisshowpacket);
                // Only mMute is updated here; it decides the 50 ms delay in case 13. Nothing is
                // cached for registrants in this case.
                mMute = muteisshowdatas[1] & 0xff;
                isMuteShow = muteisshowdatas[2] & 0xff;
                super.handleMessage(msg);
                return;
                    
            case 15: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_TFTOFFTX");
                // The TFT-off message is neither recorded nor passed to super, so it ends here.
                return;
            }
            case 14: {              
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
                    
            case 16:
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
                 
            case 18: {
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
                        // state frame is sent here. Case 10 launches that source when the call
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
                                    160, 160, sourceStateExitBtMusicdata,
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
                                160, 160, sourceStateExitBtMusicdata,
                                this.mProtocolParserL1);
                        mSelfHandler.sendMessage(exitbtmusicmsg2);
                        mSourceStateBuffer = new byte[sourceStateExitBtMusicdata.length];
                        System.arraycopy(sourceStateExitBtMusicdata, 0,
                                mSourceStateBuffer, 0,
                                sourceStateExitBtMusicdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                    }
                } 
               
                // Reports in case 13 are dropped while bExitBtMusic is set, so the state built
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
            
            case 17:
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
                // after it that cannot play. Unlike case 18, entries 3 and 2 are skipped by type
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
                                    // in case 9 or in the delayed runnable of case 13.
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
                            160, 160, sourceStateExitUsborSddata,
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
                            160, 160, sourceStateExitUsborSddata,
                            this.mProtocolParserL1);
                    mSelfHandler.sendMessage(exitUsborSdmsg2);
                    mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
                    System.arraycopy(sourceStateExitUsborSddata, 0,
                            mSourceStateBuffer, 0,
                            sourceStateExitUsborSddata.length);
                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                }
                return;

            case 27: {
                Log
                        .i("McuApplogicStub",
                                "McuTransctionStub.MSG_MCU_TRANSCTION_ISGPSTX  bIsGpsActivity = true");
                bIsGpsActivity = true;
                return;
            }
            case 28: {
                Log
                        .i("McuApplogicStub",
                                "McuTransctionStub.MSG_MCU_TRANSCTION_NOGPSTX  bIsGpsActivity = false");
                bIsGpsActivity = false;
                return;
            }
            case 20: {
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
            case 23: {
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
                // During init power-off (1) keys are ignored. Case 10 sets this when a call ends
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
                            160, 160, Tftdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(Tftmsg1);
                    this.mTFTOffBuffer = new byte[Tftdata.length];
                    System.arraycopy(Tftdata, 0, this.mTFTOffBuffer, 0,
                            Tftdata.length);
                    onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                }
                // 4 is KeyEvent.KEYCODE_BACK.
                mIssueKey.issueKey(4);
                return;    
            }
            case 22: {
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
                            160, 160, Tftdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(Tftmsg1);
                    this.mTFTOffBuffer = new byte[Tftdata.length];
                    System.arraycopy(Tftdata, 0, this.mTFTOffBuffer, 0,
                            Tftdata.length);
                    onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                }
                Log.i("McuApplogicStub","mBroadcastReceiver MSG_eFITLTER_HOME float menu backHome");
				// 3 is KeyEvent.KEYCODE_HOME.
				mIssueKey.issueKey(3);
            	return;	
              
            }
            case 24: {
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
                            160, 160, Tftdata, this.mProtocolParserL1);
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
                                160, 160, entergpsdata, this.mProtocolParserL1);
                        mSelfHandler.sendMessage(msg1);
                        mSourceStateBuffer = new byte[entergpsdata.length];
                        System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
                                entergpsdata.length);
                        onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                    } else {
                        Log
                                .i("McuApplogicStub","mBroadcastReceiver exit C_KEY_GPS");
                        mIssueKey.issueKey(3);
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
                            160, 160, entergpsdata, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(msg1);
                    mSourceStateBuffer = new byte[entergpsdata.length];
                    System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
                            entergpsdata.length);
                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                }
                return;
            }
            case 25: {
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
                            160, 160, Tftdata, this.mProtocolParserL1);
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
            case 26: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_SETBEEPTX");
                super.handleMessage(msg);
                return;
            }
            case 21: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_RESETARMTX");
                super.handleMessage(msg);
                return;
            }

            case 19: {
                Log
                        .i("McuApplogicStub",
                                "McuApplogicStub handleMessage() McuTransctionStub.MSG_MCU_TRANSCTION_MCUMUTETX");
                super.handleMessage(msg);
                return;
            }
            
            case 1564: {
                Log
                .i("McuApplogicStub",
                        "McuApplogicStub handleMessage() MSG_CONNECT_FALSE_MCU  mMcuConnectedok = "+mMcuConnectedok);
                if (!mMcuConnectedok) {
                    Log
                    .i("McuApplogicStub",
                            "McuApplogicStub handleMessage() MSG_CONNECT_FALSE_MCU  send");
                    // This retries every 9 s until mMcuConnectedok is set, then opens case 13
                    // once. Posting 1564 a second time starts a second, parallel retry loop.
                    this.mSelfHandler.sendEmptyMessageDelayed(1564,9000);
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
            case 1563: {
                Log
                .i("McuApplogicStub",
                        "McuApplogicStub handleMessage() MSG_INIT_MCU  mMcuConnectedok = "+mMcuConnectedok);
                if (!mMcuConnectedok) {
                    byte[] initdata = new byte[2];
                    initdata[0] = -128;
                    initdata[1] = 1;
                    if (this.mSelfHandler != null) {
                    this.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(
                            160, 160, initdata, this.mProtocolParserL1));
                    }
                    // The init frame is resent every 2 s until mMcuConnectedok is set. The
                    // reschedule is not guarded by the null check above.
                    this.mSelfHandler.sendEmptyMessageDelayed(1563,
                    2000);
                }
                return;
            }
            case 1536: {
                tiggerHeartbeat();
                // Each heartbeat reschedules itself every 5 s. Posting 1536 from elsewhere while a
                // loop runs doubles the rate.
                this.mSelfHandler.sendEmptyMessageDelayed(1536, 5000);		
                return;
            }
            case 1537:
                // 1537 is swallowed here and never reaches super.
                return;
            
            case 28672: {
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

            case 28673:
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
}
