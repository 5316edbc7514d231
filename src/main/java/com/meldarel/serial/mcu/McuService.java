/*
 * Android service that owns the MCU serial port and the feature stubs sharing it. initStub runs on
 * create and on each start command. It opens the port with the MCU protocol and, if that succeeds,
 * starts every feature stub with the port stub's messenger. onBind hands out the binder of the
 * stub whose class name matches the intent action. onDestroy quits the feature stubs and then
 * closes the port. A null port stub field means the port is not open, and it gates both
 * initialisation and binding.
 */
package com.meldarel.serial.mcu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialPortStubExtExt;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.serial.mcu.manager.autotest.AutoTestStub;
import com.meldarel.serial.mcu.manager.caninfo.CanInfoBroadcastStub;
import com.meldarel.serial.mcu.manager.caninfo.CanInfoStub;
import com.meldarel.serial.mcu.manager.mcuupgrade.McuFlashUpgradeStub;
import com.meldarel.serial.mcu.manager.mcuupgrade.McuUpgradeStub;
import com.meldarel.serial.mcu.manager.mediainfo.MediaInfoStub;
import com.meldarel.serial.mcu.manager.radio.RadioStub;
import com.meldarel.serial.mcu.manager.settings.SettingsStub;

import java.io.IOException;

public class McuService extends Service{
	
	static final private String TAG_EXT = "McuService";
	private SerialPortStub mSerialPortStub;
	private SerialProtocol mMcuParser;
	private RadioStub mRadioStub = null;
	private SettingsStub mSettingsStub = null;
	private McuUpgradeStub mMcuUpgradeStub = null;
	private McuFlashUpgradeStub mMcuFlashUpgradeStub = null;
	private McuApplogicStub mMcuApplogicStub = null;
	private MediaInfoStub mMediaInfoStub = null;
	private CanInfoStub mCanInfoStub = null;
	private AutoTestStub mAutoTestStub = null;

