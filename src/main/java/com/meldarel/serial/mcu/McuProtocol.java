package com.meldarel.serial.mcu;

import android.util.Log;

import com.meldarel.serial.SerialProtocol;

/**
 * Packet Structure:
 * 1. HeadFlag 2Byte:		{0xAA, 0x77}
 * 2. Discriminating bits 1Byte:	0 --- 没有数据包需要回复应答; 1 --- 有数据包要回复应答; -1 --- 表示数据包是应答包。 such as(0|1|-1)
 * 3. CheckSum 1Byte:		XOR of Section 2 and of Section 4 to (including) Section n(Data).
 * 4. Frame Index 1Byte: 	0x00 ~ 0xFF.
 * 5. Register Key1 1Byte:	command id.
 * 6. Data ACK 1Byte:		0 --- normal packet; otherwise --- ACK.
 * 7. Data Length 1Byte:	Data Content length.
 * 8. Data... nByte:		Corresponding register key data content.
 */
public class McuProtocol extends SerialProtocol {
	
	private static final String TAG = "McuProtocol";
	
	public static final byte ePacketNoNeedAck = 0x00;
	public static final byte ePacketNeedAck = 0x01;
	
	public static final byte ePacketNoAck = 0x00;
	/**
	 * As a byte, -1 is 0xFF on the wire. Received bytes compare equal to it without masking.
	 */
	public static final byte ePacketAck = -0x1;
	
	/**
	 * Register Key1 values
	 */
	public static final int mMcuSystemKey1 = 0xA0;
	public static final int mMcuRadioKey1 = 0x20;
	public static final int mMcuSettingsKey1 = 0x30;
	public static final int mMcuAbstractKeyKey1 = 0x40;
	public static final int mMcuCanInfoKey1 = 0x50;
	public static final int mMcuMediaInfoKey1 = 0x60;
	public static final int mMcuUpgradeKey1 = 0x70;
	public static final int mMcuFlashUpgradeKey1 = 0x71;
	public static final int mMcuAutoTestKey1 = 0xC0;
	
	/**
	 * Packet location index
	 */
	public static final byte mHeadFlag1 = (byte) 0xAA;	// HeadFlag1 [1 byte]
	public static final byte mHeadFlag2 = 0x77;				// HeadFlag2 [1 byte]
	public static final byte mHeadFlag1Cursor = 0;
	public static final byte mHeadFlag2Cursor = 1;
	
	public static final byte mFlagCursor = 2;				// Discriminating bits [1 byte]
	public static final byte mCheckSumCursor = 3;			// CheckSum [1 byte]
	public static final byte mFrameIndexCursor = 4;			// Frame Index [1 byte]
	public static final byte mCmd1IDCursor = 5;				// Register Key1 [1 byte]
	
	public static final byte mAckFlagCursor = 6;			// Data Status Key [1 byte]
	public static final byte mDataLenCursor = 7;			// Data Length [1 byte]
	
	public static final byte mDataCursor = 8;				// Packet Data Start Index
	
