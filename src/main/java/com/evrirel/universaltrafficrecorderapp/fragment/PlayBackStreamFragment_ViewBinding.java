/*
 * Connects PlayBackStreamFragment to its layout: the constructor finds the playback image view,
 * title text, several layouts and the progress bar by id and stores them in the fragment's fields.
 * It attaches no listeners, so unbind only clears those fields and marks the binding as cleared.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class PlayBackStreamFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PlayBackStreamFragment target;

  public PlayBackStreamFragment_ViewBinding(PlayBackStreamFragment target, View source) {
    this.target = target;

    // The play_view id is stored as an ImageView, so the fragment's videoView field must accept an
    // ImageView.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'videoView'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.lnSeek = Utils.findRequiredViewAsType(source, R.id.lnSeek, "field 'lnSeek'", LinearLayout.class);
    target.lnInfo = Utils.findRequiredViewAsType(source, R.id.lnInfo, "field 'lnInfo'", LinearLayout.class);
    target.lnMenuStatus = Utils.findRequiredViewAsType(source, R.id.ll_menu_status, "field 'lnMenuStatus'", LinearLayout.class);
    target.lnChart = Utils.findRequiredViewAsType(source, R.id.lnChart, "field 'lnChart'", LinearLayout.class);
    target.lnParent = Utils.findRequiredViewAsType(source, R.id.lnParent, "field 'lnParent'", LinearLayout.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.pbBar = Utils.findRequiredViewAsType(source, R.id.pbBar, "field 'pbBar'", ProgressBar.class);
    target.lnHide = Utils.findRequiredViewAsType(source, R.id.lnHide, "field 'lnHide'", LinearLayout.class);
    target.lnHighSpeed = Utils.findRequiredViewAsType(source, R.id.lnHighSpeed, "field 'lnHighSpeed'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayBackStreamFragment target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be freed while the fragment object lives on.
    target.videoView = null;
    target.txtTitle = null;
    target.lnSeek = null;
    target.lnInfo = null;
    target.lnMenuStatus = null;
    target.lnChart = null;
    target.lnParent = null;
    target.rlVideo = null;
    target.pbBar = null;
    target.lnHide = null;
    target.lnHighSpeed = null;
  }
}
