/*
 * Lets the user pick a company from a searchable, sorted list and returns its id to the caller. On
 * create it reads the mode flags and starts a download through CompanyRepository, and a successful
 * result is stored in the shared ShiftRepository. The list shown is always rebuilt from
 * ShiftRepository, so a failed download still shows the companies stored before. The search query
 * is kept in a field and reapplied whenever the adapter is replaced. Tapping a company opens a
 * confirm dialog, and confirming sets RESULT_OK with the company id and finishes.
 */
package com.sytedor.shiftcalendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import app.calendar.ui.Company;
import app.calendar.ui.CompanyListAdapter;
import app.schedule.ShiftRepository;
import app.util.DialogHelper;
import backend.api.CompanyRepository;
import backend.model.CompanyDto;
import backend.errors.LoadError;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompanyListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private CompanyListAdapter adapter;
    private ArrayList<app.calendar.ui.Company> companies = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the intent and defaults to 0 when the extra is absent. It is replaced by the
     * tapped company before being returned.
     */
    private long selectedCompanyId = 0;
    private ShiftRepository repository;
    /**
     * Set from the intent. When true, the Up button appears and Back leaves the screen normally.
     */
    private boolean editMode = false;
    /**
     * Last text from the search box. It is reapplied after every reload, so a refresh keeps the
     * filter.
     */
    private String searchQuery;
    private String companyName;
    private CompanyRepository loader;

    /**
     * Holds the download subscription so onDestroy can cancel it.
     */
    private CompositeDisposable request;

    private CompanyRepository getLoader() {
        return loader;
    }

    private CompositeDisposable getRequest() {
        return request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);

        repository = ShiftRepository.getInstance();
        request = new CompositeDisposable();

        readIntentExtras();

        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar != null && editMode) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        refreshLayout.setOnRefreshListener(this::reloadCompanies);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The refresh listener fires only on a swipe, so the first load is started here with its
        // spinner turned on by hand. It passes false, so a failure at launch shows no dialog.
        refreshLayout.setRefreshing(true);
        loadCompanies(false);
    }

    /**
     * showError is true only for pull-to-refresh. Both callbacks end by rebuilding the list from
     * ShiftRepository and stopping the spinner.
     */
    private void loadCompanies(final boolean showError) {
        loader = CompanyRepository.getInstance(this);
        getLoader().loadCompanies(getRequest(),
                new CompanyRepository.Callback<List<CompanyDto>>() {
            @Override
            public void onError(LoadError errorCode, String errorMsg) {
                if(showError) {
                    DialogHelper.showOkDialog(CompanyListActivity.this, null,  errorMsg, null);
                }
                // Falls back to the companies already stored in ShiftRepository, so an offline
                // start still lists the last saved companies.
                populateCompanies();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(List<CompanyDto> companies) {
                getCompanies().clear();
                // The downloaded list is stored first and then read back by populateCompanies, so
                // the screen shows whatever ShiftRepository holds.
                getRepository().saveCompanies(companies);
                populateCompanies();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_company, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchQuery = query;

        if(adapter != null) {
            adapter.filter(query);
        }
        return true;
    }

    /**
     * Filters on every keystroke. Returning false leaves the SearchView free to do its own default
     * handling of the change.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        searchQuery = query;

        if(adapter != null) {
            adapter.filter(query);
        }
        return false;
    }

    /**
     * Outside edit mode no company has been chosen yet, so Back only shows a hint instead of
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if(editMode) {
            super.onBackPressed();
        } else {
            Snackbar.make(findViewById(R.id.mainLinearLayout),
                    R.string.companyListActivity_selectionRequired,
                    Snackbar.LENGTH_LONG).show();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing intent or missing extras leave editMode false and selectedCompanyId 0.
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        if(bundle != null) {
            editMode = bundle.getBoolean("com.sytedor.shiftcalendar.extra_edit_mode", false);
            selectedCompanyId = bundle.getLong("com.sytedor.shiftcalendar.extra_company_id", 0);
        }
    }

    /**
     * Builds a fresh list and a fresh adapter on each call, ordered by the natural order of
     * Company. The old adapter's filter is lost, which is why the stored query is applied again
     * below.
     */
    private void populateCompanies() {
        companies = new ArrayList<>();

        for(app.schedule.Company company : repository.getCompanies()) {
            companies.add(new app.calendar.ui.Company(company.getCompanyId(), company.getName()));
        }
        Collections.sort(companies);

        adapter = new CompanyListAdapter(companies, this::confirmCompanySelection);
        recyclerView.setAdapter(adapter);

        // A null or empty query means no filter.
        if(searchQuery != null && !searchQuery.isEmpty()) {
            adapter.filter(searchQuery);
        }
    }

    @Override
    protected void onDestroy() {
        // The download's callbacks would touch this screen's views after it is gone.
        request.dispose();
        super.onDestroy();
    }

    private void reloadCompanies() {
        loadCompanies(true);
    }

    /**
     * Remembers the tapped company and asks for confirmation. The "%1" placeholder in the string
     * is swapped for the name by plain text replacement, not String.format.
     */
    private void confirmCompanySelection(app.calendar.ui.Company company) {
        selectedCompanyId = company.getId();
        companyName = company.getName();

        DialogHelper.showDialogWithCancel(this,
                null,
                getString(R.string.companyListActivity_confirm_dialog)
                        .replace("%1", companyName),
                R.string.companyListActivity_confirm_dialog_positive,
                this::onConfirmSelection, null);
    }

    /**
     * Runs only from the dialog's positive button. It returns the chosen id under the same extra
     * key the screen reads on input.
     */
    private void onConfirmSelection(DialogInterface dialog, int which) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.sytedor.shiftcalendar.extra_company_id", selectedCompanyId);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private ShiftRepository getRepository() {
        return repository;
    }

    private ArrayList<app.calendar.ui.Company> getCompanies() {
        return companies;
    }

    public void onProblemReportTextClick(View view) {
        AppActions.sendFeedback(this);
    }
}
