/*
 * Drives the main calendar screen: a month view of the selected profile's shift cycle, per-day
 * overrides and public holidays, plus a horizontal profile strip, a navigation drawer, a banner ad
 * and timed rate and questionnaire reminders. loadSelectedUser settles which profile is shown.
 * loadUserData reads its cycle and day details, and refreshEvents rebuilds calendarEvents for a
 * window around the shown month. updateHeader sets the titles and posts applyEvents to hand that
 * list to the view. Holidays arrive separately through holidayLiveData into onHolidaysLoaded, and
 * every profile or day change repeats the load, refresh and header steps.
 */
package com.sytedor.shiftcalendar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.calendar.ui.UserListAdapter;

import app.schedule.CycleDataObject;
import app.schedule.PublicHolidayDataObject;
import app.schedule.Photo;
import app.schedule.ShiftDataObject;
import app.schedule.ShiftDetail;
import app.schedule.ShiftRepository;

import calendar.HolidayIndicator;

import datepicker.CalendarDay;
import datepicker.DatePickerFragment;

import app.util.CalendarItemBuilder;
import app.util.DateFormatter;
import app.util.DialogHelper;
import app.util.AnalyticsTracker;

import viewmodel.ShiftViewModel;
import viewmodel.Resource;

import app.errors.ErrorCode;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

/**
 * Registered as the drawer's item listener in onCreate, so every drawer tap reaches
 * onNavigationItemSelected.
 */
