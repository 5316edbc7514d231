// Stand-in: the interface of another app (the head unit's Bluetooth service), only the members this
// project calls; served by no registry.
package com.nforetek.bt.aidl;

import com.nforetek.bt.aidl.INfCallbackHfp;

interface INfCommandHfp {
    boolean isHfpConnected();
    boolean registerHfpCallback(INfCallbackHfp cb);
    boolean unregisterHfpCallback(INfCallbackHfp cb);
}
