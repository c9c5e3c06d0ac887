/*
 * Wires a GalleryFragment to its inflated layout. The constructor looks up each required view
 * under source, casts it and stores it in the fragment's fields. Six of those views also get click
 * listeners that call the matching fragment method, and they are kept in this object's own fields.
 * unbind may run once: it nulls the fragment's fields and removes those listeners.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrirel.universaltrafficrecorderapp.R;

public class GalleryFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected
   * and rejected.
   */
  private GalleryFragment target;

  /**
   * Driving button view, held only so unbind can remove its click listener; the view fields below
   * do the same for the parking, event, all, play and download views.
   */
  private View view2131230784;

  private View view2131230797;

  private View view2131230786;

  private View view2131230777;

  private View view2131230798;

  private View view2131230783;

  /**
   * source must hold every id looked up here; a missing id makes the lookup throw with the
   * description string naming the field and method, so renaming or dropping an id in the layout
   * breaks binding at this point.
   */
  public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
    this.target = target;

    // Scratch variable reused by each block: the block looks up the view, stores it in the
    // fragment and in the matching field, then attaches the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_driving, "field 'btnDriving' and method 'setBtnDriving'");
    target.btnDriving = Utils.castView(view, R.id.btn_driving, "field 'btnDriving'", Button.class);
    view2131230784 = view;
    // Debounced listener that forwards the click to setBtnDriving without passing the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnDriving();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_parking, "field 'btnParking' and method 'setBtnParking'");
    target.btnParking = Utils.castView(view, R.id.btn_parking, "field 'btnParking'", Button.class);
    view2131230797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnParking();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_event, "field 'btnEvent' and method 'setBtnEvent'");
    target.btnEvent = Utils.castView(view, R.id.btn_event, "field 'btnEvent'", Button.class);
    view2131230786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'setBtnAll'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'setBtnPlay'");
    // btn_play and btn_download are cast to LinearLayout, not Button, so the fragment's fields for
    // them must keep that type.
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", LinearLayout.class);
    view2131230798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'setBtnDownload'");
    target.btnDownload = Utils.castView(view, R.id.btn_download, "field 'btnDownload'", LinearLayout.class);
    view2131230783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnDownload();
      }
    });
    // These views get no listener, so only the fragment fields are set and nothing is kept here
    // for unbind.
    target.txtPlay = Utils.findRequiredViewAsType(source, R.id.txtPlay, "field 'txtPlay'", TextView.class);
    target.txtDownload = Utils.findRequiredViewAsType(source, R.id.txtDownload, "field 'txtDownload'", TextView.class);
    target.lvVideos = Utils.findRequiredViewAsType(source, R.id.lv_videos, "field 'lvVideos'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.imgPlay, "field 'imgPlay'", ImageButton.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.imgDownload, "field 'imgDownload'", ImageButton.class);
    target.lnMain = Utils.findRequiredViewAsType(source, R.id.lnMain, "field 'lnMain'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.lnMenuStatus = Utils.findRequiredViewAsType(source, R.id.ll_menu_status, "field 'lnMenuStatus'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type is accepted for this id.
    target.lineTabParking = Utils.findRequiredView(source, R.id.line_tab_parking, "field 'lineTabParking'");
  }

  /**
   * Clears target first so a repeat call throws instead of acting again, then nulls every fragment
   * field set in the constructor and detaches the six listeners so the views stop calling into the
   * fragment.
   */
  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDriving = null;
    target.btnParking = null;
    target.btnEvent = null;
    target.btnAll = null;
    target.btnPlay = null;
    target.btnDownload = null;
    target.txtPlay = null;
    target.txtDownload = null;
    target.lvVideos = null;
    target.pbLoading = null;
    target.imgPlay = null;
    target.imgDownload = null;
    target.lnMain = null;
    target.title = null;
    target.txtError = null;
    target.lnMenuStatus = null;
    target.lineTabParking = null;

    // Listeners are removed through the saved views because the fragment's own fields were already
    // nulled above.
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
    view2131230786.setOnClickListener(null);
    view2131230786 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131230798.setOnClickListener(null);
    view2131230798 = null;
    view2131230783.setOnClickListener(null);
    view2131230783 = null;
  }
}
