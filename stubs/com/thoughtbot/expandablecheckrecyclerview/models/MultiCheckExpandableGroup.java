// Stand-in for the expandable list library (com.thoughtbot.expandablecheckrecyclerview): any number of children may be checked.
package com.thoughtbot.expandablecheckrecyclerview.models;

import java.util.List;

public class MultiCheckExpandableGroup<T> extends CheckedExpandableGroup<T> {

    public MultiCheckExpandableGroup(String title, List<T> items) {
        super(title, items);
    }

    @Override
    public void onChildClicked(int childIndex, boolean checked) {
        if (checked) {
            checkChild(childIndex);
        } else {
            unCheckChild(childIndex);
        }
    }
}
