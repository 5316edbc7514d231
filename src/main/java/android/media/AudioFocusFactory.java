/*
 * Builds a table of per-stream focus policies once, at construction, from an XML resource, and
 * answers lookups from it. The constructor turns each FocusPolicy element into an AudioFocus keyed
 * by its stream type and logs the table. getAudioFocus then reads that table and falls back to a
 * built-in default for streams with no entry. Parse errors are logged, not thrown, so the factory
 * can exist with a partial or empty table.
 */
package android.media;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.ArrayMap;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioFocusFactory {
    private static final boolean DEBUG = true;
    private static final String TAG = "MediaFocusControl";
    private static final String START_TAG = "FocusPolicy";
    private static final String ATTR_STREAM_TYPE = "stream_type";
    private static final String ATTR_REACQUIRE = "reacquire";
    private static final String ATTR_AUDIO_TYPE = "audio_type";
    private static final String ATTR_MIXABLE = "mixable";
    private static final String ATTR_FOCUSABLE_INCALL = "focusable_in_call";
    private static final String ATTR_FOCUSABLE_STANDBY = "focusable_standby";
    private static final String ATTR_FOCUSABLE_REVERSING = "focusable_reversing";
    private static final String ATTR_FOCUSABLE_MUTE = "focusable_mute";
    private static final String ATTR_FOCUSABLE_VR = "focusable_vr";
    private static final String ATTR_CHANNEL = "channel";

    private final Context mContext;
    /**
     * Keyed by stream_type. It is filled only during construction and afterwards only read, by
     * getAudioFocus and dump.
     */
    private Map<Integer, AudioFocus> mMapAudioFocus = new ArrayMap<Integer, AudioFocus>();

    public AudioFocusFactory(Context context) {
        mContext = context;
        initAudioFocus();
    }

    /**
     * Walks the pull-parser events, skipping everything except start tags named FocusPolicy, and
     * each such tag yields one policy. A later element with the same stream_type replaces the
     * earlier one in the map.
     */
    private void initAudioFocus() {
        XmlResourceParser parser = null;
        try {
            // focus policy xml resource
            parser = mContext.getResources().getXml(17760258);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) {
                    eventType = parser.next();
                    continue;
                }
                String name = parser.getName();
                if (!name.equals(START_TAG)) {
                    eventType = parser.next();
                    continue;
                }
                String strStreamType = parser.getAttributeValue(null, ATTR_STREAM_TYPE);
                // A missing or non-numeric stream_type, audio_type or channel makes
                // Integer.valueOf throw NumberFormatException. The generic handler below catches
                // it and parsing stops, but policies already stored stay in the map.
                int streamType = Integer.valueOf(strStreamType);
                String strReacquire = parser.getAttributeValue(null, ATTR_REACQUIRE);
                // Boolean.valueOf gives true only for the text true in any letter case. An absent
                // attribute (null) or any other text gives false, so omitted flags default to
                // false.
                boolean bReacquire = Boolean.valueOf(strReacquire);
                String strAudioType = parser.getAttributeValue(null, ATTR_AUDIO_TYPE);
                int audioType = Integer.valueOf(strAudioType);
                String strMixable = parser.getAttributeValue(null, ATTR_MIXABLE);
                boolean bMixable = Boolean.valueOf(strMixable);
                String strFocusableIncall = parser.getAttributeValue(null, ATTR_FOCUSABLE_INCALL);
                boolean bFocusableIncall = Boolean.valueOf(strFocusableIncall);
                String strFocusableStandby = parser.getAttributeValue(null, ATTR_FOCUSABLE_STANDBY);
                boolean bFocusableStandby = Boolean.valueOf(strFocusableStandby);
                String strFocusableReversing = parser.getAttributeValue(null, ATTR_FOCUSABLE_REVERSING);
                boolean bFocusableReversing = Boolean.valueOf(strFocusableReversing);
                String strFocusableMute = parser.getAttributeValue(null, ATTR_FOCUSABLE_MUTE);
                boolean bFocusableMute = Boolean.valueOf(strFocusableMute);
                String strFocusableVR = parser.getAttributeValue(null, ATTR_FOCUSABLE_VR);
                boolean bFocusableVR = Boolean.valueOf(strFocusableVR);
                String strChannel = parser.getAttributeValue(null, ATTR_CHANNEL);
                int channel = Integer.valueOf(strChannel);

                AudioFocus focus = new AudioFocus(streamType, bReacquire, audioType, bMixable, bFocusableIncall,
                        bFocusableStandby, bFocusableReversing, bFocusableMute, bFocusableVR, channel);
                mMapAudioFocus.put(streamType, focus);
                // Without this advance the loop would see the same start tag forever.
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            Log.e(TAG, "Got execption parsing audio_focus_policys.", e);
        } catch (IOException e) {
            Log.e(TAG, "Got execption parsing audio_focus_policys.", e);
        } catch (Exception e) {
            Log.e(TAG, "Got execption parsing audio_focus_policys.", e);
        } finally {
            // Closes the parser on every path, including after a parse failure.
            if (parser != null) {
                parser.close();
            }
        }
        // DEBUG is a compile-time true, so the table is logged after every construction, whether
        // or not parsing succeeded.
        if (DEBUG) {
            dump();
        }
    }

    /**
     * Returns the stored policy for the stream. For an unknown stream it builds a new default on
     * each call: stream type STREAM_NOTIFICATION rather than the one requested, mix audio type,
     * mixable, not reacquired, focusable only during VR, media channel. Such a policy's
     * isFocusAble is false whenever a call, standby, reversing or mute state is active.
     */
    public AudioFocus getAudioFocus(int streamType) {
        AudioFocus focus = mMapAudioFocus.get(streamType);
        if (focus == null) {
            focus = new AudioFocus(AudioSystem.STREAM_NOTIFICATION, false, AudioFocus.AUDIO_TYPE_MIX, true, false,
                    false, false, false, true, AudioFocus.CHANNEL_MEDIA);
            Log.e(TAG,"getAudioFocus == null stramType:" + streamType);
        }
        return focus;
    }

    /**
     * Logs the entry count, then each field of every policy, bracketed by its map key.
     */
    private void dump() {
        Set<Map.Entry<Integer, AudioFocus>> set = mMapAudioFocus.entrySet();
        Log.d(TAG, "=====================count:" + set.size() + "=======================");
        for (Map.Entry<Integer, AudioFocus> entry : set) {
            Log.d(TAG, "=====================bengin:" + entry.getKey() + "=======================");
            Log.d(TAG, "stream_type:" + entry.getValue().getStreamType());
            Log.d(TAG, "reacquire:" + entry.getValue().getReacquire());
            Log.d(TAG, "audio_type:" + entry.getValue().getAudioType());
            Log.d(TAG, "mixable:" + entry.getValue().getMixable());
            Log.d(TAG, "focusable_in_call:" + entry.getValue().getFocusableInCall());
            Log.d(TAG, "focusable_standby:" + entry.getValue().getFocusableStandby());
            Log.d(TAG, "focusable_reversing:" + entry.getValue().getFocusableReversing());
            Log.d(TAG, "focusable_mute:" + entry.getValue().getFocusableMute());
            Log.d(TAG, "focusable_vr:" + entry.getValue().getFocusableVR());
            Log.d(TAG, "channel:" + entry.getValue().getChannel());
            Log.d(TAG, "=====================end:" + entry.getKey() + "=======================");
        }
    }
}
