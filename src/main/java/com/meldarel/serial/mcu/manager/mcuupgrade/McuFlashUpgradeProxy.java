package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class McuFlashUpgradeProxy extends McuTransctionProxy {
	private final int mRegisterKey1 = McuFlashUpgradeManager.MSG_MCUFLASH_UPGRADE_ANSWER;
	private final int mRegisterKey2 = McuFlashUpgradeManager.MSG_MCUFLASH_UPGRADE_ANSWER;
	
	public McuFlashUpgradeProxy(Context context, Handler owerHandler) {
		super(McuFlashUpgradeProxy.class.getName(), context, McuService.class,
				McuFlashUpgradeManager.MSG_MCUFLASH_UPGRADE_ANSWER, 
				McuFlashUpgradeManager.MSG_MCUFLASH_UPGRADE_ANSWER,
				McuFlashUpgradeStub.class.getName());
		
		Log.i(TAG, "McuFlashUpgradeProxy start");
	}

	@Override
	public void start() {
		super.start();
		super.getMessenger();
		super.doBindService(McuFlashUpgradeStub.class.getName());
	}
	
	@Override
	public boolean quit() {
		super.doUnbindService();
		return super.quit();
	}
	
	@Override
	public void onConnectServer(int retCode) {
		registerKey2Proxy(mRegisterKey1, mRegisterKey2, McuUpgradeProxy.class.getName());
	}
	
	@Override
	public void onDisconnectServer(int retCode) {
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, McuUpgradeProxy.class.getName());
	}
}
