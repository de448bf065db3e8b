/*
 * Asks the user to choose between an ad-free option and personalised or non-personalised ads, then
 * closes. The choice is stored in AppPreferences and, for the two ad options, as the Consent SDK
 * status. Every option clears the stored consent-required flag. Back only shows a hint, so the
 * user must pick an option to leave.
 */
package com.sytedor.shiftcalendar;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.snackbar.Snackbar;

import app.util.UiUtils;

public class ConsentActivity extends AppCompatActivity {
    private FrameLayout progressBar;
    private TextView messageText;

    /**
     * Only clears the consent-required flag. It writes no ads preference and no consent status.
     */
    public void onAdFreeOption(View v) {
        AppPreferences.setUserConsentRequired(this, false);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_consent);
        progressBar = findViewById(R.id.progressBar);
        messageText = findViewById(R.id.consentText);
        messageText.setText(UiUtils.fromHtml(getString(R.string.consentText)));
    }

    @Override
    public void onBackPressed() {
        Snackbar.make(findViewById(R.id.content), getString(R.string.select_consent_option), Snackbar.LENGTH_SHORT).show();
    }

    public void onNonPersonalizedAdsOption(View v) {
        // The progress overlay is shown before the preference writes and the finish call.
        progressBar.setVisibility(View.VISIBLE);
        AppPreferences.setUserConsentRequired(this, false);
        AppPreferences.setPersonalisedAdsEnabled(this, false);
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        finish();
    }

    public void onPersonalizedAdsOption(View v) {
        progressBar.setVisibility(View.VISIBLE);
        AppPreferences.setUserConsentRequired(this, false);
        AppPreferences.setPersonalisedAdsEnabled(this, true);
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        finish();
    }
}
