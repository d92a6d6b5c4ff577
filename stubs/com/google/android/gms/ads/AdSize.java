package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK (play-services-ads), which is not served here and whose ad service is
 * not rebuilt: a banner's size in dp.
 */
public class AdSize {
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The full given width, at the standard banner height of 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The SDK works this height out from the width; this stub fixes it.
        return new AdSize(width, 50);
    }
}
