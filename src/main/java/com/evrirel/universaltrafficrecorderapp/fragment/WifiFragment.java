/*
 * Shows and edits a recorder's Wi-Fi settings: the mode (access point or station), a security
 * level from a three-entry picker, the SSID and the password. The current values (str, security,
 * ssid, password) come from the connected device through the SDK session when the app status is
 * on, or otherwise from the local WIFI database table. Pending edits live in the *New fields,
 * which the text watchers, the radio group and the picker keep up to date. updateBtnApply compares
 * the two sets through isChanged to decide whether Apply is clickable. setValueToBB writes the
 * pending set to the device and, on success, tears down the session, promotes pending to current,
 * stores preferences and database rows, and removes matching saved networks from the phone.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.view.CustomPicker;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Implements CheckView through adjustViewsToLocale, which does nothing here.
 */
public class WifiFragment extends BaseFragment implements CheckView {
    private final String TAG = "WifiFragment";
    private ViewButtonSetting viewButtonSetting;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rg_str)
    RadioGroup rgStr;
    @BindView(R.id.rb_ap)
    RadioButton rbAP;
    @BindView(R.id.rb_st)
    RadioButton rbST;
    @BindView(R.id.ln_pass)
    LinearLayout lnPass;
    @BindView(R.id.et_SSID)
    EditText etSSID;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.txt_security)
    TextView txtSecurity;
    @BindView(R.id.custom_picker)
    CustomPicker picker;

    /**
     * Current values, as last read from the device or database or last written successfully. A str
     * of 0 selects the access-point keys everywhere and any other value selects the station keys;
     * security is the picker index, where 0 is OPEN.
     */
    private int str;
    private int security;
    private String ssid;
    private String password;

    /**
     * Pending values edited through the UI; they stay equal to the current set until the user
     * changes something, so isChanged reports no change.
     */
    public String ssidNew;
    public String passwordNew;
    private int strNew;
    private int securityNew;
    /**
     * Set by the reset action so that the radio listener's access-point branch does not reload the
     * saved AP SSID and password over the defaults it just typed in; the listener clears it at the
     * end of every call.
     */
    private boolean btnResetClicked = false;

    private WifiManager wifiManager;

    @Override
    protected int setView() {
        return R.layout.fragment_wifi;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        viewButtonSetting = new ViewButtonSetting(rootView);
        title.setText(getActivity().getString(R.string.wifi));
    }

    @Override
    protected void initValue() {
        txtSecurity.setSelected(true);
        rbAP.setSelected(true);
        rbST.setSelected(true);
        // Picker range and listeners are installed before showData, so the values that showData
        // pushes into the widgets go through the same listeners as user edits.
        adjustViewsToLocale();
        setUpPickerView();
        setUpScrollPicker();
        setUpRadioGroup();
        setEditText();
        showData(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
        // Only clearOldSSID uses this manager, and that runs after a device write completes, so
        // assigning it after showData is enough.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void initAction() {
    }

    /**
     * With the device connected, the values are read asynchronously; otherwise database values are
     * loaded, copied into the pending set so nothing counts as changed, and shown with the
     * controls disabled.
     */
    private void showData(boolean isConnectSDK) {
        if (isConnectSDK)
            getValueFromBB();
        else {
            loadDefaultData();
            strNew = str;
            securityNew = security;
            ssidNew = ssid;
            passwordNew = password;
            updateUI(false);
            updateBtnApply();
        }
    }

    /**
     * Returns two filters: the first drops disallowed characters and the second caps the text at
     * 32 characters. For example, typing "ab*c" keeps "abc". Returning null accepts the source
     * unchanged, which is the path when every character passes.
     */
    private InputFilter[] limitCharacter(){
        return new InputFilter[]{
                (source, start, end, spanned, dstart, dend) -> {
                    StringBuilder builder = new StringBuilder(end - start);
                    boolean allCharacterAllowed = true;

                    for(int i = start; i < end; i++){
                        char character = source.charAt(i);
                        if (isCharAllowed(character))
                            builder.append(character);
                        else
                            allCharacterAllowed = false;
                    }

                    if(allCharacterAllowed)
                        return null;
                    // Styled input gets its spans carried over to the filtered text instead of
                    // losing them.
                    if(source instanceof Spanned){
                        SpannableString spannableString = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, spannableString, 0);

                        return spannableString;
                    }

                    return builder;
                }, new InputFilter.LengthFilter(32)
        };
    }

    /**
     * Accepts anything Character.isLetterOrDigit accepts, which includes non-ASCII letters, plus
     * the listed punctuation. A space is not in the list, so it is rejected; '*' is rejected and
     * '_' is accepted.
     */
    private boolean isCharAllowed(char c){
        if(Character.isLetterOrDigit(c))
            return true;

        // The char is widened to int for the comparison with each array entry.
        for(int i : characterAcceptedArray){
            if(c == i)
                return true;
        }

        return false;
    }

    private final int[] characterAcceptedArray = new int[]{
            '$', '@', '^', '`', ',', '|', '%', ';', '.' , '~', '(', ')', '\\', '/', '{', '}', ':', '?', '[', ']', '=', '-', '+', '_', '#', '!'
    };

    /**
     * Both fields share the same filters. The watchers keep the pending values in step with the
     * text, including text set from code by updateUI, the picker listener and reset.
     */
    private void setEditText(){
        etSSID.setFilters(limitCharacter());
        etPassword.setFilters(limitCharacter());

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordNew = editable.toString();

                updateBtnApply();
            }
        });

        etSSID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                ssidNew = editable.toString();

                updateBtnApply();
            }
        });
    }

    private void setUpRadioGroup() {
        rgStr.setOnCheckedChangeListener((radioGroup, checkId) -> {

            // Checking a button fires this listener only when the checked state actually changes,
            // whether the change comes from the user or from updateUI.
            switch (checkId) {
                case R.id.rb_ap: {
                    strNew = 0;
                    // After a reset the defaults are already in place, so the saved AP values are
                    // not loaded.
                    if (!btnResetClicked) {
                        ssidNew = getMainActivity().getWifiPreferences().getStringValue(Preferences.WIFI_PREFERENCES_AP_SSID);
                        passwordNew = getMainActivity().getWifiPreferences().getStringValue(Preferences.WIFI_PREFERENCES_AP_PASSWORD);

                        updateUI(true);
                        updateBtnApply();

                    }
                    break;
                }

                case R.id.rb_st: {
                    strNew = 1;

                    ssidNew = getMainActivity().getWifiPreferences().getStringValue(Preferences.WIFI_PREFERENCES_STATION_SSID);
                    passwordNew = getMainActivity().getWifiPreferences().getStringValue(Preferences.WIFI_PREFERENCES_STATION_PASSWORD);

                    // Defaults are used only when both the saved SSID and the saved password are
                    // empty; if just one is set, both are kept as stored.
                    if ((ssidNew == null || ssidNew.isEmpty()) && (passwordNew == null || passwordNew.isEmpty())) {
                        ssidNew = Constant.DEFAULT_SSID;
                        passwordNew = Constant.DEFAULT_PASSWORD;
                    }

                    updateUI(true);
                    updateBtnApply();
                    break;
                }
            }

            // Cleared after every check change, so a reset suppresses the AP reload for a single
            // change.
            btnResetClicked = false;
        });
    }

    private void setUpScrollPicker() {
        // The initial position is index 1 (WPA_PSK) until data arrives and updateUI replaces it
        // with securityNew.
        picker.setValue(1);

        picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            securityNew = newVal;

            etPassword.setTextColor(getResources().getColor(R.color.white));

            // OPEN dims and disables the password row and clears its text, which through the
            // watcher also sets passwordNew to "".
            if (securityNew == 0) {
                lnPass.setAlpha(0.3f);
                etPassword.setEnabled(false);
                etPassword.setText("");
            } else {
                lnPass.setAlpha(1f);
                etPassword.setEnabled(true);
                // Because choosing OPEN empties passwordNew, switching back to a secured level
                // restores the current password instead.
                if (!passwordNew.equals(""))
                    etPassword.setText(passwordNew);
                else
                    etPassword.setText(password);
            }
            // Apply is disabled only when moving to OPEN while the current level is already OPEN.
            // Moving to OPEN from a secured level enables Apply directly, bypassing the
            // eight-character check in isChanged. Any other index defers to updateBtnApply.
            if (securityNew == 0 && securityNew == security) {
                viewButtonSetting.getBtnApply().setClickable(false);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            } else if (securityNew == 0) {
                viewButtonSetting.getBtnApply().setClickable(true);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.selector_text));
            } else {
                updateBtnApply();
            }
        });

    }

    /**
     * Index 0 to 2 maps to the three labels, and that index is what is stored as securityNew and
     * sent to the device.
     */
    private void setUpPickerView() {
        picker.setMinValue(0);
        picker.setMaxValue(2);

        picker.setDisplayedValues(new String[]{"OPEN", "WPA_PSK", "WPA2_PSK"});

        setDividerColor(picker);

        // Blocks focus to the picker's inner text field, so the value cannot be typed and no
        // keyboard opens for it.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Uses reflection to replace NumberPicker's private mSelectionDivider drawable with a
     * transparent one. If no field has that name, the loop ends without changing anything;
     * reflection errors are only printed.
     */
    private void setDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(Color.TRANSPARENT));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background reads, so the
     * progress dialog and the widget updates stay off the worker thread.
     */
    private void getValueFromBB() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.loadding), false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    Thread.sleep(500);
                    // Property 55081 holds the Wi-Fi mode: 0 = access point, otherwise station
                    str = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.STR);
                    // A mode of 0 reads the access-point security, SSID and password; any other
                    // mode reads the station ones.
                    if (str == 0) {
                        security = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.AP_SECURITY);

                        Log.d(TAG, "Security : " + security);
                        ssid = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.AP_SSID);
                        password = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.AP_PASSWORD);
                    } else {
                        security = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.ST_SECURITY);
                        ssid = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.ST_SSID);
                        password = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.ST_PASSWORD);
                    }
                    return true;
                } catch (NullPointerException e) {
                    return false;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                dismissProgressDialog();
                // On failure, or when the device reports an empty SSID, the database values
                // replace whatever was read. Either way the pending set is then copied from the
                // current one.
                if (!result) {
                    loadDefaultData();
                } else {
                    if (ssid == null || ssid.isEmpty()) {
                        loadDefaultData();
                    }
                }
                strNew = str;
                securityNew = security;
                ssidNew = ssid;
                passwordNew = password;
                // The controls are enabled only when the device read succeeded.
                updateUI(result);
                // An OPEN level keeps Apply disabled and the password row dimmed right after
                // loading.
                if (securityNew == 0) {
                    viewButtonSetting.getBtnApply().setClickable(false);
                    viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
                    lnPass.setAlpha(0.3f);
                    etPassword.setEnabled(false);
                } else {
                    updateBtnApply();
                    lnPass.setAlpha(1f);
                    etPassword.setEnabled(result);
                }

                // Caches whatever was just loaded, from the device or the database, back into the
                // database.
                updateData(str);
            }
        }.execute();
    }

    /**
     * Reads from the WIFI table, opening and closing the database around the reads. The stored
     * mode picks which trio of AP or ST keys is loaded.
     */
    private void loadDefaultData() {
        database.open();
        str = database.getIntValue("WIFI", "WIFI_UTR");

        if (str == 0) {
            security = database.getIntValue("WIFI", "WIFI_AP_SECURITY");
            ssid = database.getStringValue("WIFI", "WIFI_AP_SSID");
            password = database.getStringValue("WIFI", "WIFI_AP_PASS");
        } else {
            security = database.getIntValue("WIFI", "WIFI_ST_SECURITY");
            ssid = database.getStringValue("WIFI", "WIFI_ST_SSID");
            password = database.getStringValue("WIFI", "WIFI_ST_PASS");
        }
        database.close();
    }

    /**
     * Writes the mode first, then security, SSID and password under the keys for the pending mode;
     * only values for that mode are sent.
     */
    public void setValueToBB() {
        new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.setting_bb), false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.STR, strNew);
                    if (strNew == 0) {
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.AP_SECURITY, securityNew);
                        SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.AP_SSID, ssidNew);
                        SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.AP_PASSWORD, passwordNew);
                    } else {
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.ST_SECURITY, securityNew);
                        SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.ST_SSID, ssidNew);
                        SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.ST_PASSWORD, passwordNew);
                    }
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
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The unsaved-change flag is cleared whether or not the write succeeded.
                getMainActivity().isChange = false;
                if (result) {
                    try {
                        // This runs inside its own try, so an exception while resetting state,
                        // destroying the session or clearing networks still lets the new values be
                        // committed below.
                        getMainActivity().getAppOperate().setState(AppOperate.STATE_RESET_WIFI);
                        getMainActivity().destroySession();
                        getMainActivity().setAppStatus(false);
                        // clearOldSSID runs before the promotion below, so ssid still holds the
                        // old name and saved networks under both the old and the new name are
                        // removed.
                        clearOldSSID();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    str = strNew;
                    security = securityNew;
                    ssid = ssidNew;
                    password = passwordNew;
                    if (str == 0) {
                        getMainActivity().getWifiPreferences().storeValue(Preferences.IS_STATION_MODE, false);
                        getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_AP_SSID, ssidNew);
                        getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_AP_PASSWORD, passwordNew);
                        // AP mode stores Preferences.AP_MODE as the IP value; station mode derives
                        // the IP from the current one through MultiNetworkHelper.
                        getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_IP, Preferences.AP_MODE);
                        Log.d(TAG, "Update data success AP");
                    } else {
                        getMainActivity().getWifiPreferences().storeValue(Preferences.IS_STATION_MODE, true);
                        getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_STATION_SSID, ssidNew);
                        getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_STATION_PASSWORD, passwordNew);
                        String newIP = MultiNetworkHelper.getInstance().replaceIPWithStationIP(getMainActivity().getIpHelper().getCurrentIP());
                        getMainActivity().getWifiPreferences().storeValue(Preferences.WIFI_PREFERENCES_IP, newIP);
                        Log.d(TAG, "Update data success Station");
                    }

                    // Persists the promoted values, so the database matches what was just written
                    // to the device.
                    updateData(str);
                    try {
                        getMainActivity().getWifiValue();
                        getMainActivity().showDialogSaveSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress dialog is dismissed only after the success dialog is requested.
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    try {
                        getMainActivity().showDialogSaveCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * The parameter shadows the str field and picks the AP or ST keys. The values written are the
     * current fields, not the pending ones.
     */
    private void updateData(int str) {
        database.open();
        database.update("WIFI", "WIFI_UTR", str);
        if (str == 0) {
            database.update("WIFI", "WIFI_AP_SECURITY", security);
            database.update("WIFI", "WIFI_AP_SSID", ssid);
            database.update("WIFI", "WIFI_AP_PASS", password);
        } else {
            database.update("WIFI", "WIFI_ST_SECURITY", security);
            database.update("WIFI", "WIFI_ST_SSID", ssid);
            database.update("WIFI", "WIFI_ST_PASS", password);
        }
        database.close();
    }

    /**
     * Removes the network the phone is connected to, disconnects through the main activity's
     * manager, then removes every saved configuration whose SSID equals the old or new name.
     * WifiConfiguration keeps SSIDs wrapped in double quotes, so ssid "Cam1" matches a config.SSID
     * of "\"Cam1\"".
     */
    private void clearOldSSID() {
        int currentID = wifiManager.getConnectionInfo().getNetworkId();
        wifiManager.removeNetwork(currentID);
        wifiManager.saveConfiguration();
        getMainActivity().getWifiManager().disconnect();

        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        for (final WifiConfiguration config : configs) {
            // && binds tighter than ||, so each null check guards its own comparison.
            if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"") || config.SSID != null && config.SSID.equals("\"" + ssidNew + "\"")) {
                wifiManager.removeNetwork(config.networkId);
                Log.d(TAG, "Remove SSID : " + config.SSID);
            }
        }
        wifiManager.saveConfiguration();
    }

    /**
     * Checking a radio button here can fire the radio listener, which may reload ssidNew and
     * passwordNew from preferences. Because etSSID.setText comes afterwards, the field shows that
     * reloaded SSID. Each setText also runs the watchers, which write the same text back into the
     * pending fields.
     */
    private void updateUI(boolean isHasDevice) {
        etPassword.setText(passwordNew);
        picker.setValue(securityNew);
        if (strNew == 1)
            rbST.setChecked(true);
        else
            rbAP.setChecked(true);

        etSSID.setText(ssidNew);

        enableChangeValue(isHasDevice);
    }

    /**
     * One switch for every editable control plus the Apply and Reset buttons, followed by the
     * matching text colors.
     */
    private void enableChangeValue(boolean enable) {
        etPassword.setEnabled(enable);
        picker.setEnabled(enable);

        rbAP.setEnabled(enable);
        rbST.setEnabled(enable);

        etSSID.setEnabled(enable);

        viewButtonSetting.getBtnApply().setEnabled(enable);
        viewButtonSetting.getBtnReset().setEnabled(enable);

        setTextColor(enable);
    }

    private void setTextColor(boolean enable) {
        if (enable) {
            etPassword.setTextColor(getResources().getColor(R.color.white));
            rbAP.setTextColor(getResources().getColor(R.color.white));
            rbST.setTextColor(getResources().getColor(R.color.white));
            etSSID.setTextColor(getResources().getColor(R.color.white));
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.white));
            viewButtonSetting.getBtnReset().setTextColor(getResources().getColorStateList(R.color.selector_text));
        } else {
            etPassword.setTextColor(getResources().getColor(R.color.status_title));
            rbAP.setTextColor(getResources().getColor(R.color.status_title));
            rbST.setTextColor(getResources().getColor(R.color.status_title));
            etSSID.setTextColor(getResources().getColor(R.color.status_title));
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            viewButtonSetting.getBtnReset().setTextColor(getResources().getColor(R.color.status_title));
        }
    }

    /**
     * An OPEN level asks for confirmation instead of checking the fields. Otherwise an empty SSID
     * or password shows a warning, and only when both are filled are the values written.
     */
    @OnClick(R.id.btn_apply)
    void btnApplyClicked() {

        if (securityNew == 0) {
            showDialogWifiOpen();
        } else if (ssidNew.isEmpty()) {
            showDialogWarning(getString(R.string.ssid_null));
        } else if (passwordNew.isEmpty()) {
            showDialogWarning(getString(R.string.pass_null));
        }
        else
            setValueToBB();
    }

    private void showDialogWarning(String message) {
        getMainActivity().dialogEvent.showDialogInfo(message, getString(R.string.confirm), null, true);
    }

    /**
     * Both callbacks are Threads whose bodies only post work to the UI thread. Confirming writes
     * the values; declining goes back one screen and shows the save-cancelled dialog.
     */
    private void showDialogWifiOpen() {
        getMainActivity().dialogEvent.showDialogAsk(getString(R.string.open_wlan), null, null, new Thread(() -> getMainActivity().runOnUiThread(this::setValueToBB)),
                new Thread(() -> getMainActivity().runOnUiThread(() -> {
                    getMainActivity().getFragmentNavigator().goOneBack();
                    getMainActivity().showDialogSaveCancel();
                })), View.VISIBLE);

    }

    /**
     * Any exception, for example from isChanged, is swallowed and leaves Apply in its previous
     * state.
     */
    private void updateBtnApply() {
        try {
            if (isChanged()) {
                viewButtonSetting.getBtnApply().setClickable(true);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColorStateList(R.color.selector_text));
            } else {
                viewButtonSetting.getBtnApply().setClickable(false);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports a change only if some pending value differs and the pending password has at least
     * eight characters. For example, a new SSID with a seven-character password returns false and
     * Apply stays disabled. The result is also mirrored into the main activity's isChange flag.
     */
    private boolean isChanged() {
        boolean changed =
                (str != strNew) ||
                        (security != securityNew) ||
                        !ssid.equals(ssidNew) ||
                        !password.equals(passwordNew);

        if (!changed || (passwordNew.length() < 8)) {
            getMainActivity().isChange = false;
            return false;
        } else {
            getMainActivity().isChange = true;
        }

        return true;
    }

    /**
     * After confirmation, the flag is set before rbAP is checked so the radio listener keeps the
     * defaults. The picker goes to index 2 (WPA2_PSK), and the pending fields are set explicitly
     * after the setText calls. The defaults are then written to the device at once, without going
     * through Apply.
     */
    @OnClick(R.id.btn_reset)
    void btnResetClicked() {
        getMainActivity().dialogEvent.showDialogAsk("", getString(R.string.dialog_btn_continue), getString(R.string.cancel), new Thread(() ->
                getMainActivity().runOnUiThread(() -> {

                    btnResetClicked = true;

                    rbAP.setChecked(true);
                    picker.setValue(2);
                    etSSID.setText(Constant.DEFAULT_SSID);
                    etPassword.setText(Constant.DEFAULT_PASSWORD);

                    strNew = 0;
                    ssidNew = Constant.DEFAULT_SSID;
                    passwordNew = Constant.DEFAULT_PASSWORD;
                    securityNew = 2;

                    getMainActivity().getWifiPreferences().storeValue(Preferences.IS_STATION_MODE, false);

                    setValueToBB();
                }
                )), null, View.GONE);
    }

    /**
     * Required by CheckView; nothing here depends on the locale.
     */
    @Override
    public void adjustViewsToLocale() {
    }
}
