/*
 * Checks the country screen against the bundled country.json asset: one row per JSON entry, a
 * search that ignores case, an empty query that restores every row, and GetCountryOneCity pairing
 * each JSON entry, by position, with a city of that country. countryJson and search are static so
 * CityClockTest reuses them.
 */
package mobi.obdalia.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextClock;
import androidx.recyclerview.widget.RecyclerView;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import mobi.obdalia.worldclock.activity.CountryActivity;
import mobi.obdalia.worldclock.activity.HomeActivity;
import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.sqlitedb.SQLiteDataQueries;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CountryListTest extends AppTestBase {

    /**
     * Reads the whole asset as UTF-8 and parses it; try-with-resources closes the stream even when
     * parsing fails.
     */
    static JSONArray countryJson(Context context) throws Exception {
        try (InputStream in = context.getAssets().open("country.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static void search(CountryActivity screen, String query) throws Exception {
        RecyclerView list = screen.findViewById(R.id.list_country);
        // search waits for the count to differ from its value before the query, so a query that
        // leaves the count unchanged makes waitFor fail.
        int before = list.getAdapter().getItemCount();
        ((SearchView) screen.findViewById(R.id.edt_search)).setQuery(query, false);
        waitFor(() -> list.getAdapter().getItemCount() != before);
    }

    @Test
    public void homeButtonOpensEveryCountryWithItsCityAndClock() throws Exception {
        HomeActivity home = launch();
        home.findViewById(R.id.btn_countrydata).performClick();
        CountryActivity countries = next(home);
        RecyclerView list = countries.findViewById(R.id.list_country);
        waitFor(() -> list.getAdapter() != null);
        // The loading animation must be hidden once the adapter is set.
        assertEquals(View.GONE, countries.findViewById(R.id.lottie_animation_view).getVisibility());
        assertEquals(countryJson(countries).length(), list.getAdapter().getItemCount());

        search(countries, "jApAn");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Japan", rowText(list, 0, R.id.country_row_txt_country));
        // City name and zone abbreviation are joined without a space, as "Tokyo(JST)".
        assertEquals("Tokyo(JST)", rowText(list, 0, R.id.country_row_txt_city_timezone));
        assertEquals("Asia/Tokyo", ((TextClock) list.getChildAt(0).findViewById(R.id.country_row_txt_time)).getTimeZone());
    }

    @Test
    public void searchMatchesAnyCaseAndAnEmptyQueryBringsEveryRowBack() throws Exception {
        CountryActivity countries = open(new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class));
        RecyclerView list = countries.findViewById(R.id.list_country);
        waitFor(() -> list.getAdapter() != null);
        JSONArray json = countryJson(countries);
        int containing = 0;
        for (int i = 0; i < json.length(); i++) {
            // Counts names containing "IND" in any case, the rule the screen's search must match.
            containing += json.getJSONObject(i).getString("name").toUpperCase().contains("IND") ? 1 : 0;
        }
        search(countries, "ind");
        assertEquals(containing, list.getAdapter().getItemCount());
        // Only laid-out children are checked, since RecyclerView keeps views just for visible
        // rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = rowText(list, i, R.id.country_row_txt_country);
            assertTrue(name, name.toUpperCase().contains("IND"));
        }
        search(countries, "");
        assertEquals(json.length(), list.getAdapter().getItemCount());
    }

    @Test
    public void eachCountryIsPairedWithACityOfThatCountry() throws Exception {
        HomeActivity home = launch();
        JSONArray json = countryJson(home);
        // One city per JSON entry in the same order, so the i-th city's country must equal the
        // i-th JSON name.
        List<CityData> cities = new SQLiteDataQueries(home).openToRead().GetCountryOneCity();
        assertEquals(json.length(), cities.size());
        for (int i = 0; i < cities.size(); i++) {
            assertEquals(json.getJSONObject(i).getString("name"), cities.get(i).country_name);
        }
    }
}
