/*
 * Shows the terms of use for the saved country of use behind the same two tick boxes as the
 * privacy screen. Ticking lnUn enables apply and unlocks lnDo, whose state becomes isDisableInfo.
 * Apply saves that flag under DISABLE_INFO3, opens MainActivity and finishes. Reset shows a
 * two-second blocking spinner and then goes to the home screen. The tick boxes are handled in
 * onClick, while apply and reset share one OnSingleClickListener that is set up last in initUI.
 */
package com.evrirel.universaltrafficrecorderapp.activity.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.base.BaseScaleFragmentActivity;
import com.evrirel.universaltrafficrecorderapp.htmldata.TermOfUse;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;

public class Info3Activity extends BaseScaleFragmentActivity implements View.OnClickListener {


  private ViewButtonSetting viewButtonSetting;
  private boolean isDisableInfo = false;
  private boolean isLnUnChecked = false;

  private String countrySelected;
  /**
   * Guards apply so that it saves and launches MainActivity at most once for each instance.
   */
  private boolean isApplyClicked;
  private boolean isLnDoChecked = false;
  private Preferences preferences;


  @BindView(R.id.lnUn)
  LinearLayout lnUn;
  @BindView(R.id.lnDo)
  LinearLayout lnDo;
  @BindView(R.id.txtDo)
  TextView txtDo;
  @BindView(R.id.txtData)
  TextView txtData;
  @BindView(R.id.txtUn)
  TextView txtUn;
  @BindView(R.id.imgUn)
  ImageView imgUn;
  @BindView(R.id.imgDo)
  ImageView imgDo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info3);
    ButterKnife.bind(this);
    preferences = new Preferences(this, Preferences.INFO_PREFERENCES);
    countrySelected = preferences.getStringValue(Preferences.COUNTRY_OF_USE);
    initUI();
    isApplyClicked = false;
  }


  private void initUI() {
    viewButtonSetting = new ViewButtonSetting(getWindow().getDecorView().getRootView());
    viewButtonSetting.getBtnApply().setText(getResources().getString(R.string.up_ok));
    viewButtonSetting.getBtnReset().setText(getResources().getString(R.string.cancel));
    // The terms HTML is picked by country and rendered. Linkify marks web, email and map
    // addresses, and LinkMovementMethod makes them tappable.
    txtData.setText(Html.fromHtml(TermOfUse.get(countrySelected)));
    Linkify.addLinks(txtData, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
    txtData.setMovementMethod(LinkMovementMethod.getInstance());
    lnDo.setOnClickListener(this);
    lnUn.setOnClickListener(this);
    // Must come after setOnClickListener, which makes the view clickable again, so lnDo stays
    // inert until lnUn is ticked.
    lnDo.setClickable(false);
    // Both flags are false here, so lnDo starts unticked and apply starts disabled.
    updateLnDoNotShow(isLnUnChecked);
    updateApplyButton(isDisableInfo);
    setOnClick();
  }

  private void updateApplyButton(boolean isActive) {
    if (isActive) {
      viewButtonSetting.getBtnApply().setEnabled(true);
      viewButtonSetting.getBtnApply().setTextColor(getResources().getColorStateList(R.color.selector_text));

    } else {
      viewButtonSetting.getBtnApply().setEnabled(false);
      viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.text_checkbox));
    }
  }

  private void setOnClick() {
    // One listener, built with 1000L, serves both buttons and dispatches by view id in
    // onSingleClick.
    OnSingleClickListener onSingleClickListener = new OnSingleClickListener(1000L) {
      @Override
      public void onSingleClick(View v) {

        switch (v.getId()) {
          case R.id.btn_reset:
            exitApp();
            break;
          case R.id.btn_apply:
            if (!isApplyClicked) {
              // Stored before leaving. Info2Activity reads this flag and goes straight to
              // MainActivity when it is true.
              preferences.storeValue(Preferences.DISABLE_INFO3, isDisableInfo);
              //start MainActivity
              startActivity(new Intent(Info3Activity.this, MainActivity.class));
              finish();
              isApplyClicked = true;
            }


            break;
        }
      }
    };
    viewButtonSetting.getBtnReset().setOnClickListener(onSingleClickListener);
    viewButtonSetting.getBtnApply().setOnClickListener(onSingleClickListener);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.lnUn:
        isLnUnChecked = !isLnUnChecked;
        updateLnUnderstand(isLnUnChecked);
        // Apply is enabled exactly while lnUn is ticked. Unticking lnUn also clears lnDo inside
        // updateLnUnderstand.
        updateApplyButton(isLnUnChecked);
        break;

      case R.id.lnDo:
        isLnDoChecked = !isLnDoChecked;
        // isDisableInfo mirrors lnDo, which can only be toggled while lnUn is ticked.
        isDisableInfo = isLnDoChecked;
        updateLnDoNotShow(isLnDoChecked);
        break;
    }
  }

  /**
   * Blocks input with a spinner that can't be cancelled, then waits 2000 ms on a worker thread. On
   * the UI thread it then closes the spinner and sends the app home. An interrupted sleep just
   * ends the wait early.
   */
  private void exitApp() {
    final ProgressDialog progressDialog = new ProgressDialog(Info3Activity.this, R.style.BlackDialog);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(R.string.application_terminate));
    progressDialog.show();

    new Thread(() -> {

      try {
        Thread.sleep(2000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      runOnUiThread(() -> {
        try {
          progressDialog.dismiss();
          letAppToBackground();
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
    }).start();
  }


  private void updateLnUnderstand(boolean enable) {

    if (enable) {
      txtUn.setTextColor(getResources().getColor(R.color.white));
      imgUn.setBackgroundResource(R.drawable.checkbox_c);
      lnDo.setClickable(true);
      txtDo.setTextColor(getResources().getColor(R.color.white));
    } else {
      txtUn.setTextColor(getResources().getColor(R.color.text_checkbox));
      imgUn.setBackgroundResource(R.drawable.checkbox_uc);
      lnDo.setClickable(false);
      txtDo.setTextColor(getResources().getColor(R.color.text_checkbox));
      // Withdrawing lnUn also clears lnDo, so a disable flag can't be saved unless lnUn is ticked.
      isLnDoChecked = false;
      isDisableInfo = false;
      updateLnDoNotShow(false);
    }
  }

  private void updateLnDoNotShow(boolean enable) {
    // Keeps the flag equal to the drawn state, so the next toggle flips from what the user sees.
    isLnDoChecked = enable;
    if (enable) {
      txtDo.setTextColor(getResources().getColor(R.color.white));
      imgDo.setBackgroundResource(R.drawable.checkbox_c);
    } else {
      txtDo.setTextColor(getResources().getColor(R.color.text_checkbox));
      imgDo.setBackgroundResource(R.drawable.checkbox_uc);
    }
  }


  /**
   * Opens the home screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity, which moves the
   * app out of the foreground.
   */
  private void letAppToBackground() {
    Intent startMain = new Intent(Intent.ACTION_MAIN);
    startMain.addCategory(Intent.CATEGORY_HOME);
    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(startMain);
    finish();
  }


}
