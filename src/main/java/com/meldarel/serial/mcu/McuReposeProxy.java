/*
 * Client-side endpoint for one MCU sub-protocol channel. It binds to a service, registers its two
 * keys and its name with the stub on connect, and deregisters them on disconnect. Register,
 * deregister and transmit messages are passed on to the stub, while received messages go to the
 * owner's handler. start or start(action) must run before use, and quit unbinds before the thread
 * stops.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.ProxyThread;
import com.meldarel.thread.StubThread;

public class McuReposeProxy extends ProxyThread {
    /**
     * The key pair identifies this channel: the stub delivers a received packet only to clients
     * whose keys equal the keys parsed from that packet.
     */
    private int mRegisterKey1;
    private int mRegisterKey2;
    private String mProxyName;
    Handler mOwerHandler;
    SerialProtocol mProtocolParserL2;

    public McuReposeProxy(Handler owerHandler, String name, Context context, Class<?> cls, int registerKey1, int registerKey2, String serializableClass,SerialProtocol restructureParser) {
        super(name, context, cls, serializableClass);
        mOwerHandler = owerHandler;
        mProxyName = name;
        mRegisterKey1 = registerKey1;
        mRegisterKey2 = registerKey2;
        mProtocolParserL2 = restructureParser;
    }

    @Override
    public void start() {
        super.start();
        super.getMessenger();
        super.doBindService();
    }

    public void start(String action) {
        super.start();
        super.getMessenger();
        super.doBindService(action);
    }

    @Override
    public boolean quit() {
        super.doUnbindService();
        return super.quit();
    }

    @Override
    public void onConnectServer(int instanceid) {
        registerKey2Proxy(mRegisterKey1, mRegisterKey2, mProxyName);
    }

    @Override
    public void onDisconnectServer(int instanceid) {
        deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, mProxyName);
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            // register request
            case StubThread.MSG_REGISTER_CLIENT:{
                // Message.obtain makes a copy because the looper recycles the incoming message
                // once handleMessage returns.
                sendMsg2Stub(Message.obtain(msg));
            }
                break;
            // unregister request
            case StubThread.MSG_DEREGISTER_CLIENT:{
                sendMsg2Stub(Message.obtain(msg));
            }
                break;
            case McuReposeStub.MSG_SERIAL_REPOSE_RX:{
                // Received packets are dropped when no owner handler was given.
                if(mOwerHandler != null){
                    mOwerHandler.sendMessage(Message.obtain(msg));
                }
            }
                break;
            case McuReposeStub.MSG_SERIAL_REPOSE_TX:{
                sendMsg2Stub(Message.obtain(msg));
            }
                break;
            default:{
                Log.w(TAG, "handleMessage:don't know msg.what");
            }
                break;
        }
    }
}
