/*
 * Edits one calendar day for a user: which shifts it has and a free-text note. The day and user id
 * come from the intent. The shifts shown as selected are the ones stored for that day, or, when
 * there is no stored record, the shift the user's cycle puts on that day, worked out via
 * CalendarItemBuilder. Saving stores a ShiftDetail only when the selection differs from the
 * cycle's shift or a note was entered; otherwise it deletes the stored record, so the day falls
 * back to the cycle. Leaving with unsaved changes asks whether to save first.
 */
package com.sytedor.shiftcalendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.calendar.ui.ShiftSelectionAdapter;
import app.schedule.PublicHolidayDataObject;
import app.schedule.ShiftDataObject;
import app.schedule.ShiftDetail;
import app.schedule.ShiftRepository;
import app.util.AnalyticsTracker;
import app.util.CalendarItemBuilder;
import app.util.DialogHelper;

import app.errors.ErrorCode;
import viewmodel.Resource;
import viewmodel.ShiftViewModel;

public class DayDetailActivity extends AppCompatActivity {
    private ShiftSelectionAdapter adapter;
    private Calendar day;
    /**
     * Epoch milliseconds of the edited day, taken from the intent. A value of 0 means the extra
     * was missing, and the screen closes.
     */
    private long dayMillis;
    /**
     * Note stored for the day when the screen opened, or empty. handleExit compares the current
     * text against it.
     */
    private String originalNote = "";
    private String userId;
    private ShiftRepository repository;
    private ShiftViewModel viewModel;
    private EditText editText;
    private AnalyticsTracker analytics;

    private void setupViews() {
        ListView listView = findViewById(R.id.listView);
        editText = findViewById(R.id.editText);
        adapter = new ShiftSelectionAdapter(ShiftSelectionAdapter.buildItems(getCompanyShifts()), getCurrentShifts(), this);
        listView.setAdapter(adapter);
        editText.setText(originalNote);
    }

    /**
     * Allows one or two shifts. An empty selection and a selection of three or more each show an
     * error dialog and block the save.
     */
    private boolean validateShifts(ArrayList<ShiftDataObject> models) {
        if(models.size() < 1) {
            DialogHelper.showOkDialog(this,
                    null, getString(R.string.dayDetailActivity_error_at_least_one_shift),
                    null);
            setupActionBar();
            return false;
        }

        if(models.size() >= 3) {
            DialogHelper.showOkDialog(this,
                    null, getString(R.string.dayDetailActivity_error_less_than_three_shift),
                    null);
            return false;
        }

        return true;
    }

    /**
     * Returns true when any selected shift's display name differs from the shift the cycle gives
     * this day, meaning the day needs a stored override. Example: if the cycle gives Morning,
     * selecting Morning alone returns false and Morning plus Night returns true.
     */
    private boolean hasDifferentShift(ArrayList<ShiftDataObject> models) {
        boolean hasDifferentShift = false;
        String dayShift = findDayShift().getDisplayName();

        for(ShiftDataObject shift : models) {
            if(!dayShift.equals(shift.getDisplayName())) {
                hasDifferentShift = true;
                break;
            }
        }

        return hasDifferentShift;
    }

    /**
     * Only additions count here. A selected name missing from the current shifts makes this true,
     * while deselecting a shift alone leaves it false.
     */
    private boolean hasNewShifts(ArrayList<ShiftDataObject> models) {
        boolean newShifts = false;
        ArrayList<String> shiftValues = new ArrayList<>();

        for(ShiftDataObject shift : getCurrentShifts()) {
            shiftValues.add(shift.getDisplayName());
        }

        for(ShiftDataObject shift : models) {
            if(!shiftValues.contains(shift.getDisplayName())) {
                newShifts = true;
                break;
            }
        }

        return newShifts;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        if(bundle != null) {
            dayMillis = bundle.getLong("com.sytedor.shiftcalendar.extra_selected_day_date_in_millis", 0L);
            userId = bundle.getString("com.sytedor.shiftcalendar.extra_user_id");
        }

        // Without both a user id and a day there is nothing to edit. onCreate checks isFinishing
        // right after this call.
        if(userId == null || userId.isEmpty() || dayMillis == 0L) {
            finish();
        }
    }

