/*
 * Holds the shared fixture and the calendar tests. The static repo and userId, together with the
 * helpers, are also used by DayDetailActivityTest and MenuTest through static imports. setUp wipes
 * users and makes sure a Czech holiday is stored, and createProfile stores an eight-day cycle of
 * R, O, N and V (two days each) and assigns it to a new user. The helpers find a day's calendar
 * cell by its midnight-millis tag and read its marker images. code predicts which marker each day
 * should carry, so tests can compare whole months against the drawables from ShiftDrawables.
 */
package com.sytedor.shiftcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.android.material.navigation.NavigationView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import app.dto.PublicHolidayDto;
import app.schedule.Photo;
import app.schedule.ShiftDetail;
import app.schedule.ShiftRepository;
import backend.model.CompanyDto;
import datepicker.DatePickerFragment;
import io.realm.Realm;
import io.realm.RealmList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShiftCalActivityTest {
    /** The test cycle: two days each of R, O, N, V from this Monday on. */
    static final LocalDate FIRST = LocalDate.of(2024, 1, 1);
    /**
     * Static so the other test classes can reach it; it is assigned in setUp, or in MenuTest's own
     * setUp.
     */
    static ShiftRepository repo;
    /**
     * Id of the user created by the latest createProfile call; tests use it for repository
     * lookups.
     */
    static String userId;

    @Before
    public void setUp() {
        // Sets up the process lifecycle owner, which the app's start-up code expects to exist.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        repo = ShiftRepository.getInstance();
        for (Photo user : repo.getUsers()) {
            repo.deleteUserData(user.getId());
        }
        // The holiday is only added while the country has none stored, so that repeated runs do
        // not add more.
        if (repo.findCountry("cze") == null) {
            saveHoliday(LocalDate.of(2019, 1, 1), "New Year");
        }
    }

    /** Users left behind would meet the next test's Application start (ProcessLifecycleOwner is static). */
    @After
    public void tearDown() {
        for (Photo user : repo.getUsers()) {
            repo.deleteUserData(user.getId());
        }
    }

    /**
     * Stores one company with a single four-shift cycle, id 70, starting on FIRST, and shifts with
     * ids 700 to 703 and codes R, O, N and V. It then creates a user and moves that user onto
     * cycle 70. The two flags make weekends and holidays free in that cycle.
     */
    static void createProfile(boolean freeWeekend, boolean freeHolidays) {
        CompanyDto.CycleDto cycle = new CompanyDto.CycleDto();
        cycle.id = 70;
        cycle.name = "Four-shift cycle";
        cycle.startDay = "2024-01-01";
        cycle.hasFreeWeekend = freeWeekend;
        cycle.hasFreeHolidays = freeHolidays;
        cycle.shifts = new ArrayList<>();
        String[] codes = {"R", "O", "N", "V"};
        for (int i = 0; i < 4; i++) {
            CompanyDto.ShiftDto shift = new CompanyDto.ShiftDto();
            shift.id = 700 + i;
            shift.code = codes[i];
            shift.name = codes[i];
            // Stores in length the epoch second of the shift's first cycle day, 2 * i days after
            // FIRST, at 6 + (8 * i) % 24 o'clock. The multiplication and % bind before +, so i = 0
            // to 3 give hours 6, 14, 22 and 6.
            shift.length = FIRST.plusDays(2 * i).atTime(6 + 8 * i % 24, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
            shift.startTime = 2;
            shift.endTime = 8;
            shift.breakLength = 28800;
            cycle.shifts.add(shift);
        }
        CompanyDto company = new CompanyDto();
        company.id = 7;
        company.name = "Acme";
        company.cycles = List.of(cycle);
        repo.saveCompanies(List.of(company));
        userId = repo.createUser(null, "Anna", "Berg", null);
        // Runs queued main-thread work after the user is created and before the cycle is assigned
        // to that id.
        idle();
        repo.changeCycle(userId, 70);
    }

    /**
     * Builds a public holiday record for one date with an English name and saves it under country
     * "cze", which isHoliday and the calendar read back.
     */
    static void saveHoliday(LocalDate date, String name) {
        PublicHolidayDto holiday = new PublicHolidayDto();
        holiday.date = new PublicHolidayDto.DateDto();
        holiday.date.day = date.getDayOfMonth();
        holiday.date.month = date.getMonthValue();
        holiday.date.year = date.getYear();
        // getValue gives the ISO weekday from 1 (Monday) to 7 (Sunday).
        holiday.date.dayOfWeek = date.getDayOfWeek().getValue();
        holiday.type = "public_holiday";
        PublicHolidayDto.HolidayNameDto text = new PublicHolidayDto.HolidayNameDto();
        text.lang = "en";
        text.text = name;
        holiday.names = List.of(text);
        repo.saveHolidays(holiday, "cze");
    }

    /** The cycle's code for a day: R R O O N N V V, weekends V when they are free. */
    static String code(LocalDate day, boolean freeWeekend) {
        // Weekday values 6 and 7 are Saturday and Sunday, and they are V whenever weekends are
        // free.
        if (freeWeekend && day.getDayOfWeek().getValue() >= 6) return "V";
        // The day's position in the 8-day cycle, halved, picks the letter: 11 days after FIRST
        // gives 11 % 8 = 3, 3 / 2 = 1, so O.
        int index = (int) (ChronoUnit.DAYS.between(FIRST, day) % 8) / 2;
        return "RONV".substring(index, index + 1);
    }

    /** A weekday of the current month, no stored holiday, on which the cycle gives this code. */
    static LocalDate weekday(String code) {
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        while (!code(day, true).equals(code) || isHoliday(day)) day = day.plusDays(1);
        return day;
    }

    static boolean isHoliday(LocalDate day) {
        // Matches on year, month and day fields, so only the calendar date counts.
        return repo.getCountryHolidays("cze").stream().anyMatch(h -> h.getYear() == day.getYear()
                && h.getMonth() == day.getMonthValue() && h.getDay() == day.getDayOfMonth());
    }

    static long millis(LocalDate day) {
        // Local midnight in the system zone, the same value the day-detail intent carries and the
        // cells use as their tag.
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static void idle() {
        // Runs every task queued on the main looper, so clicks, dialogs and repository callbacks
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View cell(ShiftCalActivity activity, LocalDate day) {
        // findViewWithTag compares with equals, so the boxed long must equal the cell's own tag
        // exactly.
        return ((CalendarView) activity.findViewById(R.id.calendarView)).findViewWithTag(millis(day));
    }

    /** 0: the shift marker, 1: the note mark, 2: the holiday mark of the day's cell. */
    static Drawable mark(ShiftCalActivity activity, LocalDate day, int which) {
        ViewGroup cell = (ViewGroup) cell(activity, day);
        // Child 1 of a cell holds the shift marker, and child 2 is a group whose first child is
        // the note mark and second is the holiday mark, hence which - 1.
        View view = which == 0 ? cell.getChildAt(1) : ((ViewGroup) cell.getChildAt(2)).getChildAt(which - 1);
        return ((ImageView) view).getDrawable();
    }

    static void assertMonthShown(ShiftCalActivity activity, LocalDate month, boolean freeWeekend) {
        ShiftDrawables drawables = ShiftDrawables.getInstance(activity);
        for (LocalDate day = month.withDayOfMonth(1); day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
            // Compares each day of the month with the drawable the cycle predicts for it, and uses
            // the date as the failure message.
            assertSame(day.toString(), drawables.getDrawableForCode(code(day, freeWeekend), false), mark(activity, day, 0));
        }
    }

    static void header(ShiftCalActivity activity, int child) {
        // The calendar's first child is its header: child 0 goes back a month, child 1 opens the
        // month picker and child 2 goes forward a month.
        ViewGroup header = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.calendarView)).getChildAt(0);
        header.getChildAt(child).performClick();
        idle();
    }

    static void pickMonth(ShiftCalActivity activity, int month, int year) {
        header(activity, 1);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.monthPicker)).setValue(month);
        NumberPicker yearPicker = dialog.findViewById(R.id.yearPicker);
        // A NumberPicker holds its value inside its range, so the maximum is raised first to let a
        // year past the offered ones be entered.
        yearPicker.setMaxValue(Math.max(yearPicker.getMaxValue(), year));
        yearPicker.setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static ActivityController<ShiftCalActivity> start() {
        ActivityController<ShiftCalActivity> controller = Robolectric.buildActivity(ShiftCalActivity.class).setup();
        // Idling after setup lets the month's shift data reach the cells before a test reads them.
        idle();
        return controller;
    }

    static AlertDialog dayActions(ShiftCalActivity activity, LocalDate day) {
        // A long press on the cell opens the day's action list, which is returned as the newest
        // dialog.
        cell(activity, day).performLongClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog dialog, int index) {
        ListView list = dialog.getListView();
        // Clicks a list item with a freshly inflated row view, then idles so the chosen action is
        // applied.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    @Test
    public void calendarShowsTheCycleAndMovesByPageTodayAndPicker() {
        createProfile(true, false);
        ShiftCalActivity activity = start().get();
        LocalDate now = LocalDate.now();
        assertMonthShown(activity, now, true);
        header(activity, 2);
        assertMonthShown(activity, now.plusMonths(1), true);
        header(activity, 0);
        // From the next month, two steps back land on the month before the current one.
        header(activity, 0);
        assertMonthShown(activity, now.minusMonths(1), true);
        shadowOf(activity).clickMenuItem(R.id.action_today);
        idle();
        assertMonthShown(activity, now, true);

        pickMonth(activity, 3, now.getYear() + 1);
        assertMonthShown(activity, LocalDate.of(now.getYear() + 1, 3, 1), true);
        // March five years on lies past the maximum date (the end of the month after today, four
        // years on): the page stays.
        pickMonth(activity, 3, now.getYear() + 5);
        assertMonthShown(activity, LocalDate.of(now.getYear() + 1, 3, 1), true);

        // opened on the 30th of February of a leap year, the picker offers that month's 29 days
        DatePickerFragment.newInstance(2, 30, 2028).show(activity.getSupportFragmentManager(), "picker");
        idle();
        NumberPicker days = ShadowDialog.getLatestDialog().findViewById(R.id.dayPicker);
        // The requested 30th is beyond the month's 29 days, so both the upper bound and the
        // selected value come out as 29.
        assertEquals(29, days.getMaxValue());
        assertEquals(29, days.getValue());
    }

    static void screenshot(ShiftCalActivity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Native graphics mode makes the draw produce real pixels, which are saved as a PNG at
        // full quality in the build's target folder.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarShowsTheCycleAndDrawerTheProfile() throws Exception {
        createProfile(false, false);
        ShiftCalActivity activity = start().get();
        // The toolbar shows the cycle name as title and "Cycle: " plus its start day as subtitle;
        // the drawer header shows the user's first and last name.
        assertEquals("Four-shift cycle", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Cycle: 2024-01-01", activity.getSupportActionBar().getSubtitle().toString());
        assertEquals("Anna Berg", ((TextView) ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name)).getText().toString());
        assertMonthShown(activity, LocalDate.now(), false);
        screenshot(activity, "target/calendar.png");
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Idling for a second lets the drawer finish opening before the second picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(activity, "target/calendar-drawer.png");
    }

    @Test
    public void dayTapOpensTheDayDetailAndTheSavedDayShowsCombinedMarkerAndNote() {
        createProfile(true, false);
        ActivityController<ShiftCalActivity> controller = start();
        ShiftCalActivity activity = controller.get();
        LocalDate day = weekday("R");
        cell(activity, day).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The day goes to the detail screen as local-midnight millis under this extra key; 0 is
        // only the fallback when the extra is missing.
        assertEquals(millis(day), intent.getLongExtra("com.sytedor.shiftcalendar.extra_selected_day_date_in_millis", 0));

        DayDetailActivity detail = Robolectric.buildActivity(DayDetailActivity.class, intent).setup().get();
        // The R day starts with R ticked, so ticking O as well gives two shifts.
        DayDetailActivityTest.tap(detail, "O");
        ((TextView) detail.findViewById(R.id.editText)).setText("Doctor");
        // Going back with changes asks whether to save them, and the positive button saves and
        // closes.
        detail.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(detail.isFinishing());

        // The LiveData is read before the restart, so the check below looks at the same instance
        // the activity held before.
        LiveData<?> holidays = ReflectionHelpers.getField(activity, "holidayLiveData");
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(holidays.hasObservers());
        // Two stored shifts give a layered, combined marker, and the note adds the note mark.
        assertTrue(mark(activity, day, 0) instanceof LayerDrawable);
        assertNotNull(mark(activity, day, 1));
    }

    @Test
    public void longPressOffersTheActionsThatFitTheDay() {
        createProfile(false, false);
        LocalDate day = weekday("N");
        // Stores shifts 700 and 701 (R and O) with a note on an N day, so the day differs from its
        // cycle in both ways.
        RealmList<app.schedule.ShiftDataObject> two = new RealmList<>(repo.findShift(700), repo.findShift(701));
        repo.saveDetailForDate(userId, new java.util.Date(millis(day)), "Swap", two);
        ShiftCalActivity activity = start().get();
        ShiftDrawables drawables = ShiftDrawables.getInstance(activity);

        AlertDialog dialog = dayActions(activity, day);
        // A day with both a note and changed shifts offers four actions; the following steps show
        // they are edit, restore the cycle's shift, clear the note and reset both.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        choose(dialog, 2); // clear the note: the shifts stay
        ShiftDetail detail = repo.findDetailByDate(userId, new java.util.Date(millis(day)));
        assertEquals("", detail.getNote());
        assertEquals(2, detail.getShifts().size());
        assertTrue(mark(activity, day, 0) instanceof LayerDrawable);
        assertNull(mark(activity, day, 1));

        dialog = dayActions(activity, day);
        // With only changed shifts left, two actions remain.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        choose(dialog, 1); // restore the cycle's shift: nothing left to keep
        // Once the shifts are restored and no note is left, the whole stored detail is removed.
        assertNull(repo.findDetailByDate(userId, new java.util.Date(millis(day))));
        assertSame(drawables.getDrawableForCode("N", false), mark(activity, day, 0));

        repo.saveDetailForDate(userId, new java.util.Date(millis(day)), "Swap", new RealmList<>(repo.findShift(700), repo.findShift(701)));
        choose(dayActions(activity, day), 1); // restore the cycle's shift: the note stays
        detail = repo.findDetailByDate(userId, new java.util.Date(millis(day)));
        assertEquals("Swap", detail.getNote());
        // When a note remains, restoring keeps the record with an empty shift list.
        assertTrue(detail.getShifts().isEmpty());
        assertSame(drawables.getDrawableForCode("N", false), mark(activity, day, 0));

        repo.saveDetailForDate(userId, new java.util.Date(millis(day)), "Swap", new RealmList<>(repo.findShift(700), repo.findShift(701)));
        choose(dayActions(activity, day), 3); // reset both
        assertNull(repo.findDetailByDate(userId, new java.util.Date(millis(day))));
        assertSame(drawables.getDrawableForCode("N", false), mark(activity, day, 0));

        dialog = dayActions(activity, day);
        // A day with nothing stored offers only the edit action.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        choose(dialog, 0); // edit
        assertEquals(DayDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a shift whose code the app doesn't know adds no half to the day's marker
        Realm.getDefaultInstance().executeTransaction(r -> repo.findShift(701).setCode("X"));
        repo.saveDetailForDate(userId, new java.util.Date(millis(day)), "", new RealmList<>(repo.findShift(700), repo.findShift(701)));
        // A fresh calendar shows the single R marker, drawn with the second argument true, instead
        // of a layered one.
        assertSame(drawables.getDrawableForCode("R", true), mark(start().get(), day, 0));
    }

    @Test
    public void storedHolidaysAreMarkedAndFreeAndNamedInTheDayDetail() {
        createProfile(false, true);
        LocalDate day = weekday("O");
        saveHoliday(day, "Test Day");
        ShiftCalActivity activity = start().get();
        // With free holidays, the holiday day gets a holiday mark and no shift marker.
        assertNotNull(mark(activity, day, 2));
        assertNull(mark(activity, day, 0));
        // Other days keep their cycle markers.
        assertNotNull(mark(activity, weekday("N"), 0));

        cell(activity, day).performClick();
        DayDetailActivity detail = Robolectric.buildActivity(DayDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The detail screen shows the holiday's name as its toolbar subtitle.
        assertEquals("Test Day", detail.getSupportActionBar().getSubtitle().toString());

        // a cycle with no day-off shift keeps the holiday's own shift
        Realm.getDefaultInstance().executeTransaction(r -> repo.findShift(703).setCode("N"));
        assertSame(ShiftDrawables.getInstance(activity).getDrawableForCode("O", false), mark(start().get(), day, 0));
    }
}
