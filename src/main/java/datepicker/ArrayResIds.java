package datepicker;

import com.sytedor.shiftcalendar.R;

public final class ArrayResIds {

    public static final int firstStringArrayId = 2130903040;
    /**
     * Fixed array resource IDs; month_names keeps this one through public.xml.
     */
    public static final int monthNamesArrayId = R.array.month_names;

}
