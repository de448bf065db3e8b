/*
 * Wraps one stored shift for the shift picker and caches its shift type, a start time, and a
 * selection flag that the selection adapter sets and reads.
 */
package app.calendar.ui;

import com.sytedor.shiftcalendar.ShiftType;

import java.util.Calendar;

import app.schedule.ShiftDataObject;

public class ShiftEntry implements Comparable<ShiftEntry>{

    private ShiftType shiftType;
    private long startTime;
    private boolean selected = false;
    private ShiftDataObject shift;

    public ShiftEntry(ShiftDataObject shift){
        shiftType = ShiftType.fromCode(shift);
        this.shift = shift;
        // startTime is taken from getLengthMillis, and compareTo and the row display later read it
        // as a time of day.
        startTime = shift.getLengthMillis();
    }

    // Orders entries by the hour of day of their start time.
    @Override
    public int compareTo(ShiftEntry o) {
        // Both calendars use the default time zone and minutes are ignored, so 09:10 and 09:50
        // compare as equal.
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(startTime);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(o.startTime);
        return Long.compare(first.get(Calendar.HOUR_OF_DAY)
            , second.get(Calendar.HOUR_OF_DAY));
    }

    public String getTitle() {
        return shift.getDisplayName();
    }

    public boolean isSelected() {
        return selected;
    }

    public ShiftDataObject getShift() {
        return shift;
    }

    public long getStartTime() {
        return startTime;
    }

    public ShiftType getShiftType() {
        return shiftType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
