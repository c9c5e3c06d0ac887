/*
 * Shows and edits six recorder settings (driving mode, parking mode, recording channel, driving
 * and parking G-sensor levels, and radar level) through wheel pickers. When the device is
 * connected it reads them over the SDK session; otherwise it reads them from the local database.
 * Each setting is held twice: the committed value last read or saved, and a pending value that the
 * pickers edit, and Apply is clickable only while isChanged finds the two sets different. Touch,
 * value and scroll listeners feed the pending values, and several of them post delayed runnables
 * that cascade to dependent settings. Applying writes the pending values to the device in a
 * background task, then commits them and stores them in the database. Parking values are
 * translated between device codes and picker indices, with a further shift of one for Hong Kong.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.view.CustomPicker;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonSetting;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

import java.lang.reflect.Field;

/**
 * Each of the six settings lives in a committed field (modeX) and a pending field (modeXNew).
 * updateBtnApply compares the two sets, and the apply task copies pending into committed only
 * after a successful write.
 */
public class ModeFragment extends BaseFragment implements CheckView {
    private final String TAG = "ModeFragment";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ll_channel)
    View llChannel;
    @BindView(R.id.ll_driving_sensor)
    View llDrivingSensor;
    @BindView(R.id.ll_parking_option)
    LinearLayout llParkingOption;
    @BindView(R.id.ll_park_sensor)
    View llParkSensor;
    @BindView(R.id.view_radar)
    LinearLayout viewRadar;
    @BindView(R.id.picker_driving)
    CustomPicker pickerDriving;
    @BindView(R.id.picker_parking)
    CustomPicker pickerParking;
    @BindView(R.id.picker_channel)
    CustomPicker pickerChannel;
    @BindView(R.id.picker_driving_sensor)
    CustomPicker pickerDrivingSensor;
    @BindView(R.id.picker_parking_sensor)
    CustomPicker pickerParkingSensor;
    @BindView(R.id.picker_radar)
    CustomPicker pickerRadar;
    @BindView(R.id.ll_radar)
    View llRadar;
    @BindView(R.id.rl_picker_driving_sensor)
    View rlPickerDrivingSensor;
    @BindView(R.id.rl_picker_radar)
    RelativeLayout rlPickerRadar;

    /**
     * Wraps the Apply and Reset buttons found in the root view. It is built in initView and used
     * by enableChangeValue, setTextColor and updateBtnApply.
     */
    private ViewButtonSetting viewButtonSetting;

    /*
     * Mode which is showed to user
     */
    private int modeDriving;
    private int modeParking;
    private int modeChannel;
    private int modeDrivingSensor;
    private int modeParkingSensor;
    /**
     * Radar level: 0 is shown as off, and 1 to 5 as numbers on the radar picker.
     */
    private int modeRada;

    /*
     * Mode will be set to backbox
     */
    private int modeDrivingNew;
    private int modeParkingNew;
    private int modeChannelNew;
    private int modeDrivingSensorNew;
    private int modeParkingSensorNew;
    /**
     * After loading, the pending values start equal to the committed ones, so Apply starts
     * disabled until a picker changes something.
     */
    private int modeRadaNew;

    /*
     * For case driving G - Sensor
     */
    private int modeDrivingPre;
    /**
     * Driving sensor level that the event-only bounce restores. It is set when event-only driving
     * is chosen or when the sensor picker lands on a non-zero value; modeDrivingPre above
     * remembers race mode, so that leaving race can restore the channel.
     */
    private int modeDrivingSensorPre;
    /**
     * Last non-zero level the sensor picker came to rest on in event-only mode. It is copied into
     * modeDrivingSensorPre when the user picks off, so the bounce returns to it.
     */
    private int modeDrivingSensorPreBak;
    /**
     * Runs the delayed driving picker update and the first stage of the driving sensor bounce.
     * Calling removeCallbacksAndMessages(null) on it clears both kinds of pending work.
     */
    private final Handler drivingSensorHandler = new Handler();
    /**
     * Holds the most recent first-stage bounce runnable so that a later non-zero pick can remove
     * it.
     */
    private Runnable drivingSensorRunnable;
    private Runnable radarModeRunnable;
    /**
     * Runs the delayed parking picker update and the first stage of the radar bounce, so clearing
     * it also drops a pending parking update.
     */
    private final Handler radarHandler = new Handler();

    @Override
    protected void initView() {
        // Binding must come first, because every @BindView field stays null until this runs and
        // ViewButtonSetting needs the same root view.
        ButterKnife.bind(this, rootView);
        viewButtonSetting = new ViewButtonSetting(rootView);
        title.setText(context.getString(R.string.mode));
    }

    @Override
    protected int setView() {
        return R.layout.fragment_mode;
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initAction() {
        // Ranges and labels must be set before showData calls setValue, since NumberPicker keeps
        // its value inside its current min and max.
        setUpPickerView();
        adjustViewsToLocale();
        setUpScrollPicker();
        // Connection status decides the source: the device, read through a background task, or the
        // database, shown with every picker disabled.
        showData(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
    }

    private void showData(boolean isBbConnected) {
        if (isBbConnected) {
            getValueFromBB();
        } else {
            // Offline path: database values are range-checked and then copied into the pending
            // fields, so no change is flagged. Out-of-range values also trigger device writes
            // inside checkWrongData.
            loadDefaultData();
            checkWrongData();
            modeDrivingNew = modeDriving;
            // checkWrongData turns stored parking codes into the four-entry index, and Hong Kong's
            // picker lacks the first entry, so one is subtracted. Example: stored code 2 stays
            // index 2, then becomes 1, which is event only on the Hong Kong picker.
            if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                modeParking = modeParking - 1;
            }
            modeParkingNew = modeParking;
            modeChannelNew = modeChannel;
            modeDrivingSensorNew = modeDrivingSensor;
            modeParkingSensorNew = modeParkingSensor;
            modeRadaNew = modeRada;
            // Passing false disables every picker and both buttons, so offline values can be
            // viewed but not edited.
            updateUI(false);
            updateBtnApply();
        }
    }

    /*
     * Touch listener of horizontal pickers
     * Change pickers enable, alpha, picker driving sensor enable status based on Driving and Parking mode
     */
    private void setUpScrollPicker() {
        // The value is read 100 ms after the finger lifts so the wheel can settle first. Returning
        // false leaves the touch to NumberPicker itself, which still scrolls.
        pickerDriving.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drivingSensorHandler.postDelayed(() -> {
                        modeDrivingNew = pickerDriving.getValue();
                        llChannel.setAlpha(1.0F);
                        llDrivingSensor.setAlpha(1.0F);
                        // Driving index 0 is standard, 1 is race and 2 is event only, following
                        // the labels set in setUpPickerView.
                        switch (pickerDriving.getValue()) {
                            // Standard resets the driving sensor to 2. The channel goes back to
                            // front-and-rear (1) only when the previous mode was race, which had
                            // forced front only; otherwise the channel picker keeps its value.
                            case 0:
                                modeDrivingSensorNew = 2;
                                if (modeDrivingPre == 1) {
                                    modeChannelNew = 1;
                                } else {
                                    modeChannelNew = pickerChannel.getValue();
                                }
                                llChannel.setAlpha(1.0F);
                                llDrivingSensor.setAlpha(1.0F);
                                pickerDrivingSensor.setEnabled(true);
                                pickerDrivingSensor.setValue(modeDrivingSensorNew);
                                pickerChannel.setEnabled(true);
                                updatePickerDrivingSensor(false);
                                break;

                            // Race forces the driving sensor off (0) and the channel to front only
                            // (0), then locks and dims the channel picker. It records race in
                            // modeDrivingPre so the next mode can restore the channel.
                            case 1:
                                modeDrivingSensorNew = 0;
                                modeChannelNew = 0;
                                modeDrivingPre = 1;
                                pickerChannel.setEnabled(false);
                                pickerDrivingSensor.setEnabled(true);
                                pickerDrivingSensor.setValue(modeDrivingSensorNew);
                                llDrivingSensor.setAlpha(1.0F);
                                llChannel.setAlpha(0.5F);
                                updatePickerDrivingSensor(false);
                                break;

                            // Event only sets the sensor to 2 and seeds both bounce fields with 2,
                            // so an off pick made before any other choice bounces back to 2. The
                            // sensor picker is drawn in the on colour only in this branch.
                            case 2:
                                modeDrivingSensorNew = 2;
                                modeDrivingSensorPre = modeDrivingSensorNew;
                                modeDrivingSensorPreBak = modeDrivingSensorPre;
                                if (modeDrivingPre == 1) {
                                    modeChannelNew = 1;
                                } else {
                                    modeChannelNew = pickerChannel.getValue();
                                }
                                llChannel.setAlpha(1.0F);
                                llDrivingSensor.setAlpha(1.0F);
                                pickerDrivingSensor.setEnabled(true);
                                pickerDrivingSensor.setValue(modeDrivingSensorNew);
                                pickerChannel.setEnabled(true);
                                updatePickerDrivingSensor(true);
                                break;
                        }
                        // Runs after the switch so that every branch pushes the chosen channel to
                        // the picker.
                        pickerChannel.setValue(modeChannelNew);
                        updateBtnApply();
                    }, 100);
                    break;
                default:
                    break;
            }
            return false;
        });
        // Same delayed read as the driving picker. Radar and parking sensor follow the parking
        // mode, with a separate table for Hong Kong because its picker has no standard entry.
        pickerParking.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    radarHandler.postDelayed(() -> {
                        modeParkingNew = pickerParking.getValue();
                        llRadar.setAlpha(1.0F);
                        llParkSensor.setAlpha(1.0F);
                        if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                            // Hong Kong indices are 0 motion, 1 event only and 2 off. Every branch
                            // forces radar to 0 and locks it; off also forces the parking sensor
                            // to 0 and locks it.
                            switch (pickerParking.getValue()) {
                                case 0:
                                    modeRadaNew = 0;
                                    pickerRadar.setEnabled(false);
                                    updatePickerRadar(false);
                                    pickerParkingSensor.setEnabled(true);
                                    llRadar.setAlpha(0.5F);
                                    break;
                                case 1:
                                    modeRadaNew = 0;
                                    // Event only resets the parking sensor to level 3.
                                    modeParkingSensorNew = 3;
                                    pickerRadar.setEnabled(false);
                                    updatePickerRadar(false);
                                    pickerParkingSensor.setEnabled(true);
                                    llRadar.setAlpha(0.5F);
                                    break;
                                case 2:
                                    modeRadaNew = 0;
                                    modeParkingSensorNew = 0;
                                    pickerRadar.setEnabled(false);
                                    updatePickerRadar(false);
                                    pickerParkingSensor.setEnabled(false);
                                    llRadar.setAlpha(0.5F);
                                    llParkSensor.setAlpha(0.5F);
                                    pickerRadar.setValue(modeRadaNew);
                                    pickerParkingSensor.setValue(modeParkingSensorNew);
                                    break;
                            }
                        } else {
                            // Other countries use 0 standard, 1 motion, 2 event only and 3 off.
                            // Only standard enables radar, resetting it to 4 and the parking
                            // sensor to 3; motion keeps the current parking sensor level.
                            switch (pickerParking.getValue()) {
                                case 0:
                                    modeRadaNew = 4;
                                    modeParkingSensorNew = 3;
                                    pickerRadar.setEnabled(true);
                                    updatePickerRadar(true);
                                    pickerParkingSensor.setEnabled(true);
                                    break;
                                case 1:
                                    modeRadaNew = 0;
                                    pickerRadar.setEnabled(false);
                                    updatePickerRadar(false);
                                    pickerParkingSensor.setEnabled(true);
                                    llRadar.setAlpha(0.5F);
                                    break;
                                case 2:
                                    modeRadaNew = 0;
                                    modeParkingSensorNew = 3;
                                    pickerRadar.setEnabled(false);
                                    updatePickerRadar(false);
                                    pickerParkingSensor.setEnabled(true);
                                    llRadar.setAlpha(0.5F);
                                    break;
                                case 3:
                                    modeRadaNew = 0;
                                    modeParkingSensorNew = 0;
                                    pickerRadar.setEnabled(false);
                                    updatePickerRadar(false);
                                    pickerParkingSensor.setEnabled(false);
                                    llRadar.setAlpha(0.5F);
                                    llParkSensor.setAlpha(0.5F);
                                    pickerRadar.setValue(modeRadaNew);
                                    pickerParkingSensor.setValue(modeParkingSensorNew);
                                    break;
                            }
                        }

                        // Runs after every branch so both dependent pickers show the pending
                        // values. Where a branch leaves modeParkingSensorNew alone, the picker
                        // simply keeps its level.
                        pickerRadar.setValue(modeRadaNew);
                        pickerParkingSensor.setValue(modeParkingSensorNew);
                        updateBtnApply();
                    }, 100);
                    break;
                default:
                    break;
            }
            return false;
        });
        /*
         * In event-only driving mode, setting the driving sensor to off dims the picker and,
         * after a short delay, bounces it back through 1 to the previous value.
         */
        pickerDrivingSensor.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Takes the new level first; the event-only block below may overwrite it.
            modeDrivingSensorNew = newVal;
            rlPickerDrivingSensor.setAlpha(1.0F);
            // The bounce applies only in event-only driving. Timeline for an off pick: the picker
            // dims, the first stage runs 500 ms later, it shows 1 after another 100 ms, and 100 ms
            // after that it restores modeDrivingSensorPre, about 700 ms in all.
            if (modeDrivingNew == 2) {
                Runnable drivingSensorDelayRunnable = () -> {
                    rlPickerDrivingSensor.setAlpha(1.0F);
                    modeDrivingSensorNew = modeDrivingSensorPre;
                    pickerDrivingSensor.setValue(modeDrivingSensorNew);
                    updateBtnApply();
                };
                Runnable offDelayRunnable = () -> {
                    rlPickerDrivingSensor.setAlpha(1.0F);
                    modeDrivingSensorNew = 1;
                    pickerDrivingSensor.setValue(1);
                    pickerDrivingSensor.postDelayed(drivingSensorDelayRunnable, 100);
                };
                // Only this first stage is posted on drivingSensorHandler; the two later stages go
                // through the picker view's own postDelayed.
                drivingSensorRunnable = () -> {
                    rlPickerDrivingSensor.setAlpha(1.0F);
                    pickerDrivingSensor.postDelayed(offDelayRunnable, 100);
                };

                if (newVal == 0) {
                    // The restore target is the last level the wheel rested on, as recorded by the
                    // scroll listener.
                    modeDrivingSensorPre = modeDrivingSensorPreBak;
                    rlPickerDrivingSensor.setAlpha(0.5F);
                    drivingSensorHandler.postDelayed(drivingSensorRunnable, 500);
                } else {
                    rlPickerDrivingSensor.setAlpha(1.0F);
                    modeDrivingSensorNew = newVal;
                    modeDrivingSensorPre = modeDrivingSensorNew;
                    // A non-zero pick cancels a bounce that has not yet reached its first stage.
                    // removeCallbacksAndMessages(null) also clears any pending driving picker
                    // update on the same handler.
                    drivingSensorHandler.removeCallbacks(drivingSensorRunnable);
                    drivingSensorHandler.removeCallbacksAndMessages(null);
                }

            }
            // Pushes the pending level back to the picker, which keeps it in step when a bounce
            // stage rather than the wheel set the value.
            pickerDrivingSensor.setValue(modeDrivingSensorNew);
            updateBtnApply();
        });
        pickerDrivingSensor.setOnScrollListener((view, scrollState) -> {
            // Records the resting value only when scrolling stops on a non-zero level in
            // event-only mode, so a later off pick knows where to return.
            if (modeDrivingNew == 2 && view.getValue() != 0) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    modeDrivingSensorPreBak = view.getValue();
                }
            }
        });
        pickerParkingSensor.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The parking sensor has no dependants, so only the pending value and the Apply state
            // change.
            modeParkingSensorNew = newVal;
            updateBtnApply();
        });
        pickerRadar.setOnValueChangedListener((picker, oldVal, newVal) -> {
            modeRadaNew = newVal;
            rlPickerRadar.setAlpha(1.0F);
            // The radar bounce mirrors the driving sensor one but runs only while parking is index
            // 0, and it always returns to a fixed 4. Off dims the picker; after 500, 100 and 100
            // ms the picker shows 1 and finally 4.
            if (modeParkingNew == 0) {
                Runnable radarModeDelayRunnable = () -> {
                    rlPickerRadar.setAlpha(1.0F);
                    modeRadaNew = 4;
                    pickerRadar.setValue(4);
                    updateBtnApply();
                };
                Runnable radarOffDelayRunnable = () -> {
                    rlPickerRadar.setAlpha(1.0F);
                    modeRadaNew = 1;
                    pickerRadar.setValue(1);
                    pickerRadar.postDelayed(radarModeDelayRunnable, 100);
                };
                radarModeRunnable = () -> {
                    rlPickerRadar.setAlpha(1.0F);
                    pickerRadar.postDelayed(radarOffDelayRunnable, 100);
                };

                if (newVal == 0) {
                    rlPickerRadar.setAlpha(0.5F);
                    radarHandler.postDelayed(radarModeRunnable, 500);
                } else {
                    rlPickerRadar.setAlpha(1.0F);
                    modeRadaNew = newVal;
                    // A non-zero pick cancels a pending first stage. Clearing all messages also
                    // drops a pending parking picker update on radarHandler.
                    radarHandler.removeCallbacks(radarModeRunnable);
                    radarHandler.removeCallbacksAndMessages(null);
                }
            }
            pickerRadar.setValue(modeRadaNew);
            updateBtnApply();
        });

        pickerChannel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            modeChannelNew = newVal;
            // Overwrites modeDrivingPre with the current driving index, which the driving listener
            // checks when deciding whether to restore front-and-rear.
            modeDrivingPre = pickerDriving.getValue();
            updateBtnApply();
        });

    }


    /**
     * Set on and off color of picker driving sensor
     *
     * @param isOn color is on
     */
    @SuppressWarnings({"unchecked", "JavaReflectionMemberAccess"})
    private void updatePickerDrivingSensor(boolean isOn) {
        // Child 0 is treated as the picker's text field and is cast to EditText below.
        View view = pickerDrivingSensor.getChildAt(0);
        try {
            // getDeclaredField only looks at the class it is asked, so the lookup goes to
            // NumberPicker, which declares mSelectorWheelPaint. Any failure, including casting
            // child 0 to EditText, is printed and leaves both the wheel and text colours unchanged.
            @SuppressLint("SoonBlockedPrivateApi") Field f =
                    NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            f.setAccessible(true);
            // On uses the status_title colour and off uses white. The wheel paint and the text
            // field get the same colour so the drawn and edited values match.
            if (isOn) {
                ((Paint) f.get(pickerDrivingSensor)).setColor(getResources().getColor(R.color.status_title));
                ((EditText) view).setTextColor(getResources().getColor(R.color.status_title));
            } else {
                ((Paint) f.get(pickerDrivingSensor)).setColor(getResources().getColor(R.color.white));
                ((EditText) view).setTextColor(getResources().getColor(R.color.white));
            }
            // Invalidate forces a redraw with the changed paint.
            pickerDrivingSensor.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on and off color of picker radar
     *
     * @param isOn color is on
     */
    @SuppressWarnings({"unchecked", "JavaReflectionMemberAccess"})
    private void updatePickerRadar(boolean isOn) {
        // Same reflection steps as updatePickerDrivingSensor, applied to the radar picker.
        // Failures are printed and leave its colours unchanged.
        View view = pickerRadar.getChildAt(0);
        try {
            @SuppressLint("SoonBlockedPrivateApi") Field f =
                    NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            f.setAccessible(true);
            // On uses status_title and off uses white; updatePickerRadar(true) is called only when
            // standard parking enables radar.
            if (isOn) {
                ((Paint) f.get(pickerRadar)).setColor(getResources().getColor(R.color.status_title));
                ((EditText) view).setTextColor(getResources().getColor(R.color.status_title));
            } else {
                ((Paint) f.get(pickerRadar)).setColor(getResources().getColor(R.color.white));
                ((EditText) view).setTextColor(getResources().getColor(R.color.white));
            }
            pickerRadar.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpPickerView() {
        // Driving has three entries in every country; the other pickers' ranges depend on the
        // country below.
        pickerDriving.setMinValue(0);
        pickerDriving.setMaxValue(2);
        pickerDriving.setDisplayedValues(new String[]{getString(R.string.standard), getString(R.string.race), getString(R.string.eventonly)});
        setDividerColor(pickerDriving);
        // The country decides which parking controls exist. Spain hides parking options, radar and
        // parking sensor; Hong Kong has a three-entry parking picker without standard and no
        // radar; other countries get four parking entries and radar 0 to 5.
        switch (COUNTRY_SELECTED) {
            case Constant.SPAIN:
                llParkingOption.setVisibility(View.GONE);

                viewRadar.setVisibility(View.GONE);

                llParkSensor.setVisibility(View.GONE);
                break;
            case Constant.HONGKONG:
                pickerParking.setMinValue(0);
                pickerParking.setMaxValue(2);
                pickerParking.setDisplayedValues(new String[]{getString(R.string.motion), getString(R.string.eventonly), getString(R.string.off)});

                viewRadar.setVisibility(View.GONE);
                break;
            default:
                pickerParking.setMinValue(0);
                pickerParking.setMaxValue(3);
                pickerParking.setDisplayedValues(new String[]{getString(R.string.standard), getString(R.string.motion), getString(R.string.eventonly), getString(R.string.off)});

                viewRadar.setVisibility(View.VISIBLE);
                pickerRadar.setMinValue(0);
                pickerRadar.setMaxValue(5);
                pickerRadar.setDisplayedValues(new String[]{getString(R.string.off), "1", "2", "3", "4", "5"});
                setDividerColor(pickerRadar);
        }
        // The parking divider is styled in every country, including Spain, where its section is
        // hidden.
        setDividerColor(pickerParking);
        pickerChannel.setMinValue(0);
        pickerChannel.setMaxValue(1);
        pickerChannel.setDisplayedValues(new String[]{getString(R.string.frontonly), getString(R.string.frontrear)});
        setDividerColor(pickerChannel);
        pickerDrivingSensor.setMinValue(0);
        pickerDrivingSensor.setMaxValue(5);
        pickerDrivingSensor.setDisplayedValues(new String[]{getString(R.string.off), "1", "2", "3", "4", "5"});
        setDividerColor(pickerDrivingSensor);
        pickerParkingSensor.setMinValue(0);
        pickerParkingSensor.setMaxValue(5);
        pickerParkingSensor.setDisplayedValues(new String[]{getString(R.string.off), "1", "2", "3", "4", "5"});
        setDividerColor(pickerParkingSensor);
        // Blocking descendant focus keeps the inner text fields from taking focus, so values
        // change only by scrolling.
        pickerDriving.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerParking.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerChannel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerDrivingSensor.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerParkingSensor.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerRadar.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void setDividerColor(NumberPicker picker) {
        // Scans NumberPicker's own declared fields for the divider drawable and replaces it with a
        // transparent one. After a match the loop stops; if the field is absent, nothing changes.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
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
     * Any SDK exception is printed and turned into an IllegalStateException. That, like a
     * NullPointerException, reaches doInBackground, which then reports failure.
     */
    private int getFromBB(int property) {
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
        throw new IllegalStateException("Can not read property " + property);
    }

    /**
     * Get value of mode from backbox
     */
    private void getValueFromBB() {
        // onPreExecute and onPostExecute run on the main thread around the background read, so the
        // UI fields are touched only after every read has finished.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.loadding), false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Waits half a second before the first read; an interrupt during the wait
                    // counts as a failure.
                    Thread.sleep(500);
                    // Reads go straight into the committed fields in this order. A failure partway
                    // leaves earlier fields set, but onPostExecute then replaces all six from the
                    // database.
                    modeDriving = getFromBB(Constant.MODE_DRIVING);
                    modeParking = getFromBB(Constant.MODE_PARKING);
                    modeChannel = getFromBB(Constant.PIMA_DPC_AUDISTR_CFG_CHANNEL_NUM);
                    modeDrivingSensor = getFromBB(Constant.MODE_DRIVING_G_SENSOR);
                    modeParkingSensor = getFromBB(Constant.MODE_PARKING_G_SENSOR);
                    modeRada = getFromBB(Constant.MODE_RADA);
                } catch (NullPointerException | IllegalStateException | InterruptedException e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                dismissProgressDialog();
                Log.d(TAG, "Driving: " + modeDriving + " - Parking: " + modeParking + " - Channel: " + modeChannel +
                        "\nDriving G-Sensor: " + modeDrivingSensor + " - Parking G-Sensor: " + modeParkingSensor + " - Radar: " + modeRada);
                // On failure the database values are shown, but the pickers stay disabled because
                // result is passed on to updateUI.
                if (!result) {
                    loadDefaultData();
                }
                checkWrongData();
                modeDrivingNew = modeDriving;
                modeDrivingPre = modeDrivingNew;
                // Same Hong Kong index shift as in showData, applied after checkWrongData has
                // converted the device code.
                if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                    modeParking = modeParking - 1;
                }
                modeParkingNew = modeParking;
                modeChannelNew = modeChannel;

                // -1 marks the static session start values as unset, so only the first load
                // records them. setValueToBB compares later saves against them.
                if (-1 == SettingFragment.modeChanelBegin) {
                    SettingFragment.modeChanelBegin = modeChannel;
                }
                if (-1 == SettingFragment.modeDrivingBegin) {
                    SettingFragment.modeDrivingBegin = modeDriving;
                }
                modeDrivingSensorNew = modeDrivingSensor;
                modeDrivingSensorPre = modeDrivingSensorNew;
                // Seeds both bounce fields with the loaded sensor level so an immediate off pick
                // bounces back to it.
                modeDrivingSensorPreBak = modeDrivingSensorPre;
                modeParkingSensorNew = modeParkingSensor;
                modeRadaNew = modeRada;
                updateUI(result);
                updateBtnApply();
                // Writes the loaded or default values back to the database so the offline path
                // sees them next time.
                updateData();
            }
        }.execute();

    }

    /**
     * Load default data
     */
    private void loadDefaultData() {
        // Each value is read from the MODE table by key. Range checks happen afterwards in
        // checkWrongData, not here.
        database.open();
        modeDriving = database.getIntValue("MODE", "MODE_DRIVING");
        modeParking = database.getIntValue("MODE", "MODE_PARKING");
        modeChannel = database.getIntValue("MODE", "MODE_CHANEL");
        modeDrivingSensor = database.getIntValue("MODE", "MODE_DRIVING_G_SENSOR");
        modeParkingSensor = database.getIntValue("MODE", "MODE_PARKING_G_SENSOR");
        modeRada = database.getIntValue("MODE", "MODE_RADAR");
        database.close();
    }

    /**
     * Check mode Value
     * If mode value not available set default.
     */
    private void checkWrongData() {
        // Each out-of-range value is replaced by its default, and that default is also sent to the
        // device in the background. These defaults match the ones used by setBtnReset.
        if (modeDriving < 0 || modeDriving > 2) {
            setDefaultToWrongValue(Constant.MODE_DRIVING, 0);
            modeDriving = 0;
        }
        // for HK, parking option begin from 1
        if (modeParking < 0 || modeParking > 4) {
            // The parking range 0 to 4 is checked on device codes before conversion. The default
            // code is 2 for Hong Kong and 1 elsewhere, which convert to 2 and 0; Hong Kong later
            // subtracts one, landing on event only there and standard elsewhere.
            if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                setDefaultToWrongValue(Constant.MODE_PARKING, 2);
                modeParking = validateModeParkingFromDevice(2);
            } else {
                setDefaultToWrongValue(Constant.MODE_PARKING, 1);
                modeParking = validateModeParkingFromDevice(1);
            }
        } else {
            // In-range codes are converted too: 4 becomes 1, 1 becomes 0, and the others stay as
            // they are.
            modeParking = validateModeParkingFromDevice(modeParking);
        }
        if (modeChannel < 0 || modeChannel > 1) {
            setDefaultToWrongValue(Constant.PIMA_DPC_AUDISTR_CFG_CHANNEL_NUM, 1);
            modeChannel = 1;
        }
        if (modeDrivingSensor < 0 || modeDrivingSensor > 5) {
            setDefaultToWrongValue(Constant.MODE_DRIVING_G_SENSOR, 2);
            modeDrivingSensor = 2;
        }
        if (modeParkingSensor < 0 || modeParkingSensor > 5) {
            setDefaultToWrongValue(Constant.MODE_PARKING_G_SENSOR, 3);
            modeParkingSensor = 3;
        }
        if (modeRada < 0 || modeRada > 5) {
            setDefaultToWrongValue(Constant.MODE_RADA, 4);
            modeRada = 4;
        }
    }

    /**
     * Set default to wrong data
     *
     * @param property backbox cmd terms
     * @param value default value
     */
    private void setDefaultToWrongValue(final int property, final int value) {
        // The result is never used and SDK exceptions are only printed, so a failed write leaves
        // only the local correction in place.
        new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(property, value);
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    return false;
                }
                return false;
            }
        }.execute();
    }

    public void setValueToBB() {
        // Sends all pending values to the device and, on success, commits them, stores them and
        // updates the reconnect flag read by SettingFragment.
        new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getActivity().getResources().getString(R.string.setting_bb), false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    int modeParkingNewSet;
                    // Writes run in this order and stop at the first SDK exception, so a failure
                    // can leave earlier properties already changed on the device.
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING, modeDrivingNew);
                    if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                        // Hong Kong indices move up one before conversion. Example: index 0
                        // becomes 1 and then device code 4, while index 2 becomes 3 and stays 3.
                        modeParkingNewSet = validateModeParkingToDevice(modeParkingNew + 1);
                    } else {
                        modeParkingNewSet = validateModeParkingToDevice(modeParkingNew);
                    }
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_PARKING, modeParkingNewSet);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.PIMA_DPC_AUDISTR_CFG_CHANNEL_NUM, modeChannelNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_G_SENSOR, modeDrivingSensorNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_PARKING_G_SENSOR, modeParkingSensorNew);
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_RADA, modeRadaNew);
                    // Front and rear solution are always reset to 0. The frame rate follows the
                    // driving mode: race (1) writes 0 and any other mode writes 1.
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_FRONT_SOLUTION, 0);
                    if (modeDrivingNew == 1) {
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_FRAME_RATE, 0);
                    } else {
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_FRAME_RATE, 1);
                    }
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.MODE_DRIVING_REAR_SOLUTION, 0);
                    Log.d(TAG, "Mode driving new: " + modeDrivingNew);
                    Log.d(TAG, "Mode driving sensor new: " + modeDrivingSensorNew);
                    Log.d(TAG, "Mode parking new: " + modeParkingNewSet);
                    return true;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    return false;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                dismissProgressDialog();
                // Cleared before the result check, so even a failed write drops the activity's
                // unsaved-change flag.
                getMainActivity().isChange = false;
                if (!result) {
                    return;
                }

                // A reconnect is needed when the saved channel or driving mode differs from its
                // session start value. The driving check runs second, so when both changed its
                // outcome wins. Example: start channel 1 and new channel 0 set true, but a driving
                // mode changed back to its start value then sets false.
                if (modeChannel != modeChannelNew && -1 != SettingFragment.modeChanelBegin) {
                    if (SettingFragment.modeChanelBegin != modeChannelNew) {
                        SettingFragment.needConnectAgain = true;
                        Log.d(TAG, "Will reset chanel change");
                    } else {
                        SettingFragment.needConnectAgain = false;
                        Log.d(TAG, "Not reset chanel change");
                    }
                }

                if (modeDriving != modeDrivingNew && -1 != SettingFragment.modeDrivingBegin) {
                    if (SettingFragment.modeDrivingBegin != modeDrivingNew) {
                        SettingFragment.needConnectAgain = true;
                        Log.d(TAG, "Will reset driving");
                    } else {
                        SettingFragment.needConnectAgain = false;
                        Log.d(TAG, "Not reset driving");
                    }
                }

                try {
                    // Copying pending into committed makes isChanged false, so updateBtnApply
                    // makes Apply unclickable before the database is written.
                    modeDriving = modeDrivingNew;
                    modeParking = modeParkingNew;
                    modeChannel = modeChannelNew;
                    modeDrivingSensor = modeDrivingSensorNew;
                    modeParkingSensor = modeParkingSensorNew;
                    modeRada = modeRadaNew;
                    updateBtnApply();
                    updateData();
                    getMainActivity().showDialogSaveSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Insert value to database
     */
    private void updateData() {
        // Persists the committed values, not the pending ones, so it must run after they are
        // copied over.
        database.open();
        int value;
        database.update("MODE", "MODE_RADAR", modeRada);
        database.update("MODE", "MODE_PARKING_G_SENSOR", modeParkingSensor);

        // Parking is stored as a device code, while the other fields are stored as picker indices.
        // Hong Kong gets the same +1 shift as in setValueToBB; for example, Hong Kong index 1
        // becomes 2 and stays 2.
        if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
            value = validateModeParkingToDevice(modeParking + 1);
        } else {
            value = validateModeParkingToDevice(modeParking);
        }
        database.update("MODE", "MODE_PARKING", value);
        database.update("MODE", "MODE_DRIVING_G_SENSOR", modeDrivingSensor);

        database.update("MODE", "MODE_CHANEL", modeChannel);
        database.update("MODE", "MODE_DRIVING", modeDriving);
        database.close();
        Log.d(TAG, "Update data mode success");
    }

    private void updateUI(boolean isEnable) {
        // Pickers take the pending values first, then enableChangeValue and updatePicker decide
        // what may be edited.
        pickerDriving.setValue(modeDrivingNew);
        pickerParking.setValue(modeParkingNew);
        pickerChannel.setValue(modeChannelNew);
        pickerDrivingSensor.setValue(modeDrivingSensorNew);
        pickerParkingSensor.setValue(modeParkingSensorNew);
        pickerRadar.setValue(modeRadaNew);
        enableChangeValue(isEnable);
        updatePicker(isEnable);
    }

    private void enableChangeValue(boolean isEnable) {
        // Switches every picker and both buttons together, then matches the button text colours to
        // that state.
        pickerChannel.setEnabled(isEnable);
        pickerDriving.setEnabled(isEnable);
        pickerDrivingSensor.setEnabled(isEnable);
        pickerParking.setEnabled(isEnable);
        pickerParkingSensor.setEnabled(isEnable);
        pickerRadar.setEnabled(isEnable);
        viewButtonSetting.getBtnApply().setEnabled(isEnable);
        viewButtonSetting.getBtnReset().setEnabled(isEnable);
        setTextColor(isEnable);
    }

    private void setTextColor(boolean isEnable) {
        // Enabled gives Apply white and Reset a selector list; disabled gives both status_title. A
        // later updateBtnApply may recolour Apply again.
        if (isEnable) {
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.white));
            viewButtonSetting.getBtnReset().setTextColor(getResources().getColorStateList(R.color.selector_text));
        } else {
            viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            viewButtonSetting.getBtnReset().setTextColor(getResources().getColor(R.color.status_title));
        }
    }

    private void updatePicker(boolean isEnable) {
        // Applies dependency locks from the committed modes, and only while editing is allowed.
        // Race locks the channel, any parking index other than 0 locks radar, and off (2 in Hong
        // Kong, 3 elsewhere) locks the parking sensor; it only disables, relying on
        // enableChangeValue first.
        if (isEnable) {
            if (modeDriving == 1) {
                llChannel.setAlpha(0.5F);
                pickerChannel.setEnabled(false);
                llDrivingSensor.setAlpha(1.0F);
                pickerDrivingSensor.setEnabled(true);
            } else {
                llChannel.setAlpha(1.0F);
                pickerChannel.setEnabled(true);
                llDrivingSensor.setAlpha(1.0F);
                pickerDrivingSensor.setEnabled(true);
            }
            if (modeParking != 0) {
                llRadar.setAlpha(0.5F);
                pickerRadar.setEnabled(false);
            }

            if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                if (modeParking == 2) {
                    pickerParkingSensor.setEnabled(false);
                    llParkSensor.setAlpha(0.5F);
                }
            } else {
                if (modeParking == 3) {
                    pickerParkingSensor.setEnabled(false);
                    llParkSensor.setAlpha(0.5F);
                }
            }
        }
    }

    /**
     * Update state of button apply
     */
    private void updateBtnApply() {
        try {
            // Besides being clickable or not, Apply is recoloured here; any exception, such as the
            // fragment having no resources, leaves the button as it was.
            if (isChanged()) {
                viewButtonSetting.getBtnApply().setClickable(true);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColorStateList(R.color.selector_text));
            } else {
                viewButtonSetting.getBtnApply().setClickable(false);
                viewButtonSetting.getBtnApply().setTextColor(getResources().getColor(R.color.status_title));
            }
        } catch (Exception e) {
            // Do nothing
        }
    }


    /**
     * @return: return value after compare mode data
     */
    private boolean isChanged() {
        // Also sets the activity's isChange flag as a side effect. Hong Kong ignores radar, which
        // is hidden there, and Spain compares only driving, channel and driving sensor, the
        // controls it shows.
        switch (COUNTRY_SELECTED) {
            case Constant.HONGKONG:
                if (modeDriving == modeDrivingNew &&
                        modeParking == modeParkingNew &&
                        modeChannel == modeChannelNew &&
                        modeDrivingSensor == modeDrivingSensorNew &&
                        modeParkingSensor == modeParkingSensorNew) {
                    getMainActivity().isChange = false;
                    return false;
                } else {
                    getMainActivity().isChange = true;
                    return true;
                }
            case Constant.SPAIN:
                if (modeDriving == modeDrivingNew &&
                        modeChannel == modeChannelNew &&
                        modeDrivingSensor == modeDrivingSensorNew) {
                    getMainActivity().isChange = false;
                    return false;
                } else {
                    getMainActivity().isChange = true;
                    return true;
                }
            default:
                if (modeRada == modeRadaNew &&
                        modeDriving == modeDrivingNew &&
                        modeParking == modeParkingNew &&
                        modeChannel == modeChannelNew &&
                        modeDrivingSensor == modeDrivingSensorNew &&
                        modeParkingSensor == modeParkingSensorNew) {
                    getMainActivity().isChange = false;
                    return false;
                } else {
                    getMainActivity().isChange = true;
                    return true;
                }
        }
    }

    /**
     * Empty implementation, called once from initAction.
     */
    @Override
    public void adjustViewsToLocale() {

    }

    /**
     * Set Button apply
     */
    void setBtnApply() {
        // Sends the pending values as they stand; the task commits them only on success.
        setValueToBB();
    }


    /**
     * Set Button reset
     */
    void setBtnReset() {
        // Runs only when the user confirms. The dialog receives it wrapped in a Thread, and
        // runOnUiThread keeps the picker changes on the main thread.
        Runnable okRunnable = () -> getMainActivity().runOnUiThread(() -> {
            pickerDriving.setValue(0);
            if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                // Defaults match checkWrongData. In Hong Kong, device parking 2 converts to 2 and
                // minus one gives index 1 (event only); elsewhere, device 1 converts to index 0
                // (standard).
                pickerParking.setValue(validateModeParkingFromDevice(2) - 1);
            } else {
                pickerParking.setValue(validateModeParkingFromDevice(1));
            }

            pickerChannel.setValue(1);
            pickerDrivingSensor.setValue(2);
            pickerParkingSensor.setValue(3);
            pickerRadar.setValue(4);
            modeDrivingNew = 0;
            if (Constant.HONGKONG.equals(COUNTRY_SELECTED)) {
                modeParkingNew = validateModeParkingFromDevice(2) - 1;
            } else {
                modeParkingNew = validateModeParkingFromDevice(1);
            }

            modeChannelNew = 1;
            modeDrivingSensorNew = 2;
            modeParkingSensorNew = 3;
            modeRadaNew = 4;

            // Unlocks and undims every dependent picker, since the defaults of standard driving
            // and front-and-rear channel leave the driving-side controls active.
            pickerChannel.setEnabled(true);
            llChannel.setAlpha(1.0F);
            pickerDrivingSensor.setEnabled(true);
            llDrivingSensor.setAlpha(1.0F);
            pickerParkingSensor.setEnabled(true);
            llParkSensor.setAlpha(1.0F);
            pickerRadar.setEnabled(true);
            llRadar.setAlpha(1.0F);
            // The defaults are written to the device straight away, without waiting for Apply.
            setValueToBB();
        });
        getMainActivity().dialogEvent.showDialogAsk("", getString(R.string.dialog_btn_continue), getString(R.string.cancel), new Thread(okRunnable), null, View.GONE);
    }

    /**
     * Maps a device code to the four-entry picker index: 4 (motion) becomes 1 and 1 (standard)
     * becomes 0, while 2 and 3 keep their values.
     */
    private int validateModeParkingFromDevice(int oldValue) {
        switch (oldValue) {
            case 4:
                return 1;
            case 1:
                return 0;
            default:
                return oldValue;
        }
    }

    /**
     * Inverse of validateModeParkingFromDevice for indices 0 to 3: 0 becomes 1, 1 becomes 4, and 2
     * and 3 are unchanged.
     */
    private int validateModeParkingToDevice(int oldValue) {
        switch (oldValue) {
            case 1:
                return 4;
            case 0:
                return 1;
            default:
                return oldValue;
        }
    }
}
