// Stand-in for the Mobile Ads SDK's banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain grey placeholder of the banner's size that shows its ad unit id. No ad network is
 * contacted.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(adSize.getHeight() * density)));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "Placeholder banner for " + adUnitId + ": " + request);
        setText("Ad " + (adSize != null ? adSize.getWidth() + "x" + adSize.getHeight() : ""));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
