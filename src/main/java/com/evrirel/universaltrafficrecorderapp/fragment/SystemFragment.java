/*
 * Shows and edits four recorder settings (GPS, microphone, speaker level and security LED) and
 * offers factory reset and storage format actions. Each setting is held twice. The saved value
 * comes from the device through SDKSession or, when not connected or when the read fails, from the
 * SYSTEM table of the local database. The pending value is what the radios and the speaker picker
 * change. Values pass through checkWrongData before the pending copies are taken and the views are
 * filled, and the Apply button is clickable only while a pending value differs from its saved one.
 * Applying writes the pending values to the device on an AsyncTask and, on success, makes them the
 * saved values and stores them in the database; factory reset writes a fixed set of defaults, some
 * chosen by COUNTRY_SELECTED, to device and database and then drops the session and saved Wi-Fi
 * networks.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.service.CarFinderService;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.view.CustomPicker;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStorageFormatException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for the system settings screen; adjustViewsToLocale is its CheckView method and is
 * called from initAction.
 */
public class SystemFragment extends BaseFragment implements CheckView {

    Button btnFactory,btnSDFormat;
    TextView txtSerLed;
    TextView txtSpeaker;
    TextView txtFactoty;
    TextView title;
    LinearLayout llSecurityLedSystem;
    private WifiManager wifiManager;
    private String currentCountry;
    private final String TAG = "SystemFragment";

    CustomPicker pickerSpeeker;
    /**
     * Each setting has a saved value (speaker, gps, mic, led) and a pending one with the New
     * suffix. The saved ones change only after a device read, a database load, a correction in
     * checkWrongData or a successful apply; the listeners change only the pending ones. For gps
     * and mic, 0 is the On radio and 1 the Off radio; led 0 is the On radio; speaker runs 0 to 5.
     */
    private int speaker,gps,speakerNew,gpsNew,mic,micNew,led,ledNew;

    RadioButton radioMicOff;
    RadioButton rbGPSOn;
    RadioButton rbGPSOff;
    RadioButton rbMICOn;
    RadioButton rbMICOff;
    RadioButton rbLedOn;
    RadioButton rbLedOff;
    RadioGroup rgGPS;
    RadioGroup rgMIC;
    RadioGroup rgLed;

    private ViewButtonSetting viewButtonSetting;


    @Override
    protected int setView() {
        return R.layout.fragment_system;
    }

    @Override
    protected void initView() {
        // Binding has to run before any view field is used; ViewButtonSetting wraps the same root
        // view and hands out the Apply and Reset buttons used throughout.
        ButterKnife.bind(this, rootView);
        viewButtonSetting = new ViewButtonSetting(rootView);
        title.setText(getActivity().getString(R.string.systemsettings));
    }


