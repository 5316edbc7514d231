/*
 * Keeps a cached copy of the head unit's source, UI state, volumes, mute, screen, parking, power
 * and similar flags, kept in step with the MCU in both directions. Incoming packets reach
 * onReceivePacket, which switches on the first byte, copies the following bytes into the matching
 * fields and posts an empty MSG_UPDATE_* message to the owner handler, so listeners read the new
 * values back through the getters. Outgoing requests go the other way: a setter updates the cache,
 * getApplogicMessage packs up to six bytes with getdatas, wraps them through
 * ApplogicProtocol.getPacket into a Bundle under "SPTxData", and the Message is handed to the
 * inherited sendMsg2Proxy. Source, last source, state bits, menu dialog and misThreeApp travel
 * together in one six-byte frame, so each setter that changes one of them sends the cached values
 * of the others too.
 */
package com.meldarel.serial.mcu.manager.applogic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.thread.MyHandlerThread;

/**
 * Extends ApplogicProxy, from which it inherits sendMsg2Proxy and the parent quit used below.
 */
public class ApplogicManager extends ApplogicProxy {
    private static final String TAG_EXT = "ApplogicManager";
    /**
     * Receives the MSG_UPDATE_* notifications; it stays null with the context/callback
     * constructor, in which case packets still update the cache but nothing is posted.
     */
    private Handler mOwerHandler = null;
    
    /**
     * Builds framed packets from payload bytes; all three constructors create it, so the null
     * check in getApplogicMessage is not hit for instances built here.
     */
    private ApplogicProtocol mMcuApplogicProtocol = null;
    Context mContext;
    
    // ARM data
    public static final int MSG_UPDATE_SOURCESTATE = 0x1000;
    /**
     * These codes become Message.what on the owner handler (and on the callback for
     * REGISTER_SUCCESS); apart from the register status they carry no payload, so receivers must
     * read the new state through the getters.
     */
    public static final int MSG_UPDATE_SYSTEMVOL = 0x1001;
    public static final int MSG_UPDATE_BTVOL = 0x1002;
    public static final int MSG_UPDATE_MUTE = 0x1003;
    public static final int MSG_UPDATE_BTTALKING = 0x1004;
    public static final int MSG_UPDATE_TFTOFF = 0x1005;
    public static final int MSG_UPDATE_REGISTER_SUCCESS = 0x1006;
    public static final int MSG_UPDATE_PARKINGOFF = 0x1007;
    public static final int MSG_UPDATE_POWEROFF = 0x1008;
    public static final int MSG_UPDATE_ACCONOFF = 0x1009;
    public static final int MSG_UPDATE_INSERTUSB = 0x100A;
    public static final int MSG_UPDATE_INSERTSD = 0x100B;
    public static final int MSG_UPDATE_GPSVOL = 0x100C;
    public static final int MSG_UPDATE_BTTALKINGINSERTUSB = 0x100D;
    public static final int MSG_UPDATE_BTTALKINGINSERTSD = 0x100E;
    public static final int MSG_UPDATE_RESETOSDATA = 0x100F;
    public static final int MSG_UPDATE_AVMONOFF = 0x1010;
    public static final int MSG_UPDATE_AUXONOFF = 0x1011;
    public static final int MSG_UPDATE_FIRSTSTART = 0x1012;
    
    
    // Current source
    public static final int USER_SOURCE_STUB = 0x00;
    /**
     * Source codes travel as the second and third bytes of the source/state frame;
     * setCurrentState, setMainMenuDlg and setThreeApp treat USER_SOURCE_STUB as a source to leave
     * by restoring the last source.
     */
    public static final int USER_SOURCE_RADIO = 0x01;
    public static final int USER_SOURCE_USB = 0x02;
    public static final int USER_SOURCE_SD = 0x03;
    public static final int USER_SOURCE_DVR = 0x04;
    public static final int USER_SOURCE_AUX = 0x05;
    public static final int USER_SOURCE_BTMUSIC = 0x06;
    public static final int USER_SOURCE_SYNC = 0x07;
    
    // Current State
    public static final int USER_STATE_NORMAL = 0x00;
    /**
     * setCurrentState uses these as bit positions rather than values: state n sets bit 1 << n in
     * mCurrentState, e.g. USER_STATE_GPS (2) sets 0x04 and USER_STATE_BT (7) sets 0x80.
     */
    public static final int USER_STATE_SETUP = 0x01;
    public static final int USER_STATE_GPS = 0x02;
    public static final int USER_STATE_BACKSIGHT = 0x03;
    public static final int USER_STATE_PHOTO = 0x04;
    public static final int USER_STATE_MP3 = 0x05;
    public static final int USER_STATE_MP4 = 0x06;
    public static final int USER_STATE_BT = 0x07;
    
    // Main Menu Dlg
    public static final int USER_STATE_CALENDARR = 0x01;
    public static final int USER_STATE_BACKGROUND_PHOTO = 0x02;
    
    // AudioType
    public static final int AUDIO_TYPE_STUB = 0x00;
    /**
     * Values for setAudioType, sent as the second byte of a two-byte frame.
     */
    public static final int AUDIO_TYPE_RADIO = 0x01;
    public static final int AUDIO_TYPE_MEDIA = 0x02;
    public static final int AUDIO_TYPE_DVR = 0x03;
    public static final int AUDIO_TYPE_AUX = 0x04;
    
