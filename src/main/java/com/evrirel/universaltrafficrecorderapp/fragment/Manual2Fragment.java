/*
 * Works out which language's manual PDF to use from the device locale and logs its asset-style
 * path under "manual/". The start page comes from the fragment arguments. The BaseFragment hooks
 * split the work: initView finds the progress bar, initValue reads the page, and initAction shows
 * the bar and resolves the file.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.utils.Log;

import java.util.Locale;

public class Manual2Fragment extends BaseFragment {
    private static final String TAG = "Manual2Fragment";

    /**
     * Bundle key under which newInstance stores the start page and initValue reads it back.
     */
    private static final String ARG_DEFAULT_PAGE = "ARG_DEFAULT_PAGE";
    private static final String MANUAL_FOLDER = "manual/";
    private static final String MANUAL_EN = "manual_en.pdf";
    private static final String MANUAL_CN = "manual_cn.pdf";
    private static final String MANUAL_FR = "manual_fr.pdf";
    private static final String MANUAL_DE = "manual_de.pdf";
    private static final String MANUAL_ES = "manual_es.pdf";
    private static final String MANUAL_JP = "manual_jp.pdf";
    private static final String MANUAL_KR = "manual_kr.pdf";
    private static final String MANUAL_RU = "manual_ru.pdf";

    private ProgressBar pbLoading;

    /**
     * Stays 0 when the fragment was created without arguments, or when the bundle lacks the key.
     */
    private int defaultPage = 0;

    /**
     * Passes the page through arguments rather than a constructor, so the value survives the
     * system recreating the fragment.
     */
    public static Manual2Fragment newInstance(int defaultPage) {
        Manual2Fragment fragment = new Manual2Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEFAULT_PAGE, defaultPage);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initView() {
        pbLoading = rootView.findViewById(R.id.pbLoading);
    }

    @Override
    protected void initValue() {
        // Guards against a fragment built with the plain constructor, where getArguments() returns
        // null.
        if (getArguments() != null) {
            defaultPage = getArguments().getInt(ARG_DEFAULT_PAGE, 0);
        }
    }

    @Override
    protected void initAction() {
        loadPDF(defaultPage);
    }

    /**
     * Shows the loading bar, then maps the default locale to one manual file name.
     */
    private void loadPDF(int page) {
        pbLoading.setVisibility(View.VISIBLE);

        String manualFile = "";
        String locale = Locale.getDefault().toString();
        // Simplified Chinese matches its whole Locale.toString(), one of the four "#Hans" forms;
        // every other locale matches by its language alone, so "de_DE" gets the German manual.
        switch (locale.endsWith("#Hans") ? locale : Locale.getDefault().getLanguage()) {
            // The "en" case and the default case share this branch, so any unlisted language gets
            // English. For example, "it" falls here, and so does traditional Chinese, because
            // "zh_TW_#Hant" does not end with "#Hans" and its bare language "zh" matches no case.
            case "en":
                default:
                manualFile = MANUAL_EN;
                break;
            case "zh_SG_#Hans":
            case "zh_HK_#Hans":
            case "zh_CN_#Hans":
            case "zh_MO_#Hans":
                manualFile = MANUAL_CN;
                break;
            case "de":
                manualFile = MANUAL_DE;
                break;
            case "fr":
                manualFile = MANUAL_FR;
                break;
            case "es":
                manualFile = MANUAL_ES;
                break;
            case "ja":
                manualFile = MANUAL_JP;
                break;
            case "ko":
                manualFile = MANUAL_KR;
                break;
            case "ru":
                manualFile = MANUAL_RU;
                break;
        }
        // For a German device this yields "manual/manual_de.pdf".
        String manual = MANUAL_FOLDER + manualFile;

        Log.d(TAG, "Load MANUAL --> " + manual);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_manual2;
    }
}
