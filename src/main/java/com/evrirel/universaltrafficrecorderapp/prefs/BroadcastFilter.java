/*
 * Intent action strings: two defined under the app's package prefix, and two equal to Android's
 * Wi-Fi scan-results and network-state-change broadcast actions.
 */
package com.evrirel.universaltrafficrecorderapp.prefs;

public class BroadcastFilter {
    public static final String ACTION_CHECK_WIFI_SIGNAL = "com.evrirel.universaltrafficrecorderapp.ACTION_CHECK_WIFI_SIGNAL";
    public static final String ACTION_SCAN_RESULT_AVAILABLE = "android.net.wifi.SCAN_RESULTS";
    public static final String ACTION_STOP_RECEIVER = "com.evrirel.universaltrafficrecorderapp.ACTION_STOP_RECEIVER";
    public static final String ACTION_WIFI_STATE_CHANGE = "android.net.wifi.STATE_CHANGE";
}
