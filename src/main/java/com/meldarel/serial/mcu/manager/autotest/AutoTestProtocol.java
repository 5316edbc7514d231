/*
 * Decodes fields from auto-test packets received from the MCU, and builds the message that carries
 * an auto-test reply out over the serial port. Single-byte fields are read unsigned from index 9.
 * The track number is a 16-bit value spread over indexes 10 and 11. Both string fields take their
 * length from byte 7 and their text from index 9 onward. The outgoing side wraps getPacket output
 * in a Bundle and tags the message with MSG_SERIAL_TX.
 */
package com.meldarel.serial.mcu.manager.autotest;

import android.os.Bundle;
import android.os.Message;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.manager.ManagerProtocol;

public final class AutoTestProtocol extends ManagerProtocol{
	
	/**
	 * Command identifiers, numbered consecutively from 0 to 21 with no gaps.
	 */
	public static final int CMD_AT_SWITCH				  = 0;	
	public static final int CMD_VERSION                   = 1;
    public static final int CMD_SET_SONG 				  = 2;
    public static final int CMD_SET_TYPE				  = 3;
    public static final int CMD_BT_SWITCH                 = 4;
    public static final int CMD_BT_MAC                    = 5;
    public static final int CMD_BT_CONNECT_STATUS         = 6;
    public static final int CMD_BT_DIAL               	  = 7;
    public static final int CMD_SET_BT_IS_VISIBLE               	  = 8;
    public static final int CMD_GPS_INFO           = 9;
    public static final int CMD_GPS_SATELLITE_INFO           = 10;
    public static final int CMD_NAVI_SIMULATED           = 11;
    public static final int CMD_NAVI_ANTENNA           = 12;
    public static final int CMD_WIFI_SET_SWITCH_STATUS           = 13;
    public static final int CMD_WIFI_SET_HOTSPOT_SWITCH_STATUS           = 14;
    public static final int CMD_WIFI_NUMBER_STRENGTH           = 15;
    public static final int CMD_3_4G_SWITCH           = 16;
    public static final int CMD_3_4G_SIGNAL_STRENGTH           = 17;
    public static final int CMD_3_4G_ANTENNA           = 18;
    public static final int CMD_SOURCE           = 19;
    public static final int CMD_QUERY_REVERSING_STATE           = 20;
    public static final int CMD_MODIFY_BLUETOOTH_NAME           = 21;
    
    /**
     * Fixed byte offsets into a received packet: single-byte payloads sit at 9, and the two bytes
     * of the track number sit at 10 and 11.
     */
    private final int mCursor1 = 9;
    private final int mCursor2 = 10;
    private final int mCursor3 = 11;
	
    // *************************
 	// 			解析MCU发送的数据
 	// *************************
 	
    public int parsePacketATVersion(byte[] packet) {
     	
     	// Masking with 0xFF turns the signed Java byte into 0..255, so a raw byte of -1 reads as
     	// 255; the other single-byte parsers below do the same.
     	int version = packet[mCursor1] & 0xFF;     	
     	return version;
    }
    public int parsePacketATFolderNum(byte[] packet) {
        
     	int folderNum = packet[mCursor1] & 0xFF;     	
     	return folderNum;
        
    }
    
    public int parsePacketATTrackNum(byte[] packet) {
     	
     	int trackNum = 0;
     	
     	// Little-endian: the low byte is at 10 and the high byte at 11. For low 0x34 and high 0x12
     	// the result is 0x34 + (0x12 << 8) = 0x1234, or 4660, so values run 0..65535.
     	int lowTrack = packet[mCursor2] & 0xFF;
     	int highTrack = packet[mCursor3] & 0xFF;
     	trackNum = lowTrack + (highTrack << 8);
     	return trackNum;
    }
    
    public int parsePacketATType(byte[] packet) {
     	int playType = packet[mCursor1] & 0xFF;     	
     	return playType;
    }
    
    //BT数据 ，状态命令
    public int parsePacketATBTSwitch(byte[] packet) {
    	int btSwitch = packet[mCursor1] & 0xFF;
    	return btSwitch;
    }

    public String parsePacketATDialPhoneNumber(byte[] packet) {
    	String dialNumber = null;
    	byte [] dialData = null;
    	// Byte 7 is read signed and unmasked, so a raw value above 127 turns negative and, like 0
    	// or 1, yields null. A length n copies n - 1 bytes starting at index 9; for example, 5
    	// copies indexes 9 to 12. A packet shorter than 9 + n - 1 bytes makes arraycopy throw.
    	int len = packet[7];
    	if (len > 1) {
    		dialData = new byte[len - 1];
    		System.arraycopy(packet, mCursor1, dialData, 0, len - 1);
    		if (dialData.length > 0) {
    			// Decoded with the platform default charset.
    			dialNumber = new String(dialData);
    		}
    	}

    	return dialNumber;
    }
    
    public int parsePacketATBtIsVis(byte[] packet) {
    	int btIsVis = packet[mCursor1] & 0xFF;
    	return btIsVis;
    }
    
    public int parsePacketATWifiSwitch(byte[] packet) {
    	int wifiSwitch = packet[mCursor1] & 0xFF;
    	return wifiSwitch;
    }

    public int parsePacketATWifiHotSpotSwitch(byte[] packet) {
    	int hotspotSwitch = packet[mCursor1] & 0xFF;
    	return hotspotSwitch;
    }

    public int parsePacketAT3Or4GSwitch(byte[] packet) {
    	int switch3Or4G = packet[mCursor1] & 0xFF;
    	return switch3Or4G;
    }

    public int parsePacketPlaySourch(byte[] packet) {
    	int playsourch = packet[mCursor1] & 0xFF;
    	return playsourch;
    }

    public String parserPacketBluetoothName(byte [] packet){
		String bluetoothNameStr = null; 
		// Same layout as the dial number: byte 7 minus one gives the name length, the name is read
		// from index 9, and null comes back for a length of 1 or less.
		int length = packet[7];
		if(length > 1){
			byte [] bluetoothname = new byte [ length - 1] ;
			System.arraycopy(packet, mCursor1, bluetoothname, 0, length - 1);
			if(bluetoothname.length > 0){
				bluetoothNameStr = new String(bluetoothname);
			}
		}
		return bluetoothNameStr;
	}
    // *************************
 	// 构造回复 MCU的消息
 	// *************************
 	
    public Message getArm2McuAutoTestMessage(byte[] subData) {
		Message message = null;

        Bundle b = new Bundle();
		// The payload built by getPacket for the auto-test key, with 0 as its second argument,
		// travels in the Bundle under the key SPTxData.
		b.putByteArray("SPTxData", getPacket(McuProtocol.mMcuAutoTestKey1, 0, subData));
		
		// No target Handler is set, so the caller must hand this message on itself; what is
		// MSG_SERIAL_TX and both args are 0.
		message = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
		message.setData(b);

		return message;
	}
}