    private void saveShifts(String note, ArrayList<ShiftDataObject> models) {
        if(!validateShifts(models)) {
            return;
        }

        boolean dailyDetailsAdded = hasDifferentShift(models);
        ShiftDetail dayRecord = getDayRecord();

        // A record is needed for an override or a non-empty note. A note alone is saved with null
        // shifts, so the day keeps its cycle shift.
        if(dailyDetailsAdded || !note.isEmpty()) {
            if(dailyDetailsAdded) {
                repository.saveDetailForDate(userId,
                        day.getTime(), note,
                        new RealmList<>(models.toArray(new ShiftDataObject[0])));
            } else {
                repository.saveDetailForDate(userId,
                        day.getTime(), note, null);
            }
        } else {
            // Nothing is left to store, so any old record is deleted and the day shows its cycle
            // shift again.
            if(dayRecord != null) {
                repository.deleteDetail(Objects.requireNonNull(dayRecord.getDetailId()));
            }
        }
        analytics.logDayDetailSaved(dailyDetailsAdded, !note.isEmpty());
        finish();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is the day's date with an abbreviated weekday name.
            actionBar.setTitle(DateUtils.formatDateTime(this,
                    dayMillis, DateUtils.FORMAT_ABBREV_WEEKDAY));

            if(AppPreferences.isHolidaysEnabled(this)) {
                actionBar.setSubtitle(viewModel.getHolidaySubtitle(day, userId));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleExit();
                return true;
            case R.id.action_done:
                // saveShifts may stop at a validation dialog, in which case the screen stays open.
                ArrayList<ShiftDataObject> models = adapter.getSelectedShifts();
                saveShifts(getNoteText(), models);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Asks only when something changed. Yes passes the values captured here to saveShifts, and No
     * closes without saving.
     */
    private void handleExit() {
        ArrayList<ShiftDataObject> models = adapter.getSelectedShifts();
        String note = getNoteText();

        if(hasNewShifts(models) || !note.equals(originalNote)) {
            DialogHelper.showYesNoDialog(this, null,
                    getString(R.string.dayDetailActivity_save_message),
                    (dialog, which) -> this.onSaveConfirmed(note, models, dialog, which),
                    (dialog, which) -> this.onDiscardConfirmed(dialog, which));
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_detail);
        repository = ShiftRepository.getInstance();
        viewModel = ViewModelProviders.of(this).get(ShiftViewModel.class);
        readIntentExtras();
        // readIntentExtras may already have called finish. Returning here keeps initDate and
        // setupViews from running with missing data.
        if (isFinishing()) return;
        initDate();
        setupViews();
        setupActionBar();
        analytics = new AnalyticsTracker(this);
    }

    private void onSaveConfirmed(final String note, final ArrayList<ShiftDataObject> models, DialogInterface dialog, int which) {
        saveShifts(note, models);
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private RealmList<ShiftDataObject> getCompanyShifts() {
        return repository.getCycle(userId).getShifts();
    }

    private String getNoteText() {
        return editText.getText().toString();
    }

    private String getNote(ShiftDetail detail) {
        return (detail != null) ? detail.getNote() : "";
    }

    private ShiftDetail getDayRecord() {
        return repository.findDetailByDate(userId, day.getTime());
    }

    private LiveData<Resource<ErrorCode, List<PublicHolidayDataObject>>> getDayLiveData() {
        return viewModel.getHolidays(userId, false);
    }

    private void initDate() {
        day = Calendar.getInstance();
        day.setTimeInMillis(dayMillis);
        // The stored note is read here, so initDate must run before setupViews puts it in the text
        // field.
        originalNote = getNote(getDayRecord());
    }

    /**
     * Builds calendar items from the day before to the day after, using the user's cycle and
     * public holidays. It then looks up the entry keyed by this day's milliseconds and gets null
     * if no entry has exactly that key.
     */
    private ShiftDataObject findDayShift() {
        HashMap<Long, ShiftDataObject> allShifts = new HashMap<>();

        CalendarItemBuilder.buildCalendarItems(getOffsetDate(-1),
                getOffsetDate(1),
                repository.getCycle(userId), allShifts, null, ShiftViewModel.extractHolidays(getDayLiveData()));

        return allShifts.get(day.getTimeInMillis());
    }

    private Date getOffsetDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day.getTime());
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * The day's stored shifts take precedence. With no record, or a record with no shifts, the
     * computed cycle shift is used instead.
     */
    private ArrayList<ShiftDataObject> getCurrentShifts() {
        ShiftDetail dayRecord = getDayRecord();
        ArrayList<ShiftDataObject> models = new ArrayList<>();

        if (dayRecord != null && dayRecord.getShifts() != null && dayRecord.getShifts().size() > 0) {
            models = repository.toShiftList(dayRecord.getShifts());
        } else {
            models.add(findDayShift());
        }

        return models;
    }
}
