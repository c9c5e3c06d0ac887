/*
 * Wraps one composite button: a LinearLayout found by the caller's id, with its text and image
 * children looked up inside it.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;

/**
 * ViewButtonMain Class
 */
public class ViewButtonMain {
    private final LinearLayout main;
    private final TextView text;
    private final ImageView image;

    /**
     * Constructor
     * @param view View
     * @param id id
     */
    public ViewButtonMain(View view, int id) {
        main = view.findViewById(id);
        // Searching inside main rather than the whole view lets several buttons reuse the same
        // child ids; main must exist, or this line throws.
        text = main.findViewById(R.id.btnText);
        image = main.findViewById(R.id.btnImage);
    }

    /** is getText */
    public TextView getText() {
        return text;
    }

    /** is getImage */
    public ImageView getImage() {
        return image;
    }

    /** is get */
    public LinearLayout get() {
        return main;
    }
}
