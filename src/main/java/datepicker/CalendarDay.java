/*
 * Wraps a non-null Calendar for one day with optional start and end icons and a selected flag.
 */
package datepicker;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

import androidx.core.util.Preconditions;

public class CalendarDay {
    /**
     * Icons are accepted as Drawable but stored and returned as Object, so callers must cast.
     */
    private Object startIcon;
    private Object endIcon;
    private Calendar calendar;
    private long timeInMillis;
    private boolean selected;

    public CalendarDay(Calendar calendar) {
        Preconditions.checkNotNull(calendar);
        this.calendar = calendar;
        // Snapshot taken now; the Calendar is kept by reference, so if the caller changes it later
        // getCalendar and getTimeInMillis disagree.
        this.timeInMillis = this.calendar.getTimeInMillis();
    }

    public CalendarDay(Calendar calendar, Drawable startIcon, Drawable endIcon) {
        Preconditions.checkNotNull(calendar);
        this.calendar = calendar;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.timeInMillis = calendar.getTimeInMillis();
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public long getTimeInMillis() {
        return this.timeInMillis;
    }

    public Object getStartIcon() {
        return this.startIcon;
    }

    public Object getEndIcon() {
        return this.endIcon;
    }

    public void setSelected(boolean selectionValue) {
        this.selected = selectionValue;
    }
}
