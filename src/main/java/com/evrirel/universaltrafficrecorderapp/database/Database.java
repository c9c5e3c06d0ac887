/*
 * Keeps the recorder app's settings in a local SQLite database of five tables (WIFI, MODE, SYSTEM,
 * OVERLAY, CARFINDER), each holding plain INT or TEXT columns. The inner helper creates the tables
 * on first open and drops and rebuilds them on a version change. Callers must call open() before
 * checkDataExist, insert, getIntValue, getStringValue or update, since those use mDBHelper and
 * mDB; close() releases the helper. Reads and writes both pass values through the shared intValue
 * and stringValue fields, so a read can return a value left by an earlier call.
 */
package com.evrirel.universaltrafficrecorderapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrirel.universaltrafficrecorderapp.utils.Log;

public class Database {

    private static final String TAG = "Database";
    private final Context mContext;
    private DatabaseHelper mDBHelper;
    private SQLiteDatabase mDB;
    private static final String DATABASE_NAME = "AUDIUTR";

    //TABLE WIFI
    public final String DATABASE_TABLE_WIFI = "WIFI";
    /**
     * The column names in these CREATE statements must match the name constants below, which
     * callers pass as column arguments.
     */
    private final String DATABASE_CREATE_WIFI = "CREATE TABLE " + DATABASE_TABLE_WIFI
            + " (WIFI_UTR int,"
            + "WIFI_AP_SECURITY INT,"
            + "WIFI_AP_SSID TEXT,"
            + "WIFI_ST_SECURITY INT,"
            + "WIFI_AP_PASS TEXT,"
            + "WIFI_ST_SSID TEXT,"
            + "WIFI_ST_PASS TEXT);";

    //TABLE MODE
    public final String DATABASE_TABLE_MODE = "MODE";
    private final String DATABASE_CREATE_MODE = "CREATE TABLE " + DATABASE_TABLE_MODE
            + " (MODE_DRIVING INT,"
            + "MODE_PARKING INT,"
            + "MODE_CHANEL INT,"
            + "MODE_DRIVING_G_SENSOR INT,"
            + "MODE_PARKING_G_SENSOR INT,"
            + "MODE_RADAR INT);";

    //TABLE SYSTEM
    public final String DATABASE_TABLE_SYSTEM = "SYSTEM";
    private final String DATABASE_CREATE_SYSTEM = "CREATE TABLE " + DATABASE_TABLE_SYSTEM
            + " (SYSTEM_GPS INT,"
            + "SYSTEM_MIC INT,"
            + "SYSTEM_SPEAKER INT,"
            + "SYSTEM_SECURITY_LED INT);";

    //TABLE OVERLAY
    public final String DATABASE_TABLE_OVERLAY = "OVERLAY";
    private final String DATABASE_CREATE_OVERLAY = "CREATE TABLE " + DATABASE_TABLE_OVERLAY
            + " (OVERLAY_DATE INT,"
            + "OVERLAY_TIME INT,"
            + "OVERLAY_SPEED INT);";

    //TABLE CARFINDER
    public final String DATABASE_TABLE_CARFINDER = "CARFINDER";
    private final String DATABASE_CREATE_CARFINDER = "CREATE TABLE " + DATABASE_TABLE_CARFINDER
            + " (CARFINDER_STATUS INT);";

    //TABLE WIFI
    public final String WIFI_UTR = "WIFI_UTR";
    public final String WIFI_AP_SECURITY = "WIFI_AP_SECURITY";
    public final String WIFI_AP_SSID = "WIFI_AP_SSID";
    public final String WIFI_AP_PASS = "WIFI_AP_PASS";
    public final String WIFI_ST_SECURITY = "WIFI_ST_SECURITY";
    public final String WIFI_ST_SSID = "WIFI_ST_SSID";
    public final String WIFI_ST_PASS = "WIFI_ST_PASS";

    //TABLE MODE
    public final String MODE_DRIVING = "MODE_DRIVING";
    public final String MODE_PARKING = "MODE_PARKING";
    public final String MODE_CHANEL = "MODE_CHANEL";
    public final String MODE_DRIVING_G_SENSOR = "MODE_DRIVING_G_SENSOR";
    public final String MODE_PARKING_G_SENSOR = "MODE_PARKING_G_SENSOR";
    public final String MODE_RADAR = "MODE_RADAR";

    //TABLE SYSTEM
    public final String SYSTEM_GPS = "SYSTEM_GPS";
    public final String SYSTEM_MIC = "SYSTEM_MIC";
    public final String SYSTEM_SPEAKER = "SYSTEM_SPEAKER";
    public final String SYSTEM_SECURITY_LED = "SYSTEM_SECURITY_LED";

    //TABLE OVERLAY
    public final String OVERLAY_DATE = "OVERLAY_DATE";
    public final String OVERLAY_TIME = "OVERLAY_TIME";
    public final String OVERLAY_SPEED = "OVERLAY_SPEED";

    //TABLE CARFINDER
    public final String CARFINDER_STATUS = "CARFINDER_STATUS";

    /**
     * Shared by insert, update and the getters: it holds the last integer written or read, and
     * getIntValue returns it when the query finds no row (0 if nothing was ever set).
     */
    private int intValue;
    private String stringValue = null;

    public Database(Context context) {
        this.mContext = context;
    }

