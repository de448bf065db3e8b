// Stand-in for the Mobile Ads SDK's ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * The placeholder banner loads nothing, so the network extras are only logged.
 */
public class AdRequest {
    private final String extras;

    private AdRequest(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "AdRequest" + extras;
    }

    public static class Builder {
        private final StringBuilder extras = new StringBuilder();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.append(' ').append(adapterClass.getSimpleName()).append(bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras.toString());
        }
    }
}
