package datepicker;

import com.sytedor.shiftcalendar.R;

public final class LayoutResIds {

    public static final int datePickerDialogId = R.layout.date_picker_dialog;

}
