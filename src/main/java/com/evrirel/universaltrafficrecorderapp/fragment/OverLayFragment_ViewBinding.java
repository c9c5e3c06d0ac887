/*
 * Connects OverLayFragment to its layout: the constructor finds each radio group, radio button and
 * the title by id and stores them in the fragment's fields, then attaches debounced click
 * listeners that call setBtnApply and setBtnReset. unbind clears those fields and listeners, so
 * the fragment no longer holds the views.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class OverLayFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private OverLayFragment target;

  /**
   * Holds the Apply button so unbind can remove its click listener.
   */
  private View view2131230778;

  /**
   * Holds the Reset button for the same reason.
   */
  private View view2131230800;

  public OverLayFragment_ViewBinding(final OverLayFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the id is missing or the view has another type,
    // so layout and fields must match.
    target.rgDate = Utils.findRequiredViewAsType(source, R.id.rg_date, "field 'rgDate'", RadioGroup.class);
    target.rgTime = Utils.findRequiredViewAsType(source, R.id.rg_time, "field 'rgTime'", RadioGroup.class);
    target.rgSpeed = Utils.findRequiredViewAsType(source, R.id.rg_speed, "field 'rgSpeed'", RadioGroup.class);
    target.rgKm = Utils.findRequiredViewAsType(source, R.id.rg_km, "field 'rgKm'", RadioGroup.class);
    target.rbDateOn = Utils.findRequiredViewAsType(source, R.id.rb_date_on, "field 'rbDateOn'", RadioButton.class);
    target.rbDateOff = Utils.findRequiredViewAsType(source, R.id.rb_date_off, "field 'rbDateOff'", RadioButton.class);
    target.rbTimeOn = Utils.findRequiredViewAsType(source, R.id.rb_time_on, "field 'rbTimeOn'", RadioButton.class);
    target.rbTimeOff = Utils.findRequiredViewAsType(source, R.id.rb_time_off, "field 'rbTimeOff'", RadioButton.class);
    target.rbSpeedOn = Utils.findRequiredViewAsType(source, R.id.rb_speed_on, "field 'rbSpeedOn'", RadioButton.class);
    target.rbSpeedOff = Utils.findRequiredViewAsType(source, R.id.rb_speed_off, "field 'rbSpeedOff'", RadioButton.class);
    target.rbKm = Utils.findRequiredViewAsType(source, R.id.rb_km, "field 'rbKm'", RadioButton.class);
    target.rbMile = Utils.findRequiredViewAsType(source, R.id.rb_mile, "field 'rbMile'", RadioButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'setBtnApply'");
    view2131230778 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap starts only one camera
    // write.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnApply();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'setBtnReset'");
    view2131230800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnReset();
      }
    });
  }

  @Override
  public void unbind() {
    OverLayFragment target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgDate = null;
    target.rgTime = null;
    target.rgSpeed = null;
    target.rgKm = null;
    target.rbDateOn = null;
    target.rbDateOff = null;
    target.rbTimeOn = null;
    target.rbTimeOff = null;
    target.rbSpeedOn = null;
    target.rbSpeedOff = null;
    target.rbKm = null;
    target.rbMile = null;
    target.title = null;

    // Listeners are removed before the references are dropped, so the buttons stop calling into
    // the fragment.
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
  }
}
