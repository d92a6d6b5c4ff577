/*
 * Keeps the name view of one city row and turns a tap anywhere on the row into a call to the
 * listener the adapter sets, passing the row's current layout position.
 */
package mobi.obdalia.worldclock.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.obdalia.worldclock.ItemClickListener;
import mobi.obdalia.worldclock.R;

public class CityListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView txt_city;
    public RelativeLayout rel_city;

    ItemClickListener itemClickListener;

    public CityListHolder(View itemView) {
        super(itemView);
        // Any exception while finding views is caught and dropped, so the holder is still built,
        // possibly with null fields.
        try {
            rel_city = itemView.findViewById(R.id.city_row_rel_main);
            txt_city = itemView.findViewById(R.id.city_row_txt_city);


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

        // A listener must be set before the first tap; the adapter sets one on every bind.
        this.itemClickListener.onItemClick(v, getLayoutPosition());
    }
}
