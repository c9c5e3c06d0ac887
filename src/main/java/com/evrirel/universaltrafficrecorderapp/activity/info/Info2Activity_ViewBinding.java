/*
 * Finds the seven views Info2Activity uses and writes them into the activity's package-private
 * fields: the lnUn and lnDo rows with their text and image views, plus txtData. Unbind sets them
 * back to null.
 */
package com.evrirel.universaltrafficrecorderapp.activity.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class Info2Activity_ViewBinding implements Unbinder {
  private Info2Activity target;

  public Info2Activity_ViewBinding(Info2Activity target) {
    // Without an explicit root, the search starts at the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public Info2Activity_ViewBinding(Info2Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the layout or the view is not of the
    // given class. The quoted string names the field in that error.
    target.lnUn = Utils.findRequiredViewAsType(source, R.id.lnUn, "field 'lnUn'", LinearLayout.class);
    target.lnDo = Utils.findRequiredViewAsType(source, R.id.lnDo, "field 'lnDo'", LinearLayout.class);
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData, "field 'txtData'", TextView.class);
    target.txtDo = Utils.findRequiredViewAsType(source, R.id.txtDo, "field 'txtDo'", TextView.class);
    target.txtUn = Utils.findRequiredViewAsType(source, R.id.txtUn, "field 'txtUn'", TextView.class);
    target.imgUn = Utils.findRequiredViewAsType(source, R.id.imgUn, "field 'imgUn'", ImageView.class);
    target.imgDo = Utils.findRequiredViewAsType(source, R.id.imgDo, "field 'imgDo'", ImageView.class);
  }

  @Override
  public void unbind() {
    Info2Activity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnUn = null;
    target.lnDo = null;
    target.txtData = null;
    target.txtDo = null;
    target.txtUn = null;
    target.imgUn = null;
    target.imgDo = null;
  }
}
