/*
 * Starts ad initialization and wraps an AdsDelegate whose version it reports. initialize runs the
 * same tc0 construction as InitializeTask, either on an executor or directly on the calling
 * thread.
 */
package app.ads;

import android.content.Context;

import app.adsclient.AdsDelegate;
import app.adsclient.AdsSettings;
import app.adsmodel.AdConfig;
import app.adsmodel.AdOptions;

import com.google.android.gms.internal.ads.ax;
import com.google.android.gms.internal.ads.qy;
import com.google.android.gms.internal.ads.tc0;
import com.google.android.gms.internal.ads.vi0;

public class AdsBridge {
    private final AdsDelegate delegate;

    public static void initialize(Context context, AdConfig adConfig, AdOptions options, AdsCallback callback){
        ax.c(context);
        // Both flags must be true for the work to move onto the executor; if either is false it
        // runs inline below.
        if(((Boolean)qy.h.e()).booleanValue() && ((Boolean)AdsSettings.getInstance().getValue(ax.v8)).booleanValue()){
            vi0.b.execute(new InitializeTask(context, adConfig, options, callback));
            return;
        }
        new tc0(context, adConfig, options == null? null : options.getData()).b(callback);
    }

    public AdsBridge(AdsDelegate delegate){
        this.delegate = delegate;
    }

    public String getVersion(){
        return this.delegate.getVersion();
    }


}
