/*
 * Checks app start-up from a fresh install: the splash screen asks for ad consent once, sets the
 * reminder schedules and then hands on to the calendar. Every test wipes all stored users first,
 * so the calendar finds no profile. Later tests check that each consent button stores its choice.
 * They also check that the prototype list starts every screen it names, and showsText searches a
 * view tree for a visible label.
 */
package com.sytedor.shiftcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.schedule.Photo;
import app.schedule.ShiftRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {
    /**
     * One day in milliseconds, so 14 * DAY is 1,209,600,000 ms and 7 * DAY is 604,800,000 ms.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        // Sets up the process lifecycle owner, which the app's start-up code expects to exist.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ShiftRepository repo = ShiftRepository.getInstance();
        // Deleting every stored user makes the calendar below behave as it would on a fresh
        // install.
        for (Photo user : repo.getUsers()) {
            repo.deleteUserData(user.getId());
        }
    }

    @Test
    public void firstStartAsksConsentThenOpensCalendarAndLaterStartSkipsIt() {
        long now = System.currentTimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ConsentActivity.class.getName(), consent.intent.getComponent().getClassName());
        // The splash waits for the consent screen's result under request code 10, and the same
        // intent later carries that result back.
        assertEquals(10, consent.requestCode);
        assertTrue(AppPreferences.isInEAA(splash));
        assertTrue(AppPreferences.getFeedbackQuestionnaireUrl(splash).endsWith("/viewform"));
        long rate = AppPreferences.getRateReminderSchedule(splash);
        long form = AppPreferences.getFeedbackQuestionnaireReminderSchedule(splash);
        // The splash reads the clock after now was taken, so the schedules are compared with a
        // one-minute tolerance.
        assertEquals(now + 14 * DAY, rate, 60000);
        assertEquals(now + 7 * DAY, form, 60000);

        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class, consent.intent).setup().get();
        // Pressing back while a choice is still required neither closes the screen nor clears the
        // flag; it only shows the prompt to pick an option.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(AppPreferences.isUserConsentRequired(screen));
        assertTrue(showsText(screen.getWindow().getDecorView(), screen.getString(R.string.select_consent_option)));
        screen.findViewById(R.id.personalizedAdsButton).performClick();
        assertTrue(screen.isFinishing());

        // Even a cancelled consent result moves the splash on to the calendar and finishes it.
        shadowOf(splash).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ShiftCalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a fresh install has no profile: the calendar hands on to the profile screen
        ShiftCalActivity calendar = Robolectric.buildActivity(ShiftCalActivity.class, next).setup().get();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());

        // a later start skips consent and keeps the reminders, also one turned off for good
        AppPreferences.setRateReminderSchedule(splash, -1L);
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(ShiftCalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1L, AppPreferences.getRateReminderSchedule(again));
        assertEquals(form, AppPreferences.getFeedbackQuestionnaireReminderSchedule(again));
    }

    @Test
    public void eachConsentOptionRecordsTheChoice() {
        int[] buttons = {R.id.personalizedAdsButton, R.id.nonPersonalizedAdsButton, R.id.adFreeButton};
        boolean[] personalised = {true, false, false};
        for (int i = 0; i < buttons.length; i++) {
            // Setting the flag back each round means every button meets a screen that still needs
            // a choice.
            AppPreferences.setUserConsentRequired(RuntimeEnvironment.getApplication(), true);
            // the ad-free option leaves the stored choice as it was (false from the one before)
            ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class).setup().get();
            screen.findViewById(buttons[i]).performClick();
            assertTrue(screen.isFinishing());
            assertFalse(AppPreferences.isUserConsentRequired(screen));
            // Expected stored values: true for the personalised button, false for the
            // non-personalised one, and false left over for ad-free.
            assertEquals(personalised[i], AppPreferences.isPersonalisedAdsEnabled(screen));
        }
    }

    @Test
    public void prototypeOpensEachListedScreen() {
        PrototypeActivity proto = Robolectric.buildActivity(PrototypeActivity.class).setup().get();
        ListView list = proto.findViewById(R.id.listView);
        // The labels follow the row order, and the profile screen appears twice because two rows
        // open it.
        String[] expected = {"SplashScreen", "UserProfileActivity", "UserProfileActivity",
                "CompanyListActivity", "ShiftListActivity", "CompanyShiftSummaryActivity",
                "ShiftCalActivity", "DayDetailActivity"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Each row gets a freshly inflated view for the click. Every click starts exactly one
            // activity, which is read off next.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent started = shadowOf(proto).getNextStartedActivity();
            assertEquals("com.sytedor.shiftcalendar." + expected[i], started.getComponent().getClassName());
            if (i == expected.length - 1) {
                // no day and no profile in its extras: the day detail closes at once
                assertTrue(Robolectric.buildActivity(DayDetailActivity.class, started).setup().get().isFinishing());
            }
        }
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given string.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The first match in depth-first order decides: if that view is not shown, the result
            // is false even when a later match would be visible.
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
