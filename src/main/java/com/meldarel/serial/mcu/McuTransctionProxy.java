/*
 * Runs a proxy thread that binds to a service stub, registers its two keys on connect and forwards
 * MCU transmit requests to the stub. Received packets arrive as MSG_MCU_TRANSCTION_RX and go to
 * onReceivePacket. synSendData2Proxy and onReceivePacket share mSyncObject, mCurTrans and
 * mRcvTrans. The sender prepares mCurTrans and waits on the lock; the receiver copies the reply
 * into the pending buffer and wakes the sender when the IDs match. Both transaction objects start
 * null and must be assigned before either method runs.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.thread.ProxyThread;
import com.meldarel.thread.StubThread;

public abstract class McuTransctionProxy extends ProxyThread {

	final Object mSyncObject = new Object();
	protected String mProxyName;
	McuTransBase mCurTrans = null;
	McuTransBase mRcvTrans = null;

	private int mRegisterKey1;
	private int mRegisterKey2;

	/**
	 * Empty hook, called when the stub confirms registration; subclasses may override it.
	 */
	protected void sendClientInitComplete() {

	}

	public McuTransctionProxy(String proxyName, Context ctx,
			Class<?> serviceStubClass, int registerKey1, int registerKey2,
			String actionInService) {

		super(proxyName, ctx, serviceStubClass, actionInService);
		mProxyName = proxyName;
		mRegisterKey1 = registerKey1;
		mRegisterKey2 = registerKey2;
	}

	@Override
	public void start() {
		super.start();
		super.getMessenger();
		super.doBindService();
	}

	public void start(String action) {
		super.start();
		super.getMessenger();
		super.doBindService(action);
	}

	@Override
	public boolean quit() {

		super.doUnbindService();
		return super.quit();
	}

	@Override
	public void handleMessage(Message msg) {
		// Register, deregister and every listed transmit request are forwarded to the stub as
		// copies made with Message.obtain. Unknown codes are only logged.
		switch (msg.what) {
		case StubThread.MSG_REGISTER_CLIENT:
			sendMsg2Stub(Message.obtain(msg));
			break;

		case StubThread.MSG_DEREGISTER_CLIENT:
			sendMsg2Stub(Message.obtain(msg));
			break;
		case McuTransctionStub.MSG_MCU_TRANSCTION_TX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_MUTETX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_AUDIOTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SYSTEMVOLTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_BTVOLTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_NAVINOTIFYTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_TFTOFFTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA:
		case McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD:
		case McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC:
		case McuTransctionStub.MSG_MCU_TRANSCTION_MCUMUTETX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_GPSVOLTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_RESETARMTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SETHOMETX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SETBACKTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SETNAVITX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SETSETTINGSTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SETBEEPTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_ISGPSTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_NOGPSTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_MUTEISSHOWTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_SYSTEMVOLISSHOWTX:
		case McuTransctionStub.MSG_MCU_TRANSCTION_BTVOLISSHOWTX:
			// 转发给stub
			sendMsg2Stub(Message.obtain(msg));
			break;
		case McuTransctionStub.MSG_MCU_TRANSCTION_RX:
			// 接收packet 事件
			byte[] packet = SerialPortStub.getRxPacket(msg);
			onReceivePacket(packet);
			break;

		case McuTransctionStub.MSG_MCU_TRANSCTION_REGISTERED:

			// 注册成功
			Log.i(TAG,
					"handleMessage : McuTransctionStub.MSG_MCU_TRANSCTION_REGISTERED");
			sendClientInitComplete();
			break;

		default:
			Log.w(TAG, "handleMessage:don't know msg.what");
			break;
		}

	}

	/**
	 * Registers the key pair under the proxy name on each connect; onDisconnectServer deregisters
	 * the same pair.
	 */
	@Override
	public void onConnectServer(int bindStatus) {

		registerKey2Proxy(mRegisterKey1, mRegisterKey2, mProxyName);
	}

	@Override
	public void onDisconnectServer(int bindStatus) {

		// 取消注册
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, mProxyName);
	}

	/**
	 * Holding mSyncObject keeps parsing from interleaving with a sender setting up a transaction.
	 * The lock is free while the sender sits in wait.
	 */
	public void onReceivePacket(byte[] packet) {
		synchronized (mSyncObject) {
			mRcvTrans.parsePacket(packet, mProtocolParserL1.getDataCursor());

			// A reply that arrives with nothing pending, or for another transaction, is only logged.
			if (mCurTrans.isInvalid(mRcvTrans)) {
				if (null != mCurTrans.mDataBuf)
					mRcvTrans.copyTransData(packet,
							mProtocolParserL1.getDataCursor(),
							mCurTrans.mDataBuf);
				mSyncObject.notify();
			} else {
				Log.e(TAG, "onReceivePacket error!!!");
			}

		}
	}

	/**
	 * One parser shared by all proxy instances; it gives the data cursor for incoming packets and
	 * is passed to SerialPortStub.getTxMessage for outgoing ones.
	 */
	public final static McuProtocol mProtocolParserL1 = new McuProtocol();

	/**
	 * Sends one request and blocks up to 3000 ms for its reply. Returns false if sending fails, the
	 * deadline passes or the wait is interrupted.
	 */
	boolean synSendData2Proxy(int iKey1, int iKey2, byte[] txTrans,
			byte[] rcvDataBuf) {
		boolean bRet = false;
		synchronized (mSyncObject) {

			// mCurTrans is prepared before sending, so a reply that arrives as soon as wait
			// releases the lock can be matched.
			mCurTrans.parseTrans(txTrans, rcvDataBuf);

			bRet = sendMsg2Proxy(SerialPortStub.getTxMessage(iKey1, iKey2,
					txTrans, mProtocolParserL1));

			if (bRet) {
				final long waitTime = 3000;
				long endTime = System.currentTimeMillis() + waitTime;

				try {
					// wait releases mSyncObject so onReceivePacket can run and notify; the time
					// check afterwards tells a timeout from a reply. Sent at 0 with deadline 3000:
					// woken at 1200 gives true, woken at 3000 gives false.
					mSyncObject.wait(endTime - System.currentTimeMillis());

					if (System.currentTimeMillis() >= endTime) {

						bRet = false;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					// No reply came: the call fails and the caller's thread stays interrupted.
					bRet = false;
					Thread.currentThread().interrupt();
				} finally {
					// Clearing the pending state on every path makes any later reply fail the
					// isInvalid check.
					mCurTrans.setInvalid();
				}
			} else {
				mCurTrans.setInvalid();
			}
		}

		return bRet;
	}

}
