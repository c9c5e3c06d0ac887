/*
 * Shows phone gallery sections as expandable groups whose children are checkable file rows,
 * creating SectionViewHolder headers and GalleryViewHolder children. Each child is bound from a
 * PhoneItem: its name and checked flag are copied into the row, and tapping the row flips the flag
 * on the PhoneItem and rebinds everything. expandAll opens every group that is still collapsed.
 */
package com.evrirel.universaltrafficrecorderapp.adapter.gallery.phone;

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

public class PhoneAdapter extends CheckableChildRecyclerViewAdapter<SectionViewHolder, GalleryViewHolder> {

    public PhoneAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public SectionViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_section, parent,false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(SectionViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setSection(group.getTitle());
    }

    @Override
    public GalleryViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent,false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindCheckChildViewHolder(GalleryViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        // Every child of each group must be a PhoneItem, or this cast throws ClassCastException.
        PhoneItem item = (PhoneItem) group.getItems().get(childIndex);
        holder.setFileName(item.getItemName());
        // The check mark is taken from the PhoneItem on each bind, so the item, not the view,
        // holds the state.
        holder.tvCheck.setChecked(item.isChecked());

        // Flips the item's own checked flag and rebinds all rows so the check mark follows it.
        holder.itemView.setOnClickListener(view -> {
            if (item.isChecked()){
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }
            notifyDataSetChanged();
        });
    }

    /**
     * getItemCount is read again on each pass, so rows added by an expansion are also visited in
     * the same loop.
     */
    public void expandAll(){
        for (int i=0; i<getItemCount(); i++){
            if(!isGroupExpanded(i))
                toggleGroup(i);
        }
    }


}
