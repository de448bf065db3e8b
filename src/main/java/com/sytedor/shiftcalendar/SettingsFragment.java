/*
 * Builds the settings screen from the preferences XML and forwards changes of two switches to the
 * analytics tracker. The crash-reporting switch, when present, gets a listener; the
 * personalised-ads switch is hidden unless AppPreferences reports the user as in the EAA, and only
 * then listens for changes.
 */
package com.sytedor.shiftcalendar;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.util.AnalyticsTracker;

public final class SettingsFragment extends PreferenceFragmentCompat {
  private AnalyticsTracker analytics;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(R.xml.preferences, rootKey);

    // Created before the listeners are attached, since both handlers call it.
    analytics = new AnalyticsTracker(getActivity());

    SwitchPreference crashlyticsPreference = findPreference("pref_crashlytics");
    if (crashlyticsPreference != null) {
      crashlyticsPreference.setOnPreferenceChangeListener(this::onCrashlyticsChanged);
    }

    SwitchPreference personalisedAdsPreference = findPreference("pref_personalised_ads_enabled");
    if (personalisedAdsPreference != null) {
      // Outside the EAA no change listener is attached, so toggles never reach analytics.
      if (!AppPreferences.isInEAA(getActivity())) {
        personalisedAdsPreference.setVisible(false);
      } else {
        personalisedAdsPreference.setOnPreferenceChangeListener(this::onPersonalisedAdsChanged);
      }
    }
  }

  /**
   * Returning true lets the switch save newValue under its key after the tracker has been told;
   * the cast relies on a SwitchPreference reporting its new state as a Boolean.
   */
  private boolean onCrashlyticsChanged(Preference preference, Object newValue) {
    analytics.setCrashlyticsEnabled((Boolean) newValue);
    return true;
  }

  private boolean onPersonalisedAdsChanged(Preference preference, Object newValue) {
    analytics.setPersonalisedAds((Boolean) newValue);
    return true;
  }
}
