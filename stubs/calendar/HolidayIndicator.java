package calendar;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

/**
 * Stand-in for the holiday marker of the customised Material Calendar View library: the day it
 * marks and the drawable shown on it. Written from ShiftCalActivity's calls.
 */
public class HolidayIndicator {
    private final Calendar calendar;
    private final Drawable drawable;

    public HolidayIndicator(Calendar calendar, Drawable drawable) {
        this.calendar = calendar;
        this.drawable = drawable;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
