/*
 * Looks up the front and rear buttons once from a given view and hands them out through getters,
 * so callers can attach listeners without repeating findViewById.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.view.View;
import android.widget.Button;

import com.evrirel.universaltrafficrecorderapp.R;

/**
 * ViewButtonFrontRear Class
 */
public class ViewButtonFrontRear {
    private final Button btnFront;
    private final Button btnRear;

    /**
     * Constructor
     * @param view View
     */
    public ViewButtonFrontRear(View view) {
        // Either field is null if the view has no child with that id.
        btnFront = view.findViewById(R.id.btnFront);
        btnRear = view.findViewById(R.id.btnRear);
    }

    /** is getBtnFront */
    public Button getBtnFront() {
        return btnFront;
    }

    /** is getBtnRear */
    public Button getBtnRear() {
        return btnRear;
    }
}
