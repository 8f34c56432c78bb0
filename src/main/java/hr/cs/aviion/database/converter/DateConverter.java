/*
 * Converts between Date and epoch-millisecond Long values for storage, passing null through
 * unchanged both ways.
 */
package hr.cs.aviion.database.converter;

import java.util.Date;

public class DateConverter {

    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
