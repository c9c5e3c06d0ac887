/*
 * Shows one of three legal texts (terms of use, privacy policy, license) in a scrolling text view,
 * chosen by three buttons. initValue reads the saved country of use and renders the first text,
 * and initAction wires the buttons so each tap sets a selection and calls update() again. update()
 * locks the buttons, shows a spinner, parses the chosen HTML on a background thread and posts the
 * result back to the UI thread. Links inside the text open in a WebViewFragment through the
 * fragment navigator.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.helper.AssetsHelper;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.helper.html.LinkTransformationMethod;
import com.evrirel.universaltrafficrecorderapp.htmldata.Privacy;
import com.evrirel.universaltrafficrecorderapp.htmldata.TermOfUse;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

public class LegalFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    /**
     * Codes for currentSelect; the byte switch in update() maps each one to a text source.
     */
    private final byte TERM = 1, PRIVACY = 2, LICENSE = 3;

    @BindView(R.id.btnTerm)
    Button btnTerm;
    @BindView(R.id.btnPrivacy)
    Button btnPrivacy;
    @BindView(R.id.btnLicense)
    Button btnLicense;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tvData)
    TextView tvData;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * Starts at TERM, so the first update() from initValue shows the terms of use.
     */
    private byte currentSelect = TERM;
    /**
     * Read once in initValue and passed to TermOfUse.get and Privacy.get; the license text does
     * not use it. A later change to the preference is not seen until initValue runs again.
     */
    private String countrySelected;

    @Override
    protected int setView() {
        return R.layout.fragment_legal;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields from rootView; the three findViewById calls below assign the
        // same ids again.
        ButterKnife.bind(this, rootView);
        scrollView = rootView.findViewById(R.id.scrollView);
        tvData = rootView.findViewById(R.id.tvData);
        pbLoading = rootView.findViewById(R.id.pbLoading);

        TextView title = rootView.findViewById(R.id.title);
        title.setText(getString(R.string.legal));
    }

    @Override
    protected void initValue() {
        Preferences preferences = new Preferences(context, Preferences.INFO_PREFERENCES);
        // Must be set before update(), because the terms and privacy branches read it.
        countrySelected = preferences.getStringValue(Preferences.COUNTRY_OF_USE);

        update();
    }

    @Override
    protected void initAction() {
        // One listener serves all three buttons and dispatches on the clicked view's id; each
        // branch only sets the selection and re-renders.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(600) {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnTerm:
                        currentSelect = TERM;
                        update();
                        break;
                    case R.id.btnPrivacy:
                        currentSelect = PRIVACY;
                        update();
                        break;
                    case R.id.btnLicense:
                        currentSelect = LICENSE;
                        update();
                        break;
                }

            }
        };

        btnLicense.setOnClickListener(onSingleClickListener);
        btnPrivacy.setOnClickListener(onSingleClickListener);
        btnTerm.setOnClickListener(onSingleClickListener);
    }

    /**
     * Example: tapping Privacy sets currentSelect to 2, so this paints btnPrivacy with live_text
     * and the others white. A worker thread then parses Privacy.get(countrySelected), and the UI
     * thread sets the text, scrolls to the top, hides the spinner and unlocks the buttons.
     */
    private void update() {
        // block when display data
        {
            // The buttons stay unclickable until the posted UI block runs, so a second load cannot
            // start from them while one is in flight.
            btnLicense.setClickable(false);
            btnPrivacy.setClickable(false);
            btnTerm.setClickable(false);

            pbLoading.setVisibility(View.VISIBLE);
        }

        switch (currentSelect) {
            case TERM:
                btnTerm.setTextColor(getResources().getColor(R.color.live_text));
                btnPrivacy.setTextColor(getResources().getColor(R.color.white));
                btnLicense.setTextColor(getResources().getColor(R.color.white));

                new Thread(() -> {
                    // Html.fromHtml runs off the main thread, so a long document does not stall
                    // the UI; only the resulting Spanned crosses back.
                    final Spanned spanned = Html.fromHtml(TermOfUse.get(countrySelected));

                    // View changes must happen on the UI thread, hence the post through the
                    // activity.
                    getMainActivity().runOnUiThread(() -> {
                        tvData.setText(spanned);
                        // Resets to the top, so a new document does not open at the previous
                        // scroll offset.
                        scrollView.scrollTo(0, 0);
                        pbLoading.setVisibility(View.GONE);

                        btnLicense.setClickable(true);
                        btnPrivacy.setClickable(true);
                        btnTerm.setClickable(true);
                    });
                }).start();
                break;
            case PRIVACY:
                btnTerm.setTextColor(getResources().getColor(R.color.white));
                btnPrivacy.setTextColor(getResources().getColor(R.color.live_text));
                btnLicense.setTextColor(getResources().getColor(R.color.white));

                new Thread(() -> {
                    final Spanned spanned = Html.fromHtml(Privacy.get(countrySelected));

                    getMainActivity().runOnUiThread(() -> {
                        tvData.setText(spanned);
                        scrollView.scrollTo(0, 0);
                        pbLoading.setVisibility(View.GONE);

                        btnLicense.setClickable(true);
                        btnPrivacy.setClickable(true);
                        btnTerm.setClickable(true);
                    });
                }).start();
                break;
            case LICENSE:
                btnTerm.setTextColor(getResources().getColor(R.color.white));
                btnPrivacy.setTextColor(getResources().getColor(R.color.white));
                btnLicense.setTextColor(getResources().getColor(R.color.live_text));

                new Thread(() -> {
                    // Unlike the other two texts, the license comes from the asset license.txt and
                    // does not depend on the country.
                    String licenseHtml = new AssetsHelper(context).readFromfile("license.txt");

                    final Spanned spanned = Html.fromHtml(licenseHtml);

                    getMainActivity().runOnUiThread(() -> {
                        tvData.setText(spanned);
                        scrollView.scrollTo(0, 0);
                        pbLoading.setVisibility(View.GONE);

                        btnLicense.setClickable(true);
                        btnPrivacy.setClickable(true);
                        btnTerm.setClickable(true);
                    });
                }).start();
                break;
        }

        // This is set on every update(), right after the worker thread is started. The callback
        // receives a URL, logs it and navigates to a WebViewFragment for that URL.
        tvData.setTransformationMethod(new LinkTransformationMethod(context, url -> {
            Log.d(TAG, "URL: " + url);
            fragmentNavigator.goTo(new WebViewFragment().setUrl(url));
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On teardown, calls MultiNetworkHelper's switchToWifi with null as the second argument.
        MultiNetworkHelper.getInstance().switchToWifi(context, null);
    }
}
