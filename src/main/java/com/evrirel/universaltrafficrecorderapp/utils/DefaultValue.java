/*
 * Holds initial setting values as int and String constants, grouped under headings into on/off
 * toggles, mode options and Wi-Fi settings, with no methods or state.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

public class DefaultValue {
    //ON/OFF
    public static final int SYSTEM_SECURITY_LED = 0;
    public static final int SYSTEM_GPS = 0;
    public static final int SYSTEM_MIC = 1;
    public static final int SYSTEM_SPEAKER = 3;

    //Mode
    public static final int MODE_DRIVING = 0;
    public static final int OVERLAY_TIME = 0;
    public static final int OVERLAY_DATE = 0;
    public static final int OVERLAY_SPEED = 0;

    /**
     * Three alternative parking defaults with the distinct values 1, 2 and 3.
     */
    public static final int MODE_PARKING_DEFAULT = 1;
    public static final int MODE_PARKING_HONGKONG = 2;
    public static final int MODE_PARKING_SPAIN = 3;

    public static final int MODE_DRIVING_G_SENSOR = 2;
    public static final int MODE_PARKING_G_SENSOR = 3;
    public static final int MODE_RADAR = 4;
    public static final int CARFINDER_STATUS = 0;
    public static final int MODE_CHANEL = 1;
    //WIFI
    public static final int WIFI_UTR = 0;
    public static final String WIFI_ST_SSID = "";
    public static final String WIFI_ST_PASS = "";

    /**
     * These are the same strings as Constant.DEFAULT_SSID and Constant.DEFAULT_PASSWORD, but as
     * separate literals, so changing one pair leaves the other unchanged.
     */
    public static final String WIFI_AP_SSID = "AUDIUTR";
    public static final String WIFI_AP_PASS = "1234567890";
    public static final int WIFI_AP_SECURITY = 2;
    public static final int WIFI_ST_SECURITY = 0;
}
