/*
 * Connects ManualFragment's three view fields to the inflated layout, and clears them again on
 * unbind. Views are found by ID and cast to the field's type.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class ManualFragment_ViewBinding implements Unbinder {
  private ManualFragment target;

  public ManualFragment_ViewBinding(ManualFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the ID, naming the field in the message.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", WebView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pbLoadding = Utils.findRequiredViewAsType(source, R.id.pbLoadding, "field 'pbLoadding'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ManualFragment target = this.target;
    // A second unbind throws, because the first one already nulled the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.title = null;
    target.pbLoadding = null;
  }
}
