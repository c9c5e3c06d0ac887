/*
 * Wraps one SharedPreferences file, opened in private mode under the name given to the
 * constructor, and holds the key constants used with it. storeValue picks the typed put from the
 * value's runtime class and commits at once. The getters give defaults that depend on the key.
 * Doubles are stored as long bits, so they must be read back with getDoubleValue, not
 * getLongValue.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {

    public static final String WIFI_PREFERENCES = "WIFI_PREFERENCES";
    public static final String WIFI_PREFERENCES_IP = "WIFI_PREFERENCES_IP";
    public static final String WIFI_PREFERENCES_AP_SSID = "WIFI_PREFERENCES_AP_SSID";
    public static final String WIFI_PREFERENCES_AP_PASSWORD = "WIFI_PREFERENCES_AP_PASSWORD";
    public static final String WIFI_PREFERENCES_AP_NET_ID = "WIFI_PREFERENCES_AP_NET_ID";
    public static final String WIFI_PREFERENCES_STATION_SSID = "WIFI_PREFERENCES_STATION_SSID";
    public static final String WIFI_PREFERENCES_STATION_PASSWORD = "WIFI_PREFERENCES_STATION_PASSWORD";
    public static final String WIFI_PREFERENCES_STATION_NET_ID = "WIFI_PREFERENCES_STATION_NET_ID";
    public static final String IS_STATION_MODE = "IS_STATION_MODE";

    public static final String PERMISSION_PREFERENCES = "PERMISSION_PREFERENCES";
    /**
     * Private key names checked only by getBooleanValue(String), which makes these two keys
     * default to true instead of false.
     */
    private static final String PERMISSION_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERMISSION_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    public static final String CAR_FINDER_PREFERENCES = "CAR_FINDER_PREFERENCES";
    public static final String CAR_FINDER_PREFERENCES_DOWNLOADED = "CAR_FINDER_PREFERENCES_DOWNLOADED";
    public static final String CAR_FINDER_PREFERENCES_LAT = "CAR_FINDER_PREFERENCES_LAT";
    public static final String CAR_FINDER_PREFERENCES_LNG = "CAR_FINDER_PREFERENCES_LNG";
    public static final String CAR_FINDER_TIME = "CAR_FINDER_TIME";
    public static final String CAR_FINDER_PREFERENCES_LAT_BAK = "CAR_FINDER_PREFERENCES_LAT_BAK";
    public static final String CAR_FINDER_PREFERENCES_LNG_BAK = "CAR_FINDER_PREFERENCES_LNG_BAK";
    public static final String CAR_FINDER_TIME_BAK = "CAR_FINDER_TIME_BAK";
    public static final String DISABLE_DISCLAIMER = "DISABLE_DISCLAIMER";
    public static final String APP_OPERATE = "APP_OPERATE";
    public static final String DISABLE_INFO = "DISABLE_INFO";
    public static final String FRONT_IMAGE = "FRONT_IMAGE";
    public static final String REAR_IMAGE = "REAR_IMAGE";
    public static final String FRONT_IMAGE_BAK = "FRONT_IMAGE_BAK";
    public static final String REAR_IMAGE_BAK = "REAR_IMAGE_BAK";
    public static final String PARKING_MODE = "PARKING_MODE";
    public static final String G_SHOCK_EVENT = "G_SHOCK_EVENT";
    public static final String RADAR_EVENT = "RADAR_EVENT";

    public static final String SSID_LIST_JSON = "SSID_LIST_JSON";

    public static final String DISABLE_INFO1 = "DISABLE_INFO1";
    public static final String DISABLE_INFO2 = "DISABLE_INFO2";
    public static final String DISABLE_INFO3 = "DISABLE_INFO3";
    public static final String LATEST_CONNECT_TIME = "LATEST_CONNECT_TIME";

    public static final String AP_MODE = "192.168.1.1";

    public static final String SERVICE_PREFERENCES = "SERVICE_PREFERENCES";
    public static final String APP_RUNNING = "APP_RUNNING";
    public static final String INFO_PREFERENCES = "INFO_PREFERENCES";
    public static final String IS_FIRST_TIME_INSTALL = "IS_FIRST_TIME_INSTALL";
    public static final String COUNTRY_OF_USE = "COUNTRY_OF_USE";
    public static final String APP_CONFIG_FIRST_TIME = "APP_CONFIG_FIRST_TIME";

    /**
     * The editor is created once and reused by every storeValue call, so each commit also writes
     * any changes still pending on it.
     */
    private final SharedPreferences pref;
    private final SharedPreferences.Editor editor;


    public Preferences(Context context, String name) {
        this.pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = pref.edit();
    }

    /**
     * String, Integer, Float, Double, Boolean and Long are final classes, so at most one of these
     * checks matches. A null or any other type puts nothing, but commit still runs.
     */
    public void storeValue(String key, Object value) {

        if (value instanceof String)
            editor.putString(key, (String) value);

        if (value instanceof Integer)
            editor.putInt(key, (Integer) value);

        if (value instanceof Float)
            editor.putFloat(key, (Float) value);

        // doubles are stored as their raw long bits
        if (value instanceof Double)
            editor.putLong(key, Double.doubleToRawLongBits((Double) value));

        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);

        if (value instanceof Long)
            editor.putLong(key, (Long) value);

        // commit writes to storage synchronously on the calling thread before storeValue returns.
        editor.commit();
    }

    /**
     * An absent key gives -1, so a stored -1 cannot be told apart from a missing key.
     */
    public int getIntValue(String key) {
        return pref.getInt(key, -1);
    }

    /**
     * Reads the long bits written by storeValue for a Double. An absent key gives 0.0, because the
     * default bits are turned back into a double.
     */
    public double getDoubleValue(String key) {
        return Double.longBitsToDouble(pref.getLong(key, Double.doubleToLongBits(0)));
    }

    public double getDoubleValue(String key, double defaultValue) {
        return Double.longBitsToDouble(pref.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    /**
     * A Double stored under the same key comes back here as its raw bit pattern, not as a number.
     */
    public long getLongValue(String key) {
        return pref.getLong(key, 0);
    }

    /**
     * The two permission keys default to true when absent; every other key defaults to false.
     */
    public boolean getBooleanValue(String key) {
        if (key.equals(Preferences.PERMISSION_STORAGE) || key.equals(Preferences.PERMISSION_LOCATION))
            return pref.getBoolean(key, true);
        else
            return pref.getBoolean(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * The AP password and SSID keys fall back to the Constant defaults; any other missing key
     * returns null.
     */
    public String getStringValue(String key) {
        if (key.equals(WIFI_PREFERENCES_AP_PASSWORD)) {
            return pref.getString(key, Constant.DEFAULT_PASSWORD);
        }
        if (key.equals(WIFI_PREFERENCES_AP_SSID)) {
            return pref.getString(key, Constant.DEFAULT_SSID);
        } else {
            return pref.getString(key, null);
        }

    }
}
