/*
 * Shows the current weather for the city named by the Intent extra "city". onCreate starts
 * GetOpenWeatherTask, which queries OpenWeatherMap on a background thread, reads the JSON into
 * activity fields, converts units with the helper methods and adds a WeatherData to
 * array_weather_data. The task then posts message 0 to data_handler, or 99 on any exception, and
 * the handler fills the views on the main thread from the first list entry plus several raw
 * fields. Each onResume separately decides from stored FastSave flags whether to show or hide an
 * adaptive banner ad.
 */
package mobi.obdalia.worldclock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.EUGeneralClass;
import mobi.obdalia.worldclock.EUGeneralHelper;
import mobi.obdalia.worldclock.R;
import mobi.obdalia.worldclock.RestClient;
import mobi.obdalia.worldclock.WeatherData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below are written by the background task and read later by data_handler, so the
 * handler only sees complete values after message 0 is posted.
 */
public class WeatherActivity extends Activity {

	/**
	 * Static handle to the live instance, set in onCreate and cleared to null in onDestroy.
	 */
	public static Activity weather_activity = null;
	RelativeLayout rel_ad_layout;
	AdRequest banner_adRequest;

	TextView txt_website, txt_city, txt_weather_desc, txt_lat, txt_long, txt_pressure, txt_humidity, txt_min, txt_max, txt_speed, txt_deg, txt_cel,
			txt_fah;

