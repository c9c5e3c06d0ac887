/*
 * Shows the camera firmware version, this app's version and two device properties read over the
 * SDK session, and runs the device firmware update from that screen. When the app status is on,
 * getData reads the versions, and a firmware version below 1.24 turns on the update button;
 * otherwise a connect-error dialog fills every label with "disconnected". Pressing update shows a
 * warning dialog (plus an SD-card dialog below 1.188), after which setUpdateCheck writes a start
 * property and StartProgressAsync waits 240 seconds before resetting app state, removing saved
 * Wi-Fi networks and showing success. copyFwFile copies the firmware from assets and transfers it
 * with ICatchWificamAssist, and any failure goes to fwUpdateFail, which cancels that wait and
 * returns to the root fragment.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.dialog.toast.Boast;
import com.evrirel.universaltrafficrecorderapp.helper.AssetsHelper;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.sdk.WriteLogToDevice;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.NotificationUtils;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.icatch.wificam.customer.ICatchWificamAssist;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchNotSupportedException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchTimeOutException;

import java.io.File;
import java.util.List;

public class SoftwareFragment extends BaseFragment {

    private final String TAG = "Software Fragment";

    /**
     * Joined to the app's internal files directory in initValue; copyFwFile, updateFirmware and
     * deletePreviousFW each append FW_NAME to that result, so all three use the same file path.
     */
    private static final String FW_FOLDER = "/UTR/FW/";
    private static final String FW_NAME = "AUDIUTR.BRN";
    /**
     * Length of the post-update wait in milliseconds: 240 * 1000 = 240000, which
     * StartProgressAsync counts down in 240 one-second steps.
     */
    private static final int FW_UPDATE_TIME = 240 * 1000;

    /**
     * These view fields are filled in initView through ButterKnife and set back to null by the
     * generated binding's unbind.
     */
    @BindView(R.id.tv_sdk_ver)
    TextView tvSDKVer;
    @BindView(R.id.tv_phone_ver)
    TextView tvPhoneVer;
    @BindView(R.id.txtMinVersion)
    TextView txtMinVersion;
    @BindView(R.id.txtRadarVersion)
    TextView txtRadarVersion;
    @BindView(R.id.btnManual)
    Button btnManual;
    @BindView(R.id.btn_update_fw)
    Button btnFirmwareUpdate;
    @BindView(R.id.title)
    TextView title;

    /**
     * Thread that makes the update button's text blink; blinkingButtonFW starts it, and onStop or
     * a press on the update button interrupts it.
     */
    private Thread blinkingThread;
    /**
     * The running countdown task, if any; startUpdateProgress and stopUpdateProgress keep at most
     * one of these referenced here.
     */
    private StartProgressAsync startProgressAsync;
    /**
     * Set only by checkingUtrVersion; an update-button press does nothing while this is false.
     */
    private boolean isFirmwareAvailable = false;

    private WifiManager wifiManager;
    /**
     * SSID read from Wi-Fi preferences in initValue; after an update, clearOldSSID removes saved
     * networks with this SSID.
     */
    private String oldSSID;

    private String fwFolderPath;
    /**
     * Parsed device firmware version; showDialogWarning compares it with 1.188 to decide whether
     * the SD-card dialog is shown.
     */
    private double utrVersion;

    @Override
    protected void initView() {
        // Must run before any bound view is touched, here and in initValue, or those fields are
        // still null.
        ButterKnife.bind(this, rootView);
        title.setText(getString(R.string.software));
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initValue() {
        // Taken from the application context; clearOldSSID uses this manager to list and remove
        // saved networks.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        oldSSID = getMainActivity().getWifiPreferences().getStringValue(Preferences.WIFI_PREFERENCES_AP_SSID);
        fwFolderPath = context.getFilesDir().getPath() + FW_FOLDER;

        // Listeners are attached before getData so that a later updateClickable(false) from the
        // connect-error path can detach the update button's listener again.
        setOnClick();
        // The screen counts as connected only when the app status equals STATUS_ON; any other
        // status takes the connect-error dialog path.
        getData(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_software;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Interrupting wakes the thread's sleep with InterruptedException, which ends its blink
        // loop.
        if (blinkingThread != null) {
            if (blinkingThread.isAlive()) {
                blinkingThread.interrupt();
            }
            blinkingThread = null;
        }
    }

    /**
     * Passing true restores clickability and the selector color but does not reattach a listener;
     * passing false also removes the update button's listener, so presses do nothing until
     * setOnClick runs again.
     */
    private void updateClickable(boolean clickable) {
        btnFirmwareUpdate.setClickable(clickable);
        if(clickable) {
            btnFirmwareUpdate.setTextColor(getResources().getColorStateList(R.color.selector_text));
        } else {
            btnFirmwareUpdate.setOnClickListener(null);
            btnFirmwareUpdate.setTextColor(getResources().getColor(R.color.status_title));
        }
    }


    public void blinkingButtonFW() {
        Log.d(TAG, "blinkingButtonFW");
        // Waits 300 ms, then toggles the text color every 300 ms between live_text and
        // selector_text, posting each change to the UI thread because views may only be changed
        // there.
        blinkingThread = new Thread(() -> {
            try {
                Thread.sleep(300);
                boolean on = false;
                // An interrupt during sleep throws and leaves through the catch; this flag check
                // covers an interrupt that arrives between sleeps.
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(300);
                    if (!on) {
                        on = true;
                        getMainActivity().
                                runOnUiThread(() -> btnFirmwareUpdate.setTextColor(context.getResources().
                                        getColor(R.color.live_text)));
                    } else {
                        on = false;
                        getMainActivity().
                                runOnUiThread(() -> btnFirmwareUpdate.setTextColor(context.getResources().
                                        getColorStateList(R.color.selector_text)));
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        blinkingThread.start();
    }

    private void getData(boolean connected) {
        if (connected) {
            try {
                // Any exception here, including a parse failure inside checkingUtrVersion,
                // replaces the label with "disconnected" and leaves isFirmwareAvailable false.
                String firmwareVersion = SDKSession.get().getCameraInfoClint().getCameraFWVersion();
                tvSDKVer.setText(": " + firmwareVersion);
                checkingUtrVersion(firmwareVersion);
            } catch (Exception e) {
                tvSDKVer.setText(getString(R.string.disconnected));
            }

            getPhoneAppVersion();

            // getFromBB never throws; each label shows either the property value or the
            // "disconnected" text.
            String micom = getFromBB(Constant.PIMA_DPC_AUDISTR_GET_MICOM_VERSION);
            String radar = getFromBB(Constant.PIMA_DPC_AUDISTR_GET_RADAR_VERSION);

            txtMinVersion.setText(": " + micom);
            txtRadarVersion.setText(": " + radar);
        } else {
            showDialogConnect();
        }
    }

    private void showDialogConnect() {
        // Passed to showDialogInfo as the action for the confirm button; its body posts to the UI
        // thread to show "disconnected" everywhere except the phone version and to disable the
        // update button.
        Thread threadOk = new Thread(() -> getMainActivity().runOnUiThread(() -> {
            tvSDKVer.setText(": " + context.getString(R.string.disconnected));
            getPhoneAppVersion();
            txtMinVersion.setText(": " + context.getString(R.string.disconnected));
            txtRadarVersion.setText(": " + context.getString(R.string.disconnected));
            updateClickable(false);
        }));
        getMainActivity().dialogEvent.showDialogInfo(context.getString(R.string.connect_error_begin),
                context.getString(R.string.confirm), threadOk, true);
    }

    private void getPhoneAppVersion() {
        try {
            // Reads versionName for this app's own package; if lookup throws
            // NameNotFoundException, the label shows "V1" without the ": " prefix used elsewhere.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;

            tvPhoneVer.setText(": " + version);
        } catch (PackageManager.NameNotFoundException e) {
            tvPhoneVer.setText("V1");
        }
    }

    private void checkingUtrVersion(String firmwareVersion) {
        // Drops the first character and parses the rest as a double. For example "V1.20" gives
        // "1.20", which is 1.2 < 1.24, so the update is offered. An empty string or a non-numeric
        // remainder throws, and getData's catch handles it.
        String utrVersionStr = firmwareVersion.substring(1);
        Log.d(TAG, "Current utr version : " + utrVersionStr);
        utrVersion = Double.parseDouble(utrVersionStr);
        isFirmwareAvailable = utrVersion < 1.24;

        updateClickable(isFirmwareAvailable);
    }

    private void setOnClick() {
        // One listener constructed with 600 is shared by both buttons, and the view id decides
        // what a click does.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(600) {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnManual:
                        fragmentNavigator.goTo(new ManualFragment());
                        break;
                    case R.id.btn_update_fw:
                        if (isFirmwareAvailable) {
                            // Stops any blinking and resets the text color before the warning
                            // dialog opens, so the button is not left in the blink color.
                            if (blinkingThread != null) {
                                if (blinkingThread.isAlive()) {
                                    blinkingThread.interrupt();
                                }
                                blinkingThread = null;
                                btnFirmwareUpdate.setTextColor(getResources().
                                        getColorStateList(R.color.selector_text));
                            }
                            showDialogWarning();
                        }
                        break;

                }
            }
        };

        btnFirmwareUpdate.setOnClickListener(onSingleClickListener);
        btnManual.setOnClickListener(onSingleClickListener);

        // Sets the starting state from connection status only; getData may then change it through
        // checkingUtrVersion once the firmware version is read.
        updateClickable(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
    }

    private String getFromBB(int property) {
        String ret;
        try {
            // A null result or any exception from the SDK call both produce the "disconnected"
            // string.
            ret = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(property);
            if (ret != null) return ret;
            else ret = getString(R.string.disconnected);
        } catch (Exception e) {
            e.printStackTrace();
            ret = getString(R.string.disconnected);
        }
        return ret;
    }

    private void showDialogWarning() {
        Log.d("AppStart", "dialog.show()");

        // The warning resource is parsed as HTML and reduced to plain text for the dialog.
        String msg = Html.fromHtml(getString(R.string.update_frimware_warning)).toString();
        getMainActivity().dialogEvent.showDialogAsk(msg,
                getString(R.string.dialog_btn_continue),
                null,
                new Thread(() -> getMainActivity().runOnUiThread(() -> {
                    // Older firmware needs a second confirmation before setUpdateCheck runs: for
                    // example 1.15 shows the vertical-button SD-card dialog first, while 1.20 goes
                    // straight to setUpdateCheck.
                    if(utrVersion < 1.188) {
                        getMainActivity().dialogEvent.showDialogAskVerticalButton(
                                getString(R.string.msg_warning_format_sd_card_after_fw_update),
                                getString(R.string.btn_update_now_and_detele),
                                null,
                                new Thread(() -> getMainActivity().runOnUiThread(() -> setUpdateCheck())),
                                null,
                                View.VISIBLE);
                    } else {
                       setUpdateCheck();
                    }

                })),
                null,
                View.VISIBLE);
    }

    @OnClick(R.id.btn_wifi_reset)
    void btnWifiReset() {
        // Holds the mode before the toggle, so true here means the switch is from station mode to
        // AP mode.
        boolean isStation = getMainActivity().getWifiPreferences().getBooleanValue(Preferences.IS_STATION_MODE, false);
        getMainActivity().getWifiPreferences().storeValue(Preferences.IS_STATION_MODE, !isStation);

        if (isStation) {
            Log.e(TAG, "Station Mode -> Switch to AP Mode");
            // AP mode stores the fixed AP_MODE value as the IP.
            getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_IP, Preferences.AP_MODE);
            Boast.makeText(getMainActivity(), getString(R.string.wifi_reset_done)).show();
        } else {
            Log.e(TAG, "AP Mode -> Switch to Station Mode");
            String currentIP = getMainActivity().getIpHelper().getCurrentIP();
            // Station mode stores an IP derived from the current one by MultiNetworkHelper.
            String ipStation = MultiNetworkHelper.getInstance().replaceIPWithStationIP(currentIP);

            getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_IP, ipStation);
            Boast.makeText(getMainActivity(), getString(R.string.wifi_reset_done_station)).show();
        }
    }

    private void setUpdateCheck() {
        // The app state moves to STATE_UPDATE_FIRMWARE before the dialog and the device message,
        // and the success or failure path sets it back to STATE_NORMAL.
        getMainActivity().getAppOperate().setState(AppOperate.STATE_UPDATE_FIRMWARE);
        WriteLogToDevice.initConfiguration();
        WriteLogToDevice.writeLog("[Normal] -- SDKEvent: ", "Show popup Updating…");

        // Shows the progress dialog on the UI thread, writes the start property on a worker
        // thread, then starts the countdown back on the UI thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getString(R.string.firmwareupdateinprogress), false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                WriteLogToDevice.writeLog("[Normal] -- SDKEvent: ", "Send message PIMA_DPC_AUDISTR_SET_FW_UPDATE_START");
                try {
                    Log.d(TAG, "FW - Recording Stop");
                    // Each listed exception is only printed, so the countdown still starts even
                    // when this write fails.
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.PIMA_DPC_AUDISTR_SET_FW_UPDATE_START, 0);
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                startUpdateProgress();
            }
        }.execute();
    }

    private void startUpdateProgress() {
        // Cancels any earlier countdown first, so only one wait runs at a time.
        stopUpdateProgress();
        startProgressAsync = new StartProgressAsync();
        startProgressAsync.execute();
    }

    private void stopUpdateProgress() {
        if (startProgressAsync != null) {
            if (!startProgressAsync.isCancelled()) {
                // cancel(true) interrupts the sleeping worker, whose catch breaks the loop; a
                // cancelled AsyncTask calls onCancelled instead of onPostExecute, so the success
                // steps are skipped.
                startProgressAsync.cancel(true);
            }
            startProgressAsync = null;
        }
    }

    private class StartProgressAsync extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NotificationUtils.removeNotification(context, NotificationUtils.NOTIFICATION_ID);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Counts elapsed milliseconds. Each pass adds 1000 and then sleeps, so the log shows
            // the seconds left: 239 after the first pass and 0 once count reaches 240000.
            int count = 0;

            while (count < FW_UPDATE_TIME) {
                count += 1000;
                try {
                    Thread.sleep(1000);
                    Log.e(TAG, "Updating time : " + ((FW_UPDATE_TIME / 1000) - (count / 1000)));

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Always false, and onPostExecute runs the same steps whatever this value is.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // deletePreviousFW returns true when the copied firmware file was not deleted.
            if (deletePreviousFW()) {
                Log.e(TAG, "Delete FW failed");
            }
            // Stores 1.24 as the device firmware version once the wait ends, without reading the
            // version back from the device.
            getMainActivity().mFWViewModel.storeFWVersion(1.24);

            dismissProgressDialog();
            getMainActivity().getAppOperate().setState(AppOperate.STATE_NORMAL);
            getMainActivity().setAppStatus(false);
            // Removes saved Wi-Fi networks before getWifiValue runs again and before the success
            // dialog is shown.
            clearOldSSID();
            getMainActivity().getWifiValue();
            showDialogSuccess();
        }
    }

    private void showDialogSuccess() {
        // If current is Software Fragment
        if (getMainActivity().getFragmentNavigator().getActiveFragment() instanceof SoftwareFragment) {
            Thread threadOk = new Thread(() -> getMainActivity().runOnUiThread(() -> {
                getMainActivity().getFragmentNavigator().goBackToRootFragment();
                getMainActivity().showConnectDialogs = true;
                getMainActivity().startDelayAsyncTask();
            }));
            getMainActivity().dialogEvent.showDialogInfo(getString(R.string.firmwareupdateisfinished),
                    getString(R.string.confirm),
                    threadOk, false);
        }
    }

    private void clearOldSSID() {
        // Removes the current network by its id and disconnects, then removes every saved
        // configuration whose SSID matches oldSSID. WifiConfiguration stores SSIDs in quotes, so
        // an oldSSID of abc matches "\"abc\"". Entries with a null SSID are skipped.
        WifiInfo info = wifiManager.getConnectionInfo();
        int currentID = info.getNetworkId();

        wifiManager.removeNetwork(currentID);
        wifiManager.saveConfiguration();

        getMainActivity().getWifiManager().disconnect();

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

        for (WifiConfiguration configuredNetwork : configuredNetworks) {
            if (configuredNetwork.SSID == null) continue;
            if (configuredNetwork.SSID.equals("\"" + oldSSID + "\"")) {
                wifiManager.removeNetwork(configuredNetwork.networkId);
                Log.d(TAG, "Remove SSID : " + configuredNetwork.SSID);
            }
        }
        wifiManager.saveConfiguration();
    }

    public void copyFwFile() {
        // Runs on a worker thread, so the asset copy, the 1 s pause and the blocking transfer in
        // updateFirmware all stay off the UI thread.
        new Thread(() -> {
            boolean isCopyToAppData = new AssetsHelper(context).copyAssetsToSD(fwFolderPath, FW_NAME);
            Log.d(TAG, "Copy FW from asset to app data --> " + isCopyToAppData);
            try {
                // sleep for 1s
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isCopyToAppData) {
                updateFirmware();
            } else {
                fwUpdateFail();
            }
        }).start();
    }

    /**
     * Sends the copied file to the device over the current SDK session. Each listed exception is
     * logged to the device log and leaves utrFW false, which leads to fwUpdateFail. On success
     * nothing more happens here, and the countdown task finishes the flow.
     */
    private void updateFirmware() {
        ICatchWificamAssist assist = ICatchWificamAssist.getInstance();

        boolean utrFW = false;

        try {
            String firmwareFilePath = fwFolderPath + FW_NAME;
            Log.d(TAG, "FW Path from app data --> " + firmwareFilePath);
            utrFW = assist.updateFw(SDKSession.get().getSDKSession(), firmwareFilePath);
        } catch (IchInvalidSessionException e) {
            WriteLogToDevice.writeLog("[Error] -- CameraAction: ", "IchInvalidSessionException");
            e.printStackTrace();
        } catch (IchSocketException e) {
            WriteLogToDevice.writeLog("[Error] -- CameraAction: ", "IchSocketException");
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            WriteLogToDevice.writeLog("[Error] -- CameraAction: ", "IchCameraModeException");
            e.printStackTrace();
        } catch (IchDeviceException e) {
            WriteLogToDevice.writeLog("[Error] -- CameraAction: ", "IchDeviceException");
            e.printStackTrace();
        } catch (IchNotSupportedException e) {
            WriteLogToDevice.writeLog("[Error] -- CameraAction: ", "IchNotSupportedException");
            e.printStackTrace();
        } catch (IchTimeOutException e) {
            WriteLogToDevice.writeLog("[Error] -- CameraAction: ", "IchTimeOutException");
            e.printStackTrace();
        } catch (IchDevicePropException e) {
            WriteLogToDevice.writeLog("[Error] -- CameraAction: ", "IchDevicePropException");
            e.printStackTrace();
        }

        Log.d(TAG, "Transfer FW to UTR --> " + utrFW);
        if (!utrFW) {
            fwUpdateFail();
        }
    }

    /**
     * Can be called from the copy worker thread, so the UI work is posted with runOnUiThread. It
     * cancels the countdown so its success steps never run, deletes the copied file, resets
     * activity state, ends the session, returns to the root fragment and shows a failure dialog
     * whose confirm action calls startInit.
     */
    private void fwUpdateFail() {
        Log.e(TAG, "FW update fail -> Notify & go back to main");
        stopUpdateProgress();

        if (deletePreviousFW()) {
            Log.e(TAG, "Delete FW failed");
        }

        getMainActivity().runOnUiThread(() -> {
            getMainActivity().dialogEvent.dismissAll();
            getMainActivity().setStartConnectFromCarFinder(false);
            getMainActivity().switchLandscape(false);
            getMainActivity().setAppStatus(false);
            getMainActivity().getAppOperate().setState(AppOperate.STATE_NORMAL);
            getMainActivity().destroySession();
            fragmentNavigator.goBackToRootFragment();

            Thread threadOk = new Thread(() -> getMainActivity().runOnUiThread(() -> {
                getMainActivity().startInit();
            }));

            getMainActivity().dialogEvent.showDialogInfo(context.getString(R.string.popup_download_fw_fail),
                    context.getString(R.string.confirm),
                    threadOk, false);
        });
    }

    private boolean deletePreviousFW() {
        String firmwareFilePath = fwFolderPath + FW_NAME;
        File firmwareFile = new File(firmwareFilePath);
        // Inverted result: true means File.delete returned false, because the file did not exist
        // or could not be removed.
        return !firmwareFile.delete();
    }
}
