/*
 * Binds LiveFragment's view fields to views found by id in a source view and clears them again on
 * unbind.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.view.Preview;

public class LiveFragment_ViewBinding implements Unbinder {
  private LiveFragment target;

  /**
   * Every lookup is a required one, so a missing id makes the constructor throw, with the quoted
   * field description in the message.
   */
  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", Preview.class);
    target.tvLong = Utils.findRequiredViewAsType(source, R.id.tv_long, "field 'tvLong'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    target.lnStatus = Utils.findRequiredViewAsType(source, R.id.ll_menu_status, "field 'lnStatus'", LinearLayout.class);
    target.lnInfo = Utils.findRequiredViewAsType(source, R.id.lnInfo, "field 'lnInfo'", LinearLayout.class);
    target.lnVisible = Utils.findRequiredViewAsType(source, R.id.lnVisible, "field 'lnVisible'", LinearLayout.class);
    target.lnParent = Utils.findRequiredViewAsType(source, R.id.lnParent, "field 'lnParent'", LinearLayout.class);
    target.lnHide = Utils.findRequiredViewAsType(source, R.id.lnHide, "field 'lnHide'", LinearLayout.class);
    // These two fields are plain View, so they are looked up without a type check.
    target.lnHighSpeed = Utils.findRequiredView(source, R.id.lnHighSpeed, "field 'lnHighSpeed'");
    target.rePreview = Utils.findRequiredView(source, R.id.rePreview, "field 'rePreview'");
  }

  @Override
  public void unbind() {
    LiveFragment target = this.target;
    // unbind works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.txtError = null;
    target.video = null;
    target.tvLong = null;
    target.txtTitle = null;
    target.lnStatus = null;
    target.lnInfo = null;
    target.lnVisible = null;
    target.lnParent = null;
    target.lnHide = null;
    target.lnHighSpeed = null;
    target.rePreview = null;
  }
}
