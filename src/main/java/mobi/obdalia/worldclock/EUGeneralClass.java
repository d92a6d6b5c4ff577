/*
 * isOnline reports whether an active network is connected. DoConsentProcess shows a dialog whose
 * two buttons both end in SaveConsent, so after either tap ADS_CONSENT_SET is true and
 * SHOW_NON_PERSONALIZE_ADS records which kind was chosen.
 */
package mobi.obdalia.worldclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the EEA ad consent choice used before any ad is loaded.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so the result is false instead of a null
        // dereference.
        return network_info != null && network_info.isConnected();
    }

    /**
     * Asks for personalised or non-personalised ads and stores the answer; the screens show the
     * banner on their next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // The dialog is built on the activity, which an AlertDialog needs for its window;
        // setCancelable(false) means back or an outside tap cannot dismiss it without a choice.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_personalised, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Personalised ads, so the non-personalised flag is stored as false.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton(R.string.consent_non_personalised, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    /**
     * Marks consent as given whatever the choice, then stores whether ads must be
     * non-personalised.
     */
    private static void SaveConsent(boolean non_personalised) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalised);
    }
}
