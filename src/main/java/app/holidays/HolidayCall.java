/*
 * Names the holiday API calls; the repository passes getHolidaysForDateRange to
 * ErrorCode.fromResponse.
 */
package app.holidays;

public enum HolidayCall {
    defaultCall,
    getHolidaysForDateRange
}
