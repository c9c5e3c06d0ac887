/*
 * Shows a saved car position on a Google map together with its reverse-geocoded address, capture
 * time and front and rear images, all read from car-finder preferences. There are two sets of this
 * data, a current one and a backup one, and the isDownloaded flag decides which set every display
 * path uses. The connection state and a time comparison decide whether the map or a prompt overlay
 * is shown. The fragment also reads and writes a car-finder on/off property on the camera through
 * SDKSession, keeps a copy in a local database, and tells the activity through isChange whether a
 * change is still unsaved. Double-tapping an image switches to landscape, and
 * onConfigurationChanged then stretches that image to fill the screen.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseMapFragment;
import com.evrirel.universaltrafficrecorderapp.helper.GeoHelper;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.helper.TextViewHelper;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.LocationUtils;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.OnDoubleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.utils.ScreenUtils;
import com.evrirel.universaltrafficrecorderapp.utils.Utils;
import com.evrirel.universaltrafficrecorderapp.view.WorkaroundMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

import java.util.concurrent.TimeUnit;

/**
 * The child map fragment hands its GoogleMap back through onMapReady. mMap, viewCore, database,
 * context and fragmentNavigator are inherited, not declared here.
 */
public class CarFinderFragment extends BaseMapFragment implements OnMapReadyCallback {
    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_rear)
    ImageView ivRear;
    @BindView(R.id.iv_font)
    ImageView ivFront;
    @BindView(R.id.tv_datetime)
    TextView tvDatetime;
    @BindView(R.id.ln_info)
    LinearLayout lnInfo;
    @BindView(R.id.mapContainer)
    LinearLayout mapContainer;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.frMap)
    FrameLayout frMap;
    @BindView(R.id.btnGetCarFinder)
    TextView btnGetCarFinder;
    @BindView(R.id.rdgStatus)
    RadioGroup rdgStatus;
    @BindView(R.id.rdbOff)
    RadioButton rdbOff;
    @BindView(R.id.rdbOn)
    RadioButton rdbOn;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btnOKInPopup)
    TextView btnOKInPopup;
    @BindView(R.id.btnConnectInPopup)
    TextView btnConnectInPopup;
    @BindView(R.id.btnGetCarFinderInPopup)
    TextView btnGetCarFinderInPopup;
    @BindView(R.id.btnManual)
    TextView btnManual;
    @BindView(R.id.viewManualCarFinder)
    View viewManualCarFinder;
    @BindView(R.id.pb_front)
    ProgressBar pbFront;
    @BindView(R.id.pb_map)
    ProgressBar pbMap;
    @BindView(R.id.pb_rear)
    ProgressBar pbRear;
    @BindView(R.id.re_font)
    RelativeLayout reFront;
    @BindView(R.id.re_rear)
    RelativeLayout reRear;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.ln_status)
    LinearLayout lnStatus;
    @BindView(R.id.ln_parent)
    LinearLayout lnParent;
    /**
     * Created in getValueFromBB's onPreExecute and cancelled in its onPostExecute. It bounds how
     * long the loading dialog can stay open when the camera read stalls.
     */
    private CountDownTimer countDownTimer;
    /**
     * True while the landscape layout is applied. startFullScreen reads it to decide which
     * orientation to request next.
     */
    public boolean isFullScreen = false;
    /**
     * Records which image was double-tapped last. onConfigurationChanged enlarges that container,
     * and hideUI keeps only that one visible.
     */
    private boolean isFront = true;
    /**
     * The screen size is cached on the first landscape change. A value of 0 means the screen has
     * not been measured yet.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * loadImage sets these flags whenever the stored image string is non-empty. The double-click
     * handler checks them before allowing full screen.
     */
    private boolean isFrontImageEnable = false;
    private boolean isRearImageEnable = false;

    /**
     * The front and rear parameters are captured in initAction, before any landscape change, so
     * that returning to portrait can restore the original sizes.
     */
    private ViewGroup.LayoutParams videoLayoutParamsFront;
    private ViewGroup.LayoutParams videoLayoutParamsRear;
    private ViewGroup.LayoutParams videoFullLayoutParams;
    /**
     * Fields without a suffix hold the current data set and the Bak fields hold the backup set.
     * Every reader chooses between them with isDownloaded.
     */
    private long latestCarFinderTime;
    private long latestCarFinderTimeBak;
    /**
     * Throughout this class, lat and lng both equal to 0 means no position is stored.
     */
    private double lat;
    private double latBak;
    private double lng;
    private double lngBak;
    /**
     * Loaded from carfinder preferences in initValue.
     */
    private boolean isDownloaded;
    /**
     * status is the value last read or saved; statusNew is the pending choice. They differ only
     * while an unsaved change exists, which updateChangeFlag reports through isChange.
     */
    private int status = 0;
    private int statusNew;
    /**
     * Becomes true once the prompt overlay has been dismissed in favour of the map. hideUI reads
     * it when returning to portrait so that the overlay stays closed.
     */
    private boolean isManualCarFinderHide = false;

    @Override
    protected int setView() {
        return R.layout.fragment_car_finder;
    }

    @Override
    protected void initView() {
        // Binding has to happen before any annotated view is touched, because those fields stay
        // null until this call.
        ButterKnife.bind(this, rootView);
        title.setText(getString(R.string.carfinder));
        viewCore = rootView;
        // A View can have only one parent, so the root is detached from any earlier parent before
        // it is attached again.
        if (viewCore != null) {
            ViewGroup parentViewGroup = (ViewGroup) viewCore.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(viewCore);
            }
        }
    }

    @Override
    protected void initValue() {
        // Data and click listeners are set up only while this fragment is the navigator's active
        // one. Otherwise setInfo never runs and the buttons stay unwired.
        boolean isActiveFragment = fragmentNavigator.getActiveFragment() instanceof CarFinderFragment;
        if (isActiveFragment) {
            isDownloaded = getMainActivity().getCarfinderPreferences().getBooleanValue(Preferences.CAR_FINDER_PREFERENCES_DOWNLOADED);
            Log.d(TAG, "isDownloaded: " + isDownloaded);
            setInfo();
            setOnClick();
        }
    }

    @Override
    protected void initAction() {
        // When connected, the on/off value is loaded from the camera; otherwise it is loaded from
        // the database. This call also chooses between the overlay and the map.
        updateConnectStatus(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
        rdbOff.setSelected(true);
        rdbOn.setSelected(true);
        videoLayoutParamsFront = reFront.getLayoutParams();
        videoLayoutParamsRear = reRear.getLayoutParams();
        checkLocationEnable();
        setStatusChange();
        // The map lookup is delayed 500 ms on a worker thread and then posted to the UI thread. It
        // only runs when mMap is still null, so later calls do not request a second map. Any
        // exception during the lookup is ignored.
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getMainActivity().runOnUiThread(() -> {
                if (mMap == null) {
                    try {
                        WorkaroundMapFragment workaroundMapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.mMap);
                        if (workaroundMapFragment != null) {
                            workaroundMapFragment.getMapAsync(this);
                        }
                    } catch (Exception e) {

                    }

                }

            });
        }).start();
    }

    /**
     * Everything starts hidden so that buttons left visible by an earlier call do not linger; each
     * case then re-shows only what it needs. Without a position, the no-position prompt appears.
     * If the position time is older than the last connect time, the stale-data prompt appears.
     * Otherwise the map is shown. For example, with the device connected, a position time of 1000
     * and a connect time of 2000, the result is showConnect(true, true).
     */
    private void showManualCarFinder(boolean isConnect, double lat, double lng, long latestCarFinderTime) {
        frMap.setVisibility(View.GONE);
        viewManualCarFinder.setVisibility(View.GONE);
        btnConnectInPopup.setVisibility(View.GONE);
        btnOKInPopup.setVisibility(View.GONE);
        btnGetCarFinderInPopup.setVisibility(View.GONE);
        long latestConnectTime = getMainActivity().getServicePreferences().getLongValue(Preferences.LATEST_CONNECT_TIME);
        // Only both coordinates being zero counts as no position. A single zero coordinate is
        // treated as a real position.
        if (!isConnect && lat == 0 && lng == 0) {
            Log.d(TAG, "Not connected - No GPS data");
            showConnect(false, false);
        } else if (!isConnect) {
            if (latestCarFinderTime < latestConnectTime) {
                Log.d(TAG, "Not connected - Time GPS < Time Connect. GPS data available >>> Lat: " + lat + " - Lng: " + lng);
                showConnect(false, true);
            } else {
                Log.d(TAG, "Not connected - Time GPS >= Time Connect. GPS data available >>> Lat: " + lat + " - Lng: " + lng);
                frMap.setVisibility(View.VISIBLE);
            }
        } else if (lat == 0 && lng == 0) {
            Log.d(TAG, "Connected - No GPS data");
            showConnect(true, false);
        } else {
            if (latestCarFinderTime < latestConnectTime) {
                Log.d(TAG, "Connected - Time GPS < Time Connect. GPS data available >>> Lat: " + lat + " - Lng: " + lng);
                showConnect(true, true);
            } else {
                Log.d(TAG, "Connected - Time GPS >= Time Connect. GPS data available >>> Lat: " + lat + " - Lng: " + lng);
                frMap.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * If connected, getValueFromBB reads the value asynchronously; otherwise loadDefaultData reads
     * it synchronously. updateUI runs straight away with the status currently known, and the
     * asynchronous read calls updateUI again once the camera replies.
     */
    public void updateConnectStatus(boolean isConnect) {
        if (isConnect) {
            getValueFromBB();
        } else {
            loadDefaultData();
        }
        if (isDownloaded) {
            showManualCarFinder(isConnect, lat, lng, latestCarFinderTime);
        } else {
            showManualCarFinder(isConnect, latBak, lngBak, latestCarFinderTimeBak);
        }
        updateUI(isConnect);
    }

    /**
     * setInfo reloads the preferences first. Unlike showManualCarFinder, this path skips the time
     * comparison: any stored position shows the map at once. onMapReady is then re-run with the
     * existing map, which refreshes the address, the marker, the touch target and the service
     * check.
     */
    public void updateCarFinderData() {
        setInfo();
        double latT = 0, lngT = 0;
        if (isDownloaded) {
            latT = lat;
            lngT = lng;
        } else {
            latT = latBak;
            lngT = lngBak;
        }
        boolean isConnect = getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON;
        if (latT == 0 && lngT == 0) {
            showConnect(isConnect, false);
        } else {
            viewManualCarFinder.setVisibility(View.GONE);
            frMap.setVisibility(View.VISIBLE);
            isManualCarFinderHide = true;
            onMapReady(mMap);
        }
    }

    /**
     * Buttons are only ever made visible here, never hidden, so callers that need a clean state
     * must hide them first, as showManualCarFinder does. Connect appears when disconnected and Get
     * appears when connected. OK appears only when a position exists, letting the user dismiss the
     * prompt and see the map.
     */
    private void showConnect(boolean isConnect, boolean isGPS) {
        viewManualCarFinder.setVisibility(View.VISIBLE);
        isManualCarFinderHide = false;
        if (!isConnect && !isGPS) {
            tvMessage.setText(context.getString(R.string.manual_carfinder_no_position_saved));
            btnConnectInPopup.setVisibility(View.VISIBLE);
        } else if (!isConnect && isGPS) {
            tvMessage.setText(context.getString(R.string.manual_carfinder_data_was_not_retrieved_during_last_connection));
            btnOKInPopup.setVisibility(View.VISIBLE);
            btnConnectInPopup.setVisibility(View.VISIBLE);
        } else if (isConnect && !isGPS) {
            tvMessage.setText(context.getString(R.string.manual_carfinder_no_position_saved));
            btnGetCarFinderInPopup.setVisibility(View.VISIBLE);
        } else if (isConnect && isGPS) {
            tvMessage.setText(context.getString(R.string.manual_carfinder_data_was_not_retrieved_during_last_connection));
            btnOKInPopup.setVisibility(View.VISIBLE);
            btnGetCarFinderInPopup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The network is switched to Wi-Fi first. The callback only proceeds if this fragment is still
     * active; it then flags the connection as started from the car finder and calls parkingStart
     * before parkingReady.
     */
    private void startGetCarFinder() {
        MultiNetworkHelper.getInstance().switchToWifi(context, () -> {
            boolean isActiveFragment = fragmentNavigator.getActiveFragment() instanceof CarFinderFragment;
            if (isActiveFragment) {
                getMainActivity().setStartConnectFromCarFinder(true);
                getMainActivity().parkingStart();
                getMainActivity().parkingReady();
            }
        });


    }

    private void setStatusChange() {
        // rdbOff maps to 1 and rdbOn maps to 0, the same encoding updateUI reads from status. When
        // updateUI changes the checked button, this listener also fires: with status 0, checking
        // rdbOn sets statusNew to 0, and isChange becomes false.
        rdgStatus.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rdbOff:
                    statusNew = 1;
                    break;
                case R.id.rdbOn:
                    statusNew = 0;
                    break;
            }
            updateChangeFlag();
        });
    }

    /**
     * Reads the saved value from the CARFINDER table and resets statusNew to it, so no change is
     * pending. The database is opened and closed around each access.
     */
    private void loadDefaultData() {
        database.open();
        status = database.getIntValue("CARFINDER", "CARFINDER_STATUS");
        statusNew = status;
        database.close();
    }

    /**
     * Only 0 and 1 select a button; any other value leaves the radio group as it was. The controls
     * are editable only when connected.
     */
    private void updateUI(boolean isConnect) {
        switch (status) {
            case 0:
                rdbOn.setChecked(true);
                break;
            case 1:
                rdbOff.setChecked(true);
                break;
        }
        enableChangeValue(isConnect);
    }

    private void enableChangeValue(boolean isEnable) {
        rdbOff.setEnabled(isEnable);
        rdbOn.setEnabled(isEnable);
        btnGetCarFinder.setEnabled(isEnable);
        setTextColor(isEnable);
    }

    /**
     * Text is white when the controls are enabled and uses the status_title colour when they are
     * disabled.
     */
    private void setTextColor(boolean isConnect) {
        if (isConnect) {
            rdbOn.setTextColor(getMainActivity().getResources().getColor(R.color.white));
            rdbOff.setTextColor(getMainActivity().getResources().getColor(R.color.white));
        } else {
            rdbOn.setTextColor(getMainActivity().getResources().getColor(R.color.status_title));
            rdbOff.setTextColor(getMainActivity().getResources().getColor(R.color.status_title));
        }
    }

    /**
     * A loading dialog is shown while the camera property is read. The read result is written
     * straight into status from the worker thread. If the read fails, the database value is used
     * instead, and updateUI(isSuccess) keeps the controls disabled.
     */
    private void getValueFromBB() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(context.getString(R.string.loadding), false);
                int timeOutLoading = 15;
                Log.d(TAG, "Start countdown 10s to dismiss loading popup");
                // This timer runs 15 × 1000 = 15000 ms and ticks every 1000 ms. When it expires,
                // it closes the dialog and calls offTask.
                countDownTimer = new CountDownTimer(timeOutLoading * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        long remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        Log.d(TAG, "Remaining time to dismiss popup: " + remainingSeconds);
                    }

                    public void onFinish() {
                        dismissProgressDialog();
                        getMainActivity().offTask();
                    }
                };
                countDownTimer.start();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The read starts after a 500 ms pause.
                    Thread.sleep(500);
                    status = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.PIMA_DPC_AUDISTR_SET_CAR_FINDER);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                // The timer is cancelled before the dialog is dismissed, so onFinish cannot call
                // offTask after the read has already finished.
                if (countDownTimer != null) {
                    Log.d(TAG, "Popup dismissed. Stop countdown timer");
                    countDownTimer.cancel();
                }
                dismissProgressDialog();
                if (!isSuccess) {
                    loadDefaultData();
                }
                updateUI(isSuccess);
            }
        }.execute();
    }

    /**
     * This toggles the title, info row, map and status row together. When the view becomes visible
     * again, the overlay either stays closed (if it was dismissed) or is recomputed through
     * showManualCarFinder using the current connection state. When the view is hidden, only the
     * chosen image container remains: for example, with isFront false and GONE, reFront is hidden
     * and reRear stays visible.
     */
    private void hideUI(int visible, boolean isFront) {
        title.setVisibility(visible);
        lnInfo.setVisibility(visible);
        // frMap is made visible here, but showManualCarFinder below can hide it again when a
        // prompt is needed.
        frMap.setVisibility(visible);
        lnStatus.setVisibility(visible);
        if (visible == View.VISIBLE) {
            if (isManualCarFinderHide) {
                viewManualCarFinder.setVisibility(View.GONE);
            } else {
                boolean isConnect = false;
                if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
                    isConnect = true;
                }
                if (isDownloaded) {
                    Log.d(TAG, "Load new Car Finder data");
                    showManualCarFinder(isConnect, lat, lng, latestCarFinderTime);
                } else {
                    Log.d(TAG, "Load previous Car Finder data");
                    showManualCarFinder(isConnect, latBak, lngBak, latestCarFinderTimeBak);
                }
            }
        } else {
            viewManualCarFinder.setVisibility(View.GONE);
        }
        if (isFront) {
            if (visible == View.VISIBLE) {
                reRear.setVisibility(View.VISIBLE);
                reFront.setVisibility(View.VISIBLE);
            } else {
                reRear.setVisibility(View.GONE);
                reFront.setVisibility(View.VISIBLE);
            }
        } else {
            if (visible == View.VISIBLE) {
                reRear.setVisibility(View.VISIBLE);
                reFront.setVisibility(View.VISIBLE);
            } else {
                reFront.setVisibility(View.GONE);
                reRear.setVisibility(View.VISIBLE);
            }
        }
        // Full screen uses a plain black background; portrait restores the bordered drawable.
        if (visible == View.GONE) {
            lnParent.setBackgroundColor(Color.BLACK);
        } else {
            lnParent.setBackgroundResource(R.drawable.selector_menu_item_border);
        }
    }

    private void setOnClick() {
        OnDoubleClickListener onDoubleClickListener = new OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                // isFront must be set before startFullScreen, because onConfigurationChanged reads
                // it once the orientation changes.
                switch (v.getId()) {
                    case R.id.iv_font:
                        if (isFrontImageEnable) {
                            isFront = true;
                            startFullScreen();
                        }
                        break;
                    case R.id.iv_rear:
                        if (isRearImageEnable) {
                            isFront = false;
                            startFullScreen();
                        }
                        break;
                }
            }
        };
        ivFront.setOnClickListener(onDoubleClickListener);
        ivRear.setOnClickListener(onDoubleClickListener);
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(600) {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnConnectInPopup:
                        getMainActivity().setStartConnectFromCarFinder(true);
                        // A new init is started only when checkingSession returns false.
                        if (!getMainActivity().checkingSession()) {
                            getMainActivity().startInit();
                        }
                        break;
                    case R.id.btnOKInPopup:
                        // Dismissing the prompt is recorded in isManualCarFinderHide so that
                        // hideUI does not reopen it after a rotation.
                        viewManualCarFinder.setVisibility(View.GONE);
                        frMap.setVisibility(View.VISIBLE);
                        isManualCarFinderHide = true;
                        break;
                    case R.id.btnManual:
                        fragmentNavigator.goTo(new ManualFragment());
                        break;
                    // The toolbar button and the popup button both start the same Wi-Fi and
                    // parking sequence.
                    case R.id.btnGetCarFinder:
                    case R.id.btnGetCarFinderInPopup:
                        startGetCarFinder();
                        break;
                }
            }
        };
        btnGetCarFinder.setOnClickListener(onSingleClickListener);
        btnGetCarFinderInPopup.setOnClickListener(onSingleClickListener);
        btnConnectInPopup.setOnClickListener(onSingleClickListener);
        btnOKInPopup.setOnClickListener(onSingleClickListener);
        btnManual.setOnClickListener(onSingleClickListener);
    }

    private void checkLocationEnable() {
        // If location is off, an info dialog is shown. The Thread passed to it opens the location
        // settings on the UI thread when run; it is handed over here, not started. Failures from
        // startActivity are printed and otherwise ignored.
        boolean result = LocationUtils.checkLocationEnable(getMainActivity());
        if (!result) {
            getMainActivity().dialogEvent.showDialogInfo(getString(R.string.error_location), getString(R.string.confirm_location), new Thread(() -> getMainActivity().runOnUiThread(() -> {
                try {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getMainActivity().startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            })), false);
        }
    }

    /**
     * Times of 0 mean "no time" and leave the date blank. Coordinates are stored as strings and
     * parsed in the order lat, lng, then latBak, lngBak; a failure on one skips the rest of its
     * set, which keep their previous values.
     */
    private void setInfo() {
        latestCarFinderTime = getMainActivity().getCarfinderPreferences().getLongValue(Preferences.CAR_FINDER_TIME);
        latestCarFinderTimeBak = getMainActivity().getCarfinderPreferences().getLongValue(Preferences.CAR_FINDER_TIME_BAK);
        try {
            lat = Double.valueOf(getMainActivity().getCarfinderPreferences().getStringValue(Preferences.CAR_FINDER_PREFERENCES_LAT));
            lat = Utils.calculateLatLong(lat);
            lng = Double.valueOf(getMainActivity().getCarfinderPreferences().getStringValue(Preferences.CAR_FINDER_PREFERENCES_LNG));
            lng = Utils.calculateLatLong(lng);
        } catch (Exception e) {
            Log.e(TAG, "Can not get Lat-Long");
            e.printStackTrace();
        }
        try {
            latBak = Double.valueOf(getMainActivity().getCarfinderPreferences().getStringValue(Preferences.CAR_FINDER_PREFERENCES_LAT_BAK));
            latBak = Utils.calculateLatLong(latBak);
            lngBak = Double.valueOf(getMainActivity().getCarfinderPreferences().getStringValue(Preferences.CAR_FINDER_PREFERENCES_LNG_BAK));
            lngBak = Utils.calculateLatLong(lngBak);
        } catch (Exception e) {
            Log.e(TAG, "Can not get Lat-Long");
            e.printStackTrace();
        }
        try {
            String datetime = "";
            // When the chosen time is 0, the date stays empty and only the label is shown. The
            // label is set first and then read back through getText, so the span puts the label in
            // white and the value in gray.
            if (isDownloaded) {
                setAddress(lat, lng);
                if (latestCarFinderTime != 0) {
                    datetime = Utils.getDate(latestCarFinderTime, "yyyy.MM.dd' 'HH:mm:ss");
                }
            } else {
                setAddress(latBak, lngBak);
                if (latestCarFinderTimeBak != 0) {
                    datetime = Utils.getDate(latestCarFinderTimeBak, "yyyy.MM.dd' 'HH:mm:ss");
                }
            }
            tvDatetime.setText(context.getString(R.string.carfinder_datetime));
            tvDatetime.setText(new TextViewHelper().multiColorSpanned(tvDatetime.getText() + " ", "white", datetime, "gray"), TextView.BufferType.SPANNABLE);
            // Image loading sits in the same try block, so an exception from setAddress or date
            // formatting skips it and leaves the previous images in place.
            loadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Geocoding runs off the UI thread through GeoHelper. A null result, including any exception,
     * leaves tvAddress unchanged.
     */
    private void setAddress(double latitude, double longitude) {
        AsyncTask<Double, Void, String> task = new AsyncTask<Double, Void, String>() {
            @Override
            protected String doInBackground(Double... params) {
                try {
                    return new GeoHelper(getContext()).getAddress(params[0], params[1]);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String address) {
                super.onPostExecute(address);
                if (address != null) {
                    tvAddress.setText(context.getString(R.string.carfinder_lastposition));
                    tvAddress.setText(new TextViewHelper().multiColorSpanned(tvAddress.getText() + " ", "white", address, "gray"), TextView.BufferType.SPANNABLE);
                }
            }
        };
        task.execute(latitude, longitude);
    }

    /**
     * Zoom level 14 centres on the car. Each call replaces the marker.
     */
    private void setupMap(double latitude, double longitude) {
        if (mMap == null) {
            return;
        }
        LatLng carPosition = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carPosition, 14));
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(carPosition).title("Your car here").icon(BitmapDescriptorFactory.fromResource(R.drawable.common_loc)));
        // The camera and marker are always set. The my-location layer is enabled only if fine or
        // coarse location permission has been granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    /**
     * For each of the front and rear images, the current or Bak key is picked by isDownloaded, and
     * the string is Base64-decoded into a bitmap. An empty string clears the image and disables
     * full screen. A non-empty string enables full screen even when decoding yields no bitmap, in
     * which case the previous image stays on screen.
     */
    private void loadImage() {
        String encodedImage = "";
        if (isDownloaded) {
            encodedImage = getMainActivity().getCarfinderPreferences().getStringValue(Preferences.FRONT_IMAGE);
        } else {
            encodedImage = getMainActivity().getCarfinderPreferences().getStringValue(Preferences.FRONT_IMAGE_BAK);
        }
        if (!encodedImage.equalsIgnoreCase("")) {
            byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            if (decodedBitmap != null) {
                ivFront.setImageBitmap(decodedBitmap);
            }
            isFrontImageEnable = true;
            Log.d(TAG, "Load front image success");
        } else {
            isFrontImageEnable = false;
            ivFront.setImageBitmap(null);
        }
        if (isDownloaded) {
            encodedImage = getMainActivity().getCarfinderPreferences().getStringValue(Preferences.REAR_IMAGE);
        } else {
            encodedImage = getMainActivity().getCarfinderPreferences().getStringValue(Preferences.REAR_IMAGE_BAK);
        }
        if (!encodedImage.equalsIgnoreCase("")) {
            byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            if (decodedBitmap != null) {
                ivRear.setImageBitmap(decodedBitmap);
            }
            isRearImageEnable = true;
            Log.d(TAG, "Load rear image success");
        } else {
            isRearImageEnable = false;
            ivRear.setImageBitmap(null);
        }
    }

    /**
     * Only the orientation is requested here. The layout change happens later, in
     * onConfigurationChanged.
     */
    public void startFullScreen() {
        if (isFullScreen) {
            getMainActivity().switchLandscape(false);
        } else {
            getMainActivity().switchLandscape(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The screen is measured only when there is no cached size or full-screen parameters
            // yet; later rotations reuse them.
            if (screenWidth == 0 || screenHeight == 0 || videoFullLayoutParams == null) {
                screenWidth = (int) (ScreenUtils.getScreenWidth(getMainActivity().getWindowManager()));
                screenHeight = (int) (ScreenUtils.getScreenHeight(getMainActivity().getWindowManager()));
                videoFullLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            }
            // The other views are hidden before the full-size parameters are applied to the chosen
            // container.
            hideUI(View.GONE, isFront);
            if (isFront) {
                reFront.setLayoutParams(videoFullLayoutParams);
            } else {
                reRear.setLayoutParams(videoFullLayoutParams);
            }
            isFullScreen = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideUI(View.VISIBLE, isFront);
            // Both containers get back the parameters captured in initAction, whichever one was
            // enlarged.
            reFront.setLayoutParams(videoLayoutParamsFront);
            reRear.setLayoutParams(videoLayoutParamsRear);
            isFullScreen = false;
        }
    }

    /**
     * This writes statusNew to the camera property. On success, status takes the new value, it is
     * persisted to the database and a success dialog is shown. Any caught failure leaves status
     * unchanged and shows the cancel dialog. isChange is cleared in both cases.
     */
    public void setValueToBB() {
        AsyncTask<Void, Boolean, Boolean> task = new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.setting_bb), false);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.PIMA_DPC_AUDISTR_SET_CAR_FINDER, statusNew);
                    return true;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    return false;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                dismissProgressDialog();
                // isChange is reset even when saving fails, so the activity no longer reports a
                // pending change.
                getMainActivity().isChange = false;
                if (isSuccess) {
                    status = statusNew;
                    updateData();
                    getMainActivity().showDialogSaveSuccess();
                } else {
                    getMainActivity().showDialogSaveCancel();
                }
            }
        };
        task.execute();
    }

    /**
     * Compares the saved value with the pending one and publishes the result to the activity's
     * isChange flag.
     */
    private void updateChangeFlag() {
        if (status == statusNew) {
            getMainActivity().isChange = false;
        } else {
            getMainActivity().isChange = true;
        }
    }

    private void updateData() {
        database.open();
        // Called after status has taken the value just written to the camera, so the database
        // matches the device.
        database.update("CARFINDER", "CARFINDER_STATUS", status);
        database.close();
        Log.d(TAG, "Update data car finder success");
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // The map is stored so that setupMap and the touch handler can use it. The coordinates
        // come from whichever set isDownloaded selects.
        mMap = gMap;
        double latT = 0, lngT = 0;
        if (isDownloaded) {
            latT = lat;
            lngT = lng;
        } else {
            latT = latBak;
            lngT = lngBak;
        }
        // The lambda needs effectively final copies, so a later touch opens FullMapFragment with
        // the coordinates captured at this call. The copies change only when onMapReady runs
        // again, as updateCarFinderData makes it do.
        final double finalLat = latT;
        final double finalLng = lngT;
        WorkaroundMapFragment workaroundMapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.mMap);
        workaroundMapFragment.setOnTouchListener(() -> {
            if (mMap != null) {
                Bundle bundle = new Bundle();
                bundle.putDouble(FullMapFragment.LATITUDE, finalLat);
                bundle.putDouble(FullMapFragment.LONGITUDE, finalLng);
                FullMapFragment fullMapFragment = new FullMapFragment();
                fullMapFragment.setArguments(bundle);
                fragmentNavigator.goTo(fullMapFragment);
            }
        });
        // Address lookup, marker placement and the map-service check all use the same chosen
        // coordinates.
        setAddress(latT, lngT);
        setupMap(latT, lngT);
        checkingGPS(latT, lngT);
    }

    private void checkingGPS(double lat, double lng) {
        // Reverse-geocodes a fixed point off the UI thread; an empty result means the map service
        // is unavailable
        new Thread(() -> {
            // A non-blank result reveals the map and hides its spinner. A blank result shows the
            // prompt when no position is stored, or the map error text otherwise. Both branches
            // first check that this fragment is still active, because the answer can arrive after
            // the user has navigated away.
            String result = new GeoHelper(context).getAddress(10.853874, 106.628329);
            getMainActivity().runOnUiThread(() -> {
                if (!result.trim().equals("")) {
                    boolean isActiveFragment = fragmentNavigator.getActiveFragment() instanceof CarFinderFragment;
                    if (isActiveFragment) {
                        mapContainer.setVisibility(View.VISIBLE);
                        pbMap.setVisibility(View.GONE);
                    }
                } else {
                    boolean isActiveFragment = fragmentNavigator.getActiveFragment() instanceof CarFinderFragment;
                    if (isActiveFragment) {
                        if (lat == 0 && lng == 0) {
                            boolean isConnect = getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON;
                            showConnect(isConnect, false);
                        } else {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText(getString(R.string.error_map));
                        }
                        pbMap.setVisibility(View.GONE);
                    }
                }
            });
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Switches to Wi-Fi with no follow-up callback when the fragment is destroyed.
        MultiNetworkHelper.getInstance().switchToWifi(context, null);
    }
}
