/*
 * Drives the weather screens against a local weather service that is started before each test and
 * stopped after it, so the app's own openweathermap URL is answered here. The main path goes from
 * the clock screen, fed a Tokyo row from the city database, to the weather screen and on to its
 * website screen, checking every field the answer fills. The other tests cover an unknown city, a
 * request that never finishes while the screen closes, and the activity's conversion helpers
 * called directly at the edges of their ranges.
 */
package mobi.obdalia.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.util.TimeZone;
import mobi.obdalia.worldclock.activity.ClockActivity;
import mobi.obdalia.worldclock.activity.WeatherActivity;
import mobi.obdalia.worldclock.activity.WeatherLicenseActivity;
import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.sqlitedb.SQLiteDataQueries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import weatherservice.WeatherServer;

public class WeatherTest extends AppTestBase {
    HttpServer weatherService;

    @Before
    public void startWeatherService() throws Exception {
        weatherService = WeatherServer.startAsProxy();
    }

    @After
    public void stopWeatherService() {
        // A delay of 0 stops the server without waiting for open exchanges, freeing its port
        // before the next test.
        weatherService.stop(0);
    }

    /**
     * Opens WeatherActivity directly with the city name as the "city" extra, skipping the clock
     * screen.
     */
    WeatherActivity weatherFor(String city) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class).putExtra("city", city));
    }

    @Test
    public void clockScreenOpensTheCitysWeatherAndItsWebsite() throws Exception {
        // The clock screen reads its city from this static field, so it must be set before the
        // activity opens, and it stays set after the test.
        AppConstants.selected_city_data = (CityData) new SQLiteDataQueries(RuntimeEnvironment.getApplication())
                .openToRead().GetDataByCity("Tokyo").get(0);
        ClockActivity clock = open(new Intent(RuntimeEnvironment.getApplication(), ClockActivity.class));
        clock.findViewById(R.id.clock_btn_weather).performClick();
        WeatherActivity weather = next(clock);
        // The Celsius text serves as the sign that the answer has been shown; the other fields are
        // asserted only after it appears.
        waitFor(() -> !text(weather, R.id.txt_cel).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Tokyo", text(weather, R.id.txt_city));
        // "15 " keeps a trailing space and no unit, while Fahrenheit carries "°F"; 15 × 9/5 + 32
        // gives 59.
        assertEquals("15 ", text(weather, R.id.txt_cel));
        assertEquals("59 °F", text(weather, R.id.txt_fah));
        assertEquals("Weather: Clear", text(weather, R.id.txt_weatherdesc));
        assertEquals("Latitude: 35.6895", text(weather, R.id.txt_lat));
        assertEquals("Longitude: 139.6917", text(weather, R.id.txt_long));
        assertEquals("Pressure: 1018 hPa", text(weather, R.id.txt_pressure));
        assertEquals("Humidity: 55 %", text(weather, R.id.txt_humidity));
        assertEquals("Temp_min: 13.3 °C", text(weather, R.id.txt_min));
        assertEquals("Temp_max: 17.2 °C", text(weather, R.id.txt_max));
        // Kph multiplies by 3.6 (10 gives 36 below), so the speed received was 3.6.
        assertEquals("Speed: 12.96 Kph S", text(weather, R.id.txt_speed));
        assertEquals("In Degree: 200 deg", text(weather, R.id.txt_deg));
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) weather.findViewById(R.id.img_weather)).getDrawable();
        // Compares the drawable resource the bitmap was created from, which Robolectric's shadow
        // records, instead of comparing pixels.
        assertEquals(R.drawable.one_d, shadowOf(icon.getBitmap()).getCreatedFromResId());

        weather.findViewById(R.id.weather_txt_website).performClick();
        WeatherLicenseActivity website = next(weather);
        // Robolectric renders no page, so the WebView's last loaded URL is what gets checked.
        assertEquals("https://openweathermap.org/",
                shadowOf((WebView) website.findViewById(R.id.weather_license_web_view)).getLastLoadedUrl());
    }

    @Test
    public void aCityTheServiceDoesNotKnowLeavesTheFieldsEmpty() throws Exception {
        WeatherActivity weather = weatherFor("Atlantis");
        // With no field text to wait for, the closing of the loading dialog marks the end of the
        // request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(weather, R.id.txt_cel));
        assertEquals("", text(weather, R.id.txt_weatherdesc));

        // Asks the service directly, to show that the empty fields come from a "city not found"
        // answer rather than from a request that failed.
        RestClient client = new RestClient("http://api.openweathermap.org/data/2.5/weather");
        client.addParam("q", "Atlantis");
        client.execute(0);
        assertTrue(client.getResponse().contains("city not found"));
    }

    @Test
    public void leavingWhileTheWeatherLoadsClosesItsDialog() throws Exception {
        // The executor drops each task it is given, so the weather request never runs and the
        // loading dialog stays showing.
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        weatherFor("Tokyo");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Takes the opened screen through pause, stop and destroy in that order; the next
        // assertion needs the activity to dismiss its dialog on the way out.
        screens.get(0).pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void conversionsHoldAtTheirBounds() throws Exception {
        WeatherActivity weather = weatherFor("Tokyo");
        // 10 × 3.6 = 36 Kph, × 2.237 ≈ 22.37 Mph, × 1.944 ≈ 19.44 Knot; unit index 3 gives an
        // empty string.
        assertEquals("36 Kph", weather.speedConversion(10, 0));
        assertEquals("22.37 Mph", weather.speedConversion(10, 1));
        assertEquals("19.44 Knot", weather.speedConversion(10, 2));
        assertEquals("", weather.speedConversion(10, 3));
        // Input is kelvin: 273.15 − 273.15 = 0 °C, and 293.15 is 20 °C, or 68 °F. Index 1 is
        // Celsius, 0 is Fahrenheit, and 2 gives empty.
        assertEquals("0 °C", weather.temperatureConversion(273.15f, 1));
        assertEquals("68 °F", weather.temperatureConversion(293.15f, 0));
        assertEquals("", weather.temperatureConversion(293.15f, 2));
        // Pairs sit on both sides of sector edges: 45 is N but 46 is NE, 180 is SE but 181 is S,
        // and 359 is NW but 360 wraps to N. An empty string, like null below, falls back to N.
        String[][] directions = {{"45", "N"}, {"46", "NE"}, {"180", "SE"}, {"181", "S"}, {"359", "NW"}, {"360", "N"}, {"", "N"}};
        for (String[] direction : directions) {
            assertEquals(direction[0], direction[1], weather.getWindDirection(direction[0]));
        }
        assertEquals("N", weather.getWindDirection(null));
        TimeZone zone = TimeZone.getDefault();
        // The time is formatted in the default zone, so UTC is forced here and the old zone is
        // restored in finally for later tests. 48600 s is 13.5 h past midnight, which gives 01:30
        // PM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("01:30 PM", weather.timeStampToDateTimeConversion("48600"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
