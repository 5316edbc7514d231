// Stand-in: the navigation app's service (another app's part; no registry serves it), for the
// host of the tests. It keeps the getter and setter it is given and, told that a value changed,
// reads that value through the getter.
package com.autonavi.amapauto.adapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AmapAutoService extends Service {

    /** The values read through the getter, by key. */
    public static final Map<Integer, Object> read = new ConcurrentHashMap<>();

    private IGetter mGetter;
    private ISetter mSetter;

    private final IAmapAutoService.Stub mBinder = new IAmapAutoService.Stub() {
        @Override
        public void setAutoGetter(IGetter getter) {
            mGetter = getter;
        }

        @Override
        public void setAutoSetter(ISetter setter) {
            mSetter = setter;
        }

        /** The key's top bits name its type, as in the keys McuService offers: 1 int, 2 float, 4 string. */
        @Override
        public void notifyValueChanged(int key) throws RemoteException {
            switch (key >>> 28) {
                case 1: read.put(key, mGetter.getInt(key)); break;
                case 2: read.put(key, mGetter.getFloat(key)); break;
                case 4: read.put(key, String.valueOf(mGetter.getString(key))); break;
                default: break;
            }
        }
    };

    @Override
    public void onCreate() {
        read.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
