/*
 * Connects LegalFragment's six view fields to views found by id under a source view, and later
 * detaches them. The constructor fills the fields, and unbind() clears them exactly once.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class LegalFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind(); null afterwards marks the bindings as cleared.
     */
    private LegalFragment target;

    public LegalFragment_ViewBinding(LegalFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is absent or the view has another
        // type, so a layout missing one of these ids fails at bind time.
        target.btnTerm = Utils.findRequiredViewAsType(source, R.id.btnTerm, "field 'btnTerm'", Button.class);
        target.btnPrivacy = Utils.findRequiredViewAsType(source, R.id.btnPrivacy, "field 'btnPrivacy'", Button.class);
        target.btnLicense = Utils.findRequiredViewAsType(source, R.id.btnLicense, "field 'btnLicense'", Button.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.tvData = Utils.findRequiredViewAsType(source, R.id.tvData, "field 'tvData'", TextView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        LegalFragment target = this.target;
        // A second unbind() throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views.
        target.btnTerm = null;
        target.btnPrivacy = null;
        target.btnLicense = null;
        target.scrollView = null;
        target.tvData = null;
        target.pbLoading = null;
    }
}
