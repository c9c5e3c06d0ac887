/*
 * Callback that receives the loaded video list, which may be empty after the retries run out.
 */
package com.evrirel.universaltrafficrecorderapp.mvp.view;

import com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr.UTRItem;

import java.util.List;

public interface UTRGalleryView {
    void onGetUTRListSuccess(List<UTRItem> list);
}