	/**
	 * For Packet Ack Status
	 * HeadFlag1 [1 byte]		- 0xAA
	 * HeadFlag2 [1 byte]		- 0x77
	 * Discriminating bits [1 byte]	- 	-1
	 * Frame Index [1 byte]		- 0x00 ~ 0xFF
	 * End Flag [1 byte]		- 0x55
	 */
	public static final byte mAckFrameIndexCursor = 3;		// Frame Index
	/**
	 * An ACK packet has no checksum, length or key byte. It is always 5 bytes, with the end flag
	 * at offset 4.
	 */
	public static final byte mAckEndFlagCursor = 4;
	public static final byte mPacketAckFlag = -0x1;
	public static final byte mEndFlag = 0x55;
	public static final byte mPacketAckLength = 5;
	/**
	 * CMD register key
	 */
	public static final int mARM_DATA_CONNECTED = 0x80;
	public static final int mARM_DATA_PARKINGONOFF = 0x82;
	public static final int mARM_DATA_SOURCEVALIDFLAG = 0x83;
	public static final int mARM_DATA_ACCONOFF = 0x84;
	public static final int mARM_DATA_INITOK = 0x85;
	public static final int mARM_DATA_SOURCESTATE = 0x86;
	public static final int mARM_DATA_AUDIOSTREAMTYPE = 0x87;
	public static final int mARM_DATA_NAVIONOFF = 0x88;
	public static final int mARM_DATA_BTTALKINGONOFF = 0x89;
	public static final int mARM_DATA_SYSTEMVOL = 0x8A;
	public static final int mARM_DATA_BTVOL = 0x8B;
	public static final int mARM_DATA_MUTEONOFF = 0x8C;
	public static final int mARM_DATA_TIME = 0x8D;
	public static final int mARM_DATA_ZONETIME = 0x8E;
	public static final int mARM_DATA_TFTONOFF = 0x8F;
	public static final int mARM_DATA_POWER = 0x91;
	public static final int mARM_DATA_GPSVOL = 0x92;
	public static final int mARM_DATA_MCUPOWERON = 0x93;
	public static final int mARM_DATA_AUXONOFF = 0x96;
	public static final int mARM_DATA_RESETOSDATA = 0x9B;
	public static final int mARM_DATA_AVMDATA = 0x97;
	public static final int mARM_DATA_FIRSTSTARTDATA = 0x98;
	public static final int mARM_DATA_BTTALKINGINSERTUSB = 0x9C;
	public static final int mARM_DATA_BTTALKINGINSERTSD = 0x9D;
	public static final int mARM_DATA_INSERTUSB = 0x9E;
	public static final int mARM_DATA_INSERTSD = 0x9F;
	public static final int mARM_DATA_REGISTER_SUCCESSED = 0xB0;
	
	/**
	 * Return codes of analyze. 0 means no complete valid packet was found; mAckPacket is a packet
	 * that asks for an ACK, mAckFrame an ACK packet.
	 */
	public static final int mAckPacket = 0x1;
	public static final int mNormalPacket = 0x2;
	public static final int mAckFrame = 0x3;
	/*********MSD_03解析函数*******/
	
	/**
	 * 获取CMDID所在的光标
	 * @return
	 */
	@Override
	public int getCmdIDCursor() {
		return mCmd1IDCursor;
	}
	
	/**
	 * 获取SubCMDID所在的光标
	 * @return
	 */
	public int getCmdSubIDCursor() {
		// This format has no sub-command byte in the header, so 0 is returned. parseCmdSubID reads
		// the first data byte instead.
		return 0;
	}
	
	/**
	 * 获取正常数据包的最小长度
	 * @return 数据包的最小长度
	 */
	@Override
	public int getMinPacketLength() {
		// The minimum length is the 8-byte header, which is a packet with zero data bytes.
		return mDataCursor;
	}
	
	/**
	 * 获取ACK包的最小长度
	 * @return ACK包的最小长度
	 */
	@Override
	public int getMinPacketAckLength() {
		return mPacketAckLength;
	}
	
	/**
	 * 获取数据内容的光标位置
	 * @return 数据内容的光标位置
	 */
	@Override
	public int getDataCursor() {
		return mDataCursor;
	}
	
	/**
	 * 获取校验和
	 * @param buffer
	 * @param cursor
	 * @param packetLength
	 * @return
	 */
	@Override
	public int getCheckSum(byte[] buffer, int cursor, int packetLength) {
		return (buffer[cursor + mCheckSumCursor] & 0x00FF);
	}
	
