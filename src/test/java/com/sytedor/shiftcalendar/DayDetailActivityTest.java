/*
 * Drives the day-detail screen the way a user reaches it, from a calendar cell. open starts the
 * calendar, taps the day's cell and builds the activity from the intent that the tap fired. tap
 * toggles shift rows by code, and done presses the done menu item and returns the message of
 * whatever dialog it raised. The repository, user id and helpers come from ShiftCalActivityTest,
 * and each test here starts with a cycle profile that has free weekends.
 */
package com.sytedor.shiftcalendar;

import static com.sytedor.shiftcalendar.ShiftCalActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.LocalDate;
import java.util.Date;

import app.calendar.ui.ShiftEntry;
import app.schedule.ShiftDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DayDetailActivityTest {

    @Before
    public void setUp() {
        // The shared reset also assigns the static repo, so it has to run before createProfile,
        // which writes through that repo.
        new ShiftCalActivityTest().setUp();
        createProfile(true, false);
    }

    @After
    public void tearDown() {
        new ShiftCalActivityTest().tearDown();
    }

    /** Ticks or unticks the row of the shift with this code. */
    static void tap(DayDetailActivity detail, String code) {
        ListView list = detail.findViewById(R.id.listView);
        // The loop does not stop at the first match; a row whose code matches gets a freshly
        // inflated view from the adapter, and the click lands on that new view's checkbox, not on
        // a row drawn on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ShiftEntry) list.getAdapter().getItem(i)).getShift().getCode().equals(code)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox).performClick();
            }
        }
    }

    static DayDetailActivity open(LocalDate day) {
        ShiftCalActivity calendar = start().get();
        cell(calendar, day).performClick();
        return Robolectric.buildActivity(DayDetailActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
    }

    static String done(DayDetailActivity detail) {
        shadowOf(detail).clickMenuItem(R.id.action_done);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing. The tests read that as a save that raised no
        // error.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void noShiftOrThreeShiftsShowTheErrorAndSaveNothing() {
        LocalDate day = weekday("R");
        DayDetailActivity detail = open(day);
        // The screen opens with the day's cycle shift ticked, so unticking R leaves no shift at
        // all and gives the at-least-one error.
        tap(detail, "R");
        assertEquals(detail.getString(R.string.dayDetailActivity_error_at_least_one_shift), done(detail));
        // Dismissing the first error matters: if the next done raised no dialog, the old one would
        // still be showing and its message would be returned again.
        ShadowDialog.getLatestDialog().dismiss();
        tap(detail, "R");
        // R ticked again plus O and N makes three shifts, one too many.
        tap(detail, "O");
        tap(detail, "N");
        assertEquals(detail.getString(R.string.dayDetailActivity_error_less_than_three_shift), done(detail));
        assertFalse(detail.isFinishing());
        assertNull(repo.findDetailByDate(userId, new Date(millis(day))));
    }

    @Test
    public void aNoteAloneIsSavedWithoutShiftsAndShownOnTheCycleShift() {
        LocalDate day = weekday("N");
        DayDetailActivity detail = open(day);
        ((TextView) detail.findViewById(R.id.editText)).setText("Call");
        assertNull(done(detail));
        assertTrue(detail.isFinishing());
        ShiftDetail saved = repo.findDetailByDate(userId, new Date(millis(day)));
        assertEquals("Call", saved.getNote());
        // Only the note is stored, and the shift list may be either absent or empty.
        assertTrue(saved.getShifts() == null || saved.getShifts().isEmpty());

        ShiftCalActivity calendar = start().get();
        // With no shifts stored, a fresh calendar still shows the cycle's own N marker for the
        // day, and it adds the note mark.
        assertSame(ShiftDrawables.getInstance(calendar).getDrawableForCode("N", false), mark(calendar, day, 0));
        assertNotNull(mark(calendar, day, 1));
    }
}
