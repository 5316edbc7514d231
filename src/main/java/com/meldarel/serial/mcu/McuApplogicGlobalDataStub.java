/*
 * Mirrors the ACC and parking on/off states into a shared data service. Each write caches the
 * value and forwards it to the device only while the service is connected. A background thread,
 * started by the constructor, keeps rebinding until the service connects, then replays the cached
 * values once. The writers and the replay share the instance lock.
 */
package com.meldarel.serial.mcu;

import android.content.Context;

import com.meldarel.globaldata.SharedDataManager;

public class McuApplogicGlobalDataStub {

	private SharedDataManager mShareDataManager = null;

	private int mAcconoff = 0;
	private int mParkingonoff = 0;
	
	public McuApplogicGlobalDataStub(Context context) {
		
		this.mShareDataManager = new SharedDataManager(context);
		this.mShareDataManager.bind();
		new Thread(mMcuApplogicGlobalServiceTask).start();
	}
	
	/**
	 * Returns false without writing when the service is not connected; the startup thread sends
	 * the cached value later, once it connects.
	 */
	protected synchronized boolean writeByACCOFF(int onoff) {
		boolean ret = false;
		this.mAcconoff = onoff;
		if (this.mShareDataManager.isConnect()) {
			ret = this.mShareDataManager.getDevice().writeByACCOFF((byte) onoff);
		}
		return ret;
	}
	
	protected synchronized boolean writeByParkingStatus(int onoff) {
		boolean ret = false;
		this.mParkingonoff = onoff;
		if (this.mShareDataManager.isConnect()) {
			ret = this.mShareDataManager.getDevice().writeByReverseStatus((byte) onoff);
		}
		return ret;
	}
	
	// Waits for the shared data service connection, then pushes the cached states
	private Runnable mMcuApplogicGlobalServiceTask = new Runnable() {
		int i = 0;
		public void run() {
			for (; ; ) {
				// Gives up after 6000 passes, about 30 seconds at 5 ms per pass.
				if (i++ >= 6000) {
					break;
				}
				try {
					if (mShareDataManager != null) {
						if (mShareDataManager.isConnect()) {
							// Under the writers' lock, so a caller's newer value is not overwritten.
							synchronized (McuApplogicGlobalDataStub.this) {
								writeByACCOFF(mAcconoff);
								writeByParkingStatus(mParkingonoff);
							}
							break;
						} else {
							mShareDataManager.bind();
						}								
					}
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}
	};
}
