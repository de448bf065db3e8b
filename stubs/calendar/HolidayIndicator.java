// Stand-in for the holiday marker of the customised Material Calendar View library, written
// from ShiftCalActivity's calls.
package calendar;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

/** The day it marks and the drawable shown on it. */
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
