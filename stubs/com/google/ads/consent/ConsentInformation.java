// Stand-in for the Google Mobile Ads Consent SDK's ConsentInformation (the SDK asks Google's
// consent servers where the user is).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * No server is asked here, so the user's location stays unknown, which counts as the EEA. The
 * consent status is kept in the app's shared preferences.
 */
public class ConsentInformation {

    private static ConsentInformation instance;

    private final SharedPreferences store;

    private ConsentInformation(Context context) {
        store = context.getApplicationContext()
                .getSharedPreferences("consentInformation", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // The location was never looked up, so it is unknown.
        return true;
    }

    public void setConsentStatus(ConsentStatus status) {
        store.edit().putString("consentStatus", status.name()).apply();
    }
}
