/*
 * Groups PhoneItem entries under a title as an expandable section whose children can be checked
 * independently, several at once.
 */
package com.evrirel.universaltrafficrecorderapp.adapter.gallery.phone;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

public class PhoneSection extends MultiCheckExpandableGroup {

    public PhoneSection(String title, List<PhoneItem> items) {
        super(title, items);
    }
}
