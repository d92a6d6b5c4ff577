package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (play-services-ads), which is not served here and whose ad service is
 * not rebuilt: events of a full-screen ad.
 */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
