/*
 * Keeps the views of one favourite row, namely the city text, clock and date, and turns a tap on
 * the row into a call to the listener the adapter sets, passing the row's current layout position.
 */
package mobi.obdalia.worldclock.adapters;

import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.obdalia.worldclock.ItemClickListener;
import mobi.obdalia.worldclock.R;

public class FavouriteListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView txt_city_data, txt_date;
    public TextClock txt_time;

    ItemClickListener itemClickListener;

    public FavouriteListHolder(View itemView) {
        super(itemView);
        // Any exception while finding views is caught and dropped, so the holder is still created,
        // with any view not yet found left null.
        try {
            txt_city_data = itemView.findViewById(R.id.favourite_row_txt_city_data);
            txt_time = itemView.findViewById(R.id.favourite_row_txt_time);
            txt_date = itemView.findViewById(R.id.favourite_row_txt_date);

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

        // The listener must already be set; the adapter replaces it on every bind, so a reused
        // holder always calls the latest one.
        this.itemClickListener.onItemClick(v, getLayoutPosition());
    }
}