    // Applogic Cache Data
    private int    mCurrentSource;
    /**
     * Set from mCurrentSource only when setCurrentSource switches to a different source, set to
     * STUB when a STUB source is restored, and overwritten by the MCU's source/state packet.
     */
    private int    mLastCurrentSource;
    /**
     * A bit set, not one state: bit 0 marks the main menu, bits 1 to 7 follow setCurrentState's 1
     * << state rule, and MP3 and MP4 are stored as 0x21 and 0x41.
     */
    private int    mCurrentState;
    private int    mMainMenuDlg;
    private int    mSystemVol;
    /**
     * Show flags are echoed to and from the MCU alongside a volume; both volume packets write both
     * the system and the BT show flag.
     */
    private int    isSystemVolShow;
    private int    mBtVol;
    private int    isBtVolShow;
    private int    mMute;
    private int    mAudioType;
    private int    isMuteShow;
    private int    mNavibeep;
    private int    mNotifybeep;
    private int    mTFTOff;
    private int mParkingonoff;
    private int mPoweroff;
    private int mAVMonoff;
    private int mFirststart;
    private int mAccOnOff;
    /**
     * Gets MSG_UPDATE_REGISTER_SUCCESS directly through handleMessage on the calling thread rather
     * than through the handler; null with the context/handler constructor.
     */
    public MyHandlerThread.Callback mCallback;
    /**
     * Set to 1 only by setThreeApp; setCurrentSource, setCurrentState and setMainMenuDlg reset it
     * to 0, and the MCU's source/state packet overwrites it (0 for a five-byte packet).
     */
    public int misThreeApp;
    public int mGpsVol;
    public int mAuxonoff;
    public int mResetOsData;
    
    /**
     * Wires up both outputs, the handler notifications and the register callback, and passes null
     * as the parent's second argument; every constructor zeroes the same cache fields.
     */
    public ApplogicManager(Context context, Handler handler, MyHandlerThread.Callback callback) {
        super(context, null);
        Log.i(TAG_EXT, "ApplogicManager::ApplogicManager() Handler");
        
        mContext = context;
        mOwerHandler = handler;
        mCallback = callback;
        mMcuApplogicProtocol = new ApplogicProtocol(); 
        
        mCurrentSource = 0x00;
        mLastCurrentSource = 0x00;
        
        mCurrentState = 0x00;
        mMainMenuDlg = 0x00;
        mSystemVol = 0x00;
        isSystemVolShow = 0x00;
        mBtVol = 0x00;
        isBtVolShow = 0x00;
        mMute = 0x00;
        mAudioType = 0x00;
        isMuteShow = 0x00;
        mNavibeep = 0x00;
        mNotifybeep = 0x00;
        mTFTOff = 0x00;
        mParkingonoff=0x00;
        mPoweroff=0x00;
        mAccOnOff = 0x00;
        misThreeApp = 0x00;
        mGpsVol=0x00;
        mAuxonoff=0x00;
        mResetOsData=0x00;
        mAVMonoff=0x00;
        mFirststart=0x00;
    }
    
    /**
     * Handler-only variant: mCallback stays null, so register packets and quit() notify no
     * callback.
     */
    public ApplogicManager(Context context, Handler handler) {
        super(context, null);
        Log.i(TAG_EXT, "ApplogicManager::ApplogicManager() Handler");
        
        mContext = context;
        mOwerHandler = handler;
        mMcuApplogicProtocol = new ApplogicProtocol(); 
        
        mCurrentSource = 0x00;
        mLastCurrentSource = 0x00;
        
        mCurrentState = 0x00;
        mMainMenuDlg = 0x00;
        mSystemVol = 0x00;
        isSystemVolShow = 0x00;
        mBtVol = 0x00;
        isBtVolShow = 0x00;
        mMute = 0x00;
        mAudioType = 0x00;
        isMuteShow = 0x00;
        mNavibeep = 0x00;
        mNotifybeep = 0x00;
        mTFTOff = 0x00;
        mParkingonoff=0x00;
        mPoweroff=0x00;
        mAccOnOff = 0x00;
        misThreeApp = 0x00;
        mGpsVol=0x00;
        mAuxonoff=0x00;
        mResetOsData=0x00;
        mAVMonoff=0x00;
        mFirststart=0x00;
    }
    
    /**
     * Callback-only variant using the one-argument parent constructor; mOwerHandler stays null, so
     * incoming state packets update the cache silently and setMute, setMuteIsShow and setTFTOff
     * skip their local notification.
     */
    public ApplogicManager(Context context, MyHandlerThread.Callback callback) {
        super(context);
        Log.i(TAG_EXT, "ApplogicManager::ApplogicManager() no Handler");
        
        mContext = context;
        mCallback = callback;
        mMcuApplogicProtocol = new ApplogicProtocol(); 
        
        mCurrentSource = 0x00;
        mLastCurrentSource = 0x00;
        
        mCurrentState = 0x00;
        mMainMenuDlg = 0x00;
        mSystemVol = 0x00;
        isSystemVolShow = 0x00;
        mBtVol = 0x00;
        isBtVolShow = 0x00;
        mMute = 0x00;
        mAudioType = 0x00;
        isMuteShow = 0x00;
        mNavibeep = 0x00;
        mNotifybeep = 0x00;
        mTFTOff = 0x00;
        mParkingonoff=0x00;
        mPoweroff=0x00;
        mAccOnOff = 0x00;
        misThreeApp = 0x00;
        mGpsVol=0x00;
        mAuxonoff=0x00;
        mResetOsData=0x00;
        mAVMonoff=0x00;
        mFirststart=0x00;
    }
    
