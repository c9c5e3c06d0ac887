/*
 * Shows the settings menu as four labelled image buttons (Wi-Fi, mode, system settings, video
 * overlay), each opening its own fragment through the shared fragmentNavigator. setView supplies
 * the layout, and initView binds the title and builds the button wrappers. initAction attaches one
 * click listener to all four buttons, so initView must run before it or the button fields are
 * still null. initValue registers a SettingStartListener, but only while the app reports a
 * connection to the recorder.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.listener.SettingStartListener;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonMain;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.title)
    TextView title;

    /**
     * Each wrapper is built from rootView and a button id, and exposes the button view, its text
     * and its image.
     */
    private ViewButtonMain btnWifi, btnMode, btnSystem, btnOverlay;


    /**
     * These are static, so they are shared by every instance and keep their values after the
     * fragment is gone; they start at -1 and false.
     */
    public static int modeDrivingBegin = -1;
    public static int modeChanelBegin = -1;
    public static boolean needConnectAgain = false;

    @Override
    protected int setView() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        // Must come before title.setText below, because title is only filled in by this binding
        // call.
        ButterKnife.bind(this, rootView);
        btnWifi = new ViewButtonMain(rootView, R.id.btn_wifi);
        btnMode = new ViewButtonMain(rootView, R.id.btn_mode);
        btnSystem = new ViewButtonMain(rootView, R.id.btn_etcetera);
        btnOverlay = new ViewButtonMain(rootView, R.id.btn_overlay);

        btnWifi.getText().setText(getString(R.string.wifi));
        btnWifi.getImage().setImageResource(R.drawable.selector_setting_btn_wifi);

        btnMode.getText().setText(getString(R.string.mode));
        btnMode.getImage().setImageResource(R.drawable.selector_setting_btn_mode);

        btnSystem.getText().setText(getString(R.string.systemsettings));
        btnSystem.getImage().setImageResource(R.drawable.selector_btn_setting);

        btnOverlay.getText().setText(getString(R.string.videooverlay));
        btnOverlay.getImage().setImageResource(R.drawable.selector_setting_btn_overlay);

        title.setText(getString(R.string.setting));
    }

    @Override
    protected void initValue() {
        checkAndStartSettingListener();
    }

    @Override
    protected void initAction() {
        setOnCLick();
    }


    /**
     * When the status is anything other than STATUS_ON, nothing is registered.
     */
    private void checkAndStartSettingListener() {
        // status 1: connected to the recorder
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            try {
                SettingStartListener settingStartListener = new SettingStartListener(getActivity());
                settingStartListener.addSettingStartListener();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setOnCLick() {
        // One listener is shared by all four buttons, and it picks the target screen from the
        // clicked view's id.
        View.OnClickListener btnListener = new OnSingleClickListener(1000L) {
            @Override
            public void onSingleClick(View v) {
                // The cases must match the ids given to the ViewButtonMain wrappers; for example
                // btnSystem uses btn_etcetera and so opens SystemFragment, and any other id does
                // nothing.
                switch (v.getId()) {
                    case R.id.btn_etcetera:
                        go(new SystemFragment());
                        break;
                    case R.id.btn_mode:
                        go(new ModeFragment());
                        break;
                    case R.id.btn_overlay:
                        go(new OverLayFragment());
                        break;
                    case R.id.btn_wifi:
                        go(new WifiFragment());
                        break;
                }
            }
        };
        btnWifi.get().setOnClickListener(btnListener);
        btnMode.get().setOnClickListener(btnListener);
        btnOverlay.get().setOnClickListener(btnListener);
        btnSystem.get().setOnClickListener(btnListener);
    }


    /**
     * Each click passes a newly created fragment instance to the navigator inherited from the base
     * class.
     */
    private void go(Fragment fragment) {
        fragmentNavigator.goTo(fragment);
    }
}
