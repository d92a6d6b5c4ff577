package mobi.obdalia.worldclock;

/**
 * Keys and AdMob ad unit ids shared by the ad screens.
 */
public class EUGeneralHelper {
    /**
     * The FastSave key under which WorldClockApplication stores whether the Play Store package
     * installed the app.
     */
    public static final String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USER";
    public static final String ad_mob_banner_ad_id = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static final String ad_mob_interstitial_ad_id = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
}
