/*
 * Bridges a set of clients and a serial-port stub reached through a Messenger, running on its own
 * looper thread. Once the looper is ready it registers its key pairs with the serial-port stub
 * under its own name. quit deregisters the same pairs before stopping the looper and waiting for
 * the thread. Clients register and deregister through messages that edit the shared client list
 * under mClientsLock. Outbound request codes are folded into MSG_MCU_TRANSCTION_TX and forwarded
 * to the serial-port stub, while MSG_MCU_TRANSCTION_RX is handed to the subclass to fan out to
 * clients.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public abstract class McuTransctionStub extends StubThread {

    private static final String TAG_EXT = "McuTransctionStub";
    /**
     * Request codes a client may send; handleMessage rewrites codes 8 to 15 and 19 to 31 to
     * MSG_MCU_TRANSCTION_TX, so forwarded requests reach the serial-port stub with what set to 5.
     */
    public final static int MSG_MCU_TRANSCTION_TX = 5;
    public final static int MSG_MCU_TRANSCTION_RX = 6;
    public final static int MSG_MCU_TRANSCTION_MUTETX = 8;
    public final static int MSG_MCU_TRANSCTION_AUDIOTX = 9;
    public final static int MSG_MCU_TRANSCTION_BTTALKINGTX = 10;
    public final static int MSG_MCU_TRANSCTION_SYSTEMVOLTX = 11;
    public final static int MSG_MCU_TRANSCTION_BTVOLTX = 12;
    public final static int MSG_MCU_TRANSCTION_SOURCESTATETX = 13;
    public final static int MSG_MCU_TRANSCTION_NAVINOTIFYTX = 14;
    public final static int MSG_MCU_TRANSCTION_TFTOFFTX = 15;
    public final static int MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA = 16;
    public final static int MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD = 17;
    public final static int MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC = 18;
    public final static int MSG_MCU_TRANSCTION_MCUMUTETX = 19;
    public final static int MSG_MCU_TRANSCTION_GPSVOLTX = 20;
    public final static int MSG_MCU_TRANSCTION_RESETARMTX = 21;
    public final static int MSG_MCU_TRANSCTION_SETHOMETX = 22;
    public final static int MSG_MCU_TRANSCTION_SETBACKTX = 23;
    public final static int MSG_MCU_TRANSCTION_SETNAVITX = 24;
    public final static int MSG_MCU_TRANSCTION_SETSETTINGSTX = 25;
    public final static int MSG_MCU_TRANSCTION_SETBEEPTX = 26;
    public final static int MSG_MCU_TRANSCTION_ISGPSTX = 27;
    public final static int MSG_MCU_TRANSCTION_NOGPSTX = 28;
    public final static int MSG_MCU_TRANSCTION_MUTEISSHOWTX = 29;
    public final static int MSG_MCU_TRANSCTION_SYSTEMVOLISSHOWTX = 30;
    public final static int MSG_MCU_TRANSCTION_BTVOLISSHOWTX = 31;

    /**
     * Sent through onSendMsg2Clients right after a client registers, with both args 0.
     */
    public final static int MSG_MCU_TRANSCTION_REGISTERED = 1000;

    /**
     * Serves both as the thread name passed to the superclass and as the name under which every
     * key pair is registered and deregistered.
     */
    final String mStubName;
    final Messenger mSerialPortStubMessenger;

    /**
     * Single-pair mode, used only while both key arrays are null; the array constructor sets these
     * to 0.
     */
    private final int mTransctionRegisterKey1;
    private final int mTransctionRegisterKey2;

    /**
     * Multi-pair mode, with pairs matched by index as key1s[i] with key2s[i]; copied in the
     * constructor so later changes to the caller's arrays do not alter what is registered or
     * deregistered.
     */
    private final int[] mTransctionRegisterKey1s;
    private final int[] mTransctionRegisterKey2s;

    public McuTransctionStub(String subName, Context context, Messenger serialPortStubMessenger, int transctionRegisterKey1, int transctionRegisterKey2) {
        super(subName);
        mStubName = subName;
        mSerialPortStubMessenger = serialPortStubMessenger;
        assert mSerialPortStubMessenger != null;
        mTransctionRegisterKey1 = transctionRegisterKey1;
        mTransctionRegisterKey2 = transctionRegisterKey2;
        mTransctionRegisterKey1s = null;
        mTransctionRegisterKey2s = null;
    }

    public McuTransctionStub(String subName, int priority, Context context, Messenger serialPortStubMessenger, int transctionRegisterKey1, int transctionRegisterKey2) {
        super(subName, priority);
        mStubName = subName;
        mSerialPortStubMessenger = serialPortStubMessenger;
        assert mSerialPortStubMessenger != null;
        mTransctionRegisterKey1 = transctionRegisterKey1;
        mTransctionRegisterKey2 = transctionRegisterKey2;
        mTransctionRegisterKey1s = null;
        mTransctionRegisterKey2s = null;
    }

    public McuTransctionStub(String subName, int priority, Context context, Messenger serialPortStubMessenger, int[] transctionRegisterKey1s, int[] transctionRegisterKey2s) {
        super(subName, priority);
        mStubName = subName;
        mSerialPortStubMessenger = serialPortStubMessenger;
        assert mSerialPortStubMessenger != null;
        mTransctionRegisterKey1 = 0;
        mTransctionRegisterKey2 = 0;
        // Both arrays must be non-null here, since their lengths are read before copying.
        mTransctionRegisterKey1s = new int[transctionRegisterKey1s.length];
        System.arraycopy(transctionRegisterKey1s, 0, mTransctionRegisterKey1s, 0, transctionRegisterKey1s.length);
        mTransctionRegisterKey2s = new int[transctionRegisterKey2s.length];
        System.arraycopy(transctionRegisterKey2s, 0, mTransctionRegisterKey2s, 0, transctionRegisterKey2s.length);
    }

    /**
     * Hook run after each client registration and before the registered notice; the base returns
     * false and handleMessage ignores the result.
     */
    protected boolean sendInitBuf2Clients() {
        return false;
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        Log.w(TAG_EXT, "onLooperPrepared: register 111");

        // Both arrays null selects single-pair mode; both non-null sends one registration per
        // index, with the loop length taken from the first array.
        if ((mTransctionRegisterKey1s == null) & (mTransctionRegisterKey2s == null)) {
            registerKey2SerialPortStub(mTransctionRegisterKey1, mTransctionRegisterKey2, mStubName);
        } else if ((mTransctionRegisterKey1s != null) & (mTransctionRegisterKey2s != null)) {
            for (int i = 0; i < mTransctionRegisterKey1s.length; i++) {
                registerKey2SerialPortStub(mTransctionRegisterKey1s[i], mTransctionRegisterKey2s[i], mStubName);
            }
        } else {
            Log.w(TAG_EXT, "onLooperPrepared: register error!!!");
        }
    }

    @Override
    public void start() {
        super.start();
        super.getMessenger();
    }

    /**
     * 注销并退出handler循环，清除所有
     */
    @Override
    public boolean quit() {
        Log.i(TAG_EXT, "++quit");
        // Mirrors the registration branches so the serial-port stub is asked to drop exactly the
        // pairs registered in onLooperPrepared, and these messages are sent before super.quit
        // stops the looper.
        if ((mTransctionRegisterKey1s == null) & (mTransctionRegisterKey2s == null)) {
            deregisterKey2SerialPortStub(mTransctionRegisterKey1, mTransctionRegisterKey2, mStubName);
        } else if ((mTransctionRegisterKey1s != null) & (mTransctionRegisterKey2s != null)) {
            for (int i = 0; i < mTransctionRegisterKey1s.length; i++) {
                deregisterKey2SerialPortStub(mTransctionRegisterKey1s[i], mTransctionRegisterKey2s[i], mStubName);
            }
        }
        super.quit();
        try {
            // A thread still running after 1000 ms is left behind; an interrupt or any other
            // exception is only printed, and quit returns true in every case.
            join(1000L);                    /* 1000ms内等待线程退出，否则强制计算下去 */
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG_EXT, "--quit");
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The client is added first, so the subclass's initial data and the
            // MSG_MCU_TRANSCTION_REGISTERED notice can already reach it through onSendMsg2Clients.
            case MSG_REGISTER_CLIENT:
                Log.i(TAG_EXT, "handleMessage:register client");
                registerClient(msg);
                sendInitBuf2Clients();
                sendMsgClientsRegistered();
                break;
            case MSG_DEREGISTER_CLIENT:
                Log.i(TAG_EXT, "handleMessage:unregister client");
                deregisterClient(msg);
                break;
            // Every listed request code falls through to the TX branch; for example a client
            // message with what 12 leaves with what 5 and keeps its args and data.
            case MSG_MCU_TRANSCTION_BTVOLTX:
            case MSG_MCU_TRANSCTION_BTTALKINGTX:
            case MSG_MCU_TRANSCTION_NAVINOTIFYTX:
            case MSG_MCU_TRANSCTION_SOURCESTATETX:
            case MSG_MCU_TRANSCTION_SYSTEMVOLTX:
            case MSG_MCU_TRANSCTION_TFTOFFTX:
            case MSG_MCU_TRANSCTION_MUTETX:
            case MSG_MCU_TRANSCTION_AUDIOTX:
            case MSG_MCU_TRANSCTION_MCUMUTETX:
            case MSG_MCU_TRANSCTION_GPSVOLTX:
            case MSG_MCU_TRANSCTION_RESETARMTX:
            case MSG_MCU_TRANSCTION_SETHOMETX:
            case MSG_MCU_TRANSCTION_SETBACKTX:
            case MSG_MCU_TRANSCTION_SETNAVITX:
            case MSG_MCU_TRANSCTION_SETSETTINGSTX:
            case MSG_MCU_TRANSCTION_SETBEEPTX:
            case MSG_MCU_TRANSCTION_ISGPSTX:
            case MSG_MCU_TRANSCTION_NOGPSTX:
            case MSG_MCU_TRANSCTION_MUTEISSHOWTX:
            case MSG_MCU_TRANSCTION_SYSTEMVOLISSHOWTX:
            case MSG_MCU_TRANSCTION_BTVOLISSHOWTX:

            case MSG_MCU_TRANSCTION_TX:
                Log.i(TAG_EXT, "handleMessage:MSG_MCU_TRANSCTION_TX");
                msg.what = MSG_MCU_TRANSCTION_TX;
                sendMsg2SerialPortStub(msg);
                break;
            // Received messages are passed to the subclass, which decides which clients get them.
            case MSG_MCU_TRANSCTION_RX:
                msg.what = MSG_MCU_TRANSCTION_RX;
                onSendMsg2Clients(msg);
                break;
            default:
                Log.w(TAG_EXT, "handleMessage: don't know msg.what");
                break;
        }
    }

    /*  注册或注销接收某个数据  */
    private boolean registerKey2SerialPortStub (int registerKey1, int registerKey2, String transctionName) {
        boolean bRet = true;

        try {
            // Passes this stub's own messenger along with the pair and name. A copy made with
            // Message.obtain is sent, and a RemoteException is printed and reported as false,
            // which onLooperPrepared ignores.
            Message msgRegisterClient = getRegisterMessage(registerKey1, registerKey2, transctionName, getMessenger());
            mSerialPortStubMessenger.send(Message.obtain(msgRegisterClient));
        } catch (RemoteException e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    private boolean deregisterKey2SerialPortStub (int registerKey1, int registerKey2, String transctionName) {
        boolean bRet = true;

        try {
            Message msgRegisterClient = getDeregisterMessage(registerKey1, registerKey2, transctionName, getMessenger());
            mSerialPortStubMessenger.send(Message.obtain(msgRegisterClient));
        } catch (RemoteException e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    /* 发送数据给mcu传输通道 */
    protected boolean sendMsg2SerialPortStub(Message msg) {
        boolean bRet = true;
        try {
            // A copy is sent because the message being handled still belongs to the looper
            // dispatching it and is recycled once handleMessage returns; a RemoteException yields
            // false.
            mSerialPortStubMessenger.send(Message.obtain(msg));
        } catch (RemoteException e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    /* 发送数据给本stub的各个clients*/
    abstract protected boolean onSendMsg2Clients (Message msg);

    private boolean sendMsgClientsRegistered () {
        // The client lock is held for the whole fan-out, so a register or deregister taking the
        // same lock cannot change the list while the notice is being sent.
        synchronized (mClientsLock) {
            boolean bRet;
            Log.i(TAG_EXT, "++--sendMsgClientsRegistered");
            final Message msg = Message.obtain(null, MSG_MCU_TRANSCTION_REGISTERED, 0, 0);
            bRet = onSendMsg2Clients(msg);
            return bRet;
        }
    }

    /**
     * Builds the outbound message without sending it. With a null parser the message still has
     * what MSG_MCU_TRANSCTION_TX, but its bundle carries no "SPTxData" entry.
     */
    public static Message getTxMessage(int transctionID, int subTransctionID, byte[] data, SerialProtocol serialProtocolParser){
        Bundle bundle = new Bundle();

        if (serialProtocolParser != null) {
            byte[] txBuf = serialProtocolParser.getPacket(transctionID, subTransctionID, data);
            bundle.putByteArray("SPTxData", txBuf);
        }

        Message msgSPTxData = Message.obtain(null, MSG_MCU_TRANSCTION_TX, 0, 0);
        msgSPTxData.setData(bundle);
        return msgSPTxData;
    }


    /**
     * 登记一个用户，即登记用户的Key1，Key2与消息回复点，当用户发送过来的MsgKey是这里登记的任何一个，那么
     * 我们都要算是这个用户期望的消息
     * @param message 用户的登记消息
     */
    @Override
    public void registerClient (Message message) {
        Log.i(TAG, "++registerClient: ");
        synchronized (mClientsLock) {
            // A registration without replyTo gives no point to reply to, so it is only logged as
            // an error and nothing is stored.
            if (message.replyTo != null) {              /* 去重 */
                UserInfo tmp = new UserInfo();
                tmp.mKey1 = message.arg1;
                tmp.mKey2 = message.arg2;
                tmp.mMessenger = message.replyTo;
                Bundle bundle = message.getData();
                // String.valueOf turns a missing name into the text "null" rather than leaving the
                // field null.
                tmp.mName = String.valueOf(bundle.getString("RegisterClient"));
                int present = 0;
                // Duplicates are detected by Messenger equality only, so a second registration
                // from the same messenger with different keys is ignored and the first keys stay
                // in force; the break keeps present at 0 or 1.
                for (UserInfo userInfo : mClients) {
                    if ((userInfo.mMessenger != null) && userInfo.mMessenger.equals(tmp.mMessenger)) {
                        ++present;
                        break;
                    }
                }

                if (present <= 0) {
                    mClients.add(tmp);
                    Log.i(TAG, "--registerClient: mMessenger:" + tmp.mMessenger + " registered successfully");
                } else {
                    Log.i(TAG, "--registerClient: mMessenger:" + tmp.mMessenger + " had been registered");
                }
            } else {
                Bundle bundle = message.getData();
                Log.e(TAG, "--registerClient: key1: " + message.arg1 + " Key2: " + message.arg2 + " " + bundle.getString("RegisterClient") +  " error!");
            }
        }
    }

    /**
     * 注销一个用户，这个用户一定要有登记过，不然这个用户是没有任何资格的
     * @param message 消息
     */
    @Override
    public void deregisterClient (Message message) {
        int numOfClient = 0;
        synchronized (mClientsLock) {
            Log.i(TAG, "++deregisterClient: mMessenger:" + message.replyTo);
            // Every entry whose messenger equals replyTo is removed through the iterator and
            // counted; since registerClient stores one entry per messenger, the count is 0 or 1
            // when all entries come from registerClient.
            Iterator<UserInfo> iter = mClients.iterator();
            while (iter.hasNext()) {
                UserInfo userInfo = iter.next();
                if (userInfo.mMessenger.equals(message.replyTo)) {
                    iter.remove();
                    Log.i(TAG, "deregisterClient: userInfo.mMessenger:" + userInfo.mMessenger);
                    ++numOfClient;
                }
            }
            assert numOfClient == 1;

            // An unknown or missing replyTo leaves the list unchanged and only logs a warning.
            if (numOfClient <= 0) {
                Log.w(TAG, "--deregisterClient: failed, no client");
            } else {
                Log.i(TAG, "--deregisterClient: OK");
            }
        }
    }
}
