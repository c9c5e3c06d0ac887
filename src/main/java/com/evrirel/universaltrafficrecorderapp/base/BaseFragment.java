/*
 * Gives screen fragments a fixed setup sequence and shared services. onAttach stores the hosting
 * MainActivity, and onCreate takes its navigator, opens a Database, reads the selected country
 * from preferences and snapshots the default locale. onCreateView then inflates the layout the
 * subclass names and calls the three init hooks in order. Progress dialogs are passed on to the
 * host activity's dialog handler.
 */
package com.evrirel.universaltrafficrecorderapp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

import java.util.Locale;

public abstract class BaseFragment extends Fragment {

    protected abstract int setView();

    protected abstract void initView();

    protected abstract void initValue();

    protected abstract void initAction();

    protected View rootView;
    protected Context context;
    protected FragmentNavigator fragmentNavigator;
    protected Database database;
    protected String COUNTRY_SELECTED;
    private MainActivity mainActivity;
    protected Locale currentLocale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        fragmentNavigator = getMainActivity().getFragmentNavigator();
        database = new Database(getMainActivity());
        // Read once when the fragment is created; a later change to the preference is not seen by
        // an existing fragment.
        COUNTRY_SELECTED = new Preferences(context, Preferences.INFO_PREFERENCES).getStringValue(Preferences.COUNTRY_OF_USE);
        getDefaultLocale();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setView(), container, false);
        // Consuming every touch on the root keeps taps from reaching fragments beneath, since
        // FragmentNavigator adds screens on top of each other rather than replacing them.
        rootView.setOnTouchListener((View v, MotionEvent event) -> true);
        // Hooks run in this order only after rootView is assigned, so subclasses can look up child
        // views from it in initView.
        initView();
        initValue();
        initAction();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if any other activity hosts the fragment; onCreate relies on
        // this field, which the framework sets before onCreate runs.
        mainActivity = (MainActivity) context;
    }

    protected void showProgressDialog(String msg, boolean cancelable) {
        getMainActivity().dialogEvent.showProgressDialog(msg, cancelable);
    }

    protected void dismissProgressDialog() {
        getMainActivity().dialogEvent.dismissProgressDialog();
    }

    private void getDefaultLocale(){
        // Captured at creation, so a later system locale change is not reflected until the
        // fragment is recreated.
        currentLocale = Locale.getDefault();
    }

    protected MainActivity getMainActivity() {
        return mainActivity;
    }
}
