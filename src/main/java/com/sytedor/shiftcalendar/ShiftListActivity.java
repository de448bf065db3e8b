package com.sytedor.shiftcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.ui.ShiftListAdapter;
import app.calendar.ui.ShiftOption;
import app.schedule.Company;
import app.schedule.CycleDataObject;
import app.schedule.ShiftRepository;

import java.util.ArrayList;

/**
 * Lists the cycles of one company; a tap returns the cycle id as the activity result.
 */
public class ShiftListActivity extends AppCompatActivity {
    private boolean editMode;
    private long companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editMode = bundle.getBoolean("com.sytedor.shiftcalendar.extra_edit_mode", false);
            companyId = bundle.getLong("com.sytedor.shiftcalendar.extra_company_id", 0);
        }

        Company company = ShiftRepository.getInstance().findCompany(companyId);
        if (company == null) {
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(company.getName());
            actionBar.setDisplayHomeAsUpEnabled(editMode);
        }

        ArrayList<ShiftOption> cycles = new ArrayList<>();
        for (CycleDataObject cycle : company.getCycles()) {
            cycles.add(new ShiftOption(cycle.getCycleId(), cycle.getName()));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new ShiftListAdapter(cycles, this::onCycleSelected));
    }

    private void onCycleSelected(ShiftOption cycle) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.sytedor.shiftcalendar.extra_cycle_id", cycle.getId());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
