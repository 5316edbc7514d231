package com.meldarel.serial.mcu;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.MyHandlerThread;
import java.io.File;
import java.util.List;

public class McuApplogicStub extends McuTransctionStub {

    final Context mContext;
    private boolean mTftLamp;

    Handler mSelfHandler;
    private int mTFTOff;
    private byte[] mTFTOffBuffer;

    private boolean mBtTalkingPoweroff;
    private boolean mBtTalkingPoweroff1;
    private long  mInsertMediaSystemTime;
    private final SerialProtocol mProtocolParserL1;
    private int mCurrentSource;

    int mLastModeSource=0;

    public static String ACTION_CARUI_STUB = "com.meldarel.source.stub";
    public static String ACTION_CARUI_RADIO = "com.meldarel.source.radio";
    public static String ACTION_CARUI_MEDIA = "com.meldarel.source.media";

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
            Message Tftmsg1 = McuTransctionStub.getTxMessage(0xa0, 0xa0, Tftdata, mProtocolParserL1);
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
                case 1562: // MSG_eFITLTER_POWEROFF_INSERTSD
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

                    Message sdMutemsg1 = getTxMessage(0xa0, 0xa0, sdMute, mProtocolParserL1);

                    mSelfHandler.sendMessage(sdMutemsg1);

                    // The power-off screen is closed after the mute frame and before the power-on
                    // frame; the BT talking flags are cleared last.
                    exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");

                    byte[] powerondata = new byte[2];
                    powerondata[0] = (byte)(0x93);
                    powerondata[1] = (byte)(0x01);

                    Message poweronmsg = getTxMessage(0xa0, 0xa0, powerondata, mProtocolParserL1);
                    mSelfHandler.sendMessage(poweronmsg);
                    mBtTalkingPoweroff = false;
                    mBtTalkingPoweroff1 = false;

                }
                break;

                case 1551: // MSG_eFITLTER_POWEROFF_INSERTUSB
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

                    Message usbMutemsg1 = getTxMessage(0xa0, 0xa0, usbMute, mProtocolParserL1);

                    mSelfHandler.sendMessage(usbMutemsg1);

                    exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");

                    byte[] poweronusbdata = new byte[2];
                    poweronusbdata[0] = (byte)(0x93);
                    poweronusbdata[1] = (byte)(0x01);

                    Message poweronusbmsg = getTxMessage(0xa0, 0xa0, poweronusbdata, mProtocolParserL1);

                    mSelfHandler.sendMessage(poweronusbmsg);
                    mBtTalkingPoweroff = false;
                    mBtTalkingPoweroff1 = false;

                }
                break;
                case 1546: // MSG_eFITLTER_NEXT
                    Log.i("McuApplogicStub", "MSG_eFITLTER_NEXT ");
                    exitActivity(mContext, ACTION_CARUI_MEDIA, "next");
                    break;
                case 1545: // MSG_eFITLTER_PRE
                     Log.i("McuApplogicStub","MSG_eFITLTER_PRE ");

                    exitActivity(mContext, ACTION_CARUI_MEDIA, "pre");
                    break;

                case 1544: // MSG_eFITLTER_PLAYPAUSE
                    Log.i("McuApplogicStub", "MSG_eFITLTER_PLAYPAUSE ");

                    exitActivity(mContext, ACTION_CARUI_MEDIA, "playpause");

                    break;

                case 1547: // MSG_eFITLTER_FF
                    Log.i("McuApplogicStub", "MSG_eFITLTER_FF ");
                    exitActivity(mContext, ACTION_CARUI_MEDIA, "ff");

                    break;

                case 1548: // MSG_eFITLTER_REW
                    Log.i("McuApplogicStub", "MSG_eFITLTER_REW ");
                    exitActivity(mContext, ACTION_CARUI_MEDIA, "rew");

                    break;

                case 1543: // MSG_eFITLTER_RADIO
                    Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO ");
                    exitActivity(mContext, ACTION_CARUI_RADIO, "radio");
                    // Holds this thread for 400 ms, so the next queued key is delayed.
                    try {
                        sleep(400);
                    } catch (Exception e) {
                    }
                    break;

                case 1539: { // source key: switch to the next available media source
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


}
