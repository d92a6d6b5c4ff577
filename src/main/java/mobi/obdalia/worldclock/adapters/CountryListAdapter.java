/*
 * Lists countries, each with a city name, that zone's short name and a live clock, and opens the
 * city screen for a tapped country. Rows are read from array_data, which starts as the same list
 * as filterList. CustomFilter searches filterList by country name only and puts its result into
 * array_data before a full refresh. A tap stores the chosen country in
 * AppConstants.selected_country_data and starts CityActivity with an empty intent, so the
 * selection is passed only through that static field.
 */
package mobi.obdalia.worldclock.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.TimeZone;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.ItemClickListener;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.activity.CityActivity;
import mobi.obdalia.worldclock.classes.CountryData;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListHolder> implements Filterable {

    private Context mContext;
    /**
     * Rows on screen; each filter result replaces it.
     */
    ArrayList<CountryData> array_data;
    /**
     * Unchanged source list for every search; an empty query returns it whole.
     */
    ArrayList<CountryData> filterList;
    CustomFilter filter;

    public CountryListAdapter(Context c, ArrayList<CountryData> arr) {
        mContext = c;
        array_data = arr;
        filterList = arr;
    }

    @Override
    public CountryListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_row, null);
        return new CountryListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CountryListHolder holder, int position) {
        String country_name = array_data.get(position).country_name.trim();
        String first_city_name = array_data.get(position).city_name.trim();
        String first_time_zone = array_data.get(position).time_zone.trim();
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad zone
        // string shows as GMT instead of failing.
        final TimeZone tz_first_data = TimeZone.getTimeZone(first_time_zone);
        // Passing false asks for the standard-time name even while daylight saving is in effect;
        // SHORT gives the abbreviated form in the device locale.
        String timeZoneAbbr_first_data = tz_first_data.getDisplayName(false, TimeZone.SHORT);
        holder.txt_country.setText(country_name);
        holder.txt_city_timezone.setText(first_city_name +"(" + timeZoneAbbr_first_data + ")");
        // The TextClock gets the raw zone ID and keeps ticking in that zone on its own, so the row
        // needs no rebind to stay current.
        holder.txt_time.setTimeZone(first_time_zone);

        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position comes from the holder at click time and indexes the filtered
                // array_data, not filterList.
                AppConstants.selected_country_data = array_data.get(position);
                Intent in = new Intent(mContext, CityActivity.class);
                mContext.startActivity(in);

            }
        });

    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }

    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty query returns filterList itself and restores every country.
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();

                //we create a arrayList to store filtered data
                ArrayList<CountryData> filters = new ArrayList<CountryData>();

                for (int i = 0; i < filterList.size(); i++) {
                    // Only the country name is matched, case-insensitively, so typing a city name
                    // finds nothing.
                    if (filterList.get(i).country_name.toUpperCase().contains(constraint)) {
                        filters.add(filterList.get(i));
                    }

                }
                results.count = filters.size();
                results.values = filters;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Both branches below refresh all rows, so an empty result clears the list.
            array_data = (ArrayList<CountryData>) results.values;
            if (array_data.size() > 0) {
//IF  ITS NOT NULL MEAN THERE IS VALUES INSIDE THE ARRAY  LIST THEN WE NOTIFY THAT DATA SET HAVE BEEN CHANGED
                notifyDataSetChanged();
            } else {
//IF ITS NULL MEANS THERE IS NO VALUES IN ARRAY LIST
                notifyDataSetChanged();
            }

        }


    }

}
