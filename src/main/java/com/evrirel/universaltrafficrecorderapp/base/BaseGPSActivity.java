/*
 * Adds a GpsHelper, rebuilt on every onStart, to activities that already get the fixed text scale
 * and density of their parent class.
 */
package com.evrirel.universaltrafficrecorderapp.base;

import com.evrirel.universaltrafficrecorderapp.helper.GpsHelper;

public abstract class BaseGPSActivity extends BaseScaleFragmentActivity {

    protected GpsHelper gpsHelper;

    @Override
    protected void onStart() {
        super.onStart();
        gpsHelper = new GpsHelper(this);

    }
}