	/**
	 * 根据buffer参数的指定cursor来判断是否是包头
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	@Override
	public boolean isPacketHeader(final byte[] buffer, final int cursor) {
		return ((buffer[cursor + mHeadFlag1Cursor] == mHeadFlag1) && (buffer[cursor + mHeadFlag2Cursor] == mHeadFlag2));
	}
	
	/**
	 * 根据buffer参数的指定cursor来判断是否是ack包头
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	@Override
	public boolean isAckPacket(final byte[] buffer, final int cursor) {
		// Needs 5 readable bytes from cursor. The frame index at offset 3 is not checked.
		if (	(buffer[cursor + mHeadFlag1Cursor] == mHeadFlag1) 
				&& (buffer[cursor + mHeadFlag2Cursor] == mHeadFlag2) 
				&& (buffer[cursor + mFlagCursor] == mPacketAckFlag) 
				&& (buffer[cursor + mAckEndFlagCursor] == mEndFlag)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 根据buffer参数的指定cursor来判断是否是完整包
	 * @param buffer
	 * @param cursor
	 * @param length
	 * @return
	 */
	@Override
	public boolean isWholePacket(byte[] buffer, int cursor, int length) {
		// The length byte at cursor + 7 must be readable. For example, data length 3 needs 11
		// bytes, so a length of 10 is not whole.
		if (length >= parsePacketLength(buffer, cursor)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 解析数据的长度
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	@Override
	public int parseDataLength(byte[] buffer, int cursor) {
		return (buffer[cursor + mDataLenCursor] & 0xFF);
	}
	
	/**
	 * 解析包的长度
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	@Override
	public int parsePacketLength(byte[] buffer, int cursor) {
		// Example: a length byte of 0x05 gives 8 + 5 = 13 bytes. The largest possible packet is 8
		// + 255 = 263 bytes.
		return mDataCursor + parseDataLength(buffer, cursor);
	}
	
	/**
	 * 解析ACK包的长度
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	@Override
	public int parsePacketAckLength(byte[] buffer, int cursor) {
		return mPacketAckLength;
	}
	
	/**
	 * 获取第一层次的注册Key
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	@Override
	public int parseRegisterKey1(byte[] buffer, int cursor) {
		return (buffer[cursor + mCmd1IDCursor] & 0xFF);
	}
	
	/**
	 * 获取第二层次的注册Key
	 * @param buffer
	 * @param cursor
	 * @return
	 */
	@Override
	public int parseRegisterKey2(byte[] buffer, int cursor) {
		// Reads the same byte as parseRegisterKey1, because this format has only one key level.
		return (buffer[cursor + mCmd1IDCursor] & 0xFF);
	}
	
	@Override
	public int parseCmdSubID(byte[] buffer, int cursor) {
		// Returns -1 when the frame at cursor has no data byte.
		int len = buffer.length;
		if (len >= (cursor + mDataCursor + 1) && parseDataLength(buffer, cursor) > 0) {
			return (buffer[cursor + mDataCursor] & 0xFF);
		} else {
			return -1;
		}
	}
	
	/**
	 * 根据buffer参数的指定cursor与packetLength，来计算出校验和，在给校验和赋值前可以调用改函数，来得出校验和。
	 * @param buffer
	 * @param cursor
	 * @param packetLength
	 * @return
	 */
	@Override
	public int caculateCheckSum(byte[] buffer, int cursor, int packetLength) {
		// Head flags and the checksum byte itself are excluded, so the checksum can be filled in
		// after every other field. Example: flag 0x01, then bytes 0x04 0x20 0x00 0x01 0x07 give
		// 0x01^0x04^0x20^0x00^0x01^0x07 = 0x23.
		byte byCheckSum = 0;
		int i = 0;
		
		// end is exclusive.
		int end = cursor + packetLength;
		
		// XOR of the flag byte and everything after the checksum byte
		for (byCheckSum = buffer[cursor + mFlagCursor], i = cursor + mCheckSumCursor + 1; i < end; i++) {
			byCheckSum ^= buffer[i];
		}
		return (byCheckSum) & 0xFF;
	}
	
	/**
	 * 获取该数据包，有效数据的校验是否成功
	 * @param buffer
	 * @param cursor
	 * @param packetLength
	 * @return
	 */
	@Override
	public boolean isValidPacket(byte[] buffer, int cursor, int packetLength) {
		// Both values are in the range 0 to 255, so they compare without sign issues.
		int rcvCheckSum = getCheckSum(buffer, cursor, packetLength);
		int calCheckSum = caculateCheckSum(buffer, cursor, packetLength);
		
		if (rcvCheckSum == calCheckSum) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 进行数据包的合法性，进行剖析。
	 * @param buffer
	 * @param pCursor
	 * @param pRemainingLength
	 * @param pMinPacketLength
	 * @return
	 */
	@Override
	public int analyze(byte[] buffer, int[] pCursor, int[] pRemainingLength, int[] pMinPacketLength) {
		// The three arrays are in/out parameters. The scan starts at pCursor[0] and covers at most
		// pRemainingLength[0] bytes. It returns after the first valid packet, with the cursor
		// moved past it and mNormalPacket, mAckPacket or mAckFrame as the result. Returns 0 if no
		// valid packet was found.
		int OnePacket = 0;
		
		final int iEnd = pCursor[0] + pRemainingLength[0];
		while (pCursor[0] < iEnd) {
			// Bytes that do not start a header are dropped one at a time, and the remaining length
			// shrinks with them.
			if (!isPacketHeader(buffer, pCursor[0])) {
				pCursor[0]++;
				pRemainingLength[0]--;
				Log.e(TAG, "Analyze: " + pCursor[0] + " miss data, error!!!");
				continue;
			}
			// An ACK packet has no length byte: it is taken whole, its length left in
			// pMinPacketLength[0].
			if (pRemainingLength[0] >= mPacketAckLength && isAckPacket(buffer, pCursor[0])) {
				pMinPacketLength[0] = mPacketAckLength;
				pCursor[0] += mPacketAckLength;
				pRemainingLength[0] -= mPacketAckLength;
				OnePacket = mAckFrame;
				break;
			}
			// The needed length is left in pMinPacketLength[0], so the caller knows how many bytes
			// to wait for.
			pMinPacketLength[0] = parsePacketLength(buffer, pCursor[0]);
			
			// An incomplete packet is not consumed. The cursor stays on its header so more bytes
			// can be appended and the scan repeated.
			if (pRemainingLength[0] < pMinPacketLength[0]) {
				break;
			}
			
			// A packet whose checksum fails is skipped as a whole, using its declared length.
			if (!isValidPacket(buffer, pCursor[0], pMinPacketLength[0])) {
				pCursor[0] += pMinPacketLength[0];
				pRemainingLength[0] -= pMinPacketLength[0];
				Log.e(TAG, "Analyze: " + pCursor[0] + " invalid packet, error!!!" + " Skip " + pMinPacketLength[0] + "; " + "pRemainingLength[0] : " + pRemainingLength[0]);
				pMinPacketLength[0] = getMinPacketLength();
				continue;
			}
			
			// The kind comes from the data ACK byte at offset 6: 0 means normal, and any other
			// value means ACK.
			if (parsePacketAckType(buffer, pCursor[0]) == 0) {
				// normal packet
				OnePacket = mNormalPacket;
			} else {
				OnePacket = mAckPacket;
			}
			pCursor[0] += pMinPacketLength[0];
			pRemainingLength[0] -= pMinPacketLength[0];
			
			break;
		}
		return OnePacket;
	}

	/**
	 * 根据FrameIndex参数来生成一个ACK包
	 * @param FrameIndex
	 * @return 返回ACK包的字节数组
	 */
	@Override
	public byte[] getPacketAck(byte FrameIndex) {
		// Example: frame index 0x12 gives {0xAA, 0x77, 0xFF, 0x12, 0x55}.
		byte[] packet = new byte[mPacketAckLength];
		
		packet[mHeadFlag1Cursor] = mHeadFlag1;
		packet[mHeadFlag2Cursor] = mHeadFlag2;
		packet[mFlagCursor] = mPacketAckFlag;
		packet[mAckFrameIndexCursor] = FrameIndex;
		packet[mAckEndFlagCursor] = mEndFlag;
		
		return packet;
	}

	/**
	 * 根据传入的buffer参数，来获取只有数据的字节数组
	 * @param buffer
	 * @return 只有数据的字节数组
	 */
	@Override
	public byte[] getDatas(byte[] buffer) {
		// Offsets are from index 0, so buffer must start with a packet. The declared length must
		// not exceed the bytes after offset 8, or arraycopy throws.
		int datalength = buffer[mDataLenCursor] & 0xFF;
		byte[] datas = new byte[datalength];
		System.arraycopy(buffer, mDataCursor, datas, 0, datalength);
		return datas;
	}
	
	/**
	 * 根据传入的cmdID, cmdSubID, datas参数，来生成一个包
	 * @param cmdID
	 * @param cmdSubID
	 * @param datas
	 * @return 返回生成的包
	 */
	@Override
	public byte[] getPacket(final int cmdID, final int cmdSubID, final byte[] datas) {
		// Flag, frame index and ACK byte are all 0, giving a normal packet that needs no reply.
		return getPacket(cmdID, cmdSubID, (byte)0x00, (byte)0x00, (byte)0x00, datas);
	}

	/**
	 * 生成一个包，特用于结构体的生成使用，填充应该以该字节数组为根本
	 * @param cmdID
	 * @param cmdsubID
	 * @param packetType
	 * @param frameIndex
	 * @param packetAck
	 * @param datas
	 * @return
	 */
	@Override
	public byte[] getPacket(int cmdID, int cmdsubID, byte packetType, byte frameIndex, byte packetAck, byte[] datas) {
		byte[] packet = new byte[mDataCursor + datas.length];
		
		packet[mHeadFlag1Cursor] = mHeadFlag1;
		packet[mHeadFlag2Cursor] = mHeadFlag2;
		packet[mFlagCursor] = packetType;
		packet[mFrameIndexCursor] = frameIndex;
		packet[mAckFlagCursor] = packetAck;
		
		int len = datas.length;
		// The length byte keeps only the low 8 bits, so it can describe at most 255 data bytes.
		packet[mDataLenCursor] = (byte)(len & 0xFF);
		
		packet[mCmd1IDCursor] = (byte) (cmdID & 0xFF);

		System.arraycopy(datas, 0, packet, mDataCursor, datas.length);
		
		// Must come last, because the checksum covers every field written above, including the
		// data.
		packet[mCheckSumCursor] = (byte)(caculateCheckSum(packet, 0, packet.length) & 0xFF);
		
		return packet;
	}

	@Override
	public byte[] getKeyPacket(byte[] buffer) {
		// Needs at least 9 bytes. Changes buffer in place and returns the same array.
		if (buffer[mCmd1IDCursor] == mMcuAbstractKeyKey1 && buffer[mDataCursor] == 0x00) {
			buffer[mCmd1IDCursor] = (byte) mMcuSystemKey1;
			buffer[mDataCursor] = (byte) mMcuAbstractKeyKey1;
		}
		return buffer;
	}
	
	/**
	 * 获取数据包的应答标志字节
	 * @param packet
	 * @return
	 */
	@Override
	public byte getPacketType(final byte[] packet) {
		// Reads the data ACK byte at offset 6. getPacketBeAck reads the flag byte at offset 2.
		return packet[mAckFlagCursor];
	}
	
	/**
	 * 设置数据包的应答标志字节
	 * @param packet
	 * @param byPacketType
	 */
	@Override
	public void setPacketType(final byte[] packet, final byte byPacketType) {
		packet[mAckFlagCursor] = byPacketType;
	}

	/**
	 * 获取选定字节数组的第4字节, Frame Index
	 * @param packet
	 * @return
	 */
	@Override
	public byte getFrameIndex(final byte[] packet) {
		return packet[mFrameIndexCursor];
	}
	
	/**
	 * 将传入的FrameIndex参数写入字节数组
	 * @param packet
	 * @param FrameIndex
	 */
	@Override
	public void setFrameIndex(final byte[] packet, final byte FrameIndex) {
		packet[mFrameIndexCursor] = FrameIndex;
	}
	
	/**
	 * 获取的是ACK包的第3字节，FrameIndex
	 * @param packet
	 * @return
	 */
	@Override
	public byte getPacketAckFrameIndex(final byte[] packet) {
		// Offset 3 holds the frame index only in ACK packets. In normal packets it holds the
		// checksum.
		return packet[mAckFrameIndexCursor];
	}
	
	/**
	 * 将传入的FrameIndex参数写入ACK包
	 * @param packet
	 * @param FrameIndex
	 */
	@Override
	public void setPacketAckFrameIndex(final byte[] packet, final byte FrameIndex) {
		packet[mAckFrameIndexCursor] = FrameIndex;
	}
	
	/**
	 * 获取选定字节数组的第2字节
	 * @param packet
	 * @return
	 */
	@Override
	public byte getPacketBeAck(final byte[] packet) {
		return packet[mFlagCursor];
	}

	/**
	 * 将传入的PacketBeAck参数写入字节数组
	 * @param packet
	 * @param PacketBeAck
	 */
	@Override
	public void setPacketBeAck(final byte[] packet, final byte PacketBeAck) {
		packet[mFlagCursor] = PacketBeAck;
	}
	
	/**
	 * 获取数据包的应答标志字节
	 * @return
	 */
	public byte parsePacketAckType(byte[] buffer, int cursor) {
		// analyze treats 0 here as a normal packet and any other value as an ACK.
		return buffer[cursor + mAckFlagCursor];
	}

}
