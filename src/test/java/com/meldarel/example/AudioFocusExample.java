/*
 * Prints the policies AudioFocusFactory builds for the voice-call and music streams, then one
 * focus decision. Its Resources shadow makes the factory's request for the platform resource load
 * the app's own XML instead: the id is swapped before Robolectric's normal loader runs, so parsing
 * is unchanged. AudioFocusTest applies the same shadow through its own @Config.
 */
package com.meldarel.example;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.AudioFocus;
import android.media.AudioFocusFactory;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * AudioFocusFactory reads its policies from the platform's focus-policy XML, resource id 17760258;
 * the platform here gives the app's res/xml/audio_focus_policy.xml under that id.
 * README: mvn -q test -Dtest=AudioFocusExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioFocusExample.PlatformFocusPolicy.class)
public class AudioFocusExample {

    /** The platform's part: the focus-policy XML under its id. */
    @Implements(Resources.class)
    public static class PlatformFocusPolicy extends ShadowResources {
        public static final int FOCUS_POLICY_XML = 17760258;
        @RealObject
        private Resources mResources;

        @Implementation
        protected XmlResourceParser loadXmlResourceParser(int id, String type) {
            // Any other id passes to the normal loader unchanged.
            if (id == FOCUS_POLICY_XML) {
                // getIdentifier looks the resource up by name at run time and returns 0 when the
                // app has none.
                id = mResources.getIdentifier("audio_focus_policy", "xml", RuntimeEnvironment.getApplication().getPackageName());
            }
            return super.loadXmlResourceParser(id, type);
        }
    }

    @Test
    public void policiesAndADecision() {
        AudioFocusFactory factory = new AudioFocusFactory(RuntimeEnvironment.getApplication());
        for (int stream : new int[] {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_MUSIC}) {
            AudioFocus f = factory.getAudioFocus(stream);
            System.out.println("stream " + f.getStreamType() + ": reacquire " + f.getReacquire()
                    + ", audio type " + f.getAudioType() + ", mixable " + f.getMixable()
                    + ", in call " + f.getFocusableInCall() + ", standby " + f.getFocusableStandby()
                    + ", reversing " + f.getFocusableReversing() + ", mute " + f.getFocusableMute()
                    + ", VR " + f.getFocusableVR() + ", channel " + f.getChannel());
        }
        // Only the in-call condition is set, so the answer is the music policy's in-call flag;
        // with the XML AudioFocusTest expects, that flag is false and so is the answer.
        boolean musicInCall = factory.getAudioFocus(AudioManager.STREAM_MUSIC)
                .isFocusAble(false, true, false, false, false, false);
        System.out.println("music may take focus during a call: " + musicInCall);
    }
}
