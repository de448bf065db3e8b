// Stand-in for the Mobile Ads SDK's banner listener.
package com.google.android.gms.ads;

/** The placeholder banner reports its load through onAdLoaded(). */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
