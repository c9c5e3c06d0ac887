/*
 * Callback an implementer uses to react when the foreground service is stopped.
 */
package com.evrirel.universaltrafficrecorderapp.callback;

public interface ForegroundCallback {
    public void onStopForegroundService();
}
