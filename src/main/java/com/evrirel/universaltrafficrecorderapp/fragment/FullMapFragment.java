/*
 * Shows a Google map centred on a car position passed in the fragment arguments, with one marker.
 * If no map is held yet, initAction waits briefly on a worker thread, then finds the child map
 * fragment on the UI thread and requests the map. onMapReady later stores the map, reads LATITUDE
 * and LONGITUDE, and moves the camera and the marker to that point.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class FullMapFragment extends BaseMapFragment implements OnMapReadyCallback {
    /**
     * Argument keys read in onMapReady. Callers put doubles under them.
     */
    public static final String LONGITUDE = "LONGITUDE";
    public static final String LATITUDE = "LATITUDE";

    @BindView(R.id.title)
    TextView title;

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        title.setText(getString(R.string.map));
    }

    @Override
    protected void initAction() {
        if (mMap == null) {
            new Thread(() -> {
                try {
                    // A 300 ms delay before looking up the map fragment. An interrupt only prints
                    // the stack trace, and the code continues.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getMainActivity().runOnUiThread(() -> {
                    // Any exception here is swallowed and the map is then never requested. For
                    // example, getChildFragmentManager throws if the fragment is no longer
                    // attached when this runs.
                    try {
                        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_full);
                        if (mapFragment != null) {
                            mapFragment.getMapAsync(this);
                        }
                    } catch (Exception ignored) {
                    }
                });

            }).start();
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initValue() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Bundle bundle = this.getArguments();
        // Without arguments, or without a key, the position falls back to 0.0, 0.0.
        double longitude = 0.0;
        double latitude = 0.0;

        if (bundle != null) {
            longitude = bundle.getDouble(LONGITUDE, 0);
            latitude = bundle.getDouble(LATITUDE, 0);
        }

        LatLng carPosition = new LatLng(latitude, longitude);
        // Zoom level 15. Note that LatLng takes latitude first, then longitude.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carPosition, 15));
        mMap.addMarker(new MarkerOptions().position(carPosition).title("Your car here").icon(BitmapDescriptorFactory.fromResource(R.drawable.common_loc)));
    }
}
