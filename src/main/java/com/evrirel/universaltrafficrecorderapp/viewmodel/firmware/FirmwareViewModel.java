/*
 * Keeps a camera firmware version in its own preferences store and decides whether
 * AppConfig.FW_UTR is newer. storeFWVersion saves a number, and newFWAvailable reads it back for
 * the comparison. getFWFromBB parses the version the camera reports through the SDK session, and
 * showNewFWAvailable posts a notification that carries the given intent.
 */
package com.evrirel.universaltrafficrecorderapp.viewmodel.firmware;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.Intent;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.config.AppConfig;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.NotificationUtils;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

public class FirmwareViewModel extends AndroidViewModel {
    private static final String PREF_FW_VERSION = "FW_VERSION";
    private static final String PREF_FIRMWARE = "FIRMWARE";

    private Preferences mPreferences;

    public FirmwareViewModel(Application application) {
        super(application);
        mPreferences = new Preferences(application.getApplicationContext(), PREF_FIRMWARE);
    }

    /**
     * Any exception, such as an empty or non-numeric version string, yields 0. For a reported
     * string like x2.5 the result is 2.5.
     */
    public double getFWFromBB() {
        try {
            // Skip the first character of the camera's version string before parsing
            return Double.parseDouble(SDKSession.get().getCameraInfoClint().getCameraFWVersion().substring(1));
        } catch (Exception e) {
            e.printStackTrace();
            return 0d;
        }
    }

    public void storeFWVersion(double fwVersion) {
        mPreferences.storeValue(PREF_FW_VERSION, fwVersion);
    }

    private double getFWVersion() {
        // Defaults to 1.0 when nothing has been stored yet.
        return mPreferences.getDoubleValue(PREF_FW_VERSION, 1.0d);
    }

    public boolean newFWAvailable() {
        double fwVersion = getFWVersion();
        // The comparison is strict, so a stored version equal to FW_UTR reports no update.
        return fwVersion < AppConfig.FW_UTR;
    }

    public void showNewFWAvailable(Context context, Intent intent) {
        NotificationUtils.showBigNotification(context, R.drawable.audi_icon, R.drawable.audi_icon,
                context.getString(R.string.app_name),
                context.getString(R.string.new_fw_available_offline),
                context.getString(R.string.new_fw_available_offline), intent);
    }
}
