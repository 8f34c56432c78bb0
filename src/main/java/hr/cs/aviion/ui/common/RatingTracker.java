/*
 * Holds one process-wide content rating and the time it was last raised or reconfirmed, all in
 * static fields.
 */
package hr.cs.aviion.ui.common;

import java.util.Date;

/**
 * Tracks rating and its time.
 */
public class RatingTracker {

    private static int rating;
    private static Date timestamp;

    public static int getRating() {
        return rating;
    }

    public static void setRating(int rating) {
        RatingTracker.rating = rating;
    }

    public static Date getTimestamp() {
        return timestamp;
    }

    /**
     * Only raises the value. For example, with 12 stored, 7 is ignored, while 12 or 18 updates the
     * value and the timestamp.
     */
    public static void updateRating(int rating) {
        if (rating >= RatingTracker.rating) {
            RatingTracker.rating = rating;
            RatingTracker.timestamp = new Date();
        }
    }
}
