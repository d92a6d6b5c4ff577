package mobi.obdalia.worldclock;

import android.graphics.Bitmap;

/**
 * Current weather of one city, as WeatherActivity builds it from the weather service's answer.
 */
public class WeatherData {
    /**
     * Every value except weather_image is held as text, with Celsius and Fahrenheit stored side by
     * side for the same reading.
     */
    public String forcastDateTime;
    public String weatherMainDescription;
    public String weatherSubDescription;
    public String weatherIcon;
    public String temperature_celsius;
    public String temperature_fahrenhiet;
    public String humidity;
    public String pressure;
    public String windSpeed;
    public String windDegree;
    public String sunRise;
    public String sunSet;
    public Bitmap weather_image;
}
