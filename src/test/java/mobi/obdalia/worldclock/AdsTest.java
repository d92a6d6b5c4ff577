/*
 * Robolectric tests of when ads appear. Each test first calls restartApp, which sets installer and
 * country values on the shadows and reruns Application.onCreate so the FastSave flags are
 * recomputed before any screen launches. A banner counts as shown by a single AdView in ad_layout,
 * and interstitials are counted by "The ad was shown." log lines under tag "TAG". The cases are a
 * Play Store user, users who get no ads, and an EEA user who must pick consent first.
 */
package mobi.obdalia.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import mobi.obdalia.worldclock.activity.CountryActivity;
import mobi.obdalia.worldclock.activity.HomeActivity;
import mobi.obdalia.worldclock.activity.WeatherActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import weatherservice.WeatherServer;

public class AdsTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app again as installed by the given store, in the given network and SIM country. */
    void restartApp(String installer, String networkCountry, String simCountry) {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso(networkCountry);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        // Calling onCreate directly on the existing Application reruns its setup with the new
        // values.
        app.onCreate();
    }

    static boolean bannerShown(Activity screen) {
        ViewGroup ads = screen.findViewById(R.id.ad_layout);
        // True only when the container is visible and holds exactly one child, and that child is
        // an AdView.
        return ads.getVisibility() == View.VISIBLE && ads.getChildCount() == 1 && ads.getChildAt(0) instanceof AdView;
    }

    static long adsShown() {
        // Counts log lines, so the value accumulates within a test: the first test expects 1 and
        // then 2.
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("The ad was shown.")).count();
    }

    @Test
    public void playStoreUserSeesBannersAndPassesTheInterstitialToCountriesAndOnBack() throws Exception {
        restartApp("com.android.vending", "", "");
        HomeActivity home = launch();
        // Runs queued main-thread work before the banner is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bannerShown(home));
        home.findViewById(R.id.btn_countrydata).performClick();
        assertEquals(1, adsShown());
        CountryActivity countries = next(home);
        // Each return resumes the screen, which is when its banner is expected.
        returnTo(countries);
        assertTrue(bannerShown(countries));
        returnTo(home);
        assertTrue(bannerShown(home));
        // A tap before the next interstitial loads finds the used one, which fails to show again.
        home.findViewById(R.id.btn_countrydata).performClick();
        assertTrue(next(home) instanceof CountryActivity);
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        // The second showing comes from the back press on home, not from the second tap, and the
        // back press also finishes home.
        assertEquals(2, adsShown());
        assertTrue(home.isFinishing());

        // The server is stopped in finally, so a failing assertion still shuts it down before
        // later tests.
        HttpServer weatherService = WeatherServer.startAsProxy();
        try {
            WeatherActivity weather = open(new Intent(app, WeatherActivity.class).putExtra("city", "Tokyo"));
            returnTo(weather);
            assertTrue(bannerShown(weather));
        } finally {
            weatherService.stop(0);
        }
    }

    @Test
    public void adsStayHiddenWhenRemovedOfflineOrNotFromThePlayStore() throws Exception {
        restartApp("com.android.vending", "", "");
        // Set before launch so home starts with ads removed: ad_layout must be GONE and the
        // country button must still open CountryActivity.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity removed = launch();
        assertEquals(View.GONE, removed.findViewById(R.id.ad_layout).getVisibility());
        removed.findViewById(R.id.btn_countrydata).performClick();
        assertTrue(next(removed) instanceof CountryActivity);

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A null active network makes EUGeneralClass.isOnline false; home and the country screen
        // must then both hide ad_layout.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, open(new Intent(app, CountryActivity.class)).findViewById(R.id.ad_layout).getVisibility());

        // A non-Play installer stores GOOGLE_PLAY_STORE_USER false; besides the hidden banner, the
        // adsShown count of zero checks that no interstitial appeared anywhere in this test.
        restartApp("com.example.otherstore", "", "");
        HomeActivity otherStore = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, otherStore.findViewById(R.id.ad_layout).getVisibility());
        otherStore.findViewById(R.id.btn_country_add).performClick();
        assertTrue(next(otherStore) instanceof CountryActivity);
        assertEquals(0, adsShown());
    }

    @Test
    public void eeaUserChoosesConsentBeforeTheFirstBanner() throws Exception {
        // Network "us" wins over SIM "fr", so EEA_USER is false; each getBoolean default is the
        // opposite of the expected value so a missing key cannot pass.
        restartApp("com.android.vending", "us", "fr");
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER", true));
        // With an empty network country the SIM "fr" is used and EEA_USER becomes true.
        restartApp("com.android.vending", "", "fr");
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER", false));
        // Network "de" alone makes an EEA user, and the first launch shows the consent dialog
        // instead of a banner.
        restartApp("com.android.vending", "de", "");
        HomeActivity home = launch();
        assertFalse(bannerShown(home));
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Non-personalised ads", consent.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button is the non-personalised choice, so both flags become true; the
        // banner then appears on the next resume, done here with returnTo.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        returnTo(home);
        assertTrue(bannerShown(home));
    }
}
