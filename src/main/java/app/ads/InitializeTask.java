/*
 * A Runnable that carries initialize's four arguments, so the same tc0 construction and callback
 * call can run later on another thread.
 */
package app.ads;

import android.content.Context;

import app.adsmodel.AdConfig;
import app.adsmodel.AdOptions;

import com.google.android.gms.internal.ads.tc0;

public final class InitializeTask implements Runnable {
    public final Context context;
    public final AdConfig adConfig;
    public final AdOptions options;
    public final AdsCallback callback;

    public InitializeTask(Context context, AdConfig adConfig, AdOptions options, AdsCallback callback){
        this.context = context;
        this.adConfig = adConfig;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final void run(){
        // A null options passes null instead of calling getData.
        new tc0(context, adConfig, options == null? null : options.getData()).b(callback);
    }
}
