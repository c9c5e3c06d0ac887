/*
 * Reads the default display's size in pixels through a WindowManager and returns it as a float.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Get screen resolution
 */

public class ScreenUtils {

    /**
     * A single shared instance that each getter refills before reading, so the value returned
     * always reflects the latest call.
     */
    private static final DisplayMetrics metrics = new DisplayMetrics();

    public static float getScreenWidth(WindowManager windowManager) {
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static float getScreenHeight(WindowManager windowManager) {
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

}
