/*
 * Checks AudioFocusFactory and AudioFocus under Robolectric, reusing AudioFocusExample's shadow so
 * the factory finds the app's policy XML. One test pins every field of the policies read for three
 * streams; the other tries each single-flag policy against each single active condition.
 */
package android.media;

import com.meldarel.example.AudioFocusExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioFocusExample.PlatformFocusPolicy.class)
public class AudioFocusTest {

    private static String policy(AudioFocus f) {
        // Joins the ten getters with spaces, so one string comparison checks a whole policy.
        return f.getStreamType() + " " + f.getReacquire() + " " + f.getAudioType() + " " + f.getMixable() + " "
                + f.getFocusableInCall() + " " + f.getFocusableStandby() + " " + f.getFocusableReversing() + " "
                + f.getFocusableMute() + " " + f.getFocusableVR() + " " + f.getChannel();
    }

    @Test
    public void policiesComeFromTheFocusPolicyXmlAndOtherStreamsGetTheDefault() {
        AudioFocusFactory factory = new AudioFocusFactory(RuntimeEnvironment.getApplication());
        assertEquals("0 false 2 false true true true true false 11", policy(factory.getAudioFocus(AudioManager.STREAM_VOICE_CALL)));
        assertEquals("3 true 1 false false false true true false 2", policy(factory.getAudioFocus(AudioManager.STREAM_MUSIC)));
        assertEquals("5 false 2 true false false false false true 2", policy(factory.getAudioFocus(AudioManager.STREAM_RING)));
    }

    @Test
    public void isFocusAbleAsksEachActiveConditionItsOwnFlagAndNeverGrantsWithAccOff() {
        AudioFocus all = new AudioFocus(3, false, 1, false, true, true, true, true, true, 2);
        assertTrue(all.isFocusAble(false, true, true, true, true, true));
        // A true first argument is expected to deny focus even when every flag allows and no
        // condition is active.
        assertFalse(all.isFocusAble(true, false, false, false, false, false));
        for (int flag = 0; flag < 5; flag++) {
            boolean[] f = new boolean[5];
            f[flag] = true;
            AudioFocus one = new AudioFocus(3, false, 1, false, f[0], f[1], f[2], f[3], f[4], 2);
            // With no condition active, a policy grants focus whatever its flags.
            assertTrue(one.isFocusAble(false, false, false, false, false, false));
            for (int condition = 0; condition < 5; condition++) {
                boolean[] c = new boolean[5];
                c[condition] = true;
                // With one condition active, focus is expected only where the policy's single true
                // flag is that condition's: flag 2 with condition 2 grants, flag 2 with condition
                // 3 does not; the message names the failing pair.
                assertEquals(flag + " " + condition, flag == condition, one.isFocusAble(false, c[0], c[1], c[2], c[3], c[4]));
            }
        }
    }
}
