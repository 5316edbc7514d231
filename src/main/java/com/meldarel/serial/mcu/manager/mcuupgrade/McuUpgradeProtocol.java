/*
 * Defines the command IDs for the upgrade exchange with the MCU and reads single fields out of
 * received upgrade packets at fixed byte offsets. The A->M and M->A IDs reuse the values 0x01 and
 * 0x03, so the direction of the packet decides which meaning applies. The parse methods index the
 * raw packet directly and assume it holds at least eleven bytes.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public final class McuUpgradeProtocol  extends ManagerProtocol{

	/**
	 * 	A->M模式	升级请求包。
	 * 	M->A模式  升级请求回复包。
	 * 	A->M模式	升级包总数。
	 */
	public static final int CMD_A2M_UPGRADE_REQUEST = 0x01; 		
	public static final int CMD_M2A_UPGRADE_ANSWER = 0x01; 			
	public static final int CMD_A2M_PACKET_COUNT = 0x02;			
	
	/**
	 * 	M->A模式  升级索引值请求包。
	 * 	A->M模式	回复索引值升级包。
	 */
	public static final int CMD_M2A_REQUESET_INDEX = 0x03; 			
	public static final int CMD_A2M_ANSWER_INDEX_PACKET = 0x03; 	
	
	/**
	 * 	M->A模式	 回复升级完成包。
	 */
	public static final int CMD_M2A_UPGRADE_COMPLETE = 0x04; 		

	
	/**
	 * 	A->M模式	MCU 重启包。
	 */
	public static final int CMD_A2M_MCU_REBOOT = 0x06; 	
	
	/**
	 * A->M 通知MCU进入Recovery.
	 */
	public static final int CMD_A2M_NOTIFY_RECOVERY = 0x07; 	
	
    /**
     * The status byte and the high byte of the index share offset 9. Which one it means depends on
     * the command being parsed.
     */
    private final int mCursorStatus    = 9;
    private final int mCursorHLength   = 9;
    private final int mCursorLLength   = 10;    

	public int parsePacketMcuUpgradeAnswer(byte[] packet) {
		return (packet[mCursorStatus] & 0xFF);
	}	

	/**
	 * Joins bytes 9 and 10 as a big-endian unsigned 16-bit index. For example, 0x01 and 0x2C give
	 * 256 + 44 = 300. A packet shorter than 11 bytes makes the array read throw.
	 */
	public int parsePacketRequesetIndex(byte[] packet) {
	    int high = (packet[mCursorHLength] & 0xFF) << 8;
	    int low = (packet[mCursorLLength] & 0xFF);
		int index = high + low;
		return index;
	}	

	public int parsePacketMcuUpgradeComplete(byte[] packet) {
		return (packet[mCursorStatus] & 0xFF);
	}	

	/**
	 * Forwards to the parent's six-argument builder with the three extra byte fields set to zero,
	 * so upgrade packets always carry zeros there.
	 */
	@Override
	public byte[] getPacket(int cmdID,int cmdsubID,byte[] buf) {  
		return getPacket(cmdID, cmdsubID, (byte) 0x00,(byte) 0x00,(byte) 0x00, buf);  
	}


}
