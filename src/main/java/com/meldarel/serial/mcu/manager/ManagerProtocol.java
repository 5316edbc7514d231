/*
 * Builds and parses frames for a serial link. A data frame is laid out as 0xAA, 0x77, type,
 * checksum, frame index, command ID, ack flag, data length, and then that many data bytes. An ack
 * frame is a fixed 5 bytes that echoes a frame index. The parsers read these fields at fixed
 * offsets from a cursor into a receive buffer. The builders fill the same offsets and compute the
 * XOR checksum last, which isValidPacket recomputes on receipt.
 */
package com.meldarel.serial.mcu.manager;

import com.meldarel.serial.SerialProtocol;

public class ManagerProtocol extends SerialProtocol {

	public static final int MSG_INIT_COMPLETE = 1001;
	
	/**
	 * 获取一帧协议包除去数据区域之外的最小长度
	 * @return
	 */
	@Override
	public int getMinPacketLength() { return 8; }
	
	/**
	 * 取一帧ACK协议包的最小长度
	 * @return
	 */
	@Override
	public int getMinPacketAckLength() { return 5; }
	
	/**
	 * 获得数据区在包中的游标位置
	 * @return
	 */
	@Override
	public int getDataCursor() { return 8; }

	/**
	 * 获得命令ID的游标
	 */
	@Override
	public int getCmdIDCursor() { return 5; }
	
	/**
	 * 获得命令子ID的游标
	 */
	@Override
	public int getCmdSubIDCursor() { return 8; }
	
	/**
	 * 提取校验码
	 * @return
	 */
	@Override
	public int getCheckSum(byte[] buffer, int cursor, int packetLength) {
		// The checksum is byte 3 of the frame, read as 0..255; packetLength plays no part in
		// reading it.
		return buffer[cursor+3]&0xFF;
	}
		
	/**
	 * 是否包头
	 * 两位：0xAA,0x77
	 */
	@Override
	public boolean isPacketHeader(byte[] buffer, int cursor) {		
        // Only the two header bytes are compared, so ack frames, which start the same way, match
        // too; isAckPacket is what tells the two kinds apart.
        if(buffer[0+cursor] == (byte) 0xAA && buffer[1+cursor] == (byte) 0x77)
        	return true;
		return false;
	}
	
	/**
	 * 是否包头ACK
	 * 五位：0xAA,0x77,0xFF,Index,0x55
	 */
	@Override
	public boolean isAckPacket(byte[] buffer, int cursor) {
		// Byte 3 is skipped because it carries the acknowledged frame index, so any value there
		// passes.
		if( buffer[0+cursor] == (byte) 0xAA &&buffer[1+cursor] == (byte) 0x77
				&& buffer[2+cursor] == (byte) 0xFF && buffer[4+cursor]==(byte)0x55)
			return true;
		return false;
	}
	
	/**
	 * 是否完整的包
	 */
	@Override
	public boolean isWholePacket(byte[] buffer, int cursor,int length) {
		// length is the number of bytes available from cursor; it must already reach byte 7,
		// because parsePacketLength reads the data length there.
		if (length >= parsePacketLength(buffer, cursor))
			return true;
		return false;
	}
	
	/**
	 * 读取包长
	 * @return
	 */
	@Override
	public int parsePacketLength(byte[] buffer, int cursor) {
		// Total length is the 8-byte fixed part plus the data length. For example, a length byte
		// of 2 gives a 10-byte frame, and the largest possible frame is 263 bytes.
		return 8 + parseDataLength(buffer, cursor);
	}
	
	/**
	 * 读取Ack包长
	 * @return
	 */
	@Override
	public int parsePacketAckLength(byte[] buffer, int cursor) {
		return 5;
	}
	
	/**
	 * 分析解析帧
	 * @return				分析帧长度
	 */
	@Override
	public int parseDataLength(byte[] buffer, int cursor) {
        // Masking makes the length unsigned, so data runs from 0 to 255 bytes.
        int dataLength = buffer[cursor+7]&0xFF;
        return dataLength;
	}

	/**
	 * Both register keys are read from byte 5, the command ID byte, so the two methods always
	 * return the same value.
	 */
	@Override
	public int parseRegisterKey1(byte[] buffer, int cursor) {
		return buffer[cursor+5]&0xFF;
	}
	@Override
	public int parseRegisterKey2(byte[] buffer, int cursor) {
		return buffer[cursor+5]&0xFF;
	}

	/**
	 * The sub ID is the first data byte; -1 comes back when the frame has no data or the buffer
	 * ends before byte 8.
	 */
	@Override
	public int parseCmdSubID(byte[] buffer, int cursor) {
		int len = buffer.length;
		if( len >= cursor+9 && parseDataLength(buffer, cursor) > 0 )
			return buffer[cursor+8]&0xFF;
		return -1;
	}
	
