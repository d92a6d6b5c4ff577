/*
 * Installs a prebuilt city database by copying a raw resource into the app's databases folder the
 * first time, and otherwise opens the existing file. The constructor picks the folder path and
 * then checks for the file. If the file is there, openDatabase stores a handle in myDataBase. If
 * not, createDatabase lets the helper create the folder and an empty file, then overwrites it with
 * the resource. The schema comes entirely from the copied file, so onCreate and onUpgrade do
 * nothing.
 */
package mobi.obdalia.worldclock.sqlitedb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobi.obdalia.worldclock.AppConstants;
import mobi.obdalia.worldclock.R;

public class SQLiteCopyContent extends SQLiteOpenHelper {
    private Context mContext;
    String dbPath;
    private String DB_PATH;
    public SQLiteDatabase myDataBase;
    private SQLiteDatabase sqLiteDatabase;
    private SQLiteHelper sqLiteHelper;

    public SQLiteCopyContent(Context context) throws IOException {
        super(context, AppConstants.DATABASE_NAME, null, SQLiteDataQueries.DATABASE_VERSION);
        this.mContext = context;
        // Above API 26 the folder is the app's databases folder, wherever the platform keeps it;
        // otherwise the legacy data directory is built from the package name.
        if (Build.VERSION.SDK_INT > 26) {
            this.DB_PATH = context.getDatabasePath(AppConstants.DATABASE_NAME).getParent() + "/";
        } else {
            this.DB_PATH = "/data/data/" + this.mContext.getApplicationContext().getPackageName() + "/databases/";
        }

        // After a fresh copy, myDataBase stays null until openDatabase is called.
        if (checkDatabase()) {
            openDatabase();
        } else {
            createDatabase();
        }
    }

    public void createDatabase() throws IOException {
        if (!checkDatabase()) {
            // Opening through the helper first makes the platform create the databases folder and
            // an empty file, so the copy has a folder to write into. Closing releases that file
            // before it is overwritten.
            getReadableDatabase();
            close();

            try {
                copyDatabase();
            } catch (Exception e) {
                // copyDatabase catches and only logs IOException itself, so this Error wraps only
                // other exceptions.
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDatabase() {
        boolean exists = false;
        try {
            String tempPath = DB_PATH + AppConstants.DATABASE_NAME;
            File databaseFile = new File(tempPath);
            // Only the file's presence is checked, not its contents, so an empty or partly copied
            // file counts as present.
            exists = databaseFile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return exists;
    }

    // Copies the bundled city database from the raw resources into the app's databases folder.
    private void copyDatabase() {
        try {
            InputStream myInput = this.mContext.getResources().openRawResource(R.raw.all_worlds);
            // Writes into the app's own databases folder, wherever the platform keeps it.
            this.dbPath = this.mContext.getDatabasePath(AppConstants.DATABASE_NAME).getPath();
            FileOutputStream fileOutputStream = new FileOutputStream(this.dbPath);
            byte[] buffer = new byte[1024];
            Log.i("DB", "Transfer Start");
            // For a 2500-byte resource the loop writes 1024, 1024 and then 452 bytes. The next
            // read returns -1, and both streams are flushed and closed.
            while (true) {
                int read = myInput.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    myInput.close();
                    return;
                }
            }
        } catch (IOException e) {
            Log.e("DB", "Error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void openDatabase() throws SQLException {
        this.myDataBase = SQLiteDatabase.openDatabase(DB_PATH + AppConstants.DATABASE_NAME, null, 0);
    }

    public synchronized void close() {
        // myDataBase is null when only the copy ran; super.close() still closes the helper's own
        // handle.
        if (this.myDataBase != null) {
            this.myDataBase.close();
        }
        super.close();
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
