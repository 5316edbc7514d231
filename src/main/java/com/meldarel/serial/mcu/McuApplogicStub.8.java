package com.meldarel.serial.mcu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.StubThread;
import java.util.Iterator;

public class McuApplogicStub extends McuTransctionStub {
    public static String ACTION_ANDROID_MEDIA_EXIT = "com.auto.link.music.ACTION_MEDIA_EXIT";
    public static String ACTION_ANDROID_RESET = "android.intent.action.MASTER_CLEAR";
    public static String ACTION_MCUSERVICE_SYSTEMUI_INITOK = "com.meldarel.mcuservice.systemui.initok";
    public static String ACTION_CARUI_EXIT_MEDIA = "com.meldarel.exitmedia";
    public static int mSendBroadSystemUICount;
    final Context mContext;
    Handler mFilterStartActivityKeyHandler = null;
    private final SerialProtocol mProtocolParserL1;
    public Handler mEjectHandler = new Handler();
    private boolean mMcuConnectedok = false;
    public static boolean mIsMountMedia = false;
    public static int mIsInitPoweroffEx;
    public static int mParkingonoffEx;
    public static int mAccOnOffEx;
    private boolean mBtTalkingPoweroff;
    private boolean mBtTalkingPoweroff1;
    private int[] mSourceApp = new int[8];
    private int mLastCurrentSource;
    private int mCurrentSource;
    private int mEject;
    public static int mBtTalkingBroadcast;
    private int mTFTOff;
    private boolean mTftLamp;
    private boolean bUpgrade;
    private boolean bBtTalkingEnterUsb;
    private boolean bBtTalkingEnterSd;
    private byte[] mTFTOffBuffer;
    Handler mSelfHandler;

    private void tiggerHeartbeat() {
        if (this.mMcuConnectedok) {
            // Only sent while the MCU link is up. The reply is routed back through this stub's
            // messenger.
            byte[] datas = {-127, 1};
            Message msg = McuTransctionStub.getTxMessage(160, 160, datas, this.mProtocolParserL1);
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
                        case 160:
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
    Runnable runnable2 = new Runnable() {
        public void run() {
            McuApplogicStub.this.mContext.sendBroadcast(new Intent(McuApplogicStub.ACTION_ANDROID_RESET));
        }
    };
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
                        Message Tftmsg1 = McuTransctionStub.getTxMessage(160, 160, Tftdata, McuApplogicStub.this.mProtocolParserL1);
                        McuApplogicStub.this.mSelfHandler.sendMessage(Tftmsg1);
                        McuApplogicStub.this.mTFTOffBuffer = new byte[Tftdata.length];
                        System.arraycopy(Tftdata, 0, McuApplogicStub.this.mTFTOffBuffer, 0, Tftdata.length);
                        McuApplogicStub.this.onSendMsg2Clients(McuApplogicStub.this.getRxMessage(McuApplogicStub.this.mTFTOffBuffer));
                    }
                    // Drops any delayed 1551 message still queued for the USB volume.
                    McuApplogicStub.this.mFilterStartActivityKeyHandler.removeMessages(1551);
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
                    McuApplogicStub.this.mFilterStartActivityKeyHandler.removeMessages(1562);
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

    public class issueKey {
        public void issueKey(int keyCode) {
            try {
                // Runs the shell "input keyevent" command. exec returns without waiting, so the
                // key is injected asynchronously, and only a failure to start the process is
                // caught and logged.
                Runtime.getRuntime().exec("input keyevent " + Integer.toString(keyCode) + "\n");
            } catch (Exception e) {
                Log.w("IssueKeyError", e.getMessage());
            }
        }
    }
}
