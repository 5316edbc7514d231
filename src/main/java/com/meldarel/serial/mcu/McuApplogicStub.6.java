package com.meldarel.serial.mcu;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import java.io.IOException;

public class McuApplogicStub extends McuTransctionStub {
    public static String ACTION_ANDROID_SET_STUB = "com.meldarel.set.stub";
    public static String ACTION_CARUI_RESET_OS = "com.auto.link.reset.os";
	public static String ACTION_CARUI_STUB = "com.meldarel.source.stub";
	public static String ACTION_CARUI_BT = "com.meldarel.state.bt";
	public static String ACTION_CARUI_SWITCH_BAND = "com.meldarel.switch.band";

	public static String ACTION_START_RADIO = "com.meldarel.radio.aidl.service.start";
	public static String ACTION_START_MEDIA = "com.meldarel.media.aidl.service";
    public static String ACTION_START_MEDIAPLAY = "com.meldarel.mediaplay.aidl.service.start";
	
    private String AVMON_MODE = "echo 1 >/sys/devices/virtual/video4linux/video0/req_360_property";
    private String AVMOFF_MODE = "echo 0 >/sys/devices/virtual/video4linux/video0/req_360_property";
    
    final Context mContext;
    private McuApplogicGlobalDataStub mMcuApplogicGlobalDataStub = null;
	
	Handler mFilterStartActivityKeyHandler = null;
	/**
	 * These key timestamps are static, so every instance shares them. They start at 0, which lets
	 * the first press of each key through.
	 */
	private static long mModeKeyCurrentTimeMills;
	private static long mFFKeyCurrentTimeMills;
	private static long mRewKeyCurrentTimeMills;
    public Handler mResetDataHandler = new Handler();

    
    private final SerialProtocol mProtocolParserL1;
    private boolean mMcuConnectedok = false;
    private boolean mMcuInitok = false;


	private boolean mIsInitPoweroff = false;
	private boolean mIsInitPoweroffRecord = false;
 	
	public static boolean mIsMountMedia = false;
	public static int mIsInitPoweroffEx;
	public boolean mbNoKeyPoweroff;
	private long mbNoKeyPoweroffTime;
    private long mbNoKeyPoweroffSystemTime;
	private long mKeyTimeMills;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mSecond;

	private int mZonetime;   //0 is 24h,1 is 12h 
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
     * Only slots 0 (current source) and 1 (last source) are written in this class.
     */
    private int mSourceApp[] = new int[8];
    private int mLastCurrentSource;
	private static int mRecordCurrentSource;
    private int mCurrentSource;
	int mLastModeSource = 0;
    private int mCurrentState;
    private int mMainMenuDlg;
    private int mSystemVol;
    private int isSystemVolShow;
    private int mBtVol;
    private int isBtVolShow;
    private int mMute;
    private int isMuteShow;
    private int mGpsVol;
    private int mAudioType;
    private static int mUsborSdSourceCount;
    private int mBtTalking;
    public static int mBtTalkingBroadcast;
    private boolean mAccoffPoweroff;
    private int mTFTOff;
    private int mResetOsdata;
    private boolean mTftLamp;
	private boolean mbReturn;
	private boolean bGpsState;
	private boolean bSourceBootCompleted;
    private boolean bUpgrade;
    private boolean bExitBtMusic;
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
     * Indexed by the audio type itself (0, 1 or 2), so each used slot holds its own index.
     */
    private int[] mAudioTypeBuffer = new int[5];
    private byte[] mResetOsDataBuffer;
    Handler mSelfHandler;

