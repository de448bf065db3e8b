/*
 * Sets up process-wide state when the app starts: it keeps the application context in a static
 * field, switches Crashlytics collection on when the preference allows, configures the default
 * Realm database and initialises the ads SDK. A process lifecycle observer logs the active
 * profile's cycle name and start day through analytics each time the app comes to the foreground.
 */
package com.sytedor.shiftcalendar;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import app.schedule.CycleDataObject;
import app.schedule.ShiftMigration;
import app.schedule.ShiftRepository;

import app.util.AnalyticsTracker;

import com.google.android.gms.ads.MobileAds;

public class ShiftCalendarApplication extends Application {
    private static Context appContext;

    /**
     * Reads appContext, so it must run after onCreate stores it; schema version 2 with
     * ShiftMigration upgrades older database files, and writes are allowed on the UI thread.
     */
    public static void initRealm() {
        Realm.init(getAppContext()); // initialize Realm
        RealmConfiguration config = new RealmConfiguration.Builder()
                       .schemaVersion(2L)
                       .migration(new ShiftMigration())
                       .name("shiftCalendar.realm")
                       .allowWritesOnUiThread(true)
                       .build();

        Realm.setDefaultConfiguration(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLifecycleObserver observer = new AppLifecycleObserver();
        // The observer's ON_START arrives when the first activity starts, after this method has
        // initialised Realm, which the repository lookups in the observer need.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
        appContext = this.getApplicationContext();

        // Collection is only switched on here, never switched off.
        if (AppPreferences.isCrashlyticsEnabled(this)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }

        initRealm();
        MobileAds.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    class AppLifecycleObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onEnterForeground() {
            ShiftRepository repository = ShiftRepository.getInstance();
            String activeProfileId = AppPreferences.getActiveUserProfile(ShiftCalendarApplication.this);

            // Logs only when at least one profile exists and an active profile id has been saved
            // (unsaved, the preference reads "0", which names no stored profile).
            if (repository.getUsers().size() > 0) {
                // getCycle is called only after findUser confirms the saved id names a stored
                // profile.
                if (repository.findUser(activeProfileId) != null) {
                    CycleDataObject shiftPattern = repository.getCycle(activeProfileId);

                    AnalyticsTracker analytics = new AnalyticsTracker(ShiftCalendarApplication.this);
                    analytics.logDisplayedCompanyAndShift(shiftPattern.getName(), shiftPattern.getStartDay());
                }
            }
        }
    }
}
