/*
 * Client-side link to McuService for upgrade traffic. start binds to the service under the
 * McuUpgradeStub name. Once connected, it registers the upgrade key pair so upgrade packets are
 * routed to this proxy. It deregisters that pair on disconnect, and quit unbinds before the parent
 * shuts down.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class McuUpgradeProxy  extends McuTransctionProxy{
	private final int mRegisterKey1  = McuProtocol.mMcuUpgradeKey1;
	/**
	 * Both keys hold mMcuUpgradeKey1, the same pair given to the parent constructor, so register
	 * and deregister use one matching key pair.
	 */
	private final int mRegisterKey2  = McuProtocol.mMcuUpgradeKey1;

	public McuUpgradeProxy(Context context,Handler owerHandler) {
		super(McuUpgradeProxy.class.getName(),context, McuService.class,McuProtocol.mMcuUpgradeKey1,McuProtocol.mMcuUpgradeKey1,McuUpgradeStub.class.getName()); 
		Log.i(TAG,"McuUpgradeProxy start");		
	}

	@Override
	public void start() {
		super.start();
		super.getMessenger();
		super.doBindService(McuUpgradeStub.class.getName());  
	}

	@Override
	public boolean quit() {
		// Unbinding comes before the parent quit so the service connection is released while the
		// proxy is still running.
		super.doUnbindService();
		return super.quit();
	}

	@Override
	public void onConnectServer(int arg){
		 registerKey2Proxy(mRegisterKey1,mRegisterKey2,McuUpgradeProxy.class.getName());
	}

	@Override
	public void onDisconnectServer(int arg){
		deregisterKey2Proxy(mRegisterKey1,mRegisterKey2,McuUpgradeProxy.class.getName());
	}

}
