/*
 * Computes a table-driven, MSB-first CRC over byte ranges with the generator 0x04C11DB7. The
 * register starts at 0xFFFFFFFF, with no bit reflection and no final XOR.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

public class McuUpgradeCrc32Utility {

	private final int mCnCRC32 = 0x04C11DB7;
	private int[] mTableCRC32 = new int[256];
	private int mCrc32Result = 0xFFFFFFFF;

	public McuUpgradeCrc32Utility(){
		
		createCRC32Table();
	}
	
	private void createCRC32Table(){
		int i = 0;
		int j = 0;
		for(i = 0; i < 256; i++)
		{
			int data = (i << 24);
			int accum = 0;
			for(j = 0; j < 8; j++)
			{
				// Entry i is the CRC of byte i placed in the top 8 bits. Each of the eight rounds
				// shifts left one bit and folds in the generator when the top bits of data and
				// accum differ.
				if(((data ^ accum) & 0x80000000) == 0x80000000)
					accum = (accum << 1) ^ mCnCRC32;
				else
					accum = (accum << 1);
				data <<= 1;
			}
			mTableCRC32[i] = accum;
		}
	}

	/*
	dataBuff[]:需要校验的数据Buffer
	dataSize:需要校验的数据长度
	*/
	public int calculateCrc32(byte[] dataBuff,int offset, int datasize){
		// The running value lives in mCrc32Result, so successive calls on one instance continue
		// the same CRC. Each byte indexes the table by its XOR with the register's top byte.
		for(int i = 0; i < datasize; i++){
			short temp = 0;
			temp = (short)(dataBuff[i+offset] & 0xFF);
			temp = (short)(((mCrc32Result >> 24) ^ temp) & 0xFF);
			mCrc32Result = (mCrc32Result << 8) ^ mTableCRC32[temp];
		}

		return mCrc32Result;
	}
	


}
