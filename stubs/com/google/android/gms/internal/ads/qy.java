// Stand-in for a start-up flag of the mobile ads SDK (the SDK cannot run here): AdsBridge reads
// qy.h.e() (start-up may run in the background) and, through AdsSettings, ax.v8. A flag is false
// until ax.c(context) loads it from the app's "ads_flags" preferences.
package com.google.android.gms.internal.ads;

public final class qy {

    public static final qy h = new qy("background_init");

    final String name;
    volatile Object value = Boolean.FALSE;

    qy(String name) {
        this.name = name;
    }

    public Object e() {
        return value;
    }
}
