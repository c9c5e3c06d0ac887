/*
 * Key string used for the current Wi-Fi signal extra.
 */
package com.evrirel.universaltrafficrecorderapp.prefs;

public class Extras {
    public static final String CURRENT_WIFI_SIGNAL = "CURRENT_WIFI_SIGNAL";
}
