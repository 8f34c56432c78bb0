/*
 * Formats dates, times and durations as display strings, stores a per-asset localization timestamp
 * in the default shared preferences, and computes elapsed-progress percentages. Most date
 * formatting goes through formatDate(Date, String). That method uses the customer's language code
 * as the locale when it is set and the device default otherwise, and it returns "" for a null
 * date. The current-time methods use Joda formatters in the device zone, while the progress
 * methods compare Joda DateTimes built from plain Dates. getLocalizationDate and
 * setLocalizationDate build the same key from the asset url plus a fixed suffix, so a value
 * written by one is read back by the other.
 */
package hr.cs.aviion.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hr.cs.aviion.core.model.Customer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateHelper {

    /**
     * Uses {@link PreferenceManager#getDefaultSharedPreferences(Context)}
     *
     * @param context  {@link Context}
     * @param assetUrl {@link String} asset url
     * @return a {@link Date}
     */
    public static Date getLocalizationDate(Context context, String assetUrl) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing was stored for this asset, the default -1 yields a Date one millisecond
        // before the epoch, not null.
        return new Date(sp.getLong(assetUrl + "_localizationDateInMillis", -1));
    }

    /**
     * Get current time with seconds.
     *
     * @return Returns the time in HH:mm:ss pattern
     */
    public static String getTimeWithSeconds() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm:ss").withLocale(Locale.getDefault())
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        return formatter.print(DateTime.now());
    }

    /**
     * Formats both dates with {@link #formatTime(Date)}.
     *
     * @param pStartDate {@link Date}
     * @param pEndDate   {@link Date}
     * @return the range in HH:mm - HH:mm pattern
     */
    public static String formatTimeRange(Date pStartDate, Date pEndDate) {
        StringBuilder builder = new StringBuilder();
        builder.append(formatTime(pStartDate)).append(" - ").append(formatTime(pEndDate));
        return builder.toString();
    }

    public static String formatTime(Date pDate) {
        return formatDate(pDate, "HH:mm");
    }

    public static String formatDayMonth(Date pDate) {
        return formatDate(pDate, "dd.MM");
    }

    public static String formatDate(Date pDate) {
        return formatDate(pDate, "dd.MM.yyyy");
    }

    public static String formatDurationBetween(Date pStartDate, Date pEndDate) {
        if (pStartDate != null && pEndDate != null) {
            // Integer division truncates toward zero, so 90 seconds give 1 minute and "1min". An
            // end before the start gives negative minutes, which formatMinutes prints as, for
            // example, "-5min".
            long pDifference = pEndDate.getTime() - pStartDate.getTime();
            int minutes = (int) (pDifference / (1000 * 60));
            return formatMinutes(minutes);
        }
        return "";
    }

    /**
     * Uses {@link PreferenceManager#getDefaultSharedPreferences(Context)}
     *
     * @param context  {@link Context}
     * @param dateTime long value of {@link Date}
     * @param assetUrl {@link String} asset url
     */
    public static void setLocalizationDate(Context context, long dateTime, String assetUrl) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(assetUrl + "_localizationDateInMillis", dateTime)
                .apply();
    }

    public static String getDayOfWeekShort(DateTime dateTime) {
        // Needs a non-empty customer language code, unlike formatDate, which falls back to the
        // device locale; without one, "" is returned.
        if (dateTime != null && StringUtils.isNotEmpty(Customer.getInstance().getLanguageCode()))
            return dateTime.dayOfWeek().getAsShortText(new Locale(Customer.getInstance().getLanguageCode()));
        return "";
    }

    public static String formatDateRange(Date start, Date end) {
        // Only the start contributes a day; the end contributes just its time, so a range that
        // crosses midnight shows no second date.
        return formatDate(start) + " / " + formatTime(start) + " - " + formatTime(end);
    }

    /**
     * Whole days are kept in the hours; e.g. 1530 minutes give 25 h, printed as "25h 30min". Zero or
     * negative minutes take the "%dmin" branch unchanged.
     */
    public static String formatMinutes(int minutes) {
        int hours = minutes / 60;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%dh %dmin", hours, minutes - hours * 60);
        } else {
            return String.format(Locale.getDefault(), "%dmin", minutes);
        }
    }

    /**
     * Get current time in HH:mm pattern
     *
     * @return Returns the time in HH:mm pattern
     */
    public static String getCurrentTime() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm").withLocale(Locale.getDefault())
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        return formatter.print(DateTime.now());
    }

    public static String formatLongDate(Date pDate) {
        return formatDate(pDate, "dd. MMM yyyy");
    }

    public static String formatDate(Date date, String pattern) {
        if (date != null) {
            String lang = Customer.getInstance().getLanguageCode();
            // A null language code falls back to the device locale; a fresh SimpleDateFormat is
            // built on every call, so no formatter instance is shared between callers.
            Locale locale = lang != null ? new Locale(Customer.getInstance().getLanguageCode()) : Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
            return sdf.format(date);
        }
        return "";
    }

    public static int getProgressPercent(Date startDate, Date endDate) {
        // Uses the moment of the call as the reference point.
        return getProgressPercent(new Date(), startDate, endDate);
    }

    public static String getDayOfWeek(DateTime dateTime) {
        if (dateTime != null && StringUtils.isNotEmpty(Customer.getInstance().getLanguageCode()))
            return dateTime.dayOfWeek().getAsText(new Locale(Customer.getInstance().getLanguageCode()));
        return "";
    }

    public static String formatDuration(int duration) {
        // Worked values: 90000 gives 3600, so hh = 1 and mm = 60 - 60 = 0, printed "1h"; 112500
        // gives 4500, so hh = 1 and mm = 75 - 60 = 15, printed "1h 15min"; 45000 gives 1800, so hh
        // = 0 and mm = 30, printed "30min".
        int durationInMinutes = duration / 25;

        int hh = durationInMinutes / 3600;
        int mm = durationInMinutes / 60 - hh * 60;

        String time;
        if (hh > 0) {
            if (mm > 0) {
                time = String.format(Locale.getDefault(), "%dh %dmin", hh, mm);
            } else {
                time = String.format(Locale.getDefault(), "%dh", hh);
            }
        } else {
            time = String.format(Locale.getDefault(), "%dmin", mm);
        }
        return time;
    }

    public static int getProgressPercent(Date currentDate, Date startDate, Date endDate) {
        if (currentDate != null && startDate != null && endDate != null) {
            DateTime startTime = new DateTime(startDate);
            DateTime finishTime = new DateTime(endDate);
            DateTime now = new DateTime(currentDate);

            // A start later than the reference gives 0. A start exactly equal to the reference
            // passes both checks and yields 0 through the formula.
            if (startTime.isAfter(now)) return 0;

            // Once the finish is past, the result is 100 whatever the total length is.
            if (startTime.isBefore(now) && finishTime.isBefore(now)) return 100;

            Duration total = new Duration(startTime, finishTime);
            Duration progress = new Duration(startTime, now);

            // Example: start 10:00, end 12:00, reference 10:30 give 1800 / 7200 * 100 = 25. A
            // zero-length span that reaches this line divides 0 by 0.0, and Math.round(NaN)
            // returns 0.
            return Math.round(progress.getStandardSeconds() / (float) total.getStandardSeconds() * 100);
        }
        // Any null argument gives 0.
        return 0;
    }
}
