/*
 * Runs the same request-and-reply flow as the flash manager, but framed with mMcuUpgradeKey1 and
 * with narrower fields. MCU replies are sorted in onReceivePacket and passed to the owner Handler
 * with the parsed value in arg1. The send methods build payloads for send2SerialPort: file size
 * and packet index take two bytes each and the checksum takes four. compareChecksum loads and
 * verifies an image, and getChecksum reads back its header value afterwards.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;

public class McuUpgradeManager extends McuUpgradeProxy {
    public static final int MSG_MCUUPGRADE_ANSWER = 113;
    public static final int MSG_MCUUPGRADE_REQUESET_INDEX = 114;
    public static final int MSG_MCUUPGRADE_CMPLETE = 115;
    public static final int MSG_MCUUPGRADE_SERVICE_CONNECTED = 116;

    private final Handler mOwerHandler;
    private McuUpgradeProtocol mMcuUpgradeProtocol = null;
    private McuUpgradeFileOpt mMcuUpgradeFileOpt = null;

    public McuUpgradeManager(Context context, Handler owerHandler) {
        super(context, null);
        // The superclass gets null, so replies reach the owner only through onReceivePacket.
        mOwerHandler = owerHandler;
        mMcuUpgradeProtocol = new McuUpgradeProtocol();
    }

    @Override
    public void onReceivePacket(byte[] packet) {
        int request;
        // Unknown sub-commands are ignored, and messages are dropped when no owner Handler was
        // given.
        switch (mMcuUpgradeProtocol.getCmdSubID(packet)) {
            case McuUpgradeProtocol.CMD_M2A_UPGRADE_ANSWER:
                request = mMcuUpgradeProtocol.parsePacketMcuUpgradeAnswer(packet);
                Message msg1 = Message.obtain(null, MSG_MCUUPGRADE_ANSWER, request, 0);
                if (mOwerHandler != null) {
                    mOwerHandler.sendMessage(msg1);
                }
                break;
            case McuUpgradeProtocol.CMD_M2A_REQUESET_INDEX:
                request = mMcuUpgradeProtocol.parsePacketRequesetIndex(packet);
                Message msg2 = Message.obtain(null, MSG_MCUUPGRADE_REQUESET_INDEX, request, 0);
                if (mOwerHandler != null) {
                    mOwerHandler.sendMessage(msg2);
                }
                break;
            case McuUpgradeProtocol.CMD_M2A_UPGRADE_COMPLETE:
                request = mMcuUpgradeProtocol.parsePacketMcuUpgradeComplete(packet);
                Message msg3 = Message.obtain(null, MSG_MCUUPGRADE_CMPLETE, request, 0);
                if (mOwerHandler != null) {
                    mOwerHandler.sendMessage(msg3);
                }
                break;
            default:
                break;
        }
    }

    private boolean send2SerialPort( byte[] packet) {
        Bundle bundle = new Bundle();
        // Framed with mMcuUpgradeKey1, not the flash key, and sent as a MSG_SERIAL_TX message
        // under "SPTxData".
        bundle.putByteArray("SPTxData", mMcuUpgradeProtocol.getPacket(McuProtocol.mMcuUpgradeKey1, 0, packet));
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(bundle);
        return sendMsg2Proxy(msg);
    }

    public boolean requestMcuUpgrade() {
        byte[] buffer = new byte[2];
        buffer[0] = McuUpgradeProtocol.CMD_A2M_UPGRADE_REQUEST;
        buffer[1] = (byte)1;
        return send2SerialPort(buffer);
    }

    public boolean notifyArmRecovery(){
        byte[] buffer = new byte[1];
        buffer[0] = McuUpgradeProtocol.CMD_A2M_NOTIFY_RECOVERY;
        return send2SerialPort(buffer);
    }

    public boolean sendMcuUpgradePacketCount(int fileSize , int checksum) {
        // The layout is the command byte, the low 16 bits of fileSize, then the checksum in four
        // big-endian bytes. fileSize 0x12345 goes out as 23 45, so higher bits are dropped.
        byte[] buffer = new byte[7];
        buffer[0] = McuUpgradeProtocol.CMD_A2M_PACKET_COUNT;
        buffer[1] = (byte)((fileSize & 0x0000FF00) >> 8);
        buffer[2] = (byte)(fileSize & 0x000000FF);
        buffer[3] = (byte)((checksum & 0xFF000000) >> 24);
        buffer[4] = (byte)((checksum & 0x00FF0000) >> 16);
        buffer[5] = (byte)((checksum & 0x0000FF00) >> 8);
        buffer[6] = (byte)(checksum & 0x000000FF);
        return send2SerialPort(buffer);
    }

    public boolean sendMcuUpgradePacket(int index , byte[] data) {
        // The layout is the command byte, a 16-bit big-endian index, then data. Index 258 becomes
        // 01 02 and index 65536 becomes 00 00.
        byte[] buffer = new byte[(3 + data.length)];
        buffer[0] = McuUpgradeProtocol.CMD_A2M_ANSWER_INDEX_PACKET;
        buffer[1] = (byte)((index & 0x0000FF00) >> 8);
        buffer[2] = (byte)(index & 0x000000FF);
        System.arraycopy(data, 0, buffer, 3, data.length);
        return send2SerialPort(buffer);
    }

    public boolean requestReboot() {
        byte[] buffer = new byte[1];
        buffer[0] = McuUpgradeProtocol.CMD_A2M_MCU_REBOOT;
        return send2SerialPort(buffer);
    }

    public boolean compareChecksum(String filepath , String tag) {
        boolean ret = false;
        if (mMcuUpgradeFileOpt != null) {
            mMcuUpgradeFileOpt = null;
        }
        // Every call builds a new file object. The result is false for a missing or short file, a
        // failed tag check or a CRC mismatch.
        mMcuUpgradeFileOpt = new McuUpgradeFileOpt(filepath , tag);
        if (mMcuUpgradeFileOpt != null) {
            ret = mMcuUpgradeFileOpt.compareChecksum();
        }
        return ret;
    }

    public int getChecksum() {
        // Returns 0 until compareChecksum has run. Afterwards it returns the header checksum of
        // the last file, which is set once the tag has matched.
        if (mMcuUpgradeFileOpt == null) {
            return 0;
        }
        int checksum = mMcuUpgradeFileOpt.getChecsumInFile();
        return checksum;
    }
}
