/*
 * Shows a feedback form in a WebView, loading the URL passed in the launching intent and closing
 * when the form reports a submission. getUrlExtra supplies the page to load. FormWebViewClient
 * calls back onFormSubmitted, which stores -1 as the reminder schedule, logs the form id taken
 * from the saved questionnaire URL, and ends the activity.
 */
package com.sytedor.shiftcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AnalyticsTracker;
import app.util.FormWebViewClient;

public class FeedbackQuestionnaireActivity extends AppCompatActivity {
	/**
	 * Returns the intent's URL extra. If the extra is missing it calls finish() and returns an
	 * empty string, because finish() only schedules the close and onCreate still goes on to call
	 * loadUrl.
	 */
	private String getUrlExtra() {
		String value = null;

		Intent intent = getIntent();
		Bundle extras = intent != null ? intent.getExtras() : null;

		if (extras != null) {
			value = extras.getString("com.sytedor.shiftcalendar.extra_webview_activity_url", null);
		}

		if (value == null) {
			finish();
			return "";
		}
		return value;
	}

	private String getSecondLastSegment(String url) {
		String[] parts = url.split("/");
		return parts[parts.length - 2];
	}

	private void onFormSubmitted() {
		AppPreferences.setFeedbackQuestionnaireReminderSchedule(this, -1L);

		// The logged id comes from the URL stored in preferences, not from the intent extra that
		// was loaded.
		new AnalyticsTracker(this).logFeedbackSubmitted(getSecondLastSegment(
				AppPreferences.getFeedbackQuestionnaireUrl(this)));

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		WebView webView = findViewById(R.id.webView);
		webView.setWebViewClient(new FormWebViewClient.Builder()
				.setListener(this::onFormSubmitted)
				.build());
		// JavaScript is turned on before loadUrl, so the form's scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl(getUrlExtra());

		webView.requestFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
