/*
 * Shows a full-screen about page with the app version next to a localized label, plus two actions:
 * opening a web page, which logs an analytics click first, and closing the screen. The window
 * flags are set before setContentView, so the layout is drawn full screen from the start.
 */
package com.sytedor.shiftcalendar;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AnalyticsTracker;

public class AboutActivity extends AppCompatActivity {
    private AnalyticsTracker analyticsTracker;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Display cutout mode exists only from Android 9. Short-edge mode lets the full-screen
        // content extend into the notch area.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.activity_about);
        versionText = findViewById(R.id.version);
        versionText.setText(String.format("%s: %s", getString(R.string.version),
                "1.2.9"));

        analyticsTracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void openWebPage(View view) {
        analyticsTracker.logItemClick("goto_web_sytedor");
        AppActions.openWebUrl(this, "https://www.appmaker.example");
    }

    /**
     * Takes a View so it can be bound as a click handler, and it only closes the activity.
     */
    public void finish(View view) {
        finish();
    }
}
