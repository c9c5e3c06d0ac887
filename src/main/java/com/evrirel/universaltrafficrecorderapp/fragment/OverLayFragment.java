/*
 * Shows and edits the camera's video overlay settings: date stamp, time stamp, and speed stamp
 * with its unit. On start it reads the three values from the camera session in the background when
 * the activity reports a connection, or from the local database otherwise, and keeps them as the
 * applied values date, time and speed. The radio group listeners write the user's picks into
 * dateNew, timeNew and speedNew, and updateBtnApply compares the two sets to make Apply clickable
 * and to set the activity's isChange flag. Apply and Reset send the pending values to the camera,
 * and on success those become the applied values and are saved to the database.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

public class OverLayFragment extends BaseFragment implements CheckView {
    RadioGroup rgDate;
    RadioGroup rgTime;
    RadioGroup rgSpeed;
    RadioGroup rgKm;
    RadioButton rbDateOn;
    RadioButton rbDateOff;
    RadioButton rbTimeOn;
    RadioButton rbTimeOff;
    RadioButton rbSpeedOn;
    RadioButton rbSpeedOff;
    RadioButton rbKm;
    RadioButton rbMile;
    TextView title;
    private ViewButtonSetting viewButtonSetting;
    /**
     * Applied values, from the camera, the database or the last successful write; for date and
     * time, 0 shows the stamp and 1 hides it, and for speed, 0 is on with km, 1 is off and 2 is on
     * with mile.
     */
    private int date;
    private int time;
    private int speed;
    /**
     * Pending values picked in the UI; Apply stays unclickable while all three equal date, time
     * and speed.
     */
    private int dateNew;
    private int timeNew;
    private int speedNew;
    /**
     * Unit to restore when speed is switched back on; e.g. speedNew 2, user checks off then on:
     * speedNew becomes 2 again, while a stored 1 gives 0 (km).
     */
    private int previousSpeedType;

    @Override
    protected void initView() {
        // Fills the view fields and the Apply and Reset click handlers through
        // OverLayFragment_ViewBinding, so it must run before any field below is used.
        ButterKnife.bind(this, rootView);
        viewButtonSetting = new ViewButtonSetting(this.rootView);
        title.setText(getActivity().getString(R.string.videooverlay));
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initAction() {
        // setSelected only changes each button's selected drawable state; which button is checked
        // is set later by updateUI.
        rbDateOff.setSelected(true);
        rbDateOn.setSelected(true);
        rbTimeOff.setSelected(true);
        rbTimeOn.setSelected(true);
        rbSpeedOn.setSelected(true);
        rbSpeedOff.setSelected(true);
        rbKm.setSelected(true);
        rbMile.setSelected(true);
        adjustViewsToLocale();
        // Listeners are installed before showData, so the setChecked calls in updateUI run them
        // too; the pending values are set first, so for values 0 and 1 those calls write back the
        // same values.
        setActionRadioGroup();
        // A connected camera gets a fresh read; any other status shows the stored values with
        // editing disabled.
        showData(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
    }

    /**
     * Both paths end by setting the pending values equal to the applied ones, so Apply starts
     * unclickable.
     */
    private void showData(boolean connected) {
        if (connected) {
            getValueFromBB();
        } else {
            loadDefaultData();
            dateNew = date;
            timeNew = time;
            // Also seeds previousSpeedType, so checking speed on restores the stored unit.
            previousSpeedType = speedNew = speed;
            updateUI(connected);
            updateBtnApply();
        }
    }

    /**
     * Runs on a debounced click of btn_apply; updateBtnApply keeps the button unclickable while
     * nothing has changed.
     */
    void setBtnApply() {
        setValueToBB();
    }

    /**
     * Asks for confirmation; the Thread given to the dialog only posts the reset work to the UI
     * thread.
     */
    void setBtnReset() {
        getMainActivity().dialogEvent.showDialogAsk("",
                                                    getString(R.string.dialog_btn_continue),
                                                    getString(R.string.cancel),
                                                    new Thread(() -> {
                                                        getMainActivity().runOnUiThread(() -> {
                                                            dateNew = 0;
                                                            timeNew = 0;
                                                            // Checking speed on runs the rgSpeed listener, then
                                                            // checking km runs the rgKm listener, which sets
                                                            // speedNew and previousSpeedType to 0; so the write
                                                            // sends date 0, time 0, speed 0.
                                                            rbSpeedOn.setChecked(true);
                                                            rbKm.setChecked(true);
                                                            rbKm.setTextColor(getResources().getColor(R.color.white));
                                                            rbMile.setTextColor(getResources().getColor(R.color.white));
                                                            updateUI(true);
                                                            setValueToBB();
                                                        });
                                                    }),
                                                    null,
                                                    View.GONE);
    }

    /**
     * Reads all three properties off the UI thread behind a progress dialog; any failure falls
     * back to the database values and leaves editing disabled.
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
                    date = getFromBB(Constant.OVERLAY_DATE);
                    time = getFromBB(Constant.OVERLAY_TIME);
                    speed = getFromBB(Constant.OVERLAY_SPEED);
                    return true;
                } catch (NullPointerException | IllegalStateException | InterruptedException ex) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                dismissProgressDialog();
                // date, time or speed may already hold values read before the failure; the
                // database load overwrites all three.
                if (!isSuccess) {
                    loadDefaultData();
                }
                dateNew = date;
                timeNew = time;
                speedNew = previousSpeedType = speed;
                updateUI(isSuccess);
                updateBtnApply();
                // Writes the applied values back to the database, so after a successful read it
                // mirrors the camera.
                updateData();
            }
        }.execute();
    }

    /**
     * Reads the last saved values from the OVERLAY table; the database is opened and closed around
     * each use.
     */
    private void loadDefaultData() {
        database.open();
        date = database.getIntValue("OVERLAY", "OVERLAY_DATE");
        time = database.getIntValue("OVERLAY", "OVERLAY_TIME");
        speed = database.getIntValue("OVERLAY", "OVERLAY_SPEED");
        database.close();
    }

    /**
     * Checks the buttons that match the pending values; a speed value other than 0 or 1 is shown
     * as on with mile.
     */
    private void updateUI(boolean connected) {
        if (dateNew == 0) {
            rbDateOn.setChecked(true);
        } else {
            rbDateOff.setChecked(true);
        }

        if (timeNew == 0) {
            rbTimeOn.setChecked(true);
        } else {
            rbTimeOff.setChecked(true);
        }

        if (speedNew == 0) {
            rbSpeedOn.setChecked(true);
            rbKm.setEnabled(true);
            rbMile.setEnabled(true);
            rbKm.setChecked(true);
        } else if (speedNew == 1) {
            rbSpeedOff.setChecked(true);
            rgKm.setEnabled(false);
            rbKm.setEnabled(false);
            rbMile.setEnabled(false);
            rgKm.setClickable(false);
            rbKm.setClickable(false);
            rbMile.setClickable(false);
        } else {
            rbSpeedOn.setChecked(true);
            rbKm.setEnabled(true);
            rbMile.setEnabled(true);
            rbMile.setChecked(true);
        }

        // Runs after the branches above, so its enabled state for every button, km and mile
        // included, is the one that holds; with speed off, setTextColor greys km and mile.
        enableChangeValue(connected);
    }

    /**
     * All controls follow the connection state together, so an offline screen cannot change or
     * apply anything.
     */
    private void enableChangeValue(boolean connected) {
        rbDateOff.setEnabled(connected);
        rbDateOn.setEnabled(connected);
        rbTimeOff.setEnabled(connected);
        rbTimeOn.setEnabled(connected);
        rbSpeedOn.setEnabled(connected);
        rbSpeedOff.setEnabled(connected);
        rbKm.setEnabled(connected);
        rbMile.setEnabled(connected);
        viewButtonSetting.getBtnApply().setEnabled(connected);
        viewButtonSetting.getBtnReset().setEnabled(connected);
        setTextColor(connected);
    }

    /**
     * Editable controls get white text and disabled ones status_title; with speed off, km and mile
     * get status_title even when connected.
     */
    private void setTextColor(boolean connected) {
        if (connected) {
            rbDateOff.setTextColor(getResources().getColor(R.color.white));
            rbDateOn.setTextColor(getResources().getColor(R.color.white));
            rbTimeOff.setTextColor(getResources().getColor(R.color.white));
            rbTimeOn.setTextColor(getResources().getColor(R.color.white));
            rbSpeedOn.setTextColor(getResources().getColor(R.color.white));
            rbSpeedOff.setTextColor(getResources().getColor(R.color.white));
            if (speedNew == 1) {
                rbKm.setTextColor(getResources().getColor(R.color.status_title));
                rbMile.setTextColor(getResources().getColor(R.color.status_title));
            } else {
                rbKm.setTextColor(getResources().getColor(R.color.white));
                rbMile.setTextColor(getResources().getColor(R.color.white));
            }
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.white));
            viewButtonSetting.getBtnReset().setTextColor(
                    getResources().getColorStateList(R.color.selector_text));
        } else {
            rbDateOff.setTextColor(getResources().getColor(R.color.status_title));
            rbDateOn.setTextColor(getResources().getColor(R.color.status_title));
            rbTimeOff.setTextColor(getResources().getColor(R.color.status_title));
            rbTimeOn.setTextColor(getResources().getColor(R.color.status_title));
            rbSpeedOn.setTextColor(getResources().getColor(R.color.status_title));
            rbSpeedOff.setTextColor(getResources().getColor(R.color.status_title));
            rbKm.setTextColor(getResources().getColor(R.color.status_title));
            rbMile.setTextColor(getResources().getColor(R.color.status_title));
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            viewButtonSetting.getBtnReset().setTextColor(getResources().getColor(R.color.status_title));
        }
    }

    /**
     * Turns these SDK exceptions into an IllegalStateException, so a failed read reaches the
     * caller like other exceptions, such as a NullPointerException from a missing session.
     */
    private int getFromBB(int id) {
        // SDKSession.get() or the property client being null surfaces here as a
        // NullPointerException, which the caller also catches.
        try {
            return SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(id);
        } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException | IchDevicePropException e) {
            e.printStackTrace();
        }
        // Reached only after one of the SDK exceptions above has been caught and printed.
        throw new IllegalStateException("Can not read property " + id);
    }

    /**
     * Each listener maps the checked button to a pending value, then refreshes Apply; ids other
     * than the listed buttons leave the value as it was.
     */
    private void setActionRadioGroup() {
        rgDate.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_date_on:
                    dateNew = 0;
                    break;
                case R.id.rb_date_off:
                    dateNew = 1;
                    break;
            }
            updateBtnApply();
        });

        rgTime.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_time_on:
                    timeNew = 0;
                    break;
                case R.id.rb_time_off:
                    timeNew = 1;
                    break;
            }
            updateBtnApply();
        });

        rgSpeed.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_speed_on:
                    // Restores the last unit; if previousSpeedType is 1 (off), km (0) is used
                    // instead.
                    speedNew = previousSpeedType != 1 ? previousSpeedType : 0;
                    // Re-enables or disables km and mile and checks the button that matches
                    // speedNew.
                    setEnableRadioSpeedType();
                    break;
                case R.id.rb_speed_off:
                    speedNew = 1;
                    setEnableRadioSpeedType();
                    break;
            }
            updateBtnApply();
        });

        rgKm.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // While speed is off, km and mile are disabled and unchecked, so their changes must
            // not replace the value 1.
            if (speedNew != 1) {
                switch (checkedId) {
                    case R.id.rb_km:
                        speedNew = 0;
                        previousSpeedType = 0;
                        rbKm.setChecked(true);
                        break;
                    case R.id.rb_mile:
                        speedNew = 2;
                        previousSpeedType = 2;
                        rbMile.setChecked(true);
                        break;
                }
            }
            updateBtnApply();
        });
    }

    /**
     * Syncs the unit buttons with speedNew: 0 checks km, 2 checks mile, both enabled in white; 1
     * disables and unchecks both and greys them.
     */
    private void setEnableRadioSpeedType() {
        switch (speedNew) {
            case 0:
                rgSpeed.setEnabled(true);
                rbKm.setEnabled(true);
                rbMile.setEnabled(true);
                rbKm.setClickable(true);
                rbMile.setClickable(true);
                rbKm.setChecked(true);
                rbKm.setTextColor(getResources().getColor(R.color.white));
                rbMile.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                rgSpeed.setEnabled(false);
                rbKm.setEnabled(false);
                rbMile.setEnabled(false);
                rbKm.setChecked(false);
                rbMile.setChecked(false);
                rbKm.setClickable(false);
                rbMile.setClickable(false);
                rgKm.setEnabled(false);
                rbKm.setTextColor(getResources().getColor(R.color.status_title));
                rbMile.setTextColor(getResources().getColor(R.color.status_title));
                break;
            case 2:
                rgSpeed.setEnabled(true);
                rbKm.setEnabled(true);
                rbMile.setEnabled(true);
                rbKm.setClickable(true);
                rbMile.setClickable(true);
                rbMile.setChecked(true);
                rbKm.setTextColor(getResources().getColor(R.color.white));
                rbMile.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Layout inflated by BaseFragment into rootView, where ButterKnife looks up the views.
     */
    @Override
    protected int setView() {
        return R.layout.fragment_overlay;
    }

    @Override
    public void adjustViewsToLocale() {
    }

    /**
     * Writes date, time and speed in that order off the UI thread; a failure on any write returns
     * false, and properties written before it stay changed on the camera.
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
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.OVERLAY_DATE,
                                                                               dateNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.OVERLAY_TIME,
                                                                               timeNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.OVERLAY_SPEED, speedNew);
                    return true;
                } catch (NullPointerException ex) {
                    return false;
                } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException | IchDevicePropException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                dismissProgressDialog();
                // Cleared whether or not the write succeeded; on failure the pending values stay
                // as the user left them.
                getMainActivity().isChange = false;
                if (isSuccess) {
                    // Only after a successful write do the pending values become the applied ones.
                    date = dateNew;
                    time = timeNew;
                    speed = speedNew;
                    // Keeps the current unit as the one to restore when speed is switched off and
                    // on again.
                    previousSpeedType = speedNew;
                    updateBtnApply();
                    updateData();
                    // An exception while showing the success dialog is ignored, so it cannot undo
                    // the state already committed above.
                    try{
                        getMainActivity().showDialogSaveSuccess();
                    }catch (Exception ex){

                    }

                }
            }
        }.execute();
    }

    /**
     * Saves the applied values, not the pending ones, so the database keeps what the camera last
     * accepted.
     */
    private void updateData() {
        database.open();
        database.update("OVERLAY", "OVERLAY_DATE", date);
        database.update("OVERLAY", "OVERLAY_TIME", time);
        database.update("OVERLAY", "OVERLAY_SPEED", speed);
        database.close();
        Log.d("OverlayFragment", "Update data system success");
    }

    /**
     * Clickable with the selector colour when something changed, unclickable and greyed otherwise;
     * exceptions, e.g. from getResources() once the fragment is detached, are printed and ignored.
     */
    private void updateBtnApply() {
        try {
            if (isChanged()) {
                viewButtonSetting.getBtnApply().setClickable(true);
                viewButtonSetting.getBtnApply()
                        .setTextColor(getResources().getColorStateList(R.color.selector_text));
            } else {
                viewButtonSetting.getBtnApply().setClickable(false);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also sets the activity's isChange flag as a side effect; e.g. date 0 and dateNew 1 gives
     * true.
     */
    private boolean isChanged() {
        if (date != dateNew || time != timeNew || speed != speedNew) {
            getMainActivity().isChange = true;
            return true;
        } else {
            getMainActivity().isChange = false;
            return false;
        }
    }
}
