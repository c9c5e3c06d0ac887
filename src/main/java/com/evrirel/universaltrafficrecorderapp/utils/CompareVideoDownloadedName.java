/*
 * Orders downloaded video items by name using String.compareTo, so the order is case-sensitive and
 * an item with a null name throws.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import com.evrirel.universaltrafficrecorderapp.model.VideoItemDownloaded;

import java.util.Comparator;

class CompareVideoDownloadedName implements Comparator<VideoItemDownloaded> {
    @Override
    public int compare(VideoItemDownloaded o1, VideoItemDownloaded o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
