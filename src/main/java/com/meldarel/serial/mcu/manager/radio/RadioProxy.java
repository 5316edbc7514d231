/*
 * Client-side link to McuService for radio traffic. start binds to the RadioStub endpoint, a
 * connection registers the radio keys under this class's name, a disconnection deregisters them,
 * and quit unbinds before the base shuts down; RadioManager extends it with parsing and commands.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class RadioProxy extends McuTransctionProxy {

    private final int mRegisterKey1 = McuProtocol.mMcuRadioKey1;
    private final int mRegisterKey2 = McuProtocol.mMcuRadioKey1;

   
    public RadioProxy(Context ctx, Handler h) {
        super(RadioProxy.class.getName(), ctx, McuService.class, McuProtocol.mMcuRadioKey1, McuProtocol.mMcuRadioKey1, RadioStub.class.getName());
    }

    @Override
    public void start() {
        super.start();
        super.getMessenger();
        super.doBindService(RadioStub.class.getName());
    }

    
    @Override
    public boolean quit() {
        super.doUnbindService();
        return super.quit();
    }
    @Override
    public void onConnectServer(int bindStatus) {
        registerKeyProxy(mRegisterKey1, mRegisterKey2, RadioProxy.class.getName());
    }

    @Override
    public void onDisconnectServer(int bindStatus) {
        deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, RadioProxy.class.getName());
    }

}
