package com.sytedor.shiftcalendar;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;

/**
 * The launcher: records whether the user is in the EEA, asks for ad consent while it is required,
 * schedules the first reminders and then opens the calendar.
 */
public class SplashScreen extends AppCompatActivity {

    // The request code AppActions.openConsentActivity starts the consent screen with.
    static final int CONSENT_REQUEST = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences.setInEAA(this, ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
        AppPreferences.setFeedbackQuestionnaireUrl(this, getString(R.string.feedback_questionnaire_url));

        // 0 means no reminder has been scheduled yet, which is only so on a first start.
        long now = System.currentTimeMillis();
        if (AppPreferences.getRateReminderSchedule(this) == 0) {
            AppPreferences.setRateReminderSchedule(this, now + ShiftCalActivity.RATE_REMINDER_INTERVAL);
        }
        if (AppPreferences.getFeedbackQuestionnaireReminderSchedule(this) == 0) {
            AppPreferences.setFeedbackQuestionnaireReminderSchedule(this, now + ShiftCalActivity.QUESTIONNAIRE_REMINDER_INTERVAL);
        }

        if (savedInstanceState == null) {
            proceed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONSENT_REQUEST) {
            proceed();
        }
    }

    private void proceed() {
        if (AppPreferences.isUserConsentRequired(this)) {
            AppActions.openConsentActivity(this);
        } else {
            startActivity(new Intent(this, ShiftCalActivity.class));
            finish();
        }
    }
}
