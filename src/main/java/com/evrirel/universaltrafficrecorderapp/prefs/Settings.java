/*
 * Integer constants named for LED-off and speaker-off setting values.
 */
package com.evrirel.universaltrafficrecorderapp.prefs;

public class Settings {
    public static final int SET_LED_OFF = 1;
    public static final int SET_SPEAKER_OFF = 0;
}
