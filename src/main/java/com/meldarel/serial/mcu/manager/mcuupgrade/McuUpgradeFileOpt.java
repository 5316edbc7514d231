/*
 * Loads an MCU image into memory and checks it. The first 12 bytes hold the tag's bytes padded
 * with 0xFF, and bytes 0x0C to 0x0F hold a big-endian CRC of everything from 0x10 on. The
 * constructor reads the file, checks the tag, extracts the stored checksum and records success in
 * mRet. compareChecksum then computes the payload CRC and releases the buffer, so one
 * compareChecksum call per instance is what the code supports.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class McuUpgradeFileOpt{

	private File mfile = null;
	private ByteArrayOutputStream mbyteArraystream = null;
	private int mChecksum = 0;
	private boolean mRet  = false;
	private McuUpgradeCrc32Utility mMcuUpgradeCrc32Utility = null;
	
	public McuUpgradeFileOpt(String strMcuupgradeFile , String tag) {
			
		mMcuUpgradeCrc32Utility = new McuUpgradeCrc32Utility();
		// The tag check runs only if loading succeeded, so mRet is false for a missing file, a
		// directory, a read error or fewer than 16 bytes.
		mRet = openMcuUpgradeFile(strMcuupgradeFile);
		if(mRet){
			mRet = checkMcuUpgradeFile(tag);
		}
	}
	
	private boolean openMcuUpgradeFile(String strMcuupgradeFile){
    	if (mfile != null){
    		mfile = null;
    	}
    	mfile = new File(strMcuupgradeFile);
    	if (mfile.exists() && mfile.isFile()) {
    		if (mbyteArraystream == null){
                mbyteArraystream = new ByteArrayOutputStream();
				try {
					FileInputStream inStream = new FileInputStream(mfile);
					byte[] buffer = new byte[128];	//一次读取128byte
					int length = -1;
					while ((length = inStream.read(buffer)) != -1) {   
						mbyteArraystream.write(buffer, 0, length);   
					}  
					inStream.close();
					inStream = null;
					mbyteArraystream.close();
					buffer = null;
					mfile = null;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mbyteArraystream = null;
				} catch (IOException e) {
					e.printStackTrace();
					mbyteArraystream = null;
				} 
				
				// Requiring 16 bytes makes the tag area and the checksum bytes at 0x0C to 0x0F
				// indexable. A shorter file clears the buffer and fails.
				if(mbyteArraystream != null && mbyteArraystream.size() >= 0x10){		//the minimize safety len is 0x10;
					return true;
				}else{
					mfile = null;
					mbyteArraystream = null;
					return false;
				}
			}
		}
	
		return false;
	}
	
	private boolean checkMcuUpgradeFile(String tag){
		if(checkFileTag(tag)){
			getCheckDigitInOffset();
			return true;
		}else{
			return false;
		}
	}
	
	public int getChecsumInFile(){
		return mChecksum;
	}
	
	public boolean compareChecksum(){
		// A failed load or tag check returns false without computing any CRC.
		if(mRet == false){
			return mRet;
		}
			
		boolean ret = false;
		
		int bufChecksum = getCheckDigitInFileBuf();
		
		if(mChecksum == bufChecksum){
			ret = true;
		}
		Log.d("McuUpgradeFileOpt", "mChecksum = " + mChecksum + " ; " + "getCheckDigitInFileBuf() = " + bufChecksum);
		Log.d("McuUpgradeFileOpt", "ret = " + ret);
		return ret;
	}
	
	private boolean checkFileTag(String tag){
		// Tags shorter than 8 characters are rejected, and the tag must match the file's first
		// bytes exactly. When it is shorter than 12, the bytes up to 0x0B must be 0xFF: tag
		// "ABCDEFGHIJ" needs bytes 10 and 11 to be 0xFF.
		if((mbyteArraystream != null) && (tag.length() >= 8)){
			int tagLen = tag.length();
			byte[] buf = mbyteArraystream.toByteArray();
			byte[] tagbuf = tag.getBytes();
			for(int i=0; i<tagLen; i++){
				if(tagbuf[i] != buf[i]){
					buf = null;
					return false;
				}
			}
			if(tagLen < 12){
			for(int i=tagLen; i<12; i++){
				if(buf[i] != (byte)0xFF){
					buf = null;
					return false;
				}				
			}
			}
			buf = null;
			return true;
		}else{
			return false;
		}
	}
	
	private boolean getCheckDigitInOffset(){
		/**
	        前0x0C个字节为tag，不足部分以0xFF填充;
	        0x0C-0x0F为校验值;
		 */
		
		byte[] buf = null;
		
		if (mbyteArraystream != null){	    
        	buf = mbyteArraystream.toByteArray();
        } else{
	        return false;
        }
        
    	byte[] Checksum = new byte[4];
		for(int i=0x0C; i < 0x10; i++){
			Checksum[i-0x0C] = buf[i];
		}
    
    	mChecksum = 0;
		// Each byte is masked after shifting so sign extension cannot spread; bytes 12 34 56 78
		// give 0x12345678.
		mChecksum = Checksum[3]&0xFF | (Checksum[2]<<8)&0xFF00 | (Checksum[1]<<16)&0xFF0000 | (Checksum[0]<<24)&0xFF000000;
		
		buf = null;
		Checksum = null;

		return true;
	}
	
	private int getCheckDigitInFileBuf(){
		int checksum = 0xFFFFFFFF;
		int offset	= 0x10;		//the data to check starts after the 0x10-byte header
    	
		
    	// With no payload beyond the 16-byte header the result is 0xFFFFFFFF. The buffer is
    	// released either way, so a second call also returns 0xFFFFFFFF.
    	if((mbyteArraystream != null) && (mMcuUpgradeCrc32Utility != null) && (mbyteArraystream.size() > offset)){
			int lenMcuData = mbyteArraystream.size() - offset;
			byte[] buf = mbyteArraystream.toByteArray();
			checksum = mMcuUpgradeCrc32Utility.calculateCrc32(buf,offset,lenMcuData);
		}
		mbyteArraystream = null;
		return checksum;
	}
}
