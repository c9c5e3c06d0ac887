/*
 * Makes activities ignore the user's font size setting and, from API 24, display size changes, by
 * wrapping the base context before any resources are read.
 */
package com.evrirel.universaltrafficrecorderapp.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseScaleFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 24 the wrapping path only updates resources in place and never adjusts font
        // scale, so it is applied here to the activity's configuration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ContextWrapper.adjustFontScale(this, getResources().getConfiguration());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextWrapper.wrap(base));
    }
}
