/*
 * Holds one stream's focus policy as values fixed at construction, and decides whether that stream
 * may take focus given the current vehicle and system states. The fields are private with no
 * setters, so the getters only read. isFocusAble combines the stored per-state flags with the
 * states the caller passes in.
 */
package android.media;

public class AudioFocus {
    public static final int CHANNEL_STUB = 0;
    public static final int CHANNEL_RADIO = 1;
    public static final int CHANNEL_MEDIA = 2;
    public static final int CHANNEL_AUX = 4;
    public static final int CHANNEL_PHONE = 11;
    public static final int CHANNEL_VR = 12;

    public static final int AUDIO_TYPE_MAIN = 1;
    public static final int AUDIO_TYPE_MIX = 2;
    public static final int AUDIO_TYPE_NAVI = 3;

    private int mStreamType;
    private boolean mReacquire;
    private int mAudioType;
    private boolean mMixable;
    private boolean mFocusableInCall;
    private boolean mFocusableStandby;
    private boolean mFocusableReversing;
    private boolean mFocusableMute;
    private boolean mFocusableVR;
    private int mChannel;

    /**
     * Stores every argument as given, with no range checks, so audioType need not agree with what
     * the static getAudioType would derive from channel.
     */
    public AudioFocus(int streamType, boolean reacquire, int audioType, boolean mixable, boolean focusableInCall, boolean focusableStandby, boolean focusableReversing
            , boolean focusableMute, boolean focusableVR, int channel) {
        mStreamType = streamType;
        mReacquire = reacquire;
        mAudioType = audioType;
        mMixable = mixable;
        mFocusableInCall = focusableInCall;
        mFocusableStandby = focusableStandby;
        mFocusableReversing = focusableReversing;
        mFocusableMute = focusableMute;
        mFocusableVR = focusableVR;
        mChannel = channel;
    }

    /**
     * Passes values below 10 through unchanged and folds the rest into the mix type. Channel 2
     * returns 2 and channel 4 returns 4, while channel 11 or 12 returns AUDIO_TYPE_MIX (2). A
     * value below 10 is returned even when it matches no audio-type constant.
     */
    public static int getAudioType(int channel) {
        if (channel < 10) {
            return channel;
        }
        return AudioFocus.AUDIO_TYPE_MIX;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public boolean getReacquire() {
        return mReacquire;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public boolean getMixable() {
        return mMixable;
    }

    public boolean getFocusableInCall() {
        return mFocusableInCall;
    }

    public boolean getFocusableStandby() {
        return mFocusableStandby;
    }

    public boolean getFocusableReversing() {
        return mFocusableReversing;
    }

    public boolean getFocusableMute() {
        return mFocusableMute;
    }

    public boolean getFocusableVR() {
        return mFocusableVR;
    }

    public int getChannel() {
        return mChannel;
    }

    /**
     * Each active state is a veto: acc off always refuses, and any other true argument refuses
     * unless its stored flag allows it. With bIncall and bMute true, focus allowed in a call but
     * not when muted, the call check passes and the mute check returns false. With every argument
     * false the result is true.
     */
    public boolean isFocusAble(boolean bAccOff, boolean bIncall, boolean bStandby, boolean bReversing, boolean bMute, boolean bVR) {
        //acc off don not focus
        if (bAccOff) {
            return false;
        }
        //in call: focus only if focusable in call
        if (bIncall) {
            if (mFocusableInCall == false) {
                return false;
            }
        }
        //standby: focus only if focusable in standby
        if (bStandby) {
            if (mFocusableStandby == false) {
                return false;
            }
        }
        //reversing: focus only if focusable while reversing
        if (bReversing) {
            if (mFocusableReversing == false) {
                return false;
            }
        }
        //muted: focus only if focusable while muted
        if (bMute) {
            if (mFocusableMute == false) {
                return false;
            }
        }
        //voice assistant active: focus only if focusable during VR
        if (bVR) {
            if (mFocusableVR == false) {
                return false;
            }
        }
        return true;
    }
}