	public McuService() {
	    mSerialPortStub = null;
        mMcuParser = null;
		mRadioStub = null;
		mSettingsStub = null;
		mCanInfoStub = null;
		mAutoTestStub = null;
		mMcuUpgradeStub = null;
		mMcuApplogicStub = null;
		mMediaInfoStub = null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG_EXT, "++onCreate");
		super.onCreate();
		initStub();
		Log.i(TAG_EXT, "--onCreate");
	}

	@Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG_EXT, "++onStartCommand");
		super.onStartCommand(intent, flags, startId);
		initStub();
		Log.i(TAG_EXT, "--onStartCommand");
		// START_STICKY lets the system restart the service after it is killed, and the restart
		// calls initStub again.
		return Service.START_STICKY;
	  }
	
	/**
	 * Actions are matched against the feature stub class names; any other action, including a null
	 * one, gets the serial port stub's binder.
	 */
	public IBinder onBind(Intent intent) {
		IBinder iBinder = null;
		Log.i(TAG_EXT, "++onBind "+intent.getAction());
		if (mSerialPortStub == null) {
			// The port failed to open, so there are no stubs: the client gets no binder.
		}else if (RadioStub.class.getName().equals(intent.getAction())) {
			 iBinder = mRadioStub.getBind(intent);
		}else if(SettingsStub.class.getName().equals(intent.getAction())){
			iBinder = mSettingsStub.getBind(intent);
		}else if(CanInfoStub.class.getName().equals(intent.getAction())){
			// The CanInfoStub action binds the CanInfoBroadcastStub instance created in initStub.
			iBinder = mCanInfoStub.getBind(intent);
		}else if(AutoTestStub.class.getName().equals(intent.getAction())){
			iBinder = mAutoTestStub.getBind(intent);
		}else if(McuUpgradeStub.class.getName().equals(intent.getAction())){
			iBinder = mMcuUpgradeStub.getBind(intent);
		}else if(McuFlashUpgradeStub.class.getName().equals(intent.getAction())){
			iBinder = mMcuFlashUpgradeStub.getBind(intent);
		}else if(McuApplogicStub.class.getName().equals(intent.getAction())){
			iBinder = mMcuApplogicStub.getBind(intent);
		}else if(MediaInfoStub.class.getName().equals(intent.getAction())){
			iBinder = mMediaInfoStub.getBind(intent);
		}else{
			iBinder = mSerialPortStub.getBind(intent);
		}

		Log.i(TAG_EXT, "--onBind iBinder = "+(iBinder != null? iBinder.toString() : null));
		return iBinder;
	}
	
    public boolean onUnbind(Intent intent) {
        Log.i(TAG_EXT, "++--onUnbind");
        return super.onUnbind(intent);
    }

    public void onRebind(Intent intent) {
        Log.i(TAG_EXT, "++--onRebind");
        super.onRebind(intent);
    }
	
	@Override
	public void onDestroy() {
		Log.i(TAG_EXT, "++onDestroy");
		deinitStub();
		super.onDestroy();
		Log.i(TAG_EXT, "--onDestroy");
	}

	/**
	 * Feature stubs quit before the port closes, since they send through the port stub's
	 * messenger; close errors are caught so quit still runs, and the parser is dropped so the next
	 * initStub creates a new one.
	 */
	private void deinitStub(){
		Log.i(TAG_EXT, "++deinitStub");
		if(mRadioStub != null){
			mRadioStub.quit();
			mRadioStub = null;
		}

		if(mSettingsStub != null){
			mSettingsStub.quit();
			mSettingsStub = null;
		}

		if(mCanInfoStub != null){
			mCanInfoStub.quit();
			mCanInfoStub = null;
		}

		if(mAutoTestStub != null){
			mAutoTestStub.quit();
			mAutoTestStub = null;
		}

		if(mMcuUpgradeStub != null){
			mMcuUpgradeStub.quit();
			mMcuUpgradeStub = null;
		}

		if(mMcuFlashUpgradeStub != null){
			mMcuFlashUpgradeStub.quit();
			mMcuFlashUpgradeStub = null;
		}

		if(mMcuApplogicStub != null){
			mMcuApplogicStub.quit();
			mMcuApplogicStub = null;
		}

		if(mMediaInfoStub != null){
			mMediaInfoStub.quit();
			mMediaInfoStub = null;
		}

		if(mSerialPortStub != null){
			try {
				mSerialPortStub.closeSerialPort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSerialPortStub.quit();
			mSerialPortStub = null;
			mMcuParser = null;
		}
		Log.i(TAG_EXT, "--deinitStub");
	}
	
	private void initStub(){
		Log.i(TAG_EXT, "++initStub");
	    try {
	        // Once the port is open, repeated calls do nothing here; after a failed open, a later
	        // call tries again.
	        if(mSerialPortStub == null){
                if(mMcuParser == null){
                    // The parser is kept across failed opens and is created only when missing.
                    mMcuParser = new McuProtocol();
                    assert mMcuParser != null;
                }
                mSerialPortStub = new SerialPortStubExtExt(SerialPortStub.class.getName(), this, mMcuParser);
                if(mSerialPortStub != null){
                    mSerialPortStub.start();
                }
                // Opens "/dev/ttymxc1" at 115200 baud; on failure the stub is closed, stopped and
                // cleared, which leaves every feature stub unset.
                if(!mSerialPortStub.openSerialPort("/dev/ttymxc1",115200,0)){
                    Log.i(TAG_EXT, "openSerialPort failed");
                    mSerialPortStub.closeSerialPort();
                    mSerialPortStub.quit();
                    mSerialPortStub = null;
                }else{
                    Log.i(TAG_EXT, "openSerialPort successed");
                    // All feature stubs receive this same port messenger and reach the serial port
                    // through it.
                    Messenger tmpMessenger = mSerialPortStub.getMessenger();
                    if(mRadioStub == null){
						mRadioStub = new RadioStub(this,tmpMessenger);
						mRadioStub.start();
					}
					if(mMediaInfoStub == null){
						mMediaInfoStub = new MediaInfoStub(this,tmpMessenger);
						mMediaInfoStub.start();
					}
					if(mSettingsStub == null){
						mSettingsStub = new SettingsStub(this,tmpMessenger);
						mSettingsStub.start();
					}
					if(mCanInfoStub == null){
						mCanInfoStub = new CanInfoBroadcastStub(this, tmpMessenger);
						mCanInfoStub.start();
					}
					if(mAutoTestStub == null){
						mAutoTestStub = new AutoTestStub(this,tmpMessenger);
						mAutoTestStub.start();
					}
					if(mMcuUpgradeStub == null){
						mMcuUpgradeStub = new McuUpgradeStub(this,tmpMessenger);
						mMcuUpgradeStub.start();
					}
					if(mMcuFlashUpgradeStub == null){
						mMcuFlashUpgradeStub = new McuFlashUpgradeStub(this,tmpMessenger);
						mMcuFlashUpgradeStub.start();
					}
					if(mMcuApplogicStub == null){
						// The applogic stub also receives the port stub object itself, not only
						// its messenger.
						mMcuApplogicStub = new McuApplogicStub(this,tmpMessenger,mSerialPortStub);
						mMcuApplogicStub.start();
					}
                }
	        }
		} catch (IOException  e) {
			// Only IOException is caught here, and the finally log runs in every case.
			e.printStackTrace();
		}finally{
			Log.i(TAG_EXT, "--initStub");
		}
	}
}
