/*
 * Connects the app to a recorder over Wi-Fi, keeps that connection under watch, and hosts every
 * screen through one FragmentNavigator. A start usually runs StartInit, then CreateSession on a
 * worker thread, then redirectToMain, which checks the model, then startApp. Failures lead either
 * to a dialog or to the silent backGroundConnect loop. Two shared values steer almost every
 * branch: the AppOperate singleton, whose stage and status gate what may happen, and
 * showConnectDialogs, which picks between a visible reconnect and a silent one. Broadcast
 * receivers and the device callbacks below (parking, power off, SD card, weak signal) feed back
 * into the same start and teardown paths.
 */
package com.evrirel.universaltrafficrecorderapp.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseGPSActivity;
import com.evrirel.universaltrafficrecorderapp.base.FragmentNavigator;
import com.evrirel.universaltrafficrecorderapp.callback.SessionPrepared;
import com.evrirel.universaltrafficrecorderapp.config.AppConfig;
import com.evrirel.universaltrafficrecorderapp.dialog.DialogEvent;
import com.evrirel.universaltrafficrecorderapp.dialog.DialogProgressView;
import com.evrirel.universaltrafficrecorderapp.dialog.toast.Boast;
import com.evrirel.universaltrafficrecorderapp.fragment.CarFinderFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.FullMapFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.GalleryFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.HomeFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.ImprintFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.LegalFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.LiveFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.ModeFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.OverLayFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.PlayBackStreamFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.PlayGalleryFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.SettingFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.SoftwareFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.SystemFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.WebViewFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.WifiFragment;
import com.evrirel.universaltrafficrecorderapp.helper.DelayAsyncTask;
import com.evrirel.universaltrafficrecorderapp.helper.GpsHelper;
import com.evrirel.universaltrafficrecorderapp.helper.IPHelper;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.helper.SSIDHelper;
import com.evrirel.universaltrafficrecorderapp.helper.WifiConfigHelper;
import com.evrirel.universaltrafficrecorderapp.listener.ParkingModeListener;
import com.evrirel.universaltrafficrecorderapp.listener.ParkingModeNotify;
import com.evrirel.universaltrafficrecorderapp.listener.SettingStartListener;
import com.evrirel.universaltrafficrecorderapp.listener.UTREventListener;
import com.evrirel.universaltrafficrecorderapp.listener.UTRNotify;
import com.evrirel.universaltrafficrecorderapp.manager.CheckModelManager;
import com.evrirel.universaltrafficrecorderapp.manager.WifiSupportManager;
import com.evrirel.universaltrafficrecorderapp.mvp.presenter.DatabasePresenter;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.prefs.BroadcastFilter;
import com.evrirel.universaltrafficrecorderapp.prefs.Extras;
import com.evrirel.universaltrafficrecorderapp.receiver.ReceiverNotify;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.service.CarFinderService;
import com.evrirel.universaltrafficrecorderapp.service.NeverStopService;
import com.evrirel.universaltrafficrecorderapp.service.UTRBackgroundService;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.PermissionUtil;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.utils.Utils;
import com.evrirel.universaltrafficrecorderapp.viewmodel.firmware.FirmwareViewModel;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity receives the parking-mode, recorder-event, dialog-progress, car-finder-service and
 * receiver callbacks. Most handlers wrap their UI work in runOnUiThread, so they can be invoked
 * from any thread.
 */
public class MainActivity extends BaseGPSActivity implements ParkingModeNotify, UTRNotify, DialogProgressView, CarFinderService.OnCarFinderServiceListener, ReceiverNotify {
    private final String TAG = getClass().getSimpleName();

    /**
     * When true, StartInit and CreateSession do not pop back to the home fragment and onRightModel
     * skips the success dialog. A successful connect, offTask, onStart and a fresh Wi-Fi
     * connection all reset it to false.
     */
    private boolean isStartConnectFromCarFinder;
    /**
     * Chooses the station address and credentials over the AP ones. It is loaded from
     * wifiPreferences in getWifiValue and in CreateSession.onPreExecute, and CONNECT_RETRY sets it
     * to false. A successful CreateSession stores the mode that worked.
     */
    private boolean isStationMode;
    /**
     * Once CONNECT_RETRY has moved the app to AP mode, this makes createSession return a plain
     * failure instead of another retry, so the station-to-AP fallback happens at most once.
     * getWifiValue clears it when the stored mode is station.
     */
    private boolean isRetryAtAPMode;
    /**
     * When true, startConnectWith5SSID skips the per-entry network setup and just runs startInit
     * if no session answers.
     */
    private boolean isAndroidOne;
    /**
     * While true, StartInit leaves the current dialogs in place instead of replacing them with the
     * loading dialog. The system receiver clears it whenever Wi-Fi reports connected.
     */
    private boolean isStartInitWith5SSID;

    /**
     * Counts signal reports at level 2 or below. The sixth such report triggers weak-signal
     * handling and resets the count to 0, a report of 4 or more resets it, and a level of 3 leaves
     * it unchanged.
     */
    private int weakSignalCount = 0;
    /**
     * Latches after a weak signal is detected so that counting stops. A later strong report clears
     * it, but only while the status is off, and then starts a fresh init.
     */
    private boolean isWeakSignal;

    /**
     * In-memory copies of the saved AP and station entries in wifiPreferences. getWifiValue
     * reloads them, and GetDataAndSaveUTRWifiInfoAsync refreshes them after writing new values.
     */
    private int AP_NET_ID;
    private int STATION_NET_ID;
    private String AP_SSID;
    private String STATION_SSID;
    private String AP_PASS;
    private String STATION_PASS;
    /**
     * The address handed to SDKSession.prepareSession. It is either Preferences.AP_MODE or the
     * station address derived from the phone's current IP. A null stored value means no mode has
     * been chosen yet.
     */
    private String WIFI_IP;

    /**
     * Result codes of createSession(). Any other byte, in practice the literal 1 it returns, falls
     * to the default branch of CreateSession.onPostExecute and so to connectFail.
     */
    private final byte CONNECT_SUCCESS = 0;
    private final byte CONNECT_RETRY = 2;
    /**
     * Filled by the SCAN_RESULTS_AVAILABLE broadcast and emptied by startScan.
     * CheckConnectionAsyncTask waits until it holds at least one entry.
     */
    private List<ScanResult> listScanResults;
    /**
     * Written by the system receiver, onResume and the network-join task. When not in multi-SSID
     * mode, that task's loop polls it to see whether the phone has joined a network.
     */
    private boolean isWifiConnected;

    /**
     * SSID the phone was on when startApp ran, with quotes stripped.
     * GetDataAndSaveUTRWifiInfoAsync saves it and compares against it.
     */
    private String tempSSID;
    /**
     * Wi-Fi password read from the recorder. Property Constant.STR selects the AP or the station
     * password. It is written by GetDataAndSaveUTRWifiInfoAsync and saveWifiInfo.
     */
    private String UTRWifiPassword;

    /**
     * True when reconnect steps should show dialogs, false when they should retry silently.
     * onPause, onStop and backGroundConnect set it false. onResume, StartInit, showingConnect and
     * a dialog-based redirect set it true.
     */
    public boolean showConnectDialogs = true;

    /**
     * Obtained from the application context in initParameter. Every SSID, network id, scan and
     * enable call goes through it.
     */
    private WifiManager wifiManager;

    /**
     * Handles for the five connection tasks. checkRunning counts any non-null handle as running,
     * and only the matching stop method cancels a handle and sets it back to null.
     */
    private CreateSession createSession;
    private CheckConnectionAsyncTask checkConnectionAsyncTask;
    private GetDataAndSaveUTRWifiInfoAsync getDataAndSaveUTRWifiInfoAsync;
    private ConnectToAUDIUTRNetwork connectToAUDIUTRNetwork;
    private WaitingUTROff waitingUTROff;
    private StartInit startInit;
    /**
     * Supplies the recorder firmware version through getFWFromBB. That version gates the model
     * check, the country sync and the update prompt.
     */
    public FirmwareViewModel mFWViewModel;
    /**
     * Last speed delivered by the UTRBackgroundService broadcast. The value -99 is handled as an
     * error and is never stored here.
     */
    private int gpsSpeed = 0;

    /**
     * Entry task of every (re)connect. It waits for older tasks to clear, then either reuses a
     * live session or works through permissions and the location check before starting
     * CreateSession on the current SSID.
     */
    private class StartInit extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Parking and recorder event listeners are removed while a new connection is set up.
            // registerListener in startApp adds them back once a session is ready.
            ParkingModeListener.get(MainActivity.this).removeListener();
            UTREventListener.get(MainActivity.this).removeListener();
            switchLandscape(false);
            isLaunchFromBackground = false;

            // During a firmware update, navigation, running tasks and dialogs are all left
            // untouched. onPostExecute also returns early in that stage.
            if (getAppOperate().getStage() != AppOperate.STATE_UPDATE_FIRMWARE) {
                if (!(fragmentNavigator.getActiveFragment() instanceof HomeFragment) && !isStartConnectFromCarFinder) {
                    fragmentNavigator.goBackToRootFragment();
                }
                // This nulls all five task handles, so in this stage doInBackground's first
                // checkRunning normally finds nothing and returns false right away.
                stopAllAsyncTask();
                showConnectDialogs = true;
                if (!isStartInitWith5SSID) {
                    dialogEvent.dismissAll();
                    dialogEvent.showProgressDialog(getString(R.string.loadding), false);
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Polls once a second while any handle is still set. Example: if a handle stays set
            // through 15 polls, the task returns true and onPostExecute shows the Wi-Fi dialog. If
            // the handles clear after 3 polls, the loop breaks and the task returns false.
            int count = 0;
            while (checkRunning()) {
                sleep(1000);
                count++;
                Log.d(TAG, "Delay check running : " + count);
                if (count >= 15) {
                    return true;
                }
                if (!checkRunning()) {
                    break;
                }
            }
            return checkRunning();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (getAppOperate().getStage() == AppOperate.STATE_UPDATE_FIRMWARE) {
                return;
            }
            // False means no other connection task is left, so the connect can proceed.
            if (!aBoolean) {
                try {
                    // A session that already answers skips the connect entirely and goes straight
                    // to the main screen with the success dialog.
                    if (checkingSession()) {
                        Log.d(TAG, "Redirect to main");
                        redirectToMain(true);
                    } else {
                        // Permissions are read again just before asking. Location is requested
                        // first with code 0, then storage with code 1, and
                        // onRequestPermissionsResult continues the chain from there.
                        checkUTRPermission();
                        if (!PermissionUtil.permissionFineLocation) {
                            showDialogAskPermission(getString(R.string.permission_location), Manifest.permission.ACCESS_FINE_LOCATION, 0);
                        } else if (!PermissionUtil.permissionWriteStorage) {
                            showDialogAskPermission(getString(R.string.permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                        } else {
                            showConnectDialogs = true;
                            // On API 28 and above, reading the SSID waits on GpsHelper's status
                            // check. If location is off, the user can open location settings or
                            // the app exits.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                gpsHelper.getGPSStatus(new GpsHelper.GPSCallback() {
                                    @Override
                                    public void onEnabled() {
                                        // WifiManager reports SSIDs wrapped in double quotes, so
                                        // the quotes are stripped before the SSID is compared or
                                        // shown.
                                        String ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                                        startCreateSession(ssid);
                                    }

                                    @Override
                                    public void onDisabled() {
                                        dialogEvent.dismissAll();
                                        dialogEvent.showDialogAsk(getString(R.string.popup_access_location), getString(R.string.confirm), null,
                                                new Thread(() ->
                                                        runOnUiThread(() -> {
                                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                            startActivity(intent);
                                                        })), new Thread(() -> runOnUiThread(MainActivity.this::exitApplication)), View.VISIBLE);
                                    }
                                });
                            } else {
                                String ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                                startCreateSession(ssid);
                            }
                        }
                    }
                } catch (Exception ex) {
                    stopAllAsyncTask();
                    showDialogConnectWifi();
                }
            } else {
                stopAllAsyncTask();
                showDialogConnectWifi();
            }
        }