    /**
     * Takes one MCU packet whose first byte is the command; & 0xFF turns the signed byte into 0 to
     * 255 so it matches the constants. The array must be non-empty, and most branches read data[1]
     * onward without a length check, so each packet must carry the bytes its branch reads.
     */
    @Override
    public void onReceivePacket(byte[] data) {
        // The first byte of the packet is the command id
        switch(data[0] & 0xFF) {
        // Forwarded to the callback with the status byte as arg1; the cache is not touched and the
        // owner handler is not notified.
        case McuProtocol.mARM_DATA_REGISTER_SUCCESSED: { // register successed
            if (mCallback != null) {
                Log.i(TAG_EXT, "onReceivePacket()  McuProtocol.mARM_DATA_REGISTER_SUCCESSED");
                mCallback.handleMessage(Message.obtain(null, MSG_UPDATE_REGISTER_SUCCESS,
                        (data[1]&0xFF), 0));
            } 
            break;
        }
            
        case McuProtocol.mARM_DATA_SOURCESTATE: { // source state
            // Length picks the layout: five bytes give source, last source, state and menu and
            // reset misThreeApp to 0, six bytes add misThreeApp. E.g. {cmd, 0x02, 0x01, 0x21,
            // 0x00} gives current USB, last RADIO, state 0x21. Any other length leaves the fields
            // as they were but still posts MSG_UPDATE_SOURCESTATE.
            if (5 == data.length) {
                mCurrentSource = data[1] & 0xFF;
                mLastCurrentSource = data[2] & 0xFF;
                mCurrentState = data[3] & 0xFF;
                mMainMenuDlg = data[4] & 0XFF;
                misThreeApp = 0x00;
            } else if (6 == data.length){
                mCurrentSource = data[1] & 0xFF;
                mLastCurrentSource = data[2] & 0xFF;
                mCurrentState = data[3] & 0xFF;
                mMainMenuDlg = data[4] & 0XFF;
                misThreeApp = data[5] & 0XFF;
            }
            
            Log.i(TAG_EXT, "onReceivePacket()  mCurrentSource = " + mCurrentSource);
            Log.i(TAG_EXT, "onReceivePacket()  mLastCurrentSource = " + mLastCurrentSource);
            Log.i(TAG_EXT, "onReceivePacket()  mCurrentState = " + mCurrentState); 
            Log.i(TAG_EXT, "onReceivePacket()  mMainMenuDlg = " + mMainMenuDlg);
            Log.i(TAG_EXT, "onReceivePacket()  misThreeApp = " + misThreeApp);
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_SOURCESTATE);
            }  
            break;
        }
            
