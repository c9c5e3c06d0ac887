/*
 * Binds FullMapFragment's title to the view with id title in the source view and nulls it on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class FullMapFragment_ViewBinding implements Unbinder {
  private FullMapFragment target;

  public FullMapFragment_ViewBinding(FullMapFragment target, View source) {
    this.target = target;

    // Throws if no view with this id exists or if that view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    FullMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
