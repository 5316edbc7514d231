/*
 * Writes serial packets to logcat as space-separated hex, and turns MCU log packets into log
 * lines. A log packet has command byte 0xB0 at offset 5, a data length at offset 7 and a level
 * byte at offset 8, and the text follows the level byte. The level picks Log.i, Log.e or Log.d.
 */
package com.meldarel.utility;

import android.util.Log;

public class SerialLogUtils {

    /**
     * This shared buffer is reused and cleared at the start of each serialLog call.
     */
    private static StringBuffer mLogBuf=new StringBuffer();
    private static final byte mCmd1IDCursor=5;
    private static final byte mDataLenCursor=7;
    private static final byte mDataCursor=8;

    public static void serialLog(String tag, String flag, int len, byte[] packet){
        mLogBuf.delete(0, mLogBuf.length());
        // When len is zero or below, the whole packet is dumped; otherwise only the first len
        // bytes. A byte 0x0A becomes " 0x0a", because toHexString yields "a" and the shorter
        // branch adds the leading 0.
        if (len <= 0) {
            for (int i = 0; i < packet.length; i++) {
                if (Integer.toHexString(packet[i] & 0xff).length() > 1) {
                    mLogBuf.append(" 0x");
                    mLogBuf.append(Integer.toHexString(packet[i] & 0xff));
                } else {
                    mLogBuf.append(" 0x0");
                    mLogBuf.append(Integer.toHexString(packet[i] & 0xff));
                }

            }
        } else {
            for (int i = 0; i < len; i++) {
                if (Integer.toHexString(packet[i] & 0xff).length() > 1) {
                    mLogBuf.append(" 0x");
                    mLogBuf.append(Integer.toHexString(packet[i] & 0xff));
                } else {
                    mLogBuf.append(" 0x0");
                    mLogBuf.append(Integer.toHexString(packet[i] & 0xff));
                }
            }
        }
            Log.i(tag, flag + mLogBuf);


    }

    private static byte[] getMcuLogDatas(byte[] packet){
        // The length counts the level byte too, so with length 4 the copy takes three text bytes,
        // at offsets 9 to 11.
        int datalength= packet[mDataLenCursor] & 0xFF;
        byte[] datas=new byte[datalength-1];
        System.arraycopy(packet,mDataCursor+1,datas,0,datalength-1);
        return datas;
    }

    public static void serialMcuLog(String tag, int len, byte[] packet){
        // At least 9 bytes are needed so that offset 8 can be read.
        if(len < mDataCursor+1) return;
        if((packet[mCmd1IDCursor] & 0xFF) == 0xB0) {//log mark
            Log.i(tag, "[MCULOG][L][E][D]");

            // Any level other than 1, 2 or 3 logs only the marker line, and the text is decoded
            // with the platform default charset.
            if ((packet[mDataCursor] & 0xFF) == 0x01)//log i
                Log.i(tag, "[MCULOG][L]" + new String(getMcuLogDatas(packet)));
            else if ((packet[mDataCursor] & 0xFF) == 0x02)//log e
                Log.e(tag, "[MCULOG][E]" + new String(getMcuLogDatas(packet)));
            else if ((packet[mDataCursor] & 0xFF) == 0x03)//log d
                Log.d(tag, "[MCULOG][D]" + new String(getMcuLogDatas(packet)));
        }
    }

}
