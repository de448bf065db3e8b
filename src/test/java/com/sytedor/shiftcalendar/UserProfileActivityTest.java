/*
 * Drives the profile screen under Robolectric through three flows: creating a profile by chaining
 * the company list, cycle list and summary screens; editing a stored profile's names, photo and
 * cycle; and switching or deleting profiles from the calendar's drawer. Each chained screen is
 * started for result, and answer passes that screen's result back to the profile screen, which
 * then starts the next one. Server startup, data reset and the click and wait helpers come from
 * CompanyListActivityTest. All tests read and write the same ShiftRepository singleton the
 * activities use.
 */
package com.sytedor.shiftcalendar;

import static com.sytedor.shiftcalendar.CompanyListActivityTest.click;
import static com.sytedor.shiftcalendar.CompanyListActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.schedule.Photo;
import app.schedule.ShiftDataObject;
import app.schedule.ShiftDetail;
import app.schedule.ShiftRepository;
import backend.model.CompanyDto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.CompanyApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserProfileActivityTest {
    /**
     * Extra keys for edit mode and for user, company and cycle ids; the tests both put and read
     * extras under them, so they must match the keys the activities use.
     */
    private static final String EDIT = "com.sytedor.shiftcalendar.extra_edit_mode";
    private static final String USER = "com.sytedor.shiftcalendar.extra_user_id";
    private static final String COMPANY = "com.sytedor.shiftcalendar.extra_company_id";
    private static final String CYCLE = "com.sytedor.shiftcalendar.extra_cycle_id";
    /**
     * Same singleton the activities write to, so a test can seed data before a screen opens and
     * check afterwards what it stored.
     */
    private final ShiftRepository repository = ShiftRepository.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        CompanyListActivityTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CompanyListActivityTest.stopServer();
    }

    /**
     * Reuses the company list test's per-test setup, so each test starts from the same repository
     * state; deleteUsers removes profiles afterwards so tests do not see each other's users.
     */
    @Before
    public void setUp() {
        new CompanyListActivityTest().setUp();
    }

    @After
    public void deleteUsers() {
        new CompanyListActivityTest().deleteUsers();
    }

    /** Hands the started screen's result back to the profile screen; returns the next request. */
    private static IntentForResult answer(Activity profile, IntentForResult request, Activity screen) {
        // Runs work the started screen posted to the main thread, so its result code and result
        // intent are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(profile).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        // The profile screen reacts to the result by starting the next screen in the chain; this
        // returns that request, or null when none was started.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /** Stores the stand-in's companies and a profile on the given cycle. */
    private String storedProfile(String firstName, String lastName, long cycleId) {
        repository.saveCompanies(new Gson().fromJson(new InputStreamReader(CompanyApiServer.class
                .getResourceAsStream("companies.json"), StandardCharsets.UTF_8),
                new TypeToken<List<CompanyDto>>() { }.getType()));
        String id = repository.createUser(null, firstName, lastName, null);
        // Lets main-thread work queued while creating the user run before its cycle is changed.
        shadowOf(Looper.getMainLooper()).idle();
        repository.changeCycle(id, cycleId);
        return id;
    }

    @Test
    public void createProfileThroughCompanyCycleAndSummaryOpensItsCalendar() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        EditText firstName = profile.findViewById(R.id.firstName);
        // With both names empty, submitting shows the required-name error on the first-name field,
        // starts no screen and stores no user.
        profile.findViewById(R.id.btnSubmit).performClick();
        assertEquals(profile.getString(R.string.userProfileActivity_nameRequired), firstName.getError().toString());
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertTrue(repository.getUsers().isEmpty());

        ((EditText) profile.findViewById(R.id.lastName)).setText("Nováková");
        profile.findViewById(R.id.btnSubmit).performClick();
        IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        CompanyListActivity companies = CompanyListActivityTest.loadedList(request.intent);
        // Picks list position 2 and confirms the dialog it opens; answer then hands the list's
        // result to the profile screen, which asks for a cycle of that company.
        click(companies, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        request = answer(profile, request, companies);

        // The cycle list is built from the intent the profile screen started, and position 1 is
        // chosen.
        ShiftListActivity cycles = Robolectric.buildActivity(ShiftListActivity.class, request.intent).setup().get();
        click(cycles, 1);
        request = answer(profile, request, cycles);

        CompanyShiftSummaryActivity summary = Robolectric.buildActivity(CompanyShiftSummaryActivity.class,
                request.intent).setup().get();
        // Confirming the summary is the last step; after its result the profile screen saves the
        // user and finishes.
        summary.findViewById(R.id.btnSubmit).performClick();
        answer(profile, request, summary);

        waitFor(profile::isFinishing);
        Intent calendar = shadowOf(profile).getNextStartedActivity(); // the latest
        assertEquals(ShiftCalActivity.class.getName(), calendar.getComponent().getClassName());
        Photo user = repository.findUser(calendar.getStringExtra(USER));
        assertEquals("", user.getFirstName());
        assertEquals("Nováková", user.getLastName());
        // Cycle position 1 of the chosen company resolves to cycle 12, and the calendar opened for
        // the new user shows that cycle's title.
        assertEquals(12, user.getCycle().getCycleId());
        ShiftCalActivity shown = Robolectric.buildActivity(ShiftCalActivity.class, calendar).setup().get();
        assertEquals("Crew B", shown.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void editChangesNamesPhotoAndCycleKeepingOnlyNotes() throws Exception {
        // Profile on cycle 11 with two days carrying shift 101, one with a note and one with an
        // empty note, made active before the edit screen opens.
        String id = storedProfile("Jan", "Novák", 11);
        RealmList<ShiftDataObject> shifts = new RealmList<>();
        shifts.add(repository.findShift(101));
        repository.saveDetailForDate(id, new Date(1000000000000L), "doctor", shifts);
        repository.saveDetailForDate(id, new Date(1100000000000L), "", shifts);
        AppPreferences.setActiveUserProfile(RuntimeEnvironment.getApplication(), id);

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra(EDIT, true).putExtra(USER, id)).setup().get();
        EditText firstName = profile.findViewById(R.id.firstName);
        assertEquals("Jan", firstName.getText().toString());
        firstName.setText("Honza");

        // Tapping the photo asks for any image through ACTION_GET_CONTENT.
        profile.findViewById(R.id.profilePhoto).performClick();
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Registers a 1024×512 PNG under the content URI so the screen can read it back through
        // its ContentResolver.
        Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // In edit mode, changing the cycle chains three results: company 3 from the list, cycle 32
        // from the cycle list, then an empty result from the summary; each request carries the id
        // chosen in the step before.
        profile.findViewById(R.id.btnChangeCycle).performClick();
        IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CompanyListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra(EDIT, false));
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(COMPANY, 3L));
        request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(3L, request.intent.getLongExtra(COMPANY, 0));
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(CYCLE, 32L));
        request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(32L, request.intent.getLongExtra(CYCLE, 0));
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // The new cycle is stored before submit. The day with only shifts and an empty note is
        // gone, and the day with a note keeps it but loses its shifts.
        assertEquals(32, repository.getCycle(id).getCycleId());
        List<ShiftDetail> details = repository.findDetails(id);
        assertEquals(1, details.size());
        assertEquals("doctor", details.get(0).getNote());
        assertTrue(details.get(0).getShifts() == null || details.get(0).getShifts().isEmpty());

        profile.findViewById(R.id.btnSubmit).performClick();
        waitFor(profile::isFinishing);
        Photo user = repository.findUser(id);
        assertEquals("Honza", user.getFirstName());
        assertEquals("Novák", user.getLastName());
        // The 1024×512 pick is stored as 256×128, a quarter of each side, keeping the 2:1 ratio.
        assertEquals(256, user.getBitmap().getWidth());
        assertEquals(128, user.getBitmap().getHeight());
    }

    private static String title(ShiftCalActivity calendar) {
        return calendar.getSupportActionBar().getTitle().toString();
    }

    /**
     * Idles first so the drawer's RecyclerView lays out; before layout,
     * findViewHolderForAdapterPosition finds no holder for the position.
     */
    private static View profileView(ShiftCalActivity calendar, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView profiles = calendar.findViewById(R.id.recyclerView);
        return profiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView);
    }

    private void delete(ShiftCalActivity calendar, int position) {
        int count = repository.getUsers().size();
        // Long-click opens the context menu, and choosing delete only asks for confirmation; the
        // user count stays the same until the dialog's positive button is pressed.
        profileView(calendar, position).performLongClick();
        calendar.onContextItemSelected(new RoboMenuItem(R.id.action_delete));
        assertEquals(count, repository.getUsers().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerSwitchesProfilesAndDeletesThemAfterConfirmation() throws Exception {
        // Two profiles on cycles 11 and 22 with the first active, so the calendar opens on the
        // first one's cycle title.
        String first = storedProfile("Jan", "Novák", 11);
        String second = storedProfile("Eva", "", 22);
        AppPreferences.setActiveUserProfile(RuntimeEnvironment.getApplication(), first);
        ShiftCalActivity calendar = Robolectric.buildActivity(ShiftCalActivity.class).setup().get();
        assertEquals("Crew A", title(calendar));
        // Tapping drawer entry 1 switches the calendar to the second profile and stores it as the
        // active one.
        profileView(calendar, 1).performClick();
        assertEquals("Crew B", title(calendar));
        assertEquals(second, AppPreferences.getActiveUserProfile(calendar));

        // the shown profile deleted: the other one is shown; the last one: the profile screen
        delete(calendar, 1);
        assertEquals(List.of(first), List.of(repository.getUsers().get(0).getId()));
        assertEquals("Crew A", title(calendar));
        // Deleting the only remaining profile finishes the calendar and opens the profile screen
        // to create a new one.
        delete(calendar, 0);
        assertTrue(repository.isUsersEmpty());
        assertTrue(calendar.isFinishing());
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }
}
