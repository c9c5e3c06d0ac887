/*
 * Binds CarFinderFragment's view fields to views found by id in a source view, and clears them
 * again on unbind. The constructor must run after the fragment's layout exists. Each typed lookup
 * throws when its id is missing or its view has a different class, and names the field in the
 * message. After unbind, the fragment's fields are null, so code that touches them then must check
 * first. A second unbind throws.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class CarFinderFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value afterwards marks the bindings as cleared.
   */
  private CarFinderFragment target;

  public CarFinderFragment_ViewBinding(CarFinderFragment target, View source) {
    this.target = target;

    // The quoted text is only the description used in the lookup's error. The resource id iv_font
    // is the one looked up for ivFront.
    target.ivFront = Utils.findRequiredViewAsType(source, R.id.iv_font, "field 'ivFront'", ImageView.class);
    target.ivRear = Utils.findRequiredViewAsType(source, R.id.iv_rear, "field 'ivRear'", ImageView.class);
    target.pbFront = Utils.findRequiredViewAsType(source, R.id.pbFront, "field 'pbFront'", ProgressBar.class);
    target.pbRear = Utils.findRequiredViewAsType(source, R.id.pbRear, "field 'pbRear'", ProgressBar.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tvDatetime, "field 'tvDatetime'", TextView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", LinearLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    target.pbMap = Utils.findRequiredViewAsType(source, R.id.pbMap, "field 'pbMap'", ProgressBar.class);
    target.rdgStatus = Utils.findRequiredViewAsType(source, R.id.rdgStatus, "field 'rdgStatus'", RadioGroup.class);
    target.lnInfo = Utils.findRequiredViewAsType(source, R.id.lnInfo, "field 'lnInfo'", LinearLayout.class);
    target.frMap = Utils.findRequiredViewAsType(source, R.id.frMap, "field 'frMap'", FrameLayout.class);
    target.lnParent = Utils.findRequiredViewAsType(source, R.id.lnParent, "field 'lnParent'", LinearLayout.class);
    // The field and id names differ here: lnStatus is bound from ll_menu_status, so renaming
    // either one must keep this pairing.
    target.lnStatus = Utils.findRequiredViewAsType(source, R.id.ll_menu_status, "field 'lnStatus'", LinearLayout.class);
    target.reFront = Utils.findRequiredViewAsType(source, R.id.reFront, "field 'reFront'", RelativeLayout.class);
    target.reRear = Utils.findRequiredViewAsType(source, R.id.reRear, "field 'reRear'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rdbOff = Utils.findRequiredViewAsType(source, R.id.rdbOff, "field 'rdbOff'", RadioButton.class);
    target.rdbOn = Utils.findRequiredViewAsType(source, R.id.rdbOn, "field 'rdbOn'", RadioButton.class);
    target.btnGetCarFinder = Utils.findRequiredViewAsType(source, R.id.btnGetCarFinder, "field 'btnGetCarFinder'", TextView.class);
    // Bound as a plain View with no type check, unlike the other fields, so any view class under
    // viewManualFinder is accepted.
    target.viewManualCarFinder = Utils.findRequiredView(source, R.id.viewManualFinder, "field 'viewManualCarFinder'");
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.btnConnectInPopup = Utils.findRequiredViewAsType(source, R.id.btnConnectInPopup, "field 'btnConnectInPopup'", TextView.class);
    target.btnManual = Utils.findRequiredViewAsType(source, R.id.btnManual, "field 'btnManual'", TextView.class);
    target.btnOKInPopup = Utils.findRequiredViewAsType(source, R.id.btnOKInPopup, "field 'btnOKInPopup'", TextView.class);
    target.btnGetCarFinderInPopup = Utils.findRequiredViewAsType(source, R.id.btnGetCarFinderInPopup, "field 'btnGetCarFinderInPopup'", TextView.class);
  }

  @Override
  public void unbind() {
    CarFinderFragment target = this.target;
    // Guards against a second unbind. The target is copied into a local and the field is nulled
    // first, so the clearing below works on that local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is reset to null here, which drops the fragment's
    // references to the old view tree. A new field must be added in both places.
    target.ivFront = null;
    target.ivRear = null;
    target.pbFront = null;
    target.pbRear = null;
    target.tvAddress = null;
    target.tvDatetime = null;
    target.mapContainer = null;
    target.tvError = null;
    target.pbMap = null;
    target.rdgStatus = null;
    target.lnInfo = null;
    target.frMap = null;
    target.lnParent = null;
    target.lnStatus = null;
    target.reFront = null;
    target.reRear = null;
    target.title = null;
    target.rdbOff = null;
    target.rdbOn = null;
    target.btnGetCarFinder = null;
    target.viewManualCarFinder = null;
    target.tvMessage = null;
    target.btnConnectInPopup = null;
    target.btnManual = null;
    target.btnOKInPopup = null;
    target.btnGetCarFinderInPopup = null;
  }
}