    /**
     * Six positions, 0 to 5, match the six displayed labels, so position 0 shows the off string
     * and positions 1 to 5 show their own digits; the picker value is used directly as the speaker
     * setting.
     */
    private void setUpPickerView(){
        pickerSpeeker.setMinValue(0);
        pickerSpeeker.setMaxValue(5);
        pickerSpeeker.setDisplayedValues(new String[] {getString(R.string.off),"1","2","3","4","5"});
        setDividerColor(this.pickerSpeeker);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value changes by scrolling rather than typing.
        pickerSpeeker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
    @Override
    protected void initValue() {
        // The application context's WifiManager is kept for clearOldSSID, which removes saved
        // networks after a factory reset.
        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        setUpPickerView();
        String currentCountry = new Preferences(getMainActivity(), Preferences.INFO_PREFERENCES).getStringValue(Preferences.COUNTRY_OF_USE);

        // Hide led security
        if(Constant.GERMANY.equals(currentCountry)){
            llSecurityLedSystem.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initAction() {

        // Selected state is set on every radio and on Apply and Reset; it is separate from the
        // checked state that updateUI sets from the values.
        rbMICOff.setSelected(true);
        rbGPSOff.setSelected(true);
        rbGPSOn.setSelected(true);
        rbLedOff.setSelected(true);
        rbLedOn.setSelected(true);
        rbMICOn.setSelected(true);
        viewButtonSetting.getBtnApply().setSelected(true);
        viewButtonSetting.getBtnReset().setSelected(true);
        currentCountry = new Preferences(context, Preferences.INFO_PREFERENCES).getStringValue(Preferences.COUNTRY_OF_USE);

        adjustViewsToLocale();
        // The connection status picks the source: AppOperate.STATUS_ON reads from the device, and
        // anything else loads the database and disables the controls.
        showData(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);

        // Listeners are attached after showData. On the offline path updateUI has already checked
        // the radios, so those checks never reach the listeners. On the online path updateUI runs
        // later in onPostExecute, and the GPS and MIC group listeners see its checks and set the
        // same pending values again.
        setUpACtionRadio();

        pickerSpeeker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // setValue called from code does not notify this listener, so only user scrolling
                // reaches here; code that sets the picker also assigns speakerNew itself.
                speakerNew = newVal;
                updateBtnApply();
            }


        });
    }

    /**
     * When isConnected is true, the values come from the device asynchronously. Otherwise the
     * database values are shown and updateUI(false) greys out the controls.
     */
    private void showData(boolean isConnected) {
        if (isConnected) {
            getValueFromBB();
        } else {
            // Offline order is load, correct, copy to pending, fill views, then refresh Apply.
            // Copying after checkWrongData keeps the pending values inside the valid ranges, and
            // isChanged starts out false.
            loadDefaultData();
            checkWrongData();
            gpsNew = gps;
            micNew = mic;
            ledNew = led;
            speakerNew = speaker;
            updateUI(isConnected);
            updateBtnApply();
        }
    }


    void setBtnApply() {
        setValueToBB();
    }

    void setBtnFactory() {

       // The Thread passed as the continue action only posts setFactorySet to the UI thread, where
       // its AsyncTask is started and its onPreExecute can show the progress dialog.
       getMainActivity().dialogEvent.showDialogAsk("",
                getString(R.string.dialog_btn_continue),
                getString(R.string.cancel),
                new Thread(() -> getMainActivity().runOnUiThread(() -> SystemFragment.this.setFactorySet())), null, View.GONE);
    }

    /**
     * Puts the four settings back to their defaults and sends them to the device at once, without
     * a separate Apply press.
     */
    void setBtnReset() {
        getMainActivity().dialogEvent.showDialogAsk("",
                getString(R.string.dialog_btn_continue),
                getString(R.string.cancel),
                new Thread(() -> getMainActivity().runOnUiThread(() -> {

                    // Checking the GPS and MIC radios fires their group listeners, which set
                    // gpsNew to 0 and micNew to 1 and refresh Apply. Neither the picker nor the
                    // LED radios have a listener that setValue or setChecked reaches, so
                    // speakerNew and ledNew are assigned by hand.
                    rbGPSOn.setChecked(true);
                    rbMICOff.setChecked(true);
                    rbLedOn.setChecked(true);
                    pickerSpeeker.setValue(3);
                    speakerNew = 3;
                    // Germany gets led value 1 and every other country 0, the same choice
                    // setFactorySet writes.
                    if(Constant.GERMANY.equals(COUNTRY_SELECTED)){
                        ledNew = 1;
                    }
                    else{
                        ledNew = 0;
                    }
                    // Started from the UI thread, so the send and its result handling run exactly
                    // as for Apply.
                    setValueToBB();

                }
                )), null, View.GONE);


    }

    void setBtnSDFormat() {
        // Same confirmation pattern as factory reset; formatSDCard runs only after continue is
        // pressed.
        getMainActivity().dialogEvent.showDialogAsk("",
                getString(R.string.dialog_btn_continue),
                getString(R.string.cancel),
                new Thread(() -> getMainActivity().runOnUiThread(() -> SystemFragment.this.formatSDCard())), null, View.GONE);

    }

