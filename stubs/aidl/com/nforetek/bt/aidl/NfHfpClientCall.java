// Stand-in: a parcelable of another app (the head unit's Bluetooth service), only the members this
// project calls; served by no registry.
package com.nforetek.bt.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** A phone call as the Bluetooth service reports it: the number and the call state. */
public class NfHfpClientCall implements Parcelable {
    private final String mNumber;
    private final int mState;

    public NfHfpClientCall(String number, int state) {
        mNumber = number;
        mState = state;
    }

    public String getNumber() {
        return mNumber;
    }

    public int getState() {
        return mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mNumber);
        out.writeInt(mState);
    }

    public static final Creator<NfHfpClientCall> CREATOR = new Creator<NfHfpClientCall>() {
        public NfHfpClientCall createFromParcel(Parcel in) {
            return new NfHfpClientCall(in.readString(), in.readInt());
        }

        public NfHfpClientCall[] newArray(int size) {
            return new NfHfpClientCall[size];
        }
    };

    @Override
    public String toString() {
        return "NfHfpClientCall " + mNumber + " state " + mState;
    }
}
