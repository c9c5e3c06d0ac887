/*
 * Holds the six text views of a detail panel (GPS, X, Y, Z, speed and volt), found once in the
 * constructor so callers can set their text through the getters without repeated lookups.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.view.View;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;

/**
 * ViewDataVideoDetail Class
 */
public class ViewDataVideoDetail {
    private final TextView txtGPS;
    private final TextView txtX;
    private final TextView txtY;
    private final TextView txtZ;
    private final TextView txtSpeed;
    private final TextView txtVolt;

    /**
     * Constructor
     * @param view View
     */
    public ViewDataVideoDetail(View view) {
        // Each lookup searches the whole given view; a field is null when its id is absent, and
        // its getter returns that null unchanged.
        txtGPS = view.findViewById(R.id.txtGPS);
        txtX = view.findViewById(R.id.txtX);
        txtY = view.findViewById(R.id.txtY);
        txtZ = view.findViewById(R.id.txtZ);
        txtSpeed = view.findViewById(R.id.txtSpeed);
        txtVolt = view.findViewById(R.id.txtVolt);
    }

    /** is getTxtGPS */
    public TextView getTxtGPS() {
        return txtGPS;
    }

    /** is getTxtX */
    public TextView getTxtX() {
        return txtX;
    }

    /** is getTxtY */
    public TextView getTxtY() {
        return txtY;
    }

    /** is getTxtZ */
    public TextView getTxtZ() {
        return txtZ;
    }

    /** is getTxtSpeed */
    public TextView getTxtSpeed() {
        return txtSpeed;
    }

    /** is getTxtVolt */
    public TextView getTxtVolt() {
        return txtVolt;
    }
}
