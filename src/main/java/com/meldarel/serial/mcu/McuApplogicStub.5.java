package com.meldarel.serial.mcu;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class McuApplogicStub extends McuTransctionStub {

	public static String ACTION_START_RADIO = "com.meldarel.radio.aidl.service.start";
	public static String ACTION_START_MEDIAPLAY = "com.meldarel.mediaplay.aidl.service.start";
	public static String ACTION_START_MEDIA = "com.meldarel.media.aidl.service";

	private int mMainMenuDlg,mCurrentSource,mLastCurrentSource,mCurrentState,mParkingonoff;
	final Context mContext;
	private final SerialProtocol mProtocolParserL1;
	private boolean mIsInitNavi = false;
	public boolean mbNoKeyPoweroff;
	private long mbNoKeyPoweroffSystemTime,mbNoKeyPoweroffTime;
	Handler mSelfHandler;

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
		Message msg = getTxMessage(160, 160, audio, mProtocolParserL1);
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

	private LocationManager mLocationManager;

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
						Message msg = getTxMessage(160, 160, audio, mProtocolParserL1);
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


}
