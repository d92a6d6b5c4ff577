/*
 * Loads AppConstants.open_weather_url as it stands when the screen is created into a web view;
 * later changes to the field do not reload the page.
 */
package mobi.obdalia.worldclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.R;

/**
 * Shows the weather service's website, AppConstants.open_weather_url, in a web view.
 */
public class WeatherLicenseActivity extends Activity {
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_license);
        web_view = findViewById(R.id.weather_license_web_view);
        web_view.loadUrl(AppConstants.open_weather_url);
    }
}
