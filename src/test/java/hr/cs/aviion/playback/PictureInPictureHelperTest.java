package hr.cs.aviion.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureInPictureHelperTest {

    @After
    public void reset() {
        PictureInPictureHelper.setPipEnabled(true);
        PictureInPictureHelper.setActivityState(null, false);
    }

    @Test
    public void pipIsOfferedOnlyWithTheFeatureAndWhenPlaybackAllowsItAndEndsWithTheActivity() {
        assertFalse(PictureInPictureHelper.supportsPictureInPicture(RuntimeEnvironment.getApplication()));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        assertTrue(PictureInPictureHelper.supportsPictureInPicture(RuntimeEnvironment.getApplication()));
        PictureInPictureHelper.setPipEnabled(false);
        assertFalse(PictureInPictureHelper.supportsPictureInPicture(RuntimeEnvironment.getApplication()));

        Activity player = Robolectric.buildActivity(Activity.class).get();
        PictureInPictureHelper.setActivityState(player, true);
        assertTrue(PictureInPictureHelper.isInPipMode());
        PictureInPictureHelper.setActivityState(null, true);
        assertFalse(PictureInPictureHelper.isInPipMode());
    }
}
