/*
 * Seeds default settings into the local database. Each of five tables (Wi-Fi, mode, system,
 * overlay, car finder) is checked on its own and gets its default key/value rows only when that
 * check returns 0. checkDataValue opens a fresh Database, runs the five checks in order, inserts
 * through insertFirstData, and closes the connection at the end. The parking-mode default is
 * picked from the country of use stored in preferences.
 */
package com.evrirel.universaltrafficrecorderapp.mvp.presenter;

import android.content.Context;

import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.mvp.view.DatabaseView;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.DefaultValue;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

public class DatabasePresenter implements DatabaseView {
    private final String TAG = getClass().getSimpleName();
    private final Context context;
    /**
     * Set only inside checkDataValue and open only between its open and close calls;
     * insertFirstData relies on it being open.
     */
    private Database database;
    private final Preferences preferences;

    public DatabasePresenter(Context context) {
        this.context = context;
        // Read once per check to choose the parking-mode default.
        this.preferences = new Preferences(context, Preferences.INFO_PREFERENCES);
    }

    @Override
    public void checkDataValue() {
        // A new Database object is made on each call, so repeated calls never share a connection.
        this.database = new Database(this.context);
        this.database.open();
        Log.d(this.TAG, "Open Database");
        // Only a result of 0 seeds the table; any other value leaves existing rows untouched, so
        // running this again does not add duplicate defaults.
        if (this.database.checkDataExist("WIFI") == 0) {
            insertFirstData("WIFI", "WIFI_UTR", DefaultValue.WIFI_UTR);
            insertFirstData("WIFI", "WIFI_AP_SECURITY", DefaultValue.WIFI_AP_SECURITY);
            insertFirstData("WIFI", "WIFI_AP_SSID", DefaultValue.WIFI_AP_SSID);
            insertFirstData("WIFI", "WIFI_AP_PASS", DefaultValue.WIFI_AP_PASS);
            insertFirstData("WIFI", "WIFI_ST_SECURITY", DefaultValue.WIFI_ST_SECURITY);
            insertFirstData("WIFI", "WIFI_ST_SSID", DefaultValue.WIFI_ST_SSID);
            insertFirstData("WIFI", "WIFI_ST_PASS", DefaultValue.WIFI_ST_PASS);
            Log.d(this.TAG, "Insert first Wi-Fi setting success");
        } else {
            Log.d(this.TAG, "Table Wi-Fi are exist");
        }
        if (this.database.checkDataExist("MODE") == 0) {
            insertFirstData("MODE", "MODE_CHANEL", DefaultValue.MODE_CHANEL);
            insertFirstData("MODE", "MODE_DRIVING", DefaultValue.MODE_DRIVING);
            insertFirstData("MODE", "MODE_DRIVING_G_SENSOR", DefaultValue.MODE_DRIVING_G_SENSOR);
            // Calling equals on the constant means a missing preference value, if the lookup
            // returns null, falls to the default branch instead of throwing.
            if (Constant.HONGKONG.equals(this.preferences.getStringValue(Preferences.COUNTRY_OF_USE))) {
                insertFirstData("MODE", "MODE_PARKING", DefaultValue.MODE_PARKING_HONGKONG);
            } else {
                insertFirstData("MODE", "MODE_PARKING", DefaultValue.MODE_PARKING_DEFAULT);
            }
            insertFirstData("MODE", "MODE_RADAR", DefaultValue.MODE_RADAR);
            insertFirstData("MODE", "MODE_PARKING_G_SENSOR", DefaultValue.MODE_PARKING_G_SENSOR);
            Log.d(this.TAG, "Insert first Mode setting success");
        } else {
            Log.d(this.TAG, "Table Mode are exist");
        }
        if (this.database.checkDataExist("SYSTEM") == 0) {
            insertFirstData("SYSTEM", "SYSTEM_GPS", DefaultValue.SYSTEM_GPS);
            insertFirstData("SYSTEM", "SYSTEM_MIC", DefaultValue.SYSTEM_MIC);
            insertFirstData("SYSTEM", "SYSTEM_SECURITY_LED", DefaultValue.SYSTEM_SECURITY_LED);
            insertFirstData("SYSTEM", "SYSTEM_SPEAKER", DefaultValue.SYSTEM_SPEAKER);
            Log.d(this.TAG, "Insert first System setting success");
        } else {
            Log.d(this.TAG, "Table System are exist");
        }
        if (this.database.checkDataExist("OVERLAY") == 0) {
            insertFirstData("OVERLAY", "OVERLAY_DATE", DefaultValue.OVERLAY_DATE);
            insertFirstData("OVERLAY", "OVERLAY_TIME", DefaultValue.OVERLAY_TIME);
            insertFirstData("OVERLAY", "OVERLAY_SPEED", DefaultValue.OVERLAY_SPEED);
            Log.d(this.TAG, "Insert first Overlay setting success");
        } else {
            Log.d(this.TAG, "Table Overlay are exist");
        }
        if (this.database.checkDataExist("CARFINDER") == 0) {
            insertFirstData("CARFINDER", "CARFINDER_STATUS", DefaultValue.CARFINDER_STATUS);
            Log.d(this.TAG, "Insert first Car finder setting success");
        } else {
            Log.d(this.TAG, "Table Car finder are exist");
        }
        // Closed after all five tables, so every insert above must run before this point.
        this.database.close();
        Log.d(this.TAG, "Close Database");
    }

    @Override
    public void insertFirstData(String table, String key, Object value) {
        this.database.insert(table, key, value);
    }
}
