// Stand-in for the expandable list library (com.thoughtbot.expandablecheckrecyclerview): a group that keeps each child's checked state.
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Here isChildChecked gives false past the last child, while the library indexes its array
 * directly and throws.
 */
public abstract class CheckedExpandableGroup<T> extends ExpandableGroup<T> {
    private final boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List<T> items) {
        super(title, items);
        selectedChildren = new boolean[getItemCount()];
    }

    public void checkChild(int childIndex) {
        selectedChildren[childIndex] = true;
    }

    public void unCheckChild(int childIndex) {
        selectedChildren[childIndex] = false;
    }

    public boolean isChildChecked(int childIndex) {
        return childIndex < selectedChildren.length && selectedChildren[childIndex];
    }

    public abstract void onChildClicked(int childIndex, boolean checked);
}
