package com.meldarel.globaldata;

interface IGlobalDataService {
	boolean writeByte(int offset, byte byData);
	byte readByte(int offset);
	boolean writeInt(int offset, int nData);
	int readInt(int offset);
	boolean writeBuf(int offset, in byte[] buf);
	boolean readBuf(int offset, out byte[] buf);
}
