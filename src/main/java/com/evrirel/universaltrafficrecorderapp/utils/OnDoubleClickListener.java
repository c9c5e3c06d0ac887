/*
 * Calls onDoubleClick when two clicks land at most 250 ms apart by SystemClock.uptimeMillis; each
 * click stores its time, so clicks at 1000, 1200 and 1400 fire twice.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnDoubleClickListener implements View.OnClickListener {

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedMillis = uptimeMillis - mLastClickTime;
        mLastClickTime = uptimeMillis;
        if (elapsedMillis <= 250) {
            onDoubleClick(v);
        }
    }

    protected abstract void onDoubleClick(View v);
}
