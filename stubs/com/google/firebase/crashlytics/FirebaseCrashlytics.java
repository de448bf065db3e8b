// Stand-in for Firebase Crashlytics (it needs a Firebase project's keys).
package com.google.firebase.crashlytics;

import android.util.Log;

/** Crash reports go to the log while collection is enabled. */
public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.e(TAG, "recorded exception", throwable);
        }
    }
}
