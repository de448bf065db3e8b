package datepicker;

import com.sytedor.shiftcalendar.R;

public final class IdResIds {

    public static final int monthPickerId = R.id.monthPicker;
    public static final int yearPickerId = R.id.yearPicker;
    public static final int dayPickerId = R.id.dayPicker;

}
