/*
 * ClockActivity copies the same-named CityData fields into it before DBHelper.InsertFavouriteData.
 */
package mobi.obdalia.worldclock.classes;

/**
 * One saved favourite city.
 */
public class FavouritesData {
    public int row_ID;
    public String country_name;
    public String city_name;
    public String city_latitude;
    public String city_longitude;
    public String city_time_zone;
}
