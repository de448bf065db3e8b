// Stand-in for the mobile ads SDK's flag loader: AdsBridge calls ax.c(context) before it reads
// any flag, and reads ax.v8 (background start-up allowed) through AdsSettings. c loads every
// flag from the app's "ads_flags" preferences, false when one is not set.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.SharedPreferences;

public final class ax {

    public static final qy v8 = new qy("background_init_allowed");

    private ax() {}

    public static void c(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ads_flags", Context.MODE_PRIVATE);
        for (qy flag : new qy[] {qy.h, v8}) {
            flag.value = preferences.getBoolean(flag.name, false);
        }
    }
}
