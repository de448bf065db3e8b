/*
 * Lists the days strictly between two dates, accepting them in either order.
 */
package datepicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class DateRanges {

    private static ArrayList<Calendar> listDaysBetween(Date startDate, Date endDate) {
        ArrayList<Calendar> dates = new ArrayList<>();
        Calendar from = Calendar.getInstance();
        from.setTime(startDate);

        Calendar to = Calendar.getInstance();
        to.setTime(endDate);

        long timeDiff = to.getTimeInMillis() - from.getTimeInMillis();

        long daysBetween = TimeUnit.MILLISECONDS.toDays(timeDiff);
        // toDays truncates the difference to whole days, and i runs from 1 to one less than that
        // count; for example, Jan 1 00:00 to Jan 4 00:00 gives 3 days and adds Jan 2 and Jan 3,
        // while dates under two days apart give an empty list.
        for (int i = 1; i < daysBetween; i++) {
            // Each entry is a fresh clone shifted by i days, so it keeps the start's time of day;
            // adding it before shifting is harmless because the list holds the same object.
            Calendar newDate = (Calendar) from.clone();
            dates.add(newDate);
            newDate.add(Calendar.DATE, i);
        }

        return dates;
    }

    public static ArrayList<Calendar> daysBetween(Calendar calendar1, Calendar calendar2) {
        // Swaps the arguments so the earlier date is always the start.
        if (calendar2.before(calendar1)) {
            return listDaysBetween(calendar2.getTime(), calendar1.getTime());
        } else {
            return listDaysBetween(calendar1.getTime(), calendar2.getTime());
        }
    }
}
