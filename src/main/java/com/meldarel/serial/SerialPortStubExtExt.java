/*
 * Adds ACK-based resending to the serial stub. Each first send of a packet whose type needs an ACK
 * is stored by frame index, and a timer chain on a separate handler thread re-queues every stored
 * packet as MSG_SERIAL_RETX on the stub's handler every 50 ms. When RxThread reports an ACK,
 * ackPacket drops the entry with the matching index, which ends that packet's resends. Incoming
 * packets that need an ACK are answered through ResendPacket, and start must have run before any
 * send because it sets both handlers.
 */
package com.meldarel.serial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.thread.MyHandlerThread;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerialPortStubExtExt extends SerialPortStub {
	private static final String TAG_EXT = "SerialPortStubExtExt";

	// Private members
	private Object mSynObj = new Object();
	/**
	 * Keyed by the byte frame index widened to int, so 0x80 becomes -128; ackPacket widens the
	 * ACK's index the same way, so the keys match. A later packet with the same index replaces the
	 * earlier one.
	 */
	private Map<Integer, byte[]> mUnackedPackets = new ConcurrentHashMap<Integer, byte[]>();
	private static final int MSG_RESEND_TIMEOUT = 0x500;
	/**
	 * Gives a delay of 5 * 10 = 50 ms between resend passes.
	 */
	private static final int RESEND_TIMEOUT_VALUE = 5;
	MyHandlerThread mResendThread;
	Handler mResendHandler;
	Handler mMainHandler;

	public SerialPortStubExtExt(String name, Context context, SerialProtocol protocolParserL1) {
		super(name, context, protocolParserL1);
		// mResendCallback, declared below, is already set here because field initializers run
		// before the constructor body.
		mResendThread = new MyHandlerThread(mResendCallback, "SerialStubExtResendThread");
	}

	@Override
	public void start() {
		super.start();

		mResendThread.start();
		mResendHandler = mResendThread.getHandler();

		mMainHandler = getHandler();
	}

	@Override
	public boolean quit() {
		Log.i(TAG_EXT, "++quit");
		mResendThread.quit();
		mResendThread = null;
		mResendCallback = null;

		super.quit();
		Log.i(TAG_EXT, "--quit");
		return true;
	}

	// 发送数据
	@Override
	protected boolean send2SerialPort(Message msg) {
		// The base write, including its byte rewrite, happens first, and the array stored below is
		// the one just written.
		boolean bRet = super.send2SerialPort(msg);
		// Only first sends are stored; MSG_SERIAL_RETX resends and ACKs are not, so a resend never
		// adds another timer.
		if (msg.what == MSG_SERIAL_TX) {
			Bundle bundle = msg.getData();
			byte byPacketType;
			// 获取FrameIndex
			byte FrameIndex;

			byte[] packet = bundle.getByteArray(SP_TX_KEY);
			byPacketType = mProtocolParserL1.getPacketType(packet);
			// 需要ACK的数据包先保存，未收到ACK时重发
			if (McuProtocol.ePacketNeedAck == byPacketType) {
				Log.i(TAG_EXT, "SerialArm2StubExt  send2SerialPort  McuProtocol.ePacketNeedAck RepeatTX");
				FrameIndex = mProtocolParserL1.getFrameIndex(packet);
				// One timer chain serves every stored packet: a send starts it only when none is
				// pending, under the lock the chain reschedules itself with.
				synchronized (mSynObj) {
					mUnackedPackets.put(Integer.valueOf(FrameIndex), packet);
					if (!mResendHandler.hasMessages(MSG_RESEND_TIMEOUT)) {
						mResendHandler.sendEmptyMessageDelayed(MSG_RESEND_TIMEOUT, RESEND_TIMEOUT_VALUE * 10);
					}
				}
			}
		}
		return bRet;
	}

	//重发数据包相关
	@Override
	protected boolean ResendPacket(byte[] rcvPacket) {

		// Runs on RxThread for packets that analyze marks as needing an ACK; the ACK is posted to
		// the stub's handler, which passes it to TxThread. Always returns false.
		byte byPacketType = mProtocolParserL1.getPacketType(rcvPacket);
		if (McuProtocol.ePacketNeedAck == byPacketType) { // ACK necessary
			byte FrameIndex = mProtocolParserL1.getFrameIndex(rcvPacket);
			Message ackmsg = getPacketAckTxMessage(FrameIndex, mProtocolParserL1);
			mMainHandler.sendMessage(ackmsg);
			Log.i(TAG_EXT, "ackPacket: ack packet");
		}
		return false;
	}
	@Override
	protected void ackPacket(byte[] rcvPacket) {
		// Removes at most one entry, the one whose key equals the ACK's frame index; the timer
		// chain ends by itself at the next pass once the map is empty.
		byte PacketAckFrameIndex = mProtocolParserL1.getPacketAckFrameIndex(rcvPacket);
		int key;
		Iterator<Map.Entry<Integer, byte[]>> it = mUnackedPackets.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, byte[]> entry = it.next();
			key = entry.getKey();
			if (key == PacketAckFrameIndex) {
				it.remove();
				break;
			}
		}

	}
	MyHandlerThread.Callback mResendCallback = new MyHandlerThread.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESEND_TIMEOUT:
				synchronized (mSynObj) {
					Message resendMsg = null;
					byte[] packet = null;
					int keyIndex = 0;
					// Every stored packet is queued again on each pass, and entries leave the map
					// only through ackPacket.
					for (Iterator<Map.Entry<Integer, byte[]>> it = mUnackedPackets.entrySet().iterator(); it.hasNext();) {
						Map.Entry<Integer, byte[]> entry = it.next();
						keyIndex = entry.getKey();
						packet = mUnackedPackets.get(keyIndex);
						resendMsg = getReTxMessage(packet, mProtocolParserL1);
						mMainHandler.sendMessage(resendMsg);
					}

					// Rescheduled only while packets remain; otherwise the chain stops until the
					// next send starts it.
					if (!mUnackedPackets.isEmpty() && !mResendHandler.hasMessages(MSG_RESEND_TIMEOUT)) {
						mResendHandler.sendEmptyMessageDelayed(MSG_RESEND_TIMEOUT, 10 * RESEND_TIMEOUT_VALUE);
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
}
