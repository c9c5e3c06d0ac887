package com.evrirel.universaltrafficrecorderapp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        public abstract void onTouch();
    }

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);

        // Transparent overlay that reports touches on the map to the listener
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());

        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup)layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        mListener = listener;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only the start of a touch is reported, so one tap calls onTouch once. The overlay
            // takes no touch, so the rest of the gesture (ACTION_UP too) never reaches it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // setOnTouchListener must be called before the first touch, because mListener
                    // is used without a null check.
                    mListener.onTouch();
                    break;
            }
            // Passing the event on keeps the map receiving gestures, so the overlay only observes
            // them.
            return super.dispatchTouchEvent(event);
        }
    }

}
