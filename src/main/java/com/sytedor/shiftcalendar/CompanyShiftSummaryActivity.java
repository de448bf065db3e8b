/*
 * Shows the next upcoming date of each shift type for the company and cycle given in the intent,
 * and lets the user accept that choice. loadCycleShifts expands every shift of the cycle into
 * concrete dates up to one year ahead and stores them in shiftDates. buildSummaryList then takes
 * the first future date of each shift, maps its code to a ShiftType and keeps the earliest per
 * type in a sorted list for the RecyclerView. readIntentExtras must run before both, because they
 * use companyId and cycleId. Accepting logs the company and cycle names and returns RESULT_OK.
 */
package com.sytedor.shiftcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.ui.ShiftSummary;
import app.calendar.ui.SummaryListAdapter;
import app.schedule.ShiftDataObject;
import app.schedule.ShiftRepository;
import app.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyShiftSummaryActivity extends AppCompatActivity {
    private ArrayList<ShiftSummary> entries = new ArrayList<>();
    private RecyclerView recyclerView;
    private ShiftRepository repository;
    private boolean editMode;
    private long companyId;
    private long cycleId;
    /**
     * One list of generated dates per shift of the cycle, filled by addShiftDates.
     */
    private HashMap<ShiftDataObject, List<Date>> shiftDates = new HashMap<>();
    /**
     * Replaced for every shift in addShiftDates, so afterwards it holds only the last shift's
     * dates.
     */
    private ArrayList<Date> dates = new ArrayList<>();
    private Button submitButton;
    private ActionBar actionBar;
    private AnalyticsTracker analytics;

    /**
     * In first-time setup, Back counts as accepting the summary and still returns a result.
     */
    @Override
    public void onBackPressed() {
        if(editMode) {
            super.onBackPressed();
        } else {
            saveAndFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_shift_summary);

        repository = ShiftRepository.getInstance();

        readIntentExtras();
        submitButton = findViewById(R.id.btnSubmit);

        actionBar = getSupportActionBar();
        if(actionBar != null && editMode) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        loadCycleShifts();
        buildSummaryList();
        updateTitle();
        analytics = new AnalyticsTracker(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onProblemReportTextClick(View view) {
        AppActions.sendFeedback(this);
    }

    public void submitBtn(View view) {
        saveAndFinish();
    }

    private void saveAndFinish() {
        analytics.logSelectedCompanyAndShift(
                repository.findCompany(companyId).getName(),
                repository.findCycleById(cycleId).getName());
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void buildSummaryList() {
        entries = new ArrayList<>();
        Calendar today = Calendar.getInstance();

        for (Map.Entry<ShiftDataObject, List<Date>> item : shiftDates.entrySet()) {
            for(Date date : item.getValue()) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Skips dates not after now, so only upcoming dates are considered.
                if(!today.before(cal)) {
                    continue;
                }

                // Codes other than R, O, N and V add nothing, but the break below still ends the
                // scan for that shift.
                switch (item.getKey().getCode()) {
                    case "R":
                        addEntry(cal, ShiftType.MORNING);
                        break;
                    case "O":
                        addEntry(cal, ShiftType.AFTERNOON);
                        break;
                    case "N":
                        addEntry(cal, ShiftType.NIGHT);
                        break;
                    case "V":
                        addEntry(cal, ShiftType.FREE);
                        break;
                }
                // only the first upcoming date of each shift is used
                break;
            }
        }

        Collections.sort(entries);

        SummaryListAdapter adapter = new SummaryListAdapter(entries);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps at most one entry per ShiftType, the earliest one. Example: a NIGHT entry on day 12 is
     * stored, a NIGHT date on day 9 replaces it, and one on day 15 is dropped.
     */
    private void addEntry(Calendar cal, ShiftType shiftType) {
        if(entries.size() <= 0) {
            entries.add(new ShiftSummary(cal.getTimeInMillis(), shiftType));
            return;
        }

        boolean found = false;

        for(app.calendar.ui.ShiftSummary item : entries) {
            if(item.getShiftType() != shiftType) {
                continue;
            }

            found = true;
            Calendar calItem = Calendar.getInstance();
            calItem.setTimeInMillis(item.getTime());

            if(cal.before(calItem)) {
                // The break right after the removal stops the loop before the iterator sees the
                // changed list, so no ConcurrentModificationException is thrown.
                entries.remove(item);
                entries.add(new ShiftSummary(cal.getTimeInMillis(), shiftType));
                break;
            }
        }

        // No entry of this type exists yet, so it is added.
        if(!found) {
            entries.add(new ShiftSummary(cal.getTimeInMillis(), shiftType));
        }
    }

    private void loadCycleShifts() {
        for(ShiftDataObject shift : repository.findCycleById(cycleId).getShifts()) {
            addShiftDates(shift);
        }
    }

    /**
     * Reads getLength as the first day in epoch seconds, getStartTime as the number of working
     * days, and getEndTime as the whole period in days. Example: shiftDays 2 and periodDays 6 give
     * restDays 4, so dates land on days 0, 1, 6, 7, 12, 13 and so on until one year from now.
     */
    private void addShiftDates(ShiftDataObject shiftItem) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(shiftItem.getLength() * 1000L);

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date());
        endDate.add(Calendar.YEAR, 1);

        long shiftDays = shiftItem.getStartTime();
        long periodDays = shiftItem.getEndTime();
        int restDays = (int)(periodDays - shiftDays);

        dates = new ArrayList<>();

        // With restDays > 0, cal moves forward on every pass, so the loop ends. Otherwise the
        // shift gets an empty list.
        if(restDays > 0) {
            while (cal.getTime().before(endDate.getTime())) {
                for (int i = 0; i < shiftDays; i++) {
                    dates.add(cal.getTime());
                    cal.add(Calendar.DATE, 1);
                }
                cal.add(Calendar.DATE, restDays);
            }
        }

        shiftDates.put(shiftItem, dates);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        // Absent extras leave both ids at 0.
        if(bundle != null) {
            editMode = bundle.getBoolean("com.sytedor.shiftcalendar.extra_edit_mode", false);
            companyId = bundle.getLong("com.sytedor.shiftcalendar.extra_company_id", 0);
            cycleId = bundle.getLong("com.sytedor.shiftcalendar.extra_cycle_id", 0);

            // Both the company id and the cycle id are required for this screen.
            if(companyId == 0 || cycleId == 0) {
                finish();
            }
        }
    }

    /**
     * Edit mode and first-time setup use different button labels. The title shows the company name
     * and the subtitle shows the cycle name after a label.
     */
    private void updateTitle() {
        if(editMode) {
            submitButton.setText(R.string.SummaryView_006);
        } else {
            submitButton.setText(R.string.SummaryView_004);
        }

        actionBar.setTitle(repository.findCompany(companyId)
                .getName());
        actionBar.setSubtitle(String.format("%s %s",
                getString(R.string.SummaryView_002),
                repository.findCycleById(cycleId).getName()));
    }
}
