/*
 * Shows saved favourite cities with a live clock in each city's zone and today's date, and opens
 * the clock screen for a tapped favourite. Each tap copies the favourite's fields into a new
 * CityData, places it in AppConstants.selected_city_data, sets Helper.page and then starts
 * ClockActivity with an empty intent. The list is shown exactly as passed in, with no filtering.
 */
package mobi.obdalia.worldclock.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.Helper;
import mobi.obdalia.worldclock.ItemClickListener;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.activity.ClockActivity;
import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.classes.FavouritesData;
import mobi.obdalia.worldclock.sqlitedb.DBHelper;

public class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListHolder> {

    private Context mContext;
    private ArrayList<FavouritesData> array_data;
    DBHelper dbHelp;

    public FavouriteListAdapter(Context c, ArrayList<FavouritesData> arr) {
        mContext = c;
        array_data = arr;
        dbHelp = new DBHelper(mContext);
    }

    @Override
    public FavouriteListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_row, null);
        return new FavouriteListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FavouriteListHolder holder, int position) {

        String country_name = array_data.get(position).country_name.trim();
        String city_name = array_data.get(position).city_name.trim();
        String city_time_zone = array_data.get(position).city_time_zone.trim();
        holder.txt_city_data.setText("City:- " + city_name + " (" + country_name + ")");

        // The date is taken once per bind, so a row shows the day it was last bound on until it is
        // bound again.
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);

        // The pattern gives the full weekday, a two-digit day and the full month name, in the
        // device's default locale and zone.
        SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMMM");
        String formattedDate = df.format(date);

        // The TextClock keeps time in the city's zone by itself, unlike the date text set below.
        holder.txt_time.setTimeZone(city_time_zone);
        holder.txt_date.setText(formattedDate);

        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Helper.page = "Second";
                // The clock screen uses CityData, so the favourite's fields are trimmed and copied
                // into a fresh instance rather than passing the FavouritesData row.
                CityData cityData = new CityData();

                cityData.row_ID = array_data.get(position).row_ID;
                cityData.country_name = array_data.get(position).country_name.trim();
                cityData.city_name = array_data.get(position).city_name.trim();
                cityData.city_latitude = array_data.get(position).city_latitude.trim();
                cityData.city_longitude = array_data.get(position).city_longitude.trim();
                cityData.city_time_zone = array_data.get(position).city_time_zone.trim();

                // The chosen city goes through this static field; the intent carries no extras.
                AppConstants.selected_city_data = cityData;
                Intent in = new Intent(mContext, ClockActivity.class);
                mContext.startActivity(in);

            }
        });
    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }

}