	public int misThreeApp;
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
            if (Integer.toHexString((int) (0xFF & packet[i])).length() > 1) {
                buf.append(" 0x" + Integer.toHexString((int) (0xFF & packet[i])));
            } else {
                buf.append(" 0x0" + Integer.toHexString((int) (0xFF & packet[i])));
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
            case 64: { // key event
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
                            Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                            Message msg1 = McuTransctionStub.getTxMessage(160, 160, entergpsdata, mProtocolParserL1);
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
                        Message msg1 = McuTransctionStub.getTxMessage(160, 160, entergpsdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                    Message ResetDataMsg = McuTransctionStub.getTxMessage(160, 160, Resetdata, mProtocolParserL1);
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
                    Message msg_back = Message.obtain(null, 1545);
                    msg_back.arg1 = 0;
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PRE mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    if (mFilterStartActivityKeyHandler != null) {
                        // Pending messages with the same code are removed first, so rapid presses
                        // leave only the newest one queued. The next, FF, REW and play/pause keys
                        // follow the same pattern.
                        mFilterStartActivityKeyHandler.removeMessages(1545);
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
                    Message msg_back = Message.obtain(null, 1546);
                    msg_back.arg1 = 0;
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_NEXT mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    if (mFilterStartActivityKeyHandler != null) {
                        mFilterStartActivityKeyHandler.removeMessages(1546);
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
                            Message msg_back = Message.obtain(null, 1547);
                            msg_back.arg1 = 0;
                            if (mTftLamp) {
                                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_FF mTftLamp");
                                mTftLamp = false;
                                mTFTOff = 0;
                                exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                                byte[] Tftdata = new byte[2];
                                Tftdata[0] = (byte) 0x8F;
                                Tftdata[1] = (byte) mTFTOff;
                                Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
                                mSelfHandler.sendMessage(Tftmsg1);
                                mTFTOffBuffer = new byte[Tftdata.length];
                                System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                                onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                            }
                            if (mFilterStartActivityKeyHandler != null) {
                                mFilterStartActivityKeyHandler.removeMessages(1547);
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
                            Message msg_back = Message.obtain(null, 1548);
                            msg_back.arg1 = 0;
                            if (mTftLamp) {
                                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_REW mTftLamp");
                                mTftLamp = false;
                                mTFTOff = 0;
                                exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                                byte[] Tftdata = new byte[2];
                                Tftdata[0] = (byte) 0x8F;
                                Tftdata[1] = (byte) mTFTOff;
                                Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
                                mSelfHandler.sendMessage(Tftmsg1);
                                mTFTOffBuffer = new byte[Tftdata.length];
                                System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                                onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                            }
                            if (mFilterStartActivityKeyHandler != null) {
                                mFilterStartActivityKeyHandler.removeMessages(1548);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                    Message msg_back = Message.obtain(null, 1544);
                    msg_back.arg1 = 0;
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PLAYPAUSE mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] Tftdata = new byte[2];
                        Tftdata[0] = (byte) 0x8F;
                        Tftdata[1] = (byte) mTFTOff;
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(Tftmsg1);
                        mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }
                    if (mFilterStartActivityKeyHandler != null) {
                        mFilterStartActivityKeyHandler.removeMessages(1544);
                        mFilterStartActivityKeyHandler.sendMessage(msg_back);
                    } else {
                        Log.i("McuApplogicStub", "C_KEY_PLAYPAUSE informFilterStartActivityKey: error!");
                    }
                }
                break;
            }
            case 128: // mARM_DATA_CONNECTED
                Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_CONNECTED");
                mMcuConnectedok = true;
                break;
            case 133: // mARM_DATA_INITOK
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
                                Message msg1 = McuTransctionStub.getTxMessage(160, 160, poweroffdata, mProtocolParserL1);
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
                                Message msg1 = McuTransctionStub.getTxMessage(160, 160, poweroffdata, mProtocolParserL1);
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
            case 131: // mARM_DATA_SOURCEVALIDFLAG
				Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_SOURCEVALIDFLAG  datas = " +(datas[1]&0xff));
                mSourceValidFlag = datas[1] & 0xff;
				Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_SOURCEVALIDFLAG  mSourceValidFlag = " + mSourceValidFlag);
                break;

            case 134: // mARM_DATA_SOURCESTATE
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

            case 136: // mARM_DATA_NAVIONOFF
            	Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_NAVIONOFF");
            	break;

            case 137: // mARM_DATA_BTTALKINGONOFF
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_BTTALKINGONOFF");
            	break;

            case 138: // mARM_DATA_SYSTEMVOL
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
            case 135: // mARM_DATA_AUDIOSTREAMTYPE
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_AUDIOSTREAMTYPE");
            	break;
            case 139: // mARM_DATA_BTVOL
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

            case 140: // mARM_DATA_MUTEONOFF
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
            case 141: // mARM_DATA_TIME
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
            case 142: // time format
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
            case 143: // mARM_DATA_TFTONOFF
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
			case 146: // mARM_DATA_GPSVOL
			    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_GPSVOL");
                mGpsVol = datas[1] & 0xff;
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_GPSVOL mGpsVol = " + mGpsVol);
				mGpsVolBuffer = new byte[datas.length];
                System.arraycopy(datas, 0, mGpsVolBuffer, 0, datas.length);
				if ((mGpsVolBuffer != null) && (mGpsVolBuffer.length != 0)) {
				 	onSendMsg2Clients(getRxMessage(mGpsVolBuffer));
				}
				break;
            case 151: // mARM_DATA_AVMDATA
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
            case 152: // mARM_DATA_FIRSTSTARTDATA
				Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_FIRSTSTARTDATA");
				mFirststart = datas[1] & 0xff;
				Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_FIRSTSTARTDATA mFirststart = " + mFirststart);
				mFirststartBuffer = new byte[datas.length];
                System.arraycopy(datas, 0, mFirststartBuffer, 0, datas.length);
				if ((mFirststartBuffer != null) && (mFirststartBuffer.length != 0)) {
					onSendMsg2Clients(getRxMessage(mFirststartBuffer));
				}
            	break;
	     case 130: // mARM_DATA_PARKINGONOFF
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
							Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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

            case 132: // mARM_DATA_ACCONOFF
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
                        Message usbMutemsg1 = McuTransctionStub.getTxMessage(160, 160, usbMute, mProtocolParserL1);
                        mSelfHandler.sendMessage(usbMutemsg1);
                        exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
                        byte[] poweronusbdata = new byte[2];
                        poweronusbdata[0] = (byte) 0x93;
                        poweronusbdata[1] = (byte) 0x01;
                        Message poweronusbmsg = McuTransctionStub.getTxMessage(160, 160, poweronusbdata, mProtocolParserL1);
                        mSelfHandler.sendMessage(poweronusbmsg);
                    }
                }
                break;
            case 145: // mARM_DATA_POWER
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
                    Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, mProtocolParserL1);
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
                        // inside that table. Case 134 caps it at 10, and the fallbacks above only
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
								Message SourceStateMsg = McuTransctionStub.getTxMessage(160, 160, mSourceStateBuffer, mProtocolParserL1);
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
                                    Message msg = McuTransctionStub.getTxMessage(160, 160, sourceStateTxdata, mProtocolParserL1);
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
}
