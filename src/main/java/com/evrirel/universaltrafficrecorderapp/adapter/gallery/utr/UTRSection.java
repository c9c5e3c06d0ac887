/*
 * Names a titled group of UTRItem entries so the checkable list can track several checked children
 * within one section.
 */
package com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

public class UTRSection extends MultiCheckExpandableGroup {

    public UTRSection(String title, List<UTRItem> items) {
        super(title, items);
    }
}
