/*
 * End-to-end tests of the country, city and clock screens against the bundled database. The first
 * walks from Japan to Tokyo, toggles the favourite on and off and checks the home list each time;
 * the second saves two cities by setting AppConstants.selected_city_data directly; the third
 * checks the city search. Screens are chained with next, which opens whatever the last tap
 * started, and waitFor polls until lists and sections reach the expected state.
 */
package mobi.obdalia.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextClock;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import mobi.obdalia.worldclock.activity.CityActivity;
import mobi.obdalia.worldclock.activity.ClockActivity;
import mobi.obdalia.worldclock.activity.CountryActivity;
import mobi.obdalia.worldclock.activity.HomeActivity;
import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.classes.CountryData;
import mobi.obdalia.worldclock.sqlitedb.DBHelper;
import mobi.obdalia.worldclock.sqlitedb.SQLiteDataQueries;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CityClockTest extends AppTestBase {

    @Test
    public void tokyoIsSavedListedOnHomeReopenedAndRemoved() throws Exception {
        HomeActivity home = launch();
        // Starts from no favourites, so the empty-state section must be visible before anything is
        // added.
        waitFor(() -> home.findViewById(R.id.home_rel_no_favourite).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_country_add).performClick();
        CountryActivity countries = next(home);
        RecyclerView countryList = countries.findViewById(R.id.list_country);
        waitFor(() -> countryList.getAdapter() != null);
        // Narrowing to Japan leaves one row at position 0, and tapping it leads to Japan's city
        // list.
        CountryListTest.search(countries, "Japan");
        countryList.getChildAt(0).performClick();
        CityActivity cities = next(countries);
        RecyclerView cityList = cities.findViewById(R.id.list_city);
        // Japan's city list holds exactly one row, Tokyo.
        waitFor(() -> cityList.getChildCount() == 1);
        assertEquals("Tokyo", rowText(cityList, 0, R.id.city_row_txt_city));
        cityList.getChildAt(0).performClick();

        ClockActivity clock = next(cities);
        assertEquals("Tokyo", text(clock, R.id.clock_txt_city));
        assertEquals("Japan", text(clock, R.id.clock_txt_country));
        // getTimeZone returns the trimmed id that ClockActivity set.
        assertEquals("Asia/Tokyo", ((TextClock) clock.findViewById(R.id.clock_txt_time)).getTimeZone());
        assertEquals("Add to favourites", text(clock, R.id.clock_btn_favourite));
        clock.findViewById(R.id.clock_btn_favourite).performClick();
        // The label flips right after the tap because ClockActivity re-reads the database.
        assertEquals("Remove from favourites", text(clock, R.id.clock_btn_favourite));

        // Resuming home must pick up the new favourite without relaunching it.
        returnTo(home);
        RecyclerView favourites = home.findViewById(R.id.fav_recyclerview);
        waitFor(() -> favourites.getChildCount() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_rel_favourite_section).getVisibility());
        // Home shows a favourite as "City:- " + city + " (" + country + ")", so Tokyo in Japan
        // gives "City:- Tokyo (Japan)".
        assertEquals("City:- Tokyo (Japan)", rowText(favourites, 0, R.id.favourite_row_txt_city_data));
        assertEquals("Asia/Tokyo", ((TextClock) favourites.getChildAt(0).findViewById(R.id.favourite_row_txt_time)).getTimeZone());

        // Tapping the favourite row opens the clock screen again; removing it there and returning
        // must bring back the empty state.
        favourites.getChildAt(0).performClick();
        ClockActivity again = next(home);
        assertEquals("Tokyo", text(again, R.id.clock_txt_city));
        again.findViewById(R.id.clock_btn_favourite).performClick();
        assertEquals("Add to favourites", text(again, R.id.clock_btn_favourite));
        returnTo(home);
        waitFor(() -> home.findViewById(R.id.home_rel_no_favourite).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachCityIsSavedOnceUnderItsCountryAndShowsAsItsOwnRow() throws Exception {
        SQLiteDataQueries queries = new SQLiteDataQueries(RuntimeEnvironment.getApplication()).openToRead();
        for (String city : new String[]{"Kolkata", "Tokyo"}) {
            // get(0) takes the first city matching each name.
            AppConstants.selected_city_data = (CityData) queries.GetDataByCity(city).get(0);
            ClockActivity clock = open(new Intent(RuntimeEnvironment.getApplication(), ClockActivity.class));
            assertEquals("Add to favourites", text(clock, R.id.clock_btn_favourite));
            clock.findViewById(R.id.clock_btn_favourite).performClick();
        }
        DBHelper favourites = new DBHelper(RuntimeEnvironment.getApplication());
        // Each favourite is stored under its own country: Tokyo is not saved under India.
        assertTrue(favourites.CheckFavouriteDetailExist("India", "Kolkata"));
        assertTrue(!favourites.CheckFavouriteDetailExist("India", "Tokyo"));
        HomeActivity home = launch();
        RecyclerView list = home.findViewById(R.id.fav_recyclerview);
        // Rows are expected as Kolkata then Tokyo, the order they were saved.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("City:- Kolkata (India)", rowText(list, 0, R.id.favourite_row_txt_city_data));
        assertEquals("City:- Tokyo (Japan)", rowText(list, 1, R.id.favourite_row_txt_city_data));
        // Calling DBHelper.onUpgrade from version 1 to 2 must leave the favourite list empty.
        favourites.onUpgrade(favourites.getWritableDatabase(), 1, 2);
        assertTrue(favourites.GetFavouriteList().isEmpty());
    }

    @Test
    public void citySearchFiltersByNameAndATapOpensTheCityShown() throws Exception {
        // Only country_name is set, the one field CityActivity reads.
        AppConstants.selected_country_data = new CountryData();
        AppConstants.selected_country_data.country_name = "United States";
        CityActivity cities = open(new Intent(RuntimeEnvironment.getApplication(), CityActivity.class));
        RecyclerView list = cities.findViewById(R.id.list_city);
        int all = list.getAdapter().getItemCount();
        SearchView search = cities.findViewById(R.id.edt_search);
        // Mixed case "yORK" must match only "New York"; with submit false, only onQueryTextChange
        // runs.
        search.setQuery("yORK", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("New York", rowText(list, 0, R.id.city_row_txt_city));
        list.getChildAt(0).performClick();
        ClockActivity clock = next(cities);
        assertEquals("New York", text(clock, R.id.clock_txt_city));
        assertEquals("America/New_York", ((TextClock) clock.findViewById(R.id.clock_txt_time)).getTimeZone());
        search.setQuery("", false);
        // Clearing the query restores the original count, and all > 20 keeps a tiny list from
        // passing.
        waitFor(() -> list.getAdapter().getItemCount() == all && all > 20);
    }
}
