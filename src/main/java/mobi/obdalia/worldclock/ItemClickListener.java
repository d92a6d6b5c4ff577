package mobi.obdalia.worldclock;

import android.view.View;

/**
 * Receives a tap on a list row with the row's position.
 */
public interface ItemClickListener {
    /**
     * v is the tapped row's view and position is its index in the list the adapter shows.
     */
    void onItemClick(View v, int position);
}
