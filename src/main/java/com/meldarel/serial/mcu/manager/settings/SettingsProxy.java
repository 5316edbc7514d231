/*
 * Client side of the settings channel: binds to McuService for SettingsStub and registers under
 * the settings key once connected. start must run before the bind callbacks can fire. quit unbinds
 * before stopping the base.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class SettingsProxy extends McuTransctionProxy {
    private final int mRegisterKey1 = McuProtocol.mMcuSettingsKey1;
    /**
     * Both keys hold mMcuSettingsKey1, matching the key pair passed to super.
     */
    private final int mRegisterKey2 = McuProtocol.mMcuSettingsKey1;

    public SettingsProxy(Context context, Handler owerHandler) {
        super(SettingsProxy.class.getName(), context, McuService.class,
                McuProtocol.mMcuSettingsKey1, McuProtocol.mMcuSettingsKey1, SettingsStub.class.getName());
    }

    @Override
    public void start() {
        super.start();
        // The messenger is fetched before binding.
        super.getMessenger();
        super.doBindService(SettingsStub.class.getName());
    }

    @Override
    public boolean quit() {
        super.doUnbindService();
        return super.quit();
    }

    @Override
    public void onConnectServer(int bindStatus) {
        // Registration runs only after the bind succeeds.
        registerKeyProxy(mRegisterKey1, mRegisterKey2
                , SettingsProxy.class.getName());
    }

    @Override
    public void onDisconnectServer(int bindStatus) {
        deregisterKey2Proxy(mRegisterKey1, mRegisterKey2
                , SettingsProxy.class.getName());
    }
}