	ProgressDialog pd;
	/**
	 * Gets one entry per successful fetch, and data_handler reads only index 0.
	 */
	ArrayList<WeatherData> array_weather_data = new ArrayList<WeatherData>();
	WeatherData weather_data;
	/**
	 * These start as "", so a missing JSON section makes the later Float.valueOf or parseLong
	 * calls throw, which sends the task to its catch and message 99.
	 */
	String temperature = "", pressure = "", humidity = "", windSpeed = "", windDegree = "", weather_main_desc = "", weather_sub_desc = "",
			weather_icon = "";
	String city;
	/**
	 * lat and lon stay null when the response has no "coord" object. The handler then prints
	 * "null", and onPostExecute's parseFloat throws into its own catch.
	 */
	String lat, lon, sunrise = "", sunset = "";
	String temp_celsius, temp_fahrenheit, temp_humidity, temp_pressure, temp_min, temp_max, temp_wind_speed, temp_description, temp_sunrise,
			temp_sunset;
	ImageView img_weather;
	GetOpenWeatherTask get_open_weather_task;
	Bitmap bmp_temp_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);

		weather_activity = this;

		// A missing extra leaves city null. setText accepts that, but city.trim() in
		// doInBackground then throws and message 99 is posted.
		city = getIntent().getStringExtra("city");

		txt_website = findViewById(R.id.weather_txt_website);
		txt_city = findViewById(R.id.txt_city);
		txt_city.setText(city);
		txt_weather_desc = findViewById(R.id.txt_weatherdesc);

		txt_lat = findViewById(R.id.txt_lat);
		txt_long = findViewById(R.id.txt_long);
		txt_pressure = findViewById(R.id.txt_pressure);
		txt_humidity = findViewById(R.id.txt_humidity);
		txt_min = findViewById(R.id.txt_min);
		txt_max = findViewById(R.id.txt_max);
		txt_speed = findViewById(R.id.txt_speed);
		txt_deg = findViewById(R.id.txt_deg);
		img_weather = findViewById(R.id.img_weather);

		txt_cel = findViewById(R.id.txt_cel);
		txt_fah = findViewById(R.id.txt_fah);

		// execute() runs onPreExecute right here on the main thread, so pd exists before onCreate
		// returns and onDestroy can dismiss it.
		get_open_weather_task = new GetOpenWeatherTask();
		get_open_weather_task.execute();

		txt_website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenWebPage();
			}
		});
	}

	/**
	 * The link target goes into the static AppConstants.open_weather_url rather than into the
	 * Intent, and it is assigned before startActivity.
	 */
	private void OpenWebPage(){
		AppConstants.open_weather_url = "https://openweathermap.org/";
		Intent intent_license = new Intent(WeatherActivity.this, WeatherLicenseActivity.class);
		startActivity(intent_license);
	}

	public class GetOpenWeatherTask extends AsyncTask<String, Void, String> {

		/**
		 * Covers the screen with an empty-message progress dialog until onPostExecute dismisses
		 * it, whether the fetch worked or failed.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(WeatherActivity.this);
			pd.setMessage(""); // Setting Message
			pd.show(); // Display Progress Dialog
		}

		/**
		 * Runs off the main thread and always returns null, so results travel only through
		 * activity fields, array_weather_data and data_handler messages. Any exception in the
		 * request, parsing or conversion ends in the outer catch, which posts message 99.
		 */
		@Override
		protected String doInBackground(String... param) {
			try {
				String city_name = city.trim();
				RestClient client = new RestClient("http://api.openweathermap.org/data/2.5/weather");
				client.addParam("q", city_name);
				client.addParam("appid", "YOUR_OPENWEATHERMAP_API_KEY");
				client.execute(RestClient.GET);
				String response = client.getResponse();
				JSONObject json = null;
				try {
					json = new JSONObject(response);
				} catch (Exception er) {
					Log.e("JSON", er.toString());
				}

				if (json == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}

				weather_data = new WeatherData();
				// getString throws JSONException when "dt" is absent, so such a response never
				// reaches message 0.
				String forcastDt = json.getString("dt");

				if (json.has("coord")) {
					JSONObject jsonObject = json.getJSONObject("coord");
					lon = jsonObject.getString("lon");
					lat = jsonObject.getString("lat");
				}

				if (json.has("main")) {
					JSONObject jsonObject = json.getJSONObject("main");
					temperature = jsonObject.getString("temp");
					pressure = jsonObject.getString("pressure");
					humidity = jsonObject.getString("humidity");
					temp_min = jsonObject.getString("temp_min");
					temp_max = jsonObject.getString("temp_max");
				}

				if (json.has("wind")) {
					JSONObject jsonObject = json.getJSONObject("wind");
					windSpeed = jsonObject.getString("speed");
					windDegree = jsonObject.getString("deg");
				}

				if (json.has("sys")) {
					JSONObject jsonObject = json.getJSONObject("sys");
					sunrise = jsonObject.getString("sunrise");
					sunset = jsonObject.getString("sunset");
				}

				if (json.has("weather")) {
					JSONArray jsonArray = json.getJSONArray("weather");
					if (jsonArray != null) {
						// Each pass overwrites the three fields, so with several entries the last
						// one's main, description and icon are kept.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							weather_main_desc = jsonObject.getString("main").trim();
							weather_sub_desc = jsonObject.getString("description").trim();
							weather_icon = jsonObject.getString("icon").trim();
						}
					}
				}

				// Wind speed 10 (m/s) becomes "36 Kph" here. A missing "wind" leaves windSpeed as "",
				// so Float.valueOf throws and the outer catch posts message 99.
				String speed = speedConversion(Float.valueOf(windSpeed), 0);
				String direction = getWindDirection(windDegree);
				String SpeedDeg = speed + " " + direction;
				// Both calls use the same Kelvin value, index 1 for Celsius and 0 for Fahrenheit.
				// For 300 K they give "26.9 °C" and "80.3 °F".
				String temperatureCelsius = temperatureConversion(Float.valueOf(temperature.trim()), 1);
				String temperatureForenheit = temperatureConversion(Float.valueOf(temperature.trim()), 0);
				String condition = weather_main_desc.trim();
				String atmosPressure = pressure.trim() + " hPa";
				String atmosHumidity = humidity.trim() + " %";
				// sunrise and sunset stay "" without a "sys" object, so Long.parseLong throws and
				// the run ends with message 99.
				String sunRise = timeStampToDateTimeConversion(sunrise);
				String sunSet = timeStampToDateTimeConversion(sunset);

				Bitmap img_icon;
				String icon_name = weather_icon.trim();

				// Each icon code in the response maps to a bundled drawable. An unmatched or empty
				// code falls through to weather_default.
				if (icon_name.equals("01d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.one_d);
				else if (icon_name.equals("01n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.one_n);
				else if (icon_name.equals("02d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.two_d);
				else if (icon_name.equals("02n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.two_n);
				else if (icon_name.equals("03d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.three_d);
				else if (icon_name.equals("03n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.three_n);
				else if (icon_name.equals("04d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.four_d);
				else if (icon_name.equals("04n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.four_n);
				else if (icon_name.equals("09d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.nine_d);
				else if (icon_name.equals("09n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.nine_n);
				else if (icon_name.equals("10d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ten_d);
				else if (icon_name.equals("10n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ten_n);
				else if (icon_name.equals("11d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.leven_d);
				else if (icon_name.equals("11n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.leven_n);
				else if (icon_name.equals("13d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_d);
				else if (icon_name.equals("13n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_n);
				else if (icon_name.equals("50d"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_d);
				else if (icon_name.equals("50n"))
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_n);
				else
					img_icon = BitmapFactory.decodeResource(getResources(), R.drawable.weather_default);

				weather_data.forcastDateTime = forcastDt.trim();
				weather_data.weatherMainDescription = condition.trim();
				weather_data.weatherSubDescription = weather_sub_desc.trim();
				weather_data.weatherIcon = weather_icon.trim();
				weather_data.temperature_celsius = temperatureCelsius.trim();
				weather_data.temperature_fahrenhiet = temperatureForenheit.trim();
				weather_data.humidity = atmosHumidity.trim();
				weather_data.pressure = atmosPressure.trim();
				weather_data.windSpeed = SpeedDeg.trim();
				weather_data.windDegree = windDegree.trim();
				weather_data.sunRise = sunRise.trim();
				weather_data.sunSet = sunSet.trim();
				weather_data.weather_image = img_icon;

				// The entry is added before message 0 is sent, so the handler finds at least one
				// entry.
				array_weather_data.add(weather_data);
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} catch (Exception e) {
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}

		/**
		 * Runs on the main thread after doInBackground returns. The distance call gets the city's
		 * coordinates and the point 0,0. The try keeps a null or non-numeric lat or lon from
		 * crashing the activity.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				meterDistanceBetweenPoints(Float.parseFloat(lat), Float.parseFloat(lon), Float.parseFloat("0.0"), Float.parseFloat("0.0"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The input is in metres per second: unitIndex 0 scales by 3.6, 1 by 2.23694 and 2 by 1.943844.
	 * Any other index returns "". DecimalFormat "##.##" keeps up to two decimals and drops trailing
	 * zeros.
	 */
	public String speedConversion(float speed, int unitIndex) {
		if (unitIndex == 0) {
			float kph = (float) (speed * 3.6);
			DecimalFormat decimalFormat = new DecimalFormat("##.##");
			return decimalFormat.format(kph) + " Kph";
		} else if (unitIndex == 1) {
			float mph = speed * (float) 2.23694;
			DecimalFormat decimalFormat = new DecimalFormat("##.##");
			return decimalFormat.format(mph) + " Mph";
		} else if (unitIndex == 2) {
			float knot = speed * (float) 1.943844;
			DecimalFormat decimalFormat = new DecimalFormat("##.##");
			return decimalFormat.format(knot) + " Knot";
		}

		return "";
	}

	/**
	 * The input is Kelvin. For 300, the float subtraction gives just over 26.85 °C, and 26.85 × 9
	 * / 5 + 32 gives about 80.33 °F. The "##.#" pattern keeps one decimal, so index 1 returns
	 * "26.9 °C", index 0 returns "80.3 °F" and any other index returns "".
	 */
	public String temperatureConversion(float temperature, int unitIndex) {
		double tempCelsius = temperature - 273.15f;

		double tempFahrenheit = (9 * tempCelsius) / 5 + 32;
		if (unitIndex == 0) {
			DecimalFormat decimalFormat = new DecimalFormat("##.#");
			return decimalFormat.format(tempFahrenheit) + " °F";
		} else if (unitIndex == 1) {
			DecimalFormat decimalFormat = new DecimalFormat("##.#");
			return decimalFormat.format(tempCelsius) + " °C";
		}

		return "";

	}

	/**
	 * Splits the compass into 45-degree steps labelled N, NE, E, SE, S, SW, W and NW, and each
	 * range includes its upper bound, so 200 gives "S". Null, empty, negative and above-359 values
	 * keep the default "N". A non-numeric string makes Float.valueOf throw.
	 */
	public String getWindDirection(String val) {
		String direction = "N";

		if (val != null && val.length() > 0) {
			float value = Float.valueOf(val);
			if ((value >= 0 && value <= 45))
				direction = "N";
			else if ((value > 45 && value <= 90))
				direction = "NE";
			else if ((value > 90 && value <= 135))
				direction = "E";
			else if ((value > 135 && value <= 180))
				direction = "SE";
			else if ((value > 180 && value <= 225))
				direction = "S";
			else if ((value > 225 && value <= 270))
				direction = "SW";
			else if ((value > 270 && value <= 315))
				direction = "W";
			else if ((value > 315 && value <= 359))
				direction = "NW";
		}

		return direction;
	}

	/**
	 * The stamp is taken as seconds since the epoch, hence the × 1000 for milliseconds.
	 * Calendar.getInstance uses the device's default time zone, so the time shown is local to the
	 * phone, not to the city. An empty or non-numeric stamp makes parseLong throw.
	 */
	public String timeStampToDateTimeConversion(String timeStamp) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(Long.parseLong(timeStamp) * 1000L);
		return DateFormat.format("hh:mm A", cal).toString();
	}

	// Great-circle distance in metres between two points given in degrees
	private double meterDistanceBetweenPoints(float lat_a, float lng_a, float lat_b, float lng_b) {
		float pk = (float) (180.f / Math.PI);
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		// Spherical law of cosines on a sphere of radius 6,366,000 m. For (0, 90) to (0, 0), t1 is
		// 0 through cos 90°, t2 is 0 through sin 0 and t3 is 0. acos(0) = π/2 then gives about
		// 10,000,000 m.
		double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
		double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
		double t3 = Math.sin(a1) * Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);
		return 6366000 * tt;

	}

	/**
	 * The handler is created on the main thread while the activity is constructed, so messages
	 * from doInBackground are handled where views may be touched. Only what 0 does anything; 99
	 * leaves the views as the layout set them.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (array_weather_data.size() > 0) {
					Log.e("Weather Data Size :", String.valueOf(array_weather_data.size()));

					temp_celsius = array_weather_data.get(0).temperature_celsius.trim();
					temp_fahrenheit = array_weather_data.get(0).temperature_fahrenhiet.trim();
					// Strips the unit, so "26.9 °C" shows as "26.9 " in txt_cel, while txt_fah
					// keeps its "°F".
					txt_cel.setText(temp_celsius.replace("°C", ""));
					txt_fah.setText(temp_fahrenheit);

					bmp_temp_desc = array_weather_data.get(0).weather_image;
					temp_description = array_weather_data.get(0).weatherMainDescription.trim();
					temp_humidity = array_weather_data.get(0).humidity.trim();
					temp_pressure = array_weather_data.get(0).pressure.trim();
					temp_wind_speed = array_weather_data.get(0).windSpeed.trim();
					temp_sunrise = array_weather_data.get(0).sunRise.trim();
					temp_sunset = array_weather_data.get(0).sunSet.trim();

					txt_lat.setText("Latitude: " + lat);
					txt_long.setText("Longitude: " + lon);
					// temp_min and temp_max hold raw Kelvin strings from "main". Message 0 is only
					// posted after temperature was parsed from that same block, so both are set by
					// now.
					txt_min.setText("Temp_min: " + temperatureConversion(Float.valueOf(temp_min), 1));
					txt_max.setText("Temp_max: " + temperatureConversion(Float.valueOf(temp_max), 1));
					// Shows the converted SpeedDeg stored in weather_data, in Kph with its direction.
					txt_speed.setText("Speed: " + temp_wind_speed);
					// windDegree is the raw value from the "wind" object, not the converted text.
					txt_deg.setText("In Degree: " + windDegree + " deg");

					img_weather.setImageBitmap(bmp_temp_desc);
					txt_weather_desc.setText("Weather: " + temp_description);
					txt_humidity.setText("Humidity: " + temp_humidity);
					txt_pressure.setText("Pressure: " + temp_pressure);

				}
			}
		}
	};

	/**
	 * The ad decision is made again on every resume, not just once in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		AdMobConsent();
	}

	/**
	 * Ads are skipped when REMOVE_ADS is set or the device is offline. Users flagged EEA_USER need
	 * ADS_CONSENT_SET first; otherwise the consent flow in EUGeneralClass starts instead of a
	 * load. Everyone else goes straight to AdsProcess.
	 */
	private void AdMobConsent(){
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
			if (EUGeneralClass.isOnline(WeatherActivity.this)){
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						AdsProcess();
					} else {
						EUGeneralClass.DoConsentProcess(WeatherActivity.this, this);
					}
				} else {
					AdsProcess();
				}
			} else {
				HideViews();
			}
		} else {
			HideViews();
		}
	}


	/**
	 * Only users with the Play Store flag get a banner; for others the ad container is hidden.
	 */
	private void AdsProcess() {
		if (FastSave.getInstance().getBoolean(EUGeneralHelper.GOOGLE_PLAY_STORE_USER_KEY, false)){
			LoadAdMobBannerAd();
		} else {
			HideViews();
		}
	}

	private void HideViews() {
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	private void LoadAdMobBannerAd(){
		Bundle extras = new Bundle();
		// The "npa" = "1" extra asks AdMob for non-personalized ads. It is attached only when
		// SHOW_NON_PERSONALIZE_ADS is set.
		extras.putString("npa", "1");

		if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
			banner_adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		} else {
			banner_adRequest = new AdRequest.Builder()
					.build();
		}

		// Each resume replaces the banner that an earlier one added.
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.VISIBLE);
		rel_ad_layout.removeAllViews();

		AdView mAdView = new AdView(WeatherActivity.this);
		mAdView.setAdSize(getAdSize());
		mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
		mAdView.loadAd(banner_adRequest);

		rel_ad_layout.addView(mAdView);
	}

	/**
	 * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
	 * gives 392 dp after the int cast truncates.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(WeatherActivity.this, adWidth);
	}

	@Override
	protected void onDestroy() {
		// A request still running is dropped with its dialog, and the screen is no longer held.
		get_open_weather_task.cancel(true);
		pd.dismiss();
		weather_activity = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BackScreen();
	}

	/**
	 * Finishing the activity leads to onDestroy, which cancels the fetch and dismisses pd.
	 */
	private void BackScreen(){
		finish();
	}
}
