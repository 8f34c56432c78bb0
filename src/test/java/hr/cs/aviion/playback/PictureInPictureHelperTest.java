/*
 * Checks PictureInPictureHelper's static state. It covers feature support on a phone and on a TV
 * configuration, the enable flag, and picture-in-picture mode tied to an activity.
 */
package hr.cs.aviion.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PictureInPictureHelperTest {

    @After
    public void reset() {
        // This state is static, so after each test it is reset to enabled with no activity,
        // keeping the tests independent.
        PictureInPictureHelper.setPipEnabled(true);
        PictureInPictureHelper.setActivityState(null, false);
    }

    @Test
    public void pipIsOfferedOnlyWithTheFeatureAndWhenPlaybackAllowsItAndEndsWithTheActivity() {
        // The phone the host starts declares picture-in-picture.
        assertTrue(PictureInPictureHelper.supportsPictureInPicture(RuntimeEnvironment.getApplication()));
        PictureInPictureHelper.setPipEnabled(false);
        // Turning the flag off hides support even on a device that declares the feature.
        assertFalse(PictureInPictureHelper.supportsPictureInPicture(RuntimeEnvironment.getApplication()));

        Activity player = Robolectric.buildActivity(Activity.class).get();
        PictureInPictureHelper.setActivityState(player, true);
        assertTrue(PictureInPictureHelper.isInPipMode());
        PictureInPictureHelper.setActivityState(null, true);
        // A true flag with no activity still reads as not being in picture-in-picture.
        assertFalse(PictureInPictureHelper.isInPipMode());
    }

    /**
     * These qualifiers run the test in a landscape television configuration, where the feature is
     * not declared.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void aTvWithoutTheFeatureOffersNoPip() {
        assertFalse(PictureInPictureHelper.supportsPictureInPicture(RuntimeEnvironment.getApplication()));
    }
}
