package com.meldarel.serial;

/**
 * Base contract for one serial framing format. Subclasses supply field offsets, length parsing,
 * checksum rules and packet building. The concrete methods below are defaults that a subclass
 * overrides only if its format has those fields.
 */
public abstract class SerialProtocol {
	
	/*********SerialProtocol界限封装函数*******/
	/**
	 * 获取正常数据包的最小长度
	 * @return 数据包的最小长度
	 */
	public abstract int getMinPacketLength();
	
	/**
	 * 获取ACK包的最小长度
	 * @return ACK包的最小长度
	 */
	public abstract int getMinPacketAckLength();
	
	/**
	 * 获取数据内容的光标位置
	 * @return 数据内容的光标位置
	 */
	public abstract int getDataCursor();
	
	/**
	 * 获取CMDID所在的光标
	 * @return
	 */
	public abstract int getCmdIDCursor();
	
	/**
	 * 获取SubCMDID所在的光标
	 * @return
	 */
	public abstract int getCmdSubIDCursor();
	
	/*********SerialProtocol解析函数*******/

	/**
	 * 获取校验和
	 * @param buffer
	 * @param cursor
	 * @param packetLength
	 * @return
	 */
	public abstract int getCheckSum(byte[] buffer, int cursor, int packetLength);
	
	/**
	 * 根据buffer参数的指定cursor来判断是否是包头
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	public abstract boolean isPacketHeader(final byte[] buffer, final int cursor);
	
	/**
	 * 根据buffer参数的指定cursor来判断是否是ack包头
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	public abstract boolean isAckPacket(final byte[] buffer, final int cursor);
	
	/**
	 * 根据buffer参数的指定cursor来判断是否是完整包
	 * @param buffer
	 * @param cursor
	 * @param length
	 * @return
	 */
	public abstract boolean isWholePacket(byte[] buffer, int cursor, int length);
	
	/**
	 * 解析包的长度
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	public abstract int parsePacketLength(byte[] buffer, int cursor);
	
	/**
	 * 解析ACK包的长度
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	public abstract int parsePacketAckLength(final byte[] buffer, final int cursor);
	
	/**
	 * 解析数据的长度
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	public abstract int parseDataLength(byte[] buffer, int cursor);
	
	/**
	 * 获取第一层次的注册Key
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	public abstract int parseRegisterKey1(byte[] buffer, int cursor);
	
	/**
	 * 获取第二层次的注册Key
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	public abstract int parseRegisterKey2(byte[] buffer, int cursor);
	
	/*
	 * 解析cmdSubID
	 */
	public abstract int parseCmdSubID(byte[] buffer, int cursor);
	/**
	 * 根据buffer参数的指定cursor与packetLength，来计算出校验和，在给校验和赋值前可以调用改函数，来得出校验和。
	 * @param buffer
	 * @param cursor
	 * @param packetLength
	 * @return
	 */
	public abstract int caculateCheckSum(byte[] buffer, int cursor, int packetLength);
	
	
	/**
	 * 根据buffer参数的指定cursor与packetLength来，判断该包的校验是否正确。
	 * @param buffer
	 * @param cursor
	 * @param packetLength
	 * @return
	 */
	public abstract boolean isValidPacket(byte[] buffer, int cursor, int packetLength);

	/**
	 * 分析一块数据包，需要分析是否还有剩余数据包，重新计算其他参数。
	 * @param buffer
	 * @param pCursor
	 * @param pRemainingLength
	 * @param pMinPacketLength
	 * @return
	 */
	public abstract int analyze(byte[] buffer, int[] pCursor, int[] pRemainingLength, int[] pMinPacketLength);
	
	/*********SerialProtocol包的合成函数********/
	
	/**
	 * 根据FrameIndex参数来生成一个ACK包
	 * @param FrameIndex
	 * @return 返回ACK包的字节数组
	 */
	public abstract byte[] getPacketAck(byte FrameIndex);
	
	
	/**
	 * 根据传入的buffer参数，来获取只有数据的字节数组
	 * @param buffer
	 * @return 只有数据的字节数组
	 */
	public abstract byte[] getDatas(byte[] buffer);
	
	/**
	 * 根据传入的cmdID, cmdSubID, datas参数，来生成一个包
	 * @param cmdID
	 * @param cmdSubID
	 * @param datas
	 * @return 返回生成的包
	 */
	public abstract byte[] getPacket(final int cmdID, final int cmdSubID, final byte[] datas);

	/**
	 * 根据传入的cmdID, cmdsubID, packetType, FrameIndex, PacketAck, datas参数，去生成一个包
	 * @param cmdID
	 * @param cmdsubID
	 * @param packetType
	 * @param FrameIndex
	 * @param PacketAck
	 * @param datas
	 * @return
	 */
	public byte[] getPacket(int cmdID, int cmdsubID, byte packetType, byte FrameIndex, byte PacketAck, byte[] datas) {
		// The default builds nothing and returns null. Callers of this overload need a subclass
		// that overrides it.
		return null;
	}
	
	/*****与主板交互，需要对数据字节中的参数修改************/
	
	public abstract byte[] getKeyPacket(byte[] buffer);
	
	
	/**********根据各自的需求，修改各自所需的参数***********/
	
	public byte getPacketType(final byte[] packet) {
		// The default getters return 0 and the default setters leave the packet unchanged. This
		// suits a format that has no such field.
		return 0;
	}
	
	public void setPacketType(final byte[] packet, final byte byPacketType) {
		
	}
	
	public byte getFrameIndex(final byte[] packet) {
		return 0;
	}
	
	public void setFrameIndex(final byte[] packet, final byte FrameIndex) {
		
	}
	
	public byte getPacketAckFrameIndex(final byte[] packet) {
		return 0;
	}
	
	public void setPacketAckFrameIndex(final byte[] packet, final byte FrameIndex) {
		
	}
	
	public byte getPacketBeAck(final byte[] packet) {
		return 0;
	}
	
	public void setPacketBeAck(final byte[] packet, final byte PacketBeAck) {
		
	}
	
	/**
	 * By default, haveNoPackageAck and findOutNoPackageAck return false, and noPackageAckLen
	 * returns 100000.
	 */
	public boolean haveNoPackageAck() {
		return false;
	}
	
	public int noPackageAckLen() {
		return 100000;
	}
	
	public boolean findOutNoPackageAck(byte[] buffer) {
		return false;
	}
}
