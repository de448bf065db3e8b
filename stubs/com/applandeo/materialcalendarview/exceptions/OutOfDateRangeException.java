// Stand-in for the Material Calendar View library's checked exception.
package com.applandeo.materialcalendarview.exceptions;

/** Thrown by CalendarView.setDate for a date before the minimum or after the maximum date. */
public class OutOfDateRangeException extends Exception {
    public OutOfDateRangeException(String message) {
        super(message);
    }
}
