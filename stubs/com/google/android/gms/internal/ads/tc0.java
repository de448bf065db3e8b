// Stand-in for the mobile ads SDK's start-up (no ad server here): AdsBridge and InitializeTask
// build it from the context, the AdConfig and the options' data, and b(callback) tells the
// callback that start-up is done, on the thread that calls b.
package com.google.android.gms.internal.ads;

import android.content.Context;

import app.ads.AdsCallback;
import app.adsmodel.AdConfig;

public final class tc0 {

    public tc0(Context context, AdConfig adConfig, Object data) {
    }

    public void b(AdsCallback callback) {
        callback.onInitialized();
    }
}
