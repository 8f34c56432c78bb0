/*
 * Checks that promo items delivered to TvPromoService each become one posted notification. After
 * LoggedIn.tv() the started-service queue is drained until the TvPromoService intent appears. Its
 * promo_extra list gives the expected count, and the service is created and its onHandleIntent run
 * on that intent.
 */
package hr.cs.aviion.tv.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hr.cs.aviion.LoggedIn;

/** TV promo: the login's data sync hands the server's promo items to TvPromoService, which posts one recommendation each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvPromoServiceTest {

    @Test
    public void promoItemsBecomeRecommendations() throws Exception {
        LoggedIn.tv();
        Intent started;
        // Started services without a component, or for another class, are skipped; each call
        // removes one intent from the queue.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getComponent() == null || !TvPromoService.class.getName().equals(started.getComponent().getClassName()));
        int promos = started.getParcelableArrayListExtra("promo_extra").size();
        assertFalse(promos == 0);

        Robolectric.buildService(TvPromoService.class, started).create().get().onHandleIntent(started);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Equality means one notification per promo item and no others posted.
        assertEquals(promos, shadowOf(notifications).getAllNotifications().size());
    }
}
