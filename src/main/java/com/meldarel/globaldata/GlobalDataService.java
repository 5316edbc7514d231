/*
 * A bound service that exposes one process-wide byte array through an AIDL stub, so clients can
 * read and write bytes, ints and byte ranges at given offsets. onBind hands out the stub only for
 * an intent whose action is the interface's class name; any other intent gets null. Each accessor
 * range-checks its offset and reports failure as false or -1.
 */
package com.meldarel.globaldata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.meldarel.utility.Utility;

public class GlobalDataService extends Service {
	private static final String TAG = "GlobalDataService";
	/**
	 * Static, so its contents last as long as the process and are shared by every binding.
	 */
	public static final byte[] mShareDatas = new byte[SharedData.MAX_SHAREDDATA_SIZE];	//共享数据,最大缓冲4K

	@Override
	public void onCreate() {
		Log.i(TAG, "++onCreate");
		super.onCreate();
		
		Log.i(TAG, "--onCreate");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "++--onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "++onDestroy");
		Log.i(TAG, "--onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent){
		if(IGlobalDataService.class.getName().equals(intent.getAction())) {
			return mBinderGlobalData;
		}
		
		return null;
	}

	private final IGlobalDataService.Stub mBinderGlobalData = new IGlobalDataService.Stub() {
		@Override
		public boolean writeByte(int offset, byte byData) {
			if(offset < 0 || offset >= mShareDatas.length) {
				return false;
			}
			
			mShareDatas[offset] = byData;
			return true;
		}

		@Override
		public byte readByte(int offset) {
			if(offset < 0 || offset >= mShareDatas.length) {
				return -1;
			}
			
			return mShareDatas[offset];
		}

		@Override
		public boolean writeInt(int offset, int nData) {
			if(offset < 0 || offset >= mShareDatas.length) {
				return false;
			}
			
			Utility.ByteUtil.int2Byte(nData, mShareDatas, offset);
			return true;
		}

		@Override
		public int readInt(int offset) {
			if(offset < 0 || offset >= mShareDatas.length) {
				return -1;
			}
			return Utility.ByteUtil.byte2Int(mShareDatas, offset);
		}

		@Override
		public boolean writeBuf(int offset, byte[] buf) {
			// Comparing buf.length with the space left after offset, instead of adding offset and
			// length, keeps the check free of int overflow. With a 16-byte store, offset 12
			// accepts a 4-byte buffer but offset 13 does not.
			if(offset < 0 || null == buf || offset >= mShareDatas.length
					|| buf.length > mShareDatas.length - offset) {
				return false;
			}
			
			System.arraycopy(buf, 0, mShareDatas, offset, buf.length);
			return true;
		}

		@Override
		public boolean readBuf(int offset, byte[] buf) {
			if(offset < 0 || null == buf || offset >= mShareDatas.length
					|| buf.length > mShareDatas.length - offset) {
				return false;
			}
			
			System.arraycopy(mShareDatas, offset, buf, 0, buf.length);
			return true;
		}
	};
}
