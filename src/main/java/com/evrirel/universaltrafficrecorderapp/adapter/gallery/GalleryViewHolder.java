/*
 * Holds the views of one checkable gallery row: a CheckedTextView that the expandable-check
 * library uses as the row's check state, and a text view for the file name.
 */
package com.evrirel.universaltrafficrecorderapp.adapter.gallery;

import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;

public class GalleryViewHolder extends CheckableChildViewHolder {

    public final CheckedTextView tvCheck;

    private final TextView tvFileName;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        tvCheck = itemView.findViewById(R.id.tvCheck);
        tvFileName = itemView.findViewById(R.id.tvFileName);
    }

    /**
     * A null name is ignored, so the row keeps whatever text it showed before.
     */
    public void setFileName(String fileName) {
        if (fileName == null)
            return;

        tvFileName.setText(fileName);
    }

    /**
     * The library toggles and reads the check state through this view.
     */
    @Override
    public Checkable getCheckable() {
        return tvCheck;
    }
}
