package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob SDK (play-services-ads), which is not served here and whose ad service is
 * not rebuilt: names AdMob as the network that network extras are meant for.
 */
public class AdMobAdapter {
}
