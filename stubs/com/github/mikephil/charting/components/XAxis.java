// Stand-in for the chart library (com.github.mikephil.charting): only what the project calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private boolean drawLabels = true;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
