/*
 * Scales bitmaps to a target width while keeping their aspect ratio, and converts dp values to
 * whole pixels using the display density.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ResizeBitmap {

    /**
     * Takes height before width. It builds a scale matrix from the ratio of new to old size and
     * copies the whole bitmap through it, with filtering off.
     */
    private static Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * The height is scaled by the same factor as the width: a 400x300 bitmap resized to 200 uses
     * scale 0.5 and comes out 200x150.
     */
    public static Bitmap resize(Bitmap bmp, float newWidth){
        float scale = newWidth / bmp.getWidth();
        return getResizedBitmap(bmp, bmp.getHeight() * scale, newWidth);
    }

    public static int convertDpToPixels(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

}
