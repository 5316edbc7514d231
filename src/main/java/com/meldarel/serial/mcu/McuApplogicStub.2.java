package com.meldarel.serial.mcu;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;
import com.nforetek.bt.aidl.NfHfpClientCall;

public class McuApplogicStub extends McuTransctionStub {
	public static String ACTION_ANDROID_SETZONETIME = "com.meldarel.setzonetime";
	public static String ACTION_ANDROID_SETSYSTEMTIME = "com.meldarel.setsystemtime";
	public static String ACTION_ANDROID_NAVI_ENTER = "com.meldarel.navi.enter";
	public static String ACTION_ANDROID_PHONELINK_ENTER = "com.meldarel.phonelink.enter";
	public static String ACTION_ANDROID_PHONELINK_EXIT = "com.meldarel.phonelink.exit";
	public static String ACTION_ANDROID_MEDIA_EXIT = "com.auto.link.music.ACTION_MEDIA_EXIT";
	public static String ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK = "android.intent.action.MEDIA_PRE_INSERT_UDISK";
	public static String ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK = "android.intent.action.MEDIA_POST_REMOVE_UDISK";
	public static String ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD = "android.intent.action.MEDIA_PRE_INSERT_SDCARD";
	public static String ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD = "android.intent.action.MEDIA_POST_REMOVE_SDCARD";
	public static String ACTION_ANDROID_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static String ACTION_ANDROID_SET_STUB = "com.meldarel.set.stub";
	public static String ACTION_SOURCE_USB_MUSIC = "com.meldarel.ATION_SOURCE_USB_MUSIC";
	public static String ACTION_SOURCE_SD_MUSIC = "com.meldarel.ATION_SOURCE_SD_MUSIC";
	public static String ACTION_MEDIA_CONNECTED = "android.intent.action.MEDIA_CONNECTED";
	public static String ACTION_CARUI_REBOOT_ARM = "com.auto.link.reboot.system";
	public static String ACTION_CARUI_RESET_OS = "com.auto.link.reset.os";

	public static String ACTION_CARUI_SET_NETTIME = "com.meldarel.setNetTime";
	public static String ACTION_MCUSERVICE_ENTER_HOME = "com.meldarel.mcuservice.enter.home";
	public static String ACTION_MCUSERVICE_ENTER_LINK = "com.meldarel.mcuservice.enter.link";
	public static String ACTION_MCUSERVICE_ENTER_NAVI = "com.meldarel.mcuservice.enter.navi";
	public static String ACTION_MCUSERVICE_ENTER_SETTINGS = "com.meldarel.mcuservice.enter.settings";
	public static String ACTION_MCUSERVICE_SYSTEMUI_INITOK = "com.meldarel.mcuservice.systemui.initok";
	public static String ACTION_MCUSERVICE_INITOK = "com.meldarel.mcuservice.initok";
	public static String ACTION_PHONEWINDOWMANAGER_INITOK = "com.meldarel.phonewindowmanager.initok";

	public static String ACTION_CARUI_STUB = "com.meldarel.source.stub";

	public static String ACTION_START_MEDIAPLAY = "com.meldarel.mediaplay.aidl.service.start";
	public static String ACTION_START_MEDIA = "com.meldarel.media.aidl.service";

	final Context mContext;
	private final SerialProtocol mProtocolParserL1;

	FilterStartActivityKeyThread mFilterStartActivityKeyThread = null;
	Handler mFilterStartActivityKeyHandler = null;
	private StorageManager mStorageManager;
	private boolean mIsBtConnected = false;
	private int mLastCurrentSource;
	private int mCurrentSource;
	private boolean bInitAudioType;
	private int mBtTalking;
	private int mResetOsdata;
	Handler mSelfHandler;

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
			mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160, datas, mProtocolParserL1));
			mSelfHandler.sendEmptyMessageDelayed(1563, 2000);
			mSelfHandler.sendEmptyMessageDelayed(1536, 5000);
			mSelfHandler.sendEmptyMessageDelayed(1564, 9000);
		}

		//获取重启data信息
		SharedPreferences sp = mContext.getSharedPreferences("ResetOs", Context.MODE_PRIVATE);
		mResetOsdata = sp.getInt("ResetOsdata", 0);
		Log.l("McuApplogicStub", "---McuApplogicStub  mResetOsdata = " + mResetOsdata);
		if (mResetOsdata == 0) {
			Log.l("McuApplogicStub", "---McuApplogicStub start() 111111");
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

	private INfCommandHfp mCmdHfp;
	private INfCommandA2dp mCmdA2dp;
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

}
