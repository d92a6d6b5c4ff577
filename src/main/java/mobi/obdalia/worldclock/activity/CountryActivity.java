/*
 * Shows a searchable list of countries, each read from a bundled JSON asset and paired by position
 * with a city and time zone from the local database. onCreate opens the database and runs a
 * background task. That task shows a loading animation, builds the list through getCountryList,
 * then hides the animation and binds the list in SetRecyclerData. Search text goes to the
 * adapter's filter once that adapter exists. On every resume a chain of preference checks decides
 * whether an adaptive banner is loaded into the ad layout or the layout is hidden.
 */
package mobi.obdalia.worldclock.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import mobi.obdalia.worldclock.AppBgTask;
import mobi.obdalia.worldclock.EUGeneralClass;
import mobi.obdalia.worldclock.EUGeneralHelper;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.adapters.CountryListAdapter;
import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.classes.CountryData;
import mobi.obdalia.worldclock.sqlitedb.SQLiteDataQueries;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryActivity extends Activity {
    AdRequest banner_adRequest;
    public static Activity country_activity;
    RelativeLayout rel_ad_layout;
    SQLiteDataQueries SQLite_data_queries;
    LottieAnimationView lottie_loading_view;
    RecyclerView list_country;
    CountryData country_data;
    /**
     * Filled by getCountryList and passed to the adapter as the same list object, so the adapter's
     * rows come straight from it.
     */
    ArrayList<CountryData> array_country_data = new ArrayList<>();
    ArrayList<CityData> array_city_data = new ArrayList<>();
    CountryListAdapter country_list_adapter;
    SearchView searchView;
    SwipyRefreshLayout swipe_refresh_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // Kept in a static field so other code can reach this screen until it is destroyed.
        country_activity = this;

        SQLite_data_queries = new SQLiteDataQueries(this);
        // The connection opened here is closed inside getCountryList right after its one query, so
        // it lives only for that load.
        SQLite_data_queries.openToRead();

        lottie_loading_view = findViewById(R.id.lottie_animation_view);
        lottie_loading_view.setVisibility(View.GONE);
        list_country = findViewById(R.id.list_country);

        // The three overrides run in order: show the loader, fill array_country_data, then hide
        // the loader and bind. SetRecyclerData must follow the load, because the adapter is built
        // over the filled list.
        new AppBgTask(CountryActivity.this) {
            @Override
            public void onPreExecute() {
                lottie_loading_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void doInBackground() {
                getCountryList();
            }

            @Override
            public void onPostExecute() {
                lottie_loading_view.setVisibility(View.GONE);
                SetRecyclerData();
            }
        }.execute();
        searchView = findViewById(R.id.edt_search);
        // A tap on the collapsed search view expands it and asks the input method to show the
        // keyboard for it.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView, 0);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until the load finishes and SetRecyclerData runs, so text
                // typed before then is not filtered.
                if (country_list_adapter != null) {
                    country_list_adapter.getFilter().filter(newText);
                }
                // Returning false lets the SearchView keep its default handling of the text
                // change.
                return false;
            }
        });
    }

    private void SetRecyclerData() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        list_country.setHasFixedSize(true);
        list_country.setLayoutManager(llm);
        country_list_adapter = new CountryListAdapter(this, array_country_data);
        list_country.setAdapter(country_list_adapter);
        swipe_refresh_data = findViewById(R.id.swipe_container);
        // The refresh listener only logs which edge started the gesture; no data is reloaded.
        swipe_refresh_data.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                Log.d("HomeActivity", "Refresh triggered at "
                        + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));
            }
        });
        list_country.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition == array_country_data.size() - 2) {
                }
            }

        });
    }

    private void getCountryList() {

        array_city_data.clear();
        // The cleared list is then swapped for the list the query returns, so later index lookups
        // use the query's order.
        array_city_data = (ArrayList<CityData>) SQLite_data_queries.GetCountryOneCity();
        SQLite_data_queries.close();

        array_country_data.clear();
        try {

            // available() sizes the buffer and a single read fills it. The bytes are then decoded
            // as UTF-8 and parsed as one JSON array.
            InputStream is = getAssets().open("country.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Each object must hold name, code, currency and currency_symbol. A missing key
                // throws JSONException, which ends the loop and keeps only the countries added
                // before it.
                String country_name = obj.getString("name").trim();
                String country_code = obj.getString("code").trim();
                String country_currency = obj.getString("currency").trim();
                String country_currency_symbol = obj.getString("currency_symbol").trim();
                country_data = new CountryData();
                country_data.country_name = country_name;
                country_data.country_code = country_code;
                country_data.country_currency = country_currency;
                country_data.country_currency_symbol = country_currency_symbol;
                // Cities are matched to countries by index alone: country i takes city i. With 5
                // cities and 8 countries, countries 5 to 7 get no city name or time zone set here.
                if (i < array_city_data.size()) {
                    country_data.city_name = array_city_data.get(i).city_name.trim();
                    country_data.time_zone = array_city_data.get(i).city_time_zone.trim();
                }

                array_country_data.add(country_data);
            }
        } catch (IOException ex) {
            // On a read failure the list keeps whatever was added before it, and stays empty if
            // the asset cannot be opened.
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // AdMob Banner Ads Starts
    @Override
    protected void onResume() {
        super.onResume();
        // The consent and ad checks run on every resume, so a changed preference or connection
        // shows up when the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Ads are skipped when REMOVE_ADS is set or the device is offline. EEA users go through
        // the consent process until ADS_CONSENT_SET is stored, and everyone else goes straight to
        // AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, CountryActivity.this);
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
        // Only users flagged by the Play Store key get a banner; for anyone else the ad layout is
        // hidden.
        if (FastSave.getInstance().getBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, false)) {
            LoadAdMobBannerAd();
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
        // The npa=1 extras are attached only when SHOW_NON_PERSONALIZE_ADS is set, asking AdMob
        // for non-personalised ads; otherwise a plain request is built.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // This runs on every resume, so the banner an earlier resume added is replaced.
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

        // The width is turned from pixels to density-independent units and truncated, for example
        // 1080 px at density 2.75 gives 392.7, so 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    // AdMob Banner Ads Ends

    @Override
    protected void onDestroy() {
        // Clearing the static reference when the screen is destroyed stops it from pointing at a
        // dead activity.
        country_activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
