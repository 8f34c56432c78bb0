/*
 * Plain unit test showing that RatingTracker.updateRating only raises the stored rating: a lower
 * value keeps 12 and the same Date instance, and a higher value replaces the rating.
 */
package hr.cs.aviion.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;

import org.junit.Test;

public class RatingTrackerTest {

    @Test
    public void lowerRatingKeepsUnlockedRatingAndItsTime() {
        RatingTracker.setRating(0);
        RatingTracker.updateRating(12);
        Date unlocked = RatingTracker.getTimestamp();

        RatingTracker.updateRating(7);

        assertEquals(12, RatingTracker.getRating());
        assertSame(unlocked, RatingTracker.getTimestamp());

        RatingTracker.updateRating(18);
        assertEquals(18, RatingTracker.getRating());
    }
}
