/*
 * Callback that hands a new Bitmap to the implementer for a live view update.
 */
package com.evrirel.universaltrafficrecorderapp.callback;

import android.graphics.Bitmap;

public interface UpdateBitMapLive {
    public void updateBitMap(Bitmap bitmap);
}
