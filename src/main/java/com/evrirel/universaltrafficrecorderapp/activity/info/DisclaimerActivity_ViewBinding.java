/*
 * Fills DisclaimerActivity's two check rows, disclaimer text, labels and check icons from views
 * found by id under a root view, checking each for presence and type. unbind clears those fields
 * and the activity reference once; a second call throws.
 */
package com.evrirel.universaltrafficrecorderapp.activity.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class DisclaimerActivity_ViewBinding implements Unbinder {
  private DisclaimerActivity target;

  public DisclaimerActivity_ViewBinding(DisclaimerActivity target) {
    // Defaults the root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DisclaimerActivity_ViewBinding(DisclaimerActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws, naming the field.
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
    DisclaimerActivity target = this.target;
    // The target is cleared right after this check, so a repeated unbind fails instead of quietly
    // doing nothing.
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
