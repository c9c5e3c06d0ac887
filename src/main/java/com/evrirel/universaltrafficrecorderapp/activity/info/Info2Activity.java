/*
 * Shows the privacy text for the saved country of use and keeps apply disabled until lnUn is
 * ticked; ticking lnUn also makes lnDo clickable. The state of lnDo becomes isDisableInfo. Apply
 * saves that flag under DISABLE_INFO2, opens Info3Activity (or MainActivity when DISABLE_INFO3 is
 * already set) and finishes. Reset shows a blocking spinner for two seconds and then sends the
 * user to the home screen. All clicks arrive in onClick, keyed on view id.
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
import com.evrirel.universaltrafficrecorderapp.htmldata.Privacy;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;

public class Info2Activity extends BaseScaleFragmentActivity implements View.OnClickListener {


  private ViewButtonSetting viewButtonSetting;
  /**
   * The value stored under DISABLE_INFO2 on apply; it follows isLnDoChecked and is reset to false
   * whenever lnUn is unticked.
   */
  private boolean isDisableInfo = false;
  private boolean isLnUnChecked = false;


  private Preferences preferences;
  private String countrySelected;
  /**
   * Set once apply has acted, so a second tap before the activity is gone neither saves nor
   * launches again.
   */
  private boolean isApplyClicked;
  private boolean isLnDoChecked = false;
  @BindView(R.id.lnUn)
  LinearLayout lnUn;
  @BindView(R.id.lnDo)
  LinearLayout lnDo;
  @BindView(R.id.txtData)
  TextView txtData;
  @BindView(R.id.txtDo)
  TextView txtDo;
  @BindView(R.id.txtUn)
  TextView txtUn;
  @BindView(R.id.imgUn)
  ImageView imgUn;
  @BindView(R.id.imgDo)
  ImageView imgDo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info2);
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
    // The privacy HTML is picked by country and rendered as styled text. Linkify then marks web,
    // email and map addresses, and LinkMovementMethod makes them tappable.
    txtData.setText(Html.fromHtml(Privacy.get(countrySelected)));
    Linkify.addLinks(txtData, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
    txtData.setMovementMethod(LinkMovementMethod.getInstance());
    lnDo.setOnClickListener(this);
    lnUn.setOnClickListener(this);
    // Setting a click listener makes a view clickable, so lnDo is switched off after its listener
    // is set. It becomes clickable only once lnUn is ticked.
    lnDo.setClickable(false);
    // Both flags start false, so these two calls leave lnDo unticked and apply disabled.
    updateLnDoNotShow(isLnUnChecked);
    viewButtonSetting.getBtnReset().setOnClickListener(this);
    viewButtonSetting.getBtnApply().setOnClickListener(this);
    updateApplyButton(isDisableInfo);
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


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_reset:
        exitApp();
        break;
      case R.id.btn_apply:
        if (!isApplyClicked) {
          preferences.storeValue(Preferences.DISABLE_INFO2, isDisableInfo);
          //start next info screen
          if (!preferences.getBooleanValue(Preferences.DISABLE_INFO3)) {
            startActivity(new Intent(this, Info3Activity.class));
          } else {
            // Reached when Info3Activity has already stored DISABLE_INFO3 as true, so that screen
            // is skipped.
            startActivity(new Intent(this, MainActivity.class));
          }
          finish();
          isApplyClicked = true;
        }
        break;
      case R.id.lnUn:
        // Apply is enabled exactly while lnUn is ticked. Unticking lnUn also clears lnDo inside
        // updateLnUnderstand.
        isLnUnChecked = !isLnUnChecked;
        updateLnUnderstand(isLnUnChecked);
        updateApplyButton(isLnUnChecked);
        break;

      case R.id.lnDo:
        isLnDoChecked = !isLnDoChecked;
        isDisableInfo = isLnDoChecked;
        updateLnDoNotShow(isLnDoChecked);
        break;

    }
  }


  /**
   * The spinner can't be dismissed by touch or back. A worker thread waits 2000 ms, then on the UI
   * thread closes the spinner and sends the app home. An interrupted sleep just ends the wait
   * early.
   */
  private void exitApp() {

    final ProgressDialog progressDialog = new ProgressDialog(Info2Activity.this, R.style.BlackDialog);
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
      // Withdrawing lnUn clears lnDo too, so isDisableInfo can't stay true while lnUn is unticked.
      isLnDoChecked = false;
      isDisableInfo = false;
      updateLnDoNotShow(false);
    }
  }

  private void updateLnDoNotShow(boolean enable) {
    // Keeps isLnDoChecked equal to what is drawn, so the next toggle flips from the state the user
    // sees.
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
