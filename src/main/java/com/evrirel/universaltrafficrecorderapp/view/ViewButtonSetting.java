/*
 * Looks up the apply and reset buttons once from a given view and exposes them through getters for
 * callers to wire up.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.view.View;
import android.widget.Button;

import com.evrirel.universaltrafficrecorderapp.R;

/**
 * ViewButton Setting Class
 */
public class ViewButtonSetting {
    private final Button btnApply;
    private final Button btnReset;

    /**
     * Constructor
     * @param view View
     */
    public ViewButtonSetting(View view) {
        // A missing id leaves the matching field null.
        btnApply = view.findViewById(R.id.btn_apply);
        btnReset = view.findViewById(R.id.btn_reset);
    }

    /** is getBtnApply */
    public Button getBtnApply() {
        return btnApply;
    }

    /** is getBtnReset */
    public Button getBtnReset() {
        return btnReset;
    }
}
