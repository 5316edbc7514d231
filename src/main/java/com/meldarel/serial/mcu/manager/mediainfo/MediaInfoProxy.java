/*
 * Client side of the media-info channel. start binds to the MediaInfoStub service through
 * McuService, and the key pair is registered when the connection callback fires and deregistered
 * on disconnect. quit unbinds before the base class shuts down.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class MediaInfoProxy extends McuTransctionProxy {
    private final int mRegisterKey1 = McuProtocol.mMcuMediaInfoKey1;
    /**
     * Both registration keys hold the media-info key1 value, matching the pair passed to the base
     * constructor.
     */
    private final int mRegisterKey2 = McuProtocol.mMcuMediaInfoKey1;

    public MediaInfoProxy(Context context, Handler owerHandler) {
        super(MediaInfoProxy.class.getName(), context, McuService.class,
                McuProtocol.mMcuMediaInfoKey1, McuProtocol.mMcuMediaInfoKey1, MediaInfoStub.class.getName());
    }

    @Override
    public void start() {
        super.start();

        // Create Messenger
        super.getMessenger();

        // Bind MediaInfo Stub
        super.doBindService(MediaInfoStub.class.getName());
    }

    @Override
    public boolean quit() {
        super.doUnbindService();
        return super.quit();
    }

    @Override
    public void onConnectServer(int status) {
        registerKeyProxy(mRegisterKey1, mRegisterKey2, MediaInfoProxy.class.getName());
    }

    @Override
    public void onDisconnectServer(int status) {
        deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, MediaInfoProxy.class.getName());
    }
}
