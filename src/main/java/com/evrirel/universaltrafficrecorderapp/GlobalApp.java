/*
 * Application subclass whose onCreate hands the application context to the logging, network, SSID,
 * Wi-Fi configuration and storage-path helpers, and which keeps one SSID string.
 */
package com.evrirel.universaltrafficrecorderapp;

import android.app.Application;

import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.helper.SSIDHelper;
import com.evrirel.universaltrafficrecorderapp.helper.WifiConfigHelper;
import com.evrirel.universaltrafficrecorderapp.sdk.WriteLogToDevice;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;

public class GlobalApp extends Application {
    private String ssid;
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity is created, so the helpers are set up before
        // the first screen uses them.
        WriteLogToDevice.init(this);
        MultiNetworkHelper.init(this);
        SSIDHelper.getInstance().init(this);
        WifiConfigHelper.getInstance().init(this);
        StoragePath.getInstance().init(this);
    }

    public boolean isDownloading(){
        return false;
    }

    /**
     * Built when the class loads; getInstance returns this object, and setSsid and getSsid act on
     * its field when called through it.
     */
    private static final GlobalApp instance = new GlobalApp();

    public static GlobalApp getInstance() {
        return instance;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
}
