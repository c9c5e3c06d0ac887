/*
 * Binds a WifiFragment's view fields and two click handlers to the views in a root view, then
 * releases them on unbind. The constructor finds each required view by id, assigns it to the
 * fragment field, and attaches debouncing listeners that forward apply and reset clicks to
 * btnApplyClicked and btnResetClicked. unbind nulls the fragment fields, detaches both listeners,
 * and throws if called twice.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.view.CustomPicker;

public class WifiFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind. unbind checks this to reject a repeat
   * call.
   */
  private WifiFragment target;

  /**
   * The apply and reset buttons have no fragment field, so these are the only references unbind
   * can use to detach their listeners.
   */
  private View applyClick;
  private View resetClick;

  public WifiFragment_ViewBinding(final WifiFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with a message naming the field if the id is missing or the view has a
    // different type.
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker_wifi, "field 'picker'", CustomPicker.class);
    target.etSSID = Utils.findRequiredViewAsType(source, R.id.et_ssid, "field 'etSSID'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.rgStr = Utils.findRequiredViewAsType(source, R.id.rg_str, "field 'rgStr'", RadioGroup.class);
    target.rbAP = Utils.findRequiredViewAsType(source, R.id.rb_ap, "field 'rbAP'", RadioButton.class);
    target.rbST = Utils.findRequiredViewAsType(source, R.id.rb_st, "field 'rbST'", RadioButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.lnPass = Utils.findRequiredViewAsType(source, R.id.lnPass, "field 'lnPass'", LinearLayout.class);
    target.txtSecurity = Utils.findRequiredViewAsType(source, R.id.txtSecurity, "field 'txtSecurity'", TextView.class);
    // The listener captures target, so clicks reach the fragment until unbind removes it.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'btnApplyClicked'");
    applyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnApplyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'btnResetClicked'");
    resetClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnResetClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WifiFragment target = this.target;
    // A second unbind would otherwise call setOnClickListener on the nulled applyClick.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picker = null;
    target.etSSID = null;
    target.etPassword = null;
    target.rgStr = null;
    target.rbAP = null;
    target.rbST = null;
    target.title = null;
    target.lnPass = null;
    target.txtSecurity = null;

    // Detaching the listeners frees the fragment reference held by each anonymous listener.
    applyClick.setOnClickListener(null);
    applyClick = null;
    resetClick.setOnClickListener(null);
    resetClick = null;
  }
}
