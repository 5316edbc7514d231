// Stand-in: the interface of another app (the head unit's Bluetooth service), only the members this
// project calls; served by no registry.
package com.nforetek.bt.aidl;

import com.nforetek.bt.aidl.NfHfpClientCall;

interface INfCallbackHfp {
    void onHfpAudioStateChanged(String address, int prevState, int newState);
    void onHfpCallChanged(String address, in NfHfpClientCall call);
    void onHfpStateChanged(String address, int prevState, int newState);
    void onHfpErrorResponse(String address, int code);
    void onHfpRemoteBatteryIndicator(String address, int currentValue, int maxValue, int minValue);
    void onHfpRemoteRoamingStatus(String address, boolean isRoaming);
    void onHfpRemoteSignalStrength(String address, int currentStrength, int maxStrength, int minStrength);
    void onHfpRemoteTelecomService(String address, boolean isTelecomServiceOn);
    void onHfpServiceReady();
    void onHfpVoiceDial(String address, boolean isVoiceDialOn);
}
