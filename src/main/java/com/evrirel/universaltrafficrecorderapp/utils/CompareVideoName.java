/*
 * Orders gallery items by the file name of their getiCatchFile() object using String.compareTo, so
 * uppercase letters sort before lowercase.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr.UTRItem;

import java.util.Comparator;

public class CompareVideoName implements Comparator<UTRItem> {
    @Override
    public int compare(UTRItem o1, UTRItem o2) {
        return o1.getiCatchFile().getFileName().compareTo(o2.getiCatchFile().getFileName());
    }
}
