/*
 * Reads fields at fixed byte offsets of radio packets from the MCU and builds the payloads sent
 * back to it. RadioManager and RadioStub both parse with these offsets, and the sub ID read
 * through the base protocol decides which fields a packet holds.
 */
package com.meldarel.serial.mcu.manager.radio;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public final class RadioProtocol extends ManagerProtocol {
    public final static int CMD_RADIO_REQUEST_INIT = 0x21;
    public final static int CMD_M2A_RADIO_GET_MAINFREQ = 0x01;
    public final static int CMD_M2A_RADIO_NEED_STORE_FREQ = 0x02;
    public final static int CMD_M2A_RAIDO_STORED_FREQ = 0x03;
    public final static int CMD_A2M_RAIDO_SET_MAINFREQ = 0x04;
    public final static int CMD_DB_RAIDO_PAUSE_STATE = 0x05;

    /**
     * Sizes RadioStub's cache: one slot for each of the sub IDs 0x01, 0x02, 0x03 and 0x05.
     */
    public final static int RADIO_CMD2ARM_COUNT = 4;

    /**
     * Band and pause state share byte 9; the packet's sub ID tells which one it holds.
     */
    private final int mBandCursor = 9;
    private final int mPauseStateCursor = 9;

    private final int mPrestoreIDCursor = 10;
    private final int mMainFreqHCursor = 11;
    private final int mMainFreqLCursor = 12;
    private final int mScanStLocCursor = 13;

    int parsePacketGetBand(byte[] buffer){
        return (buffer[mBandCursor]&0xff);
    }

    int parsePacketGetPrestoreID(byte[] buffer){
        return (buffer[mPrestoreIDCursor]&0xFF);
    }

    int parsePacketGetMainFreq(byte[] buffer){
        int mainfreq = ((buffer[mMainFreqHCursor]&0xFF) << 8)+ ((buffer[mMainFreqLCursor]&0xFF));
        return mainfreq;
    }

    int parsePacketGetScan(byte[] buffer){
        // Only the low nibble of byte 13 is kept; the upper four bits are dropped.
        int scan = ((buffer[mScanStLocCursor]&0x0F));
        return scan;
    }

    int parsePacketGetFreqListSingle(int index,byte[] buffer){
        // Entries follow the main-frequency field two bytes apart, so index 0 reads bytes 11 and
        // 12 and index 2 reads bytes 15 and 16.
        int freq = (((buffer[mMainFreqHCursor + 2 * index]&0xFF) << 8)+ (buffer[mMainFreqLCursor + 2 * index]&0xFF));
        return freq;
    }

    int parsePacketGetRadioPauseState(byte[] buffer) {
        int pausestate = (buffer[mPauseStateCursor]&0xFF);
        return pausestate;
    }

    /**
     * Six-byte payload: sub ID 0x04, band, preset, store flag, then frequency big-endian; each int
     * is cut to its low byte.
     */
    byte[] getArm2McuMainFreqBuffer(int iFreq,int iBand,int iPerset,int iStore){
        byte[] bTmp= new byte[6];
        bTmp[0] = CMD_A2M_RAIDO_SET_MAINFREQ;
        bTmp[1] = (byte)(iBand&0xFF);
        bTmp[2] = (byte)(iPerset&0xFF);
        bTmp[3] = (byte)(iStore&0xFF);
        bTmp[4] = (byte)((iFreq & 0xFF00) >> 8);
        bTmp[5] = (byte)(iFreq&0xFF);
        return bTmp;
    }

    byte[] getArm2McuPauseState(int iPauseState) {
        byte[] bTmp= new byte[2];
        bTmp[0] = CMD_DB_RAIDO_PAUSE_STATE;
        bTmp[1] = (byte)(iPauseState&0xFF);
        return bTmp;
    }

    @Override
    public byte[] getPacket(int cmdID, int CMDSubID, byte[] data) {
        return getPacket(cmdID, CMDSubID, (byte) 0, (byte) 0, (byte) 0, data);
    }
}
