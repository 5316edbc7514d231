/*
 * Service-side handler for settings packets coming from the MCU. handleMessage routes each
 * MSG_SERIAL_RX message to handleSettingsMsg. That method reads the sub ID, forwards the message
 * to every registered client, and stores a copy of the packet in mCmdBuffer at index subID - 1.
 * sendInitBuf2Clients later replays those cached packets. A headlight packet also triggers an on
 * or off broadcast. A receiver for the navigation-enter action repeats that broadcast from the
 * cached headlight packet. The serial handler and the receiver share mCmdBuffer.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class SettingsStub extends McuTransctionStub {

    private SettingsProtocol mSettingsProtocol = null;
    private Context mContext;
    /**
     * Holds the latest packet per sub ID at index subID - 1, sized SETTINGS_CMD2ARM_COUNT (42). A
     * slot stays null until its sub ID first arrives.
     */
    private byte[][] mCmdBuffer;
    private static final String NAVI_ENTER_ACTION = "com.meldarel.navi.enter";
    private HeadlightBroadcast mHeadlghtBroadcast;
    public SettingsStub(Context context, Messenger serialportstub) {
        super(SettingsStub.class.getName(), context, serialportstub, McuProtocol.mMcuSettingsKey1, McuProtocol.mMcuSettingsKey1);
        mContext = context;
        mSettingsProtocol = new SettingsProtocol();
        // The cache is allocated before registBroadCast, because the receiver reads it.
        mCmdBuffer = new byte[SettingsProtocol.SETTINGS_CMD2ARM_COUNT][];
        mHeadlghtBroadcast = new HeadlightBroadcast(mContext);
        registBroadCast();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SerialPortStub.MSG_SERIAL_RX:
                handleSettingsMsg(msg);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Only the sub IDs listed in the cases are forwarded and cached. Any other ID falls to the
     * default case, where it is neither sent to clients nor stored. The method always returns
     * true.
     */
    boolean handleSettingsMsg(Message msg) {
        boolean bRet = true;

        byte[] packet = SerialPortStub.getRxPacket(msg);
        int cmdSubID = mSettingsProtocol.getCmdSubID(packet);
        int ptn = 0;

        switch (cmdSubID) {
            case SettingsProtocol.CMD_SETTINGS_BASS:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_BASS");
                // Each case overwrites its slot, so only the newest packet per sub ID is kept. The
                // copy keeps the cache independent of the received array.
                ptn = SettingsProtocol.CMD_SETTINGS_BASS - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_BRIGHTNESS_VALUE:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_BRIGHTNESS_VALUE");
                ptn = SettingsProtocol.CMD_SETTINGS_BRIGHTNESS_VALUE - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_MEDIANT:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_MEDIANT");
                ptn = SettingsProtocol.CMD_SETTINGS_MEDIANT - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_TREBLE:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_TREBLE");
                ptn = SettingsProtocol.CMD_SETTINGS_TREBLE - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_FR_BALANCE:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_FR_BALANCE");
                ptn = SettingsProtocol.CMD_SETTINGS_FR_BALANCE - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_LR_BALANCE:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_LR_BALANCE");
                ptn = SettingsProtocol.CMD_SETTINGS_LR_BALANCE - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_EQ_MODE:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_EQ_MODE");
                ptn = SettingsProtocol.CMD_SETTINGS_EQ_MODE - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_HEADLIGHT_MODE:
                onSendMsg2Clients(msg);
                // 0x00 broadcasts off and 0x01 broadcasts on. Any other value sends neither, but
                // the packet is still forwarded and cached.
                if(mSettingsProtocol.parsePacketHeadlightMode(packet) == 0x00){

                    if(mHeadlghtBroadcast != null)
                        mHeadlghtBroadcast.broadcastOffILLAction();

                }else if(mSettingsProtocol.parsePacketHeadlightMode(packet) == 0x01){

                    if(mHeadlghtBroadcast != null)
                        mHeadlghtBroadcast.broadcastOnILLAction();

                }
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_HEADLIGHT_MODE");
                ptn = SettingsProtocol.CMD_SETTINGS_HEADLIGHT_MODE - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_BACKLIGHT_CONTROL:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_BACKLIGHT_CONTROL");
                ptn = SettingsProtocol.CMD_SETTINGS_BACKLIGHT_CONTROL - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_LANGUAGE:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_LANGUAGE");
                ptn = SettingsProtocol.CMD_SETTINGS_LANGUAGE - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_MCU_VERSION:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_MCU_VERSION");
                // Version packets are cached whole, so a client registering late receives them
                // from sendInitBuf2Clients.
                ptn = SettingsProtocol.CMD_SETTINGS_MCU_VERSION - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTINGS_CAN_VERSION:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_CAN_VERSION");
                ptn = SettingsProtocol.CMD_SETTINGS_CAN_VERSION - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            case SettingsProtocol.CMD_SETTTINGS_FLASH_VERSION:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTTINGS_FLASH_VERSION");
                ptn = SettingsProtocol.CMD_SETTTINGS_FLASH_VERSION - 1;
                mCmdBuffer[ptn] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[ptn], 0, packet.length);
                break;
            default:
                break;
        }
        return bRet;
    }

    @Override
    protected boolean onSendMsg2Clients(Message msg) {
        boolean bRet = false;

        synchronized (mClientsLock) {
            StubThread.UserInfo info = null;
            Iterator<StubThread.UserInfo> it = mClients.iterator();
            while (it.hasNext()) {
                info = it.next();
                try {
                    // Skips clients with a key of 0 or less or without a messenger.
                    if (info.mKey1 > 0 && info.mMessenger != null) {
                        Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
                        // Each client gets its own Message from Message.obtain(msg), since one
                        // Message instance can be queued only once. An exception from one client
                        // is swallowed so the rest are still served.
                        info.mMessenger.send(Message.obtain(msg));
                    }
                } catch (Exception ex) {

                }
            }
        }
        return bRet;
    }

    @Override
    protected boolean sendInitBuf2Clients() {
        Log.i(TAG, "+++sendInitBuf2Clients");
        boolean ret = false;

        for (int index = 0; index < SettingsProtocol.SETTINGS_CMD2ARM_COUNT; index++) {
            if (mCmdBuffer[index] != null && mCmdBuffer[index].length != 0)
                onSendMsg2Clients(SerialPortStub.getRxMessage(mCmdBuffer[index], mSettingsProtocol));
        }

        Log.i(TAG, "---sendInitBuf2Clients");
        return ret;
    }

    private ILLBroadCastReceiver mReceiver = null;

    private void registBroadCast(){
        mReceiver = new ILLBroadCastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(NAVI_ENTER_ACTION);
        // Without a context no receiver is registered.
        if(mContext != null) {
            mContext.registerReceiver(mReceiver,filter);
        }
    }

    protected void deregistBroadCast(){
        // Expects registBroadCast to have registered mReceiver with a non-null context.
        mContext.unregisterReceiver(mReceiver);
    }

    private class  ILLBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (NAVI_ENTER_ACTION.equals(action)) {
                // Headlight mode 0x1A is cached at slot 25.
                int ptn = SettingsProtocol.CMD_SETTINGS_HEADLIGHT_MODE - 1;
                // Nothing is broadcast until a headlight packet has arrived from the MCU.
                if(mCmdBuffer[ptn] != null && mCmdBuffer[ptn].length > 0) {

                    if (mSettingsProtocol.parsePacketHeadlightMode(mCmdBuffer[ptn]) == 0x00) {

                        if (mHeadlghtBroadcast != null)
                            mHeadlghtBroadcast.broadcastOffILLAction();

                    } else if (mSettingsProtocol.parsePacketHeadlightMode(mCmdBuffer[ptn]) == 0x01) {

                        if (mHeadlghtBroadcast != null)
                            mHeadlghtBroadcast.broadcastOnILLAction();
                    }
                }
            }
        }
    }

}
