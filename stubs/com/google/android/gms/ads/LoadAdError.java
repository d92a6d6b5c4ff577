package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (play-services-ads), which is not served here and whose ad service is
 * not rebuilt: an error loading an ad; this stand-in never fails to load.
 */
public class LoadAdError extends AdError {
}
