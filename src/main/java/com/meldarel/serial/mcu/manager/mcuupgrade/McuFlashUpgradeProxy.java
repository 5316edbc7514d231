/*
 * Binds the flash-upgrade client side to McuService and keeps its key registration in step with
 * the connection. start opens the messenger and binds to the stub. onConnectServer registers the
 * keys once the bind is made, onDisconnectServer removes them, and quit unbinds before the base
 * class shuts down.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class McuFlashUpgradeProxy extends McuTransctionProxy {
	private final int mRegisterKey1 = McuProtocol.mMcuFlashUpgradeKey1;
	private final int mRegisterKey2 = McuProtocol.mMcuFlashUpgradeKey1;
	
	public McuFlashUpgradeProxy(Context context, Handler owerHandler) {
		// Both key slots passed to the base class carry the flash-upgrade key, the same pair the
		// stub registers with.
		super(McuFlashUpgradeProxy.class.getName(), context, McuService.class,
				McuProtocol.mMcuFlashUpgradeKey1, 
				McuProtocol.mMcuFlashUpgradeKey1,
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
	public void onConnectServer(int bindStatus) {
		registerKey2Proxy(mRegisterKey1, mRegisterKey2, McuUpgradeProxy.class.getName());
	}
	
	@Override
	public void onDisconnectServer(int bindStatus) {
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, McuUpgradeProxy.class.getName());
	}
}
