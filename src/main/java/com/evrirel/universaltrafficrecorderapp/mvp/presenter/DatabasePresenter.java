package com.evrirel.universaltrafficrecorderapp.mvp.presenter;

import android.content.Context;

import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.mvp.view.DatabaseView;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

/**
 * Seeds the default settings tables on first run. Each call opens its own connection and closes it
 * once all groups are checked.
 */
public class DatabasePresenter implements DatabaseView {
    private final String TAG = getClass().getSimpleName();
    private final Context context;
    private Database database;
    private final Preferences preferences;

    public DatabasePresenter(Context context) {
        this.context = context;
        this.preferences = new Preferences(context, Preferences.INFO_PREFERENCES);
    }

    @Override
    public void checkDataValue() {
        this.database = new Database(this.context);
        this.database.open();
        Log.d(this.TAG, "Open Database");
        // A group is seeded only when checkDataExist returns 0, so stored values are never
        // overwritten. A group that already has some rows gets no missing keys added.
        if (this.database.checkDataExist("WIFI") == 0) {
            insertFirstData("WIFI", "WIFI_UTR", 0);
            insertFirstData("WIFI", "WIFI_AP_SECURITY", 2);
            insertFirstData("WIFI", "WIFI_AP_SSID", Constant.DEFAULT_SSID);
            insertFirstData("WIFI", "WIFI_AP_PASS", Constant.DEFAULT_PASSWORD);
            insertFirstData("WIFI", "WIFI_ST_SECURITY", 0);
            insertFirstData("WIFI", "WIFI_ST_SSID", "");
            insertFirstData("WIFI", "WIFI_ST_PASS", "");
            Log.d(this.TAG, "Insert first Wi-Fi setting success");
        } else {
            Log.d(this.TAG, "Table Wi-Fi are exist");
        }
        if (this.database.checkDataExist("MODE") == 0) {
            insertFirstData("MODE", "MODE_CHANEL", 1);
            insertFirstData("MODE", "MODE_DRIVING", 0);
            insertFirstData("MODE", "MODE_DRIVING_G_SENSOR", 2);
            // COUNTRY_OF_USE must already be saved before this runs. The parking default is chosen
            // only at first seeding, so changing the country later leaves the stored value as it
            // is.
            if (Constant.HONGKONG.equals(this.preferences.getStringValue(Preferences.COUNTRY_OF_USE))) {
                insertFirstData("MODE", "MODE_PARKING", 2);
            } else {
                insertFirstData("MODE", "MODE_PARKING", 1);
            }
            insertFirstData("MODE", "MODE_RADAR", 4);
            insertFirstData("MODE", "MODE_PARKING_G_SENSOR", 3);
            Log.d(this.TAG, "Insert first Mode setting success");
        } else {
            Log.d(this.TAG, "Table Mode are exist");
        }
        if (this.database.checkDataExist("SYSTEM") == 0) {
            insertFirstData("SYSTEM", "SYSTEM_GPS", 0);
            insertFirstData("SYSTEM", "SYSTEM_MIC", 1);
            insertFirstData("SYSTEM", "SYSTEM_SECURITY_LED", 0);
            insertFirstData("SYSTEM", "SYSTEM_SPEAKER", 3);
            Log.d(this.TAG, "Insert first System setting success");
        } else {
            Log.d(this.TAG, "Table System are exist");
        }
        if (this.database.checkDataExist("OVERLAY") == 0) {
            insertFirstData("OVERLAY", "OVERLAY_DATE", 0);
            insertFirstData("OVERLAY", "OVERLAY_TIME", 0);
            insertFirstData("OVERLAY", "OVERLAY_SPEED", 0);
            Log.d(this.TAG, "Insert first Overlay setting success");
        } else {
            Log.d(this.TAG, "Table Overlay are exist");
        }
        if (this.database.checkDataExist("CARFINDER") == 0) {
            insertFirstData("CARFINDER", "CARFINDER_STATUS", 0);
            Log.d(this.TAG, "Insert first Car finder setting success");
        } else {
            Log.d(this.TAG, "Table Car finder are exist");
        }
        // After this, insertFirstData would still use this closed connection.
        this.database.close();
        Log.d(this.TAG, "Close Database");
    }

    @Override
    public void insertFirstData(String table, String key, Object value) {
        this.database.insert(table, key, value);
    }
}
