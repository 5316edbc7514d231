/*
 * Builds and reads the byte packets for the settings channel between this side and the MCU.
 * Parsers take a received packet and pull out one field. Most read a single unsigned byte at a
 * fixed offset. The three version parsers read a length byte and then that many text bytes. Makers
 * build the payload bytes for a settings command and hand them to the inherited getPacket with the
 * settings key. The result is wrapped in a MSG_SERIAL_TX Message for the serial port stub. The sub
 * ID constants are shared with SettingsStub, which uses them both to dispatch packets and to index
 * its cache.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.os.Bundle;
import android.os.Message;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.manager.ManagerProtocol;

public class SettingsProtocol extends ManagerProtocol {
    // Commands sub ID definitions.
    //////////////////////////////////////
    public static final int CMD_SETTINGS_BASS               = 0x01;
    public static final int CMD_SETTINGS_MEDIANT            = 0x02;
    public static final int CMD_SETTINGS_TREBLE             = 0x03;
    public static final int CMD_SETTINGS_FR_BALANCE         = 0x04;
    public static final int CMD_SETTINGS_LR_BALANCE         = 0x05;

    public static final int CMD_SETTINGS_EQ_MODE            = 0x06;
    public static final int CMD_SETTINGS_BRIGHTNESS_VALUE   = 0x07;
    public static final int CMD_SETTINGS_CONTRAST_VALUE     = 0x08;
    public static final int CMD_SETTINGS_COLOR_VALUE        = 0x09;
    public static final int CMD_SETTINGS_VIDEO_MODE         = 0x0A;
    public static final int CMD_SETTINGS_BEEP_SWITCH        = 0x0B;

    public static final int CMD_SETTINGS_SRS_FREQ30         = 0x0C;
    public static final int CMD_SETTINGS_SRS_FREQ60         = 0x0D;
    public static final int CMD_SETTINGS_SRS_FREQ125        = 0x0E;
    public static final int CMD_SETTINGS_SRS_FREQ250        = 0x0F;
    public static final int CMD_SETTINGS_SRS_FREQ500        = 0x10;
    public static final int CMD_SETTINGS_SRS_FREQ1K         = 0x11;
    public static final int CMD_SETTINGS_SRS_FREQ2K         = 0x12;
    public static final int CMD_SETTINGS_SRS_FREQ4K         = 0x13;
    public static final int CMD_SETTINGS_SRS_FREQ8K         = 0x14;
    public static final int CMD_SETTINGS_SRS_FREQ16K        = 0x15;

    public static final int CMD_SETTINGS_GPS_VOL            = 0x16;
    public static final int CMD_SETTINGS_REVERSE_VOL        = 0x17;
    public static final int CMD_SETTINGS_SRS_SWITCH         = 0x18;
    public static final int CMD_SETTINGS_SRS_MODE           = 0x19;

    public static final int CMD_SETTINGS_HEADLIGHT_MODE     = 0x1A;

    public static final int CMD_SETTINGS_BACKLIGHT_CONTROL  = 0x1B;
    public static final int CMD_SETTINGS_SUBWOOFER_MODE     = 0x1C;
    public static final int CMD_SETTINGS_BRAKE_MODE         = 0x1D;
    public static final int CMD_SETTINGS_PARKING_MODE       = 0x1E;
    public static final int CMD_SETTINGS_GPSMIX_MODE        = 0x1F;
    public static final int CMD_SETTINGS_GPSMONITOR_MODE    = 0x20;

    public static final int CMD_SETTINGS_BT_AUTO_AS_SWITCH  = 0x21;
    public static final int CMD_SETTINGS_BT_POWER_SWITCH    = 0x22;
    public static final int CMD_SETTINGS_BT_CONNECT_SWITCH  = 0x23;

    public static final int CMD_SETTINGS_RADIOREGION        = 0x24;
    public static final int CMD_SETTINGS_LANGUAGE           = 0x25;
    public static final int CMD_SETTINGS_MCU_VERSION        = 0x26;
    public static final int CMD_SETTINGS_HW_VERSION         = 0x27;
    public static final int CMD_SETTINGS_CAN_VERSION        = 0x28;
    public static final int CMD_SETTINGS_VIDEO_BRIGHTNESS   = 0x29;
    public static final int CMD_SETTTINGS_FLASH_VERSION     = 0x2A;

    /**
     * At 0x31 this ID is above SETTINGS_CMD2ARM_COUNT, so SettingsStub has no cache slot for it.
     */
    public static final int CMD_SETTINGS_REQUEST_INIT       = 0x31;

    /**
     * At 0x2A (42) this is the slot count of SettingsStub's cache, which stores sub ID n at index
     * n - 1. IDs 0x01..0x2A map to slots 0..41. A cached sub ID above 0x2A needs this raised, or
     * the stub throws ArrayIndexOutOfBoundsException.
     */
    public static final int SETTINGS_CMD2ARM_COUNT          = CMD_SETTTINGS_FLASH_VERSION;
    /**
     * Byte offsets into a received packet. The parsers here read only PACKET_CURSOR_1 (index 9).
     * The version parsers read their length byte at index 7 directly.
     */
    public static final int PACKET_CURSOR_0                 = 8;
    public static final int PACKET_CURSOR_1                 = 9;
    public static final int PACKET_CURSOR_2                 = 10;
    public static final int PACKET_CURSOR_3                 = 11;
    public static final int PACKET_CURSOR_4                 = 12;
    public static final int PACKET_CURSOR_5                 = 13;
    public static final int PACKET_CURSOR_6                 = 14;
    public static final int PACKET_CURSOR_7                 = 15;

    public SettingsProtocol() {}

    /**
     * Packet Parsers
     */

    /**
     * Get value of bass from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetBassValue(byte[] buffer) {
        // Every single-byte parser reads index 9 and masks it with 0xff, so the result is
        // unsigned, 0..255. A raw byte 0xF6 gives 246, not -10. A packet shorter than 10 bytes
        // throws ArrayIndexOutOfBoundsException.
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of mediant from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetMediantValue(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of treble from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetTrebleValue(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of front & rear balance from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetFRBalanceValue(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of left & right balance from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetLRBalanceValue(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of eq mode from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetEQMode(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of brightness from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetBrightnessValue(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of contrast from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetContrastValue(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of color from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetColorValue(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of video mode from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetVideoMode(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of beep switch from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetBeepSwitch(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get value of operating mode of SRS.
     * @param buffer
     * @return
     */
    public int parsePacketGetSRSMode(byte[] buffer) {
        // No range check is done. Whatever byte the MCU sent is returned as is.
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * 获取HeadlightMode
     * 0x00: OFF, 0x01:ON
     * @param buffer
     * @return
     */
    public int parsePacketHeadlightMode(byte[] buffer) {
        // SettingsStub acts only on 0x00 and 0x01. Any other byte is still returned, and the stub
        // then sends no headlight broadcast.
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Same single-byte rule as the parsers above: index 9, unsigned.
     */
    public int parsePacketBacklightControl(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    public int parsePacketSubwooferMode(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }
    /**
     * Get mode of brake from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetBrakeMode(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * Get mode of parking from data packet.
     * @param buffer
     * @return
     */
    public int parsePacketGetParkingMode(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    public int parsePacketGPSMixMode(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    public int parsePacketGPSMonitorMode(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    /**
     * The region code is returned raw. Mapping it to a region is left to the caller.
     */
    public int parsePacketGetRadioRegion(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }

    public int parsePacketGetLanguage(byte[] buffer) {
        int val = buffer[PACKET_CURSOR_1] & 0xff;
        return val;
    }
    /**
     * Parse version string from data packet.
     * @param buffer
     * @return
     */
    public String parsePacketMcuVersion(byte[] buffer) {
        // Stays null when the packet holds no usable version text.
        String ver = null;
        // Index 7 holds the declared length. It is a signed byte, so values 0x80..0xFF turn
        // negative and fail the check below. A packet of 7 bytes or fewer gives 0.
        int verlen = buffer.length > 7 ? buffer[7] : 0;
        // The declared length counts one byte more than the text. Example: buffer length 14 and
        // buffer[7] = 5 copies 4 bytes from indices 9..12, since 4 <= 14 - 9. With buffer[7] = 7,
        // 6 > 5 and null is returned.
        if (verlen > 1 && verlen - 1 <= buffer.length - PACKET_CURSOR_1) {
            byte[] packet = new byte[verlen - 1];
            System.arraycopy(buffer, PACKET_CURSOR_1, packet, 0, verlen - 1);
            // The String(byte[]) constructor decodes with the platform default charset.
            if (packet.length > 0)
                ver = new String(packet);
        }
        return ver;
    }

    /**
     * Uses the same length-prefixed layout and bounds rule as parsePacketMcuVersion.
     */
    public String parsePacketCANVersion(byte[] buffer) {
        String ver = null;
        int verlen = buffer.length > 7 ? buffer[7] : 0;
        if (verlen > 1 && verlen - 1 <= buffer.length - PACKET_CURSOR_1) {
            byte[] packet = new byte[verlen - 1];
            System.arraycopy(buffer, PACKET_CURSOR_1, packet, 0, verlen - 1);
            if (packet.length > 0)
                ver = new String(packet);
        }
        return ver;
    }

    /**
     * Uses the same length-prefixed layout and bounds rule as parsePacketMcuVersion.
     */
    public String parsePacketFlashVersion(byte[] buffer) {
        String ver = null;
        int verlen = buffer.length > 7 ? buffer[7] : 0;
        if (verlen > 1 && verlen - 1 <= buffer.length - PACKET_CURSOR_1) {
            byte[] packet = new byte[verlen - 1];
            System.arraycopy(buffer, PACKET_CURSOR_1, packet, 0, verlen - 1);
            if (packet.length > 0)
                ver = new String(packet);
        }
        return ver;
    }

    /**
     * Packet makers
     */

    public Message getArm2McuSettingsRequest(int index){
        // The payload is one byte, the low 8 bits of the sub ID to query. The reply arrives later
        // as an MSG_SERIAL_RX packet handled by SettingsStub.
        byte[] buffer = new byte[1];
        buffer[0] = (byte) (index & 0xff);
        Bundle data = new Bundle();
        // The framed packet is stored under "SPTxData", the key under which the serial TX message
        // carries its bytes.
        data.putByteArray("SPTxData", getPacket(McuProtocol.mMcuSettingsKey1, 0, buffer));
        // The message has no target and arg1/arg2 are 0. The caller must deliver it to the serial
        // port stub's messenger.
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(data);
        return msg;
    }

    public byte[] getArm2McuSysDateBuffer(int dataType, int year, int month, int day
            , int hour, int minute, int sec) {
        // The layout is byte 0 = 1, bytes 1..2 = year as big-endian 16 bits, then one byte each
        // for month, day, hour, minute and second. Year 0x1234 gives 0x12, 0x34. Bits above 0xFFFF
        // are dropped. Unlike the other makers, this returns the bare payload without getPacket
        // framing.
        byte[] buffer = new byte[8];
        buffer[0] = 1;
        buffer[1] = (byte) ((year & 0xff00) >> 8);
        buffer[2] = (byte) (year & 0xff);
        buffer[3] = (byte) (month & 0xff);
        buffer[4] = (byte) (day & 0xff);
        buffer[5] = (byte) (hour & 0xff);
        buffer[6] = (byte) (minute & 0xff);
        buffer[7] = (byte) (sec & 0xff);
        return buffer;
    }
    private byte[] getArm2McuSettingsBuffer(int index, int level) {
        // The payload is [sub ID, value], each cut to 8 bits. A level of 300 is sent as 44 (0x2C).
        byte[] buffer = new byte[2];
        buffer[0] = (byte) (index & 0xff);
        buffer[1] = (byte) (level & 0xff);
        return buffer;
    }

    /**
     * Uses the same envelope as getArm2McuSettingsRequest but carries the two-byte set-value
     * payload.
     */
    protected Message getArm2McuSettingsMessage(int index, int level) {
        Bundle data = new Bundle();
        data.putByteArray("SPTxData", getPacket(McuProtocol.mMcuSettingsKey1, 0, getArm2McuSettingsBuffer(index, level)));
        Message msg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        msg.setData(data);
        return msg;
    }


}
