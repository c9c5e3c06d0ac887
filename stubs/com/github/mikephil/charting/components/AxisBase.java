// Stand-in for the chart library (com.github.mikephil.charting): settings shared by both axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {
    private boolean drawAxisLine = true;
    private int gridColor = Color.GRAY;
    private float[] gridDash;

    /**
     * Empty: this stub keeps no limit lines, unlike the library.
     */
    public void removeAllLimitLines() {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }
}
