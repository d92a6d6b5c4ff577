/*
 * Home screen that lists saved favourites from the database and routes the user to CountryActivity
 * or closes the screen, possibly after an interstitial ad. Favourites load through the
 * getFavourites task in onCreate and again in onRestart, so coming back from another screen
 * refreshes them. The two add buttons and the back key store the target in activity_name, then
 * either show a loaded interstitial or call NextScreen directly. NextScreen reads activity_name to
 * decide where to go. Each resume runs the ad consent checks and, when ads are allowed, loads a
 * banner and a fresh interstitial.
 */
package mobi.obdalia.worldclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.obdalia.worldclock.EUGeneralClass;
import mobi.obdalia.worldclock.EUGeneralHelper;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.adapters.FavouriteListAdapter;
import mobi.obdalia.worldclock.classes.FavouritesData;
import mobi.obdalia.worldclock.sqlitedb.DBHelper;

public class HomeActivity extends Activity {
    public static Activity home_activity;
    String BACK = "back";
    String COUNTRY = "country";
    /**
     * Holds the pending destination across the interstitial: BACK by default, COUNTRY after a
     * button tap, read by NextScreen once the ad is closed or skipped.
     */
    String activity_name = BACK;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Set by the load callback and cleared when a load fails. While it is null,
     * ShowAdMobInterstitialAd skips the ad and navigates at once.
     */
    InterstitialAd ad_mob_interstitial;
    FloatingActionButton fab, btn_country_add;
    DBHelper dbHelper;
    RecyclerView favouriteRecords;
    FavouriteListAdapter favouriteListAdapter;
    ArrayList<FavouritesData> array_favourites_data = new ArrayList<>();
    RelativeLayout rel_favourite_section, rel_no_favourite;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home_activity = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        dbHelper = new DBHelper(this);
        rel_favourite_section = findViewById(R.id.home_rel_favourite_section);
        rel_no_favourite = findViewById(R.id.home_rel_no_favourite);
        // Logs the device's default time zone ID.
        Log.e("current_timezone", Calendar.getInstance().getTimeZone().getID() + "");
        fab = findViewById(R.id.btn_countrydata);
        btn_country_add = findViewById(R.id.btn_country_add);
        favouriteRecords = findViewById(R.id.fav_recyclerview);
        new getFavourites().execute();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is stored before any branch, so NextScreen opens the country list
                // whether it runs now or after the ad is dismissed.
                activity_name = COUNTRY;
                // An interstitial is tried only for Play Store users without REMOVE_ADS; in every
                // other case the country screen opens at once.
                if (FastSave.getInstance().getBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        CountryScreen();
                    }
                } else {
                    CountryScreen();
                }
            }
        });
        btn_country_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as the floating button, with the push animation played on the
                // tapped view first.
                view.startAnimation(push_animation);
                activity_name = COUNTRY;
                if (FastSave.getInstance().getBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        CountryScreen();
                    }
                } else {
                    CountryScreen();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading here picks up favourites added or removed while another screen was in front.
        new getFavourites().execute();
    }
    // AdMob Banner Ads Starts
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Same decision chain as the banner check: REMOVE_ADS or offline hides the ad layout, and
        // EEA users without stored consent go to the consent process.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, HomeActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
            LoadAdMobBannerAd();
            // A new interstitial is requested on every resume that passes the checks, replacing
            // any earlier one when the callback fires.
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        rel_ad_layout.removeAllViews();

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    // Determine the screen width (less decorations) to use for the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 720 px at density 2.0 gives an ad width of 360.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    // AdMob Banner Ads Ends
    // AdMob Interstitial Ads Start
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // The load is asynchronous; ad_mob_interstitial changes only inside the callback, so a
            // tap right after resume may still find it null.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            // Any exception while building or starting the request is printed, and
            // ad_mob_interstitial keeps its previous value.
            e.printStackTrace();
        }

    }
    // AdMob Interstitial Ads End

    @Override
    protected void onDestroy() {
        home_activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key sets BACK so NextScreen finishes the screen after the ad. With REMOVE_ADS
        // set it finishes directly.
        activity_name = BACK;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowAdMobInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app's process is at least STARTED, meaning one of its
            // activities is visible; otherwise navigation goes on without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    private void DisplayInterstitialAd() {
        // The callback is set before show() so that dismissal or a failure to show both lead to
        // NextScreen.
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Navigation waits for the ad to be dismissed, or goes on if it fails to show.
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // A successful show only logs; navigation waits for dismissal.
                Log.e("TAG", "The ad was shown.");
            }
        });
        ad_mob_interstitial.show(this);
    }

    private void NextScreen() {
        // Only BACK and COUNTRY are ever assigned to activity_name, so one of these branches
        // always runs.
        if (activity_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (activity_name.equalsIgnoreCase(COUNTRY)) {
            CountryScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    private void CountryScreen() {
        Intent country_screen = new Intent(this, CountryActivity.class);
        startActivity(country_screen);
    }

    /**
     * Loads the favourites off the main thread with AsyncTask, then updates the views in
     * onPostExecute on the main thread.
     */
    private class getFavourites extends AsyncTask<Void, Void, ArrayList<FavouritesData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FavouritesData> doInBackground(Void... params) {

            array_favourites_data.clear();
            // The field is swapped for the database result, and that same list is returned for
            // onPostExecute.
            array_favourites_data = (ArrayList<FavouritesData>) dbHelper.GetFavouriteList();
            return array_favourites_data;
        }

        @Override
        protected void onPostExecute(ArrayList<FavouritesData> favourites) {

            // An empty result shows the no-favourites layout and hides the list section; any
            // entries reverse that.
            if (favourites.size() == 0) {
                rel_favourite_section.setVisibility(View.GONE);
                rel_no_favourite.setVisibility(View.VISIBLE);
            } else {
                rel_favourite_section.setVisibility(View.VISIBLE);
                rel_no_favourite.setVisibility(View.GONE);
            }

            // Every run builds a new layout manager and adapter over the fresh list instead of
            // updating the previous adapter.
            LinearLayoutManager llm = new LinearLayoutManager(HomeActivity.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);

            favouriteRecords.setHasFixedSize(true);
            favouriteRecords.setLayoutManager(llm);
            favouriteListAdapter = new FavouriteListAdapter(HomeActivity.this, favourites);
            favouriteRecords.setAdapter(favouriteListAdapter);

        }
    }
}
