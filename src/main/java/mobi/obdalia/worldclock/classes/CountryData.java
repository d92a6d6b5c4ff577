package mobi.obdalia.worldclock.classes;

/**
 * A country from country.json with the city and time zone shown beside it in the country list.
 */
public class CountryData {
    public String country_name;
    public String country_code;
    public String country_currency;
    public String country_currency_symbol;
    /**
     * The city and time zone shown beside the country in the list, for example "Tokyo(JST)" for
     * Japan.
     */
    public String city_name;
    public String time_zone;
}
