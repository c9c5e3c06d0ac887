/*
 * Shows a web page inside a fragment. initView finds the WebView in rootView. initValue enables
 * JavaScript, DOM storage, file access and zoom, then loads url if one was set, so setUrl must run
 * before initValue. On destroy the fragment asks MultiNetworkHelper to switch back to Wi-Fi.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;

public class WebViewFragment extends BaseFragment {

    private String url;
    private WebView webView;

    /**
     * Returns this so the call can be chained onto construction.
     */
    public WebViewFragment setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected void initView() {
        webView = rootView.findViewById(R.id.webView);
    }

    @Override
    protected void initValue() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);// Set to access the file

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setSupportZoom(true);
        // With no url the settings still apply, but the view stays blank.
        if (null != url) {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }


    @Override
    protected void initAction() {

    }

    @Override
    protected int setView() {
        return R.layout.fragment_web_view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, using the context field from BaseFragment.
        MultiNetworkHelper.getInstance().switchToWifi(context, null);
    }
}
