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
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;

/**
 * Disclaimer screen with two check rows: "understand" enables OK and unlocks "do not show again",
 * and unchecking it clears "do not show again". OK saves the do-not-show choice as
 * DISABLE_DISCLAIMER and moves on to Info2, Info3 or Main, skipping any whose disable flag is set.
 * Cancel shows a two-second spinner and then sends the app to the home screen. The check state
 * lives in the boolean fields, and the update methods redraw the rows from it.
 */
public class DisclaimerActivity extends BaseScaleFragmentActivity implements View.OnClickListener {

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
    @BindView(R.id.imgDo) ImageView imgDo;

    private Preferences preferences;
    private ViewButtonSetting viewButtonSetting;
    /**
     * Set once OK has navigated, so further taps before finish completes do nothing.
     */
    private boolean isApplyClicked;
    /**
     * Value saved as DISABLE_DISCLAIMER; every click path keeps it equal to isLnDoChecked.
     */
    private boolean isDisableDisclaimer = false;
    private boolean isLnUnChecked = false;
    private boolean isLnDoChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        // Must follow setContentView, since binding looks up the annotated ids in the inflated
        // layout.
        ButterKnife.bind(this);
        preferences = new Preferences(this, Preferences.INFO_PREFERENCES);
        initUI();
        isApplyClicked = false;
    }


    private void initUI() {
        viewButtonSetting= new ViewButtonSetting(getWindow().getDecorView().getRootView());
        viewButtonSetting.getBtnApply().setText(getResources().getString(R.string.up_ok));
        viewButtonSetting.getBtnReset().setText(getResources().getString(R.string.cancel));

        // Inline HTML rather than a string resource. Html.fromHtml renders the strong and em tags
        // and entities such as &nbsp;.
        String htmlCode = "<p><strong>Product Disclaimer</strong></p>\n<p>&nbsp;</p>\n<p>The AUDI Universal Traffic Recorder (\"UTR\") is a camera system installed in AUDI vehicles for the video recording of traffic situations during driving and parking and the UTR Application (&ldquo;App&rdquo;) enables the User to control the UTR.<span class=\"Apple-converted-space\">&nbsp;</span></p>\n<p>The User is solely responsible for any actions taken in connection with the use of the UTR and the App.<span class=\"Apple-converted-space\">&nbsp;</span></p>\n<p>The User shall comply with all applicable laws, including privacy, data protection and security laws, when using the UTR and App, including determining whether using the UTR and the App is permitted or not and the User must obtain all rights, licenses, and consents necessary to use the UTR and the App and shall not infringe the rights of any third party (including intellectual property rights, rights in confidential information or rights of publicity or privacy). The UTR and the App are not intended for purposes of unauthorized recording of individuals when there is an expectation of privacy.<span class=\"Apple-converted-space\">&nbsp; </span><strong><em>The User is solely responsible to inform any other passengers of its vehicle about recording by the UTR and the App, as required by applicable law.</em></strong></p>\n<p>Once the App is downloaded and the User has designated the U.S.A. for the country of operation, the audio recording function will automatically be set to the OFF setting.<span class=\"Apple-converted-space\">&nbsp; </span><strong><em>If the User chooses to enable the audio recording function, the User must notify any occupants of the vehicle that they may be audio recorded, as required by applicable law.</em></strong> <span class=\"Apple-converted-space\">&nbsp;</span></p>\n<p>For safety reasons, the User shall not use the App and/or its smartphone, including in order to control or check the UTR, while driving its vehicle.</p>\n<p>&nbsp;</p>";
        txtData.setText(Html.fromHtml(htmlCode));
        // Turns web addresses, email addresses and map addresses found in the rendered text into
        // link spans; the movement method on the next line makes those spans respond to taps.
        Linkify.addLinks(txtData, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
        txtData.setMovementMethod(LinkMovementMethod.getInstance());

        lnDo.setOnClickListener(this);
        lnUn.setOnClickListener(this);
        // setOnClickListener just above makes the row clickable, so this must come after it; the
        // row stays inert until "understand" is checked.
        lnDo.setClickable(false);
        updateLnDoNotShow(isLnUnChecked);
        viewButtonSetting.getBtnReset().setOnClickListener(this);
        viewButtonSetting.getBtnApply().setOnClickListener(this);
        // isDisableDisclaimer starts false, so OK starts disabled.
        updateApplyButton(isDisableDisclaimer);
    }

    /**
     * Enabled OK uses the selector colour list; disabled OK uses the fixed text_checkbox colour.
     */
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
                    // Unchecking "understand" clears the do-not-show flag, so true is stored only
                    // when both rows are checked. Example: check understand, check do-not-show,
                    // tap OK; true is stored, and later launches with a US country skip this
                    // screen.
                    preferences.storeValue(Preferences.DISABLE_DISCLAIMER, isDisableDisclaimer);
                    boolean isDisableInfo2 = preferences.getBooleanValue(Preferences.DISABLE_INFO2);
                    boolean isDisableInfo3 = preferences.getBooleanValue(Preferences.DISABLE_INFO3);
                    if (!isDisableInfo2) {
                        startActivity(new Intent(DisclaimerActivity.this, Info2Activity.class));
                    } else {
                        if (!isDisableInfo3) {
                            startActivity(new Intent(DisclaimerActivity.this, Info3Activity.class));
                        } else {
                            startActivity(new Intent(DisclaimerActivity.this, MainActivity.class));
                        }
                    }
                    // finish does not stop this handler, so isApplyClicked is what keeps a quick
                    // second tap from starting another screen.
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
                // OK follows only the "understand" state; the do-not-show row does not affect it.
                updateApplyButton(isLnUnChecked);
                break;
            case R.id.lnDo:
                isLnDoChecked = !isLnDoChecked;
                // This branch only fires while the row is clickable, which is after "understand"
                // is checked.
                isDisableDisclaimer = isLnDoChecked;
                updateLnDoNotShow(isDisableDisclaimer);
                break;
            default:
                break;
        }
    }

    private void exitApp() {
        // Not cancellable, so the user cannot dismiss it before the app leaves the foreground.
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.BlackDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.application_terminate));
        progressDialog.show();

        new Thread(() -> {
            try {
                // Waits on a worker thread so the UI thread keeps drawing the spinner; an
                // interrupt just ends the wait early.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Dialog and activity calls must run on the UI thread; any exception here is printed,
            // not passed on.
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
            // Unlocks the do-not-show row and shows its label as active, while its box keeps its
            // current state.
            lnDo.setClickable(true);
            txtDo.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtUn.setTextColor(getResources().getColor(R.color.text_checkbox));
            imgUn.setBackgroundResource(R.drawable.checkbox_uc);
            lnDo.setClickable(false);
            txtDo.setTextColor(getResources().getColor(R.color.text_checkbox));
            // Clearing both flags keeps do-not-show from staying set while "understand" is off.
            isLnDoChecked = false;
            isDisableDisclaimer = false;
            updateLnDoNotShow(isLnDoChecked);
        }
    }

    private void updateLnDoNotShow(boolean isChecked) {
        // Writes the flag itself, so a caller passing either isLnDoChecked or isDisableDisclaimer
        // leaves the field in step with what is drawn.
        isLnDoChecked = isChecked;
        if (isLnDoChecked) {
            txtDo.setTextColor(getResources().getColor(R.color.white));
            imgDo.setBackgroundResource(R.drawable.checkbox_c);
        } else {
            txtDo.setTextColor(getResources().getColor(R.color.text_checkbox));
            imgDo.setBackgroundResource(R.drawable.checkbox_uc);
        }
    }

    private void letAppToBackground(){
        // An ACTION_MAIN intent with CATEGORY_HOME opens the home screen; finishing afterwards
        // removes this screen from the task.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity( homeIntent );
        finish();
    }
}
