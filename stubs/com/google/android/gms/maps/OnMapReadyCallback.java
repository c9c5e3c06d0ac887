// Stand-in for Google Maps (com.google.android.gms.maps): only what the project calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
