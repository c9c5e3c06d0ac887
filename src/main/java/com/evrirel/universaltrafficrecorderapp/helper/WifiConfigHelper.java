/*
 * Saves a WPA network for a given SSID and password in the Wi-Fi configuration, then asks the
 * system for a Wi-Fi network and binds the whole process to it once one is offered. init must run
 * first to obtain both system managers. configWifiInfo reports success with the matching
 * configured network id as soon as the request is registered. It reports failure when no manager
 * is set, no entry matches or an exception occurs. The networkCallback field holds the one request
 * still pending, so each new call replaces an older one.
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.evrirel.universaltrafficrecorderapp.utils.Log;

import java.util.List;

public class WifiConfigHelper {

    private static final String TAG = "WifiConfigHelper";

    public static final int RETRY = 5;

    private static WifiConfigHelper instance;
    private WifiManager wifiManager;
    private static ConnectivityManager connectivityManager;
    /**
     * The request still waiting for a network, or null once it has been served or before any
     * request.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public static WifiConfigHelper getInstance() {
        if(instance == null) {
            instance = new WifiConfigHelper();
        }
        return instance;
    }

    private WifiConfigHelper() {

    }

    public void init(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void configWifiInfo(String ssid, String password, ConfigWifiCallback configWifiCallback) {
        Log.d(TAG, "SSID: " + ssid);
        try {
            WifiConfiguration config = new WifiConfiguration();
            // Both values are wrapped in double quotes, the form WifiConfiguration uses for a
            // plain-text SSID and passphrase.
            config.SSID = "\"" + ssid + "\"";
            config.preSharedKey = "\"" + password + "\"";
            config.status = WifiConfiguration.Status.ENABLED;
            if(wifiManager != null) {
                // The id from addNetwork is only a first value; it is replaced by the id of the
                // configured entry whose quoted SSID matches.
                int netId = wifiManager.addNetwork(config);
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                // Any exception here, including one from this list or the network request, is
                // caught below and reported as onConfigFail.
                for( WifiConfiguration configured : list ) {
                    if(configured.SSID != null && configured.SSID.equals("\"" + ssid + "\"")) {
                        netId = configured.networkId;
                        Log.d("Connecting", config.SSID);
                        NetworkRequest request = new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .build();
                        // Requests any Wi-Fi network, not this SSID in particular, and binds the
                        // process to the first one available. A request still waiting from an
                        // earlier call is withdrawn first.
                        if (networkCallback != null) connectivityManager.unregisterNetworkCallback(networkCallback);
                        connectivityManager.requestNetwork(request, networkCallback = new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                // socket connection will now use Wifi
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                } else {
                                    connectivityManager.bindProcessToNetwork(network);
                                }
                                connectivityManager.unregisterNetworkCallback(this);
                                // Clears the field only if no newer request has replaced this one
                                // in the meantime.
                                if (networkCallback == this) networkCallback = null;
                            }
                        });
                        // Success is reported right after the request is made, before any network
                        // is available. If no configured entry matches, the failure is reported.
                        if (configWifiCallback != null) {
                            configWifiCallback.onConfigSuccess(netId);
                        }
                        return;
                    }
                }
                if (configWifiCallback != null) {
                    configWifiCallback.onConfigFail();
                }
            } else {
                if (configWifiCallback != null) {
                    configWifiCallback.onConfigFail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (configWifiCallback != null) {
                configWifiCallback.onConfigFail();
            }
        }
    }

    /**
     * Removes the network the device is currently connected to, saves and disconnects. It then
     * removes every entry in configWifiList whose quoted SSID equals ssid and saves again.
     */
    private void clearOldSSID(String ssid, List<WifiConfiguration> configWifiList) {
        if(wifiManager != null){
            int netID = wifiManager.getConnectionInfo().getNetworkId();
            wifiManager.removeNetwork(netID);
            wifiManager.saveConfiguration();
            wifiManager.disconnect();

            for(WifiConfiguration configured : configWifiList ) {
                if(configured.SSID != null && configured.SSID.equals("\"" + ssid + "\"")) {
                    wifiManager.removeNetwork(configured.networkId);
                    Log.d(TAG, "Remove SSID : " + configured.SSID);
                }
            }

            wifiManager.saveConfiguration();
        }
    }

    /**
     * networkId is the id of the configured entry matching the SSID, not necessarily the value
     * addNetwork returned.
     */
    public interface ConfigWifiCallback {
        void onConfigSuccess(int networkId);
        void onConfigFail();
    }
}
