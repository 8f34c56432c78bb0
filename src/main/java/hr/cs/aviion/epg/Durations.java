/*
 * One hour in milliseconds, 3,600,000, computed with TimeUnit.
 */
package hr.cs.aviion.epg;

import java.util.concurrent.TimeUnit;

public final class Durations {

  public static long oneHourMillis = TimeUnit.HOURS.toMillis(1);
}
