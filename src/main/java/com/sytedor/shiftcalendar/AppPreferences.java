/*
 * Wraps two SharedPreferences stores behind static getters and setters: a private "runPreferences"
 * file for internal state such as consent, the app id, the active profile, reminder schedules and
 * the feedback questionnaire, and the default preferences file for the user-facing switches whose
 * keys start with "pref_". Each call fetches its store afresh from the context, and every write
 * uses apply, which updates the in-memory values at once and saves to disk in the background. The
 * questionnaire methods share one counter: it is decremented toward zero, and once it reaches zero
 * the reminder schedule is stored as -1 whatever value the caller passes.
 */
package com.sytedor.shiftcalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Counts down from the default of 3 and stops at 0, so it never goes negative: 3, 2, 1, 0,
     * after which further calls write nothing. Each getter call rereads the store, so the compared
     * value and the decremented value come from two separate reads.
     */
    public static void decrementFeedbackQuestionnaireDisplayCount(Context context){

        if (AppPreferences.getFeedbackQuestionnaireDisplayCount(context) > 0) {
            AppPreferences.getRunPreferences(context).edit().putInt("feedbackQuestionnaireDisplayCount",
                    AppPreferences.getFeedbackQuestionnaireDisplayCount(context) - 1).apply();
        }
    }

    /**
     * The display count decides the stored value: with count 0 the passed schedule is ignored,
     * otherwise it is saved unchanged.
     */
    public static void setFeedbackQuestionnaireReminderSchedule(Context context, long schedule){

        if (AppPreferences.getFeedbackQuestionnaireDisplayCount(context) == 0){
            // disable questionnaire display
            AppPreferences.getRunPreferences(context).edit().putLong("feedbackQuestionnaireReminderSchedule", -1).apply();
        } else {
            AppPreferences.getRunPreferences(context).edit().putLong("feedbackQuestionnaireReminderSchedule", schedule).apply();
        }
    }

    /**
     * Writes only while the stored URL still equals the getter's default, so the first URL saved
     * is kept and later calls change nothing.
     */
    public static void setFeedbackQuestionnaireUrl(Context context, String url){

        if (AppPreferences.getFeedbackQuestionnaireUrl(context).equals("")){
            AppPreferences.getRunPreferences(context).edit().putString("feedbackQuestionnaireUrl", url).apply();
        }
    }

    public static void setRealmMigrated(Context context, boolean enabled){

        AppPreferences.getRunPreferences(context).edit().putBoolean("realmMigrated", enabled).apply();
    }

    public static String getActiveUserProfile(Context context) {
        // Profile ids are kept as strings; "0" is returned until setActiveUserProfile stores
        // another.
        return AppPreferences.getRunPreferences(context).getString("activeUserProfile", "0");
    }

    public static String getAppId(Context context) {
        return AppPreferences.getRunPreferences(context).getString("appId", "");
    }

    private static SharedPreferences getDefaultPreferences(Context context) {
        // Holds the values toggled on the settings screen; SettingsFragment registers listeners on
        // the same key names.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getFeedbackQuestionnaireDisplayCount(Context context) {
        // The default of 3 applies until decrementFeedbackQuestionnaireDisplayCount first writes
        // the key.
        return AppPreferences.getRunPreferences(context).getInt("feedbackQuestionnaireDisplayCount", 3);
    }

    public static long getFeedbackQuestionnaireReminderSchedule(Context context) {
        // Returns 0 until a schedule is stored, and -1 once
        // setFeedbackQuestionnaireReminderSchedule has run with the display count at 0.
        return AppPreferences.getRunPreferences(context).getLong("feedbackQuestionnaireReminderSchedule", 0);
    }

    public static String getFeedbackQuestionnaireUrl(Context context) {
        return AppPreferences.getRunPreferences(context).getString("feedbackQuestionnaireUrl", "");
    }

    private static SharedPreferences getRunPreferences(Context context) {
        // MODE_PRIVATE keeps this file readable only by the app; it holds run state that is not
        // shown as a setting.
        return context.getSharedPreferences("runPreferences", Context.MODE_PRIVATE);
    }

    public static int getPrefAppVersionNumber(Context context) {
        // Defaults to 1 when no version number has been stored yet.
        return AppPreferences.getRunPreferences(context).getInt("prefAppVersionNumber", 1);
    }

    public static long getRateReminderSchedule(Context context) {
        return AppPreferences.getRunPreferences(context).getLong("rateReminderSchedule", 0);
    }

    public static boolean isUserConsentRequired(Context context) {
        // Defaults to true, so consent counts as required until setUserConsentRequired stores
        // false.
        return AppPreferences.getRunPreferences(context).getBoolean("userConsentRequired", true);
    }

    public static boolean isCrashlyticsEnabled(Context context) {
        // This switch, like the holidays and personalised-ads switches below, reads as on while it
        // has never been set.
        return AppPreferences.getDefaultPreferences(context).getBoolean("pref_crashlytics", true);
    }

    public static boolean isHolidaysEnabled(Context context) {
        return AppPreferences.getDefaultPreferences(context).getBoolean("pref_holidaysEnabled", true);
    }

    public static boolean isInEAA(Context context) {
        // Defaults to false; SettingsFragment hides the personalised-ads switch while this returns
        // false.
        return AppPreferences.getRunPreferences(context).getBoolean("isInEAA", false);
    }

    public static boolean isPersonalisedAdsEnabled(Context context) {
        return AppPreferences.getDefaultPreferences(context).getBoolean("pref_personalised_ads_enabled", true);
    }

    public static boolean isRealmMigrated(Context context) {

        // Reads false until setRealmMigrated has stored true.
        return AppPreferences.getRunPreferences(context).getBoolean("realmMigrated", false);
    }

    public static void setActiveUserProfile(Context context, String profile) {
        AppPreferences.getRunPreferences(context).edit().putString("activeUserProfile", profile).apply();
    }

    public static void setAppId(Context context, String uuid) {

        AppPreferences.getRunPreferences(context).edit().putString("appId", uuid).apply();
    }

    public static void setUserConsentRequired(Context context, boolean enabled) {

        AppPreferences.getRunPreferences(context).edit().putBoolean("userConsentRequired", enabled).apply();
    }

    public static void setHolidaysEnabled(Context context, boolean enabled) {
        AppPreferences.getDefaultPreferences(context).edit().putBoolean("pref_holidaysEnabled", enabled).apply();
    }

    public static void setInEAA(Context context, Boolean enabled) {
        AppPreferences.getRunPreferences(context).edit().putBoolean("isInEAA", enabled).apply();
    }

    public static void setPersonalisedAdsEnabled(Context context, boolean enabled) {
        AppPreferences.getDefaultPreferences(context).edit().putBoolean("pref_personalised_ads_enabled", enabled).apply();
    }

    public static void setPrefAppVersionNumber(Context context, int versionNumber) {
        AppPreferences.getRunPreferences(context).edit().putInt("prefAppVersionNumber", versionNumber).apply();
    }

    public static void setRateReminderSchedule(Context context, long nextReminderTime) {
        // Stores the caller's time as given; getRateReminderSchedule returns it, or 0 when nothing
        // was stored.
        AppPreferences.getRunPreferences(context).edit().putLong("rateReminderSchedule", nextReminderTime).apply();
    }

}
