/*
 * Builds the clock screen from AppConstants.selected_city_data, which the previous screen must
 * set. The TextClock ticks in the city's zone, while the date text is formatted once in onCreate
 * and not updated afterwards. The favourite button toggles a DBHelper row keyed by country and
 * city name, then re-reads the database to label itself; the weather button passes the trimmed
 * city name to WeatherActivity.
 */
package mobi.obdalia.worldclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.classes.FavouritesData;
import mobi.obdalia.worldclock.sqlitedb.DBHelper;

/**
 * Shows the selected city's clock and date in its own time zone, saves or removes it as a
 * favourite, and opens its weather.
 */
public class ClockActivity extends Activity {
    CityData city_data;
    DBHelper dbHelper;
    TextView txt_city, txt_country, txt_date;
    TextClock txt_time;
    Button btn_favourite, btn_weather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        city_data = AppConstants.selected_city_data;
        dbHelper = new DBHelper(this);

        txt_city = findViewById(R.id.clock_txt_city);
        txt_country = findViewById(R.id.clock_txt_country);
        txt_time = findViewById(R.id.clock_txt_time);
        txt_date = findViewById(R.id.clock_txt_date);
        btn_favourite = findViewById(R.id.clock_btn_favourite);
        btn_weather = findViewById(R.id.clock_btn_weather);

        txt_city.setText(city_data.city_name.trim());
        txt_country.setText(city_data.country_name.trim());
        // The zone id is trimmed because ids must match exactly; with "Asia/Tokyo" the clock shows
        // Tokyo time whatever the device zone.
        txt_time.setTimeZone(city_data.city_time_zone.trim());
        // Full weekday and month, e.g. "Monday, 05 March"; the names follow the device's default
        // locale.
        SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMMM");
        // An unknown id makes TimeZone.getTimeZone fall back to GMT instead of failing, so a bad
        // zone shows GMT's date.
        df.setTimeZone(TimeZone.getTimeZone(city_data.city_time_zone.trim()));
        txt_date.setText(df.format(Calendar.getInstance().getTime()));
        SetFavouriteText();

        btn_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same existence check chooses delete or insert, so each tap flips the stored
                // state.
                if (dbHelper.CheckFavouriteDetailExist(city_data.country_name, city_data.city_name)) {
                    dbHelper.DeleteFavouriteData(city_data.country_name, city_data.city_name);
                } else {
                    // Copies the five fields the favourite stores, leaving row_ID at its default
                    // 0.
                    FavouritesData favouritesData = new FavouritesData();
                    favouritesData.country_name = city_data.country_name;
                    favouritesData.city_name = city_data.city_name;
                    favouritesData.city_latitude = city_data.city_latitude;
                    favouritesData.city_longitude = city_data.city_longitude;
                    favouritesData.city_time_zone = city_data.city_time_zone;
                    dbHelper.InsertFavouriteData(favouritesData);
                }
                // The label is derived again from the database, not from the branch taken, so it
                // matches what is stored.
                SetFavouriteText();
            }
        });
        btn_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent weather_screen = new Intent(ClockActivity.this, WeatherActivity.class);
                // Only the trimmed city name is sent, under the "city" extra.
                weather_screen.putExtra("city", city_data.city_name.trim());
                startActivity(weather_screen);
            }
        });
    }

    /**
     * Queries the database on each call to pick the add or remove label; called at start and after
     * each toggle.
     */
    private void SetFavouriteText() {
        if (dbHelper.CheckFavouriteDetailExist(city_data.country_name, city_data.city_name)) {
            btn_favourite.setText(R.string.remove_favourite);
        } else {
            btn_favourite.setText(R.string.add_favourite);
        }
    }
}
