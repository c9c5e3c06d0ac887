/*
 * Shows four main navigation buttons, footer links and two event counters, radar and G-shock, read
 * from the camera. BaseFragment's hooks run initView, which builds the buttons and shows the last
 * stored counts, then initValue for the title and country layout, then initAction for clicks.
 * getValueFromBB, started by onPrepared, reads the counts and the camera's date-time, then writes
 * the language and, for Germany, the security LED. reGetEvent, started by resumeHome, rereads only
 * the counts. Both tasks fill the shared fields rada and gshock on a background thread and pass to
 * updateUI, which shows and stores them.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.callback.SessionPrepared;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.evrirel.universaltrafficrecorderapp.utils.Utils;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonMain;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

import java.util.Locale;

public class HomeFragment extends BaseFragment implements SessionPrepared {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private TextView title;
    private TextView tvRada;
    private TextView tvGShock;
    private TextView tvGShockText;
    private TextView tvRadaText;
    /**
     * Latest radar and G-shock counts; written by either background task and read by updateUI on
     * the main thread.
     */
    private int rada = 0;
    private int gshock = 0;
    /**
     * Camera date-time string, set only by getValueFromBB and turned into a timestamp in updateUI.
     */
    private String dateTime;
    private LinearLayout llMenuStatus;
    private ViewButtonMain btnLive, btnGallary, btnFinder, btnSetting;
    private View viewRadar, viewLine;
    private Button btnLegal, btnSoftware, btnImprint;

    @Override
    protected int setView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // ViewButtonMain wraps the view with the given id; its text and image are set here, and
        // get() supplies the view that receives clicks in setOnClick.
        btnLive = new ViewButtonMain(rootView, R.id.btn_live);
        btnGallary = new ViewButtonMain(rootView, R.id.btn_gallery);
        btnFinder = new ViewButtonMain(rootView, R.id.btn_car_finder);
        btnSetting = new ViewButtonMain(rootView, R.id.btn_setting);
        btnLive.getText().setText(getString(R.string.live));
        btnLive.getImage().setImageResource(R.drawable.selector_btn_live);
        btnGallary.getText().setText(getString(R.string.videogallery));
        btnGallary.getImage().setImageResource(R.drawable.selector_btn_gallery);
        btnFinder.getText().setText(getString(R.string.carfinder));
        btnFinder.getImage().setImageResource(R.drawable.selector_btn_car_finder);
        btnSetting.getText().setText(getString(R.string.setting));
        btnSetting.getImage().setImageResource(R.drawable.selector_btn_setting);
        tvRada = rootView.findViewById(R.id.tv_rada);
        tvGShock = rootView.findViewById(R.id.tv_g_shock);
        tvRadaText = rootView.findViewById(R.id.tv_radaText);
        tvGShockText = rootView.findViewById(R.id.tv_gShockText);
        title = rootView.findViewById(R.id.title);
        btnLegal = rootView.findViewById(R.id.btn_legal);
        btnImprint = rootView.findViewById(R.id.btn_imprint);
        btnSoftware = rootView.findViewById(R.id.btn_software);
        llMenuStatus = rootView.findViewById(R.id.ll_menu_status);
        viewRadar = rootView.findViewById(R.id.viewRadar);
        viewLine = rootView.findViewById(R.id.viewLine);
        // Shows the counts saved by the last updateUI before the camera answers; a stored value of
        // -1 leaves the layout's own text in place.
        int numGShock = getMainActivity().getServicePreferences().getIntValue(Preferences.G_SHOCK_EVENT);
        int numRada = getMainActivity().getServicePreferences().getIntValue(Preferences.RADAR_EVENT);
        if (numGShock != -1) {
            tvGShock.setText(String.valueOf(numGShock));
        }
        if (numRada != -1) {
            tvRada.setText(String.valueOf(numRada));
        }
    }

    @Override
    protected void initValue() {
        title.setText(getString(R.string.utr_title));
        // COUNTRY_SELECTED comes from the base class. Spain hides the whole status row; Hong Kong
        // and Germany hide only the radar counter and its divider line, then resize the G-shock
        // pair to fill the row.
        switch (COUNTRY_SELECTED) {
            case Constant.SPAIN:
                llMenuStatus.setVisibility(View.GONE);
                break;
            case Constant.HONGKONG:
            case Constant.GERMANY:
                viewRadar.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                // Width 0 with weights 0.4 and 0.6 splits the row between the G-shock number and
                // its label 40 to 60, regardless of their content widths; left and right margins
                // are 6 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
                params.setMargins(6, 0, 6, 0);
                params.gravity = Gravity.CENTER;
                tvGShock.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
                params2.setMargins(6, 0, 6, 0);
                params2.gravity = Gravity.CENTER;
                tvGShockText.setLayoutParams(params2);
                break;
        }
    }

    @Override
    protected void initAction() {
        setOnClick();
    }

    private void setOnClick() {
        // One listener, constructed with 1000, serves every clickable view and chooses the action
        // by view id.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(1000) {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_live:
                        // Before opening the live view the GPS speed is reset to 0, and if
                        // AppOperate reports STATUS_ON, APP_OPERATE is stored as true.
                        getMainActivity().setGpsSpeed(0);
                        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
                            getMainActivity().getServicePreferences().storeValue(Preferences.APP_OPERATE, true);
                        }
                        fragmentNavigator.goTo(new LiveFragment());
                        break;
                    case R.id.btn_gallery:
                        fragmentNavigator.goTo(new GalleryTotalFragment());
                        break;
                    case R.id.btn_car_finder:
                        fragmentNavigator.goTo(new CarFinderFragment());
                        break;
                    case R.id.btn_setting:
                        fragmentNavigator.goTo(new SettingFragment());
                        break;
                    case R.id.btn_legal:
                        fragmentNavigator.goTo(new LegalFragment());
                        break;
                    case R.id.btn_software:
                        fragmentNavigator.goTo(new SoftwareFragment());
                        break;
                    case R.id.btn_imprint:
                        fragmentNavigator.goTo(new ImprintFragment());
                        break;
                    // Tapping a counter label opens the gallery on its tab: radar goes to the
                    // parking tab, G-shock to the event tab. The cast assumes getActiveFragment
                    // returns the GalleryFragment just passed to goTo.
                    case R.id.tv_radaText:
                        fragmentNavigator.goTo(new GalleryFragment());
                        ((GalleryFragment) fragmentNavigator.getActiveFragment()).directToParkingTab();
                        break;
                    case R.id.tv_gShockText:
                        fragmentNavigator.goTo(new GalleryFragment());
                        ((GalleryFragment) fragmentNavigator.getActiveFragment()).directToEventTab();
                        break;
                }
            }
        };
        btnLegal.setOnClickListener(onSingleClickListener);
        btnSoftware.setOnClickListener(onSingleClickListener);
        // The four main buttons register the view returned by get() rather than the wrapper
        // object.
        btnSetting.get().setOnClickListener(onSingleClickListener);
        btnImprint.setOnClickListener(onSingleClickListener);
        btnFinder.get().setOnClickListener(onSingleClickListener);
        btnGallary.get().setOnClickListener(onSingleClickListener);
        btnLive.get().setOnClickListener(onSingleClickListener);
        tvRadaText.setOnClickListener(onSingleClickListener);
        tvGShockText.setOnClickListener(onSingleClickListener);
    }

    /**
     * Refreshes only the two counts; the date-time, language and LED are not touched on this path.
     */
    public void resumeHome() {
        reGetEvent();
    }

    /**
     * Re-get current event in background.
     */
    private void reGetEvent() {
        // Property reads run on the AsyncTask background thread; onPostExecute runs on the main
        // thread, so only it touches views.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    rada = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.EVENT_RADA);
                    gshock = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.EVENT_G_SHOCK);
                    // If either read fails the task returns false and the counts shown and stored
                    // stay as they were, even if the first read succeeded.
                    return true;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                // On failure the shown and stored counts stay as they were; on success updateUI
                // displays and saves the new ones.
                if (!isSuccess) {
                    return;
                } else {
                    Log.e("Home", "Get data success");
                }
                updateUI();
            }
        }.execute();
    }

    /**
     * Full sync once the session is ready: reads both counts and the date-time, then writes the
     * device language and, for Germany only, sets SECURITY_LED to 1.
     */
    private void getValueFromBB() {
        new AsyncTask<Void, Void, Boolean>() {
            int languageCode;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                languageCode = Utils.getLanguageCodeFromString(Locale.getDefault().getLanguage());
                Log.e(TAG, "Language code: "+languageCode);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    rada = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.EVENT_RADA);
                    gshock = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.EVENT_G_SHOCK);
                    dateTime = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.ETCETREA_DATE_TIME);
                    // A failed write counts as failure too: counts already read are neither shown
                    // nor stored in onPostExecute.
                    SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.LANGUAGE, languageCode);
                    // Other countries skip the LED write and still return true.
                    if (Constant.GERMANY.equals(COUNTRY_SELECTED)) {
                        SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.SECURITY_LED, 1);
                    }
                    return true;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return false;
            }


            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (!isSuccess) {
                    return;
                } else {
                    Log.e("Home", "Get data success");
                }
                updateUI();
            }
        }.execute();
    }

    /**
     * A negative count is treated as an error and resets both counts to 0, not only the negative
     * one; for example rada=-1, gshock=7 is shown as 0 and 0.
     */
    private void checkingEventError() {
        if (rada < 0 || gshock < 0) {
            rada = 0;
            gshock = 0;
        }
    }

    /**
     * Shows and stores the counts. Text size is 21, dropped to 15 for both when either reaches
     * three digits; e.g. rada=100, gshock=3 gives both size 15. The stored counts are what
     * initView reads back on the next start.
     */
    private void updateUI() {
        checkingEventError();
        tvRada.setText(String.valueOf(rada));
        tvGShock.setText(String.valueOf(gshock));
        tvRada.setTextSize(21);
        tvGShock.setTextSize(21);
        if (rada >= 100 || gshock >= 100) {
            tvRada.setTextSize(15);
            tvGShock.setTextSize(15);
        }
        getMainActivity().getServicePreferences().storeValue(Preferences.G_SHOCK_EVENT, gshock);
        getMainActivity().getServicePreferences().storeValue(Preferences.RADAR_EVENT, rada);
        // After a reGetEvent run, dateTime still holds the value from the last getValueFromBB, so
        // that earlier time is stored again.
        getMainActivity().getServicePreferences().storeValue(Preferences.LATEST_CONNECT_TIME, Utils.getTimeMs(dateTime));
    }

    /**
     * SessionPrepared callback; starts the full camera read.
     */
    @Override
    public void onPrepared() {
        getValueFromBB();
    }
}
