// Stand-in: the interface of another app (the head unit's Bluetooth service), only the members this
// project calls; served by no registry.
package com.nforetek.bt.aidl;

oneway interface INfCallbackA2dp {
    void onA2dpStateChanged(String address, int prevState, int newState);
    void onA2dpServiceReady();
}
