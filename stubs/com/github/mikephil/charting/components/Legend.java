// Stand-in for the chart library (com.github.mikephil.charting): only what the project calls.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
