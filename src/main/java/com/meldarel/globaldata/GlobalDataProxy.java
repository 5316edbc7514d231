/*
 * Binds to the global data service and forwards typed reads and writes of its shared byte store
 * over that binding. Callers call bind, then wait for the connection, which is signalled by a
 * CONN_SUCCESS message when a handler was supplied. Only then should they use the package-private
 * read and write methods. Until connected, or after a disconnect, every such call returns a
 * failure value.
 */
package com.meldarel.globaldata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.meldarel.utility.Utility;

public class GlobalDataProxy {
	/**
	 * The what value of the message sent to the optional handler once the binder is available.
	 */
	public static final int CONN_SUCCESS = 101;
	private Handler mHandler = null;
	/**
	 * Set by the connection callback and cleared on disconnect. Null means not connected, and
	 * every accessor checks for it first.
	 */
	IGlobalDataService mGlobalDataService = null;
	final Context mContext;

	public GlobalDataProxy(Context context) {
		mContext = context;
	}
	
	public GlobalDataProxy(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void bind() {
		if(mContext!=null)
		{
		    // Binds through the application context, so the binding does not depend on the
		    // caller's lifetime. The intent action is the interface class name, which is the only
		    // action GlobalDataService.onBind accepts; the service's package makes the intent
		    // explicit, as bindService requires on current platforms.
		    mContext.getApplicationContext().bindService(
				new Intent(IGlobalDataService.class.getName()).setPackage("com.meldarel.mcuservicelib"), mConnection,
				Context.BIND_AUTO_CREATE);
		}
	}

	public void unbind() {
		if(mContext!=null)
		{
		    // Uses the application context, to match bind. Calling this without a prior bind makes
		    // the platform throw IllegalArgumentException.
		    mContext.getApplicationContext().unbindService(mConnection);
		}
	}
	
	public boolean isConnect(){
		if(mGlobalDataService != null) {
			return true;
		}
		return false;
	}

	/**
	 * The platform calls these on the main thread. The handler message is sent only after
	 * mGlobalDataService is set, so a caller acting on it finds the proxy connected.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mGlobalDataService = IGlobalDataService.Stub.asInterface(service);
			if (mHandler != null) {
				mHandler.sendEmptyMessage(CONN_SUCCESS);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mGlobalDataService = null;
		}
	};

	boolean writeByte(int offset, byte byData) {
		boolean bRet = false;
		if (null != mGlobalDataService) {
			try {
				bRet = mGlobalDataService.writeByte(offset, byData);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}

	/**
	 * -1 is returned when not connected or when the remote call fails; a stored byte of -1 reads
	 * the same way.
	 */
	byte readByte(int offset) {
		byte byTmp = -1;
		if (null != mGlobalDataService) {
			try {
				byTmp = mGlobalDataService.readByte(offset);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return byTmp;
	}

	boolean writeInt(int offset, int nData) {
		boolean bRet = false;
		try {
			if (null != mGlobalDataService) {
				bRet = mGlobalDataService.writeInt(offset, nData);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return bRet;
	}

	int readInt(int offset) {
		int iTmp = -1;
		if (null != mGlobalDataService) {
			try {
				iTmp = mGlobalDataService.readInt(offset);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return iTmp;
	}

	boolean writeFloat(int offset, float f) {
		boolean bRet = false;
		byte[] buf = Utility.ByteUtil.getBytes(f);
		if (null != mGlobalDataService) {
			try {
				bRet = mGlobalDataService.writeBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}

	/**
	 * Reads four bytes at the offset and decodes them with Utility.ByteUtil.getFloat. It returns
	 * -1 unless the remote read reports success.
	 */
	float readFloat(int offset) {
		boolean bRet = false;
		float f = -1;
		byte[] buf = new byte[4];
		if (null != mGlobalDataService) {
			try {
				bRet = mGlobalDataService.readBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (bRet) {
				f = Utility.ByteUtil.getFloat(buf);
			}
		}

		return f;
	}

	boolean writeBuf(int offset, byte[] buf) {
		boolean bRet = false;
		if (null != mGlobalDataService && null != buf) {
			try {
				bRet = mGlobalDataService.writeBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}

	boolean readBuf(int offset, byte[] buf) {
		boolean bRet = false;
		if (null != mGlobalDataService && null != buf) {
			try {
				bRet = mGlobalDataService.readBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}

	/**
	 * Encodes with the platform default charset and writes only the string's bytes, with no length
	 * prefix or terminator, so a reader must know the size.
	 */
	boolean writeString(int offset, String str) {
		boolean bRet = false;
		byte[] buf = null;
		if (null != mGlobalDataService && null != str) {
			buf = str.getBytes();
			try {
				bRet = mGlobalDataService.writeBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * The caller's buffer size sets how many bytes are read. The result is decoded with the
	 * default charset and trimmed, which drops trailing zero bytes and spaces. Returns null when
	 * not connected, when buf is null, or when the read fails.
	 */
	String readString(int offset, byte[] buf) {
		boolean bRet = false;
		String str = null;
		if (null != mGlobalDataService && null != buf) {
			try {
				bRet = mGlobalDataService.readBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (bRet) {
				str = (new String(buf)).trim();
			}
		}

		return str;
	}
}
