/*
 * Pairs a point in time with a shift type for the summary list. compareTo sorts by that time in
 * ascending order, so a sort puts the earliest shift first.
 */
package app.calendar.ui;

import com.sytedor.shiftcalendar.ShiftType;

public class ShiftSummary implements Comparable<ShiftSummary>{

    private long time;
    private final ShiftType shiftType;

    public ShiftSummary(long time, ShiftType shiftType) {
        this.time = time;
        this.shiftType = shiftType;
    }

    @Override
    public int compareTo(ShiftSummary o) {
        return Long.compare(time, o.time);
    }

    public long getTime() {
        return time;
    }

    public ShiftType getShiftType() {
        return shiftType;
    }
}
