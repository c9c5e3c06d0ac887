/*
 * Wires ModeFragment's pickers and layouts to its inflated layout, and routes the apply and reset
 * buttons to setBtnApply and setBtnReset through debounced click listeners. The constructor
 * assigns every field and attaches both listeners. unbind reverses this: it nulls the fields,
 * detaches the listeners and drops the button references. Because both methods null out target,
 * the binding can be used only once, and a second unbind call fails.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.view.CustomPicker;

public class ModeFragment_ViewBinding implements Unbinder {
  private ModeFragment target;

  /**
   * Kept only so unbind can detach this button's listener. The fragment itself has no field for
   * it.
   */
  private View viewBtnApply;

  private View viewBtnReset;

  public ModeFragment_ViewBinding(final ModeFragment target, View source) {
    this.target = target;

    View view;
    target.pickerDriving = Utils.findRequiredViewAsType(source, R.id.picker_mode_driving, "field 'pickerDriving'", CustomPicker.class);
    target.pickerParking = Utils.findRequiredViewAsType(source, R.id.picker_mode_parking, "field 'pickerParking'", CustomPicker.class);
    target.pickerChannel = Utils.findRequiredViewAsType(source, R.id.picker_mode_channel, "field 'pickerChannel'", CustomPicker.class);
    target.pickerDrivingSensor = Utils.findRequiredViewAsType(source, R.id.picker_mode_driving_g_sensor, "field 'pickerDrivingSensor'", CustomPicker.class);
    // findRequiredView returns a plain View with no cast. Here, and for the three ll fields below,
    // no layout type is enforced.
    target.rlPickerDrivingSensor = Utils.findRequiredView(source, R.id.rlPickerDrivingSensor, "field 'rlPickerDrivingSensor'");
    target.pickerParkingSensor = Utils.findRequiredViewAsType(source, R.id.picker_mode_parking_g_sensor, "field 'pickerParkingSensor'", CustomPicker.class);
    target.pickerRadar = Utils.findRequiredViewAsType(source, R.id.picker_mode_rada, "field 'pickerRadar'", CustomPicker.class);
    // Unlike rlPickerDrivingSensor above, this container is bound as a RelativeLayout, so a layout
    // change to another type would fail here.
    target.rlPickerRadar = Utils.findRequiredViewAsType(source, R.id.rlPickerRadar, "field 'rlPickerRadar'", RelativeLayout.class);
    target.llChannel = Utils.findRequiredView(source, R.id.llChannel, "field 'llChannel'");
    target.llDrivingSensor = Utils.findRequiredView(source, R.id.llDrivingSensor, "field 'llDrivingSensor'");
    target.llRadar = Utils.findRequiredView(source, R.id.llRadar, "field 'llRadar'");
    target.llParkSensor = Utils.findRequiredView(source, R.id.ll_park_sensor, "field 'llParkSensor'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.llParkingOption = Utils.findRequiredViewAsType(source, R.id.ll_parking_option, "field 'llParkingOption'", LinearLayout.class);
    target.viewRadar = Utils.findRequiredViewAsType(source, R.id.viewRadar, "field 'viewRadar'", LinearLayout.class);
    // The description string names the method, so a missing button is reported as a missing
    // binding for setBtnApply.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'setBtnApply'");
    viewBtnApply = view;
    // The anonymous listener captures target, which keeps the fragment reachable until unbind
    // removes the listener. The debouncing base class filters rapid repeat clicks before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setBtnApply();
      }
    });
    // Bound the same way as the apply button, reusing the local view variable.
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'setBtnReset'");
    viewBtnReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setBtnReset();
      }
    });
  }

  @Override
  public void unbind() {
    ModeFragment target = this.target;
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the fragment drop its view hierarchy once its view is destroyed.
    target.pickerDriving = null;
    target.pickerParking = null;
    target.pickerChannel = null;
    target.pickerDrivingSensor = null;
    target.rlPickerDrivingSensor = null;
    target.pickerParkingSensor = null;
    target.pickerRadar = null;
    target.rlPickerRadar = null;
    target.llChannel = null;
    target.llDrivingSensor = null;
    target.llRadar = null;
    target.llParkSensor = null;
    target.title = null;
    target.llParkingOption = null;
    target.viewRadar = null;

    // Removing the listeners drops the button views' references to the fragment, which the
    // anonymous listeners captured.
    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;
  }
}