        /**
         * These three values are treated as having no usable SSID, so the user gets the connect
         * dialog instead of a session attempt.
         */
        private void startCreateSession(String ssid) {
            if (ssid.equals("") || ssid.equals("0x") || ssid.equals("<unknown ssid>")) {
                showDialogConnectWifi();
            } else {
                connectToUTR(ssid);
            }
        }
    }

    /**
     * Hidden in landscape and shown in portrait by onConfigurationChanged.
     */
    public View actionBar;
    /**
     * Started in onStop when the service is not running, and stopped in onStart and in destroyApp.
     */
    private Intent neverStopServiceIntent;
    /**
     * Four preference stores, all created in initParameter against the application context.
     */
    private Preferences wifiPreferences;
    private Preferences carfinderPreferences;
    private Preferences servicePreferences;
    private Preferences permissionPreferences;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.iv_wifi_status)
    ImageView ivWifiStatus;
    @BindView(R.id.tv_connection)
    TextView tvConnection;
    // Dialog
    public DialogEvent dialogEvent;
    /**
     * Instance used only for its class, both to build neverStopServiceIntent and to ask
     * isMyServiceRunning.
     */
    private NeverStopService neverStopService;

    /**
     * Registered by registerSystemReceiver in onStart. It is removed in onDestroy or on
     * ACTION_STOP_RECEIVER.
     */
    private BroadcastReceiver mSystemReceiver;  // for Wifi status update

    public Preferences getPermissionPreferences() {
        return permissionPreferences;
    }

    private BroadcastReceiver mLocalReceiver;   // for Weak Signal
    /**
     * Root fragment of the navigator. It also serves as sessionPrepared, so startApp ends by
     * calling its onPrepared.
     */
    private HomeFragment homeFragment;
    private FragmentNavigator fragmentNavigator;

    /**
     * Gives the phone's current IP, from which MultiNetworkHelper derives the station address of
     * the recorder.
     */
    private IPHelper ipHelper;

    /**
     * Shared singleton. Its stage (STATE_*) and status (STATUS_ON or STATUS_OFF) gate nearly every
     * branch in this class.
     */
    public AppOperate getAppOperate() {
        return AppOperate.getInstances();
    }

    public IPHelper getIpHelper() {
        return ipHelper;
    }

    /**
     * Restarted, never run twice at once, by startDelayAsyncTask after a power off, a finished SD
     * format, a saved setting and a mode-channel change.
     */
    private DelayAsyncTask mDelayAsyncTask;
    /**
     * Codes passed to showSaveDialog. Each one selects which settings fragment's setValueToBB runs
     * when the user saves.
     */
    private final byte WIFI_FRAGMENT = 1;
    private final byte OVERLAY_FRAGMENT = 2;
    private final byte MODE_FRAGMENT = 3;
    private final byte SYSTEM_FRAGMENT = 4;
    private final byte CAR_FINDER_FRAGMENT = 5;
    /**
     * Read by checkDataChangeInSetting to decide whether leaving a settings fragment needs the
     * save prompt. showSaveDialog clears it before showing that prompt.
     */
    public boolean isChange = false;

    private void startWaitingUTROff() {
        // The task is created and executed on the UI thread, so callers on any thread can use this
        // method. It replaces any earlier wait task.
        runOnUiThread(() -> {
            stopWaitingUTR();
            waitingUTROff = new WaitingUTROff();
            waitingUTROff.execute();
        });
    }

    public void setStartConnectFromCarFinder(boolean startConnectFromCarFinder) {
        isStartConnectFromCarFinder = startConnectFromCarFinder;
    }

    public void startDelayAsyncTask() {
        // Cancels a previous DelayAsyncTask first, so at most one instance is held at a time.
        stopDelayAsyncTask();
        mDelayAsyncTask = new DelayAsyncTask(this);
        mDelayAsyncTask.execute();
    }

    private void stopDelayAsyncTask() {
        if (mDelayAsyncTask != null) {
            if (!mDelayAsyncTask.isCancelled())
                mDelayAsyncTask.cancel(true);
            mDelayAsyncTask = null;
        }
    }

    @Override
    public void parkingStart() {
        Log.d(TAG, "Parking Start");
        runOnUiThread(() -> {
            dialogEvent.showProgressDialog(getString(R.string.mode_parking_mode), false);
            if (getAppOperate().getStage() == AppOperate.STATE_DOWNLOADING) {
                getAppOperate().setState(AppOperate.STATE_NORMAL);
                if (fragmentNavigator.getActiveFragment() instanceof GalleryFragment) {
                    ((GalleryFragment) fragmentNavigator.getActiveFragment()).pbDownloadManager.cancelDownload();
                }
            }
            if (fragmentNavigator.getActiveFragment() instanceof PlayBackStreamFragment) {
                fragmentNavigator.getActiveFragment().onPause();
            }
        });
    }

    @Override
    public void parkingReady() {
        Log.d(TAG, "Parking Ready");
        getAppOperate().setState(AppOperate.STATE_PARKING_MODE);
        // Check Front/Rear Capture Mode
        getChanel();
        runOnUiThread(() -> {
            switchLandscape(false);
            if (!isStartConnectFromCarFinder) {
                fragmentNavigator.goBackToRootFragment();
                sleep(1000);
            }
        });
        startService(new Intent(MainActivity.this, CarFinderService.class));
    }

    /**
     * Reads the recorder's channel count property. A value of 0 sets
     * CarFinderService.isCaptureOnlyFront, and any other value clears it. On an SDK exception the
     * flag keeps its previous value.
     */
    private void getChanel() {
        try {
            int chanel = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.PIMA_DPC_AUDISTR_CFG_CHANNEL_NUM);
            Log.d(TAG, "Mode chanel : " + chanel);
            CarFinderService.isCaptureOnlyFront = chanel == 0;
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchDevicePropException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parkingOff() {
        Log.d(TAG, "Parking Off");
        runOnUiThread(() -> {
            switchLandscape(false);
            fragmentNavigator.goBackToRootFragment();
            getAppOperate().setState(AppOperate.STATE_PARKING_MODE);
            clearData();
        });
    }

    @Override
    public void sdCardRemove() {
        Log.e(TAG, "SD Card removed");
        runOnUiThread(() -> {
            try {
                exitApplication();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void utrOff() {
        Log.e(TAG, "UTR Off event");
        if (getAppOperate().getStage() != AppOperate.STATE_UPDATE_FIRMWARE) {
            checkInLiveView();
            offTask();
        }
    }

    @Override
    public void powerOffListener() {
        if (AppOperate.getInstances().getStage() != AppOperate.STATE_PARKING_MODE && AppOperate.getInstances().getStage() != AppOperate.STATE_EVENT_SD_REMOVED) {
            Log.e(TAG, "Power Off event");
            runOnUiThread(() -> {
                AppOperate.getInstances().setState(AppOperate.STATE_NORMAL);
                switchLandscape(false);
                setAppStatus(false);
                goToRoot();
                startDelayAsyncTask();
            });
        }
    }

    @Override
    public void updateFWListener() {
        runOnUiThread(() -> {
            if (fragmentNavigator.getActiveFragment() instanceof SoftwareFragment) {
                ((SoftwareFragment) fragmentNavigator.getActiveFragment()).copyFwFile();
            }
        });
    }

    @Override
    public void sdFormatCompleted() {
        Log.e(TAG, "SD Format Complete event");
        runOnUiThread(() -> {
            getAppOperate().setState(AppOperate.STATE_NORMAL);
            destroySession();
            setAppStatus(false);
            getFragmentNavigator().goBackToRootFragment();
            dialogEvent.showDialogInfo(getString(R.string.format_is_finished), null, null, 3000, () -> startDelayAsyncTask());
        });
    }

    @Override
    public void appError(String event) {
        Log.e(TAG, "App error : " + event);
        offTask();
    }

    @Override
    public void dismissDialog() {
        runOnUiThread(() -> dialogEvent.dismissProgressDialog());
    }

    // -----------------------------------------------------------------------------------
    // On system off state change
    // -----------------------------------------------------------------------------------
    private void registerSystemReceiver() {
        // Unregisters first so that repeated onStart calls never leave two receivers registered.
        unregisterSystemReceiver();
        mSystemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    // While connected, a Wi-Fi drop in normal stage tears everything down, and
                    // other stages ignore it. While disconnected, a drop cancels tasks in
                    // background mode, and a new connection starts init or backGroundConnect
                    // unless a multi-SSID join or firmware update is running.
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (MainActivity.this.getAppOperate().getStatus() == AppOperate.STATUS_ON) {
                            if (!netInfo.isConnected()) {
                                Log.d(TAG, "STATUS : " + "ON" + " , WIFI : " + "OFF");
                                Log.d(TAG, "App state : " + MainActivity.this.getAppOperate().getStage());
                                if (MainActivity.this.getAppOperate().getStage() == AppOperate.STATE_NORMAL) {
                                    checkInLiveView();
                                    if (fragmentNavigator.getActiveFragment() instanceof PlayBackStreamFragment) {
                                        fragmentNavigator.getActiveFragment().onPause();
                                    }
                                    // Resets multi-SSID state, so the next multi-SSID run starts
                                    // again from the first list entry.
                                    connectAttempt = 0;
                                    isConnectingWith5SSID = false;
                                    offTask();
                                }
                            }
                        } else {
                            if (netInfo == null || !netInfo.isConnected()) {
                                Log.d(TAG, "STATUS : " + "OFF" + " , WIFI : " + "OFF");
                                isWifiConnected = false;
                                setAppStatus(false);
                                try {
                                    if (!showConnectDialogs) {
                                        dialogEvent.dismissAll();
                                        // A running network-join task is left alone because its
                                        // own loop is waiting for Wi-Fi to come back. Otherwise
                                        // every task is cancelled.
                                        if (connectToAUDIUTRNetwork == null) {
                                            stopAllAsyncTask();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                isStartInitWith5SSID = false;
                                // During a multi-SSID join, connection events are ignored and the
                                // join task's result decides the next step.
                                if (!isConnectingWith5SSID) {
                                    Log.d(TAG, "STATUS : " + "OFF" + " , WIFI : " + "ON");
                                    isWifiConnected = true;
                                    if (MainActivity.this.getAppOperate().getStage() != AppOperate.STATE_UPDATE_FIRMWARE) {
                                        setStartConnectFromCarFinder(false);
                                        if (showConnectDialogs) {
                                            Log.d(TAG, "Start Init");
                                            sleep(1000);
                                            startInit();
                                        } else {
                                            Log.d(TAG, "Background connect");
                                            backGroundConnect();
                                        }
                                    }
                                }
                            }
                        }
                        break;

                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        // Caches the scan results for CheckConnectionAsyncTask, which waits for
                        // this list to be non-empty.
                        listScanResults = wifiManager.getScanResults();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mSystemReceiver, filter);
    }

    private void registerLocalReceiver() {
        // Unregisters first, the same way registerSystemReceiver does, so the local receiver is
        // never registered twice.
        unregisterLocalReceiver();
        mLocalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case BroadcastFilter.ACTION_CHECK_WIFI_SIGNAL:
                        // A missing extra yields -1, which counts as a weak report.
                        int currentSignal = intent.getIntExtra(Extras.CURRENT_WIFI_SIGNAL, -1);
                        if (!isConnectingWith5SSID) {
                            // Example: reports 2,2,3,2,2,2,2 move the counter through
                            // 1,2,2,3,4,5,6, so weak-signal handling fires on the seventh report.
                            // A 4 anywhere in that run resets the counter to 0.
                            if (currentSignal <= 2) {
                                if (!isWeakSignal) {
                                    weakSignalCount++;
                                    if (weakSignalCount == 6) {
                                        Log.e(TAG, "Weak signal");
                                        isWeakSignal = true;
                                        weakSignalCount = 0;
                                        runOnUiThread(() -> {
                                            checkInLiveView();
                                            showWeakSignal();
                                        });
                                    }
                                }
                            } else if (currentSignal >= 4) {
                                weakSignalCount = 0;
                                // Recovery applies only when the app is already disconnected and
                                // had flagged a weak signal. It restarts init with dialogs
                                // enabled.
                                if (MainActivity.this.getAppOperate().getStatus() == AppOperate.STATUS_OFF && isWeakSignal) {
                                    isWeakSignal = false;
                                    showConnectDialogs = true;
                                    startInit();
                                }
                            }
                        }
                        break;

                    case BroadcastFilter.ACTION_STOP_RECEIVER:
                        // Removes both receivers. onStart registers them again the next time the
                        // activity starts.
                        unregisterSystemReceiver();
                        unregisterLocalReceiver();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastFilter.ACTION_CHECK_WIFI_SIGNAL);
        filter.addAction(BroadcastFilter.ACTION_STOP_RECEIVER);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, filter);
    }

    private void unregisterSystemReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so
        // repeated unregister calls are harmless.
        try {
            if (mSystemReceiver != null) {
                unregisterReceiver(mSystemReceiver);
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    private void unregisterLocalReceiver() {
        try {
            if (mLocalReceiver != null) {
                // Same guard as unregisterSystemReceiver, applied to the local broadcast manager.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    private void showWeakSignal() {
        // Applies only while connected and outside firmware update and parking. The weak-signal
        // stage blocks other stage-gated handlers while the 2 s message is shown, and after it the
        // session is dropped and the stage returns to normal.
        if (getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            if (getAppOperate().getStage() != AppOperate.STATE_UPDATE_FIRMWARE && getAppOperate().getStage() != AppOperate.STATE_PARKING_MODE) {
                getAppOperate().setState(AppOperate.STATE_WEAK_SIGNAL);
                switchLandscape(false);
                setAppStatus(false);
                fragmentNavigator.goBackToRootFragment();
                dialogEvent.showProgressDialog(getString(R.string.weak_signal_disconnected), false);
                // After 2000 ms the dialogs close, all tasks stop, the session is destroyed and
                // the connect dialog is offered.
                new Handler().postDelayed(() -> {
                    dialogEvent.dismissAll();
                    stopAllAsyncTask();
                    destroySession();
                    showDialogConnectWifi();
                    getAppOperate().setState(AppOperate.STATE_NORMAL);
                }, 2000);
            }
        }
    }

    private final BroadcastReceiver utrBackgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (UTRBackgroundService.UTR_BACKGROUND_SERVICE.equals(intent.getAction())) {
                // An AUTO_CONNECT_START value equal to AUTO_CONNECT_START_DATA marks a
                // service-start notice. Any other value, including the default 0, means the intent
                // carries a GPS speed.
                byte autoConnect = intent.getByteExtra(UTRBackgroundService.AUTO_CONNECT_START, (byte) 0);
                if (autoConnect == UTRBackgroundService.AUTO_CONNECT_START_DATA) {
                    onReceiveUTRService();
                } else {
                    int speed = intent.getIntExtra(UTRBackgroundService.GPS_SPEED, -1);
                    // A speed of -99 takes the error path. A missing extra gives -1, which is
                    // stored as an ordinary speed.
                    if (-99 == speed) {
                        onReceiveGPSSpeedError();
                    } else {
                        onReceiveGPSSpeed(speed);
                    }
                }
            }
        }
    };

    @Override
    public void onReceiveUTRService() {
        Log.d(TAG, "Auto Connect Service Starting --> Do nothing");
    }

    @Override
    public void onReceiveGPSSpeed(int speed) {
        gpsSpeed = speed;
        Log.d(TAG, "GPS speed : " + gpsSpeed);
    }

    @Override
    public void onReceiveGPSSpeedError() {
        Log.d(TAG, "App state : " + getAppOperate().getStage());
        if (getAppOperate().getStage() == AppOperate.STATE_NORMAL) {
            checkInLiveView();
            offTask();
        }
    }

    @Override
    public void onAutoDismiss() {
        Log.d(TAG, "onAutoDismiss");
        if (getAppOperate().getStage() == AppOperate.STATE_NORMAL) {
            checkInLiveView();
            offTask();
        }
    }

    @Override
    public void onDownloadSuccess() {
        Log.d(TAG, "Download image from UTR success");
        dialogEvent.dismissAll();
        // Car Finder Function
        if (fragmentNavigator.getActiveFragment() instanceof CarFinderFragment) {
            setStartConnectFromCarFinder(false);
            getAppOperate().setState(AppOperate.STATE_NORMAL);
            runOnUiThread(() -> {
                ((CarFinderFragment) fragmentNavigator.getActiveFragment()).updateCarFinderData();
            });
        }
        else {
            try {
                SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.CAR_FINDER_TRANSFER_COMPLETE, 1);
            } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException | IchDevicePropException e) {
                e.printStackTrace();
            }
            startWaitingUTROff();
        }
    }

    // -----------------------------------------------------------------------------------
    // Life Cycle
    // -----------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        // Stops the background service while the activity is visible, resets the settings
        // baselines and registers both receivers. It then shows the firmware dialog, starts init,
        // or reuses a live session without the success dialog.
        super.onStart();
        Log.e(TAG, "onStart");
        isConnectingWith5SSID = false;
        // The service class comes from the instance built in onCreate, which runs before onStart.
        if (isMyServiceRunning(neverStopService.getClass())) {
            stopService(neverStopServiceIntent);
        }
        setStartConnectFromCarFinder(false);
        // Both SettingFragment begin values go back to -1 on every start. checkingEvent does the
        // same when leaving settings.
        SettingFragment.modeChanelBegin = -1;
        SettingFragment.modeDrivingBegin = -1;
        getServicePreferences().storeValue(Preferences.APP_OPERATE, false);
        registerSystemReceiver();
        registerLocalReceiver();
        if (getAppOperate().getStage() == AppOperate.STATE_UPDATE_FIRMWARE) {
            dialogEvent.showProgressDialog(getString(R.string.firmwareupdateinprogress), false);
        } else if (!checkingSession()) {
            startInit();
        } else {
            redirectToMain(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        new Handler().postDelayed(() -> switchLandscape(false), 200);
        showConnectDialogs = true;
        if (checkingSession()) {
            isWifiConnected = true;
            setAppStatus(true);
        } else {
            isWifiConnected = false;
            setAppStatus(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        showConnectDialogs = false;
        goToRoot();
    }

    /**
     * Pauses live view and a playback stream. A gallery player gets onDestroy called directly
     * rather than onPause.
     */
    private void stopAllRunningThread() {
        checkInLiveView();
        if (fragmentNavigator.getActiveFragment() instanceof PlayBackStreamFragment) {
            fragmentNavigator.getActiveFragment().onPause();
        } else if (fragmentNavigator.getActiveFragment() instanceof PlayGalleryFragment) {
            fragmentNavigator.getActiveFragment().onDestroy();
        }
    }

    /**
     * callEventStart runs first so the recorder gets its gallery or setting stop event while those
     * fragments are still active. Root navigation is skipped during first install, during a
     * firmware update, or on the imprint screen.
     */
    private void goToRoot() {
        callEventStart();
        stopAllRunningThread();
        dialogEvent.dismissAll();
        if (AppOperate.getInstances().getStage() != AppOperate.STATE_FIRST_TIME_INSTALL
                && AppOperate.getInstances().getStage() != AppOperate.STATE_UPDATE_FIRMWARE
                && !(fragmentNavigator.getActiveFragment() instanceof ImprintFragment)) {
            Log.d(TAG, "Go to home...");
            fragmentNavigator.goBackToRootFragment();
        }
    }

    /**
     * True after onStop. While set, the firmware prompt and the country check are skipped.
     * StartInit and runningConnect clear it.
     */
    private boolean isLaunchFromBackground;

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
        isLaunchFromBackground = true;
        showConnectDialogs = false;
        if (MainActivity.this.getAppOperate().getStatus() == AppOperate.STATUS_OFF) {
            Log.d(TAG, "App will init again when start");
        }
        // Always running when onstop
        if (!isMyServiceRunning(neverStopService.getClass())) {
            startService(neverStopServiceIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        unregisterSystemReceiver();
        unregisterLocalReceiver();
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(utrBackgroundReceiver);
        destroyApp();
    }

    /**
     * Resets to normal stage, cancels tasks, listeners, signal checks and the init countdown,
     * destroys the session and stops the background service.
     */
    private void destroyApp() {
        // destroy all value
        dialogEvent.dismissAll();
        getAppOperate().setState(AppOperate.STATE_NORMAL);
        stopAllAsyncTask();
        ParkingModeListener.get(MainActivity.this).removeListener();
        UTREventListener.get(MainActivity.this).removeListener();
        WifiSupportManager.getInstance().stopCheckWifiSignal();
        stopCountDownInit();
        // disconnect session
        destroySession();
        stopService(neverStopServiceIntent);
        setStartConnectFromCarFinder(false);
    }

    private void startUTRService() {
        // Started once from onCreate if not already running. Any exception from startService is
        // only printed.
        try {
            if (!isMyServiceRunning(UTRBackgroundService.class)) {
                startService(new Intent(getBaseContext(), UTRBackgroundService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------------------
    // getParameter
    // -----------------------------------------------------------------------------------
    public Preferences getWifiPreferences() {
        return wifiPreferences;
    }

    public Preferences getCarfinderPreferences() {
        return carfinderPreferences;
    }

    public Preferences getServicePreferences() {
        return servicePreferences;
    }

    /**
     * Matches by fully qualified class name against ActivityManager.getRunningServices and returns
     * true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife binds before initFragment because the stack listener touches btnBack.
        // initFragment runs before initParameter because initParameter uses homeFragment as
        // sessionPrepared. neverStopService is created here because onStart needs it.
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.activity_main);
        showConnectDialogs = true;
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(MainActivity.this);
        ipHelper = new IPHelper(MainActivity.this);
        initFragment();
        initParameter();
        initViewAction();
        checkUTRPermission();
        startUTRService();
        neverStopService = new NeverStopService();
        neverStopServiceIntent = new Intent(this, neverStopService.getClass());
        mFWViewModel = new FirmwareViewModel(getApplication());
    }

    private void initViewAction() {
        // Opens Wi-Fi settings only while disconnected. Returning false leaves the long click
        // unconsumed.
        ivWifiStatus.setOnLongClickListener(v -> {
            if (getAppOperate().getStatus() == AppOperate.STATUS_OFF) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
            return false;
        });
    }

    /**
     * Writes the results into static PermissionUtil flags. StartInit reads them after calling this
     * method again.
     */
    private void checkUTRPermission() {
        PermissionUtil.permissionFineLocation = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        PermissionUtil.permissionWriteStorage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        Log.d(TAG, "ACCESS_FINE_LOCATION : " + PermissionUtil.permissionFineLocation);
        Log.d(TAG, "WRITE_EXTERNAL_STORAGE : " + PermissionUtil.permissionWriteStorage);
    }

    private void initFragment() {
        // Every stack change shows btnBack except on the home fragment and hides the soft
        // keyboard. Car finder, full map, legal and web view screens also trigger
        // MultiNetworkHelper.findGateway with no callback.
        fragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), R.id.frame_container);

        homeFragment = new HomeFragment();
        fragmentNavigator.setRootFragment(homeFragment);

        fragmentNavigator.setOnStackChanged(fragment -> {
            if (fragment instanceof HomeFragment) {
                btnBack.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
            }
            if (fragment instanceof CarFinderFragment || fragment instanceof FullMapFragment || fragment instanceof LegalFragment || fragment instanceof WebViewFragment) {
                MultiNetworkHelper.getInstance().findGateway(MainActivity.this, null);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null && imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void initParameter() {
        // Registers the background-service receiver and sets this activity as the static
        // CarFinderService listener. It creates the dialogs and preference stores, reads the saved
        // Wi-Fi values, and stores APP_RUNNING as true.
        new DatabasePresenter(getApplicationContext()).checkDataValue();
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(utrBackgroundReceiver, new IntentFilter(UTRBackgroundService.UTR_BACKGROUND_SERVICE));
        CarFinderService.onCarFinderServiceListener = this;
        dialogEvent = new DialogEvent(MainActivity.this);
        sessionPrepared = homeFragment;
        wifiPreferences = new Preferences(getApplicationContext(), Preferences.WIFI_PREFERENCES);
        carfinderPreferences = new Preferences(getApplicationContext(), Preferences.CAR_FINDER_PREFERENCES);
        servicePreferences = new Preferences(getApplicationContext(), Preferences.SERVICE_PREFERENCES);
        permissionPreferences = new Preferences(getApplicationContext(), Preferences.PERMISSION_PREFERENCES);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Starts empty so that CheckConnectionAsyncTask can read its size before any scan arrives.
        listScanResults = new ArrayList<>();
        getWifiValue();
        disableAutoConnectInUTRService();
    }

    private void disableAutoConnectInUTRService() {
        servicePreferences.storeValue(Preferences.APP_RUNNING, true);
    }

    /**
     * Loads all saved connection values. With no stored IP, the AP address is chosen and stored.
     * In station mode the one-time AP retry is re-armed.
     */
    public void getWifiValue() {
        isStationMode = wifiPreferences.getBooleanValue(Preferences.IS_STATION_MODE, false);
        WIFI_IP = wifiPreferences.getStringValue(Preferences.WIFI_PREFERENCES_IP);
        AP_SSID = wifiPreferences.getStringValue(Preferences.WIFI_PREFERENCES_AP_SSID);
        AP_PASS = wifiPreferences.getStringValue(Preferences.WIFI_PREFERENCES_AP_PASSWORD);
        AP_NET_ID = wifiPreferences.getIntValue(Preferences.WIFI_PREFERENCES_AP_NET_ID);
        STATION_SSID = wifiPreferences.getStringValue(Preferences.WIFI_PREFERENCES_STATION_SSID);
        STATION_PASS = wifiPreferences.getStringValue(Preferences.WIFI_PREFERENCES_STATION_PASSWORD);
        STATION_NET_ID = wifiPreferences.getIntValue(Preferences.WIFI_PREFERENCES_STATION_NET_ID);

        if (WIFI_IP == null) {
            Log.d(TAG, "Wi-Fi IP not config yet . Begin is AP Mode");
            setWifiIP(Preferences.AP_MODE);
        } else if (isStationMode) {
            Log.d(TAG, "STATION MODE");
            isRetryAtAPMode = false;
        } else {
            Log.d(TAG, "AP MODE");
        }
    }

    // -----------------------------------------------------------------------------------
    // Connect
    // -----------------------------------------------------------------------------------
    private void stopAllAsyncTask() {
        // Cancels and nulls the five connection tasks. StartInit has its own handle and is not
        // affected.
        stopGetUTRWifiInfo();
        stopConnectToBlackBox();
        stopCheckConnect();
        stopConnectToAUDIUTRNetwork();
        stopWaitingUTR();
    }

    /**
     * Checks the handles in a fixed order and logs the first non-null one. It returns false only
     * when all five are null.
     */
    private boolean checkRunning() {
        if (createSession != null) {
            Log.d(TAG, "createSession running");
            return true;
        } else if (getDataAndSaveUTRWifiInfoAsync != null) {
            Log.d(TAG, "getDataAndSaveUTRWifiInfoAsync running");
            return true;
        } else if (checkConnectionAsyncTask != null) {
            Log.d(TAG, "checkConnectionAsyncTask running");
            return true;
        } else if (connectToAUDIUTRNetwork != null) {
            Log.d(TAG, "connectToAUDIUTRNetwork running");
            return true;
        } else if (waitingUTROff != null) {
            Log.d(TAG, "waitingUTROff running");
            return true;
        } else {
            return false;
        }
    }

    private void initConnectBlackBox() {
        // Marks the status off. With Wi-Fi disabled nothing further happens, and otherwise the
        // scan wait starts.
        setAppStatus(false);
        if (!wifiManager.isWifiEnabled()) {
            Log.d(TAG, "Wifi are disabled");
        } else {
            Log.d(TAG, "Wifi available.Connect");
            checkingConnection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 is location and code 1 is storage. Denying either exits the app. Granting
        // location moves on to storage if that is missing, and once both are granted init starts
        // again.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.permissionFineLocation = true;
                    if (!PermissionUtil.permissionWriteStorage) {
                        showDialogAskPermission(getString(R.string.permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    } else {
                        startInit();
                    }
                } else {
                    PermissionUtil.permissionFineLocation = false;
                    exitApplication();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.permissionWriteStorage = true;
                    startInit();
                } else {
                    PermissionUtil.permissionWriteStorage = false;
                    exitApplication();
                }
                break;
        }
    }

    private void showDialogAskPermission(String message, String permission, final int permissionCode) {
        // PermissionUtil.checkPermission decides when to run the callback, which offers the app's
        // system details page or exit.
        PermissionUtil.checkPermission(MainActivity.this, permission, permissionCode, () -> {
            dialogEvent.showDialogAsk(message, null, null, new Thread(() -> runOnUiThread(() -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            })), new Thread(() -> runOnUiThread(this::exitApplication)), View.VISIBLE);
        });
    }

    private void connect() {
        // Station mode derives the recorder address from the phone's current IP. AP mode uses the
        // fixed AP_MODE value. Both store it through setWifiIP before the saved credentials are
        // checked.
        if (isStationMode) {
            setWifiIP(MultiNetworkHelper.getInstance().replaceIPWithStationIP(ipHelper.getCurrentIP()));
            defineConnect(STATION_SSID, STATION_PASS);
        } else {
            setWifiIP(Preferences.AP_MODE);
            defineConnect(AP_SSID, AP_PASS);
        }
    }

    private void setWifiIP(String ip) {
        // Also persists the value, unlike the direct assignment inside createSession.
        WIFI_IP = ip;
        wifiPreferences.storeValue(Preferences.WIFI_PREFERENCES_IP, WIFI_IP);
        Log.d(TAG, "Set WIFI_IP : " + WIFI_IP);
    }

    /**
     * Already on the saved SSID starts init. Any other SSID leads to the dialog or to a background
     * retry.
     */
    private void defineConnect(String SSID, String PASS) {
        Log.d(TAG, "Define connect SSID : " + SSID);
        try {
            if (SSID != null) {
                String currentSSID = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                Log.d(TAG, "Current SSID : " + currentSSID);
                Log.d(TAG, "Wifi info has been save.Check to connect");
                if (SSID.equals(currentSSID)) {
                    startInit();
                } else {
                    if (showConnectDialogs) {
                        showDialogConnectWifi();
                    } else {
                        backGroundConnect();
                    }
                }
            } else {
                Log.d(TAG, "SSID is null");
                // A missing station SSID falls back to AP mode once. connect then checks the AP
                // credentials, and a missing AP SSID does nothing further.
                if (isStationMode) {
                    Log.d(TAG, "Not found SSID Station mode , try to connect in AP mode");
                    isStationMode = false;
                    connect();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed connection-info read, ends in the connect dialog in
            // the foreground or a background retry otherwise.
            if (showConnectDialogs) {
                dialogEvent.dismissProgressDialog();
                if (showConnectDialogs) {
                    showDialogConnectWifi();
                } else {
                    backGroundConnect();
                }
            } else {
                backGroundConnect();
            }
        }
    }

    private void connectToAudiNetwork(int NET_ID) {
        // Replaces any earlier join task with one that enables the given network id and waits for
        // it.
        stopConnectToAUDIUTRNetwork();
        connectToAUDIUTRNetwork = new ConnectToAUDIUTRNetwork(NET_ID);
        connectToAUDIUTRNetwork.execute();
    }

    private void connectToUTR(String SSID) {
        // Cancels any earlier CreateSession, so only one session attempt is tracked at a time.
        stopConnectToBlackBox();
        createSession = new CreateSession(SSID);
        createSession.execute();
    }


    private void stopConnectToBlackBox() {
        if (createSession != null) {
            if (!createSession.isCancelled())
                createSession.cancel(true);
            createSession = null;
        }
    }

    private void stopConnectToAUDIUTRNetwork() {
        if (connectToAUDIUTRNetwork != null) {
            if (!connectToAUDIUTRNetwork.isCancelled())
                connectToAUDIUTRNetwork.cancel(true);
            connectToAUDIUTRNetwork = null;
        }
    }

    private void stopWaitingUTR() {
        if (waitingUTROff != null) {
            if (!waitingUTROff.isCancelled())
                waitingUTROff.cancel(true);
            waitingUTROff = null;
        }
    }

    private void stopCheckConnect() {
        if (checkConnectionAsyncTask != null) {
            if (!checkConnectionAsyncTask.isCancelled())
                checkConnectionAsyncTask.cancel(true);
            checkConnectionAsyncTask = null;
        }
    }

    private void stopGetUTRWifiInfo() {
        if (getDataAndSaveUTRWifiInfoAsync != null) {
            if (!getDataAndSaveUTRWifiInfoAsync.isCancelled())
                getDataAndSaveUTRWifiInfoAsync.cancel(true);
            getDataAndSaveUTRWifiInfoAsync = null;
        }
    }

    /**
     * Reads the Wi-Fi password from the recorder in the background. It then stores SSID, password
     * and network id under the key names passed in, refreshing the matching in-memory fields.
     */
    private class GetDataAndSaveUTRWifiInfoAsync extends AsyncTask<Void, Void, Boolean> {

        final boolean isStationMode;
        String SSID;
        final String PASS;
        final int NET_ID;
        final String SSID_NAME;
        final String PASS_NAME;
        final String NET_ID_NAME;

        GetDataAndSaveUTRWifiInfoAsync(boolean isStationMode, String SSID, String PASS, int NET_ID, String SSID_NAME, String PASS_NAME, String NET_ID_NAME) {
            this.isStationMode = isStationMode;
            this.SSID = SSID;
            this.PASS = PASS;
            this.NET_ID = NET_ID;
            this.SSID_NAME = SSID_NAME;
            this.PASS_NAME = PASS_NAME;
            this.NET_ID_NAME = NET_ID_NAME;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showConnectDialogs) {
                dialogEvent.showProgressDialog(getString(R.string.loadding), false);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A value of 0 for property Constant.STR selects the AP password, and any other
                // value selects the station password.
                if (SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.STR) == 0) {
                    UTRWifiPassword = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.AP_PASSWORD);
                } else {
                    UTRWifiPassword = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.ST_PASSWORD);
                }
                Log.d(TAG, "Get UTR password success");
                return true;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (IchInvalidSessionException ex) {
                ex.printStackTrace();
            } catch (IchCameraModeException ex) {
                ex.printStackTrace();
            } catch (IchDevicePropException ex) {
                ex.printStackTrace();
            } catch (IchSocketException ex) {
                ex.printStackTrace();
            }
            Log.d(TAG, "Get UTR password fail");
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogEvent.dismissProgressDialog();
            // Need to get latest SSID here
            SSID = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");

            final WifiInfo info = wifiManager.getConnectionInfo();

            // On the SSID equal to Constant.DEFAULT_SSID, values are saved whenever tempSSID is
            // non-empty. On any other SSID, they are saved only if SSID, network id or password
            // changed. Example: same SSID, same id and the same password read back means nothing
            // is written.
            if (SSID.equals(Constant.DEFAULT_SSID)) {
                if (!tempSSID.equals("")) {
                    wifiPreferences.storeValue(SSID_NAME, tempSSID);
                    // Station mode without a password read keeps the stored one. AP mode falls
                    // back to Constant.DEFAULT_PASSWORD.
                    if (isStationMode) {
                        if (aBoolean) {
                            wifiPreferences.storeValue(PASS_NAME, UTRWifiPassword);
                        } else {
                            Log.d(TAG, "Can not get UTR password in STATION MODE");
                        }
                    } else {
                        if (aBoolean) {
                            wifiPreferences.storeValue(PASS_NAME, UTRWifiPassword);
                        } else {
                            wifiPreferences.storeValue(PASS_NAME, Constant.DEFAULT_PASSWORD);
                        }
                    }
                    // The network id comes from the connection in effect now, not from the NET_ID
                    // passed in.
                    wifiPreferences.storeValue(NET_ID_NAME, info.getNetworkId());
                    // Reloading from preferences keeps the fields identical to what was just
                    // stored.
                    if (isStationMode) {
                        STATION_SSID = wifiPreferences.getStringValue(SSID_NAME);
                        STATION_PASS = wifiPreferences.getStringValue(PASS_NAME);
                        STATION_NET_ID = wifiPreferences.getIntValue(NET_ID_NAME);
                    } else {
                        AP_SSID = wifiPreferences.getStringValue(SSID_NAME);
                        AP_PASS = wifiPreferences.getStringValue(PASS_NAME);
                        AP_NET_ID = wifiPreferences.getIntValue(NET_ID_NAME);
                    }
                    Log.d(TAG, "Save AUDIUTR network info success");
                } else {
                    Log.d(TAG, "Save AUDIUTR network info fail");
                }
            } else {
                if (!SSID.equals(tempSSID) || NET_ID != info.getNetworkId() || !PASS.equals(UTRWifiPassword)) {
                    wifiPreferences.storeValue(SSID_NAME, tempSSID);
                    if (isStationMode) {
                        if (aBoolean) {
                            wifiPreferences.storeValue(PASS_NAME, UTRWifiPassword);
                        } else {
                            Log.d(TAG, "Can not get UTR password in STATION MODE");
                        }
                    } else {
                        if (aBoolean) {
                            wifiPreferences.storeValue(PASS_NAME, UTRWifiPassword);
                        } else {
                            wifiPreferences.storeValue(PASS_NAME, Constant.DEFAULT_PASSWORD);
                        }
                    }
                    wifiPreferences.storeValue(NET_ID_NAME, info.getNetworkId());
                    if (isStationMode) {
                        STATION_SSID = wifiPreferences.getStringValue(SSID_NAME);
                        STATION_PASS = wifiPreferences.getStringValue(PASS_NAME);
                        STATION_NET_ID = wifiPreferences.getIntValue(NET_ID_NAME);
                    } else {
                        AP_SSID = wifiPreferences.getStringValue(SSID_NAME);
                        AP_PASS = wifiPreferences.getStringValue(PASS_NAME);
                        AP_NET_ID = wifiPreferences.getIntValue(NET_ID_NAME);
                    }
                    Log.d(TAG, "Update AUDIUTR network info success");
                } else {
                    Log.d(TAG, "Don't update AUDIUTR network info");
                }
            }

        }
    }

    /**
     * Index into the SSIDHelper list for multi-SSID connects. It is reset to 0 on success, when
     * the fail dialog is shown, and when Wi-Fi drops while connected.
     */
    private int connectAttempt = 0;
    /**
     * True while entries of the SSIDHelper list are being tried in turn.
     */
    public boolean isConnectingWith5SSID = false;

    /**
     * Runs one session attempt. A 20 s countdown on the UI side acts as a timeout, createSession
     * blocks in the background, and the result code chooses success, the AP retry or failure.
     */
    private class CreateSession extends AsyncTask<Void, Void, Byte> {
        private final String SSID;

        private CreateSession(String SSID) {
            // A null argument falls back to the current SSID exactly as reported, quotes included.
            this.SSID = (SSID == null) ? wifiManager.getConnectionInfo().getSSID() : SSID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reloaded for every attempt, so a mode stored by CONNECT_RETRY applies to the next
            // attempt.
            isStationMode = wifiPreferences.getBooleanValue(Preferences.IS_STATION_MODE, false);
            Log.d(TAG, "CreateSession - showConnectDialogs: " + showConnectDialogs);
            if (!isStartConnectFromCarFinder) {
                fragmentNavigator.goBackToRootFragment();
            }
            // The countdown runs only when dialogs are allowed and the SSID is usable. It fires
            // once after 20000 ms, and its 1000 ms ticks do nothing.
            if (showConnectDialogs && !SSID.equals("") && !SSID.equals("<unknown ssid>") && !SSID.equals("0x")) {
                dialogEvent.showProgressDialog(getString(R.string.dialog_reconnect) + " " + SSID, false);
                countDownInit = new CountDownTimer(20000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "CreateSession-CountDownInitCancelled: " + isCountDownInitCancelled);
                        // stopCountDownInit sets this flag once doInBackground returns, so
                        // onFinish acts only if the attempt is still running at 20 s.
                        if (!isCountDownInitCancelled) {
                            String ip = MultiNetworkHelper.getInstance().replaceIPWithStationIP(ipHelper.getCurrentIP());
                            // Example: in station mode WIFI_IP already holds this station address,
                            // so if a station SSID is saved the app switches to the AP address and
                            // restarts init. In AP mode the comparison fails and the app gives up
                            // with the dialog.
                            if (WIFI_IP.equals(ip) && STATION_SSID != null) {
                                setWifiIP(Preferences.AP_MODE);
                                startInit();
                            } else {
                                stopAllAsyncTask();
                                switchLandscape(false);
                                fragmentNavigator.goBackToRootFragment();
                                dialogEvent.dismissProgressDialog();
                                showDialogConnectWifi();
                            }
                        }
                    }
                };
                Log.d(TAG, "Start countdown init");
                countDownInit.start();
                // Cleared only after the timer starts, so the onFinish check sees false unless a
                // later stop sets it.
                isCountDownInitCancelled = false;
            }
        }

        @Override
        protected Byte doInBackground(Void... params) {
            // Blocking session attempt. The countdown is stopped as soon as it returns, whatever
            // the result.
            byte result = createSession();
            stopCountDownInit();
            return result;
        }

        @Override
        protected void onPostExecute(Byte aByte) {
            super.onPostExecute(aByte);
            switch (aByte) {
                case CONNECT_SUCCESS:
                    Log.d(TAG, "CONNECT_SUCCESS");
                    // After a multi-SSID success the system receiver is registered again before
                    // the multi-SSID state is cleared.
                    if (isConnectingWith5SSID) {
                        registerSystemReceiver();
                    }
                    connectAttempt = 0;
                    isConnectingWith5SSID = false;
                    // Stores the mode that produced a working session, and the connect flow
                    // continues to the main screen.
                    wifiPreferences.storeValue(Preferences.IS_STATION_MODE, isStationMode);
                    setStartConnectFromCarFinder(false);
                    if (showConnectDialogs) {
                        redirectToMain(true);
                    } else {
                        redirectToMain(false);
                    }
                    break;

                // Produced only by a station-mode attempt. The app switches to AP mode, stores it
                // and arms isRetryAtAPMode so the next failure is final. It then fails over in
                // multi-SSID mode, restarts init in the foreground, or runs connect in the
                // background.
                case CONNECT_RETRY:
                    if (isStationMode) {
                        Log.d(TAG, "CONNECT_RETRY");
                        getAppOperate().setStatus(AppOperate.STATUS_OFF);
                        isStationMode = false;
                        wifiPreferences.storeValue(Preferences.IS_STATION_MODE, isStationMode);
                        isRetryAtAPMode = true;
                        if (isConnectingWith5SSID) {
                            setWifiIP(Preferences.AP_MODE);
                            connectFail();
                        } else {
                            if (showConnectDialogs) {
                                setWifiIP(Preferences.AP_MODE);
                                startInit();
                            } else {
                                connect();
                            }
                        }
                    }
                    break;

                default:
                    connectFail();
                    break;
            }
        }

        /**
         * Multi-SSID mode moves to the next list entry while connectAttempt stays below 5 and below
         * the list size. Example: with 3 entries, indices 0, 1 and 2 are tried and the third
         * failure (connectAttempt 3) shows the fail path; with 7 entries it stops at connectAttempt 5.
         */
        void connectFail() {
            Log.d(TAG, "CONNECT_FAIL");
            setAppStatus(false);
            if (isConnectingWith5SSID) {
                Log.d(TAG, "Connecting with 5 SSID");
                connectAttempt++;
                if (connectAttempt < 5) {
                    List<SSIDHelper.WifiModel> wifiList = SSIDHelper.getInstance().getWifiList();
                    if (wifiList != null) {
                        Log.d(TAG, "Wifi list != null");
                        if (connectAttempt >= wifiList.size()) {
                            showDialogConnectFail();
                        } else {
                            startConnectWith5SSID();
                        }
                    } else {
                        Log.d(TAG, "Wifi list == null");
                        startInit();
                    }
                } else {
                    showDialogConnectFail();
                }
            } else {
                Log.d(TAG, "Not connect with 5 SSID");
                showDialogConnectFail();
            }
        }

        /**
         * Clears the multi-SSID state, then shows the connect dialog or retries silently.
         */
        private void showDialogConnectFail() {
            connectAttempt = 0;
            isConnectingWith5SSID = false;
            if (showConnectDialogs) {
                showDialogConnectWifi();
            } else {
                backGroundConnect();
            }
        }
    }

    /**
     * Runs on a background thread. First attempt after 3 s, then two more 3 s apart, so roughly 9
     * s plus SDK time when all fail. In multi-SSID mode after the first entry (connectAttempt above
     * 0) only the first attempt is made.
     */
    private byte createSession() {
        // WIFI_IP is assigned here without being persisted, unlike setWifiIP.
        if (isStationMode) {
            Log.e(TAG, "Create session in STATION MODE");
            WIFI_IP = MultiNetworkHelper.getInstance().replaceIPWithStationIP(ipHelper.getCurrentIP());
        } else {
            Log.e(TAG, "Create session in AP MODE");
            WIFI_IP = Preferences.AP_MODE;
        }
        // Three seconds pass before the first attempt. A session counts only if prepareSession and
        // checkWifiConnection both succeed.
        sleep(3000);
        Log.e(TAG, "Connect with ip : " + WIFI_IP);
        if (SDKSession.get().prepareSession(WIFI_IP)) {
            if (SDKSession.get().checkWifiConnection()) {
                return CONNECT_SUCCESS;
            }
        }

        // The two extra attempts are made outside multi-SSID mode or on its first entry.
        // Exceptions in them are treated as a failed attempt followed by the same 3 s wait.
        if (!isConnectingWith5SSID || connectAttempt == 0) {
            for (int i = 1; i <= 2; i++) {
                try {
                    if (SDKSession.get().prepareSession(WIFI_IP)) {
                        if (SDKSession.get().checkWifiConnection()) {
                            return CONNECT_SUCCESS;
                        }
                    }
                    Log.d(TAG, "Retry : " + i);
                    sleep(3000);
                } catch (Exception e) {
                    Log.d(TAG, "Retry : " + i);
                    sleep(3000);
                }
            }
        }

        // Example: a first station failure returns CONNECT_RETRY. A failure after the AP retry, or
        // any AP failure, returns 1, which onPostExecute's default branch turns into connectFail.
        if (isRetryAtAPMode) {
            return 1;
        } else {
            if (isStationMode) {
                return CONNECT_RETRY;
            }
            return 1;
        }
    }

    public void destroySession() {
        // Any exception is taken to mean there was no session, and it is only logged.
        try {
            SDKSession.get().destroySession();
            Log.d(TAG, "SDKSession.destroySession();");
        } catch (Exception e) {
            Log.d(TAG, "Session are not create");
        }
    }

    private void sleep(int millis) {
        // An interrupt, such as AsyncTask.cancel(true), is swallowed, so only the current sleep
        // ends early and a calling loop carries on.
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits up to 10 s for Wi-Fi scan results, then continues to the connect step whether or not
     * any arrived.
     */
    private class CheckConnectionAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private int count = 0;

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "Checking connection");
            super.onPreExecute();
            if (showConnectDialogs) {
                dialogEvent.showProgressDialog(getString(R.string.loadding), false);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Example: results arriving after the third sleep end the loop with true. If none
            // arrive, the eleventh pass returns false after 10 sleeps. onPostExecute ignores this
            // result.
            do {
                if (count >= 10) {
                    return false;
                }
                count++;
                sleep(1000);
            } while (listScanResults.size() <= 0);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialogEvent.dismissProgressDialog();
            if (isConnectingWith5SSID) {
                // Multi-SSID mode connects to the entry at connectAttempt. Otherwise connect picks
                // the saved credentials for the current mode.
                String wifiSSID = SSIDHelper.getInstance().getWifiModel(connectAttempt).getWifiSSID();
                connectToUTR(wifiSSID);
            } else {
                connect();
            }
        }
    }

    /**
     * Created in CreateSession.onPreExecute and cancelled and nulled by stopCountDownInit.
     */
    private CountDownTimer countDownInit;

    /**
     * Enables a configured network id, waits for the phone to join, and succeeds only if the
     * current network id matches afterward.
     */
    private class ConnectToAUDIUTRNetwork extends AsyncTask<Void, Void, Boolean> {

        private final int NET_ID;
        private int count;

        ConnectToAUDIUTRNetwork(int NET_ID) {
            this.NET_ID = NET_ID;
            this.count = 0;
            Log.d(TAG, "Connect to AUDI Network");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showConnectDialogs) {
                dialogEvent.showProgressDialog(getString(R.string.loadding), false);
            }

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Asks the system to connect to this network id, then to reconnect.
            wifiManager.enableNetwork(NET_ID, true);
            wifiManager.reconnect();
            // Multi-SSID mode waits a fixed 5 s and then forces isWifiConnected to true, so only
            // the network-id match decides the result. Otherwise it polls the flag for up to 20 s.
            if (isConnectingWith5SSID) {
                while (true) {
                    sleep(1000);
                    count++;
                    if (count == 5) {
                        isWifiConnected = true;
                        break;
                    }
                }
            } else {
                while (!isWifiConnected) {
                    sleep(1000);
                    count++;
                    if (count == 20) {
                        return false;
                    }
                }
            }
            return isWifiConnected && wifiManager.getConnectionInfo().getNetworkId() == NET_ID;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);

            // In multi-SSID mode a success restarts init. A failure still tries a session on the
            // SSID at connectAttempt.
            if (isConnectingWith5SSID) {
                if (b) {
                    startInit();
                } else {
                    String wifiSSID = SSIDHelper.getInstance().getWifiModel(connectAttempt).getWifiSSID();
                    connectToUTR(wifiSSID);
                }
            } else {
                // Outside multi-SSID mode the joined SSID must equal the saved SSID of the current
                // mode. Any other SSID, or no connection, leads to the busy handling.
                if (!b) {
                    Log.d(TAG, "UTR network busy");
                    showDialogAUDIBusy();
                } else {
                    String SSID = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                    if (isStationMode) {
                        if (!SSID.equals(STATION_SSID)) {
                            Log.d(TAG, "UTR network busy in Station mode");
                            showDialogAUDIBusy();
                        } else {
                            connectToUTR(SSID);
                        }
                    } else {
                        if (!SSID.equals(AP_SSID)) {
                            Log.d(TAG, "UTR network busy in AP mode");
                            showDialogAUDIBusy();
                        } else {
                            connectToUTR(SSID);
                        }
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------
    // Waiting for UTR off:
    // -----------------------------------------------------------------------------------
    private class WaitingUTROff extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: showProgress dialog");
            dialogEvent.showProgressDialog(getString(R.string.loadding), false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Example: count reaches 14 after the fourteenth one-second sleep and the loop breaks,
            // so the wait lasts about 14 s rather than 15.
            int count = 0;
            while (count < 15) {
                sleep(1000);
                Log.d(TAG, "Delay for waiting UTR OFF : " + count);
                count++;
                if (count == 14) break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Returns to normal stage with the status off and reconnects silently.
            super.onPostExecute(aVoid);
            getAppOperate().setState(AppOperate.STATE_NORMAL);
            setAppStatus(false);
            dialogEvent.dismissAll();
            backGroundConnect();
        }
    }

    private void checkingConnection() {
        // Replaces any previous scan-wait task.
        stopCheckConnect();
        checkConnectionAsyncTask = new CheckConnectionAsyncTask();
        checkConnectionAsyncTask.execute();
    }

    private void showDialogConnectWifi() {
        // Show dialog update firmware
        if (mFWViewModel.newFWAvailable()) {
            if (!isLaunchFromBackground) {
                mFWViewModel.showNewFWAvailable(MainActivity.this, new Intent(MainActivity.this, MainActivity.class));
            }
        }

        // Clears the stored parking flag. The dialog then offers Wi-Fi settings or continuing
        // without Wi-Fi, which means a silent reconnect.
        carfinderPreferences.storeValue(Preferences.PARKING_MODE, false);
        dialogEvent.showDialogAsk(getString(R.string.connect_error_begin), getString(R.string.wifi_setting), getString(R.string.continue_without_wifi), new Thread(() -> runOnUiThread(() -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))), new Thread(() -> runOnUiThread(this::backGroundConnect)), View.VISIBLE);
        Log.d(TAG, "dialog.show()");
    }

    /**
     * Clearing showConnectDialogs makes later steps reconnect silently. startScan empties
     * the cached results so CheckConnectionAsyncTask waits for fresh ones.
     */
    private void backGroundConnect() {
        Log.d(TAG, "backGroundConnect");
        setAppStatus(false);
        showConnectDialogs = false;
        startScan();
        initConnectBlackBox();
    }

    private void showDialogAUDIBusy() {
        // If the stored parking flag is set, the plain connect dialog is shown instead of the busy
        // notice. The flag is cleared at the end either way.
        if (carfinderPreferences.getBooleanValue(Preferences.PARKING_MODE)) {
            if (showConnectDialogs) {
                showDialogConnectWifi();
            } else {
                backGroundConnect();
            }
        } else {
            if (showConnectDialogs) {
                dialogEvent.showDialogInfo(getString(R.string.utr_busy), getString(R.string.confirm),
                        new Thread(() -> runOnUiThread(this::backGroundConnect)), false);
            } else {
                backGroundConnect();
            }
        }
        carfinderPreferences.storeValue(Preferences.PARKING_MODE, false);
    }

    /**
     * Changes orientation only from the opposite fixed orientation, and the fullscreen flag
     * follows the orientation.
     */
    public void switchLandscape(boolean isLandscape) {
        if (isLandscape) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the view as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    private void exitApplication() {
        // Skipped during a firmware update. Otherwise a termination message shows for 2 s on a
        // worker thread before finish runs on the UI thread.
        if (getAppOperate().getStage() != AppOperate.STATE_UPDATE_FIRMWARE) {
            dialogEvent.showProgressDialog(getString(R.string.application_terminate), false);
            new Thread(() -> {
                sleep(2000);
                runOnUiThread(() -> {
                    try {
                        dialogEvent.dismissProgressDialog();
                        finish();
                    } catch (Exception e) {
                        Log.e(TAG, "Error : " + e.getMessage());
                    }

                });
            }).start();
        }
    }

    private void letAppToBackground() {
        // Opens the home screen and leaves this activity alive in the background.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    // -----------------------------------------------------------------------------------
    // Redirect to main:
    // -----------------------------------------------------------------------------------

    private void redirectToMain(boolean isRedirectFromDialog) {
        // Runs off the UI thread. Firmware above 1.17 requires a model check before continuing.
        // Example: 1.18 is checked, while 1.17 goes straight to onRightModel.
        new Thread(() -> {
            if (mFWViewModel.getFWFromBB() > 1.17) {
                Log.d(TAG, "Need to check model name");
                CheckModelManager.getInstance().checkModelName(isRightModel -> {
                    if (isRightModel) {
                        onRightModel(isRedirectFromDialog);
                    } else {
                        onWrongModel();
                    }
                });
            } else {
                Log.d(TAG, "No need to check model name");
                onRightModel(isRedirectFromDialog);
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It stores the firmware version and runs startApp there, then
     * posts the status, signal watch and dialog or version check to the UI thread.
     */
    private void onRightModel(boolean isRedirectFromDialog) {
        Log.d(TAG, "Right model");
        double fwVersion = mFWViewModel.getFWFromBB();
        mFWViewModel.storeFWVersion(fwVersion);
        startApp();
        runOnUiThread(() -> {
            setAppStatus(true);
            if (homeFragment != null && getAppOperate().getStatus() == AppOperate.STATUS_ON) {
                homeFragment.resumeHome();
            }

            // Start check wifi signal
            WifiSupportManager.getInstance().checkWifiSignal(this, wifiManager);

            // The dialog path shows the success dialog unless the car finder started the connect.
            // The silent path keeps dialogs off and goes straight to the version check.
            if (isRedirectFromDialog) {
                showConnectDialogs = true;
                if (!isStartConnectFromCarFinder) {
                    showDialogConnectSuccess();
                }
            } else {
                showConnectDialogs = false;
                checkingUTRVersion();
            }
            if (fragmentNavigator.getActiveFragment() instanceof CarFinderFragment) {
                ((CarFinderFragment) fragmentNavigator.getActiveFragment()).updateConnectStatus(getAppOperate().getStatus() == AppOperate.STATUS_ON);
            }
        });
    }

    private void onWrongModel() {
        // An incompatible model sets the status off and clears the parking flag. The dialog's
        // confirm button finishes the activity.
        Log.e(TAG, "Wrong model");
        setAppStatus(false);
        getCarfinderPreferences().storeValue(Preferences.PARKING_MODE, false);
        // not compatible
        runOnUiThread(() -> dialogEvent.showDialogInfo(getString(R.string.wrong_model), getString(R.string.confirm), new Thread(() -> runOnUiThread(this::finish)), false));
    }

    // -----------------------------------------------------------------------------------
    // Start App and show dialog connect to wifi success
    // -----------------------------------------------------------------------------------

    private void validateUserData() {
        // Runs only on the first successful start. For firmware strings "V1.00", "V1.03" and
        // "V1.06", the driving G-sensor property is set to 2 on a separate thread.
        if (!servicePreferences.getBooleanValue(Preferences.APP_CONFIG_FIRST_TIME)) {
            servicePreferences.storeValue(Preferences.APP_CONFIG_FIRST_TIME, true);
            new Thread(() -> {
                try {
                    String utrFW = SDKSession.get().getCameraInfoClint().getCameraFWVersion();
                    Log.d(TAG, "UTR version : " + utrFW);
                    if (utrFW.equals("V1.00") || utrFW.equals("V1.03") || utrFW.equals("V1.06")) {
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_G_SENSOR, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    private void startApp() {
        // Called on redirectToMain's worker thread, so the synchronous SDK calls below do not
        // block the UI.
        registerListener();
        // The threshold is AppConfig.FW_COUNTRY_CODE, and the check is skipped after a return from
        // the background.
        if (!isLaunchFromBackground && mFWViewModel.getFWFromBB() >= AppConfig.FW_COUNTRY_CODE) {
            // if firmware >= 1.19 need to check country
            Log.e(TAG, "FW Version >= 1.19 --> Start check country code");
            checkCountry();
        }
        // tempSSID must be set before saveWifiInfo, because the save task stores and compares it.
        tempSSID = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
        saveWifiInfo(tempSSID);
        carfinderPreferences.storeValue(Preferences.PARKING_MODE, false);
        // Always send new time to UTR.
        Log.d(TAG, "Send new time to UTR");
        try {
            // The phone's current time is sent in the pattern yyyyMMdd'T'HHmmss.S, and a failure
            // is only printed.
            String currentTime = Utils.getDate(System.currentTimeMillis(), "yyyyMMdd'T'HHmmss.S");
            SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.ETCETREA_DATE_TIME, currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        validateUserData();

        // sessionPrepared is the home fragment assigned in initParameter.
        if (sessionPrepared != null) {
            sessionPrepared.onPrepared();
        }
    }

    /**
     * Notified at the end of startApp.
     */
    private SessionPrepared sessionPrepared;

    private void registerListener() {
        // Adds back the listeners that StartInit and offTask remove.
        ParkingModeListener.get(MainActivity.this).addListener();
        UTREventListener.get(MainActivity.this).addListener();
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * Starts the asynchronous save for the current mode's keys. It then reads the recorder
     * password synchronously and hands the SSID and password to SSIDHelper.
     */
    private void saveWifiInfo(String SSID) {
        if (isStationMode) {
            save(true, STATION_SSID, STATION_PASS, STATION_NET_ID, Preferences.WIFI_PREFERENCES_STATION_SSID,
                    Preferences.WIFI_PREFERENCES_STATION_PASSWORD, Preferences.WIFI_PREFERENCES_STATION_NET_ID);
        } else {
            save(false, AP_SSID, AP_PASS, AP_NET_ID, Preferences.WIFI_PREFERENCES_AP_SSID,
                    Preferences.WIFI_PREFERENCES_AP_PASSWORD, Preferences.WIFI_PREFERENCES_AP_NET_ID);
        }

        try {
            if (SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.STR) == 0) {
                UTRWifiPassword = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.AP_PASSWORD);
            } else {
                UTRWifiPassword = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.ST_PASSWORD);
            }
        } catch (IchInvalidSessionException ex) {
            ex.printStackTrace();
        } catch (IchSocketException ex) {
            ex.printStackTrace();
        } catch (IchCameraModeException ex) {
            ex.printStackTrace();
        } catch (IchDevicePropException ex) {
            ex.printStackTrace();
        }

        SSIDHelper.getInstance().saveWifiInfo(SSID, UTRWifiPassword);
    }

    private void save(boolean isStationMode, String SSID, String PASS, int NET_ID, String SSID_NAME, String PASS_NAME, String NET_ID_NAME) {
        // Only one save task is held. A newer save cancels the older one.
        stopGetUTRWifiInfo();
        getDataAndSaveUTRWifiInfoAsync = new GetDataAndSaveUTRWifiInfoAsync(isStationMode, SSID, PASS, NET_ID, SSID_NAME, PASS_NAME, NET_ID_NAME);
        getDataAndSaveUTRWifiInfoAsync.execute();
    }

    public void showDialogSaveSuccess() {
        // After 200 ms, any stage other than normal is reset, the app returns to root and a
        // reconnect is scheduled.
        Boast.makeText(MainActivity.this, getString(R.string.save_success)).show();
        new Handler().postDelayed(() -> runOnUiThread(() -> {
            if (getAppOperate().getStage() != AppOperate.STATE_NORMAL) {
                getAppOperate().setState(AppOperate.STATE_NORMAL);
                fragmentNavigator.goBackToRootFragment();
                setAppStatus(false);
                startDelayAsyncTask();
            }
        }), 200);
    }

    public void showDialogSaveCancel() {
        Boast.makeText(MainActivity.this, getString(R.string.save_cancel)).show();
    }

    private void showDialogSDCardFull() {
        // Continue stacks SettingFragment beneath SystemFragment, so back returns to settings.
        // Cancel runs the firmware version check.
        dialogEvent.showDialogAsk(getString(R.string.sdcard_full), getString(R.string.dialog_btn_continue), getString(R.string.cancel), new Thread(() -> runOnUiThread(() -> {
            fragmentNavigator.addToBackStack(new SettingFragment());
            fragmentNavigator.goTo(new SystemFragment());
        })), new Thread(() -> runOnUiThread(this::checkingUTRVersion)), View.VISIBLE);
    }

    private void checkingUTRVersion() {
        try {
            // Firmware below AppConfig.FW_UTR opens the software screen and makes its update
            // button blink. Errors are only printed.
            if (mFWViewModel.getFWFromBB() < AppConfig.FW_UTR) {
                fragmentNavigator.goTo(new SoftwareFragment());
                ((SoftwareFragment) fragmentNavigator.getActiveFragment()).blinkingButtonFW();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addEventListener(int customType) {
        // Skipped after the SD-removed event. Otherwise it shows the recording-started progress
        // and registers the custom event type.
        if (AppOperate.getInstances().getStage() != AppOperate.STATE_EVENT_SD_REMOVED) {
            dialogEvent.showProgressDialog(getString(R.string.recordingstarted), true);
            UTREventListener.get(MainActivity.this).addCustomEvent(customType);
        }
    }

    private void callEventStop(int value) {
        // Writes 0 to the given property, then checks whether settings require a reconnect.
        try {
            SDKSession.get().getCameraPropertyClint().setPropertyValue(value, 0);
            Log.d(TAG, "Call event setting stop success !");
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkModeChanelChange();
    }

    private void checkModeChanelChange() {
        // When settings require a reconnect, the saved Wi-Fi values are reloaded and a delayed
        // reconnect starts.
        if (SettingFragment.needConnectAgain) {
            getWifiValue();
            setAppStatus(false);
            startDelayAsyncTask();
        }
    }

    private void callEventStart() {
        // Sends a stop event for the gallery, playback or any settings screen, cancelling a
        // gallery download first. Nothing is sent unless connected.
        Log.e(TAG, "Call event start");
        boolean needToEvent = false;
        int event = 0;
        int value = 0;
        if (fragmentNavigator.getActiveFragment() instanceof GalleryFragment || fragmentNavigator.getActiveFragment() instanceof PlayBackStreamFragment) {
            event = Constant.PTP_AUDISTR_EVENT_GALLERY_STOP_DONE;
            value = Constant.PIMA_DPC_AUDISTR_SET_GALLERY_STOP;
            if (getAppOperate().getStage() == AppOperate.STATE_DOWNLOADING) {
                getAppOperate().setState(AppOperate.STATE_NORMAL);
                if (fragmentNavigator.getActiveFragment() instanceof GalleryFragment && ((GalleryFragment) fragmentNavigator.getActiveFragment()).pbDownloadManager != null) {
                    ((GalleryFragment) fragmentNavigator.getActiveFragment()).pbDownloadManager.cancelDownload();
                }
            }
            needToEvent = true;
        } else if (fragmentNavigator.getActiveFragment() instanceof SettingFragment || fragmentNavigator.getActiveFragment() instanceof WifiFragment || fragmentNavigator.getActiveFragment() instanceof ModeFragment || fragmentNavigator.getActiveFragment() instanceof SystemFragment || fragmentNavigator.getActiveFragment() instanceof OverLayFragment) {
            needToEvent = true;
            event = Constant.PTP_AUDISTR_EVENT_SETTING_STOP_DONE;
            value = Constant.PIMA_DPC_AUDISTR_SET_SETTING_STOP;
        }
        if (needToEvent && getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            addEventListener(event);
            callEventStop(value);
        }
    }

    private void checkingEvent() {
        // Back-key version of callEventStart. It covers only gallery and settings, and on settings
        // it also resets the SettingFragment begin values.
        int event = 0;
        int value = 0;
        boolean needToEvent = false;
        if (fragmentNavigator.getActiveFragment() instanceof GalleryFragment) {
            event = Constant.PTP_AUDISTR_EVENT_GALLERY_STOP_DONE;
            value = Constant.PIMA_DPC_AUDISTR_SET_GALLERY_STOP;
            if (getAppOperate().getStage() == AppOperate.STATE_DOWNLOADING) {
                getAppOperate().setState(AppOperate.STATE_NORMAL);
                ((GalleryFragment) fragmentNavigator.getActiveFragment()).pbDownloadManager.cancelDownload();
            }
            needToEvent = true;
        } else if (fragmentNavigator.getActiveFragment() instanceof SettingFragment) {
            SettingFragment.modeChanelBegin = -1;
            SettingFragment.modeDrivingBegin = -1;
            needToEvent = true;
            event = Constant.PTP_AUDISTR_EVENT_SETTING_STOP_DONE;
            value = Constant.PIMA_DPC_AUDISTR_SET_SETTING_STOP;
        }

        if (needToEvent && getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            addEventListener(event);
            callEventStop(value);
        }
    }

    // -----------------------------------------------------------------------------------
    // Click back.
    // -----------------------------------------------------------------------------------
    void setBtnBack() {
        // Delegates to onBackPressed, so any caller follows the same rules as the system back key.
        onBackPressed();
    }

    /**
     * super.onBackPressed is never called; all back handling goes through checkDataChangeInSetting.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            switchLandscape(false);
        }
        checkDataChangeInSetting();
    }

    private void checkDataChangeInSetting() {
        // The Wi-Fi screen counts only when both new fields are non-empty, and with no change it
        // ignores back during first install. Other settings screens prompt when changed.
        // Everything else goes to the full-screen check.
        if (fragmentNavigator.getActiveFragment() instanceof WifiFragment && !((WifiFragment) fragmentNavigator.getActiveFragment()).ssidNew.isEmpty() && !((WifiFragment) fragmentNavigator.getActiveFragment()).passwordNew.isEmpty()) {
            if (isChange) {
                showSaveDialog(WIFI_FRAGMENT);
            } else {
                if (AppOperate.getInstances().getStage() != AppOperate.STATE_FIRST_TIME_INSTALL) {
                    back();
                }
            }
        } else if (fragmentNavigator.getActiveFragment() instanceof ModeFragment) {
            if (isChange) {
                showSaveDialog(MODE_FRAGMENT);
            } else {
                back();
            }
        } else if (fragmentNavigator.getActiveFragment() instanceof OverLayFragment) {
            if (isChange) {
                showSaveDialog(OVERLAY_FRAGMENT);
            } else {
                back();
            }
        } else if (fragmentNavigator.getActiveFragment() instanceof SystemFragment) {
            if (isChange) {
                showSaveDialog(SYSTEM_FRAGMENT);
            } else {
                back();
            }
        } else if (fragmentNavigator.getActiveFragment() instanceof CarFinderFragment) {
            if (isChange) {
                showSaveDialog(CAR_FINDER_FRAGMENT);
            } else {
                back();
            }
        } else {
            checkPlayVideoFullScreen();
        }
    }

    private void checkPlayVideoFullScreen() {
        // A full-screen player or car finder first leaves full screen. Only a second back actually
        // navigates.
        if (fragmentNavigator.getActiveFragment() instanceof LiveFragment) {
            if (((LiveFragment) fragmentNavigator.getActiveFragment()).isFullScreen) {
                ((LiveFragment) fragmentNavigator.getActiveFragment()).setVideo();
            } else {
                back();
            }
        } else if (fragmentNavigator.getActiveFragment() instanceof PlayBackStreamFragment) {
            if (((PlayBackStreamFragment) fragmentNavigator.getActiveFragment()).isFullScreen) {
                ((PlayBackStreamFragment) fragmentNavigator.getActiveFragment()).setVideoView();
            } else {
                back();
            }
        } else if (fragmentNavigator.getActiveFragment() instanceof PlayGalleryFragment) {
            if (((PlayGalleryFragment) fragmentNavigator.getActiveFragment()).isFullScreen) {
                ((PlayGalleryFragment) fragmentNavigator.getActiveFragment()).setVideoClick();
            } else {
                back();
            }
        } else if (fragmentNavigator.getActiveFragment() instanceof CarFinderFragment) {
            if (((CarFinderFragment) fragmentNavigator.getActiveFragment()).isFullScreen) {
                ((CarFinderFragment) fragmentNavigator.getActiveFragment()).startFullScreen();
            } else {
                back();
            }
        } else {
            back();
        }
    }

    private void back() {
        // Sends the stop event for the screen being left. An empty back stack sends the app to the
        // home screen instead of popping.
        checkingEvent();
        if (fragmentNavigator.getSize() > 0) {
            fragmentNavigator.goOneBack();
        } else {
            letAppToBackground();
        }
    }

    public FragmentNavigator getFragmentNavigator() {
        return fragmentNavigator;
    }

    private void startScan() {
        try {
            Log.d(TAG, "Start scan");
            // Cleared first so that CheckConnectionAsyncTask waits for results from this scan.
            listScanResults.clear();
            wifiManager.startScan();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the focused text field clears its focus and hides the keyboard. The
        // touch is then passed on as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null && imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setAppStatus(boolean isStatus) {
        // From the UI thread runOnUiThread runs the block at once. From other threads the icon,
        // color and AppOperate status change only later.
        runOnUiThread(() -> {
            if (isStatus) {
                ivWifiStatus.setImageResource(R.drawable.common_wifi_nor);
                tvConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                getAppOperate().setStatus(AppOperate.STATUS_ON);
            } else {
                ivWifiStatus.setImageResource(R.drawable.common_wifi_pre);
                tvConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.live_text));
                getAppOperate().setStatus(AppOperate.STATUS_OFF);
            }
        });
    }

    public void runningConnect() {
        // Starts init only when no session answers.
        isLaunchFromBackground = false;
        if (!checkingSession()) {
            startInit();
        }
    }

    /**
     * Configures and joins the list entry at connectAttempt. A config failure uses a never-executed
     * CreateSession only to run connectFail's retry bookkeeping. With no entry the state resets
     * and the normal init runs.
     */
    private void startConnectWith5SSID() {
        if (isAndroidOne) {
            Log.d(TAG, "Stock Android + Android One");
            if (!checkingSession()) {
                startInit();
            }
        }
        // Other phones
        else {
            Log.d(TAG, "Android on another phones");
            if (!checkingSession()) {
                stopAllAsyncTask();
                showConnectDialogs = true;
                isStartConnectFromCarFinder = false;
                isConnectingWith5SSID = true;
                SSIDHelper.WifiModel wifiModel = SSIDHelper.getInstance().getWifiModel(connectAttempt);
                if (wifiModel != null) {
                    Log.d(TAG, "WifiModel != null");
                    getWifiValue();
                    String ssid = wifiModel.getWifiSSID();
                    String password = wifiModel.getWifiPassword();
                    Log.e(TAG, "Start connect with -> SSID: " + ssid);
                    WifiConfigHelper.getInstance().configWifiInfo(ssid, password, new WifiConfigHelper.ConfigWifiCallback() {
                        @Override
                        public void onConfigSuccess(int netId) {
                            Log.e(TAG, "Config wifi success");
                            connectToAudiNetwork(netId);
                        }

                        @Override
                        public void onConfigFail() {
                            Log.e(TAG, "Config wifi fail. Connect time: " + connectAttempt);
                            createSession = new CreateSession(ssid);
                            createSession.connectFail();
                        }
                    });
                } else {
                    isConnectingWith5SSID = false;
                    connectAttempt = 0;
                    if (!checkingSession()) {
                        startInit();
                    }
                }
            }
        }
    }

    public void startInit() {
        // With Wi-Fi off, the connect dialog is shown. From API 23,
        // MultiNetworkHelper.switchToWifi runs first and calls startConnect when done.
        if (wifiManager.isWifiEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MultiNetworkHelper.getInstance().switchToWifi(MainActivity.this, this::startConnect);
            } else {
                startConnect();
            }
        } else {
            showDialogConnectWifi();
        }
    }

    private void startConnect() {
        // Cancels any earlier StartInit so that only one init runs.
        if (startInit != null) {
            if (!startInit.isCancelled()) {
                startInit.cancel(true);
            }
            startInit = null;
        }
        startInit = new StartInit();
        startInit.execute();
    }

    /**
     * Set by stopCountDownInit and cleared after a countdown starts. The countdown's onFinish
     * reads it.
     */
    private boolean isCountDownInitCancelled;

    private void stopCountDownInit() {
        // Also called from CreateSession.doInBackground on the worker thread.
        if (countDownInit != null) {
            countDownInit.cancel();
            countDownInit = null;
            isCountDownInitCancelled = true;
        }
    }

    // -----------------------------------------------------------------------------------
    // Utils
    // -----------------------------------------------------------------------------------

    private void checkInLiveView() {
        // The static flag stands for a running live stream, and the active fragment is paused on
        // that basis.
        if (LiveFragment.isThreadLiveRunning) {
            fragmentNavigator.getActiveFragment().onPause();
            Log.e(TAG, "Current in LiveView , onPause");
        }
    }

    public void offTask() {
        // Removes listeners, resets orientation and status, and returns to root. It then shows the
        // error dialog or reconnects silently.
        runOnUiThread(() -> {
            ParkingModeListener.get(MainActivity.this).removeListener();
            UTREventListener.get(MainActivity.this).removeListener();

            setStartConnectFromCarFinder(false);
            switchLandscape(false);
            dialogEvent.dismissProgressDialog();
            setAppStatus(false);
            fragmentNavigator.goBackToRootFragment();
            if (showConnectDialogs) {
                showDialogConnectError();
            } else {
                backGroundConnect();
            }
        });
    }

    private void showDialogConnectError() {
        runOnUiThread(() -> {
            new SettingStartListener(MainActivity.this).dismissProgressDialog();
            try {
                // The confirm button runs showingConnect, which reconnects with dialogs.
                dialogEvent.showDialogInfo(getString(R.string.connect_error), getString(R.string.confirm), new Thread(() -> runOnUiThread(this::showingConnect)), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showingConnect() {
        // Same steps as backGroundConnect, except that dialogs stay enabled.
        showConnectDialogs = true;
        setAppStatus(false);
        startScan();
        initConnectBlackBox();
    }

    private void clearData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Waits 2 s, clears the car finder time, position and images, then starts the wait
                // for the recorder to switch off.
                sleep(2000);
                carfinderPreferences.storeValue(Preferences.CAR_FINDER_TIME, 0L);
                carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_LAT, "");
                carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_LNG, "");
                carfinderPreferences.storeValue(Preferences.FRONT_IMAGE, "");
                carfinderPreferences.storeValue(Preferences.REAR_IMAGE, "");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                startWaitingUTROff();
            }
        }.execute();
    }

    public int getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(int gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public boolean checkingSession() {
        try {
            // A value of -1 or any exception for property Constant.STR means no live session.
            return SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.STR) != -1;
        } catch (Exception ex) {
            // no session
        }
        return false;
    }

    private void showSaveDialog(byte number) {
        // Cleared before the prompt, so leaving again does not prompt twice. Save writes the
        // fragment's values and goes back. Cancel shows a toast and goes back.
        isChange = false;
        dialogEvent.showDialogAsk(getString(R.string.ask_save), getString(R.string.up_save), getString(R.string.cancel), new Thread(() -> runOnUiThread(() -> {
            switch (number) {
                case WIFI_FRAGMENT:
                    ((WifiFragment) fragmentNavigator.getActiveFragment()).setValueToBB();
                    break;

                case OVERLAY_FRAGMENT:
                    ((OverLayFragment) fragmentNavigator.getActiveFragment()).setValueToBB();
                    break;

                case MODE_FRAGMENT:
                    ((ModeFragment) fragmentNavigator.getActiveFragment()).setValueToBB();
                    break;

                case SYSTEM_FRAGMENT:
                    ((SystemFragment) fragmentNavigator.getActiveFragment()).setValueToBB();
                    break;

                case CAR_FINDER_FRAGMENT:
                    ((CarFinderFragment) fragmentNavigator.getActiveFragment()).setValueToBB();
                    break;

            }
            back();
        })), new Thread(() -> runOnUiThread(() -> {
            showDialogSaveCancel();
            back();
        })), View.VISIBLE);
    }

    // show dialog connect success
    private void showDialogConnectSuccess() {
        dialogEvent.dismissAll();
        // A value of 100 or more for the recording-period property triggers the SD card full
        // dialog. Otherwise the firmware version check runs.
        dialogEvent.showDialogInfo(getString(R.string.connect_success), getString(R.string.confirm), new Thread(() -> runOnUiThread(() -> {
            try {
                int storageRemaining = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.PIMA_DPC_AUDISTR_GET_SDCARD_RECORDING_PERIOD);
                Log.d(TAG, "SD card storage percent : " + storageRemaining);
                if (storageRemaining >= 100) {
                    showDialogSDCardFull();
                } else {
                    checkingUTRVersion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        })), true);
    }

    private void checkCountry() {
        // The country saved in the app is always written to the recorder. The two branches
        // together wait 2 s whenever appCountry is 1 and fwCountry is anything but 0. Example: app
        // 1 with firmware 2 waits, and app 1 with firmware 0 does not.
        Preferences preferences = new Preferences(this, Preferences.INFO_PREFERENCES);
        String country = preferences.getStringValue(Preferences.COUNTRY_OF_USE);
        int appCountry = Utils.getCountryCodeFromString(country);
        try {
            int fwCountry = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.COUNTRY_SET);
            SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.COUNTRY_SET, appCountry);
            Log.e(TAG, "App Country code: " + appCountry + " --- FW Country code: " + fwCountry);
            if (appCountry == 1 && fwCountry == 1) {
                Log.e(TAG, "Delay 2s after set FW Country code");
                Thread.sleep(2000);
            } else if (appCountry == 1 && fwCountry != 0) {
                Log.e(TAG, "Delay 2s after set FW Country code");
                Thread.sleep(2000);
            }
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchDevicePropException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
