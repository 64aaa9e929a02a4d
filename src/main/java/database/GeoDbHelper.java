package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind GeoProvider: table geo_records, one row per media item (_id is the media
 * id) with its location and the address decoded for it.
 */
public class GeoDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "geo_records.db";
    private static final int DATABASE_VERSION = 1;

    public GeoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS geo_records (_id INTEGER PRIMARY KEY, lastModify INTEGER NOT NULL DEFAULT 0,"
                + " isVideo INTEGER NOT NULL DEFAULT 0, lat REAL NOT NULL DEFAULT 0, lng REAL NOT NULL DEFAULT 0,"
                + " noGpsInfo INTEGER NOT NULL DEFAULT 0, address TEXT, countryName TEXT, areaAdmin TEXT,"
                + " areaSubAdmin TEXT, locality TEXT, subLocality TEXT, thoroughfare TEXT, subThoroughfare TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS geo_records");
        onCreate(db);
    }
}
