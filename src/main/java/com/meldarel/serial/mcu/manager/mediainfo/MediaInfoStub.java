/*
 * Receives serial packets for the media-info keys, forwards each play-time packet to every
 * registered client and keeps the latest one for each source and type combination.
 * sendInitBuf2Clients replays those cached packets to the clients in slot order. Other media-info
 * sub-commands are neither forwarded nor cached here.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class MediaInfoStub extends McuTransctionStub {
    private static final String TAG = "MediaInfoStub";

    // mcu data registe key(key1 key2)
    private static final int KEY1 = McuProtocol.mMcuMediaInfoKey1;
    private static final int KEY2 = McuProtocol.mMcuMediaInfoKey1;

    private MediaInfoProtocol mMediaProtocol = null;

    /**
     * save last request cmd data(STORE_BUFFER_COUNT)
     * Source::TYPE(USB::AUDIO / USB::VIDEO / SD::AUDIO / SD::VIDEO)
     */
    private byte[][] mCmdBuffer;

    public MediaInfoStub(Context context, Messenger serialPortStubMessenger) {
        super(MediaInfoStub.class.getName(), context, serialPortStubMessenger, KEY1, KEY2);
        mMediaProtocol = new MediaInfoProtocol();
        // Rows stay null until a play-time packet for that slot arrives, and sendInitBuf2Clients
        // skips null rows.
        mCmdBuffer = new byte[MediaInfoProtocol.STORE_BUFFER_COUNT][];
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SerialPortStub.MSG_SERIAL_RX: // packet from serial port
                handleMediaInfoMsg(msg);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    boolean handleMediaInfoMsg(Message msg) {
        boolean bRet = true;
        byte[] packet = SerialPortStub.getRxPacket(msg);
        // Only CMD_MEDIAINFO_PLAY_TIME is handled. SONG_COUNT and every other sub-command fall
        // through to break and are dropped, and the method still returns true.
        switch (mMediaProtocol.getCmdSubID(packet)) {
            case MediaInfoProtocol.CMD_MEDIAINFO_PLAY_TIME: {
                // forward to clients, then save the last packet per source/type
                onSendMsg2Clients(msg);
                Log.i(TAG, "handleMediaInfoMsg : MediaInfoProtocol.CMD_MEDIAINFO_PLAY_TIME");

                // Slot order is USB audio 0, USB video 1, SD audio 2, SD video 3. Any other
                // source/type pair logs an error and returns false after the packet was already
                // forwarded, so it reaches clients but is not cached.
                int index = -1;
                if(        mMediaProtocol.parsePacketGetPlayTimeSource(packet) == MediaInfoProtocol.SOURCE_STORE_INDEX_USB
                        && mMediaProtocol.parsePacketGetPlayTimeType(packet) == MediaInfoProtocol.TYPE_STORE_INDEX_AUDIO) {
                    index = 0;
                } else if( mMediaProtocol.parsePacketGetPlayTimeSource(packet) == MediaInfoProtocol.SOURCE_STORE_INDEX_USB
                        && mMediaProtocol.parsePacketGetPlayTimeType(packet) == MediaInfoProtocol.TYPE_STORE_INDEX_VIDEO) {
                    index = 1;
                } else if( mMediaProtocol.parsePacketGetPlayTimeSource(packet) == MediaInfoProtocol.SOURCE_STORE_INDEX_SD
                        && mMediaProtocol.parsePacketGetPlayTimeType(packet) == MediaInfoProtocol.TYPE_STORE_INDEX_AUDIO) {
                    index = 2;
                } else if( mMediaProtocol.parsePacketGetPlayTimeSource(packet) == MediaInfoProtocol.SOURCE_STORE_INDEX_SD
                        && mMediaProtocol.parsePacketGetPlayTimeType(packet) == MediaInfoProtocol.TYPE_STORE_INDEX_VIDEO) {
                    index = 3;
                } else {
                    Log.e(TAG, "CMD_MEDIAINFO_PLAY_TIME GET INDEX ERROR!!!");
                    bRet = false;
                    return bRet;
                }
                // A fresh copy is stored so the cache does not share the packet array with the
                // message; a later packet for the same slot replaces it.
                mCmdBuffer[index] = new byte[packet.length];
                System.arraycopy(packet, 0, mCmdBuffer[index], 0, packet.length);
                break;
            }
            case MediaInfoProtocol.CMD_MEDIAINFO_SONG_COUNT:
            default:
                break;
        }
        return bRet;
    }

    @Override
    protected boolean onSendMsg2Clients(Message msg) {
        boolean ret = false;
        // Holding mClientsLock keeps the client list stable while it is iterated and entries are
        // removed.
        synchronized (mClientsLock) {
            StubThread.UserInfo userInfo = null;
            for (Iterator<StubThread.UserInfo> iter = mClients.iterator(); iter.hasNext();) {
                userInfo = iter.next();
                try {
                    // Clients with a non-positive key1 or no messenger are skipped.
                    if (userInfo.mKey1 > 0 && userInfo.mMessenger != null) {
                        Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
                        // Message.obtain(msg) gives each client a separate Message instance
                        // instead of sending the same object repeatedly.
                        userInfo.mMessenger.send(Message.obtain(msg));
                    }
                } catch (Exception e) {
                    // A client whose send throws, such as one with a dead remote messenger, is
                    // dropped through the iterator, which avoids ConcurrentModificationException.
                    iter.remove();
                    e.printStackTrace();
                }
            }
            // The result is false whatever was sent, so callers cannot tell from it whether any
            // client received the message.
            ret = false;
        }
        return ret;
    }

    @Override
    protected boolean sendInitBuf2Clients() {
        Log.i(TAG, "+++sendInitBuf2Clients");
        boolean ret = false;
        for(int i=0; i < MediaInfoProtocol.STORE_BUFFER_COUNT; i++) {
            if (mCmdBuffer[i] != null && mCmdBuffer[i].length > 0) {
                // Slots are replayed in index order 0 to 3, and ret ends as the last
                // onSendMsg2Clients result, which is false.
                ret = onSendMsg2Clients(SerialPortStub.getRxMessage(mCmdBuffer[i], mMediaProtocol));
            }
        }
        Log.i(TAG, "---sendInitBuf2Clients");
        return ret;
    }
}
