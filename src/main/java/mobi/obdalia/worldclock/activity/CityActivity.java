/*
 * Reads the cities of AppConstants.selected_country_data from the bundled database once in
 * onCreate, shows them in a vertical RecyclerView and narrows them as the search text changes. The
 * query runs on the UI thread and the database is closed right after, so the adapter works only
 * from the in-memory list. The selected country must be set before this screen starts, or onCreate
 * fails reading its name.
 */
package mobi.obdalia.worldclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.adapters.CityListAdapter;
import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.sqlitedb.SQLiteDataQueries;

/**
 * Lists the cities of the country picked on the country screen; a tap opens the city's clock.
 */
public class CityActivity extends Activity {
    SQLiteDataQueries SQLite_data_queries;
    RecyclerView list_city;
    ArrayList<CityData> array_city_data = new ArrayList<>();
    CityListAdapter city_list_adapter;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        SQLite_data_queries = new SQLiteDataQueries(this);
        SQLite_data_queries.openToRead();
        // The country name is trimmed before matching so stray spaces do not empty the list; the
        // cast requires GetCityByCountry to return an ArrayList.
        array_city_data = (ArrayList<CityData>) SQLite_data_queries.GetCityByCountry(AppConstants.selected_country_data.country_name.trim());
        SQLite_data_queries.close();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list_city = findViewById(R.id.list_city);
        list_city.setLayoutManager(llm);
        city_list_adapter = new CityListAdapter(this, array_city_data);
        list_city.setAdapter(city_list_adapter);

        searchView = findViewById(R.id.edt_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke goes to the adapter's Filter, including an empty string, which
                // CityClockTest expects to bring back the full list. Returning false keeps the
                // SearchView's default handling.
                city_list_adapter.getFilter().filter(newText);
                return false;
            }
        });
    }
}