public class ShiftCalActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    // The "later" intervals of the reminders: 14 days for rating, 7 days for the questionnaire.
    static final long RATE_REMINDER_INTERVAL = 2 * DateUtils.WEEK_IN_MILLIS;
    static final long QUESTIONNAIRE_REMINDER_INTERVAL = DateUtils.WEEK_IN_MILLIS;

    /**
     * Cycle of the selected profile, set by loadUserData; refreshEvents builds no events while it
     * is null.
     */
    private CycleDataObject shiftPattern;
    // dayEntries could contain information for more days than is displayed in the calendar view.
    private ArrayList<ShiftDetail> dayEntries;
    // UI
    private TextView versionView;
    /**
     * Header views looked up in onCreate; updateHeader fills them with the app title and the
     * profile's full name.
     */
    private TextView nameView;
    private ActionBar actionBar;

    // users
    private String selectedUserFirstName = "";
    private String selectedUserLastName = "";
    /**
     * Id of the shown profile; null before loadSelectedUser runs and briefly after deleteUser, and
     * the loaders in onResume and deleteUser skip their work while it is null.
     */
    private String selectedUserId;
    /**
     * Backing list of the profile strip; refreshUserList clears and refills this same instance
     * rather than replacing it.
     */
    private ArrayList<Photo> users = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Rebuilt by each refreshUserList; onContextItemSelected reads its selected item, so the
     * context menu relies on it already existing.
     */
    private UserListAdapter profileAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The current date plus five years. setHolidayEvents uses its year as the exclusive cut-off for
     * holiday markers.
     */
    private Calendar holidayCutoff;
    private CalendarView calendarView;
    private AdView adView;
    /**
     * Bounds of the window computed by updateDateRange; refreshEvents builds items only between
     * them.
     */
    private Date rangeStart;
    private Date rangeEnd;

    private ShiftRepository repository; // current Realm data repository.

    /**
     * Obtained through ViewModelProviders for this activity, so it outlives configuration changes.
     */
    private ShiftViewModel viewModel;
    /**
     * Starts as an empty MutableLiveData so removeObservers can be called before the first query;
     * onStart and selectUser replace it with the holiday query for the current profile.
     */
    private LiveData<Resource<ErrorCode, List<PublicHolidayDataObject>>> holidayLiveData = new MutableLiveData<>();
    private AnalyticsTracker analytics;

    /**
     * Read from preferences in each onStart; when false, onHolidaysLoaded clears the markers even
     * on a successful load.
     */
    private boolean showHolidays = false;
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, ShiftDataObject> dayShifts = new HashMap<>();

    /**
     * The same instance is reused: refreshEvents clears and refills it, and applyEvents hands it
     * to the calendar view.
     */
    private List<CalendarDay> calendarEvents = new ArrayList<>();

    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        // Each entry opens another screen or an outside action, so it is left unchecked rather
        // than shown as a selected section.
        menuItem.setCheckable(false);
        menuItem.setChecked(false);

        switch (id) {
            case R.id.nav_legend:
                startActivity(new Intent(ShiftCalActivity.this, LegendActivity.class));
                break;

            case R.id.nav_settings:
                startActivity(new Intent(ShiftCalActivity.this, SettingsActivity.class));
                break;

            case R.id.nav_recommend:
                analytics.logItemClick("menu_recommend");
                AppActions.shareApp(this);
                break;

            case R.id.nav_feedback:
                analytics.logItemClick("menu_feedback");
                AppActions.sendFeedback(this);
                break;

            case R.id.nav_feedback_questionnaire:
                analytics.logItemClick("menu_feedback_questionnaire");
                AppActions.openFeedbackQuestionnaire(this, AppPreferences.getFeedbackQuestionnaireUrl(this));
                break;

            case R.id.nav_rate:
                analytics.logItemClick("menu_rate");
                AppActions.openPlayStoreListing(this);
                break;

            case R.id.nav_about:
                startActivity(new Intent(ShiftCalActivity.this, AboutActivity.class));
                break;

        }


        // The drawer closes after any item, including ids that match no case, and returning true
        // marks the tap as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the profile editor in edit mode for the shown profile, closing the drawer first.
     */
    public void editUserProfile(View v) {
        analytics.logItemClick("sidebar_profile_edit");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(ShiftCalActivity.this, UserProfileActivity.class).putExtra("com.sytedor.shiftcalendar.extra_edit_mode", true).putExtra("com.sytedor.shiftcalendar.extra_user_id", selectedUserId));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back closes an open drawer first; only when the drawer is closed does the default back
        // behaviour run.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
         else
            super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter remembers which profile was long-pressed; both actions below act on that
        // item.
        Photo selectedItem = profileAdapter.getSelectedItem();

        switch (item.getItemId()) {
            case R.id.action_edit:
                analytics.logItemClick("context_menu_profile_edit");

                startActivity(
                        new Intent(ShiftCalActivity.this, UserProfileActivity.class).putExtra("com.sytedor.shiftcalendar.extra_edit_mode", true).putExtra("com.sytedor.shiftcalendar.extra_user_id", selectedItem.getId())
                );
                return true;

            case R.id.action_delete:
                analytics.logItemClick("context_menu_profile_delete");

                String message = getString(R.string.nav_delete_dialog);
                // The first name gets a trailing space only when present; e.g. "Ann" and "Lee"
                // give "Ann Lee", while an empty first name and "Lee" give "Lee" with no leading
                // space.
                String firstName = selectedItem.getFirstName().isEmpty() ? "" : selectedItem.getFirstName() + " ";
                String lastName = selectedItem.getLastName();

                // The placeholders %1 and %2 in the string resource are replaced literally, not
                // through String.format.
                message = message.replace("%1", firstName).replace("%2", lastName);

                // Only the yes answer deletes; no handler is set for the other button.
                DialogHelper.showYesNoDialog(this, null, message, (dialog, which) -> deleteUser(selectedItem, dialog, which), null);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_cal);

        setupAds();

        // Fixed when the activity is created; e.g. a current year Y gives a cut-off of Y + 5, so
        // holidays from that year on get no marker.
        holidayCutoff = Calendar.getInstance();
        holidayCutoff.setTime(new Date());
        holidayCutoff.add(Calendar.YEAR, 5);

        calendarView = findViewById(R.id.calendarView);

        repository = ShiftRepository.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::openNewProfile);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        versionView = header.findViewById(R.id.version);
        nameView = header.findViewById(R.id.name);

        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal, non-reversed layout for the profile strip; the strip is registered for a
        // context menu so long-pressing a profile offers edit and delete.
        recyclerView.setLayoutManager((layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)));
        registerForContextMenu(recyclerView);

        // Initialise calendar.
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();

        /*
          Type: int
          Hard-coded value for (fixed) minimum year.
         */
        int fixedMinYear = 2018;

        /*
          Type: int
          Month value. Is combined with fixedMinYear to set the earliest accessible calendar month.
          Range is 0-11.
         */
        int fixedMinMonth = 0; //January

        /*
          Type: int
          Day of the month for the earliest accessible calendar date.
          Range is 1-31.
         */
        int fixedMinDay = 1; // 1st day of the month.

        /*
          Type: int
          Value represents the number of years from today to extend calendar.
         */
        int dynamicMaxYear = +4;

        /*
          Type: int
          Value represents the number of months from today to extend calendar.
         */
        int dynamicMaxMonth = +1; // This is +1 month ahead of today.

        // The minimum is January 1 of the fixed year. The maximum is today plus four years and one
        // month, moved to that month's last day; e.g. from mid-March it becomes the last day of
        // April four years on.
        minDate.set(fixedMinYear, fixedMinMonth, fixedMinDay);
        maxDate.add(Calendar.YEAR, dynamicMaxYear);
        maxDate.add(Calendar.MONTH, dynamicMaxMonth);
        // getActualMaximum follows the real month length, so a February maximum lands on the 28th
        // or 29th.
        maxDate.set(Calendar.DAY_OF_MONTH, maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        calendarView.setMinimumDate(minDate);
        calendarView.setDayAbbreviationsBarHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarView.setMaximumDate(maxDate);


        // Each page flip recomputes the window around the new month and rebuilds calendarEvents.
        calendarView.setOnForwardPageChangeListener(this::refreshEvents);
        calendarView.setOnPreviousPageChangeListener(this::refreshEvents);

        // A long press opens the day action list, while a short press goes straight to the day
        // detail screen.
        calendarView.setOnDayLongClickListener(this::showDayActions);
        calendarView.setOnDayClickListener(this::openDayDetail);
        calendarView.setOnHeaderClickListener(this::showDatePicker);


        // Initialise analytics tracking
        analytics = new AnalyticsTracker(this);

        viewModel = ViewModelProviders.of(this).get(ShiftViewModel.class);

        // The stored value is a due time in milliseconds: 0 and negative values (rateNow and
        // rateNoThanks store -1) never show the reminder, and a positive time already passed shows
        // it.
        long postponeInterval = AppPreferences.getRateReminderSchedule(this);

        if ((postponeInterval < System.currentTimeMillis()) && (postponeInterval > 0)) {
            DialogHelper.showRateReminder(this, (dialog, which) -> rateNow(dialog, which), (dialog, which) -> rateLater(dialog, which), (dialog, which) -> rateNoThanks(dialog, which));
        }

        if (shouldShowFeedback()) {
            showFeedbackQuestionnaire();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_options_menu, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shift_cal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_today) {
            analytics.logItemClick("menu_today");

            Calendar calendar = Calendar.getInstance();
            try {
                // setDate throws OutOfDateRangeException for a date outside the configured minimum
                // and maximum; the exception is only printed and the page is left as it was.
                calendarView.setDate(calendar);

                refreshEvents();
            } catch (OutOfDateRangeException exception) {
                exception.printStackTrace();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The profile and its data are reloaded on every resume, so changes made in screens
        // started from here show on return.
        loadSelectedUser();

        // With no stored profile, loadSelectedUser has already opened profile creation and
        // finished this activity, leaving the id null so this block is skipped.
        if (selectedUserId != null) {
            refreshUserList();
            loadUserData();

            refreshEvents();

            updateHeader();
        }

        // The questionnaire entry is visible only for the default language code "cs" and while its
        // reminder schedule is not -1.
        setFeedbackMenuVisible(Locale.getDefault().getLanguage().equals("cs") && (AppPreferences.getFeedbackQuestionnaireReminderSchedule(this) != -1L));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read before the new query is observed so onHolidaysLoaded applies the current
        // preference.
        showHolidays = AppPreferences.isHolidaysEnabled(this);

        loadSelectedUser();

        // In onStart the holiday query is re-created for the current user, and the previous one is
        // no longer observed. A null id reaches getHolidays unchanged.
        if (holidayLiveData != null) {
            // The old query's observers are removed so only the query for the current profile
            // updates the view.
            holidayLiveData.removeObservers(this);
        }
        holidayLiveData = viewModel.getHolidays(selectedUserId, false);
        holidayLiveData.observe(this, this::onHolidaysLoaded);
    }

    /**
     * findUser's result is used without a null check, so the id must name a stored profile.
     */
    private void loadUserData() {
        if (selectedUserId != null) {
            Photo selectedUser = repository.findUser(selectedUserId);

            // Holds every stored detail of the profile, not only those in the displayed range.
            dayEntries = repository.findDetails(selectedUserId);
            selectedUserFirstName = selectedUser.getFirstName();
            selectedUserLastName = selectedUser.getLastName();
            shiftPattern = selectedUser.getCycle();
        }
    }

    private void updateHeader() {
        // The header line joins the app name with a fixed version string.
        String version = getString(R.string.app_name) + " " + "1.2.9";
        String name = (selectedUserFirstName.isEmpty() ? "" : selectedUserFirstName + " ") + selectedUserLastName;

        versionView.setText(version);
        nameView.setText(name);

        // getCycle is read twice, once for the start day in the subtitle and once for the title.
        String subtitle = getString(R.string.SummaryView_002) + " " + repository.getCycle(selectedUserId).getStartDay();

        actionBar.setTitle(repository.getCycle(selectedUserId).getName());
        actionBar.setSubtitle(subtitle);

        // Posted to the view so the list is applied on the UI thread after the current work, by
        // which point refreshEvents has filled calendarEvents.
        calendarView.post(this::applyEvents);
    }

    private void updateDateRange() {
        Calendar start = calendarView.getCurrentPageDate();
        Calendar end = calendarView.getCurrentPageDate();

        // The window spans two months and 14 days on each side of the page date; e.g. a page date
        // of June 1 gives March 18 to August 15.
        start.add(Calendar.MONTH, -2);
        start.add(Calendar.DATE, -14);

        end.add(Calendar.MONTH, 2);
        end.add(Calendar.DATE, 14);

        rangeStart = start.getTime();
        rangeEnd = end.getTime();
    }

    private void applyEvents() {
        calendarView.setEvents(calendarEvents);
    }

    /**
     * Saves the choice, marks it in the strip, logs it, swaps the holiday query to the new id,
     * then repeats the reload used by onResume.
     */
    private void selectUser(Photo user, int userIndex, int totalUsers) {
        selectedUserId = user.getId();
        AppPreferences.setActiveUserProfile(ShiftCalActivity.this, user.getId());
        profileAdapter.setSelectedKey(selectedUserId);

        analytics.logItemClick("user_changed");
        analytics.logSelectedUserProfile(userIndex, totalUsers);

        CycleDataObject pattern = repository.getCycle(selectedUserId);
        analytics.logDisplayedCompanyAndShift(pattern.getName(), pattern.getStartDay());

        holidayLiveData.removeObservers(this);
        holidayLiveData = viewModel.getHolidays(selectedUserId, false);
        holidayLiveData.observe(this, this::onHolidaysLoaded);

        loadUserData();
        refreshEvents();

        updateHeader();
    }

    /**
     * The banner width in dp is the screen width in pixels divided by density; e.g. 1080 px at
     * density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * When the intent has any extras, its id extra replaces the current id (null if that key is
     * absent) and is then removed so it applies once. An id that is null or empty falls back to
     * the stored active profile if that still exists, otherwise to the first stored profile. With
     * no profiles at all, profile creation opens and this activity finishes.
     */
    private void loadSelectedUser() {
        List<Photo> users = repository.getUsers();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            selectedUserId = extras.getString("com.sytedor.shiftcalendar.extra_user_id");
            getIntent().removeExtra("com.sytedor.shiftcalendar.extra_user_id");
        }

        if (selectedUserId == null || selectedUserId.isEmpty()) {
            if (users.isEmpty()) {
                Toast.makeText(this, R.string.launch_user_error, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, UserProfileActivity.class));
                // Returning here skips saving a missing id as the active profile.
                finish();

                return;
            } else {
                selectedUserId = users.get(0).getId();

                if (repository.findUser(AppPreferences.getActiveUserProfile(this)) != null) {
                    selectedUserId = AppPreferences.getActiveUserProfile(this);
                }
            }
        }

        // The resolved id is saved so later launches and onEnterForeground find the same profile.
        AppPreferences.setActiveUserProfile(this, selectedUserId);
    }


    /**
     * Registers the listed test devices, builds an AdMob request with rdp set to 1, sizes an
     * adaptive banner to the screen width, adds it to the container and loads it.
     */
    private void setupAds() {
        List<String> deviceList =
                Arrays.asList("46F26E0DE4FE0EACC6828FDA1C36DD23", "57DF4BAF37EC24584141720B8866DCFE");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(deviceList).build();
        MobileAds.setRequestConfiguration(configuration);

        LinearLayout layout = findViewById(R.id.container);

        adView = new AdView(this);

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Bundle networkExtras = new Bundle();
        networkExtras.putInt("rdp", 1);
        // npa=1 asks for non-personalised ads when the user has switched personalised ads off.
        if (!AppPreferences.isPersonalisedAdsEnabled(this)) {
            networkExtras.putString("npa", "1");
        }
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, networkExtras);

        final AdRequest adRequest = adRequestBuilder.build();

        AdSize adSize = getAdSize();

        adView.setAdUnitId(getString(R.string.admob_ad_banner));
        // The unit id and size are set before loadAd, as the ads SDK requires.
        adView.setAdSize(adSize);
        layout.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * Clearing the id makes loadSelectedUser pick the stored active profile or the first remaining
     * one; if none remain it opens profile creation and finishes this activity.
     */
    private void deleteUser(Photo user, DialogInterface dialog, int clickedButton) {
        repository.deleteUserData(user.getId());
        selectedUserId = null;

        loadSelectedUser();

        if (selectedUserId != null) {
            refreshUserList();
            loadUserData();
            refreshEvents();
            updateHeader();
        }
    }

    private void openNewProfile(View view) {
        Intent intent = new Intent(ShiftCalActivity.this, UserProfileActivity.class);
        intent.putExtra("com.sytedor.shiftcalendar.extra_edit_mode", false);

        startActivity(intent);
    }

    /**
     * The picker month is 1-based (showDatePicker passes 1 + MONTH), hence month - 1; e.g. 3
     * becomes Calendar's March. The day is ignored and the view jumps to the 1st of that month.
     */
    private void onDatePicked(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);

        try {
            calendarView.setDate(calendar.getTime());

            refreshEvents();
        } catch (OutOfDateRangeException exception) {
            exception.printStackTrace();
        }
    }

    private void showDatePicker() {
        analytics.logItemClick("calendar_date_picker");
        Calendar now = Calendar.getInstance();

        // Arguments are passed as month, day, year, all taken from today.
        DatePickerFragment picker = DatePickerFragment.newInstance(1 + now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.YEAR));
        picker.setOnDateSetListener((datePicker, year, month, day) -> onDatePicked(datePicker, year, month, day));
        picker.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    private void rateNow(DialogInterface dialog, int clickedButton) {
        // -1 switches the reminder off for good, since onCreate only shows it for positive due
        // times.
        AppPreferences.setRateReminderSchedule(ShiftCalActivity.this, -1L);

        analytics.logItemClick("rate_reminder_rate_now");

        AppActions.openPlayStoreListing(this);
    }

    private void rateLater(DialogInterface dialog, int clickedButton) {
        // Ask again in 14 days.
        AppPreferences.setRateReminderSchedule(ShiftCalActivity.this, System.currentTimeMillis() + RATE_REMINDER_INTERVAL);

        analytics.logItemClick("rate_reminder_later");
    }

    private void rateNoThanks(DialogInterface dialog, int clickedButton) {
        AppPreferences.setRateReminderSchedule(ShiftCalActivity.this, -1L);

        analytics.logItemClick("rate_reminder_no_thanks");
    }

    /**
     * Actions of the long-press day list; showDayActions maps each shown list position to one of
     * these.
     */
    private enum DayMenuAction {
        EDIT,
        DEFAULT_SHIFTS,
        CLEAR_COMMENT,
        RESET_ALL
    }

    /**
     * Indices go through the SparseArray because the list shows only the actions that apply to
     * that day, so an index alone does not fix the action.
     */
    private void onDayActionSelected(SparseArray<DayMenuAction> actions, CalendarDay day, ShiftDetail detail, Date date, DialogInterface dialog, int selectedIndex) {
        DayMenuAction selectedAction = actions.get(selectedIndex);
        if (selectedAction != null) {

            switch (selectedAction) {
                case EDIT:
                    openDayDetail(day);
                    break;

                case DEFAULT_SHIFTS:
                    // Restoring the cycle's shifts: with no note left the whole detail is deleted,
                    // otherwise it is saved again with the note and null shifts.
                    String comment = detail.getNote();
                    if (comment == null || comment.isEmpty()) {
                        repository.deleteDetail(detail.getDetailId());
                    } else {
                        repository.saveDetailForDate(selectedUserId, date, comment, null);
                    }
                    break;

                case CLEAR_COMMENT:
                    // Clearing the note keeps any overridden shifts by saving them with an empty
                    // note, or deletes the detail when it has none.
                    RealmList<ShiftDataObject> shifts = detail.getShifts();
                    if (shifts == null || shifts.size() == 0) {
                        repository.deleteDetail(detail.getDetailId());
                    } else {
                        repository.saveDetailForDate(selectedUserId, date, "", shifts);
                    }
                    break;

                case RESET_ALL:
                    repository.deleteDetail(detail.getDetailId());
                    break;
            }

            // EDIT opens another screen and is refreshed by onResume on return; the other actions
            // changed the repository here, so data, events and header are rebuilt at once.
            if (selectedAction != DayMenuAction.EDIT) {
                loadUserData();
                refreshEvents();
                updateHeader();
            }
        }
    }

    private void onFeedbackReminderAccepted(DialogInterface dialog, int clickedIndex) {
        analytics.logItemClick("feedback_questionnaire_reminder_fill");

        // Remind again in 7 days.
        AppPreferences.setFeedbackQuestionnaireReminderSchedule(ShiftCalActivity.this, System.currentTimeMillis() + QUESTIONNAIRE_REMINDER_INTERVAL);

        AppActions.openFeedbackQuestionnaire(this, AppPreferences.getFeedbackQuestionnaireUrl(this));
    }

    private void feedbackNotNow(DialogInterface dialog, int clickedIndex) {
        analytics.logItemClick("feedback_questionnaire_reminder_not_now");

        AppPreferences.setFeedbackQuestionnaireReminderSchedule(ShiftCalActivity.this, System.currentTimeMillis() + QUESTIONNAIRE_REMINDER_INTERVAL);
    }

    /**
     * On success markers are set only when holidays are enabled; on any error the markers are
     * cleared and a snackbar shows the message built from the error code and its detail.
     */
    private void onHolidaysLoaded(Resource<ErrorCode, List<PublicHolidayDataObject>> resource) {
        ErrorCode result = resource.getError();

        if (result == ErrorCode.NO_ERROR) {
            if (showHolidays) {
                setHolidayEvents(resource.getData());
            } else {
                calendarView.setHolidays(new ArrayList<>());
            }
        } else {
            calendarView.setHolidays(new ArrayList<HolidayIndicator>());

            Snackbar.make(findViewById(R.id.mainLinearLayout), result.getMessage(this, resource.getErrorDetail()), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new adapter on every call, marks the current profile in it and updates the profile
     * count sent to analytics.
     */
    private void refreshUserList() {
        List<Photo> storedUsers = repository.getUsers();

        users.clear();
        users.addAll(storedUsers);
        analytics.setProfileCount(storedUsers.size());

        profileAdapter = new UserListAdapter(users, (user, userIndex, totalUsers) -> selectUser(user, userIndex, totalUsers));
        profileAdapter.setSelectedKey(selectedUserId);
        recyclerView.setAdapter(profileAdapter);
    }

    /**
     * Calendar.getInstance starts at the current time of day; zeroing these fields leaves a marker
     * with only its date.
     */
    private void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private void refreshEvents() {
        updateDateRange();
        // The list is cleared before the guard, so with no cycle loaded the calendar is left with
        // no events.
        calendarEvents.clear();

        if (shiftPattern == null || dayShifts == null || rangeStart == null || rangeEnd == null) {
            return;
        }

        // Day overrides, cycle and the holidays currently held by holidayLiveData are merged by
        // CalendarItemBuilder over the window.
        calendarEvents.addAll(CalendarItemBuilder.buildCalendarItems(rangeStart, rangeEnd, shiftPattern, dayShifts, dayEntries, ShiftViewModel.extractHolidays(holidayLiveData)));
    }

    private void setHolidayEvents(List<PublicHolidayDataObject> holidayList) {
        List<HolidayIndicator> holidays = new ArrayList<>();

        // Because the loop breaks instead of skipping, holidays listed after one in or past the
        // cut-off year are not marked; the list is expected in ascending year order.
        for (PublicHolidayDataObject holiday : holidayList) {
            // Stop at the first holiday in or after the cut-off year.
            if (holiday.getYear() < holidayCutoff.get(Calendar.YEAR)) {
                Calendar calendar = Calendar.getInstance();
                // Holiday months are 1-based and stored as long values, hence the cast and the -
                // 1.
                calendar.set((int) holiday.getYear(), (int) holiday.getMonth() - 1, (int) holiday.getDay());
                clearTime(calendar);
                holidays.add(new HolidayIndicator(calendar, getDrawable(R.drawable.holiday_indicator)));
            } else {
                break;
            }
        }

        calendarView.setHolidays(holidays);
    }

    /**
     * Uses the same due-time rule as the rate reminder, limited to the default language code "cs".
     */
    private boolean shouldShowFeedback() {
        long postponeTime = AppPreferences.getFeedbackQuestionnaireReminderSchedule(this);

        return ((postponeTime < System.currentTimeMillis()) && (postponeTime > 0) && Locale.getDefault().getLanguage().equals("cs"));
    }

    /**
     * EDIT is always at index 0; restore shifts is added when the detail has a shift, clear
     * comment when its note is not empty, and reset all only when both hold. E.g. a day with
     * shifts and a note lists four entries at indices 0 to 3, while a day with only a note lists
     * EDIT at 0 and CLEAR_COMMENT at 1.
     */
    private void showDayActions(CalendarDay day) {
        SparseArray<DayMenuAction> actions = new SparseArray<>();
        List<String> titles = new ArrayList<>();
        Date date = day.getCalendar().getTime();

        ShiftDetail detail = repository.findDetailByDate(selectedUserId, date);
        int idx = 0;

        titles.add(getResources().getString(R.string.day_action_menu_edit_btn));
        actions.put(idx++, DayMenuAction.EDIT);

        if (detail != null) {
            if (detail.getShifts() != null && detail.getShifts().size() >= 1) {
                titles.add(getResources().getString(R.string.day_action_menu_restore_shift_btn));
                actions.put(idx++, DayMenuAction.DEFAULT_SHIFTS);
            }

            if (!detail.getNote().isEmpty()) {
                titles.add(getResources().getString(R.string.day_action_menu_clear_comment_btn));
                actions.put(idx++, DayMenuAction.CLEAR_COMMENT);
            }

            if (detail.getShifts() != null && detail.getShifts().size() >= 1 && !detail.getNote().isEmpty()) {
                titles.add(getResources().getString(R.string.day_action_menu_restore_default_btn));
                actions.put(idx++, DayMenuAction.RESET_ALL);
            }
        }

        // The dialog title shows the day formatted by DateFormatter, and the clicked index is
        // resolved through actions.
        DialogHelper.showListDialog(this, getString(R.string.day_action_menu_title, DateFormatter.formatDate(day.getTimeInMillis(), 2, false)), titles.toArray(new String[0]), (dialog, which) -> onDayActionSelected(actions, day, detail, date, dialog, which), null);
    }

    /**
     * Passes the profile id and the day's time in milliseconds to the day detail screen.
     */
    private void openDayDetail(CalendarDay day) {
        Intent intent = new Intent(ShiftCalActivity.this, DayDetailActivity.class);
        intent.putExtra("com.sytedor.shiftcalendar.extra_user_id", selectedUserId);
        intent.putExtra("com.sytedor.shiftcalendar.extra_selected_day_date_in_millis", day.getCalendar().getTimeInMillis());

        startActivity(intent);
    }

    private void setFeedbackMenuVisible(boolean visible) {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu navMenu = navigationView.getMenu();

        MenuItem feedbackQuestionnaire = navMenu.findItem(R.id.nav_feedback_questionnaire);
        feedbackQuestionnaire.setVisible(visible);
    }

    /**
     * A stored display count is decremented each time, before the reminder dialog opens.
     */
    private void showFeedbackQuestionnaire() {
        AppPreferences.decrementFeedbackQuestionnaireDisplayCount(this);

        DialogHelper.showFeedbackReminder(this, (dialog, clickedIndex) -> onFeedbackReminderAccepted(dialog, clickedIndex), (dialog, clickedIndex) -> feedbackNotNow(dialog, clickedIndex));
    }
}
