/*
 * Keeps an app-side copy of the MCU's radio state and turns radio commands into serial transmit
 * messages. Incoming packets reach onReceivePacket, which picks a parser by sub ID, writes the
 * result into one McuRadioData instance, and posts an empty message to the owner handler when a
 * value changed or a list was rewritten. Outgoing calls put a packet under "SPTxData" in an
 * MSG_SERIAL_TX message and hand it to sendMsg2Proxy. The getters read only the cache, so they
 * show what the MCU last reported.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.manager.McuKeyDefinition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RadioManager extends RadioProxy {
    
    public static final int VALUE_BAND_FM = 0;
    public static final int VALUE_BAND_AM = 1;

    public static final int VALUE_SCANTYPE_UP_AUTO = 1;
    public static final int VALUE_SCANTYPE_DN_AUTO = 2;
    public static final int VALUE_SCANTYPE_MANUAL = 3;
    public static final int VALUE_SCANTYPE_SCAN = 4;
    public static final int VALUE_SCANTYPE_SEARCH = 5;

    public static final int VALUE_PAUSE_STATE_OFF = 0;
    public static final int VALUE_PAUSE_STATE_ON = 1;

    /**
     * Receives the MSG_* notifications; when null the cache is still updated but nobody is told.
     */
    private final Handler mOwerHandler;
    private RadioProtocol mMcuRadioProtocol = null;
    private McuRadioData mMcuRadioData = null;

    /**
     * These go out as empty messages carrying no value, so a receiver must read the new state
     * through the matching getter.
     */
    public final static int MSG_UPDATE_MAINFREQ = 0x31;
    public final static int MSG_UPDATE_BAND = 0x32;
    public final static int MSG_UPDATE_FM_LIST = 0x33;
    public final static int MSG_UPDATE_AM_LIST = 0x34;

    public final static int MSG_UPDATA_SCANTYPE = 0x35;
    public final static int MSG_UPDATA_FM_LIST_CLEAR = 0x36;
    public final static int MSG_UPDATA_AM_LIST_CLEAR = 0x37;
    public final static int MSG_UPDATA_PAUSE_STATE = 0x38;
    public final static int MSG_RADIO_INIT_COMPLETE = 1001;

    /**
     * The base proxy gets a null handler; incoming packets come to this class through
     * onReceivePacket instead.
     */
    public RadioManager(Context context, Handler handler) {
        super(context, null);
        this.mOwerHandler = handler;
        mMcuRadioProtocol = new RadioProtocol();
        mMcuRadioData = new McuRadioData();
    }

    @Override
    public void onReceivePacket(byte[] rxBytes) {
        switch(mMcuRadioProtocol.getCmdSubID(rxBytes)) {
            case RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ:
                Log.i(TAG, "onReceivePacket : RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ");
                // A main-frequency report also carries the band (byte 9) and scan type (low nibble
                // of byte 13), so all three are refreshed from one packet, each notifying on its
                // own.
                saveMcuRadioBand(rxBytes);
                saveMcuRadioScanType(rxBytes);
                saveMcuRadioMainFreq(rxBytes);
                break;
                
            case RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ:
                Log.i(TAG, "onReceivePacket : RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ");
                saveMcuRadioSingleScanResolte(rxBytes);
                break;
                
            case RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ:
                Log.i(TAG, "onReceivePacket : RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ");
                saveMcuRadioScanResolte(rxBytes);
                break;
                
            case RadioProtocol.CMD_DB_RAIDO_PAUSE_STATE:
                Log.i(TAG, "onReceivePacket : RadioProtocol.CMD_DB_RAIDO_PAUSE_STATE");
                saveMcuRadioPauseState(rxBytes);
                break;
        }
    }

    /**
     * Notifies only on change. bandType starts at -1, so the first report of FM (0) or AM (1)
     * always posts MSG_UPDATE_BAND, while a repeat of the same band posts nothing.
     */
    private void saveMcuRadioBand(byte[] rxBytes) {
        int band = mMcuRadioProtocol.parsePacketGetBand(rxBytes);
        if (band != mMcuRadioData.bandType){
            mMcuRadioData.bandType = band;
            if(mOwerHandler != null){
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_BAND);
            }
        }
    }

    /**
     * The frequency is bytes 11 and 12 big-endian, e.g. 0x22 0x2E gives 8750. mainFreq starts at
     * 0, so a first report of 0 posts nothing.
     */
    private void saveMcuRadioMainFreq(byte[] rxBytes) {
        int freq = mMcuRadioProtocol.parsePacketGetMainFreq(rxBytes);
        if (freq != mMcuRadioData.mainFreq){
            mMcuRadioData.mainFreq = freq;
            if(mOwerHandler != null){
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_MAINFREQ);
            }
        }
    }

    /**
     * scanType starts at 0, so a first report of 0 sends no MSG_UPDATA_SCANTYPE.
     */
    private void saveMcuRadioScanType(byte[] rxBytes) {
        int scanType = mMcuRadioProtocol.parsePacketGetScan(rxBytes);
        if (scanType != mMcuRadioData.scanType){
            mMcuRadioData.scanType = scanType;
            if(mOwerHandler != null){
                mOwerHandler.sendEmptyMessage(MSG_UPDATA_SCANTYPE);
            }
        }
    }

    /**
     * Handles one preset per packet: byte 10 is the preset ID and bytes 11 and 12 its frequency.
     * ID 0 clears that band's list and sends the *_LIST_CLEAR message; any other ID adds or
     * overwrites that key and sends the list update. Bands other than FM and AM are dropped.
     */
    private void saveMcuRadioSingleScanResolte(byte[] rxBytes) {
        int band = mMcuRadioProtocol.parsePacketGetBand(rxBytes);
        int id = mMcuRadioProtocol.parsePacketGetPrestoreID(rxBytes);
        int freq = mMcuRadioProtocol.parsePacketGetMainFreq(rxBytes);

        if(id == 0){
            if(band == VALUE_BAND_FM){
                mMcuRadioData.fmPrestoreList.clear();
                if(mOwerHandler != null){
                    mOwerHandler.sendEmptyMessage(MSG_UPDATA_FM_LIST_CLEAR);
                }
            } else if (band == VALUE_BAND_AM){
                mMcuRadioData.amPrestoreList.clear();
                if(mOwerHandler != null){
                    mOwerHandler.sendEmptyMessage(MSG_UPDATA_AM_LIST_CLEAR);
                }
            }
        }else{
            if(band == VALUE_BAND_FM){
                mMcuRadioData.fmPrestoreList.put(id, freq);
                if(mOwerHandler != null){
                    mOwerHandler.sendEmptyMessage(MSG_UPDATE_FM_LIST);
                }
            } else if (band == VALUE_BAND_AM){
                mMcuRadioData.amPrestoreList.put(id, freq);
                if(mOwerHandler != null){
                    mOwerHandler.sendEmptyMessage(MSG_UPDATE_AM_LIST);
                }
            }
        }
    }

    /**
     * Replaces a whole list: byte 10 is the count and entry i sits at bytes 11+2i and 12+2i,
     * stored under key i+1. With count 3 it reads bytes 11 to 16 into keys 1, 2, 3; with count 0
     * the list is only emptied. The update is posted even when nothing changed. The packet must
     * hold 11 + 2 × count bytes, or the read throws.
     */
    private void saveMcuRadioScanResolte(byte[] rxBytes) {
        int band = mMcuRadioProtocol.parsePacketGetBand(rxBytes);
        int count = mMcuRadioProtocol.parsePacketGetPrestoreID(rxBytes);
        
        if(band == VALUE_BAND_FM ){
            mMcuRadioData.fmPrestoreList.clear();
            for(int i = 0;i<count;i++){
                mMcuRadioData.fmPrestoreList.put(i+1, mMcuRadioProtocol.parsePacketGetFreqListSingle(i, rxBytes));
            }
            if(mOwerHandler != null){
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_FM_LIST);
            }
        }else if(band == VALUE_BAND_AM){
            mMcuRadioData.amPrestoreList.clear();
            for(int i = 0;i<count;i++){
                mMcuRadioData.amPrestoreList.put(i+1, mMcuRadioProtocol.parsePacketGetFreqListSingle(i, rxBytes));
            }
            if(mOwerHandler != null){
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AM_LIST);
            }
        }
    }

    /**
     * Pause state shares byte 9 with the band; pauseSte starts at -1, so the first report of 0 or
     * 1 always notifies.
     */
    private void saveMcuRadioPauseState(byte[] rxBytes){
        int pause = mMcuRadioProtocol.parsePacketGetRadioPauseState(rxBytes);
        Log.i(TAG, "1 saveMcuRadioPauseState:" + pause);
        Log.i(TAG, "2 saveMcuRadioPauseState:" + mMcuRadioData.pauseSte);
        if(pause!=mMcuRadioData.pauseSte ){
            mMcuRadioData.pauseSte = pause;
            if(mOwerHandler!=null){
                mOwerHandler.sendEmptyMessage(MSG_UPDATA_PAUSE_STATE);
            }
        }
    }

    /**
     * Builds a key transmit message without sending it; callers pass the result to sendMsg2Proxy.
     */
    private Message getKeyMessage(byte key) {
        Bundle bnd = new Bundle();
        bnd.putByteArray("SPTxData", mMcuRadioProtocol.getKeyPacket(McuProtocol.mMcuAbstractKeyKey1, 0, key));
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(bnd);
        return msg;
    }

    /**
     * Payload is [4, band, index, 0, freq high, freq low] under command ID 32; storeMainFreq sends
     * the same shape with the fourth byte set to 1. Only the low 16 bits of iFreq go out, e.g.
     * 8750 as 0x22 0x2E. The boolean is sendMsg2Proxy's result; the cached frequency changes only
     * when a report comes back.
     */
    public boolean setMainFreq(int iFreq, int iBand, int index) {
        Bundle bnd = new Bundle();
        bnd.putByteArray("SPTxData", mMcuRadioProtocol.getPacket(
                32, 0,
                mMcuRadioProtocol.getArm2McuMainFreqBuffer(iFreq, iBand, index, 0)));
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(bnd);
        return sendMsg2Proxy(msg);
    }

    public boolean setMainFreq(int iFreq, int iBand) {
        return setMainFreq(iFreq, iBand, 0);
    }

    /**
     * Frequency is sent as 0 with store flag 1, so only band and preset index carry information.
     */
    public boolean storeMainFreq(int iBand, int index) {
        Bundle bnd = new Bundle();
        bnd.putByteArray("SPTxData", mMcuRadioProtocol.getPacket(
                32, 0,
                mMcuRadioProtocol.getArm2McuMainFreqBuffer(0, iBand, index, 1)));
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(bnd);
        return sendMsg2Proxy(msg);
    }

    /**
     * Last reported value; 0 until the MCU sends one.
     */
    public int getMainFreq() {
        return mMcuRadioData.mainFreq;
    }

    /**
     * Chooses a band by sending the AM or FM key, not a band packet; getBand changes only once the
     * MCU reports back.
     */
    public boolean setBand(int iBand) {
        byte key = 0;
        if (iBand == VALUE_BAND_AM) {
            key = McuKeyDefinition.CMD_KEY_AM;
        } else if (iBand == VALUE_BAND_FM) {
            key = McuKeyDefinition.CMD_KEY_FM;
        } else {
            Log.w(TAG, "setBand band is invalid!!!  band = " + iBand);
        }
        return sendMsg2Proxy(getKeyMessage(key));
    }

    /**
     * Sends the band key without naming a band; the resulting band is known only from the next
     * report.
     */
    public boolean setBand() {
        byte key = McuKeyDefinition.CMD_KEY_BAND;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    /**
     * -1 until the first main-frequency report arrives.
     */
    public int getBand() {
        return mMcuRadioData.bandType;
    }

    public boolean scanFreq() {
        byte key = McuKeyDefinition.CMD_KEY_RADIO_INTRO;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    public boolean autoStoreFreq() {
        byte key = McuKeyDefinition.CMD_KEY_APS;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    public boolean singleStepNext() {
        byte key = McuKeyDefinition.CMD_KEY_NEXT;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    public boolean singleStepPrev() {
        byte key = McuKeyDefinition.CMD_KEY_PRE;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    public boolean sreachNext() {
        byte key = McuKeyDefinition.CMD_KEY_FF;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    public boolean searchNext() {
        return this.sreachNext();
    }

    public boolean sreachPrev() {
        byte key = McuKeyDefinition.CMD_KEY_REW;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    public boolean searchPrev() {
        return this.sreachPrev();
    }

    public boolean switchLOC() {
        byte key = McuKeyDefinition.CMD_KEY_LOC;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    public boolean switchST() {
        byte key = McuKeyDefinition.CMD_KEY_ST;
        return sendMsg2Proxy(getKeyMessage(key));
    }

    /**
     * Returns the live map, not a copy, so later packets change it under the caller; being a
     * ConcurrentHashMap, it can be iterated while packets update it without throwing.
     */
    public Map<Integer, Integer> getFmPrestoreList() {
        return mMcuRadioData.fmPrestoreList;
    }

    public Map<Integer, Integer> getAmPrestoreList() {
        return mMcuRadioData.amPrestoreList;
    }

    public int getScanType() {
        return mMcuRadioData.scanType;
    }

    public class McuRadioData {
        public int mainFreq = 0;
        public int bandType = -1;
        public int scanType = 0;
        public int pauseSte = -1;
        public Map<Integer, Integer> fmPrestoreList = new ConcurrentHashMap<Integer, Integer>();
        public Map<Integer, Integer> amPrestoreList = new ConcurrentHashMap<Integer, Integer>();
    }

    /**
     * Anything but 0 or 1 returns false before a packet is built; otherwise the payload is [5,
     * state] under command ID 32.
     */
    public boolean setRadioPauseState(int state) {
        if(state != VALUE_PAUSE_STATE_OFF && state != VALUE_PAUSE_STATE_ON){
            return false;
        }
        Bundle bnd = new Bundle();
        bnd.putByteArray("SPTxData", mMcuRadioProtocol.getPacket(
                32, 0,
                mMcuRadioProtocol.getArm2McuPauseState(state)));
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(bnd);
        return sendMsg2Proxy(msg);
    }

    /**
     * -1 until the MCU first reports a pause state.
     */
    public int getRadioPauseState(){
        Log.i(TAG, "mOwerHandler getRadioPauseState:" + mMcuRadioData.pauseSte);
        return mMcuRadioData.pauseSte;
    }
    @Override
    protected void sendClientInitComplete() {
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_RADIO_INIT_COMPLETE);
        }
    }

    public void requestShakeHands() {
        // Fixed handshake frame; byte 3 carries the checksum
        byte[] bTmp = new byte[10];
        bTmp[0] = (byte) 0xAA;
        bTmp[1] = 0x77;
        bTmp[2] = 0;
        bTmp[3] = 0;
        bTmp[4] = 0;
        bTmp[5] = (byte) 0xA0;
        bTmp[6] = 0;
        bTmp[7] = 2;
        bTmp[8] = (byte) 0x80;
        bTmp[9] = 1;

        // Byte 3 is still zero while the checksum runs over all ten bytes, and only the low byte
        // of the result is written back.
        int checksum = mMcuRadioProtocol.caculateCheckSum(bTmp, 0, bTmp.length);
        bTmp[3] = (byte) ((checksum) & 0x000000FF);

        Bundle bnd = new Bundle();
        bnd.putByteArray("SPTxData", bTmp);
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(bnd);
        // Message.obtain(msg) sends a copy, and the send result is dropped, so callers cannot tell
        // whether the handshake went out.
        sendMsg2Proxy(Message.obtain(msg));
    }

}
