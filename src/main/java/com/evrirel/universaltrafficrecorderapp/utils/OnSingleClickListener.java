/*
 * Forwards a click to onSingleClick only when more than minClickInterval ms have passed since the
 * previous click.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    private final long minClickInterval;

    private long mLastClickTime;

    public OnSingleClickListener(long minClickInterval) {
        this.minClickInterval = minClickInterval;
    }

    @Override
    public final void onClick(View v) {
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedMillis = uptimeMillis - mLastClickTime;
        // The time is stored even for dropped clicks, so with a 500 ms interval, taps every 300 ms
        // are all ignored after the first.
        mLastClickTime = uptimeMillis;
        if (elapsedMillis <= minClickInterval) {
            return;
        }
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);
}
