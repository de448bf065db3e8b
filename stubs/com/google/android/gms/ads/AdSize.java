// Stand-in for the Mobile Ads SDK's banner size.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * getCurrentOrientationAnchoredAdaptiveBannerAdSize gives the anchored adaptive banner size for a
 * width in dp; the placeholder uses the standard 50 dp banner height.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
