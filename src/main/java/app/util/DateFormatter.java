/*
 * Static helpers that turn epoch millis into locale-formatted date or time strings, shown in the
 * device zone or in UTC. A further helper formats a duration given in seconds as hours and
 * minutes.
 */
package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatter {

    public static String formatDate(long millis, int flags, boolean isUtc) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // flags is a DateFormat style such as SHORT or LONG.
        DateFormat formatter = DateFormat.getDateInstance(flags);
        if (isUtc) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return formatter.format(calendar.getTime());
    }

    public static String formatDateWithPattern(long millis, String pattern, boolean isUtc) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        String toReturn;
        DateFormat formatter;
        // A null or empty pattern falls back to the locale's default date style.
        if (pattern != null && !pattern.equals("")) {
            formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            if (isUtc) {
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            toReturn = formatter.format(calendar.getTime());
        } else {
            formatter = DateFormat.getDateInstance();
            if (isUtc) {
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            toReturn = formatter.format(calendar.getTime());
        }
        return toReturn;
    }

    /**
     * length is in seconds. For example, 5430 gives 1 hour with a rest of 1830, which is 30
     * minutes, so the result is "1:30"; the leftover seconds are dropped.
     */
    public static String formatDuration(long length) {
        int hours = (int) (length / 3600);

        int rest = (int) (length - hours * 60 * 60);
        int minutes = rest / 60;
        return String.format(Locale.getDefault(), "%d:%02d", hours, minutes);
    }

    public static String formatTime(long time, int flags, boolean isUtc) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        DateFormat formatter = DateFormat.getTimeInstance(flags);
        if (isUtc) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return formatter.format(calendar.getTime());
    }

    /**
     * Formats a short-style time in the device's time zone.
     */
    public static String formatShortTime(long timeInMillis) {
        return formatTime(timeInMillis, DateFormat.SHORT, false);
    }
}
