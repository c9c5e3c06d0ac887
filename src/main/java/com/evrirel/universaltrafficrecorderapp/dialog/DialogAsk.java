package com.evrirel.universaltrafficrecorderapp.dialog;

import android.app.Activity;

import com.evrirel.universaltrafficrecorderapp.R;

/**
 * The two-button question dialog, with the buttons side by side.
 */
public class DialogAsk {
    public static class Build extends DialogAskVerticalButton.Build {

        public Build(Activity activity) {
            super(activity, R.layout.alert_dialog_ask);
        }
    }

}
