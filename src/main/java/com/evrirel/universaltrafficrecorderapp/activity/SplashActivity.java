package com.evrirel.universaltrafficrecorderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.activity.info.DisclaimerActivity;
import com.evrirel.universaltrafficrecorderapp.activity.info.Info1Activity;
import com.evrirel.universaltrafficrecorderapp.activity.info.Info2Activity;
import com.evrirel.universaltrafficrecorderapp.activity.info.Info3Activity;
import com.evrirel.universaltrafficrecorderapp.base.BaseScaleFragmentActivity;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

import java.util.Locale;

/**
 * Splash screen that opens the first onboarding screen still needed two seconds after it becomes
 * visible, then finishes itself. The disable flags and the stored country are read once in
 * onCreate. onResume schedules the jump and onPause cancels it, so leaving the splash early stops
 * the navigation, and returning schedules a new two-second wait.
 */
public class SplashActivity extends BaseScaleFragmentActivity {

    private final String TAG = this.getClass().getSimpleName();

    private Handler handler;
    private Runnable runnable;
    private String countryOfUse;

    private boolean isDisableInfo2 = false;
    private boolean isDisableInfo3 = false;
    private boolean isDisableDisclaimer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // When the app is launched from the launcher while a task already exists, this activity is
        // not the root; finishing here shows the existing task instead of starting onboarding
        // again.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        Preferences preferences = new Preferences(this, Preferences.INFO_PREFERENCES);
        isDisableInfo2 = preferences.getBooleanValue(Preferences.DISABLE_INFO2);
        isDisableInfo3 = preferences.getBooleanValue(Preferences.DISABLE_INFO3);
        isDisableDisclaimer = preferences.getBooleanValue(Preferences.DISABLE_DISCLAIMER);
        countryOfUse = preferences.getStringValue(Preferences.COUNTRY_OF_USE);

        Log.d(TAG,"Locale : " +Locale.getDefault());
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler = new Handler();
        runnable = () -> {
            // A null country means none has been chosen yet, so the chain starts at Info1.
            // Otherwise the first screen not disabled wins: Disclaimer for a US country with the
            // disclaimer still on, then Info2, then Info3, else Main. Example: country not US,
            // Info2 disabled and Info3 enabled opens Info3.
            if (countryOfUse == null) {
                startActivity(new Intent(SplashActivity.this, Info1Activity.class));
            } else {
                if (!isDisableDisclaimer && countryOfUse.equals(Constant.US)) {
                    startActivity(new Intent(SplashActivity.this, DisclaimerActivity.class));
                }else {
                    if (!isDisableInfo2) {
                        startActivity(new Intent(SplashActivity.this, Info2Activity.class));
                    }else {
                        if (!isDisableInfo3) {
                            startActivity(new Intent(SplashActivity.this, Info3Activity.class));
                        }else{
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    }
                }
            }
            // Finishing removes the splash so Back from the next screen does not return here.
            finish();
        };
            handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
