/*
 * Holds the title view of one expandable gallery section header and sets its text.
 */
package com.evrirel.universaltrafficrecorderapp.adapter.gallery;

import android.view.View;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class SectionViewHolder extends GroupViewHolder {

    private final TextView tvSection;

    public SectionViewHolder(View itemView) {
        super(itemView);
        tvSection = itemView.findViewById(R.id.tvSection);
    }

    /**
     * A null title is ignored, leaving the header's earlier text in place.
     */
    public void setSection(String section) {
        if (section == null)
            return;

        tvSection.setText(section);
    }

}
