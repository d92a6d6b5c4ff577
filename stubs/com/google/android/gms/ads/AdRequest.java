package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the AdMob SDK (play-services-ads), which is not served here and whose ad service is
 * not rebuilt: a request for an ad, here carrying nothing.
 */
public class AdRequest {

    public static class Builder {
        /**
         * The extras are dropped here, unlike the SDK, which sends them with the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
