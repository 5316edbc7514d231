/*
 * Bridges one serial port and its registered clients through Android messages. Outgoing packets
 * reach the stub thread as MSG_SERIAL_TX or MSG_SERIAL_RETX and are copied onto TxThread's queue,
 * which writes them to the port one at a time. RxThread reads the port in a loop and uses the
 * SerialProtocol parser to split the byte stream into ACKs and packets. It posts each received
 * packet back through the stub's messenger as MSG_SERIAL_RX, and send2Clients fans it out by
 * register key. Received packets are dropped until start has set that messenger, and ResendPacket
 * and ackPacket are empty hooks here, called from RxThread.
 */
package com.meldarel.serial;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.thread.MyHandlerThread;
import com.meldarel.thread.StubThread;
import com.meldarel.utility.SerialLogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialPortStub extends StubThread {	
	private final String TAG_EXT = "SerialPortStub";
	private final String TAG_SERIAL = "SerialPortLog";
	private final String TAG_MCU = "McuLog";

	// Messages Key
	public static final String SP_TX_KEY = "SPTxData";
	public static final String SP_RX_KEY = "SPRxData";	
	
	/**
	 * Of the codes below, the stub's handleMessage acts only on MSG_SERIAL_TX, MSG_SERIAL_RX and
	 * MSG_SERIAL_RETX; any other code is logged as unknown.
	 */
	public static final int MSG_SERIAL_TX = 5;
	public static final int MSG_SERIAL_RX = 6;
	//重发数据包用
	public static final int MSG_SERIAL_RETX = 7;
	public static final int MSG_SERIAL_MUTETX = 8;
	public static final int MSG_SERIAL_AUDIOTX = 9;
	public static final int MSG_SERIAL_BTTALKINGTX = 10;
	public static final int MSG_SERIAL_SYSTEMVOLTX = 11;
	public static final int MSG_SERIAL_BTVOLTX = 12;
	public static final int MSG_SERIAL_SOURCESTATETX = 13;
	public static final int MSG_SERIAL_NAVINOTIFYTX = 14;
	public static final int MSG_SERIAL_TFTOFFTX = 15;
	public static final int MSG_SERIAL_EXITPLAYINGMEDIA = 16;
	public static final int MSG_SERIAL_EXITPLAYINGUSBORSD = 17;
	public static final int MSG_SERIAL_EXITPLAYINGBTMUSIC = 18;
	public static final int MSG_SERIAL_MCUMUTETX = 19;
    public static final int MSG_SERIAL_GPSVOLTX = 20;
	public static final int MSG_SERIAL_RESETARMTX = 21;
	public static final int MSG_SERIAL_SETHOMETX = 22;
    public static final int MSG_SERIAL_SETBACKTX = 23;
    public static final int MSG_SERIAL_SETNAVITX = 24;
    public static final int MSG_SERIAL_SETSETTINGSTX = 25;
    public static final int MSG_SERIAL_SETBEEPTX = 26;
    
    
	public static final int MSG_SERIAL_ISGPSTX = 27;
	public static final int MSG_SERIAL_NOGPSTX = 28; 
	
	public static final int MSG_SERIAL_MUTEISSHOWTX = 29;
	public static final int MSG_SERIAL_SYSTEMVOLISSHOWTX = 30;
	public static final int MSG_SERIAL_BTVOLISSHOWTX = 31;
	
	
	/**
	 * Values matched and written by the byte rewrite in send2SerialPort; each checksum constant is
	 * written as-is into the checksum byte for its case.
	 */
	public static final int mMcuSystemKey1 = 0xA0;
	public static final int mMcuAbstractKeyKey1 = 0x40;
	public static final int mMcuAbstractOneKey1 = 0x00;
	
	public static final int mMcuSetBeepKey1 = 0x2A;
	public static final int mMcuResetDataKey1 = 0x64;
	
	public static final int mMcuChecksumOneKey1 = 0x68;
    public static final int mMcuSetClearKey1 = 0x69;
	
    public static final int mMcuChecksumClearKey1 = 0x2b;
    public static final int mMcuChecksumResetKey1 = 0x26;
    /**
     * Byte offsets within a packet: command ID at 5, ACK flag at 6, data length at 7, data from 8
     * on.
     */
    public static final byte mCmd1IDCursor = 5;
	public static final byte mAckFlagCursor = 6;
	public static final byte mDataLenCursor = 7;
	public static final byte mDataCursor = 8;
	
	// Private members
	private SerialPort mSerialPort = null;
	protected OutputStream mOutputStream = null;
	private InputStream mInputStream = null;
	private RxThread mRxThread = null;
	private TxThread mTxThread = null;
	/**
	 * Parser shared by both threads; RxThread also takes its minimum packet and ACK lengths from
	 * it.
	 */
	protected final SerialProtocol mProtocolParserL1;
	private Messenger mSerialPortStubMessenger = null;

	/**
	 * Builds a plain packet, with type, repeat count and interval all 0.
	 */
	public static Message getTxMessage(int cmdID, int subCmdID, byte[] datas, SerialProtocol protocolParseL1) {
		return getTxMessage2(cmdID, subCmdID, datas, (byte) 0x00, (byte) 0x00, (byte) 0x00, protocolParseL1);
	}

	/**
	 * Frames datas into a full packet through the parser and wraps it as MSG_SERIAL_TX; the caller
	 * still has to send the returned message to the stub.
	 */
	public static Message getTxMessage2(int cmdID, int subCmdID, byte[] datas, 
			byte packetType, byte repeatTimes, byte interval, SerialProtocol protocolParseL1) {
		Bundle bundle = new Bundle();

		byte[] packet = protocolParseL1.getPacket(cmdID, subCmdID, packetType, repeatTimes, interval, datas);
		bundle.putByteArray(SP_TX_KEY, packet);
		Message msg = Message.obtain(null, MSG_SERIAL_TX, 0, 0);
		msg.setData(bundle);
		return msg;
	}
	public static Message getPacketAckTxMessage(byte FrameIndex, SerialProtocol protocolParseL1) {
		Bundle bundle = new Bundle();
		byte[] packet = protocolParseL1.getPacketAck(FrameIndex);
		bundle.putByteArray(SP_TX_KEY, packet);
		// Sent as MSG_SERIAL_RETX: an ACK has no ACK flag of its own and is never kept for resending.
		Message msg = Message.obtain(null, MSG_SERIAL_RETX, 0, 0);
		msg.setData(bundle);
		return msg;
	}

	/**
	 * Wraps an already framed packet unchanged as MSG_SERIAL_RETX, so the subclass's send path
	 * does not store it a second time.
	 */
	public static Message getReTxMessage(byte[] packet, SerialProtocol protocolParseL1) {
		Bundle bundle = new Bundle();

		bundle.putByteArray(SP_TX_KEY, packet);
		Message msg = Message.obtain(null, MSG_SERIAL_RETX, 0, 0);
		msg.setData(bundle);
		return msg;
	}


	/**
	 * Returns null when the message has no SP_TX_KEY entry; a message without data gives an empty
	 * Bundle from getData.
	 */
	public static byte[] getTxPacket(Message msg) {
		Bundle bundle = msg.getData();
		byte[] packet = bundle.getByteArray(SP_TX_KEY);
		return packet;
	}
	
	public static Message getTxMessage(byte[] packet) {
		Bundle bundle = new Bundle();
		bundle.putByteArray(SP_TX_KEY, packet);
		Message msg = Message.obtain(null, MSG_SERIAL_TX, 0, 0);
		msg.setData(bundle);
		return msg;
	}

	/**
	 * arg1 and arg2 carry the two register keys parsed from offset 0 of the packet, and
	 * send2Clients matches registered clients against them.
	 */
	public static Message getRxMessage(byte[] packet, SerialProtocol protocolParse) {
		Bundle bundle = new Bundle();
		bundle.putByteArray(SP_RX_KEY, packet);
		Message msg = Message.obtain(null,MSG_SERIAL_RX, 0, 0);
		msg.arg1 = protocolParse.parseRegisterKey1(packet, 0);
		msg.arg2 = protocolParse.parseRegisterKey2(packet, 0);
		msg.setData(bundle);
		return msg;
	}

	public static byte[] getRxPacket(Message msg) {
		Bundle bundle = msg.getData();
		byte[] packet = bundle.getByteArray(SP_RX_KEY);
		return packet;
	}

	public SerialPortStub(String name, Context context, SerialProtocol protocolParserL1) {
		super(name, -1);
		mProtocolParserL1 = protocolParserL1;
	}

	/**
	 * The messenger is read only after super.start(); RxThread posts packets back to this thread
	 * through it and skips forwarding while it is null.
	 */
	@Override
	public void start() {
		super.start();
		this.mSerialPortStubMessenger = super.getMessenger();
	}

	/**
	 * Joining after the quit request means the stub thread has ended when this returns normally;
	 * an interrupted join leaves the messenger set and still returns true.
	 */
	@Override
	public boolean quit() {
		super.quit();
		try {
			super.join();
			this.mSerialPortStubMessenger = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
				
		return true;
	}

	// Open Serial Port
	public boolean openSerialPort(String path, int baudrate, int flags)
			throws SecurityException, IOException, InvalidParameterException {
		// Does nothing and returns false while a port is already open. Each worker thread is
		// created only when its field is null, so reopening after closeSerialPort starts fresh
		// ones. Each of the three listed exceptions is logged and becomes a false return rather
		// than propagating.
		boolean bRet = false;
        
        Log.i(TAG_EXT, "++openSerialPort");
        if (mSerialPort == null) {
			try {
				mSerialPort = new SerialPort(new File(path), baudrate, flags);				
				mOutputStream = mSerialPort.getOutputStream();
				mInputStream = mSerialPort.getInputStream();
				
				// ReOpen the thread
				if (mRxThread == null) {
					mRxThread = new RxThread();
					mRxThread.start();
				}
				if (mTxThread == null) {
					mTxThread = new TxThread();
					mTxThread.start();
				}
				bRet = true;
			} catch (SecurityException e) {
				Log.e(TAG_EXT, "SopenSerialPort:SecurityException");
			} catch (IOException e) {
				Log.e(TAG_EXT, "SopenSerialPort:IOException");
			} catch (InvalidParameterException e) {
				Log.e(TAG_EXT, "SopenSerialPort:InvalidParameterException");
			}
	    }
		Log.i(TAG_EXT, "--openSerialPort");
		return bRet;
	}

	// Close Serial Port
	public void closeSerialPort() {
		// Order: RxThread is interrupted, TxThread quit, then the port closed. RxThread checks its
		// interrupt flag only at the top of its loop, so it ends after any read in progress
		// returns.
		Log.i(TAG_EXT, "++closeSerialPort");
		if (mRxThread != null) {
			mRxThread.interrupt();
			mRxThread = null;
		}

		if (mTxThread != null) {
			mTxThread.quit();
			mTxThread = null;
		}

		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
		
		mSerialPort = null;
		mOutputStream = null;
		mInputStream = null;
		
		Log.i(TAG_EXT, "--closeSerialPort");
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs on the stub thread. Outgoing messages are copied with Message.obtain(msg) before
		// being queued on TxThread, since a message still being dispatched cannot be queued again.
		switch (msg.what) {
		case MSG_REGISTER_CLIENT:
Log.i(TAG_EXT, "handleMessage:register client");
			registerClient(msg);
			break;

		case MSG_DEREGISTER_CLIENT:
Log.i(TAG_EXT, "handleMessage:deregister client");
			deregisterClient(msg);
			break;

		case MSG_SERIAL_TX:
			this.mTxThread.getHandler().sendMessage(Message.obtain(msg));	
			break;

        //发送重发数据包
		case MSG_SERIAL_RETX:
			this.mTxThread.getHandler().sendMessage(Message.obtain(msg));	
			break;
            
		// Received packets reach clients from this thread, not from RxThread.
		case MSG_SERIAL_RX:
			send2Clients(msg);
			break;
			

		default:
			Log.w(TAG_EXT, "handleMessage:don't know msg.what");
			break;
		}
	}

	// Send data to serial port
	protected boolean send2SerialPort(Message msg) {
		// Returns false only when no packet is stored; a failed write is logged and still returns
		// true.
		boolean bRet = true;
		
		Bundle bundle = msg.getData();
		byte[] packet = bundle.getByteArray(SP_TX_KEY);
		if (packet == null){
			return false;
		}
		 // Needs at least 10 bytes so that index mDataCursor + 1 (9) exists. When the command ID
		 // is 0xA0 and data byte 0 is 0x00, a data byte 1 of 0x2A, 0x69 or 0x64 sets the command
		 // ID to 0x40 and the checksum byte to 0x68, 0x2B or 0x26 in turn, changing the array in
		 // place before the write.
		 if( packet != null && packet.length >= 10 ) {
	            if( (packet[mCmd1IDCursor] & 0xff) ==  mMcuSystemKey1 && (packet[mDataCursor] & 0xff) == mMcuAbstractOneKey1 && (packet[mDataCursor+1] & 0xff) == mMcuSetBeepKey1){
	          	  packet[mCmd1IDCursor] = (byte)mMcuAbstractKeyKey1;
	          	  packet[McuProtocol.mCheckSumCursor] = (byte)mMcuChecksumOneKey1;
	            }else if( (packet[mCmd1IDCursor] & 0xff) ==  mMcuSystemKey1 && (packet[mDataCursor] & 0xff) == mMcuAbstractOneKey1 && (packet[mDataCursor+1] & 0xff) == mMcuSetClearKey1){
	          	  packet[mCmd1IDCursor] = (byte)mMcuAbstractKeyKey1;
	          	  packet[McuProtocol.mCheckSumCursor] = (byte)mMcuChecksumClearKey1;
                }else if( (packet[mCmd1IDCursor] & 0xff) ==  mMcuSystemKey1 && (packet[mDataCursor] & 0xff) == mMcuAbstractOneKey1 && (packet[mDataCursor+1] & 0xff) == mMcuResetDataKey1){
		          packet[mCmd1IDCursor] = (byte)mMcuAbstractKeyKey1;
		          packet[McuProtocol.mCheckSumCursor] = (byte)mMcuChecksumResetKey1;
		        }
		 }
		try {
			mOutputStream.write(packet);
			SerialLogUtils.serialLog(TAG_SERIAL, "<<<[SerialPortStub] Send2SerialPort:", 0,
					packet);
			
		} catch (IOException e) {
			Log.i("SerialException","mOutputStream.write fail");
			e.printStackTrace();
		}

		return bRet;
	}

	// Receive data from serial port
	protected int receive2SerialPort(byte[] buffer, int offset, int length) throws IOException {
		int iRcvNum = 0;
		try {
			// Reads at most length bytes into buffer at offset and returns the stream's count;
			// RxThread treats a count that is not positive as nothing read.
			iRcvNum = mInputStream.read(buffer, offset, length);
			SerialLogUtils.serialMcuLog(TAG_MCU, iRcvNum, buffer);
			SerialLogUtils.serialLog(TAG_SERIAL, ">>>[SerialPortStub] " + iRcvNum + " receive2SerialPort:", iRcvNum, 
					buffer);			
			return iRcvNum;
		} catch (IOException e) {
			throw e;
		}
	}
	/**
	 * Hook for packets that need an ACK; RxThread ignores the result, and here it does nothing.
	 */
	protected boolean ResendPacket(byte[] rcvPacket){
		return false;
	}
	/**
	 * Hook called with each ACK packet that RxThread extracts; empty here.
	 */
	protected void ackPacket(byte[] rcvPacket){
	}	
	// Receive thread
	private class RxThread extends Thread {

		/**
		 * Reassembles packets from the byte stream in mBuffer. Unconsumed bytes start at
		 * mpCursor[0] and span mpRemainingLength[0]; the one-element arrays let analyze move the
		 * cursor, shrink the remaining length and report a packet's length in place.
		 */
		private static final String TAG_RX = "SerialPortStub:RxThread";
		private final int miMaxLength = 4096;
		private byte[] mBuffer = new byte[miMaxLength];
		private int miAvailable = 0;
		private int[] mpRemainingLength = new int[1]; 
		private int[] mpMinPacketLength = new int[1];
		private int[] mpCursor = new int[1];
		/**
		 * Set when the ACK pass stopped on an ACK; while true, the normal-packet pass is skipped
		 * for this read.
		 */
		private boolean misAckPacket = false;
		public RxThread() {
			super("RxThread");
			mpCursor[0] = 0;
			mpRemainingLength[0] = 0;
			// Starts at the protocol minimum; analyze overwrites it with the length of each packet
			// it finds.
			mpMinPacketLength[0] = mProtocolParserL1.getMinPacketLength();
		}

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				try {
						// New bytes are appended after the leftover ones, limited to the free
						// space: with 6 bytes left, the read goes to offset 6 for at most 4090
						// bytes.
						miAvailable = receive2SerialPort(mBuffer, mpRemainingLength[0], miMaxLength - mpRemainingLength[0]);//获取Serial发来的数据			
										
						if (miAvailable > 0) {
							int analyzeRes;//标识包的类型。
							mpRemainingLength[0] += miAvailable; //数据总长度
							Log.i(TAG_RX, "run:miAvailable = " + miAvailable + " mpRemainingLength[0] = " +mpRemainingLength[0]);
							
							// ACK Data Handle 增加ACK包处理Code
							while (mpRemainingLength[0] >=mProtocolParserL1.getMinPacketAckLength()) {
									// Resynchronises one byte at a time until a header is found.
									if(mProtocolParserL1.isPacketHeader(mBuffer, mpCursor[0])==false){
											++mpCursor[0];
											--mpRemainingLength[0];
											Log.e(TAG_EXT, "Analyze~ACK: " + mpCursor[0] + " miss data, error!!!");
									}else{
										// A header with 0xFF at offset 2 and 0x55 at offset 4 is
										// taken as an ACK of getMinPacketAckLength bytes. It is
										// copied out, passed to ackPacket and consumed, and the
										// loop then tries the next packet.
										if( mBuffer[2+mpCursor[0]] == (byte)0xFF 
												&&  mBuffer[4+mpCursor[0]] == (byte)0x55 ){
											misAckPacket = true;
											//处理ACK
											byte [] packet = new byte[mProtocolParserL1.getMinPacketAckLength()];
											System.arraycopy(mBuffer, mpCursor[0], packet, 0, mProtocolParserL1.getMinPacketAckLength());
											ackPacket(packet);
											mpCursor[0] += mProtocolParserL1.getMinPacketAckLength();
											mpRemainingLength[0] -= mProtocolParserL1.getMinPacketAckLength();
											Log.d(TAG_EXT, "Analyze~ACK: misAckPacket: true; mpCursor[0]: " + mpCursor[0] + "; " + "mpRemainingLength[0]: " + mpRemainingLength[0]);
											continue;
										}else{
											misAckPacket = false;
											Log.d(TAG_EXT, "Analyze~ACK: misAckPacket: false;");
										}
										// A header that is not an ACK stops the ACK pass without
										// consuming anything, leaving it for analyze.
										break;
									}
							}
							// Normal packets that follow the ACKs are parsed in the same pass;
							// misAckPacket stays set only when less than an ACK's length follows
							// the last ACK, too little for a normal packet.
							if(misAckPacket==false){//非Ack包
								while (mpRemainingLength[0] >= mpMinPacketLength[0]) {//是否有普通按键数据包
									// Returns 2 for a normal packet, 1 for a packet that needs an
									// ACK, 3 for an ACK packet, anything else for an invalid one.
									// This loop ends only when analyze shrinks mpRemainingLength.
									analyzeRes = mProtocolParserL1.analyze(mBuffer, mpCursor, mpRemainingLength, mpMinPacketLength);
									// After a match, analyze leaves the cursor just past the
									// packet and mpMinPacketLength[0] set to its length, so the
									// copy starts at the cursor minus that length. For example,
									// cursor 30 and length 14 copy bytes 16 to 29, and the length
									// is reset to the protocol minimum before the next packet.
									if (analyzeRes == McuProtocol.mNormalPacket) {
										if( mSerialPortStubMessenger != null ) {
											byte[] packet = new byte[mpMinPacketLength[0]];
											System.arraycopy(mBuffer, mpCursor[0] - mpMinPacketLength[0], packet, 0, mpMinPacketLength[0]);
											// getKeyPacket reduces the frame before it is posted,
											// and the post goes to the stub thread, which calls
											// send2Clients.
											mSerialPortStubMessenger.send(getRxMessage(mProtocolParserL1.getKeyPacket(packet), mProtocolParserL1));											
											SerialLogUtils.serialLog(TAG_SERIAL, "+++[SerialPortStub] " + packet.length + " receive2SerialPort:", 0,
													packet);
							
										}
										mpMinPacketLength[0] = mProtocolParserL1.getMinPacketLength();
									}
									else if(analyzeRes == McuProtocol.mAckPacket) {//重发包
					                    // ResendPacket is the hook a subclass uses to answer with
					                    // an ACK; its result is ignored.
					                    Log.i(TAG_EXT, "$++$ Deal with AckPacket!!!"); 
										if (mSerialPortStubMessenger != null ) {
											byte[] packet = new byte[mpMinPacketLength[0]];
											System.arraycopy(mBuffer, mpCursor[0] - mpMinPacketLength[0], packet, 0, mpMinPacketLength[0]);
											ResendPacket(packet);
											// ACKed, the packet is routed as a normal one is.
											mSerialPortStubMessenger.send(getRxMessage(mProtocolParserL1.getKeyPacket(packet), mProtocolParserL1));
										}
										mpMinPacketLength[0] = mProtocolParserL1.getMinPacketLength();
					                    Log.i(TAG_EXT, "$--$ Deal with AckPacket!!!");									
									} else if (analyzeRes == McuProtocol.mAckFrame) {// ACK packet after other packets
										byte[] packet = new byte[mpMinPacketLength[0]];
										System.arraycopy(mBuffer, mpCursor[0] - mpMinPacketLength[0], packet, 0, mpMinPacketLength[0]);
										ackPacket(packet);
										mpMinPacketLength[0] = mProtocolParserL1.getMinPacketLength();
									} else {//无效包
										Log.w(TAG_EXT, "Invalid package!");
										
									}
								}
							}
							//剩余数据前移
							if (mpRemainingLength[0] > 0 && mpCursor[0] > 0	) {
								System.arraycopy(mBuffer, mpCursor[0],	mBuffer, 0, mpRemainingLength[0]);									
							}
						} else {
							// A count of 0 or less only logs, and the loop reads again.
							Log.w(TAG_RX, "RxThread run:Read SerialPort Empty! Continue...");
						}
				} catch (IOException ioe) {
					Log.e(TAG_EXT, "RxThread:Run IOException");
					ioe.printStackTrace();
				} catch (IndexOutOfBoundsException ioe) {
					Log.e(TAG_EXT, "RxThread:Run IndexOutOfBoundsException");
					ioe.printStackTrace();
				} catch (Exception e) {
					Log.e(TAG_EXT, "RxThread:Run Exception");
					e.printStackTrace();
				} finally {
					// Runs after every pass, so the next read starts with the cursor at 0, where
					// any leftover bytes now sit.
					mpCursor[0] = 0;
				}
			}
		}
	}

	/**
	 * Sole caller of send2SerialPort in this class, so port writes happen one message at a time on
	 * this thread, in queue order.
	 */
	private class TxThread extends MyHandlerThread {

		private static final String TAG_TX = "SerialPortStub:TxThread";

		public TxThread() {
			super(null, "TxThread");
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SERIAL_TX:
				SerialPortStub.this.send2SerialPort(msg);
				break;
			case MSG_SERIAL_RETX:
				SerialPortStub.this.send2SerialPort(msg);
				break;
			default:
				Log.w(TAG_TX, "handleMessage:don't know msg.what");
				break;
			}
		}
	}

	// Send packet to Clients
	private boolean send2Clients(Message msg) {
		// The first pass sends to clients registered for both keys, and a send that throws removes
		// that client. Only if none matched does the second pass send to every client whose first
		// key matches, whatever its second key. For example, a packet with keys (A, B) goes to
		// clients registered for (A, C) and (A, D) when no client has (A, B), and false is
		// returned when neither pass reached anyone.
		boolean bRet = true;

		int iTargetNum = 0;
		//首先查找对应按键的APK，若无则统一处理。
		for (UserInfo userInfo : mClients) {
			try {
				if (userInfo.mKey1 == msg.arg1 && userInfo.mKey2 == msg.arg2 && userInfo.mMessenger != null) {
					userInfo.mMessenger.send(Message.obtain(msg));
					Log.i(TAG_EXT, "SerialPortStub:send2Clients(2key): " + userInfo.mName + "; "
							+ userInfo.mMessenger.getClass());
					++iTargetNum;
				}
			} catch (Exception e) { 
				mClients.remove(userInfo);
				e.printStackTrace();
			}
		}
		
		if(iTargetNum <= 0){              
	            for (UserInfo userInfo : mClients) {
	    			try {
	    				if (userInfo.mKey1 == msg.arg1) {
	    					userInfo.mMessenger.send(Message.obtain(msg));
	    					Log.i(TAG_EXT, "SerialPortStub:send2Clients: " + userInfo.mName + "; "
	    							+ userInfo.mMessenger.getClass());
	    					++iTargetNum;
	    				}
	    			} catch (Exception e) {
	    				mClients.remove(userInfo);
	    				e.printStackTrace();
	    			}
	    		}
		}
		
		if (iTargetNum <= 0) {
			bRet = false;
			Log.i(TAG_EXT, "send2Clients: didn't find register client");
		}

		return bRet;
	}
}
