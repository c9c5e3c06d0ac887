/*
 * Binds ImprintFragment's txtData and title text views from the inflated view and clears them in
 * unbind, which throws IllegalStateException if called a second time.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class ImprintFragment_ViewBinding implements Unbinder {
  private ImprintFragment target;

  public ImprintFragment_ViewBinding(ImprintFragment target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, makes this lookup throw.
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData, "field 'txtData'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    ImprintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtData = null;
    target.title = null;
  }
}
