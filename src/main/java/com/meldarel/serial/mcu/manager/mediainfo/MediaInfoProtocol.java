/*
 * Builds and parses the media-info sub-commands exchanged with the MCU. The getBuf methods produce
 * a payload whose first byte is the sub-command ID, followed by its fields. The parsePacketGet
 * methods read the matching fields back from a received packet at fixed offsets 9 to 13. Counts
 * travel as two big-endian bytes, and play time travels as hour, minute and second bytes. Apart
 * from constant offsets the class holds no state, so one instance can serve every call.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public class MediaInfoProtocol extends ManagerProtocol {
    // CmdID
    public static final int CMD_MEDIAINFO_FOLDER_COUNT         = 0x01;
    public static final int CMD_MEDIAINFO_SONG_COUNT           = 0x02;
    public static final int CMD_MEDIAINFO_PLAY_TYPE            = 0x03;
    public static final int CMD_MEDIAINFO_PLAY_TIME            = 0x04;
    public static final int CMD_MEDIAINFO_PLAY_STATUS          = 0x05;
    public static final int CMD_MEDIAINFO_PLAY_MODE            = 0x06;
    public static final int CMD_MEDIAINFO_SONG_NAME            = 0x07;
    public static final int CMD_MEDIAINFO_REQUEST_INIT         = 0x61; // 申请数据发送

    // SOURCE or STYPE
    public static final int SOURCE_STORE_INDEX_USB             = 0x01;
    public static final int SOURCE_STORE_INDEX_SD              = 0x02;
    public static final int TYPE_STORE_INDEX_AUDIO             = 0x01;
    public static final int TYPE_STORE_INDEX_VIDEO             = 0x02;
    public static final int STORE_BUFFER_COUNT                 = 0x04;

    public MediaInfoProtocol() {
    }

    @Override
    public byte[] getPacket(int cmdID, int cmdsubID, byte[] datas) {
        // Passes zero for the three extra byte arguments of the base builder, so callers only
        // supply the command, sub-command and payload.
        return getPacket(cmdID, cmdsubID, (byte)0x00, (byte)0x00, (byte)0x00, datas);
    }

    /**
     * These are fixed byte offsets of the payload fields inside a received packet. Every parser
     * indexes the buffer directly, so a packet shorter than the needed offset throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int mFirstCursor              = 9;
    private final int mSecondCursor             = 10;
    private final int mThirdCursor              = 11;
    private final int mFourthCursor             = 12;
    private final int mFifthCursor              = 13;

    public int parsePacketGetPlayingFolderCount(byte[] buffer) {
        // Big-endian pair: bytes 0x01 and 0x2C give 256 + 44 = 300. Masking with 0xFF keeps each
        // byte unsigned, so the result is 0 to 65535.
        int i     = ((buffer[mFirstCursor ] & 0xFF) << 8);
        int j     = ((buffer[mSecondCursor] & 0xFF) << 0);
        int playingFolderCount = i + j;
        return playingFolderCount;
    }
    public int parsePacketGetAllPlayFolderCount(byte[] buffer) {
        // Same two-byte decoding as the playing count, read from the second pair of offsets.
        int i     = ((buffer[mThirdCursor ] & 0xFF) << 8);
        int j     = ((buffer[mFourthCursor] & 0xFF) << 0);
        int allPlayFolderCount = i + j;
        return allPlayFolderCount;
    }

    public int parsePacketGetSongCount(byte[] buffer) {
        int i     = ((buffer[mFirstCursor ] & 0xFF) << 8);
        int j     = ((buffer[mSecondCursor] & 0xFF) << 0);
        int songCount = i + j;
        return songCount;
    }
    public int parsePacketGetAllSongCount(byte[] buffer) {
        int i     = ((buffer[mThirdCursor ] & 0xFF) << 8);
        int j     = ((buffer[mFourthCursor] & 0xFF) << 0);
        int allSongCount = i + j;
        return allSongCount;
    }

    public int parsePacketGetPlayType(byte[] buffer) {
         // Single-byte fields are masked so that values 0x80 to 0xFF come back as 128 to 255
         // rather than negative.
         return (buffer[mFirstCursor ] & 0xFF);
    }

    public int parsePacketGetPlayTimeSource(byte[] buffer) {
        return (buffer[mFirstCursor ] & 0xFF);
    }
    public int parsePacketGetPlayTimeType(byte[] buffer) {
        return (buffer[mSecondCursor] & 0xFF);
    }
    // hour, minute, second -> total seconds
    public long parsePacketGetPlayTime(byte[] buffer) {
        // Example: bytes 1, 2, 3 give 3600 + 120 + 3 = 3723 seconds.
        int i = ((buffer[mThirdCursor] & 0xFF));
        int j = ((buffer[mFourthCursor] & 0xFF));
        int k = ((buffer[mFifthCursor] & 0xFF));
        return (long) (i * 3600 + j * 60 + k);
    }

    public int parsePacketGetPlayStatus(byte[] buffer) {
        return (buffer[mFirstCursor ] & 0xFF);
    }

    public int parsePacketGetPlayRepeatMode(byte[] buffer) {
        return (buffer[mFirstCursor ] & 0xFF);
    }
    public int parsePacketGetPlayRandomMode(byte[] buffer) {
        return (buffer[mSecondCursor] & 0xFF);
    }

    /*********** get(send) buffer **********/
    public byte[] getBufPlayFolderCount(int playingFolderCount, int allPlayFolderCount) {
        byte[] buffer = new byte[5];
        buffer[0]     = CMD_MEDIAINFO_FOLDER_COUNT;
        // Only the low 16 bits are sent, high byte first: 300 becomes 0x01, 0x2C, and anything
        // above 65535 loses its upper bits.
        buffer[1]     = (byte) ((playingFolderCount & 0xFF00) >> 8);
        buffer[2]     = (byte) ((playingFolderCount & 0x00FF) >> 0);
        buffer[3]     = (byte) ((allPlayFolderCount & 0xFF00) >> 8);
        buffer[4]     = (byte) ((allPlayFolderCount & 0x00FF) >> 0);
        return buffer;
    }

    public byte[] getBufSongCount(int songIndex, int allSongCount) {
        byte[] buffer = new byte[5];
        buffer[0]     = CMD_MEDIAINFO_SONG_COUNT;
        buffer[1]     = (byte) ((songIndex   & 0xFF00) >> 8);
        buffer[2]     = (byte) ((songIndex   & 0x00FF) >> 0);
        buffer[3]     = (byte) ((allSongCount& 0xFF00) >> 8);
        buffer[4]     = (byte) ((allSongCount& 0x00FF) >> 0);
        return buffer;
    }

    public byte[] getBufPlayType(int playType) {
        byte[] buffer = new byte[2];
        buffer[0]     = CMD_MEDIAINFO_PLAY_TYPE;
        buffer[1]     = (byte) (playType & 0xFF);
        return buffer;
    }

    public byte[] getBufPlayTime(int source, int type, long playTime) {
        byte[] buffer = new byte[6];
        buffer[0]     = CMD_MEDIAINFO_PLAY_TIME;
        buffer[1]     = (byte) (source  & 0xFF);
        buffer[2]     = (byte) (type    & 0xFF);
        // Splits seconds back into hour, minute and second, the inverse of parsePacketGetPlayTime:
        // 3723 gives 1, 2, 3. Each part is cut to one byte, so hours beyond 255 wrap.
        int i = (int)(playTime / 3600);
        buffer[3]     = (byte) (i & 0xFF);
        int j = (int)(playTime % 3600 / 60);
        buffer[4]     = (byte) (j & 0xFF);
        int k = (int)(playTime % 60);
        buffer[5]     = (byte) (k & 0xFF);
        return buffer;
    }

    public byte[] getBufPlayStatus(int playStatus) {
        byte[] buffer = new byte[2];
        buffer[0]     = CMD_MEDIAINFO_PLAY_STATUS;
        buffer[1]     = (byte) (playStatus  & 0xFF);
        return buffer;
    }

    public byte[] getBufPlayMode(int repeat, int random) {
        byte[] buffer = new byte[3];
        buffer[0]     = CMD_MEDIAINFO_PLAY_MODE;
        buffer[1]     = (byte) (repeat  & 0xFF);
        buffer[2]     = (byte) (random  & 0xFF);
        return buffer;
    }

    public byte[] getBufSongName(int index, int songNameLen, int format, byte[] songName) {
        // The name bytes follow a four-byte prefix. songName must hold at least songNameLen bytes
        // or arraycopy throws, and only the low byte of songNameLen is written into the length
        // field.
        byte[] buffer = new byte[4 + songNameLen];
        buffer[0]     = CMD_MEDIAINFO_SONG_NAME;
        buffer[1]     = (byte) (index         & 0xFF);
        buffer[2]     = (byte) (songNameLen   & 0xFF);
        buffer[3]     = (byte) (format        & 0xFF);
        System.arraycopy(songName, 0, buffer, 4, songNameLen);
        return buffer;
    }
}
