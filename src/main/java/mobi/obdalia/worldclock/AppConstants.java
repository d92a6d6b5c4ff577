package mobi.obdalia.worldclock;

import mobi.obdalia.worldclock.classes.CityData;
import mobi.obdalia.worldclock.classes.CountryData;

/**
 * Values shared between screens: the bundled database's file name, the page the weather website
 * link opens, and the country and city the user picked last.
 */
public class AppConstants {
    public static final String DATABASE_NAME = "all_worlds.db";
    public static String open_weather_url = "";
    /**
     * Must be set before CityActivity opens, which reads country_name from it in onCreate.
     */
    public static CountryData selected_country_data;
    /**
     * Must be set before ClockActivity opens, which reads it in onCreate.
     */
    public static CityData selected_city_data;
}
