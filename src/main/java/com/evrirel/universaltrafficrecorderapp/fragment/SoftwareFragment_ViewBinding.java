/*
 * Connects SoftwareFragment's view fields to layout views by id, and routes clicks on
 * btn_wifi_reset to btnWifiReset through a debouncing listener. unbind reverses this by nulling
 * the fields and detaching that listener, and a second unbind throws IllegalStateException.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class SoftwareFragment_ViewBinding implements Unbinder {
  private SoftwareFragment target;

  private View viewWifiReset;

  public SoftwareFragment_ViewBinding(final SoftwareFragment target, View source) {
    this.target = target;

    View view;
    // The quoted string names the field in the error raised when the id is missing or the view has
    // another type.
    target.tvSDKVer = Utils.findRequiredViewAsType(source, R.id.tv_sdk_ver, "field 'tvSDKVer'", TextView.class);
    target.tvPhoneVer = Utils.findRequiredViewAsType(source, R.id.tv_phone_ver, "field 'tvPhoneVer'", TextView.class);
    target.txtMinVersion = Utils.findRequiredViewAsType(source, R.id.txtMinVersion, "field 'txtMinVersion'", TextView.class);
    target.txtRadarVersion = Utils.findRequiredViewAsType(source, R.id.txtRadarVersion, "field 'txtRadarVersion'", TextView.class);
    target.btnManual = Utils.findRequiredViewAsType(source, R.id.btnManual, "field 'btnManual'", Button.class);
    target.btnFirmwareUpdate = Utils.findRequiredViewAsType(source, R.id.btn_update_fw, "field 'btnFirmwareUpdate'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_wifi_reset, "method 'btnWifiReset'");
    // Kept so unbind can detach the click listener later.
    viewWifiReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnWifiReset();
      }
    });
  }

  @Override
  public void unbind() {
    SoftwareFragment target = this.target;
    // The target is cleared first, so a repeated unbind is detected by the null check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSDKVer = null;
    target.tvPhoneVer = null;
    target.txtMinVersion = null;
    target.txtRadarVersion = null;
    target.btnManual = null;
    target.btnFirmwareUpdate = null;
    target.title = null;

    viewWifiReset.setOnClickListener(null);
    viewWifiReset = null;
  }
}
