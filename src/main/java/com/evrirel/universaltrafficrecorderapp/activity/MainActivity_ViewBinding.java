/*
 * Wires MainActivity's action bar, back button, Wi-Fi status icon and connection label to views
 * found by id under a root view. Taps on the back button and the connect view are routed to
 * setBtnBack and runningConnect. unbind reverses this once: it clears the fields, detaches both
 * listeners and drops the activity reference, and a second call throws.
 */
package com.evrirel.universaltrafficrecorderapp.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewBtnBack;

  private View viewConnect;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root in which every id is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing, naming the field in the message.
    target.actionBar = Utils.findRequiredView(source, R.id.actionBar, "field 'actionBar'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'setBtnBack'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    // Kept only so unbind can detach the listener later.
    viewBtnBack = view;
    // Debounced listener, so rapid repeated taps do not call the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBtnBack();
      }
    });
    target.ivWifiStatus = Utils.findRequiredViewAsType(source, R.id.iv_wifi_status, "field 'ivWifiStatus'", ImageView.class);
    target.tvConnection = Utils.findRequiredViewAsType(source, R.id.tvConnection, "field 'tvConnection'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewConnect, "method 'runningConnect'");
    viewConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.runningConnect();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.btnBack = null;
    target.ivWifiStatus = null;
    target.tvConnection = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewConnect.setOnClickListener(null);
    viewConnect = null;
  }
}
