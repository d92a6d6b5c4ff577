/*
 * Shows a list of cities by name, narrows it with a case-insensitive substring search, and opens
 * the clock screen for a tapped city. Rows are read from array_data, which starts as the same list
 * as array_filter_data. CustomFilter always searches array_filter_data and puts its result into
 * array_data before a full refresh. A tap stores the chosen city in static fields of Helper and
 * AppConstants and then starts ClockActivity with an empty intent, so nothing about the city
 * travels in the intent itself.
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

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.Helper;
import mobi.obdalia.worldclock.ItemClickListener;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.activity.ClockActivity;
import mobi.obdalia.worldclock.classes.CityData;

public class CityListAdapter extends RecyclerView.Adapter<CityListHolder> implements Filterable {

    private Context mContext;
    /**
     * Rows currently on screen; each filter result replaces it, so row positions index into the
     * filtered list.
     */
    ArrayList<CityData> array_data = new ArrayList<CityData>();
    /**
     * Full list that every search runs against; filtering never modifies it, so an empty query
     * brings back all cities.
     */
    ArrayList<CityData> array_filter_data = new ArrayList<CityData>();
    CustomFilter filter;

    public CityListAdapter(Context c, ArrayList<CityData> arr) {
        mContext = c;
        array_data = arr;
        array_filter_data = arr;
    }

    @Override
    public CityListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_row, null);
        return new CityListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CityListHolder holder, int position) {
        // The trim only changes the displayed text; the stored CityData keeps its original
        // spacing.
        String city_name = array_data.get(position).city_name.trim();
        holder.txt_city.setText(city_name);

        // Holders are reused, so every bind attaches a new listener. The listener uses the
        // position from the holder at click time and looks it up in whatever array_data holds
        // then.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Helper.page = "Second";
                AppConstants.selected_city_data = array_data.get(position);
                Intent in = new Intent(mContext, ClockActivity.class);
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

            // A null or empty query skips matching and returns the whole source list.
            if (constraint != null && constraint.length() > 0) {
                // Both sides are upper-cased, so "par" becomes "PAR" and matches "Paris", whose
                // upper-cased form "PARIS" contains it.
                constraint = constraint.toString().toUpperCase();

                //we create a arrayList to store filtered data
                ArrayList<CityData> filters = new ArrayList<CityData>();

                for (int i = 0; i < array_filter_data.size(); i++) {
                    if (array_filter_data.get(i).city_name.toUpperCase().contains(constraint)) {
                        filters.add(array_filter_data.get(i));
                    }

                }
                results.count = filters.size();
                results.values = filters;
            } else {
                results.count = array_filter_data.size();
                results.values = array_filter_data;
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Both branches below refresh every row, so an empty match leaves an empty list on
            // screen.
            array_data = (ArrayList<CityData>) results.values;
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
