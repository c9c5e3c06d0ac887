package com.evrirel.universaltrafficrecorderapp.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {
    /**
     * Function to check if GPS or network location is enabled
     *
     * @param activity Use for get LOCATION_SERVICE
     * @return whether at least one location provider is enabled
     */
    public static boolean checkLocationEnable(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A provider check that throws counts as disabled, so one failing check cannot hide the
        // other provider.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        return gps_enabled || network_enabled;
    }
}
