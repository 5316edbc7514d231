/*
 * Binds to McuService through the McuApplogicStub and registers with it. start binds the service,
 * and a completed connection sends a register message naming this class. A disconnect sends the
 * matching deregister message, and quit unbinds before stopping the base. Both message arguments
 * carry McuProtocol.mMcuSystemKey1.
 */
package com.meldarel.serial.mcu.manager.applogic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.mcu.McuApplogicStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;
import com.meldarel.thread.StubThread;

public abstract class ApplogicProxy extends McuTransctionProxy {
	private static final String TAG_EXT="ApplogicProxy";
	/**
	 * Both key fields hold mMcuSystemKey1; the constructors and messages below pass
	 * McuProtocol.mMcuSystemKey1 directly instead of reading these fields.
	 */
	private final int mRegisterKey1 = McuProtocol.mMcuSystemKey1;
	private final int mRegisterKey2 = McuProtocol.mMcuSystemKey1;	

	/**
	 * Both constructors make the same super call, with the system key given twice and the stub
	 * class name.
	 */
	public ApplogicProxy(Context context,Handler owerHandler) {
		super(ApplogicProxy.class.getName(), context, McuService.class, McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,McuApplogicStub.class.getName());
	}

	public ApplogicProxy(Context context) {
		super(ApplogicProxy.class.getName(), context, McuService.class, McuProtocol.mMcuSystemKey1, McuProtocol.mMcuSystemKey1,McuApplogicStub.class.getName());
	}
	
	@Override
	public void start(){
		// The base is started first, then its messenger is fetched, and only then is the stub
		// service bound.
		super.start();
		super.getMessenger();
		super.doBindService(McuApplogicStub.class.getName());
	}

	@Override
	public boolean quit() {
		// Unbinding comes before super.quit(), so the service is released while the base is still
		// running.
		super.doUnbindService();
		return super.quit();
	}
	@Override
	public void onConnectServer(int bindStatus) {
		// The bundle stores this class's name under StubThread.REGISTER_CLIENT next to the key
		// pair in the message arguments.
		Message registerkeymsg = Message.obtain(null,StubThread.MSG_REGISTER_CLIENT_APPLOGIC,McuProtocol.mMcuSystemKey1,McuProtocol.mMcuSystemKey1);
		Bundle bundle =new Bundle();
		bundle.putString(StubThread.REGISTER_CLIENT, ApplogicProxy.class.getName());
		registerkeymsg.setData(bundle);
		Log.i(TAG_EXT, "onConnectServer  registerkeymsg");
		sendMsg2Stub(registerkeymsg);
	}

	@Override
	public void onDisconnectServer(int bindStatus) {
		// Mirrors onConnectServer, using the deregister message code and
		// StubThread.DEREGISTER_CLIENT as the bundle key.
		Message deregisterkeymsg = Message.obtain(null,StubThread.MSG_DEREGISTER_CLIENT_APPLOGIC,McuProtocol.mMcuSystemKey1,McuProtocol.mMcuSystemKey1);
		Bundle bundle =new Bundle();
		bundle.putString(StubThread.DEREGISTER_CLIENT,ApplogicProxy.class.getName());
		deregisterkeymsg.setData(bundle);
		Log.i(TAG_EXT, "onDisconnectServer  deregisterkeymsg");
		sendMsg2Stub(deregisterkeymsg);
	}
	
	
	/**
	 * Package-private and abstract, so only a subclass in this package can implement it.
	 */
	abstract void requestInit();


}
