/*
 * Checks the date helpers. DateRanges.daysBetween lists the days strictly between two dates in
 * either argument order, and DatePickerFragment.isLeapYear follows the Gregorian leap-year rules.
 */
package datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class DateRangesTest {

    @Test
    public void daysBetweenListsTheDaysStrictlyBetweenInEitherOrder() {
        Calendar jan1 = new GregorianCalendar(2024, Calendar.JANUARY, 1);
        Calendar jan4 = new GregorianCalendar(2024, Calendar.JANUARY, 4);

        // January 1 and 4 give days 2 and 3, and swapping the arguments gives the same ascending
        // list; adjacent days give an empty list.
        assertEquals(List.of(2, 3), days(DateRanges.daysBetween(jan1, jan4)));
        assertEquals(List.of(2, 3), days(DateRanges.daysBetween(jan4, jan1)));
        assertTrue(DateRanges.daysBetween(jan1, new GregorianCalendar(2024, Calendar.JANUARY, 2)).isEmpty());
    }

    @Test
    public void isLeapYearFollowsTheGregorianRules() {
        // Divisible by 400 is leap, as 2000 is, but divisible by 100 alone is not, as with 1900.
        assertTrue(DatePickerFragment.isLeapYear(2024));
        assertTrue(DatePickerFragment.isLeapYear(2000));
        assertFalse(DatePickerFragment.isLeapYear(2023));
        assertFalse(DatePickerFragment.isLeapYear(1900));
    }

    /**
     * Reduces each Calendar to its day of month so results compare as plain numbers.
     */
    private static List<Integer> days(List<Calendar> calendars) {
        List<Integer> days = new ArrayList<>();
        for (Calendar calendar : calendars) {
            days.add(calendar.get(Calendar.DAY_OF_MONTH));
        }
        return days;
    }
}
