/*
 * Keeps the views of one country row, namely the name, city-and-zone text and clock, and turns a
 * tap on the row into a call to the listener the adapter sets, passing the row's current layout
 * position.
 */
package mobi.obdalia.worldclock.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.obdalia.worldclock.ItemClickListener;
import mobi.obdalia.worldclock.R;

public class CountryListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout rel_country;
    public TextView txt_country, txt_city_timezone;
    public TextClock txt_time;

    ItemClickListener itemClickListener;

    public CountryListHolder(View itemView) {
        super(itemView);
        // An exception while finding views is caught and dropped, so the holder is still created
        // and any view not yet found stays null.
        try {
            rel_country = itemView.findViewById(R.id.rel_country);
            txt_country = itemView.findViewById(R.id.country_row_txt_country);
            txt_city_timezone = itemView.findViewById(R.id.country_row_txt_city_timezone);
            txt_time = itemView.findViewById(R.id.country_row_txt_time);


            itemView.setOnClickListener(this);
        } catch (Exception e) {
            e.toString();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {

        // The adapter sets a listener on every bind, so there is one in place before the row can
        // be tapped.
        this.itemClickListener.onItemClick(v, getLayoutPosition());
    }
}
