/*
 * Reports through a callback whether the GPS location provider is enabled, using a LocationManager
 * taken once from the application context when the helper is built.
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import android.content.Context;
import android.location.LocationManager;

/**
 * Helper class for handling GPS
 */

public class GpsHelper {

    private LocationManager locationManager;

    public GpsHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void getGPSStatus(GPSCallback callback) {

        // A null callback makes the check do nothing. Otherwise exactly one of onEnabled or
        // onDisabled is called, synchronously.
        if (callback == null) {
            return;
        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callback.onEnabled();
        } else {
            callback.onDisabled();
        }
    }


    public interface GPSCallback {
        public void onEnabled();

        public void onDisabled();
    }
}
