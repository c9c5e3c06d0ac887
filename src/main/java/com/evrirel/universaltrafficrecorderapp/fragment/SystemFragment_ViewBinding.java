/*
 * Wires a SystemFragment's view fields and click handlers to the views inside a given root view,
 * and undoes that wiring on unbind. The constructor looks up each required view by id and assigns
 * it to the matching fragment field. For four buttons it also attaches a debouncing click listener
 * that calls a fragment method, and it keeps those button views in its own fields so unbind can
 * detach the listeners later. unbind nulls every fragment view field and listener, and it may run
 * only once per binding.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.view.CustomPicker;

public class SystemFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind. Null afterwards marks the binding as cleared, so a
   * second unbind call throws.
   */
  private SystemFragment target;

  /**
   * Kept only so unbind can remove each button's click listener. Apply and reset have no fragment
   * field, so these references are the only handle on those two views.
   */
  private View btnFactoryClick;
  private View btnSdFormatClick;
  private View btnApplyClick;
  private View btnResetClick;

  public SystemFragment_ViewBinding(final SystemFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or the view has a different
    // type. The quoted text names the field in that error.
    target.pickerSpeeker = Utils.findRequiredViewAsType(source, R.id.picker_speeker, "field 'pickerSpeeker'", CustomPicker.class);
    target.rgGPS = Utils.findRequiredViewAsType(source, R.id.rg_gps, "field 'rgGPS'", RadioGroup.class);
    target.rgMIC = Utils.findRequiredViewAsType(source, R.id.rg_mic, "field 'rgMIC'", RadioGroup.class);
    target.rgLed = Utils.findRequiredViewAsType(source, R.id.rg_led, "field 'rgLed'", RadioGroup.class);
    target.txtFactoty = Utils.findRequiredViewAsType(source, R.id.txtFactory, "field 'txtFactoty'", TextView.class);
    target.txtSerLed = Utils.findRequiredViewAsType(source, R.id.txtSerLed, "field 'txtSerLed'", TextView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.rbGPSOn = Utils.findRequiredViewAsType(source, R.id.rb_gps_on, "field 'rbGPSOn'", RadioButton.class);
    target.rbGPSOff = Utils.findRequiredViewAsType(source, R.id.rb_gps_off, "field 'rbGPSOff'", RadioButton.class);
    target.rbMICOn = Utils.findRequiredViewAsType(source, R.id.rb_mic_on, "field 'rbMICOn'", RadioButton.class);
    target.rbMICOff = Utils.findRequiredViewAsType(source, R.id.rb_mic_off, "field 'rbMICOff'", RadioButton.class);
    target.rbLedOn = Utils.findRequiredViewAsType(source, R.id.rb_led_on, "field 'rbLedOn'", RadioButton.class);
    target.rbLedOff = Utils.findRequiredViewAsType(source, R.id.rb_led_off, "field 'rbLedOff'", RadioButton.class);
    // The view is looked up once and used for both the btnFactory field and the listener, so both
    // refer to the same button.
    view = Utils.findRequiredView(source, R.id.btn_factory_set, "field 'btnFactory' and method 'setBtnFactory'");
    target.btnFactory = Utils.castView(view, R.id.btn_factory_set, "field 'btnFactory'", Button.class);
    btnFactoryClick = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap triggers
    // setBtnFactory once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnFactory();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_sd_format, "field 'btnSDFormat' and method 'setBtnSDFormat'");
    target.btnSDFormat = Utils.castView(view, R.id.bt_sd_format, "field 'btnSDFormat'", Button.class);
    btnSdFormatClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnSDFormat();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.llSecurityLedSystem = Utils.findRequiredViewAsType(source, R.id.ll_securityLedSystem, "field 'llSecurityLedSystem'", LinearLayout.class);
    // Apply and reset are bound only to methods, so the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'setBtnApply'");
    btnApplyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnApply();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'setBtnReset'");
    btnResetClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnReset();
      }
    });
  }

  @Override
  public void unbind() {
    SystemFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding is marked as spent even if a later step
    // fails.
    this.target = null;

    target.pickerSpeeker = null;
    target.rgGPS = null;
    target.rgMIC = null;
    target.rgLed = null;
    target.txtFactoty = null;
    target.txtSerLed = null;
    target.txtSpeaker = null;
    target.rbGPSOn = null;
    target.rbGPSOff = null;
    target.rbMICOn = null;
    target.rbMICOff = null;
    target.rbLedOn = null;
    target.rbLedOff = null;
    target.btnFactory = null;
    target.btnSDFormat = null;
    target.title = null;
    target.llSecurityLedSystem = null;

    // Removing the listeners drops the anonymous listeners' captured reference to the fragment.
    btnFactoryClick.setOnClickListener(null);
    btnFactoryClick = null;
    btnSdFormatClick.setOnClickListener(null);
    btnSdFormatClick = null;
    btnApplyClick.setOnClickListener(null);
    btnApplyClick = null;
    btnResetClick.setOnClickListener(null);
    btnResetClick = null;
  }
}
