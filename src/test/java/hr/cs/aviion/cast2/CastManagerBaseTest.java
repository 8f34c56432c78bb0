/*
 * Checks that a CastManagerBase can register and remove an activity's callbacks where no Cast
 * services are available. Afterwards it reports no connection and null session, media client and
 * title, instead of throwing.
 */
package hr.cs.aviion.cast2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.cast.framework.CastSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastManagerBaseTest {

    @Test
    public void withoutCastServicesTheAppStaysLocalInsteadOfFailing() {
        // The three session hooks are left empty, so only the base class's own handling is
        // exercised.
        CastManagerBase manager = new CastManagerBase(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onCastSessionChanged(Activity a) {
            }

            @Override
            protected void onCastSessionEnded(Activity a) {
            }

            @Override
            protected void onCastSessionConnected(Activity a, CastSession session) {
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Register and remove are called as a pair on the same activity, and neither may throw
        // without Cast services.
        manager.registerCallbacks(activity);
        manager.removeCallbacks(activity);

        assertFalse(manager.isCastConnected());
        assertNull(manager.getCastSession());
        assertNull(manager.getRemoteMediaClient());
        assertNull(manager.getMediaTitle());
    }
}
