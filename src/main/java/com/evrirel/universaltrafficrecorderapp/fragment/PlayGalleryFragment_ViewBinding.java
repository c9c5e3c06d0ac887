/*
 * Looks up ten views of a PlayGalleryFragment layout by id and stores each into the matching field
 * of that fragment, then clears them all again on unbind. The constructor does every lookup at
 * once from the given root view, so that view must already contain them all. unbind may run only
 * once per instance, because it clears the stored target first and a second call throws.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.media.IjkVideoView;

public class PlayGalleryFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind, and null afterwards; unbind uses it to tell
     * whether the bindings are still live.
     */
    private PlayGalleryFragment target;

    public PlayGalleryFragment_ViewBinding(PlayGalleryFragment target, View source) {
        this.target = target;

        // Each required lookup fails with an exception if the id is missing from source or the
        // view is of another type, so one bad id stops the whole binding.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.lnSeek = Utils.findRequiredViewAsType(source, R.id.lnSeek, "field 'lnSeek'", LinearLayout.class);
        target.lnInfo = Utils.findRequiredViewAsType(source, R.id.lnInfo, "field 'lnInfo'", LinearLayout.class);
        // The layout id here (ll_menu_status) differs in style from the field name lnMenuStatus,
        // so renaming one does not rename the other.
        target.lnMenuStatus = Utils.findRequiredViewAsType(source, R.id.ll_menu_status, "field 'lnMenuStatus'", LinearLayout.class);
        target.lnParent = Utils.findRequiredViewAsType(source, R.id.lnParent, "field 'lnParent'", LinearLayout.class);
        target.lnChart = Utils.findRequiredViewAsType(source, R.id.lnChart, "field 'lnChart'", LinearLayout.class);
        target.lnHide = Utils.findRequiredViewAsType(source, R.id.lnHide, "field 'lnHide'", LinearLayout.class);
        // The video field takes the custom IjkVideoView class, so the layout element with id video
        // must be that type.
        target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", IjkVideoView.class);
        target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        target.lnHighSpeed = Utils.findRequiredViewAsType(source, R.id.lnHighSpeed, "field 'lnHighSpeed'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlayGalleryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated call fails at the check above
        // instead of nulling an already released fragment again.
        this.target = null;

        target.txtTitle = null;
        target.lnSeek = null;
        target.lnInfo = null;
        target.lnMenuStatus = null;
        target.lnParent = null;
        target.lnChart = null;
        target.lnHide = null;
        target.video = null;
        target.rlVideo = null;
        target.lnHighSpeed = null;
    }
}
