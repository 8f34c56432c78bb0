/*
 * Checks SubscriptionHelper.isActive on subscriptions whose bounds are set relative to the current
 * time, including a missing end, a missing start and a null subscription.
 */
package hr.cs.aviion.core.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.junit.Test;

import hr.cs.aviion.core.model.Subscription;

public class SubscriptionHelperTest {

    /**
     * A null DateTime becomes a null date, so an open start or end can be tested.
     */
    private static Subscription subscription(DateTime start, DateTime end) {
        Subscription subscription = new Subscription();
        subscription.setDateStart(start == null ? null : start.toDate());
        subscription.setDateEnd(end == null ? null : end.toDate());
        return subscription;
    }

    @Test
    public void subscriptionIsActiveOnlyInsideItsWindow() {
        DateTime now = DateTime.now();
        assertTrue(SubscriptionHelper.isActive(subscription(now.minusDays(1), now.plusDays(1))));
        assertTrue(SubscriptionHelper.isActive(subscription(now.minusDays(1), null)));
        assertFalse(SubscriptionHelper.isActive(subscription(now.minusDays(2), now.minusDays(1))));
        assertFalse(SubscriptionHelper.isActive(subscription(now.plusDays(1), now.plusDays(2))));
        // Unlike a missing end, a missing start makes the subscription inactive even though its
        // end is a day ahead.
        assertFalse(SubscriptionHelper.isActive(subscription(null, now.plusDays(1))));
        assertFalse(SubscriptionHelper.isActive(null));
    }
}
