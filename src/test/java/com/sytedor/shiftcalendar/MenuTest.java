/*
 * Covers what the calendar's drawer, settings and reminder dialogs lead to. Each setUp starts from
 * a stored Czech holiday and one profile without free weekends; its user is stored but not yet
 * saved as the active profile. Every test drives a ShiftCalActivity through helpers shared with
 * ShiftCalActivityTest, then checks the started intents, the stored preferences and the analytics
 * lines in the log. Tests that switch the default locale rely on tearDown to restore the one
 * captured when the test instance is built. toForeground resets the static ProcessLifecycleOwner
 * so that a foreground event can be seen inside one sandbox.
 */
package com.sytedor.shiftcalendar;

import static com.sytedor.shiftcalendar.ShiftCalActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

import app.schedule.Photo;
import app.schedule.ShiftRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.sytedor.shiftcalendar";
    private static final long DAY = 86400000L;
    /**
     * The application context, used to read and write preferences without an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes the default locale, so
     * tearDown can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        repo = ShiftRepository.getInstance();
        // Calling tearDown first clears users left by another test class, because
        // ShiftCalActivityTest's setUp does not run here.
        tearDown();
        // The holiday is only added while the country has none stored, so repeated runs do not
        // pile up entries.
        if (repo.findCountry("cze") == null) {
            saveHoliday(LocalDate.of(2019, 1, 1), "New Year");
        }
        // This also sets the static userId that the foreground test later saves as the active
        // profile.
        createProfile(false, false);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        for (Photo user : repo.getUsers()) {
            repo.deleteUserData(user.getId());
        }
    }

    /**
     * Opens the drawer, fires one of its menu items and returns the intent that item started. The
     * one-second idle gives the drawer time to close, so the assertion checks that picking an item
     * closes it.
     */
    private static Intent drawerEntry(ShiftCalActivity activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent is a chooser and returns the intent wrapped inside it.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static boolean logged(String text) {
        // True when any log line under the analytics tag contains the text. toForeground clears
        // the log, so a check can cover just one transition.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void drawerEntriesOpenWhatTheirTitlesSay() {
        ShiftCalActivity activity = start().get();

        Intent legend = drawerEntry(activity, R.id.nav_legend);
        LegendActivity legendActivity = Robolectric.buildActivity(LegendActivity.class, legend).setup().get();
        idle();
        RecyclerView rows = legendActivity.findViewById(R.id.recyclerView);
        // The legend list has nine rows, each with a non-empty icon, and the seventh row (index 6)
        // is labelled Today.
        assertEquals(9, rows.getChildCount());
        for (int i = 0; i < 9; i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
        }
        assertEquals("Today", ((TextView) rows.getChildAt(6).findViewById(R.id.textView)).getText().toString());

        assertEquals(SettingsActivity.class.getName(), drawerEntry(activity, R.id.nav_settings).getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, drawerEntry(activity, R.id.nav_about)).setup().get();
        assertEquals("Version: 1.2.9", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.webPageLink).performClick();
        // The about page's link goes out through a chooser, and the wrapped intent carries the
        // page address as its data.
        assertEquals("https://www.appmaker.example", chosen(shadowOf(about).getNextStartedActivity()).getDataString());
        about.findViewById(R.id.closeButton).performClick();
        assertTrue(about.isFinishing());

        Intent share = chosen(drawerEntry(activity, R.id.nav_recommend));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The recommend item shares text through a chooser, and that text ends with the store page
        // address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        Intent mail = chosen(drawerEntry(activity, R.id.nav_feedback));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("Shift Calendar (1.2.9_129)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body must be a single system-info line with Android version, screen resolution
        // and density, model, RAM in kB and language, followed by two newlines; (?s) lets .* match
        // across lines.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)System Info: Android .* res-\\d+x\\d+x\\d+dpi model-.* ram-\\d+kB lang-.*\n\n"));

        Intent rate = drawerEntry(activity, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void settingsSwitchesAreStoredAndApplied() {
        LocalDate day = weekday("O");
        // A holiday on an O weekday gives the cell a holiday mark, and that mark must disappear
        // once holidays are switched off.
        saveHoliday(day, "Test Day");
        ActivityController<ShiftCalActivity> calendar = start();
        assertNotNull(mark(calendar.get(), day, 2));

        AppPreferences.setInEAA(app, true);
        // The settings activity shows its fragment in the window's content container, so it is
        // found under android.R.id.content.
        SettingsFragment settings = (SettingsFragment) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference holidays = settings.findPreference("pref_holidaysEnabled");
        // A single click turns each switch off, so each must have been on; the preference and the
        // analytics line show that the change was stored and reported.
        holidays.performClick();
        assertFalse(AppPreferences.isHolidaysEnabled(app));
        SwitchPreference crashReports = settings.findPreference("pref_crashlytics");
        crashReports.performClick();
        assertFalse(AppPreferences.isCrashlyticsEnabled(app));
        assertTrue(logged("preference_crashlytics=false"));
        SwitchPreference ads = settings.findPreference("pref_personalised_ads_enabled");
        assertTrue(ads.isVisible());
        ads.performClick();
        assertFalse(AppPreferences.isPersonalisedAdsEnabled(app));
        assertTrue(logged("pref_personalised_ads=false"));

        // Cycling the activity through pause, stop and restart makes the calendar reload on
        // resume, which must pick up the turned-off holiday setting.
        calendar.pause().stop().restart().start().resume();
        idle();
        assertNull(mark(calendar.get(), day, 2));

        AppPreferences.setInEAA(app, false);
        settings = (SettingsFragment) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(settings.findPreference("pref_personalised_ads_enabled").isVisible());
    }

    @Test
    public void rateReminderOffersRateLaterAndNoThanks() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int button : buttons) {
            long now = System.currentTimeMillis();
            // A schedule one second in the past makes the rate reminder due, so the next calendar
            // start shows its dialog.
            AppPreferences.setRateReminderSchedule(app, now - 1000);
            ShiftCalActivity activity = start().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            idle();
            long next = AppPreferences.getRateReminderSchedule(app);
            // Neutral (later) moves the reminder on by 14 days, about now + 1,209,600,000 ms.
            // Positive and negative both turn it off with -1.
            if (button == DialogInterface.BUTTON_NEUTRAL) {
                assertEquals(now + 14 * DAY, next, 60000);
                int shown = ShadowDialog.getShownDialogs().size();
                // A second start right after "later" must not add a dialog, because the new
                // schedule is not yet due.
                start();
                assertEquals(shown, ShadowDialog.getShownDialogs().size());
            } else {
                assertEquals(-1L, next);
            }
            Intent store = shadowOf(activity).getNextStartedActivity();
            // Only the positive button opens the store page; the other two start nothing.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? STORE : null, store == null ? null : store.getDataString());
        }
    }

    @Test
    public void czechQuestionnaireIsOfferedFilledInAndThenEnds() {
        // The questionnaire reminder is set up here under a Czech default locale.
        Locale.setDefault(new Locale("cs", "CZ"));
        // With consent already given, the splash below runs only for its start-up settings,
        // including the questionnaire URL read next.
        AppPreferences.setUserConsentRequired(app, false);
        Robolectric.buildActivity(SplashScreen.class).setup();
        String url = AppPreferences.getFeedbackQuestionnaireUrl(app);
        // Turning the rate reminder off makes sure the dialog shown on start is the
        // questionnaire's.
        AppPreferences.setRateReminderSchedule(app, -1L);
        AppPreferences.setFeedbackQuestionnaireReminderSchedule(app, System.currentTimeMillis() - 1000);

        ActivityController<ShiftCalActivity> calendar = start();
        ShiftCalActivity activity = calendar.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, form.getStringExtra("com.sytedor.shiftcalendar.extra_webview_activity_url"));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // While the questionnaire is still open, the drawer shows an entry for it that starts the
        // same screen with the same URL.
        assertTrue(nav.getMenu().findItem(R.id.nav_feedback_questionnaire).isVisible());
        Intent fromMenu = drawerEntry(activity, R.id.nav_feedback_questionnaire);
        assertEquals(form.getComponent(), fromMenu.getComponent());
        assertEquals(url, fromMenu.getStringExtra("com.sytedor.shiftcalendar.extra_webview_activity_url"));

        FeedbackQuestionnaireActivity page = Robolectric.buildActivity(FeedbackQuestionnaireActivity.class, form).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Finishing the load of the form itself leaves the page open.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(page.isFinishing());
        // Finishing the load of the response page, the same URL with /viewform replaced by
        // /formResponse, closes the page, turns the reminder off and logs the form id.
        shadowOf(web).getWebViewClient().onPageFinished(web, url.replace("/viewform", "/formResponse"));
        assertTrue(page.isFinishing());
        assertEquals(-1L, AppPreferences.getFeedbackQuestionnaireReminderSchedule(app));
        assertTrue(logged("form_id=shiftcalendar-feedback"));

        calendar.pause().stop().restart().start().resume();
        idle();
        // After the questionnaire is done, a reload of the calendar hides the drawer entry.
        assertFalse(nav.getMenu().findItem(R.id.nav_feedback_questionnaire).isVisible());
        // without a URL the page closes at once
        assertTrue(Robolectric.buildActivity(FeedbackQuestionnaireActivity.class).setup().get().isFinishing());
    }

    @Test
    public void questionnaireReminderShowsAtMostThreeTimes() {
        Locale.setDefault(new Locale("cs", "CZ"));
        AppPreferences.setRateReminderSchedule(app, -1L);
        for (int shown = 1; shown <= 3; shown++) {
            // Each round makes the reminder due again and declines it with the negative button.
            AppPreferences.setFeedbackQuestionnaireReminderSchedule(app, System.currentTimeMillis() - 1000);
            start();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // The first two refusals keep a schedule; only the third sets it to -1, for example
            // shown = 2 leaves a value other than -1.
            assertEquals(shown == 3, AppPreferences.getFeedbackQuestionnaireReminderSchedule(app) == -1L);
        }
    }

    @Test
    public void comingToTheForegroundLogsTheDisplayedCompanyAndShiftOnceAProfileIsActive() throws Exception {
        // a stored profile, but no active one saved yet: nothing is logged
        toForeground();
        // The first run has a stored profile but no active one saved yet, so nothing is logged.
        assertFalse(logged("displayed_company_and_shift"));

        AppPreferences.setActiveUserProfile(app, userId);
        toForeground();
        assertTrue(logged("displayed_company_and_shift"));
        // The profile line combines the cycle name and its start day, separated by " - ".
        assertTrue(logged("profile_shift=Four-shift cycle - 2024-01-01"));
    }

    /** Brings the process from the background to the foreground with a new activity. */
    private static void toForeground() throws Exception {
        // Activities of earlier tests in this sandbox never stopped: the static owner counts
        // them as started, so it is set back to the background state first.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // Setting both counters to zero makes the owner forget activities from earlier tests that
        // were started but never stopped.
        for (String counter : new String[] {"mStartedCounter", "mResumedCounter"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        // With both flags set, the owner treats the process as paused and stopped, so the next
        // activity start and resume produce ON_START and ON_RESUME again.
        for (String sent : new String[] {"mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(sent);
            field.setAccessible(true);
            field.setBoolean(owner, true);
        }
        ((LifecycleRegistry) owner.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Clearing the log leaves only the lines written by this foreground transition.
        ShadowLog.clear();

        // Starting any activity is enough to bring the process to the foreground. The owner has to
        // reach RESUMED, or the test would prove nothing.
        Robolectric.buildActivity(LegendActivity.class).setup();
        idle();
        assertEquals(Lifecycle.State.RESUMED, owner.getLifecycle().getCurrentState());
    }
}
