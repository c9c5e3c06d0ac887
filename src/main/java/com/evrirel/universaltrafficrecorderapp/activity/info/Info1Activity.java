package com.evrirel.universaltrafficrecorderapp.activity.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseScaleFragmentActivity;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;

/**
 * First onboarding screen: a single "understand" row enables OK, and OK saves DISABLE_INFO1 and
 * opens the country picker. Cancel shows a two-second spinner before sending the app to the home
 * screen. It uses the same button setup, enable rule and exit sequence as the disclaimer screen,
 * without the do-not-show row.
 */
public class Info1Activity extends BaseScaleFragmentActivity implements View.OnClickListener {

    @BindView(R.id.lnUn)
    LinearLayout lnUn;
    @BindView(R.id.txtData)
    TextView txtData;
    @BindView(R.id.txtUn)
    TextView txtUn;
    @BindView(R.id.imgUn)
    ImageView imgUn;
    private Preferences preferences;
    private ViewButtonSetting viewButtonSetting;
    private boolean isApplyClicked;
    /**
     * Saved as DISABLE_INFO1; nothing in this class sets it to true, so the stored value is false.
     */
    private boolean isDisableInfo = false;
    /**
     * Drives the OK button, which is enabled only while this is true.
     */
    private boolean isLnUnChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info1);
        ButterKnife.bind(this);
        preferences = new Preferences(this, Preferences.INFO_PREFERENCES);
        initUI();
        isApplyClicked = false;
    }

    private void initUI() {
        viewButtonSetting = new ViewButtonSetting(getWindow().getDecorView().getRootView());
        viewButtonSetting.getBtnApply().setText(getResources().getString(R.string.up_ok));
        viewButtonSetting.getBtnReset().setText(getResources().getString(R.string.cancel));
        // getString returns the resource as plain text, and it is set directly with no
        // Html.fromHtml step.
        String htmlCode = getString(R.string.info_content_flag_screen);
        txtData.setText(htmlCode);

        lnUn.setOnClickListener(this);
        viewButtonSetting.getBtnReset().setOnClickListener(this);
        viewButtonSetting.getBtnApply().setOnClickListener(this);
        // isDisableInfo is false here, so OK starts disabled until the row is checked.
        updateApplyButton(isDisableInfo);
    }

    private void updateApplyButton(boolean isEnable) {
        if (isEnable) {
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
            case R.id.btn_apply:
                if (!isApplyClicked) {
                    // The splash screen routes on the stored country alone, so this key does not
                    // change which screen it opens.
                    preferences.storeValue(Preferences.DISABLE_INFO1, isDisableInfo);
                    // Finishing means Back from the country picker does not return here;
                    // isApplyClicked stops a second tap before finish takes effect from opening
                    // another picker.
                    startActivity(new Intent(Info1Activity.this, CountryOfUseActivity.class));
                    finish();
                    isApplyClicked = true;
                }
                break;
            case R.id.btn_reset:
                exitApp();
                break;
            case R.id.lnUn:
                isLnUnChecked = !isLnUnChecked;
                updateLnUnderstand(isLnUnChecked);
                // Example: the first tap checks the row and enables OK, and a second tap unchecks
                // it and disables OK again.
                updateApplyButton(isLnUnChecked);
                break;
            default:
                break;
        }
    }

    private void exitApp() {
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.BlackDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.application_terminate));
        progressDialog.show();

        new Thread(() -> {
            try {
                // Runs off the UI thread so the spinner keeps animating; an interrupt ends the
                // wait early.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Dismissing and leaving must run on the UI thread; failures are printed and otherwise
            // ignored.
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

    private void updateLnUnderstand(boolean isChecked) {
        if (isChecked) {
            txtUn.setTextColor(getResources().getColor(R.color.white));
            imgUn.setBackgroundResource(R.drawable.checkbox_c);
        } else {
            txtUn.setTextColor(getResources().getColor(R.color.text_checkbox));
            imgUn.setBackgroundResource(R.drawable.checkbox_uc);
            isDisableInfo = false;
        }
    }

    private void letAppToBackground() {
        // ACTION_MAIN with CATEGORY_HOME brings up the home screen; finish then removes this
        // screen from the task.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }
}
