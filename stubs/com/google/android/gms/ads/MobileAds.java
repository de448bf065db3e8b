// Stand-in for the Mobile Ads SDK's entry point.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Logs the calls; no SDK is started. */
public class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize (placeholder ads)");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i("MobileAds", "test devices " + configuration.testDeviceIds);
    }
}
