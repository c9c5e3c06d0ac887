// Stand-in for the expandable list library (com.thoughtbot.expandablecheckrecyclerview): flattens groups and their children into rows.
package com.thoughtbot.expandablecheckrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

@SuppressWarnings("unchecked")
public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int GROUP = 2;
    private static final int CHILD = 3;

    private final List<? extends CheckedExpandableGroup> groups;
    private final boolean[] expanded;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    /** {group index, child index}; the child index is -1 for a group row. */
    private int[] unflatten(int flatPos) {
        int pos = flatPos;
        for (int g = 0; g < groups.size(); g++) {
            if (pos == 0) {
                return new int[]{g, -1};
            }
            pos--;
            if (expanded[g]) {
                int count = groups.get(g).getItemCount();
                if (pos < count) {
                    return new int[]{g, pos};
                }
                pos -= count;
            }
        }
        throw new IndexOutOfBoundsException("flat position " + flatPos);
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) {
            if (expanded[g]) {
                count += groups.get(g).getItemCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this::toggleGroup);
            return holder;
        }
        CCVH holder = onCreateCheckChildViewHolder(parent, viewType);
        holder.setOnChildCheckedListener((flatPos, checked) -> {
            int[] p = unflatten(flatPos);
            groups.get(p[0]).onChildClicked(p[1], checked);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] p = unflatten(position);
        CheckedExpandableGroup group = groups.get(p[0]);
        if (p[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            ((CCVH) holder).onBindViewHolder(group.isChildChecked(p[1]));
            onBindCheckChildViewHolder((CCVH) holder, position, group, p[1]);
        }
    }

    /** True when the group of the row at flatPos (a group or one of its children) is expanded. */
    public boolean isGroupExpanded(int flatPos) {
        return expanded[unflatten(flatPos)[0]];
    }

    public void toggleGroup(int flatPos) {
        int g = unflatten(flatPos)[0];
        expanded[g] = !expanded[g];
        // This stub redraws every row on each toggle, unlike the library, which notifies only the
        // clicked group row and the range of child rows inserted or removed beneath it.
        notifyDataSetChanged();
    }
}
