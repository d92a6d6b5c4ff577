package mobi.obdalia.worldclock.classes;

/**
 * One row of the bundled CityList table.
 */
public class CityData {
    /**
     * The coordinates are kept as text. city_time_zone holds a zone id such as Asia/Tokyo, which
     * the screens trim before use.
     */
    public int row_ID;
    public String country_name;
    public String city_name;
    public String city_latitude;
    public String city_longitude;
    public String city_time_zone;
}
