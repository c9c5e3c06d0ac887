/*
 * Shows the imprint text for the user's country as HTML with tappable links. initValue reads the
 * country from the info preferences and renders Imprint.get's HTML for it into txtData. Each link
 * tap opens a WebViewFragment on that URL. On destroy it asks MultiNetworkHelper to switch back to
 * Wi-Fi.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.helper.html.LinkTransformationMethod;
import com.evrirel.universaltrafficrecorderapp.htmldata.Imprint;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

public class ImprintFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();

    TextView txtData;
    TextView title;
    private String countrySelected;

    @Override
    protected int setView() {
        return R.layout.fragment_imprint;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        title.setText(getString(R.string.imprint));
    }

    @Override
    protected void initValue() {
        // The country is read fresh from the info preferences each time the values are set up.
        countrySelected = new Preferences(context, Preferences.INFO_PREFERENCES).getStringValue(Preferences.COUNTRY_OF_USE);
        txtData.setText(Html.fromHtml(Imprint.get(countrySelected)));
        // LinkTransformationMethod gets a callback that opens the tapped URL in-app; the
        // LinkMovementMethod set below is what makes the link spans respond to taps.
        txtData.setTransformationMethod(new LinkTransformationMethod(context, url -> {
            Log.d(TAG,"URL: " +url);
            fragmentNavigator.goTo(new WebViewFragment().setUrl(url));
        }));
        txtData.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initAction() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called on each destroy, after the base class cleanup, with null as the second argument.
        MultiNetworkHelper.getInstance().switchToWifi(context, null);
    }
}
