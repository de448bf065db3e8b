// Stand-in for the customised Material Calendar View (com.applandeo) month view, written from
// ShiftCalActivity's calls.
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import calendar.HolidayIndicator;
import datepicker.CalendarDay;

/**
 * A month grid that pages with the header's arrows, shows each
 * CalendarDay's start icon (shift marker) and end icon (note mark) and the holiday marks, and
 * reports day clicks, long clicks, header clicks and page changes. Children: the header
 * (previous, month title, next), the day abbreviations bar and six week rows of seven day cells;
 * a cell of the shown month is tagged with its day's local-midnight millis and holds the day
 * number, the start icon and a row with the end icon and the holiday mark.
 * Like the library, it keeps the lists it is given and draws them on its next frame.
 */
public class CalendarView extends LinearLayout {

    public interface OnDayClickListener {
        void onDayClick(CalendarDay day);
    }

    public interface OnDayLongClickListener {
        void onDayLongClick(CalendarDay day);
    }

    public interface OnCalendarPageChangeListener {
        void onChange();
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    private static final int WEEKS = 6;

    /** First day of the shown month at local midnight. */
    private final Calendar currentPage = Calendar.getInstance();
    private Calendar minimumDate;
    private Calendar maximumDate;
    private List<CalendarDay> events = new ArrayList<>();
    private List<HolidayIndicator> holidays = new ArrayList<>();

    private OnDayClickListener dayClickListener;
    private OnDayLongClickListener dayLongClickListener;
    private OnCalendarPageChangeListener forwardListener;
    private OnCalendarPageChangeListener previousListener;
    private OnHeaderClickListener headerClickListener;