        // Reads three bytes after the command: volume, the system show flag, and the BT show flag,
        // so this packet also overwrites isBtVolShow.
        case McuProtocol.mARM_DATA_SYSTEMVOL: { // system volume
            mSystemVol = (data[1]&0xFF);
            isSystemVolShow = (data[2]&0xFF);
            isBtVolShow = (data[3]&0xFF);
            Log.i(TAG_EXT, "onReceivePacket()  mSystemVol =" + mSystemVol + "  isSystemVolShow=" + isSystemVolShow + " isBtVolShow = " + isBtVolShow);
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_SYSTEMVOL);
            }  
            break;
        }
            
        // Mirror of the system volume packet with the flags swapped: BT volume, BT show flag, then
        // system show flag.
        case McuProtocol.mARM_DATA_BTVOL: { // bt volume
            mBtVol = (data[1]&0xFF);
            isBtVolShow = (data[2]&0xFF);
            isSystemVolShow = (data[3]&0xFF);
            Log.i(TAG_EXT, "onReceivePacket()  mBtVol =" + mBtVol + "  isBtVolShow=" + isBtVolShow + " isSystemVolShow = " + isSystemVolShow);
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_BTVOL);
            }  
            break;
        }
            
        case McuProtocol.mARM_DATA_MUTEONOFF: { // mute
            // A two-byte packet only updates mMute and keeps the previous isMuteShow; any other
            // length also reads the show flag from data[2].
            if (2 == data.length) {
                mMute = (data[1]&0xFF);
                Log.i(TAG_EXT, "onReceivePacket()  mMute = " + mMute);
            } else {
                mMute = (data[1]&0xFF);
                isMuteShow = (data[2]&0xFF);
                Log.i(TAG_EXT, "onReceivePacket()  mMute = " + mMute + " isMuteShow =" + isMuteShow);
            }
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_MUTE);
            }  
            break;
        }
         
        case McuProtocol.mARM_DATA_TFTONOFF: { // TFT off
            mTFTOff = (data[1]&0xFF);
            Log.i(TAG_EXT, "onReceivePacket()  mTFTOff = " + mTFTOff);
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_TFTOFF);
            }  
            break;
        }
        
        case McuProtocol.mARM_DATA_PARKINGONOFF: { // parking
            mParkingonoff = (data[1]&0xFF);
            Log.i(TAG_EXT, "onReceivePacket()  mParkingonoff = " + mParkingonoff);
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_PARKINGOFF);
            }  
            break;
        }
        
        // Uses the literal command 64 rather than a McuProtocol constant; the cached value is one
        // of the two flags setCurrentState checks for BT.
        case 64: { // power
            mPoweroff = (data[1]&0xFF);
            Log.i(TAG_EXT, "onReceivePacket()  mPoweroff = " + mPoweroff);
           
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_POWEROFF);
            }  
            break;
        }
        // mAccOnOff == 1 together with mPoweroff == 1 makes setCurrentState(USER_STATE_BT) keep a
        // STUB source instead of restoring the last one.
        case McuProtocol.mARM_DATA_ACCONOFF: { // ACC
            mAccOnOff = (data[1]&0xFF);
            Log.i(TAG_EXT, "onReceivePacket()  mAccOnOff = " + mAccOnOff);
           
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_ACCONOFF);
            }  
            break;
        }
        // No payload byte is read for insert events; only the notification is posted.
        case McuProtocol.mARM_DATA_INSERTUSB:{ // USB inserted
           
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_INSERTUSB);
            }  
            break;
        }
        case McuProtocol.mARM_DATA_INSERTSD:{ // SD inserted
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_INSERTSD);
            }  
            break;
        }
        case McuProtocol.mARM_DATA_GPSVOL:{ // GPS volume
            mGpsVol = data[1]& 0xFF;
            
            Log.i(TAG_EXT, "onReceivePacket()  mGpsVol = " + mGpsVol);
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_GPSVOL);
            }  
            break;
        }
         
        // Same handling as the plain USB and SD insert cases, with its own message code.
        case McuProtocol.mARM_DATA_BTTALKINGINSERTUSB:{ // USB inserted during bt talking
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_BTTALKINGINSERTUSB);
            }  
            break;
        }
        case McuProtocol.mARM_DATA_BTTALKINGINSERTSD:{ // SD inserted during bt talking
            
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_BTTALKINGINSERTSD);
            }  
            break;
        }   
        // This case and the AVM, AUX and first-start cases below each cache data[1] and post their
        // own code; nothing in this class acts on these values.
        case McuProtocol.mARM_DATA_RESETOSDATA:{ // reset OS data
        	mResetOsData = data[1]&0xFF;
        	Log.i(TAG_EXT, "onReceivePacket()  mResetOsData = " + mResetOsData);
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_RESETOSDATA);
            }  
            break;
        }
        case McuProtocol.mARM_DATA_AVMDATA:{ // AVM on/off
        	mAVMonoff = data[1]&0xFF;
        	Log.i(TAG_EXT, "onReceivePacket()  mAVMonoff = " + mAVMonoff);
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVMONOFF);
            }  
            break;
        }
        case McuProtocol.mARM_DATA_AUXONOFF:{ // AUX on/off
        	mAuxonoff = data[1]&0xFF;
        	Log.i(TAG_EXT, "onReceivePacket()  mAuxonoff = " + mAuxonoff);
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AUXONOFF);
            }  
            break;
        }
        case McuProtocol.mARM_DATA_FIRSTSTARTDATA:{ // first start
        	mFirststart = data[1]&0xFF;
        	Log.i(TAG_EXT, "onReceivePacket()  mFirststart = " + mFirststart);
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_FIRSTSTART);
            }  
            break;
        }
        // Unknown commands are dropped without any notification.
        default: {
            break;
        }
        }
    }
    
    /**
     * Left empty, so nothing is requested here; the cache holds the constructor's zeros until the
     * MCU sends packets or a setter runs.
     */
    @Override
    void requestInit() {
        
    }

    /**
     * Calls the parent quit first, then sends the callback MSG_UPDATE_REGISTER_SUCCESS with arg1
     * 0, the same code a register packet uses, so the receiver sees status 0. Returns true
     * whatever the parent returned.
     */
    @Override
    public boolean quit() {
        super.quit();
        Log.i(TAG_EXT, "quit()");
        
        if (mCallback != null) {
            mCallback.handleMessage(Message.obtain(null, MSG_UPDATE_REGISTER_SUCCESS,
                    0, 0));
        }
        
        return true;
    }
    
    /**
     * para1 to para6 are narrowed to bytes, para7 is the payload length for getdatas, and msgtype
     * becomes Message.what; both header arguments to getPacket are mMcuSystemKey1. The narrowing
     * keeps only the low eight bits, e.g. 282 becomes 26 and 290 becomes 34. With a null protocol
     * the Bundle would stay empty but the Message is still returned.
     */
    private Message getApplogicMessage(int para1, int para2, int para3, int para4, int para5, int para6, int para7, int msgtype) {
        Bundle data = new Bundle();
        byte[] tx = null;
        
        if (mMcuApplogicProtocol != null) {
            tx = mMcuApplogicProtocol.getPacket(McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1, 
                    getdatas((byte)para1, (byte)para2, (byte)para3, (byte)para4, (byte)para5, (byte)para6, para7));
            data.putByteArray("SPTxData", tx);
        }
        
        Message msg = Message.obtain(null, msgtype, 0, 0);
        msg.setData(data);
        return msg;
    }
    
    /**
     * Copies the first count arguments into a new array of exactly count bytes and ignores the
     * rest, e.g. count 3 with (0x8A, 5, 0, 0, 0, 0) gives {0x8A, 5, 0}. A count outside 1 to 6
     * returns null, which is passed on to getPacket as is.
     */
    private byte[] getdatas(byte data1, byte data2, byte data3, byte data4, byte data5, byte data6, int count) {
        byte[] data = null;
       
        if (6 == count) {
            
            data = new byte[6];
            data[0] = data1;
            data[1] = data2;
            data[2] = data3;
            data[3] = data4;
            data[4] = data5;
            data[5] = data6;
            
        } else if (5 == count) {
            
            data = new byte[5];
            data[0] = data1;
            data[1] = data2;
            data[2] = data3;
            data[3] = data4;
            data[4] = data5;
            
        } else if (4 == count) {
            
            data = new byte[4];
            data[0] = data1;
            data[1] = data2;
            data[2] = data3;
            data[3] = data4;
            
        } else if (3 == count) {
            
            data = new byte[3];
            data[0] = data1;
            data[1] = data2;
            data[2] = data3;
            
        } else if (2 == count) {
            
            data = new byte[2];
            data[0] = data1;
            data[1] = data2;
        } else if (1 == count) {
            data = new byte[1];
            data[0] = data1;
        }
        
        return data;
    }

    /***
     * 设置当前模式
     * @param state USER_SOURCE_STUB,
                    USER_SOURCE_RADIO,
                    USER_SOURCE_USB,
                    USER_SOURCE_SD,
                    USER_SOURCE_DVR,
                    USER_SOURCE_AUX,
                    USER_SOURCE_BTMUSIC,
                    USER_SOURCE_SYNC
     * @return
     */
    public boolean setCurrentSource(int state) {
        // Choosing the same source keeps mLastCurrentSource; only a real change moves the old
        // current source into it, e.g. current RADIO then USB gives last RADIO, current USB.
        if (state == mCurrentSource) {
            mCurrentSource = state;
        } else {
            mLastCurrentSource = mCurrentSource;
            mCurrentSource = state;
        }
        
        misThreeApp = 0x00;
        
        // USB and SD only update the source fields here and return true without sending; every
        // other source clears the menu value, rewrites the state bits and sends the full frame.
        if (state != USER_SOURCE_USB && state != USER_SOURCE_SD) {
            mMainMenuDlg = 0x00;
            // Going to STUB straight from USB or SD keeps the MP3/MP4 shape: bit 0 is forced on
            // and, if bit 5 or 6 is set, every other bit is cleared. E.g. 0x24 becomes 0x25, then
            // & 0x21 gives 0x21. Any other switch resets the state to 0x01.
            if ((state == USER_SOURCE_STUB && mLastCurrentSource == USER_SOURCE_USB)
                    || (state == USER_SOURCE_STUB && mLastCurrentSource == USER_SOURCE_SD)) {
                mCurrentState |= 0x01;
                if ((mCurrentState & 0x20) != 0) {
                    mCurrentState &= 0x21;
                } else if ((mCurrentState & 0x40) != 0) {
                    mCurrentState &= 0x41;
                }
            } else {
                mCurrentState = 0x01;
            }
            
            // Frame shared by the source/state setters: 134 as the first byte, then current
            // source, last source, state bits, menu dialog and misThreeApp, six bytes, message
            // type 13.
            return sendMsg2Proxy(getApplogicMessage(134, mCurrentSource, mLastCurrentSource, 
                    mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
        }
        
        return true;       
    }
    
    /***
     * @param state USER_STATE_NORMAL
                    USER_STATE_SETUP
                    USER_STATE_GPS
                    USER_STATE_BACKSIGHT
                    USER_STATE_PHOTO
                    USER_STATE_MP3
                    USER_STATE_MP4
                    USER_STATE_BT
     * @return
     */
    public boolean setCurrentState(int state) {
        
        // MP3 and MP4 replace the whole state with their bit plus bit 0. Other states clear bit 0
        // and OR in 1 << state, keeping the other bits, so going from GPS (0x04) to SETUP gives
        // 0x06, while NORMAL (0) clears bit 0 and sets it again.
        if (USER_STATE_MP3 == state) {
            mCurrentState = (1 << 5) | (1 << 0);
        } else if (USER_STATE_MP4 == state) {
            mCurrentState = (1 << 6) | (1 << 0);
        } else {
            mCurrentState &= ~(1 << 0);
            mCurrentState |= 1 << state;
        }
        
        misThreeApp = 0x00;
        mMainMenuDlg = 0x00;
        
        // While ACC and power-off both read 1, a BT state leaves the STUB source in place;
        // otherwise a STUB source is swapped back to the last source, the last becomes STUB, and a
        // broadcast with state "exitpoweroff" goes out if a Context exists. The frame is sent
        // either way.
        if (USER_STATE_BT == state && mAccOnOff == 1 && mPoweroff == 1) {
            Log.i(TAG_EXT, "setCurrentState() BtTalking but AccOff and PowerOff");
        } else {
            if (USER_SOURCE_STUB == mCurrentSource) {//退出关机模式，恢复上一个模式
                mCurrentSource = mLastCurrentSource;
                mLastCurrentSource = USER_SOURCE_STUB;
                
                Intent intent = new Intent("com.meldarel.source.stub");
                intent.putExtra("state", "exitpoweroff");
                if (mContext != null) {
                    mContext.sendBroadcast(intent);
                }
            }
        }
        
        return sendMsg2Proxy(getApplogicMessage(134, mCurrentSource, mLastCurrentSource, 
                mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
    }
    
    /***
     * 首页，状态栏，年月日界面，背景选择相关
     * @return
     */
    public boolean setMainMenuDlg() {
        // (mCurrentState & 0x01) is only ever 0 or 1, so this runs when bit 0 is clear: it sets
        // bit 0 and clears only the first of bits 1, 2, 3, 4 and 7 found set. E.g. 0x06 becomes
        // 0x05; bits 5 and 6 are not touched.
        if ((mCurrentState & 0x01) != 1) {
            mCurrentState |= 0x01;
            if ((mCurrentState & 0x02) != 0) {
                mCurrentState &= ~0x02;
            }  else if ((mCurrentState & 0x04) != 0) {
                mCurrentState &= ~0x04;
            }  else if ((mCurrentState & 0x08) != 0) {
                mCurrentState &= ~0x08;
            }  else if ((mCurrentState & 0x10) != 0) {
                mCurrentState &= ~0x10;
            } else if ((mCurrentState & 0x80) != 0) {
                mCurrentState &= ~0x80;
            }
        }
        
        misThreeApp = 0x00;
        // The menu value is set to CALENDARR, and a STUB source is restored as in setCurrentState
        // but without the broadcast.
        mMainMenuDlg = USER_STATE_CALENDARR;
        if (USER_SOURCE_STUB == mCurrentSource) {//退出关机模式，恢复上一个模式
            mCurrentSource = mLastCurrentSource;
            mLastCurrentSource = USER_SOURCE_STUB;
        }
        
        return sendMsg2Proxy(getApplogicMessage(134, mCurrentSource, mLastCurrentSource, 
                mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
    }
    
    /**
     * Sets misThreeApp to 1, keeps the state and menu values as they are, and restores a STUB
     * source the same way setMainMenuDlg does before sending the frame.
     */
    public boolean setThreeApp(int state) {
        if (USER_SOURCE_STUB == mCurrentSource) {//退出关机模式，恢复上一个模式
            mCurrentSource = mLastCurrentSource;
            mLastCurrentSource = USER_SOURCE_STUB;
        }
        
        misThreeApp = 0x01;
        
        return sendMsg2Proxy(getApplogicMessage(134, mCurrentSource, mLastCurrentSource, 
                mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
    }
   
    /**
     * Sends {135, audio type} with message type 9; the field is set before sending, so it changes
     * whatever sendMsg2Proxy returns.
     */
    public boolean setAudioType(int audiotype) {
        mAudioType = audiotype;
        Log.i(TAG_EXT, "setAudioType() mAudioType = " + mAudioType);
        return sendMsg2Proxy(getApplogicMessage(135, mAudioType, 0,
                0, 0, 0, 2, 9));
    }
    
    /**
     * Both beep setters send the pair together as {136, navi, notify}, so changing one resends the
     * cached value of the other.
     */
    public boolean setNaviBeep(int onoff) {
        mNavibeep = onoff;
        Log.i(TAG_EXT, "setNaviBeep() mNavibeep = " + mNavibeep);
        return sendMsg2Proxy(getApplogicMessage(136, mNavibeep, 
                mNotifybeep, 0, 0, 0, 3, 14));
    }
    public boolean setNotifyBeep(int onoff) {
        mNotifybeep = onoff;
        Log.i(TAG_EXT, "setNotifyBeep() mNotifybeep = " + mNotifybeep);
        return sendMsg2Proxy(getApplogicMessage(136, mNavibeep, 
                mNotifybeep, 0, 0, 0, 3, 14));
    }
    
    /**
     * The on/off value is not cached; it goes straight into {137, onoff} with message type 10.
     */
    public boolean setBtTalking(int onoff) {
        Log.i(TAG_EXT, "setBtTalking() onoff = " + onoff);
        return sendMsg2Proxy(getApplogicMessage(137, onoff, 
                0, 0, 0, 0, 2, 10));
    }
    
    /**
     * Payload length 3 pads the frame with a zero after the volume, {138, vol, 0};
     * setSystemVolIsShow uses the same command with the show flag in that slot and message type 30
     * instead of 11.
     */
    public boolean setSystemVol(int vol) {
        mSystemVol = vol;
        Log.i(TAG_EXT, "setSystemVol() mSystemVol = " + mSystemVol);
        return sendMsg2Proxy(getApplogicMessage(138, mSystemVol, 
                0, 0, 0, 0, 3, 11));
    }
    public boolean setSystemVolIsShow(int vol, int isshow) {
        mSystemVol = vol;
        isSystemVolShow = isshow;
        Log.i(TAG_EXT, "setSystemVolIsShow() mSystemVol = " + mSystemVol);
        Log.i(TAG_EXT, "setSystemVolIsShow() isSystemVolShow = " + isSystemVolShow);
        return sendMsg2Proxy(getApplogicMessage(138, mSystemVol, 
                isshow, 0, 0, 0, 3, 30));
    }
    
    /**
     * Same layout as the system volume pair, with command 139 and message types 12 and 31.
     */
    public boolean setBtVol(int btvol) {
        mBtVol = btvol;
        Log.i(TAG_EXT, "setBtVol() mBtVol = " + mBtVol);
        return sendMsg2Proxy(getApplogicMessage(139, mBtVol, 
                0, 0, 0, 0, 3, 12));
    }
    public boolean setBtVolIsShow(int btvol, int isshow) {
        mBtVol = btvol;
        isBtVolShow = isshow;
        Log.i(TAG_EXT, "setBtVolIsShow() mBtVol = " + mBtVol);
        Log.i(TAG_EXT, "setBtVolIsShow() isBtVolShow = " + isBtVolShow);
        return sendMsg2Proxy(getApplogicMessage(139, mBtVol, 
                isshow, 0, 0, 0, 3, 31));
    }
    
    /**
     * Notifies the owner handler with MSG_UPDATE_MUTE before the frame is sent, so listeners see
     * the new value at once; setMuteIsShow does the same and adds the show flag as a third byte.
     */
    public boolean setMute(int mute) {
        mMute = mute;
        Log.i(TAG_EXT, "setMute() mMute = " + mMute);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_UPDATE_MUTE);
        } 
        return sendMsg2Proxy(getApplogicMessage(140, mMute, 
                0, 0, 0, 0, 2, 8));
    }
    public boolean setMuteIsShow(int mute, int isshow) {
        mMute = mute;
        isMuteShow = isshow;
        Log.i(TAG_EXT, "setMuteIsShow() mMute = " + mMute);
        Log.i(TAG_EXT, "setMuteIsShow() isshow = " + isshow);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_UPDATE_MUTE);
        } 
        return sendMsg2Proxy(getApplogicMessage(140, mMute, 
                isshow, 0, 0, 0, 3, 29));
    }
    
    /**
     * Also notifies locally first, then sends {143, onoff} with message type 15.
     */
    public boolean setTFTOff(int onoff) {
        mTFTOff = onoff;
        Log.i(TAG_EXT, "setTFTOff() mTFTOff = " + mTFTOff);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_UPDATE_TFTOFF);
        }  
        return sendMsg2Proxy(getApplogicMessage(143, mTFTOff, 
                0, 0, 0, 0, 2, 15));
    }
    /**
     * The time is divided by 10 with integer division before narrowing, e.g. 250 gives 25 and 9
     * gives 0; from 2560 up the quotient no longer fits the byte and loses its high bits.
     */
    public boolean setMcuMute(int otherTime) {
        
        Log.i(TAG_EXT, "setMcuMute() ");
        return sendMsg2Proxy(getApplogicMessage(144, otherTime/10, 
                0, 0, 0, 0, 2, 19));
    }
    
    /**
     * Sends {146, vol} but does not store the value in mGpsVol; that field changes only through
     * the MCU's GPS volume packet.
     */
    public boolean setGpsVol(int otherVol) {
        
        Log.i(TAG_EXT, "setGpsVol() ");
        return sendMsg2Proxy(getApplogicMessage(146, otherVol, 
                0, 0, 0, 0, 2, 20));
    }
    
    /**
     * Sends {149, 1} with message type 21.
     */
    public boolean setResetArm() {
        
        Log.i(TAG_EXT, "setResetArm() ");
        return sendMsg2Proxy(getApplogicMessage(149, 1, 
                0, 0, 0, 0, 2, 21));
    }
    
    /**
     * The exit, home, back, navi, settings and GPS requests each send their command with one zero
     * byte and their own message type; as their commands exceed 255, only the low byte reaches the
     * frame, from 282 as 26 to 290 as 34.
     */
    public boolean exitPlayingMedia() {
        
        Log.i(TAG_EXT, "exitPlayingMedia() ");
        return sendMsg2Proxy(getApplogicMessage(282, 0, 
                0, 0, 0, 0, 2, 16));
    }
    
    public boolean exitPlayingUsborSd() {
        
        Log.i(TAG_EXT, "exitPlayingUsborSd() ");
        return sendMsg2Proxy(getApplogicMessage(283, 0, 
                0, 0, 0, 0, 2, 17));
    }
    
    public boolean exitPlayingBtMusic() {
        
        Log.i(TAG_EXT, "exitPlayingBtMusic() ");
        return sendMsg2Proxy(getApplogicMessage(284, 0, 
                0, 0, 0, 0, 2, 18));
    }
    
    public boolean setHome() {
        Log.i(TAG_EXT, "setHome() ");
        return sendMsg2Proxy(getApplogicMessage(285, 0, 
                0, 0, 0, 0, 2, 22));
    }
    
    public boolean setBack() {
        Log.i(TAG_EXT, "setBack() ");
        return sendMsg2Proxy(getApplogicMessage(286, 0, 
                0, 0, 0, 0, 2, 23));
    }
    
    public boolean setNavi() {
        Log.i(TAG_EXT, "setNavi() ");
        return sendMsg2Proxy(getApplogicMessage(287, 0, 
                0, 0, 0, 0, 2, 24));
    }
    
    public boolean setSettings() {
        Log.i(TAG_EXT, "setSettings() ");
        return sendMsg2Proxy(getApplogicMessage(288, 0, 
                0, 0, 0, 0, 2, 25));
    }
    
    /**
     * Here the first byte is 0 and the key code travels in the second byte, message type 26.
     */
    public boolean setKey(int Keydata) {
        Log.i(TAG_EXT, "setKey() ");
        return sendMsg2Proxy(getApplogicMessage(0, Keydata, 
                0, 0, 0, 0, 2, 26));
    }
    
    public boolean IsGps() {
        Log.i(TAG_EXT, "IsGps() ");
        return sendMsg2Proxy(getApplogicMessage(289, 0, 
                0, 0, 0, 0, 2, 27));
    }
    
    public boolean NoGps() {
        Log.i(TAG_EXT, "NoGps() ");
        return sendMsg2Proxy(getApplogicMessage(290, 0, 
                0, 0, 0, 0, 2, 28));
    }
    
    /**
     * Getters only log and return the cache; they never ask the MCU, so each value is whatever the
     * last packet or setter left, or 0 before either.
     */
    public int getCurrentSource() {
        Log.i(TAG_EXT, "getCurrentSource() mCurrentSource = " + mCurrentSource);
        return mCurrentSource;
    }
    
    public int getLastCurrentSource() {
        Log.i(TAG_EXT, "getLastCurrentSource() mLastCurrentSource = " + mLastCurrentSource);
        return mLastCurrentSource;
    }
    
    public int getCurrentState() {
        Log.i(TAG_EXT, "getCurrentState() mCurrentState = " + mCurrentState);
        return mCurrentState;
    }
    
    public int getMainMenuDlg() {
        Log.i(TAG_EXT, "getMainMenuDlg() mMainMenuDlg = " + mMainMenuDlg);
        return mMainMenuDlg;
    }
    
    public int getSystemVol() {
        Log.i(TAG_EXT, "getSystemVol() mSystemVol = " + mSystemVol);
        return mSystemVol;
    }
    public int getIsSystemVolShow() {
        Log.i(TAG_EXT, "getIsSystemVolShow() isSystemVolShow = " + isSystemVolShow);
        return isSystemVolShow;
    }
    
    public int getBtVol() {
        Log.i(TAG_EXT, "getBtVol() mBtVol = " + mBtVol);
        return mBtVol;
    }
    public int getIsBtVolShow() {
        Log.i(TAG_EXT, "getIsBtVolShow() isBtVolShow = " + isBtVolShow);
        return isBtVolShow;
    }
    
    public int getMute() {
        Log.i(TAG_EXT, "getMute() mMute = " + mMute);
        return mMute;
    }
    public int getIsMuteShow() {
        Log.i(TAG_EXT, "getIsMuteShow() isMuteShow = " + isMuteShow);
        return isMuteShow;
    }
    
    public int getAudioType() {
        Log.i(TAG_EXT, "getAudioType() mAudioType = " + mAudioType);
        return mAudioType;
    }
    
    public int getNaviBeep() {
        Log.i(TAG_EXT, "getNaviBeep() mNavibeep = " + mNavibeep);
        return mNavibeep;
    }
    
    public int getNotifyBeep() {
        Log.i(TAG_EXT, "getNotifyBeep() mNotifybeep = " + mNotifybeep);
        return mNotifybeep;
    }
    
    public int getTFTOffState() {
        Log.i(TAG_EXT, "getTFTOffState() mTFTOff = " + mTFTOff);
        return mTFTOff;
    }
    public int getParkingOnOff(){
    	Log.i(TAG_EXT, "getParkingOnOff() mParkingonoff = " + mParkingonoff);
    	return mParkingonoff;
    }
    public int getAVMonoff(){
    	Log.i(TAG_EXT, "getAVMonoff() mAVMonoff = " + mAVMonoff);
    	return mAVMonoff;
    }
    public int getFirstStartOnOff(){
    	Log.i(TAG_EXT, "getFirstStartOnOff() mFirststart = " + mFirststart);
    	return mFirststart;
    }
    public int getPoweroff() {
        Log.i(TAG_EXT, "getPoweroff() mPoweroff = " + mPoweroff);
        return mPoweroff;
    }
    public int getAccOnOff() {
        Log.i(TAG_EXT, "getAccOnOff() mAccOnOff = " + mAccOnOff);
        return mAccOnOff;
    }
    /**
     * Returns the flag as an int, 0 or whatever the last packet or setThreeApp stored, rather than
     * a boolean.
     */
    public int isThreeApp() {
        Log.i(TAG_EXT, "isThreeApp() misThreeApp = " + misThreeApp);
        return misThreeApp;
    }
    
    public int getGpsVol() {
        Log.i(TAG_EXT, "getGpsVol() mGpsVol = " + mGpsVol);
        return mGpsVol;
    }
    
    public int getAuxonoff() {
        Log.i(TAG_EXT, "getAuxonoff() mAuxonoff = " + mAuxonoff);
        return mAuxonoff;
    }
    
    public int getResetOsData() {
        Log.i(TAG_EXT, "getResetOsData() mResetOsData = " + mResetOsData);
        return mResetOsData;
    }
}
