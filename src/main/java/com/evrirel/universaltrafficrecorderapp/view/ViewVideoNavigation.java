/*
 * Finds the video playback controls once in a given view hierarchy and hands them out through
 * getters. Callers can then attach listeners and update the time labels without looking the
 * controls up again.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;

public class ViewVideoNavigation {
    /**
     * All fields are final and set only in the constructor, so each getter returns the same widget
     * for the life of this object.
     */
    private final SeekBar seekBar;
    private final TextView txtTimePlaying;
    private final TextView txtDurations;
    private final ImageButton btnPrevious;
    private final ImageButton btnPlay;
    private final ImageButton btnStop;
    private final ImageButton btnNext;

    /**
     * The passed view must contain every listed id. findViewById returns null for a missing id,
     * and the matching getter then returns null.
     */
    public ViewVideoNavigation(View view) {
        seekBar = view.findViewById(R.id.seekBar);
        txtTimePlaying = view.findViewById(R.id.txtTimePlaying);
        txtDurations = view.findViewById(R.id.txtDurations);
        btnPrevious = view.findViewById(R.id.btnPrevious);
        btnPlay = view.findViewById(R.id.btnPlay);
        btnStop = view.findViewById(R.id.btnStop);
        btnNext = view.findViewById(R.id.btnNext);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTxtTimePlaying() {
        return txtTimePlaying;
    }

    public TextView getTxtDurations() {
        return txtDurations;
    }

    public ImageButton getBtnPrevious() {
        return btnPrevious;
    }

    public ImageButton getBtnPlay() {
        return btnPlay;
    }

    public ImageButton getBtnStop() {
        return btnStop;
    }

    public ImageButton getBtnNext() {
        return btnNext;
    }
}
