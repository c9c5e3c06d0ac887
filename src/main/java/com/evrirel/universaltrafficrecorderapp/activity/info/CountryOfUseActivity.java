package com.evrirel.universaltrafficrecorderapp.activity.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.adapter.ListCountryAdapter;
import com.evrirel.universaltrafficrecorderapp.base.BaseScaleFragmentActivity;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.utils.ResizeBitmap;
import com.evrirel.universaltrafficrecorderapp.utils.ScreenUtils;

/**
 * Country picker shown in a three-column grid; OK stores the selected code under COUNTRY_OF_USE
 * and continues onboarding. A US choice goes to the disclaimer unless it was turned off. Every
 * other case goes to the first of Info2, Info3 or Main whose disable flag is not set, in the same
 * order the splash screen uses.
 */
public class CountryOfUseActivity extends BaseScaleFragmentActivity implements View.OnClickListener {
    private Preferences infoPreferences;
    private ListCountryAdapter listCountryAdapter;
    private boolean isApplyClicked;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coutry);
        infoPreferences = new Preferences(this, Preferences.INFO_PREFERENCES);
        initUI();
        isApplyClicked = false;
    }
    private void initUI() {
        RecyclerView rlCountry = findViewById(R.id.rlCountry);
        rlCountry.setLayoutManager(new GridLayoutManager(this, 3));
        listCountryAdapter = new ListCountryAdapter(getApplicationContext());
        rlCountry.setAdapter(listCountryAdapter);


        findViewById(R.id.btnOK).setOnClickListener(this);

        ImageView btnOKCheck = findViewById(R.id.imgOK);
        Bitmap bitmapOkCheck = BitmapFactory.decodeResource(getResources(), R.drawable.common_check_pre);
        // Scales the check icon by a tenth of the screen width, so a 1080-pixel-wide screen passes
        // 108.0 and the icon grows with the display.
        bitmapOkCheck = ResizeBitmap.resize(bitmapOkCheck, ScreenUtils.getScreenWidth(getWindowManager()) / 10.0F);
        btnOKCheck.setImageBitmap(bitmapOkCheck);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                // Stored before branching, so the splash screen finds a country on the next launch
                // even if the user leaves the following screen. getSelectedCode must not return
                // null, because equals is called on it below.
                infoPreferences.storeValue(Preferences.COUNTRY_OF_USE, listCountryAdapter.getSelectedCode());
                boolean isDisclaimerDisabled = infoPreferences.getBooleanValue(Preferences.DISABLE_DISCLAIMER);

                if (listCountryAdapter.getSelectedCode().equals(Constant.US)) {
                    if (!isDisclaimerDisabled) {
                        startActivity(new Intent(CountryOfUseActivity.this, DisclaimerActivity.class));
                    } else {
                        checkDisableInfo();
                    }
                } else {
                    checkDisableInfo();
                }
                // Finishes in every branch so Back does not return to the picker.
                finish();
                break;
            default:
        }
    }

    private void checkDisableInfo() {
        boolean isDisableInfo2 = infoPreferences.getBooleanValue(Preferences.DISABLE_INFO2);
        boolean isDisableInfo3 = infoPreferences.getBooleanValue(Preferences.DISABLE_INFO3);
        // Stops a second navigation when OK is tapped again before finish takes effect; once set,
        // later calls start no activity.
        if (!isApplyClicked) {
            if (!isDisableInfo2) {
                startActivity(new Intent(CountryOfUseActivity.this, Info2Activity.class));
            } else {
                if (!isDisableInfo3) {
                    startActivity(new Intent(CountryOfUseActivity.this, Info3Activity.class));
                } else {
                    startActivity(new Intent(CountryOfUseActivity.this, MainActivity.class));
                }
            }
            isApplyClicked = true;
        }
    }
}
