// Stand-in for the chart library (com.github.mikephil.charting): only what the project calls, plus the range for drawing.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    private float max = Float.NaN;
    private float min = Float.NaN;
    private int labelCount = 6;
    private int textColor = Color.BLACK;

    public void setAxisMaxValue(float max) {
        this.max = max;
    }

    public void setAxisMinValue(float min) {
        this.min = min;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** NaN when not set. */
    public float getAxisMaxValue() {
        return max;
    }

    /** NaN when not set. */
    public float getAxisMinValue() {
        return min;
    }
}