    private final TextView title;
    private final TextView previousButton;
    private final TextView nextButton;
    private final LinearLayout abbreviationsBar;
    private final List<LinearLayout> cells = new ArrayList<>();
    private final Runnable render = this::render;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toMonthStart(currentPage);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = headerText("\u2039", 0);
        previousButton.setContentDescription("Previous month");
        previousButton.setOnClickListener(v -> changePage(-1));
        title = headerText("", 1);
        title.setOnClickListener(v -> {
            if (headerClickListener != null) headerClickListener.onHeaderClick();
        });
        nextButton = headerText("\u203A", 0);
        nextButton.setContentDescription("Next month");
        nextButton.setOnClickListener(v -> changePage(1));
        header.addView(previousButton);
        header.addView(title);
        header.addView(nextButton);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        abbreviationsBar = new LinearLayout(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[(currentPage.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
            abbreviationsBar.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(abbreviationsBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Six fixed rows are redrawn in place and the month changes only through the header arrows
        // or setDate; the library's CalendarView pages months in a swipeable ViewPager, which this
        // stub lacks.
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                LinearLayout cell = createCell(context);
                cells.add(cell);
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        render();
    }

    public void setMinimumDate(Calendar calendar) {
        minimumDate = (Calendar) calendar.clone();
        requestRender();
    }

    public void setMaximumDate(Calendar calendar) {
        maximumDate = (Calendar) calendar.clone();
        requestRender();
    }

    public void setDayAbbreviationsBarHeight(int height) {
        ViewGroup.LayoutParams params = abbreviationsBar.getLayoutParams();
        params.height = height;
        abbreviationsBar.setLayoutParams(params);
    }

    public void setOnForwardPageChangeListener(OnCalendarPageChangeListener listener) {
        forwardListener = listener;
    }

    public void setOnPreviousPageChangeListener(OnCalendarPageChangeListener listener) {
        previousListener = listener;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }

    public void setOnDayLongClickListener(OnDayLongClickListener listener) {
        dayLongClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    /** The list is kept, not copied: changes made to it show on the next frame. */
    public void setEvents(List<CalendarDay> events) {
        this.events = events;
        requestRender();
    }

    public void setHolidays(List<HolidayIndicator> holidays) {
        this.holidays = holidays;
        requestRender();
    }

    /** Shows the month of the given date; a date outside the min/max range throws. */
    public void setDate(Calendar date) throws OutOfDateRangeException {
        if (!isInRange(date)) {
            throw new OutOfDateRangeException("Date " + date.getTime() + " is out of range");
        }
        currentPage.setTimeInMillis(date.getTimeInMillis());
        toMonthStart(currentPage);
        requestRender();
    }

    public void setDate(Date date) throws OutOfDateRangeException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setDate(calendar);
    }

    /** A new Calendar each call: the first day of the shown month at local midnight. */
    public Calendar getCurrentPageDate() {
        return (Calendar) currentPage.clone();
    }

    private void changePage(int months) {
        Calendar target = (Calendar) currentPage.clone();
        target.add(Calendar.MONTH, months);
        if (!isPageInRange(target)) {
            return;
        }
        currentPage.setTimeInMillis(target.getTimeInMillis());
        OnCalendarPageChangeListener listener = months > 0 ? forwardListener : previousListener;
        if (listener != null) {
            listener.onChange();
        }
        requestRender();
    }

    private void requestRender() {
        removeCallbacks(render);
        post(render);
    }

    private void render() {
        Map<Integer, CalendarDay> eventDays = new HashMap<>();
        for (CalendarDay event : events) {
            eventDays.put(dayKey(event.getCalendar()), event);
        }
        Map<Integer, Drawable> holidayDays = new HashMap<>();
        for (HolidayIndicator holiday : holidays) {
            holidayDays.put(dayKey(holiday.getCalendar()), holiday.getDrawable());
        }

        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(currentPage.getTime()));
        Calendar previous = (Calendar) currentPage.clone();
        previous.add(Calendar.MONTH, -1);
        Calendar next = (Calendar) currentPage.clone();
        next.add(Calendar.MONTH, 1);
        previousButton.setEnabled(isPageInRange(previous));
        nextButton.setEnabled(isPageInRange(next));

        Calendar day = (Calendar) currentPage.clone();
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        int today = dayKey(Calendar.getInstance());
        for (LinearLayout cell : cells) {
            if (day.get(Calendar.MONTH) == currentPage.get(Calendar.MONTH)) {
                int key = dayKey(day);
                bindCell(cell, (Calendar) day.clone(), eventDays.get(key), holidayDays.get(key), key == today);
            } else {
                cell.setVisibility(INVISIBLE);
                cell.setTag(null);
                cell.setOnClickListener(null);
                cell.setOnLongClickListener(null);
            }
            day.add(Calendar.DATE, 1);
        }
    }

    private void bindCell(LinearLayout cell, Calendar date, CalendarDay event, Drawable holiday, boolean today) {
        boolean enabled = isInRange(date);
        cell.setVisibility(VISIBLE);
        cell.setTag(date.getTimeInMillis());
        cell.setBackgroundColor(today ? 0xFFFFE082 : Color.TRANSPARENT);
        TextView number = (TextView) cell.getChildAt(0);
        number.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        number.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
        ((ImageView) cell.getChildAt(1)).setImageDrawable(event != null ? (Drawable) event.getStartIcon() : null);
        LinearLayout marks = (LinearLayout) cell.getChildAt(2);
        ((ImageView) marks.getChildAt(0)).setImageDrawable(event != null ? (Drawable) event.getEndIcon() : null);
        ((ImageView) marks.getChildAt(1)).setImageDrawable(holiday);
        cell.setOnClickListener(v -> {
            if (enabled && dayClickListener != null) dayClickListener.onDayClick(new CalendarDay(date));
        });
        cell.setOnLongClickListener(v -> {
            if (enabled && dayLongClickListener != null) dayLongClickListener.onDayLongClick(new CalendarDay(date));
            return true;
        });
    }

    private LinearLayout createCell(Context context) {
        int size = dp(24);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView number = new TextView(context);
        number.setGravity(Gravity.CENTER);
        cell.addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.addView(new ImageView(context), new LayoutParams(size, size));
        LinearLayout marks = new LinearLayout(context);
        marks.addView(new ImageView(context), new LayoutParams(dp(10), dp(10)));
        marks.addView(new ImageView(context), new LayoutParams(dp(10), dp(10)));
        cell.addView(marks, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return cell;
    }

    private TextView headerText(String text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        view.setLayoutParams(new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /** Whether the month starting at page has a day within the min/max range. */
    private boolean isPageInRange(Calendar page) {
        Calendar last = (Calendar) page.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        return (maximumDate == null || dayKey(page) <= dayKey(maximumDate))
                && (minimumDate == null || dayKey(last) >= dayKey(minimumDate));
    }

    private boolean isInRange(Calendar date) {
        int key = dayKey(date);
        return (minimumDate == null || key >= dayKey(minimumDate))
                && (maximumDate == null || key <= dayKey(maximumDate));
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static void toMonthStart(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
