// Stand-in for the mobile ads SDK's settings: AdsBridge reads a flag's loaded value with
// AdsSettings.getInstance().getValue(ax.v8).
package app.adsclient;

import com.google.android.gms.internal.ads.qy;

public final class AdsSettings {

    private static final AdsSettings INSTANCE = new AdsSettings();

    private AdsSettings() {}

    public static AdsSettings getInstance() {
        return INSTANCE;
    }

    public Object getValue(qy flag) {
        return flag.e();
    }
}
