/*
 * Service-side stub for CAN vehicle data. handleMessage routes each MSG_SERIAL_RX message into
 * handleCanMsg, which classifies the packet by its sub ID, forwards it to every registered client
 * and keeps a copy in mCmdBuffer. sendInitBuf2Clients later replays the latest cached packet of
 * each kind to the clients. The cache is written only by handleCanMsg and read only by
 * sendInitBuf2Clients, while mClientsLock guards only the client list, not the cache.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;
import com.meldarel.utility.SerialLogUtils;

import java.util.Iterator;

public class CanInfoStub extends McuTransctionStub {

    /**
     * Separate log tag used only by the panoramic response, panoramic error, parts coding and AC
     * serial number cases.
     */
    private static final String TAG_EXT = "McuApplogicStub";
    final Context mContext;
    /**
     * Reads each packet's sub ID, and is passed to getRxMessage when cached packets are replayed.
     */
    protected CanInfoProtocol mMcuCanProtocol = null;
    /**
     * Seventeen cache slots, indexed 0..16, mapped from sub IDs in handleCanMsg: sub ID 6 (VIN)
     * keeps slot 8 and sub ID 15 (SN) slot 16.
     */
    protected byte[][] mCmdBuffer;
	public CanInfoStub(Context context, Messenger clientMessenger) {
		super(CanInfoStub.class.getName(), context, clientMessenger, 
				80, 80);
		
        mContext = context;
        mMcuCanProtocol = new CanInfoProtocol();
        // All slots start null, and a slot stays null until its sub ID has been received at least
        // once; sendInitBuf2Clients skips null slots.
        mCmdBuffer = new byte[17][];
		
	}

	protected boolean onSendMsg2Clients(Message msg) {
		synchronized(mClientsLock) {
			StubThread.UserInfo userInfo = null;
			Iterator<StubThread.UserInfo> iter = mClients.iterator();
    		while (iter.hasNext()) {
    			userInfo = iter.next();
    			try {
					// Any client with a positive key and a non-null messenger receives the packet,
					// whatever the key; a send that throws is ignored, and that client stays in
					// the list.
					if(userInfo.mKey1 > 0 && userInfo.mMessenger != null)
					{
						Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
	    				userInfo.mMessenger.send(Message.obtain(msg));
	    			}
				} catch (Exception e) {
				}
			}
		}
		
        return false;
	}
	
	private boolean sendInitBufMsg2Clients(Message msg) {
		// Called only from sendInitBuf2Clients; it filters clients exactly like onSendMsg2Clients
		// and also always returns false.
		synchronized(mClientsLock) {
			StubThread.UserInfo userInfo = null;
			Iterator<StubThread.UserInfo> iter = mClients.iterator();
    		while (iter.hasNext()) {
    			userInfo = iter.next();
    			try {
					if(userInfo.mKey1 > 0 && userInfo.mMessenger != null)
					{
						Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
	    				userInfo.mMessenger.send(Message.obtain(msg));
	    			}
				} catch (Exception e) {
				}
			}
		}
		
        return false;
	}
	
	/**
	 * Only MSG_SERIAL_RX is handled here; every other message goes to the base stub.
	 */
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case SerialPortStub.MSG_SERIAL_RX:
			handleCanMsg(msg);
			break;
		default:
			super.handleMessage(msg);
		break;
		}
	}
    
	// Forwards the packet to clients and caches it under its buffer index
	boolean handleCanMsg(Message msg) {
		// Always true: an unknown sub ID is not reported as a failure, and it is neither forwarded
		// nor cached.
		boolean bRet = true;
		byte [] packet = SerialPortStub.getRxPacket(msg);
		int cmdSubID = mMcuCanProtocol.getCmdSubID(packet);
		int index = -1;

		// Slots in use: car set 0, speed 1, HVAC 2, radar 3, AVM 4, offline 5, tank light 6,
		// coolant 7, VIN 8, battery 9, motor power 10, distance 11, panoramic response 12,
		// panoramic error 13, parts coding 14, AC serial number 15, SN 16. Each of the 17 slots
		// therefore has exactly one sub ID, and each case forwards first and then overwrites its
		// slot, so only the newest packet of a kind is kept.
		switch(cmdSubID)
		{
        case CanInfoProtocol.CMD_DB_CAR_SET:
            onSendMsg2Clients(msg);
            Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_A2M_CAR_SET");
            index = 0;
            // The packet is copied into a fresh array of the same length, so the cache does not
            // share storage with packet.
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
            break;     
        case CanInfoProtocol.CMD_M2A_VIN:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_VIN");
        	index = 8;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;    
        case CanInfoProtocol.CMD_M2A_CAR_SPEED:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_CAR_SPEED");
        	index = 1;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_M2A_HVAC_INFO:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_HVAC_INFO");
        	SerialLogUtils.serialLog(TAG, "init data1>>>[CMD_M2A_HVAC_INFO] " + packet
					+ " receive2SerialPort:", packet.length, packet);
        	
        	index = 2;
        	// The length check keeps index 16 in range: in a 20-byte packet byte 16 is cleared,
        	// while in a 16-byte packet nothing changes. Clearing runs after forwarding, and the
        	// log calls record the packet before and after; the cached copy made below carries the
        	// cleared byte.
        	if (packet.length > 16) {
        		packet[16] = 0;
        	}
        	SerialLogUtils.serialLog(TAG, "init data2>>>[CMD_M2A_HVAC_INFO] " + packet
					+ " receive2SerialPort:", packet.length, packet);
        	mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_M2A_AVM_INFO:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_AVM_INFO");
        	index = 4;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_M2A_RADAR_INFO:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_RADAR_INFO");
        	index = 3;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_M2A_COOLANT_TEMP:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_COOLANT_TEMP");
        	index = 7;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_M2A_TANK_LIGHT:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_TANK_LIGHT");
        	index = 6;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_M2A_OFFLINE_INFO:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_M2A_OFFLINE_INFO");
        	index = 5;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_A2M_SN:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_A2M_SN");
        	index = 16;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_DB_POWER_BATTERY:
        	onSendMsg2Clients(msg);
			Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_DB_POWER_BATTERY");
			index = 9;
			mCmdBuffer[index] = new byte[packet.length];
			System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
			// Battery and distance are the only cases that also call treatMcuPacket, and they call
			// it after the slot is filled, so an override can read the fresh bytes from
			// mCmdBuffer.
			treatMcuPacket(cmdSubID);
			break;
        case CanInfoProtocol.CMD_DB_DISTANCE:
        	onSendMsg2Clients(msg);
			Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_DB_DISTANCE");
			index = 11;
			mCmdBuffer[index] = new byte[packet.length];
			System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
			treatMcuPacket(cmdSubID);
			break;
        case CanInfoProtocol.CMD_DB_MOTOR_POWER:
        	onSendMsg2Clients(msg);
        	Log.i(TAG, "handleCanMsg : " + "CanInfoProtocol.CMD_DB_MOTOR_POWER");
        	index = 10;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_AVM_PANORAMIC_RESPONESE:
        	onSendMsg2Clients(msg);
        	Log.i(TAG_EXT, "handleCanMsg : " + "CanInfoProtocol.CMD_AVM_PANORAMIC_RESPONESE");
        	index = 12;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
        case CanInfoProtocol.CMD_AVM_PANORAMIC_ERROR_INFO:
        	onSendMsg2Clients(msg);
        	Log.i(TAG_EXT, "handleCanMsg : " + "CanInfoProtocol.CMD_AVM_PANORAMIC_ERROR_INFO");
        	index = 13;
            mCmdBuffer[index] = new byte[packet.length];
            System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
        	break;
		case CanInfoProtocol.CMD_AVM_PARTS_CODING:
			onSendMsg2Clients(msg);
			Log.i(TAG_EXT, "handleCanMsg : " + "CanInfoProtocol.CMD_AVM_PARTS_CODING");
			index = 14;
			mCmdBuffer[index] = new byte[packet.length];
			System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
			break;
		case CanInfoProtocol.CMD_AVM_AC_SERIAL_NUMBER:
			onSendMsg2Clients(msg);
			Log.i(TAG_EXT, "handleCanMsg : " + "CanInfoProtocol.CMD_AVM_AC_SERIAL_NUMBER");
			index = 15;
			mCmdBuffer[index] = new byte[packet.length];
			System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
			break;
		default:
			break;
		}
					
		return bRet;
	}
	/**
	 * Empty hook; a subclass can override it to act on battery and distance packets, since it
	 * receives their sub ID after caching.
	 */
	protected void treatMcuPacket(int cmdSubID) {
	}
	/**
	 * Replays every non-null, non-empty slot in index order 0..16. The result is always false,
	 * because sendInitBufMsg2Clients always returns false.
	 */
	protected boolean sendInitBuf2Clients()
    {
        Log.i(TAG, "+++sendInitBuf2Clients");
        boolean ret = false;
        // The bound 17 must match the size of mCmdBuffer allocated in the constructor.
        for(int i = 0; i < 17; i++)
        {
        	if( mCmdBuffer[i] != null && mCmdBuffer[i].length != 0)
        	{
        		// Each cached packet is wrapped into a message again with
        		// SerialPortStub.getRxMessage before sending, and ret keeps only the result of the
        		// last call.
        		ret = sendInitBufMsg2Clients(SerialPortStub.getRxMessage(mCmdBuffer[i], mMcuCanProtocol));
        	}
        }
        Log.i(TAG, "---sendInitBuf2Clients");
        return ret;
    }   
	
	/**
	 * Maps a sub ID to its mCmdBuffer slot, matching handleCanMsg for the two sub IDs that call
	 * treatMcuPacket: battery goes to 9 and distance to 11. Every other sub ID gives -1, so a
	 * caller must check for -1 before indexing.
	 */
	protected int switchPacketID2CmdBufferIndex(int cmdID){
		int ret = -1;
		
		switch (cmdID) {
		
		case CanInfoProtocol.CMD_DB_POWER_BATTERY:
			ret = 9;
			break;
		case CanInfoProtocol.CMD_DB_DISTANCE:
			ret = 11;
			break;
        default:
            break;
		}		

		return ret;
	}
}
