/*
 * Shows a two-level checkable gallery list: each group becomes a section header with its title,
 * and each child becomes a row with a camera file name and a check mark. Selection lives on the
 * UTRItem objects themselves. A tap on a row flips that item's flag and redraws the list, so every
 * check mark is rebound from the model rather than kept in the view. Groups are passed in at
 * construction and held by the base adapter.
 */
package com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.GalleryViewHolder;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.SectionViewHolder;
import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class UTRAdapter extends CheckableChildRecyclerViewAdapter<SectionViewHolder, GalleryViewHolder> {


    public UTRAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public SectionViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(SectionViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setSection(group.getTitle());
    }

    @Override
    public GalleryViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);

        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindCheckChildViewHolder(GalleryViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        // The cast assumes every group holds UTRItem children, as UTRSection is built with; any
        // other item type throws ClassCastException here.
        final UTRItem item = (UTRItem) group.getItems().get(childIndex);
        holder.setFileName(item.getiCatchFile().getFileName());
        holder.tvCheck.setChecked(item.isChecked());

        // A new listener is set on each bind so it captures the item now shown, and a recycled row
        // never acts on its previous item.
        holder.itemView.setOnClickListener((view) -> {
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }

            // Refreshes the whole list rather than one position, so every visible check mark is
            // redrawn from its item's flag.
            UTRAdapter.this.notifyDataSetChanged();
        });
    }

    public void expandAll() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!isGroupExpanded(i)) {
                toggleGroup(i);
            }
        }
    }
}
