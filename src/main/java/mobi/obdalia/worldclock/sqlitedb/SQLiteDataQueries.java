/*
 * Reads the city list table of the shared city database and turns its rows into CityData objects.
 * A caller must first call open, openToRead or openToWrite, which builds a SQLiteHelper on
 * AppConstants.DATABASE_NAME, the same name SQLiteCopyContent installs, and keeps it in a field.
 * Every query then fetches a readable database from that helper, and close shuts it. Three queries
 * share one row-to-object loop: one city per country, all rows for a city name, and all rows for a
 * country name. Each returns an empty list when nothing matches.
 */
package mobi.obdalia.worldclock.sqlitedb;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.classes.CityData;

public class SQLiteDataQueries {
    /**
     * SQLiteCopyContent passes this same version to its helper, so both open the file at version
     * 1.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String KEY_ROW_ID = "Id";
    /**
     * This table is never created here; it must already exist in the bundled database file.
     */
    public static final String ALL_DATA_TABLE = "CityList";

    /**
     * These names must match the bundled table's columns exactly, or getColumnIndex returns -1 and
     * reading that column fails.
     */
    String KEY_COUNTRY_NAME = "CountryName";
    String KEY_CITY_NAME = "CityName";
    String KEY_CITY_LATITUDE = "CityLat";
    String KEY_CITY_LONGITUDE = "CityLong";
    String KEY_TIME_ZONE = "TimeZone";

    private Context context;

    private SQLiteDatabase sqLiteDatabase;
    private SQLiteHelper sqLiteHelper;

    public SQLiteDataQueries(Context ctx) {
        this.context = ctx;
    }

    /**
     * open and openToWrite do the same thing. Each open call builds a new helper and replaces the
     * one stored in the field.
     */
    public SQLiteDataQueries open() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, AppConstants.DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public SQLiteDataQueries openToRead() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, AppConstants.DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLiteDataQueries openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, AppConstants.DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Throws NullPointerException if no open method was called first, because sqLiteHelper is
        // still null.
        sqLiteHelper.close();
    }

    public List GetCountryOneCity() {
        List countryList = new ArrayList();
        // The database is fetched from the helper on every query, so queries work after any of the
        // three open methods.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        // One row per country comes back. If the table holds India with Delhi and India with
        // Mumbai, the list gets one India entry whose city fields come from whichever of the two
        // rows SQLite picks.
        String SELECT_QUERY = "SELECT * FROM " + ALL_DATA_TABLE + " GROUP BY " + KEY_COUNTRY_NAME;
        Cursor countryCursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);
        if (countryCursor != null) {
            if (countryCursor.getCount() > 0) {
                if (countryCursor.moveToFirst()) {
                    do {
                        CityData mCityData = new CityData();
                        mCityData.row_ID = countryCursor.getInt(countryCursor.getColumnIndex(KEY_ROW_ID));
                        mCityData.country_name = countryCursor.getString(countryCursor.getColumnIndex(KEY_COUNTRY_NAME));
                        mCityData.city_name = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_NAME));
                        mCityData.city_latitude = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_LATITUDE));
                        mCityData.city_longitude = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_LONGITUDE));
                        mCityData.city_time_zone = countryCursor.getString(countryCursor.getColumnIndex(KEY_TIME_ZONE));
                        countryList.add(mCityData);
                    } while (countryCursor.moveToNext());
                }
            } else {
                // Reached when the query returns zero rows; the list goes back empty.
                Log.e("Cursor ::", "Cursor null...");
            }
            countryCursor.close();
        }
        return countryList;
    }

    public List GetDataByCity(String c_Name) {
        List countryList = new ArrayList();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        // Matches the city name exactly. Several countries may share a city name, so the list can
        // hold more than one entry.
        String SELECT_QUERY = "SELECT * FROM " + ALL_DATA_TABLE + " WHERE " + KEY_CITY_NAME + "=?";
        // A null c_Name is bound as the text "null", so it matches only rows storing that text.
        Cursor countryCursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(c_Name)});
        if (countryCursor != null) {
            if (countryCursor.getCount() > 0) {
                if (countryCursor.moveToFirst()) {
                    do {
                        CityData mCityData = new CityData();
                        mCityData.row_ID = countryCursor.getInt(countryCursor.getColumnIndex(KEY_ROW_ID));
                        mCityData.country_name = countryCursor.getString(countryCursor.getColumnIndex(KEY_COUNTRY_NAME));
                        mCityData.city_name = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_NAME));
                        mCityData.city_latitude = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_LATITUDE));
                        mCityData.city_longitude = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_LONGITUDE));
                        mCityData.city_time_zone = countryCursor.getString(countryCursor.getColumnIndex(KEY_TIME_ZONE));
                        countryList.add(mCityData);
                    } while (countryCursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            countryCursor.close();
        }
        return countryList;
    }

    public List GetCityByCountry(String c_Name) {
        List countryList = new ArrayList();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        // Returns every city of that country in whatever order SQLite yields, since there is no
        // ORDER BY.
        String SELECT_QUERY = "SELECT * FROM " + ALL_DATA_TABLE + " WHERE " + KEY_COUNTRY_NAME + " = ?";
        Cursor countryCursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(c_Name)});
        if (countryCursor != null) {
            if (countryCursor.getCount() > 0) {
                if (countryCursor.moveToFirst()) {
                    do {
                        CityData mCityData = new CityData();
                        mCityData.row_ID = countryCursor.getInt(countryCursor.getColumnIndex(KEY_ROW_ID));
                        mCityData.country_name = countryCursor.getString(countryCursor.getColumnIndex(KEY_COUNTRY_NAME));
                        mCityData.city_name = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_NAME));
                        mCityData.city_latitude = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_LATITUDE));
                        mCityData.city_longitude = countryCursor.getString(countryCursor.getColumnIndex(KEY_CITY_LONGITUDE));
                        mCityData.city_time_zone = countryCursor.getString(countryCursor.getColumnIndex(KEY_TIME_ZONE));
                        countryList.add(mCityData);
                    } while (countryCursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            // The cursor is closed only after every row has been copied into a CityData, so the
            // returned list does not depend on it.
            countryCursor.close();
        }
        return countryList;
    }

}
