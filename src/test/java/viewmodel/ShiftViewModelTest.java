package viewmodel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.sytedor.shiftcalendar.R;
import com.sytedor.shiftcalendar.ShiftCalActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.dto.PublicHolidayDto;
import app.errors.ErrorCode;
import app.holidays.HolidayApiClient;
import app.holidays.HolidayCall;
import app.holidays.HolidayRepository;
import app.schedule.HolidaysWithCountryDataObject;
import app.schedule.PublicHolidayDataObject;
import app.schedule.ShiftRepository;
import backend.model.CompanyDto;
import io.realm.Realm;
import okhttp3.HttpUrl;
import standin.HolidayApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShiftViewModelTest {
    /**
     * System property that holds the holiday API base URL; the tests write it before the
     * repository is used.
     */
    private static final String URL_PROPERTY = "shiftcalendar.holidayApiUrl";
    private static HttpServer server;
    private ShiftRepository repository;
    private String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server binds port 80 on a loopback address of its own, so it does not clash with
        // services on 127.0.0.1.
        server = HolidayApiServer.start("127.0.0.3", 80);
        System.setProperty(URL_PROPERTY, "http://127.0.0.3:80");
        // Cleared so that no repository instance built before the property was set is reused.
        HolidayRepository.instance = null;
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Robolectric does not start manifest content providers by itself, so this runs the
        // initializer that ProcessLifecycleOwner depends on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        repository = ShiftRepository.getInstance();
        // Every test starts with no stored holidays; the first test relies on this so that its
        // activity must fetch them from the server.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(HolidaysWithCountryDataObject.class).findAll().deleteAllFromRealm());
        // The resource path is relative to HolidayApiServer's package, so companies.json must sit
        // beside that class.
        List<CompanyDto> companies = new Gson().fromJson(new InputStreamReader(
                HolidayApiServer.class.getResourceAsStream("companies.json"), StandardCharsets.UTF_8),
                new TypeToken<List<CompanyDto>>() {}.getType());
        repository.saveCompanies(companies);
        // The returned id goes into the activity intent in start() and into the subtitle lookups.
        userId = repository.createUser(null, "Jana", "Nová", null);
        // Runs queued main-thread work before the cycle is changed for the new user.
        idle();
        repository.changeCycle(userId, 11);
    }

    @Test
    public void firstStartLoadsStoresAndMarksHolidaysAndNextStartUsesTheStore() {
        ActivityController<ShiftCalActivity> first = start();
        // The country record appears only after the background load has stored its holidays, so
        // the marks are checked after that.
        await(() -> repository.findCountry("cze") != null);
        CalendarView calendar = first.get().findViewById(R.id.calendarView);
        assertTrue(marked(calendar, 2024, Calendar.JANUARY, 1));
        // Easter Monday 2024 fell on 1 April, and the server's data must mark it while leaving
        // Easter Sunday unmarked.
        assertTrue(marked(calendar, 2024, Calendar.APRIL, 1));      // Easter Monday 2024
        assertFalse(marked(calendar, 2024, Calendar.MARCH, 31));    // Easter Sunday is none
        assertTrue(marked(calendar, 2024, Calendar.DECEMBER, 25));
        assertFalse(marked(calendar, 2024, Calendar.DECEMBER, 23));
        List<PublicHolidayDataObject> stored = repository.getCountryHolidays("cze");
        // Stored holidays begin in 2018, the same start date the client sends as fromDate.
        assertEquals(2018, stored.get(0).getYear());
        // The stored range must reach four years past the current one: run in 2027, 1 January 2031
        // must be stored. The stored months are 1-based, unlike Calendar.JANUARY, which is 0.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) + 4;
        assertTrue(stored.stream().anyMatch(h -> h.getYear() == lastYear && h.getMonth() == 1 && h.getDay() == 1));
        // The first activity is torn down fully before the second one is built from the same
        // store.
        first.pause().stop().destroy();

        ActivityController<ShiftCalActivity> second = start();
        // marked at once, from the store; a second load would store every holiday again
        assertTrue(marked(second.get().findViewById(R.id.calendarView), 2024, Calendar.DECEMBER, 25));
        // Idles for half a second so that any reload started by the second activity has time to
        // store holidays before the count is compared.
        long until = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < until) idle();
        assertEquals(stored.size(), repository.getCountryHolidays("cze").size());
    }

    @Test
    public void unreachableServerShowsShiftsAndSnackbar() {
        HolidayRepository.instance = null;
        System.setProperty(URL_PROPERTY, "http://127.0.0.4:80");
        try {
            ShiftCalActivity activity = start().get();
            View decor = activity.getWindow().getDecorView();
            await(() -> decor.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            TextView message = decor.findViewById(com.google.android.material.R.id.snackbar_text);
            // startsWith allows the snackbar to add detail after the unknown-error text.
            assertTrue(message.getText().toString().startsWith(activity.getString(R.string.holidays_error_unknown)));
            // the cycle has two days off in eight: a week of the shown month has shift markers
            Calendar today = Calendar.getInstance();
            boolean shifts = false;
            // Seven consecutive days of a cycle with two days off in eight always contain a
            // working day. Child 1 of a cell is the start icon that carries the shift marker.
            for (int day = 1; day <= 7; day++) {
                ViewGroup cell = dayCell(activity.findViewById(R.id.calendarView), today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH), day);
                shifts |= ((ImageView) cell.getChildAt(1)).getDrawable() != null;
            }
            assertTrue(shifts);
            // A failed load must store no country record.
            assertNull(repository.findCountry("cze"));
        } finally {
            // Restored in finally so that a failure here does not leave later tests pointing at
            // the unreachable address.
            HolidayRepository.instance = null;
            System.setProperty(URL_PROPERTY, "http://127.0.0.3:80");
        }
    }

    @Test
    public void subtitleIsInDeviceLanguageElseEnglishAndNoneOnOtherDays() {
        // Stores only Christmas 2024, with a Czech and an English name.
        repository.saveHolidays(holiday(2024, 12, 25), "cze");
        ShiftViewModel viewModel = new ShiftViewModel(RuntimeEnvironment.getApplication());
        Calendar christmas = Calendar.getInstance();
        christmas.set(2024, Calendar.DECEMBER, 25);
        Locale locale = Locale.getDefault();
        try {
            // With a Czech default locale, the cs name is chosen.
            Locale.setDefault(new Locale("cs", "CZ"));
            assertEquals("1. svátek vánoční", viewModel.getHolidaySubtitle(christmas, userId));
            // There is no German name, so the English one is the fallback.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("Christmas Day", viewModel.getHolidaySubtitle(christmas, userId));
        } finally {
            Locale.setDefault(locale);
        }
        // The same day in 2023 has no stored holiday, so no subtitle is given.
        christmas.set(2023, Calendar.DECEMBER, 25);
        assertNull(viewModel.getHolidaySubtitle(christmas, userId));
    }

    @Test
    public void errorAnswersMapToCodes() {
        HolidayCall call = HolidayCall.getHolidaysForDateRange;
        assertEquals(ErrorCode.NOT_FOUND, ErrorCode.fromResponse(404, "", call));
        // For the date-range call, a 400 answer whose JSON error text is "no such country" counts
        // as NOT_FOUND, just like a 404. The same body for defaultCall, a non-JSON body or a 500
        // answer all give UNKNOWN.
        assertEquals(ErrorCode.NOT_FOUND, ErrorCode.fromResponse(400, "{\"error\":\"no such country\"}", call));
        assertEquals(ErrorCode.UNKNOWN, ErrorCode.fromResponse(400, "{\"error\":\"x\"}", HolidayCall.defaultCall));
        assertEquals(ErrorCode.UNKNOWN, ErrorCode.fromResponse(400, "<html>bad request</html>", call));
        assertEquals(ErrorCode.UNKNOWN, ErrorCode.fromResponse(500, "{\"error\":\"down\"}", call));
    }

    @Test
    public void requestNamesEachParameterOnceAndKeepsThePort() {
        // request() builds the HTTP request without sending it, so no server needs to be listening
        // on port 8080.
        HttpUrl url = HolidayApiClient.create("http://127.0.0.3:8080").getService()
                .fetchHolidays("01-01-2018", "31-01-2031", "cze", null).request().url();
        assertEquals(8080, url.port());
        assertEquals(List.of("01-01-2018"), url.queryParameterValues("fromDate"));
        assertEquals(List.of("31-01-2031"), url.queryParameterValues("toDate"));
        assertEquals(List.of("cze"), url.queryParameterValues("country"));
        // The null last argument must leave no region parameter in the query.
        assertFalse(url.queryParameterNames().contains("region"));
    }

    private ActivityController<ShiftCalActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiftCalActivity.class)
                .putExtra("com.sytedor.shiftcalendar.extra_user_id", userId);
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what those steps posted.
        ActivityController<ShiftCalActivity> controller = Robolectric.buildActivity(ShiftCalActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static PublicHolidayDto holiday(int year, int month, int day) {
        // The month is 1-based here, so 12 is December. The names list holds one entry per
        // language for the subtitle test.
        String json = "{\"date\":{\"day\":" + day + ",\"month\":" + month + ",\"year\":" + year + ",\"dayOfWeek\":3},"
                + "\"name\":[{\"lang\":\"cs\",\"text\":\"1. svátek vánoční\"},{\"lang\":\"en\",\"text\":\"Christmas Day\"}],"
                + "\"holidayType\":\"public_holiday\"}";
        return new Gson().fromJson(json, PublicHolidayDto.class);
    }

    /** Shows the day's month and returns its cell. */
    private static ViewGroup dayCell(CalendarView calendar, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() zeroes the time of day, so the millis match the local-midnight tag the calendar
        // gives each cell of the shown month.
        date.clear();
        date.set(year, month, day);
        try {
            calendar.setDate(date);
        } catch (Exception e) {
            // setDate throws a checked exception for dates outside the min/max range; it is
            // rethrown as a test failure.
            throw new AssertionError(e);
        }
        // The calendar redraws in a posted task, so the looper must run before the cells carry the
        // new month's tags.
        idle();
        return calendar.findViewWithTag(date.getTimeInMillis());
    }

    private static boolean marked(CalendarView calendar, int year, int month, int day) {
        // Child 2 of a cell is the row holding the end icon and the holiday mark; index 1 in that
        // row is the holiday mark.
        ViewGroup marks = (ViewGroup) dayCell(calendar, year, month, day).getChildAt(2);
        return ((ImageView) marks.getChildAt(1)).getDrawable() != null;
    }

    private static void await(BooleanSupplier condition) {
        // Polls for up to 10 seconds, running main-thread tasks between checks. The 20 ms sleep
        // gives the background load time to progress.
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper, which Robolectric otherwise leaves
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
