/*
 * Builds the list of day cells a calendar view draws for a date window. A repeating cycle is first
 * expanded into a map from local-midnight millis to the shift on that day, and weekends and public
 * holidays can be replaced by the cycle's free shift. Detail records for single days then produce
 * cells first, and record which days they cover and which carry notes. Cycle cells are added
 * afterwards, only for days that no detail cell already covers. The caller's map is cleared and
 * refilled as a side effect.
 */
package app.util;

import android.graphics.drawable.Drawable;

import com.sytedor.shiftcalendar.R;
import com.sytedor.shiftcalendar.ShiftCalendarApplication;
import com.sytedor.shiftcalendar.ShiftDrawables;

import app.schedule.CycleDataObject;
import app.schedule.PublicHolidayDataObject;
import app.schedule.ShiftDataObject;
import app.schedule.ShiftDetail;
import datepicker.CalendarDay;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarItemBuilder {

    /**
     * Expands one shift into map entries. getLength() is read as epoch seconds of the pattern's
     * first day, getStartTime() as the number of consecutive days on this shift, and getEndTime()
     * as the full period in days. For example, start 2 and end 6 fill 2 days, skip 4, and repeat
     * every 6 days. If end is not above start, nothing is filled.
     */
    private static void fillShiftDays(ShiftDataObject shift, boolean isFreeWeekend, ShiftDataObject freeShift,
                                      HashMap<Long, ShiftDataObject> globalShiftMap, Date defaultStartDate,
                                      Date defaultEndDate) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(defaultEndDate);
        startDate.setTimeInMillis(shift.getLength() * 1000L);

        long shiftDays = shift.getStartTime();
        int restDays = (int) (shift.getEndTime() - shiftDays);

        // The end bound is checked only before each block, so the last block may run past
        // defaultEndDate; addShiftItems filters those days out.
        while (restDays > 0 && startDate.getTime().before(endDate.getTime())) {
            for (int i = 0; i < shiftDays; i++) {
                // Days on or before defaultStartDate still advance the date, which keeps the
                // pattern aligned, but they get no entry.
                if (startDate.getTime().after(defaultStartDate)) {

                    // Keys are local midnights, the same form clearTime gives every other day
                    // calendar, so days match on exact millis.
                    clearTime(startDate);

                    //Weekend days get the free shift when the cycle has free weekends.
                    if (isFreeWeekend && freeShift != null && (startDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || startDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)) {
                        // A weekend day still counts toward the block length, so it takes the free
                        // shift in place of this one rather than pushing the block later.
                        long time = startDate.getTimeInMillis();
                        globalShiftMap.put(time, freeShift);
                        startDate.add(Calendar.DAY_OF_MONTH, 1);
                    } else {
                        long time = startDate.getTimeInMillis();
                        // put replaces an existing entry, so when two shifts land on one day, the
                        // one later in the cycle's list wins.
                        globalShiftMap.put(time, shift);
                        startDate.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    startDate.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            // Skips the rest days; together with the loop above, this advances exactly one full
            // period per pass.
            startDate.add(Calendar.DAY_OF_MONTH, restDays);
        }
    }

    private static void fillShiftMap(CycleDataObject cycle, HashMap<Long, ShiftDataObject> globalShiftMap,
                                     List<PublicHolidayDataObject> holidays, Date defaultStartDate,
                                     Date defaultEndDate) {
        // Clearing first keeps entries from an earlier window or cycle out of the result.
        globalShiftMap.clear();

        List<ShiftDataObject> shifts = cycle.getShifts();
        boolean isFreeWeekend = cycle.hasFreeWeekend();
        boolean isFreeHolidays = cycle.hasFreeHolidays();
        ShiftDataObject freeShift = null;

        // The free shift is the first shift whose code is "V". If none exists, freeShift stays
        // null and weekends and holidays keep their regular shift.
        if (isFreeWeekend || isFreeHolidays) {
            for (ShiftDataObject shift : shifts) {
                if (shift.getCode().equals("V")) {
                    freeShift = shift;
                    break;
                }
            }
        }

        for (ShiftDataObject shift : shifts) {
            fillShiftDays(shift, isFreeWeekend, freeShift, globalShiftMap,
                    defaultStartDate, defaultEndDate);
        }

        // Holidays are applied after all shifts, so they replace whatever the cycle put on that
        // date. Without a free shift, holidays keep their regular shift.
        if (isFreeHolidays && freeShift != null && holidays != null && holidays.size() > 0) {
            for (PublicHolidayDataObject day : holidays) {
                // Calendar months are 0-based, so month 12 becomes 11, December. The constructor
                // gives local midnight, which matches the keys made by clearTime.
                Date date = new GregorianCalendar((int) day.getYear(), (int) day.getMonth() - 1, (int) day.getDay()).getTime();
                // Both bounds are exclusive, so a holiday on the window's exact start or end
                // instant is not applied.
                if (defaultStartDate.before(date) && defaultEndDate.after(date)) {
                    globalShiftMap.put(date.getTime(), freeShift);
                }
            }
        }
    }

    /**
     * The order matters. The map is filled first, then detail days, because addShiftItems reads
     * the noteDays and shiftDetailDays lists that addDayEntryItems fills. The result holds detail
     * cells first, then cycle cells in HashMap iteration order, which is not date order.
     */
    public static List<CalendarDay> buildCalendarItems(Date defaultStartDate, Date defaultEndDate,
                                                              CycleDataObject cycle, HashMap<Long, ShiftDataObject> shiftMap,
                                                              List<ShiftDetail> shiftDetails,
                                                              List<PublicHolidayDataObject> holidays) {
        ShiftDrawables shiftDrawables = ShiftDrawables.getInstance(ShiftCalendarApplication.getAppContext());
        List<CalendarDay> calendarItems = new ArrayList<>();
        List<Calendar> noteDays = new ArrayList<>();
        List<Calendar> shiftDetailDays = new ArrayList<>();

        fillShiftMap(cycle, shiftMap, holidays, defaultStartDate, defaultEndDate);

        addDayEntryItems(defaultStartDate, defaultEndDate, shiftDrawables,
                shiftDetails, calendarItems, noteDays, shiftDetailDays);

        addShiftItems(defaultStartDate, defaultEndDate, shiftDrawables,
                shiftMap, calendarItems, noteDays, shiftDetailDays);

        return calendarItems;
    }

    /**
     * Zeroes the time-of-day fields in the calendar's zone, giving the local-midnight form used
     * for every map key and every day comparison.
     */
    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Adds one cell for each map day strictly inside the window that a detail record has not
     * already drawn.
     */
    private static void addShiftItems(Date defaultStartDate, Date defaultEndDate,
                                           ShiftDrawables shiftDrawables,
                                           HashMap<Long, ShiftDataObject> shiftMap,
                                           List<CalendarDay> calendarItems,
                                           List<Calendar> noteDays,
                                           List<Calendar> shiftDetailDays) {

        for (Map.Entry<Long, ShiftDataObject> shiftEntry : shiftMap.entrySet()) {
            Boolean isShiftDetailDay = false;

            ShiftDataObject shift = shiftEntry.getValue();

            long timeMillis = shiftEntry.getKey();
            if (defaultStartDate.getTime() < timeMillis && defaultEndDate.getTime() > timeMillis) {


                Calendar dayCal = Calendar.getInstance();
                dayCal.setTimeInMillis(timeMillis);
                clearTime(dayCal);

                // Calendar.compareTo compares instants, so both sides must already be cleared to
                // midnight for a day to match.
                for (Calendar c : shiftDetailDays) {
                    //Shift was set before, so we don't overwrite it.
                    if (c.compareTo(dayCal) == 0) {
                        isShiftDetailDay = true;
                    }
                }

                if (!isShiftDetailDay) {
                    Drawable shiftNoteDrawable = null;
                    //To add note notification
                    for (Calendar shiftNoteCal : noteDays) {
                        if (shiftNoteCal.compareTo(dayCal) == 0) {
                            shiftNoteDrawable = ShiftCalendarApplication.getAppContext().getDrawable(R.drawable.note_indicator);
                        }
                    }

                    //Draw shift from cycle info
                    CalendarDay shiftDay = new CalendarDay(dayCal, shiftDrawables.getDrawableForCode(shift.getCode(), false), shiftNoteDrawable);
                    calendarItems.add(shiftDay);
                }
            }
        }
    }

    /**
     * Adds cells for detail records that set shifts. It also fills noteDays and shiftDetailDays,
     * which addShiftItems reads afterwards.
     */
    private static void addDayEntryItems(Date defaultStartDate, Date defaultEndDate,
                                         ShiftDrawables shiftDrawables,
                                         List<ShiftDetail> shiftDetails,
                                         List<CalendarDay> calendarItems,
                                         List<Calendar> noteDays,
                                         List<Calendar> shiftDetailDays) {

        if (shiftDetails != null) {
            for (ShiftDetail shiftDetail : shiftDetails) {
                ArrayList<String> codes = new ArrayList<>();
                Date shiftDetailDate = shiftDetail.getDate();
                // The bounds are exclusive, matching the cycle and holiday filters.
                if (defaultStartDate.before(shiftDetailDate) && defaultEndDate.after(shiftDetailDate)) {
                    Calendar dayCal = Calendar.getInstance();
                    dayCal.setTime(shiftDetailDate);
                    clearTime(dayCal);

                    RealmList<ShiftDataObject> shifts = shiftDetail.getShifts();

                    //Notification for notes
                    Drawable shiftNoteDrawable = null;
                    // A null or empty note adds no indicator and no note day.
                    if (shiftDetail.getNote() != null && !shiftDetail.getNote().equals("")) {
                        shiftNoteDrawable = ShiftCalendarApplication.getAppContext().getDrawable(R.drawable.note_indicator);
                        noteDays.add(dayCal);
                    }

                    // A record without shifts adds no cell here. Its note shows through noteDays
                    // only if the cycle map has a shift on that day.
                    if (shiftDetail.getShifts() != null && shiftDetail.getShifts().size() > 0) {
                        //Remove note notification if it is set
                        noteDays.remove(dayCal);

                        //Draw shift where we have additional info, also add code to helper list.
                        for (ShiftDataObject s : shifts) {
                            codes.add(s.getCode());
                        }

                        // Registering the day makes addShiftItems skip its cycle shift. The note
                        // was removed from noteDays above because this cell carries the indicator
                        // itself.
                        shiftDetailDays.add(dayCal);

                        // All codes set for the day go to one combined drawable. The flag is true
                        // here, while cycle cells pass false.
                        CalendarDay shiftDay = new CalendarDay(dayCal, shiftDrawables.getDrawableForCodes(codes, true), shiftNoteDrawable);
                        calendarItems.add(shiftDay);
                    }
                }
            }
        }
    }

}