    private void setUpACtionRadio() {

        // Group listeners turn the checked radio id into the pending value: On gives 0 and Off
        // gives 1. An unknown id leaves the value as it was but still refreshes Apply.
        rgGPS.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.rb_gps_on:
                    gpsNew = 0;
                    break;
                case R.id.rb_gps_off:
                    gpsNew = 1;
                    break;
                default:
                    break;
            }
            updateBtnApply();
        });

        rgMIC.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.rb_mic_on:
                    micNew = 0;
                    break;
                case R.id.rb_mic_off:
                    micNew = 1;
                    break;
                default:
                    break;
            }
            updateBtnApply();
        });

        // LED uses click listeners on each radio rather than a group listener, so only taps change
        // ledNew and programmatic setChecked does not; Off gives 1, On gives 0.
        rbLedOff.setOnClickListener((View v) -> {
            ledNew = 1;
            updateBtnApply();
        });

        rbLedOn.setOnClickListener((View v) -> {
            ledNew = 0;
            updateBtnApply();
        });

    }


    /**
     * Reads the four saved values from the device off the UI thread behind a progress dialog. When
     * it finishes it falls back to the database if needed, corrects, fills the views and stores
     * the result.
     */
    private void getValueFromBB() {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.loadding), false);
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    Thread.sleep(500);
                    // getFromBB turns SDK exceptions into -1, so a failed read, a
                    // NullPointerException or an interrupt falls back to the database values.
                    gps = getFromBB(Constant.ETCETREA_GPS);
                    mic = getFromBB(Constant.ETCETREA_MIC);
                    speaker = getFromBB(Constant.ETCETREA_SPEAKER);
                    led = getFromBB(Constant.SECURITY_LED);
                } catch (NullPointerException e) {
                    return false;
                } catch (InterruptedException e) {
                    return false;
                }
                // Success needs all four reads at 0 or more. One -1 from getFromBB, for example
                // for speaker, makes the whole result false, and onPostExecute then replaces all
                // four with the database values, not only the failed one.
                return gps >= 0 && mic >= 0 && speaker >= 0 && led >= 0;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                dismissProgressDialog();
                if(!isSuccess){
                    loadDefaultData();
                }
                // Corrections run on both paths, so a device speaker value of 7 becomes 3 and a
                // database GPS value of 2 becomes 0 before the pending copies are taken.
                checkWrongData();
                gpsNew = gps;
                micNew = mic;
                ledNew = led;
                speakerNew = speaker;
                // The controls are enabled only when the device read succeeded; after a fallback
                // they show the database values greyed out.
                updateUI(isSuccess);
                updateBtnApply();
                // updateData stores the saved values in the SYSTEM table on both paths, so
                // corrections made by checkWrongData reach the database too.
                updateData();
            }

        }.execute();
    }

    /**
     * Opens and closes the database around the four reads from the SYSTEM table.
     */
    private void loadDefaultData() {
        database.open();
        gps = database.getIntValue("SYSTEM", "SYSTEM_GPS");
        mic = database.getIntValue("SYSTEM", "SYSTEM_MIC");
        speaker = database.getIntValue("SYSTEM", "SYSTEM_SPEAKER");
        led = database.getIntValue("SYSTEM", "SYSTEM_SECURITY_LED");
        database.close();
    }

    /**
     * Any value outside its range is replaced by a default, both in the field and on the device:
     * gps 0..1 else 0, led 0..3 else 0, mic 0..1 else 1, speaker 0..5 else 3. For example, led = 5
     * sends 0 for SECURITY_LED and sets led to 0.
     */
    private void checkWrongData(){
        if (gps < 0 || gps > 1) {
            setDefaultToWrongValue(Constant.ETCETREA_GPS, 0);
            gps = 0;
        }

        if (led < 0 || led > 3) {
            setDefaultToWrongValue(Constant.SECURITY_LED, 0);
            led = 0;
        }

        if (mic < 0 || mic > 1) {
            setDefaultToWrongValue(Constant.ETCETREA_MIC, 1);
            mic = 1;
        }

        if (speaker < 0 || speaker > 5) {
            setDefaultToWrongValue(Constant.ETCETREA_SPEAKER, 3);
            speaker = 3;
        }
    }

    /**
     * Fire-and-forget write; the caller never reads the result. value is the replacement value
     * that gets written.
     */
    private void setDefaultToWrongValue(final int property, final int value) {
        new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // SDK exceptions are printed and a NullPointerException is dropped; the field
                    // in checkWrongData has already been replaced whatever happens to this write.
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(property, value);
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    return false;
                }
                return false;
            }
        }.execute();
    }

    /**
     * Fills the views from the pending values, not the saved ones. Any non-zero gpsNew, micNew or
     * ledNew checks the Off radio, so a led value of 2 or 3 shows as Off.
     */
    private void updateUI(boolean enable) {
        pickerSpeeker.setValue(speakerNew);
        if (gpsNew == 0) {
            rbGPSOn.setChecked(true);
        } else {
            rbGPSOff.setChecked(true);
        }
        if (micNew == 0) {
            rbMICOn.setChecked(true);
        } else {
            rbMICOff.setChecked(true);
        }
        if (ledNew == 0) {
            rbLedOn.setChecked(true);
        } else {
            rbLedOff.setChecked(true);
        }

        enableChangeValue(enable);
    }

    /**
     * Enables or greys out every control together, including the factory and format buttons, so
     * none of them can be used when the values did not come from the device.
     */
    private void enableChangeValue(boolean enable) {
        pickerSpeeker.setEnabled(enable);
        rbGPSOff.setEnabled(enable);
        rbGPSOn.setEnabled(enable);
        rbLedOff.setEnabled(enable);
        rbLedOn.setEnabled(enable);
        rbMICOff.setEnabled(enable);
        rbMICOn.setEnabled(enable);
        viewButtonSetting.getBtnApply().setEnabled(enable);
        viewButtonSetting.getBtnReset().setEnabled(enable);
        btnFactory.setEnabled(enable);
        btnSDFormat.setEnabled(enable);



        setTextColor(enable);
    }

    /**
     * Enabled text is white except Reset, which takes the selector_text state list; disabled text
     * uses status_title for all. Apply's colour is set again by updateBtnApply right after
     * updateUI on both showData paths.
     */
    private void setTextColor(boolean enable) {
        if (enable) {

            rbGPSOff.setTextColor(getResources().getColor(R.color.white));
            rbGPSOn.setTextColor(getResources().getColor(R.color.white));
            rbLedOff.setTextColor(getResources().getColor(R.color.white));
            rbLedOn.setTextColor(getResources().getColor(R.color.white));
            rbMICOff.setTextColor(getResources().getColor(R.color.white));
            rbMICOn.setTextColor(getResources().getColor(R.color.white));
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.white));
            viewButtonSetting.getBtnReset().setTextColor(getResources().getColorStateList(R.color.selector_text));
            btnFactory.setTextColor(getResources().getColor(R.color.white));
            btnSDFormat.setTextColor(getResources().getColor(R.color.white));
        } else {

            rbGPSOff.setTextColor(getResources().getColor(R.color.status_title));
            rbGPSOn.setTextColor(getResources().getColor(R.color.status_title));
            rbLedOff.setTextColor(getResources().getColor(R.color.status_title));
            rbLedOn.setTextColor(getResources().getColor(R.color.status_title));
            rbMICOff.setTextColor(getResources().getColor(R.color.status_title));
            rbMICOn.setTextColor(getResources().getColor(R.color.status_title));
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            viewButtonSetting.getBtnReset().setTextColor(getResources().getColor(R.color.status_title));
            btnFactory.setTextColor(getResources().getColor(R.color.status_title));
            btnSDFormat.setTextColor(getResources().getColor(R.color.status_title));
        }
    }

    /**
     * Returns -1 on any SDK exception, a value no setting takes.
     */
    private int getFromBB(int property) {
        // Callers treat -1 as a failed read; a NullPointerException is not caught here and reaches
        // the caller's own catch.
        try {
            return SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(property);
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchDevicePropException e) {
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * Runs only when the device reports FACTORY_SET as 0. Any other value, any SDK exception or a
     * NullPointerException ends in showDialogSaveCancel with nothing changed locally.
     */
    private void setFactorySet() {
        new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.setting_bb), false);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    int factorySetState = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.FACTORY_SET);

                    // Writes are sent one by one. An exception partway leaves the earlier
                    // properties already changed on the device while the result is false and no
                    // local data is updated.
                    if( factorySetState == 0){
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING, 0);
                        // A string switch on a null COUNTRY_SELECTED throws NullPointerException.
                        // The catch below turns it into false before any parking value is written,
                        // though MODE_DRIVING has already been sent.
                        switch (COUNTRY_SELECTED) {

                            // Parking mode value by country is HONGKONG 2, SPAIN 3 and every other
                            // country 1; updateAllData stores the same choice.
                            case Constant.HONGKONG:
                                SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_PARKING, 2);
                                break;

                            case Constant.SPAIN:
                                SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_PARKING, 3);
                                break;

                            default:
                                SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_PARKING, 1);
                                break;
                        }
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.PIMA_DPC_AUDISTR_CFG_CHANNEL_NUM, 1);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_G_SENSOR, 2);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_PARKING_G_SENSOR, 3);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_RADA, 4);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_FRONT_SOLUTION, 0);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_FRAME_RATE, 1);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_REAR_SOLUTION, 0);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.ETCETREA_GPS, 0); //Gps
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.ETCETREA_MIC, 1);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.ETCETREA_SPEAKER, 3);

                        // Security LED
                        if (Constant.GERMANY.equals(COUNTRY_SELECTED)) {
                            SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.SECURITY_LED, 1);
                        } else {
                            SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.SECURITY_LED, 0);
                        }

                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.OVERLAY_DATE, 0);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.OVERLAY_TIME, 0);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.OVERLAY_SPEED, 0);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.PIMA_DPC_AUDISTR_SET_CAR_FINDER, 0);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.STR, 0);
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.AP_SECURITY, 2);

                        // Wi-Fi SSID
                        SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.AP_SSID,"DASHCAM_AP");
                        // Wi-Fi password
                        SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.AP_PASSWORD,"AP_PASSWORD_PLACEHOLDER");

                        return true;
                    }else{
                        return false;
                    }

                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    return false;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                // The session is destroyed, the app status turned off and the saved networks
                // removed inside one try. An exception there stops the remaining steps of that
                // block but not the preference and database updates after it.
                if(isSuccess){
                    CarFinderService.isCaptureOnlyFront = false;
                    try {
                        getMainActivity().getAppOperate().setState(AppOperate.STATE_RESET_WIFI);
                        getMainActivity().destroySession();
                        getMainActivity().setAppStatus(false);
                        // clearOldSSID runs before the Wi-Fi preferences below are overwritten, so
                        // it matches saved networks against the old access point and station
                        // names.
                        clearOldSSID();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_AP_SSID,"DASHCAM_AP");
                    getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_AP_PASSWORD,"AP_PASSWORD_PLACEHOLDER");
                    // Together with the new access point name and key, the stored IP entry becomes
                    // AP_MODE.
                    getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_IP,Preferences.AP_MODE);

                    // Database writes happen before getWifiValue and the success dialog, so
                    // anything reading the tables from there sees the factory values.
                    updateAllData();
                    try {
                        getMainActivity().getWifiValue();
                        getMainActivity().showDialogSaveSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissProgressDialog();
                }else{
                    dismissProgressDialog();
                    try {
                        getMainActivity().showDialogSaveCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Stores in the local tables the factory values for the settings they hold, so later
            // database loads such as loadDefaultData match what was sent to the device. Country
            // choices use equals, so a null COUNTRY_SELECTED would take the default branches here.
            private void updateAllData() {
                database.open();
                database.update("WIFI", "WIFI_UTR", 0);
                database.update("WIFI", "WIFI_AP_SECURITY", 2);
                database.update("WIFI", "WIFI_AP_SSID", "DASHCAM_AP");
                database.update("WIFI", "WIFI_AP_PASS", "AP_PASSWORD_PLACEHOLDER");

                database.update("MODE", "MODE_RADAR", 4);
                database.update("MODE", "MODE_PARKING_G_SENSOR", 3);
                if(Constant.HONGKONG.equals(COUNTRY_SELECTED)){
                    database.update("MODE", "MODE_PARKING", 2);
                }
                else if(Constant.SPAIN.equals(COUNTRY_SELECTED)){
                    database.update("MODE", "MODE_PARKING", 3);
                }
                else{
                    database.update("MODE", "MODE_PARKING", 1);
                }
                database.update("MODE", "MODE_DRIVING_G_SENSOR", 2);
                database.update("MODE", "MODE_CHANEL", 1);
                database.update("MODE", "MODE_DRIVING", 0);

                database.update("SYSTEM", "SYSTEM_GPS", 0);
                database.update("SYSTEM", "SYSTEM_MIC", 1);
                database.update("SYSTEM", "SYSTEM_SPEAKER", 3);
                if(Constant.GERMANY.equals(COUNTRY_SELECTED)){
                    database.update("SYSTEM", "SYSTEM_SECURITY_LED", 1);
                }
                else{
                    database.update("SYSTEM", "SYSTEM_SECURITY_LED", 0);
                }

                database.update("OVERLAY", "OVERLAY_DATE", 0);
                database.update("OVERLAY", "OVERLAY_TIME", 0);
                database.update("OVERLAY", "OVERLAY_SPEED", 0);

                database.update("CARFINDER", "CARFINDER_STATUS", 0);

                database.close();
                Log.d(TAG, "Update data factory success");
            }
        }.execute();
    }

    /**
     * Forgets the network in use, disconnects, then removes every saved network whose SSID equals
     * the stored access point or station name. Saved configurations keep SSIDs in double quotes,
     * so a stored name MyAP is compared as "MyAP" with the quotes included. saveConfiguration
     * follows each round of removals.
     */
    private void clearOldSSID() {
        int currentNetworkId = wifiManager.getConnectionInfo().getNetworkId();
        wifiManager.removeNetwork(currentNetworkId);
        wifiManager.saveConfiguration();
        getMainActivity().getWifiManager().disconnect();

        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : wifiConfigurations) {
            if ((config.SSID != null && config.SSID.equals("\"" + getMainActivity().getWifiPreferences().getStringValue(Preferences.WIFI_PREFERENCES_AP_SSID) + "\""))
                    || (config.SSID != null && config.SSID.equals("\"" + getMainActivity().getWifiPreferences().getStringValue(Preferences.WIFI_PREFERENCES_STATION_SSID) + "\""))) {
                wifiManager.removeNetwork(config.networkId);
                Log.d(TAG, "Remove SSID : " + config.SSID);
            }
        }
        wifiManager.saveConfiguration();
    }

    /**
     * Uses reflection to replace NumberPicker's private mSelectionDivider drawable with a
     * transparent one, hiding the divider lines. If no field has that name the loop ends with no
     * change; access errors are only printed, and the loop stops after the first match.
     */
    private void setDividerColor(NumberPicker picker)
    {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for(Field pf : pickerFields)
        {
            if(pf.getName().equals("mSelectionDivider"))
            {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(Color.TRANSPARENT));
                }
                catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                catch(IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Sends the four pending values in the order GPS, MIC, speaker, LED. A failure partway leaves
     * the earlier ones changed on the device while the saved fields keep their old values.
     */
    public void setValueToBB() {
        new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.setting_bb), false);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.ETCETREA_GPS, gpsNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.ETCETREA_MIC, micNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.ETCETREA_SPEAKER, speakerNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.SECURITY_LED, ledNew);
                    return true;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    return false;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                dismissProgressDialog();
                // isChange is cleared whatever the result. After a failure the saved and pending
                // values still differ, so the next updateBtnApply call sets it again.
                getMainActivity().isChange = false;
                if (isSuccess) {
                    // On success the pending values become the saved ones, so isChanged turns
                    // false and Apply is disabled before the database is updated.
                    gps = gpsNew;
                    mic = micNew;
                    speaker = speakerNew;
                    led = ledNew;
                    updateBtnApply();
                    updateData();

                    try {
                        getMainActivity().showDialogSaveSuccess();
                    } catch (Exception e) {
                    }
                }
            }
        }.execute();
    }

    /**
     * Writes the saved values, not the pending ones, into the SYSTEM table.
     */
    private void updateData() {
        database.open();
        database.update("SYSTEM", "SYSTEM_GPS", gps);
        database.update("SYSTEM", "SYSTEM_MIC", mic);
        database.update("SYSTEM", "SYSTEM_SPEAKER", speaker);
        database.update("SYSTEM", "SYSTEM_SECURITY_LED", led);
        database.close();
        Log.d(TAG, "Update data system success");
    }

    /**
     * The app state is set to 4 before formatting starts. The recorder's format-completed event ends
     * it; if the format cannot start, the progress dialog closes and the state returns to 0.
     */
    private void formatSDCard() {
        new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getString(R.string.formatting), false);

                getMainActivity().getAppOperate().setState(AppOperate.STATE_FORMATTING);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // formatStorage's own boolean is the result; every caught exception falls
                    // through to false.
                    return SDKSession.get().getCameraActionClient().formatStorage();

                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IchStorageFormatException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    dismissProgressDialog();
                    getMainActivity().getAppOperate().setState(AppOperate.STATE_NORMAL);
                }
            }

        }.execute();
    }

    /**
     * Apply is made clickable, with the selector colours, only while isChanged reports a
     * difference. Any exception from these calls is ignored.
     */
    private void updateBtnApply(){
        try{
            if (isChanged()) {
                viewButtonSetting.getBtnApply().setClickable(true);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColorStateList(R.color.selector_text));
            } else {
                viewButtonSetting.getBtnApply().setClickable(false);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            }
        }catch (Exception e){

        }

    }
    /**
     * Compares all four pairs and, as a side effect, writes the result to MainActivity's isChange.
     * One differing pair, for example speaker 3 and speakerNew 4, is enough for true.
     */
    private boolean isChanged() {
        if (gps == gpsNew && mic == micNew && speaker == speakerNew && led == ledNew) {
            getMainActivity().isChange = false;
            return false;
        }
        getMainActivity().isChange = true;
        return true;
    }

    @Override
    public void adjustViewsToLocale() {
        String localeName= currentLocale.toString();
        if(localeName.equals("nl_NL"))
        {
        }
        // Only a locale equal to Locale.GERMANY or Locale.GERMAN re-lays out the LED label and its
        // radio group with weights 0.45 and 0.55; any other locale keeps the layout's own sizes.
        if(currentLocale.equals(Locale.GERMANY) || currentLocale.equals(Locale.GERMAN)) {
            txtSerLed.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,0.45f));
            rgLed.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,0.55f));
        }

        if(localeName.equals("pl_PL"))
        {
        }
        if(localeName.equals("ru_RU"))
            {
            }
    }
}