    /**
     * Opens the helper and a writable handle; if that throws, it takes a readable handle, closes
     * the helper and retries with a fresh helper, letting a second failure reach the caller.
     */
    public void open() {
        try {
            mDBHelper = new DatabaseHelper(mContext);
            mDB = mDBHelper.getWritableDatabase();
        } catch (Exception e) {
            mDB = mDBHelper.getReadableDatabase();
            close();
            mDBHelper = new DatabaseHelper(mContext);
            mDB = mDBHelper.getWritableDatabase();
        }
    }

    public void close() {
        if (mDBHelper != null) {
            mDBHelper.close();
        }
    }

    /**
     * Returns the row count of the given table through a readable handle of the helper, so 0 means
     * the table is empty.
     */
    public int checkDataExist(String table) {
        return mDBHelper.checkDataExist(table);
    }

    /**
     * Adds one row with only the given column set; value must be a String or an Integer, since any
     * other type fails the cast. The row is written inside a transaction, and if the transaction
     * cannot begin, mDB is swapped for a readable handle and nothing is written.
     */
    public void insert(String table, String column, Object value) {
        ContentValues cv = new ContentValues();
        if (value instanceof String) {
            stringValue = (String) value;
            cv.put(column, stringValue);
        } else {
            intValue = (Integer) value;
            cv.put(column, intValue);
        }
        boolean inTransaction = false;
        while (!inTransaction) {
            try {
                mDB.beginTransaction();
                inTransaction = true;
            } catch (Exception e) {
                mDB = mDBHelper.getReadableDatabase();
                return;
            }
        }
        try {
            // CONFLICT_IGNORE makes a constraint clash skip the row instead of throwing;
            // endTransaction in finally commits only when setTransactionSuccessful was reached.
            mDB.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            mDB.setTransactionSuccessful();
        } catch (Exception e) {
            mDB = mDBHelper.getReadableDatabase();
        } finally {
            mDB.endTransaction();
        }
    }

    /**
     * Reads the column with a DISTINCT query over the whole table.
     */
    public int getIntValue(String table, String column) {
        Cursor cursor = null;
        try {
            cursor = mDB.query(true, table, new String[]{column}, null, null,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Keeps the last distinct value for every column except MODE_CHANEL, which keeps
                // the first; with rows holding 2 then 5, most columns return 5 and MODE_CHANEL
                // returns 2.
                if (!column.equals(MODE_CHANEL)) {
                    do intValue = cursor.getInt(0); while (cursor.moveToNext());
                } else {
                    intValue = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query only prints its trace, so the caller then gets whatever intValue held
        // before.
        return intValue;
    }

    /**
     * Same DISTINCT scan as getIntValue, but it always keeps the last row's text; on an empty
     * table it returns the previous stringValue, which is null if nothing was stored.
     */
    public String getStringValue(String table, String column) {
        Cursor cursor = null;
        try {
            cursor = mDB.query(true, table, new String[]{column}, null, null,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do stringValue = cursor.getString(0); while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return stringValue;
    }

    /**
     * Sets the column in every row of the table, since the UPDATE has no WHERE clause. Unlike
     * insert, a failed beginTransaction is retried in a loop after switching mDB to a readable
     * handle.
     */
    public void update(String table, String column, Object value) {
        boolean inTransaction = false;
        while (!inTransaction) {
            try {
                mDB.beginTransaction();
                inTransaction = true;
            } catch (Exception e) {
                mDB = mDBHelper.getReadableDatabase();
            }
        }
        try {
            if (value instanceof String) {
                stringValue = (String) value;
                // Text is bound as a parameter, so quotes in an SSID or password need no escaping;
                // integers are written into the SQL directly.
                mDB.execSQL("UPDATE " + table + " SET " + column + " = ?", new Object[]{stringValue});
            } else {
                intValue = (Integer) value;
                mDB.execSQL("UPDATE " + table + " SET " + column + " = " + intValue);
            }
            mDB.setTransactionSuccessful();
            Log.d(TAG, "Update success");
        } catch (Exception e) {
            mDB = mDBHelper.getReadableDatabase();
            Log.d(TAG, "Update fail");
        } finally {
            mDB.endTransaction();
        }
    }

    class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Schema version 1; the framework calls onCreate when the database file is first
            // created and onUpgrade when the stored version is lower.
            super(context, DATABASE_NAME, null, 1);
        }

        /**
         * Creates all five tables with no rows; callers fill them with insert.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_WIFI);
            db.execSQL(DATABASE_CREATE_MODE);
            db.execSQL(DATABASE_CREATE_SYSTEM);
            db.execSQL(DATABASE_CREATE_OVERLAY);
            db.execSQL(DATABASE_CREATE_CARFINDER);
        }

        /**
         * Drops and recreates every table, so all stored settings are lost and each table starts
         * empty again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("GO TO UPGRADE DATABASEz","TRUE");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_WIFI);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MODE);
            db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE_SYSTEM);
            db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE_OVERLAY);
            db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE_CARFINDER);

            db.execSQL(DATABASE_CREATE_WIFI);
            db.execSQL(DATABASE_CREATE_MODE);
            db.execSQL(DATABASE_CREATE_SYSTEM);
            db.execSQL(DATABASE_CREATE_OVERLAY);
            db.execSQL(DATABASE_CREATE_CARFINDER);

            db.setVersion(newVersion);
        }

        /**
         * Counts rows by selecting all of them and reading the cursor size; the cursor is closed
         * before returning.
         */
        int checkDataExist(String table) {
            String countQuery = "SELECT  * FROM " + table;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }
}
