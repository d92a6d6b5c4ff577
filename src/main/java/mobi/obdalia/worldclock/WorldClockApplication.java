/*
 * At process start it prepares FastSave and stores two flags the ad code reads: whether the
 * installer was the Play Store and whether the device's country is in the EEA. Then it copies the
 * bundled database through SQLiteCopyContent.
 */
package mobi.obdalia.worldclock;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mobi.obdalia.worldclock.sqlitedb.SQLiteCopyContent;

/**
 * Readies FastSave, records who gets ads, and puts the bundled city database in place before any
 * screen opens.
 */
public class WorldClockApplication extends Application {
    // EU member states plus Iceland, Liechtenstein and Norway.
    static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    public void onCreate() {
        super.onCreate();
        // FastSave must be initialised before any getInstance call, here or in any screen.
        FastSave.init(getApplicationContext());
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, "com.android.vending".equals(installer));
        TelephonyManager telephony_manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The network country is preferred; the SIM country is used only when it is null or empty.
        // Both are lowercase ISO codes, hence the uppercase lookup: network "us" with SIM "fr"
        // gives false, empty network with SIM "fr" gives true.
        String country = telephony_manager.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephony_manager.getSimCountryIso();
        }
        FastSave.getInstance().saveBoolean("EEA_USER", country != null && EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT)));
        try {
            // The constructor does the copy; a failed copy is only printed and startup continues.
            new SQLiteCopyContent(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
