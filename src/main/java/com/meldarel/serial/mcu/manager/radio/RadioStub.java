/*
 * Service-side endpoint for radio packets from the serial port. A packet with one of the four
 * radio report sub IDs is forwarded to every registered client and a copy is kept in a slot for
 * that sub ID; main-frequency reports also push band and frequency into RadioGlobalDataStub.
 * sendInitBuf2Clients replays the kept packets in slot order, so a client that connects later
 * starts from the latest state.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class RadioStub extends McuTransctionStub {

    private RadioProtocol mMcuRadioProtocol = null;
    private RadioGlobalDataStub mRadioGlobalDataStub = null;
    final Context mContext;

    /**
     * Slots 0 to 3 hold the last packet of sub IDs 0x01, 0x02, 0x03 and 0x05; a slot stays null
     * until its first packet.
     */
    private byte[][] mCmdBuffer;
    
    public RadioStub(Context context, Messenger serialStubMessenger) {
    	
        super(RadioStub.class.getName(), context, serialStubMessenger, McuProtocol.mMcuRadioKey1, McuProtocol.mMcuRadioKey1);
        this.mContext = context;
        mMcuRadioProtocol = new RadioProtocol();
        mRadioGlobalDataStub = new RadioGlobalDataStub(context);
        mCmdBuffer = new byte[RadioProtocol.RADIO_CMD2ARM_COUNT][];
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {       
            // Only serial RX is handled here; every other message goes to the base stub.
            case SerialPortStub.MSG_SERIAL_RX:
                handleRadioMsg(msg);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Forwards before caching, and stores a copy so the cached bytes do not share the incoming
     * array. Unknown sub IDs are neither forwarded nor cached, yet the result is still true.
     */
    boolean handleRadioMsg(Message msg) {
    	
        boolean bRet = true;
        byte[] bTmp = SerialPortStub.getRxPacket(msg);
        int CMDSubID = mMcuRadioProtocol.getCmdSubID(bTmp);
        int iCMDIndex = 0;
        switch (CMDSubID) {
            case RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleRadioMsg : RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ");
                iCMDIndex = 0;
                mCmdBuffer[iCMDIndex] = new byte[bTmp.length];
                System.arraycopy(bTmp, 0, mCmdBuffer[iCMDIndex], 0, bTmp.length);
                // Only the main-frequency report updates the global data; preset and pause packets
                // are kept just for replay.
                mRadioGlobalDataStub.sendRadioBand(mMcuRadioProtocol.parsePacketGetBand(bTmp));
                mRadioGlobalDataStub.sendRadioMainFreq(mMcuRadioProtocol.parsePacketGetMainFreq(bTmp));
                break;

            case RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ:
            	onSendMsg2Clients(msg);
                Log.i(TAG, "handleRadioMsg : RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ");
                iCMDIndex = 1;
                mCmdBuffer[iCMDIndex] = new byte[bTmp.length];
                System.arraycopy(bTmp, 0, mCmdBuffer[iCMDIndex], 0, bTmp.length);
                break;

            case RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleRadioMsg : RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ");
                iCMDIndex = 2;
                mCmdBuffer[iCMDIndex] = new byte[bTmp.length];
                System.arraycopy(bTmp, 0, mCmdBuffer[iCMDIndex], 0, bTmp.length);
                break;

            case RadioProtocol.CMD_DB_RAIDO_PAUSE_STATE:
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleRadioMsg : RadioProtocol.CMD_DB_RAIDO_PAUSE_STATE");
                iCMDIndex = 3;
                mCmdBuffer[iCMDIndex] = new byte[bTmp.length];
                System.arraycopy(bTmp, 0, mCmdBuffer[iCMDIndex], 0, bTmp.length);
                break;
        }
        return bRet;
    }

    @Override
    protected boolean onSendMsg2Clients(Message msg) {
        synchronized (mClientsLock) {
            StubThread.UserInfo info = null;
            Iterator<StubThread.UserInfo> iter = mClients.iterator();
            while (iter.hasNext()) {
                info = iter.next();
                try {
                    if (info.mKey1 > 0 && info.mMessenger != null) {
                        Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
                        info.mMessenger.send(Message.obtain(msg));
                    }
                } catch (Exception e) {
                    iter.remove();
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
    

    @Override
    protected boolean sendInitBuf2Clients() {
        Log.i(TAG, "+++sendInitBuf2Clients");
        boolean bRet = false;
        for (int i = 0; i < RadioProtocol.RADIO_CMD2ARM_COUNT; i++) {
            if (mCmdBuffer[i] != null && mCmdBuffer[i].length != 0) {
                // Turns the cached bytes back into a message for the clients.
                Message msg = SerialPortStub.getRxMessage(mCmdBuffer[i], mMcuRadioProtocol);
                bRet = onSendMsg2Clients(msg);

                if (i == 0) {
                    mRadioGlobalDataStub.sendRadioBand(mMcuRadioProtocol.parsePacketGetBand(mCmdBuffer[i]));
                    mRadioGlobalDataStub.sendRadioMainFreq(mMcuRadioProtocol.parsePacketGetMainFreq(mCmdBuffer[i]));
                }
            }
        }
        Log.i(TAG, "---sendInitBuf2Clients");
        return bRet;
    }
}
