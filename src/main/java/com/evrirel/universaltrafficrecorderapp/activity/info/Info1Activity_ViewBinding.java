/*
 * Looks up the four views Info1Activity needs in its layout, stores them in the activity's fields,
 * and sets those fields back to null on unbind. The one-argument constructor searches the window's
 * decor view. findRequiredViewAsType fails if an id is absent or the view has the wrong type.
 */
package com.evrirel.universaltrafficrecorderapp.activity.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class Info1Activity_ViewBinding implements Unbinder {
  private Info1Activity target;

  public Info1Activity_ViewBinding(Info1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Info1Activity_ViewBinding(Info1Activity target, View source) {
    this.target = target;

    target.lnUn = Utils.findRequiredViewAsType(source, R.id.lnUn, "field 'lnUn'", LinearLayout.class);
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData, "field 'txtData'", TextView.class);
    target.txtUn = Utils.findRequiredViewAsType(source, R.id.txtUn, "field 'txtUn'", TextView.class);
    target.imgUn = Utils.findRequiredViewAsType(source, R.id.imgUn, "field 'imgUn'", ImageView.class);
  }

  @Override
  public void unbind() {
    Info1Activity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnUn = null;
    target.txtData = null;
    target.txtUn = null;
    target.imgUn = null;
  }
}
