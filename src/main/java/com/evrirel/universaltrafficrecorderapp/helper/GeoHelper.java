package com.evrirel.universaltrafficrecorderapp.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding through the platform Geocoder, which needs the network.
 */
public class GeoHelper {

    private final Geocoder geocoder;

    public GeoHelper(Context context) {
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    /**
     * Returns the first address line for the point, or "" when there is none or the service is
     * unavailable.
     */
    public String getAddress(double lat, double lng) {
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            String line = addresses.get(0).getAddressLine(0);
            return line != null ? line : "";
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
