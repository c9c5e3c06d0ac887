/*
 * Builds a context whose configuration pins text scale to 1.0 and, from API 24, density to the
 * device's stable value. On API 24 and later a new configuration context is created and wrapped.
 * Below that, the shared Resources object is updated in place, and font scaling is left to the
 * caller through adjustFontScale.
 */
package com.evrirel.universaltrafficrecorderapp.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        adjustDpi(context, configuration);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            adjustFontScale(context, configuration);
            context = context.createConfigurationContext(configuration);
        } else {
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return new ContextWrapper(context);
    }

    private static void adjustDpi(Context context, Configuration configuration) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
    }


    static void adjustFontScale(Context context, Configuration configuration) {
        // With fontScale at 1.0, scaledDensity equals density: at density 2.75, one sp becomes
        // 2.75 px whatever the user's setting.
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Metrics are refilled from the display before scaledDensity is computed, so the density
        // used is the current screen's.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
    }
}