	@Override
	public int caculateCheckSum(byte[] buffer, int cursor,int packetLength) {
		int i = 0;
		int end = cursor+packetLength;
        // The XOR starts from byte 2 and resumes at byte 4, so the stored checksum never feeds
        // into its own value. For example, type 0, index 0, command 0x10, ack 0 and no data give
        // 0x10.
        byte byCheckSum = buffer[cursor+2];
        for (i = cursor+3+1; i < end; ++i) 
            byCheckSum ^= buffer[i];
        return byCheckSum&0xFF;
	}
	
	/**
	 * packetLength must be the full frame length, since the recomputed XOR runs up to
	 * cursor+packetLength.
	 */
	@Override
	public boolean isValidPacket(byte[] buffer, int cursor,int packetLength) {
		
		int rcvCheckSum = getCheckSum(buffer, cursor,packetLength);
		int calCheckSum = caculateCheckSum(buffer, cursor,packetLength);
		if( rcvCheckSum == calCheckSum)
			return true;
		return false;
	}
	
	@Override
	public int analyze(byte[] buffer,int[] pCursor,int[] pRemainingLength,int[] pMinPacketLength) {
		return 0;
	}
	
	
	@Override
	public byte[] getPacketAck(byte FrameIndex) {
		byte[] packet = new byte[5];
       
        packet[0]=(byte) 0xAA;
        packet[1]=(byte) 0x77;
        packet[2]=(byte) 0xFF;               
        // The frame index goes in byte 3, the byte that isAckPacket does not compare.
        packet[3]=(byte) FrameIndex;
        packet[4]=(byte) 0x55;
        return packet;
	}
	
	/**
	 * Unlike the cursor-based parsers, this expects the frame at index 0. It returns null, not an
	 * empty array, when the length byte is 0, and the buffer must hold 8 plus that many bytes.
	 */
	@Override
	public byte[] getDatas(byte[] buffer) {

		 int datalength = buffer[7]&0xFF;		
		 if( datalength > 0 )
		 {
			 byte[] datas = new byte[datalength];		
			 System.arraycopy(buffer,8, datas, 0, datalength );
			 return datas;
		 }
		 return null;
	}
	
	/**
	 * The packet type, frame index and ack flag are all sent as 0.
	 */
	@Override
	public byte[] getPacket(int cmdID,int cmdSubID,byte[] datas) {
		return getPacket(cmdID,cmdSubID,(byte)0,(byte)0,(byte)0,datas);
	}

	@Override
	public byte[] getPacket(int cmdID, int cmdsubID, byte packetType, byte frameIndex, byte ack, byte[] datas) {
		byte[] packet = new byte[8+datas.length];
		packet[0]=(byte) 0xAA; 
		
		packet[1]=(byte) 0x77;
		
		packet[2]=(byte) packetType;
		
		packet[4]=(byte)frameIndex;
		packet[6] = (byte)ack;
		
		int len = datas.length;
		// Only the low 8 bits of the data length are stored, so 300 data bytes would record 44
		// while all 300 are still copied.
		packet[7]=(byte)(len&0xFF);
		packet[5]=(byte)(cmdID&0xFF);
        System.arraycopy( datas, 0, packet, 8, datas.length );
        // The checksum is set last because it covers every other byte, including the copied data.
        packet[3]=(byte)(caculateCheckSum(packet,0,packet.length)&0xFF);
        return packet;
	}
	
	/**
	 * Works in place: a frame with command 0x40 and first data byte 0x00 is changed to command
	 * 0xA0 and first data byte 0x40, and the same array is returned.
	 */
	@Override
	public byte[] getKeyPacket(byte[] buffer) {
		if(buffer[5]==(byte)0x40&&buffer[8]==(byte)0x00){
			buffer[5]=(byte)0xA0;
			buffer[8]=(byte)0x40;
		}
        return buffer;
	}
	
	/**
	 * Assumes the frame starts at index 0 and, unlike parseCmdSubID, checks only the array length
	 * and not the data length byte.
	 */
	public int getCmdSubID(byte[] buffer) {
		int len = buffer.length;
		if( len >= 9 )
			return buffer[8]&0xFF;
		return -1;
	}
	
	/**
	 * Always builds a 10-byte frame with data length 2: a zero first data byte, then the key code
	 * in byte 9.
	 */
	public byte[] getKeyPacket(int cmdID,int cmdsubID,byte key) {
		byte[] packet =  new byte[10];
		
		packet[0]=(byte) 0xAA; 
		packet[1]=(byte) 0x77;
		packet[2]=(byte) 0;
		packet[4]=(byte) 0;
		packet[6]=(byte) 0;
		packet[7]=(byte) (2&0xFF);
		
		packet[5]=(byte)(cmdID&0xFF);
		packet[8]=(byte) 0;
		packet[9]=(byte) key;
		// For example, command 0x10 with key 0x11 XORs the nonzero bytes 0x10, 0x02 and 0x11 into
		// a checksum of 0x03.
		packet[3]=(byte)(caculateCheckSum(packet,0,packet.length) & 0xFF);
        
        return packet;
	}
}
