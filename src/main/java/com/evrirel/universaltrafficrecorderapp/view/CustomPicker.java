/*
 * Restyles the number field of a NumberPicker as the picker adds its children. Each addView
 * overload passes the new child to updateView, which turns off wheel wrapping and sets the size
 * and color of any EditText child. The color follows the status read from the hosting MainActivity
 * at the moment the child is added, so a later status change does not recolor it.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;

public class CustomPicker extends NumberPicker {

    public CustomPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    private void updateView(View view) {
        setWrapSelectorWheel(false);

        if (view instanceof EditText) {
            ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_numberpicker));
            // The context must be a MainActivity; any other context makes this cast throw.
            if (((MainActivity)getContext()).getAppOperate().getStatus() == AppOperate.STATUS_ON)
                ((EditText) view).setTextColor(getResources().getColor(R.color.white));
            else
                ((EditText) view).setTextColor(getResources().getColor(R.color.status_title));
        }
    }
}
