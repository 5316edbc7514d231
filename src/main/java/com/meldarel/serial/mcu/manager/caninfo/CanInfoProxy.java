/*
 * Client-side link to the CAN-info stub in McuService. start binds to the service, a connect
 * registers this proxy under the CAN-info key pair through registerKeyProxy, and a disconnect
 * deregisters it through deregisterKey2Proxy. quit unbinds and then runs the base quit.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class CanInfoProxy extends McuTransctionProxy {

	private final int mRegisterKey1 = McuProtocol.mMcuCanInfoKey1;
	private final int mRegisterKey2 = McuProtocol.mMcuCanInfoKey1;
	
	public CanInfoProxy(Context context, Handler owerHandler) {
		super(CanInfoProxy.class.getName(), context, McuService.class, McuProtocol.mMcuCanInfoKey1,
				McuProtocol.mMcuCanInfoKey1, CanInfoStub.class.getName());
	}
	
	public void start() {
		super.start();
		super.getMessenger();
		super.doBindService(CanInfoStub.class.getName());
	}

	public boolean quit() {
		super.doUnbindService();

		// 调用基类quit
		return super.quit();
	}
	
	@Override
	public void onConnectServer(int bindStatus) {
		registerKeyProxy(mRegisterKey1, mRegisterKey2, CanInfoProxy.class.getName());
	}
	
	@Override
	public void onDisconnectServer(int bindStatus) {
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, CanInfoProxy.class.getName());
	}

}
