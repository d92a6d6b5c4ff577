/*
 * Launches the app and checks its first screen: the no-favourites panel shows, the favourites
 * section is hidden, and the city database already answers queries.
 */
package mobi.obdalia.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import mobi.obdalia.worldclock.activity.HomeActivity;
import mobi.obdalia.worldclock.sqlitedb.SQLiteCopyContent;
import mobi.obdalia.worldclock.sqlitedb.SQLiteDataQueries;
import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithNoFavouritesAndTheCityDatabaseInPlace() throws Exception {
        HomeActivity home = launch();
        // Polls instead of asserting at once, so the check still holds if visibility is settled
        // only after launch() returns.
        waitFor(() -> home.findViewById(R.id.home_rel_no_favourite).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.home_rel_favourite_section).getVisibility());
        // A non-empty GetCountryOneCity result shows that the city table holds rows, not just that
        // a database file exists.
        assertFalse(new SQLiteDataQueries(home).openToRead().GetCountryOneCity().isEmpty());
        // The copy that the start made is found and opened, not copied again.
        assertTrue(new SQLiteCopyContent(home).myDataBase.isOpen());
    }
}
