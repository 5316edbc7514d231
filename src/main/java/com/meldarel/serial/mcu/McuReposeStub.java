/*
 * Server side of an MCU sub-protocol channel, built as two threads. The outer stub keeps a list of
 * registered clients. It passes transmit requests to the inner RxTx thread, and it fans received
 * packets out to every client whose keys match. The RxTx thread registers the channel keys with
 * the serial port stub and wraps outgoing data in L1 framing. It also rebuilds L2 packets from the
 * payloads of incoming L1 packets, using a shared 2048-byte buffer. Starting the outer stub
 * creates the RxTx thread once its looper is ready. Quitting stops the RxTx thread first.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.MessengerThread;
import com.meldarel.thread.StubThread;

public class McuReposeStub extends StubThread{
    /**
     * Message codes for transmit and receive; proxies, this stub and the RxTx thread all switch on
     * these values.
     */
    public static final int MSG_SERIAL_REPOSE_TX = 5;
	public static final int MSG_SERIAL_REPOSE_RX = 6;

    /**
     * Stores data under "SPTxData", wrapped with both keys by the parser's getPacket, or raw when
     * the parser is null; arg1 and arg2 stay 0.
     */
    public static Message getTxMessage(int registerKey1,int registerKey2, byte[] data,SerialProtocol restructuredParser){
        Bundle bundle = new Bundle();
        if(restructuredParser != null){
            byte[] packet = restructuredParser.getPacket(registerKey1,registerKey2,data);
            bundle.putByteArray("SPTxData", packet);
        }else{
            bundle.putByteArray("SPTxData", data);
        }
        Message msg = Message.obtain(null, MSG_SERIAL_REPOSE_TX, 0, 0);
        msg.setData(bundle);
        return msg;
    }

    public static byte[] getTxPacket(Message msg){
        Bundle bundle = msg.getData();
        byte[] packet = bundle.getByteArray("SPTxData");
        return packet;
    }

    /**
     * arg1 and arg2 carry the keys parsed from the start of the packet, which ReposeMsg2Clients
     * compares with each client's keys; the parser must not be null.
     */
    public static Message getRxMessage(byte[] packet,SerialProtocol restructuredParser){
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPRxData", packet);
        Message msg = Message.obtain(null, MSG_SERIAL_REPOSE_RX, 0, 0);
        msg.arg1 = restructuredParser.parseRegisterKey1(packet,0);
        msg.arg2 = restructuredParser.parseRegisterKey2(packet,0);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Keys 0 and 0 mean that only clients registered under the pair 0,0 receive this message.
     */
    static public Message getNoPackageRxMessage(byte[] packet){
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPRxData", packet);
        Message msg = Message.obtain(null, MSG_SERIAL_REPOSE_RX, 0, 0);
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.setData(bundle);
        return msg;
    }

    public static byte[] getRxPacket(Message msg){
        Bundle bundle = msg.getData();
        byte[] packet = bundle.getByteArray("SPRxData");
        return packet;
    }


	/**
	 * Messenger of the serial port stub; the RxTx thread forwards register, deregister and
	 * transmit traffic to it.
	 */
	Messenger mSerialPortStubMessenger;
	private final int mReposeRegisterKey1;
    private final int mReposeRegisterKey2;
    final String mName;
    private RxTxThread mRxTxThread;

    /**
     * L1 frames the serial port traffic, and L2 frames the packets carried inside L1 payloads.
     */
    private final SerialProtocol mProtocolParserL1;
    private final SerialProtocol mProtocolParserL2;

    /**
     * Helper thread between the serial port stub and this stub: it registers the channel keys on
     * the serial side, sends transmit data there and reassembles received data.
     */
    private class RxTxThread extends MessengerThread {
		private static final String TAG = "McuReposeStub:RxTxThread";
		private String mRxTxThreadName;

		/**
		 * mpRemainingLength counts the bytes not yet parsed, mpCursor is where analyze stopped,
		 * and mpMinPacketLength is the byte count the next packet needs; they are one-element
		 * arrays so analyze can update them in place.
		 */
		private final int miMaxLength = 2048;
		private byte[] mBuffer = new byte[miMaxLength];
		private int[] mpRemainingLength = new int[1];
        private int[] mpMinPacketLength = new int[1];
		private int[] mpCursor = new int[1];
		private int mNoPackageAckLen ;

		RxTxThread(Handler owerHandler) {
			super(mName+"RxTx");
			// Both values come from L2, the protocol of the packets reassembled here.
			mNoPackageAckLen = mProtocolParserL2.noPackageAckLen();
			mRxTxThreadName = mName+"RxTx";
			mpMinPacketLength[0] = mProtocolParserL2.getMinPacketLength();
		}

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // Registration waits until the looper exists, because the message carries this
            // thread's messenger as its target and is sent through it.
            registerKey2SerialPortStub(mReposeRegisterKey1, mReposeRegisterKey2,mRxTxThreadName);
        }

        @Override
        public void start() {
            Log.i(TAG, "++start");
            super.start();
            super.getMessenger();
            Log.i(TAG, "--start");
        }

        @Override
        public boolean quit() {
            Log.i(TAG, "++quit");
            // Deregistration comes before the looper stops so that it can still be sent; join
            // waits at most one second.
            deregisterKey2SerialPortStub(mReposeRegisterKey1, mReposeRegisterKey2,mRxTxThreadName);
            super.quit();
            try {
                super.join(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "--quit");
            return true;
        }

        /**
         * Takes the client's "SPTxData" and rewraps it with L1 framing and both keys through
         * SerialPortStub.getTxMessage; returns false only when sending throws RemoteException.
         */
        private boolean ReposeMsg2Stub(Message msg){
            boolean bRet = true;
			Bundle bundle = msg.getData();
			byte[] packet = bundle.getByteArray("SPTxData");
			try {
				getMessenger().send(SerialPortStub.getTxMessage(mReposeRegisterKey1, mReposeRegisterKey2, packet,mProtocolParserL1));
			} catch (RemoteException e) {
				e.printStackTrace();
                bRet = false;
			}
			return bRet;
		}

		private void Reparse(Message msg){
			try{
				byte[] packetL1 = getRxPacket(msg);
				// An incomplete L1 packet is only logged, and its bytes are never buffered.
				if(mProtocolParserL1.isWholePacket(packetL1,0,packetL1.length)){
					int validDataLength = mProtocolParserL1.parseDataLength(packetL1, 0);
					// Appends the L1 payload after the bytes left over from earlier calls: with 5
					// bytes left and a 10-byte payload it fills indices 5 to 14, and the count
					// becomes 15.
					System.arraycopy(packetL1, mProtocolParserL1.getDataCursor(), mBuffer, mpRemainingLength[0], validDataLength);
					mpRemainingLength[0] += validDataLength;
					//check if it exists package
					while(mpRemainingLength[0] >= mpMinPacketLength[0]){
						int analyzeRes = mProtocolParserL2.analyze(mBuffer, mpCursor, mpRemainingLength,mpMinPacketLength);
						// 2: a whole packet was found
						if(analyzeRes == 2){
							if(McuReposeStub.this.getMessenger() != null){
								byte[] packetL2 = new byte[mpMinPacketLength[0]];
								// The found packet ends at the cursor, so it starts
								// mpMinPacketLength bytes before it: a cursor of 12 and a length
								// of 8 copy bytes 4 to 11.
								System.arraycopy(mBuffer, mpCursor[0] - mpMinPacketLength[0], packetL2, 0, mpMinPacketLength[0]);
								McuReposeStub.this.getMessenger().send(getRxMessage(packetL2,mProtocolParserL2));
							}else{
								Log.e(TAG, "Reparse: McuReposeStub messenger is null");
							}
                            // Restores the minimum for the next search, since the found packet's
                            // length was read from this field.
                            mpMinPacketLength[0] = mProtocolParserL2.getMinPacketLength();
						}
					}
					//if exist residual data, then move it to buffer address 0
					if(mpRemainingLength[0] > 0 && mpCursor[0] >0){//if exist residual data
						System.arraycopy(mBuffer, mpCursor[0], mBuffer, 0, mpRemainingLength[0]);
					}
					// The remaining bytes now begin at index 0, so the cursor is set to match.
					mpCursor[0] = 0;
					// When the protocol has a no-package ack and one sits at the buffer start, it
					// is sent with keys 0,0 and cut from the buffer.
					if(mProtocolParserL2.haveNoPackageAck()){
						if(mpRemainingLength[0] >= mNoPackageAckLen &&  mProtocolParserL2.findOutNoPackageAck(mBuffer)){
							if(McuReposeStub.this.getMessenger() != null){
								byte[] packetNoPackage = new byte[mNoPackageAckLen];
								System.arraycopy(mBuffer, 0, packetNoPackage, 0, mNoPackageAckLen);
								McuReposeStub.this.getMessenger().send(getNoPackageRxMessage(packetNoPackage));
								Log.e(TAG, "Reparse: McuReposeStub find out no package ack");
								// For example, 10 bytes remaining and a 4-byte ack leave 6 bytes,
								// which are copied from index 4 down to 0.
								mpRemainingLength[0] -= mNoPackageAckLen;
								if(mpRemainingLength[0] > 0){
									System.arraycopy(mBuffer, mNoPackageAckLen, mBuffer, 0, mpRemainingLength[0]);
								}
								mpCursor[0] = 0;
							}
						}
					}
				}else{
                    Log.e(TAG, "Reparse:packet is short!!!");
                }
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The cursor ends at 0 even after an exception, because later calls expect
				// buffered data to begin at index 0.
				mpCursor[0] = 0;
			}
		}

		@Override
		protected void handleMessage(Message msg) {
            switch (msg.what) {
                // register request
                case MSG_REGISTER_CLIENT:{
                    try {
                        mSerialPortStubMessenger.send(Message.obtain(msg));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                    break;
                // unregister request
                case MSG_DEREGISTER_CLIENT:{
                    try {
                        mSerialPortStubMessenger.send(Message.obtain(msg));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                    break;
                case MSG_SERIAL_REPOSE_RX:{
                    Reparse(msg);
                }
                    break;
                case MSG_SERIAL_REPOSE_TX:{
                    try {
                        mSerialPortStubMessenger.send(Message.obtain(msg));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                    break;
                default:{
                    Log.w(TAG, "handleMessage:don't know msg.what");
                }
                    break;
            }
		}

        private boolean registerKey2SerialPortStub(int key1,int key2,String name){
            boolean bRet = true;
            try {
                Message registerMsg = StubThread.getRegisterMessage(key1,key2,name, getMessenger());
                getMessenger().send(registerMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
                bRet = false;
            }
            return bRet;
        }

        private boolean deregisterKey2SerialPortStub(int key1,int key2,String name){
            boolean bRet = true;
            try {
                Message deregisterMsg = StubThread.getDeregisterMessage(key1,key2,name, getMessenger());
                getMessenger().send(deregisterMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
                bRet = false;
            }
            return bRet;
        }
    }

	public McuReposeStub(String name,Context context,Messenger messenger,int reposeRegisterKey1,int reposeRegisterKey2,SerialProtocol protocolParserL1,SerialProtocol protocolParserL2) {
		super(name);
		mName = name;
		mSerialPortStubMessenger = messenger;
		assert mSerialPortStubMessenger != null;
		mReposeRegisterKey1 = reposeRegisterKey1;
        mReposeRegisterKey2 = reposeRegisterKey2;
        mProtocolParserL1 = protocolParserL1;
        mProtocolParserL2 = protocolParserL2;
	}

    public McuReposeStub(String name, int priority,Context context,Messenger messenger,int reposeRegisterKey1,int reposeRegisterKey2, SerialProtocol protocolParserL1, SerialProtocol protocolParserL2) {
        super(name,priority);
        mName = name;
        mSerialPortStubMessenger = messenger;
        assert mSerialPortStubMessenger != null;
        mReposeRegisterKey1 = reposeRegisterKey1;
        mReposeRegisterKey2 = reposeRegisterKey2;
        mProtocolParserL1 = protocolParserL1;
        mProtocolParserL2 = protocolParserL2;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The RxTx thread is created only once this stub's looper exists; it sends its reassembled
        // packets to this stub's messenger.
        mRxTxThread = new RxTxThread(this.getHandler());
        if(mRxTxThread != null){
            mRxTxThread.start();
        }
    }

    @Override
    public void start() {
        super.start();
        super.getMessenger();
    }

    @Override
    public boolean quit() {
        Log.i(TAG, "++quit");
        // The RxTx thread quits first, so it deregisters from the serial port before this stub
        // stops; each join waits up to one second.
        if(mRxTxThread != null){
            mRxTxThread.quit();
        }
        super.quit();
        try {
            this.join(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "--quit");
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // client register request
            case MSG_REGISTER_CLIENT:{
                Log.i(TAG, "handleMessage:register client");
                registerClient(msg);
            }
                break;
            // client unregister request
            case MSG_DEREGISTER_CLIENT:{
                Log.i(TAG, "handleMessage:unregister client");
                deregisterClient(msg);
            }
                break;
            // Packets reassembled by the RxTx thread arrive here and go to the matching clients.
            case MSG_SERIAL_REPOSE_RX:{
                msg.what = MSG_SERIAL_REPOSE_RX;
                ReposeMsg2Clients(msg);
            }
                break;
            // Transmit requests from proxies go to the RxTx thread, which adds L1 framing; they
            // are dropped if that thread was never created.
            case MSG_SERIAL_REPOSE_TX:{
                if(mRxTxThread != null){
                    msg.what = MSG_SERIAL_REPOSE_TX;
                    mRxTxThread.ReposeMsg2Stub(Message.obtain(msg));
                }
            }
                break;
            default:{
                Log.w(TAG, "handleMessage: don't know msg.what");
            }
                break;
        }
    }

    /**
     * Sends a copy to each registered client whose keys equal arg1 and arg2, and removes any
     * client whose send throws; returns false when no client matched.
     */
    boolean ReposeMsg2Clients(Message msg){
        boolean bRet = true;
        int counter = 0;
        for(UserInfo userInfo:mClients){
            try {
                if(userInfo.mKey1 == msg.arg1 && userInfo.mKey2 == msg.arg2){
                    userInfo.mMessenger.send(Message.obtain(msg));
                    Log.i(TAG, "ReposeMsg2Clients: "+userInfo.mMessenger.getClass());
                    counter++;
                }
            } catch (Exception e) {
                mClients.remove(userInfo);
                e.printStackTrace();
            }
        }
        if(counter <=0){
            bRet = false;
            Log.i(TAG, "ReposeMsg2Clients:didn't find register client");
        }
        return bRet;
    }
}
