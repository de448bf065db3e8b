/*
 * Dialog fragment that lets the user pick a month, day and year with three NumberPickers and
 * reports the choice through a DatePickerDialog.OnDateSetListener. newInstance stores the initial
 * values in the arguments Bundle, onCreate reads them back with -1 meaning unset, and
 * onCreateDialog builds the pickers from them or from the current date. Changing the month or the
 * year re-limits the day picker through maxDayOfMonth, so February follows leap years.
 * setOnDateSetListener must be called before OK is pressed, since onPositiveClick calls the
 * listener directly.
 */
package datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private NumberPicker monthPicker, yearPicker, dayPicker;
    /**
     * Starts at 31 so the day picker's first range accepts any initial day; updateDaysForMonth
     * narrows it afterwards, and NumberPicker clamps a value above the new maximum.
     */
    private int maxDayOfMonth = 31;
    /**
     * Holds the current date when the fragment is created; onCreateDialog adds four years to it
     * after reading month and day, so it no longer holds today afterwards.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * -1 marks a value not passed to newInstance; month and day then fall back to today, and the
     * year picker is left unset.
     */
    int initialMonth = -1, initialDay = -1, initialYear = -1;

    public static boolean isLeapYear(int candidateLeapYear) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, candidateLeapYear);
        // Only YEAR is changed on a current-date Calendar, and the year's day count decides; for
        // example, 2024 has 366 days and returns true, while 2023 has 365 and returns false.
        return cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
    }

    private void updateDaysForMonth(NumberPicker picker, int oldVal, int newVal) {
        // newVal is the 1-based month from the 1..12 picker; any other value matches no case and
        // leaves the day range unchanged.
        switch (newVal) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                maxDayOfMonth = 31;
                dayPicker.setMaxValue(31);
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                maxDayOfMonth = 30;
                dayPicker.setMaxValue(30);
                break;
            case 2:
                // February reads the year picker, so the year must already be set when this runs;
                // onCreateDialog calls it only after configuring the years.
                maxDayOfMonth = isLeapYear(yearPicker.getValue()) ? 29 : 28;
                dayPicker.setMaxValue(maxDayOfMonth);
                break;
        }
    }

    /**
     * Ignores oldVal and newVal and rereads the picker, which holds the same value as newVal.
     */
    private void updateLeapDay(NumberPicker picker, int oldVal, int newVal) {
        try {
            boolean leap = isLeapYear(picker.getValue());
            // only February depends on the year
            if (monthPicker.getValue() == 2) {
                maxDayOfMonth = leap ? 29 : 28;
                dayPicker.setMaxValue(maxDayOfMonth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The month is 1-based, as the picker uses it, and these keys must match the ones onCreate
     * reads.
     */
    public static DatePickerFragment newInstance(int monthValue, int dayValue, int yearValue) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("monthValue", monthValue);
        args.putInt("dayValue", dayValue);
        args.putInt("yearValue", yearValue);
        datePickerFragment.setArguments(args);
        return datePickerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments all three fields stay -1 and onCreateDialog uses the current date.
        if (args != null) {
            initialMonth = args.getInt("monthValue", -1);
            initialDay = args.getInt("dayValue", -1);
            initialYear = args.getInt("yearValue", -1);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(LayoutResIds.datePickerDialogId, null);

        monthPicker = rootView.findViewById(IdResIds.monthPickerId);
        yearPicker = rootView.findViewById(IdResIds.yearPickerId);
        dayPicker = rootView.findViewById(IdResIds.dayPickerId);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        if (initialMonth != -1) {
            monthPicker.setValue(initialMonth);
        } else {
            // Calendar.MONTH is 0-based, so 1 is added for the 1..12 range; for example, March is
            // 2 and becomes 3.
            monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        }
        // Shows month names instead of numbers; NumberPicker requires the array to hold at least
        // 12 entries to cover the 1..12 range.
        monthPicker.setDisplayedValues(getResources().getStringArray(ArrayResIds.monthNamesArrayId));

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(maxDayOfMonth);
        if (initialDay != -1) {
            dayPicker.setValue(initialDay);
        } else {
            dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }

        monthPicker.setOnValueChangedListener(this::updateDaysForMonth);

        // Running after month and day were read from calendar, this sets the top of the year
        // range; for example, in 2025 the range is 2019..2029.
        calendar.add(Calendar.YEAR, 4);
        int futureYear = calendar.get(Calendar.YEAR);
        yearPicker.setMinValue(2019);
        yearPicker.setMaxValue(futureYear);
        if (initialYear != -1) {
            yearPicker.setValue(initialYear);
        }
        // The day range follows the shown month (and, for February, the shown year).
        updateDaysForMonth(monthPicker, 0, monthPicker.getValue());

        yearPicker.setOnValueChangedListener(this::updateLeapDay);

        builder.setView(rootView)
                .setPositiveButton(android.R.string.ok, this::onPositiveClick)
                .setNegativeButton(android.R.string.cancel, this::onNegativeClick);

        return builder.create();
    }

    private void onPositiveClick(DialogInterface dialogInterface, int i) {
        // The month is passed as shown in the picker (1..12), not as Calendar's 0-based month, and
        // the DatePicker argument is null.
        dateSetListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    private void onNegativeClick(DialogInterface dialogInterface, int i) {
        getDialog().cancel();
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }
}
