/*
 * Client-side link to the auto-test stub inside McuService. start binds to the service; the
 * connect callback registers this proxy under the auto-test key pair, and the disconnect callback
 * deregisters it, so registration lasts only while the binding is up. quit unbinds before the base
 * class shuts down.
 */
package com.meldarel.serial.mcu.manager.autotest;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class AutoTestProxy extends McuTransctionProxy {

	private final int mRegisterKey1 = McuProtocol.mMcuAutoTestKey1;
	private final int mRegisterKey2 = McuProtocol.mMcuAutoTestKey1;
	
	public AutoTestProxy(Context context, Handler owerHandler) {
		super(AutoTestProxy.class.getName(), context, McuService.class, McuProtocol.mMcuAutoTestKey1,
				McuProtocol.mMcuAutoTestKey1, AutoTestStub.class.getName());
		
        Log.i(TAG, "AutoTestProxy start");
	}
	
	public void start() {
		super.start();
		super.getMessenger();
		super.doBindService(AutoTestStub.class.getName());
	}

	public boolean quit() {
		// Unbinding comes first so the service link is released before the base quit runs.
		super.doUnbindService();

		// 调用基类quit
		return super.quit();
	}
	
	@Override
	public void onConnectServer(int bindStatus) {
        registerKey2Proxy(mRegisterKey1, mRegisterKey2, AutoTestProxy.class.getName());
	}
	
	@Override
	public void onDisconnectServer(int bindStatus) {
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, AutoTestProxy.class.getName());
	}

}
