/*
 * Logs the action and data of every broadcast it receives; the boot-completed branch takes no
 * action.
 */
package com.meldarel.serial.mcu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class McuBroadCastReceiver extends BroadcastReceiver {
	private final String TAG = "McuBroadCastReceiver";

	/**
	 * Returns the total size in bytes of the filesystem that holds path, as block size times block
	 * count, e.g. 4096 × 1,000,000 = 4,096,000,000. Returns 0 if the path does not exist and -1 on
	 * any exception.
	 */
	public long getStorageSize(String path) {
		try {
			File mPath = new File(path);
			if (!mPath.exists())
				return 0;
			StatFs stat = new StatFs(mPath.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long totalSize = blockSize * totalBlocks;
			return totalSize;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "+onReceive++ action = " + action);
		Log.i(TAG, "+onReceive++ getData = " + intent.getData());
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
		}
	}
}
