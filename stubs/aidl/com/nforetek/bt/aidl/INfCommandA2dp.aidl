// Stand-in: the interface of another app (the head unit's Bluetooth service), only the members this
// project calls; served by no registry.
package com.nforetek.bt.aidl;

import com.nforetek.bt.aidl.INfCallbackA2dp;

interface INfCommandA2dp {
    boolean isA2dpConnected();
    boolean registerA2dpCallback(INfCallbackA2dp cb);
    boolean unregisterA2dpCallback(INfCallbackA2dp cb);
}
