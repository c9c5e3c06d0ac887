/*
 * Binds GalleryTotalFragment's two gallery layouts and its title from the inflated view, and
 * unbind clears them again; a second unbind call throws IllegalStateException because target is
 * already null.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class GalleryTotalFragment_ViewBinding implements Unbinder {
  private GalleryTotalFragment target;

  public GalleryTotalFragment_ViewBinding(GalleryTotalFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not the given type.
    target.btnGalleryUTR = Utils.findRequiredViewAsType(source, R.id.btn_gallery, "field 'btnGalleryUTR'", LinearLayout.class);
    target.btnGalleryDownload = Utils.findRequiredViewAsType(source, R.id.btn_gallery_dowloaded, "field 'btnGalleryDownload'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryTotalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnGalleryUTR = null;
    target.btnGalleryDownload = null;
    target.title = null;
  }
}
