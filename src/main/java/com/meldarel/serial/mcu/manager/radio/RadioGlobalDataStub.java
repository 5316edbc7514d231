/*
 * Mirrors the radio main frequency and band into the shared media-info data of SharedDataManager.
 * The setters cache each value and write it only while the manager is connected. A background
 * thread started by the constructor keeps binding until the manager connects, then pushes the
 * cached frequency and band once.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;

import com.meldarel.globaldata.SharedDataManager;

public class RadioGlobalDataStub {
    private SharedDataManager mShareDataManager = null;
    private int mMainFreq = 0;
    private int mBand = -1;
    private Runnable mCheckBindGlobalServiceTask = new Runnable() {
        int i = 0;
        @Override
        public void run() {
            // The loop makes at most 6000 passes with a 5 ms sleep each, roughly 30 s. The counter
            // lives in the Runnable, and an interrupt is only logged, so the loop continues.
            while((i++) < 6000) { //30s
                try {
                    if (mShareDataManager != null) {
                        if (mShareDataManager.isConnect()) {
                            sendRadioMainFreq(mMainFreq);
                            sendRadioBand(mBand);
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

    public RadioGlobalDataStub(Context context) {
        mShareDataManager = new SharedDataManager(context);
        mShareDataManager.bind();
        new Thread(mCheckBindGlobalServiceTask).start();
    }

    protected boolean sendRadioMainFreq(int mainFreq) {
        boolean ret = false;
        // The value is cached before the connection check, so a frequency set while disconnected
        // is still written by the bind thread. A value of 0 counts as unset and is never written.
        mMainFreq = mainFreq;
        if(mShareDataManager.isConnect() && mMainFreq != 0) {
            ret = mShareDataManager.getMediaInfo().writeIntMainFreq(mMainFreq, true);
        }
        return ret;
    };

    protected boolean sendRadioBand(int band) {
        boolean ret = false;
        mBand = band;
        // Only bands 0 and 1 are written, so the initial -1 is skipped.
        if(mShareDataManager.isConnect() && (mBand == 0 || mBand == 1)) {
            ret = mShareDataManager.getMediaInfo().writeByBand((byte) (mBand&0xFF), false);
        }
        return ret;
    };
}
