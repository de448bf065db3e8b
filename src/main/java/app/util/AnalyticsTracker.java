/*
 * Wraps a Firebase Analytics instance taken from the given context and turns app actions into
 * named events. Each event method builds a fresh Bundle whose parameters are all strings, and
 * sends it only while the enabled flag is true. The three user-property setters do not check that
 * flag and always write. The flag starts true both at its declaration and in the constructor.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    private FirebaseAnalytics analytics;
    /**
     * Gates only the event methods; setProfileCount, setCrashlyticsEnabled and setPersonalisedAds
     * ignore it.
     */
    private boolean enabled = true;

    public AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        this.enabled = true;
    }

    public void logItemClick(String item) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
            analytics.logEvent("user_click", bundle);
        }
    }

    /**
     * The booleans are sent as the strings "true" or "false" via String.valueOf, not as typed
     * parameters.
     */
    public void logDayDetailSaved(boolean extraShift, boolean note) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_shift_set", String.valueOf(extraShift));
            bundle.putString("note_set", String.valueOf(note));
            analytics.logEvent("day_detail_saved", bundle);
        }
    }

    public void logDisplayedCompanyAndShift(String company, String shift) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString("profile_company", company);
            // profile_shift holds the company joined to the shift, so company "A" with shift
            // "Early" is sent as "A - Early".
            bundle.putString("profile_shift", company + " - " + shift);
            analytics.logEvent("displayed_company_and_shift", bundle);
        }
    }

    public void logFeedbackSubmitted(String formId) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString("form_id", formId);
            analytics.logEvent("feedback_questionnaire_submitted", bundle);
        }
    }

    public void logSelectedCompanyAndShift(String company, String shift) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString("profile_company", company);
            bundle.putString("profile_shift", company + " - " + shift);
            analytics.logEvent("selected_company_and_shift", bundle);
        }
    }

    /**
     * Both numbers are sent as text, so an index of 2 and a count of 5 become "2" and "5".
     */
    public void logSelectedUserProfile(int newIdx, int itemCount) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString("user_profile_new_idx", String.valueOf(newIdx));
            bundle.putString("user_profile_count", String.valueOf(itemCount));
            analytics.logEvent("selected_user_profile", bundle);
        }
    }

    /**
     * Sets a user property, which is attached to later events rather than logged as an event of
     * its own.
     */
    public void setProfileCount(int i) {
        analytics.setUserProperty("number_of_profiles", Integer.toString(i));
    }

    public void setCrashlyticsEnabled(boolean b) {
        analytics.setUserProperty("preference_crashlytics", Boolean.toString(b));
    }

    public void setPersonalisedAds(boolean b) {
        analytics.setUserProperty("pref_personalised_ads", Boolean.toString(b));
    }
}
