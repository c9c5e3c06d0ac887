/*
 * Holds the map fragment and map instance for map screens; viewCore is static, so one view is
 * shared by every instance.
 */
package com.evrirel.universaltrafficrecorderapp.base;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public abstract class BaseMapFragment extends BaseFragment {

    protected SupportMapFragment fragment;
    protected static View viewCore;
    protected GoogleMap mMap;
}
