/*
 * Keeps the user's favourite cities in a local SQLite table and lets callers add one, check
 * whether a country and city pair is saved, list them and delete them. The table is created from
 * the column-name fields the first time the database is opened. Each method fetches its database
 * through the inherited getters, and add and delete close it afterwards. Check and delete match
 * rows on the pair of country name and city name, while the list collapses rows to one per city
 * name. Callers fill and read FavouritesData objects field by field.
 */
package mobi.obdalia.worldclock.sqlitedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.obdalia.worldclock.classes.FavouritesData;

public class DBHelper extends SQLiteOpenHelper {

    private static String DATABASE_NAME = "favourites_data.db";
    private static String TABLE_NAME_FAV = "tbl_favourites";
    /**
     * Raising this number makes the platform call onUpgrade, which throws away every saved
     * favourite.
     */
    private static int DATABASE_VERSION = 1;

    /**
     * These column names are shared by the CREATE statement, the insert and the reads. Renaming
     * one would not change a table that already exists unless the version is raised too.
     */
    String KEY_ROW_ID = "Id";
    String KEY_COUNTRY_NAME = "CountryName";
    String KEY_CITY_NAME = "CityName";
    String KEY_CITY_LATITUDE = "CityLat";
    String KEY_CITY_LONGITUDE = "CityLong";
    String KEY_TIME_ZONE = "TimeZone";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only Id is numeric and auto-incremented; the other columns are stored as text, so
        // latitude and longitude come back as strings.
        String create_fav_table = "CREATE TABLE "
                + TABLE_NAME_FAV + " ("
                + KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_COUNTRY_NAME + " VARCHAR,"
                + KEY_CITY_NAME + " VARCHAR,"
                + KEY_CITY_LATITUDE + " VARCHAR,"
                + KEY_CITY_LONGITUDE + " VARCHAR,"
                + KEY_TIME_ZONE + " VARCHAR);";

        db.execSQL(create_fav_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped rather than migrated, so the rebuilt table starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FAV);
        onCreate(db);
    }

    public void InsertFavouriteData(FavouritesData favouritesData) {
        ContentValues values = new ContentValues();
        values.put(KEY_COUNTRY_NAME, favouritesData.country_name);
        values.put(KEY_CITY_NAME, favouritesData.city_name);
        values.put(KEY_CITY_LATITUDE, favouritesData.city_latitude);
        values.put(KEY_CITY_LONGITUDE, favouritesData.city_longitude);
        values.put(KEY_TIME_ZONE, favouritesData.city_time_zone);
        SQLiteDatabase myDatabase = getWritableDatabase();
        // insertOrThrow throws SQLException on failure instead of returning -1. The table has no
        // uniqueness rule, so saving the same pair twice gives two rows; CheckFavouriteDetailExist
        // is the way to avoid that.
        myDatabase.insertOrThrow(TABLE_NAME_FAV, null, values);
        myDatabase.close();
    }


    public boolean CheckFavouriteDetailExist(String strCountryName, String strCityName) {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf on a null String gives the text "null", so a null name matches only rows
        // that store that text.
        Cursor mCursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_FAV + " WHERE " + KEY_COUNTRY_NAME + "=? AND " + KEY_CITY_NAME + "=?",
                new String[]{String.valueOf(strCountryName), String.valueOf(strCityName)});
        if (mCursor != null) {
            // Any matching row count above zero means the pair exists; duplicate rows still give
            // true.
            if (mCursor.getCount() == 0) {
                result = false;
            } else {
                result = true;
            }
            mCursor.close();
        }
        return result;
    }

    public List GetFavouriteList() {
        List mList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        // GROUP BY returns one row per distinct city name. If two countries each have a row named
        // Springfield, only one comes back, and its other columns come from whichever of those
        // rows SQLite picks.
        Cursor mCursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_FAV + " GROUP BY " + KEY_CITY_NAME, null);

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        FavouritesData mFavouritesData = new FavouritesData();
                        mFavouritesData.row_ID = mCursor.getInt(mCursor.getColumnIndex(KEY_ROW_ID));
                        mFavouritesData.country_name = mCursor.getString(mCursor.getColumnIndex(KEY_COUNTRY_NAME));
                        mFavouritesData.city_name = mCursor.getString(mCursor.getColumnIndex(KEY_CITY_NAME));
                        mFavouritesData.city_latitude = mCursor.getString(mCursor.getColumnIndex(KEY_CITY_LATITUDE));
                        mFavouritesData.city_longitude = mCursor.getString(mCursor.getColumnIndex(KEY_CITY_LONGITUDE));
                        mFavouritesData.city_time_zone = mCursor.getString(mCursor.getColumnIndex(KEY_TIME_ZONE));
                        mList.add(mFavouritesData);
                    } while (mCursor.moveToNext());
                }
            } else {
                // Reached when the table has no rows; the method then returns an empty list, never
                // null.
                Log.e("Cursor ::", "Cursor null...");
            }
            mCursor.close();
        }
        return mList;
    }

    public void DeleteFavouriteData(String c_Name, String ci_Name) {
        SQLiteDatabase myDatabase = getWritableDatabase();

        String where = KEY_COUNTRY_NAME + "=? AND " + KEY_CITY_NAME + "=?";
        // Removes every row with this pair, including duplicates; if none match, nothing changes.
        myDatabase.delete(TABLE_NAME_FAV, where, new String[]{String.valueOf(c_Name), String.valueOf(ci_Name)});
        myDatabase.close();
    }

}
