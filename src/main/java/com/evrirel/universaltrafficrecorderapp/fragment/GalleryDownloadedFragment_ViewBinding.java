/*
 * Binds GalleryDownloadedFragment's list, progress bar and title by id, and wires the play and
 * delete buttons to setBtnPlay and setBtnDelete through debouncing click listeners. The two button
 * views are kept in fields so that unbind can remove their listeners as well as null the
 * fragment's fields. A second unbind throws.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class GalleryDownloadedFragment_ViewBinding implements Unbinder {
  private GalleryDownloadedFragment target;

  /**
   * The play button view, held only so that unbind can detach its listener.
   */
  private View view2131230798;

  private View view2131230782;

  public GalleryDownloadedFragment_ViewBinding(final GalleryDownloadedFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvVideos = Utils.findRequiredViewAsType(source, R.id.lv_videos, "field 'lvVideos'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_play, "method 'setBtnPlay'");
    view2131230798 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so one tap cannot
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'setBtnDelete'");
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnDelete();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryDownloadedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvVideos = null;
    target.pbLoading = null;
    target.title = null;

    // Listeners are cleared so that the buttons no longer call into the fragment after unbind.
    view2131230798.setOnClickListener(null);
    view2131230798 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
  }
}
