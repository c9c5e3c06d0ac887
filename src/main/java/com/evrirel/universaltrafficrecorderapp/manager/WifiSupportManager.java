/*
 * Polls the current Wi-Fi RSSI about once per second on a Handler and maps it to a level from 0 to
 * 4. Each level is sent as a local broadcast with action ACTION_CHECK_WIFI_SIGNAL and extra
 * CURRENT_WIFI_SIGNAL. checkWifiSignal starts or restarts the polling loop, and
 * stopCheckWifiSignal ends it by removing the pending run and setting isCancelled. Because new
 * Handler() binds to the Looper of the thread that first calls getInstance, that thread must have
 * one.
 */
package com.evrirel.universaltrafficrecorderapp.manager;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.evrirel.universaltrafficrecorderapp.prefs.BroadcastFilter;
import com.evrirel.universaltrafficrecorderapp.prefs.Extras;

public class WifiSupportManager {
    private static WifiSupportManager instance;
    private final Handler handler = new Handler();
    private Runnable runnable;
    private boolean isCancelled = false;
    private final int delayTime;
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;

    public static WifiSupportManager getInstance() {
        if (instance == null) {
            instance = new WifiSupportManager();
        }

        return instance;
    }

    private WifiSupportManager() {
        delayTime = 1000;
    }

    public void checkWifiSignal(final Context context, final WifiManager wifiManager) {
        // Stopping first keeps a repeated call from leaving the earlier self-rescheduling runnable
        // alive; otherwise two loops would broadcast twice per interval.
        stopCheckWifiSignal();
        // This resets the flag, because stopCheckWifiSignal has just set it to true.
        isCancelled = false;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isCancelled) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int rssi = wifiInfo.getRssi();

                    int currentWifiSignal = calculateSignalLevel(rssi);

                    sendWifiSignal(context, currentWifiSignal);

                    // The runnable reposts itself, so the loop runs until stopCheckWifiSignal is
                    // called.
                    handler.postDelayed(this, delayTime);
                }
            }
        };

        // The first reading arrives after one delay, not immediately.
        handler.postDelayed(runnable, delayTime);
    }

    public void stopCheckWifiSignal() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            // The flag makes a run that still fires after the stop skip both the broadcast and the
            // repost.
            isCancelled = true;
        }
    }

    private void sendWifiSignal(Context context, int currentWifiSignal) {
        Intent intent = new Intent(BroadcastFilter.ACTION_CHECK_WIFI_SIGNAL);
        intent.putExtra(Extras.CURRENT_WIFI_SIGNAL, currentWifiSignal);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Maps an RSSI value to a signal level from 0 to 4.
    private int calculateSignalLevel(int rssi) {
        int result = 0;

        // RSSI at or below -100 gives 0, and RSSI at or above -55 gives 4.
        if (rssi <= MIN_RSSI) {
            result = 0;
        } else if (rssi >= MAX_RSSI) {
            result = 4;
        } else {
            int levels = 4;
            int range = MAX_RSSI - MIN_RSSI;
            // Example: an RSSI of -70 gives scaled = 4 * 30 = 120, and 120 / 45 ≈ 2.67 truncates
            // to level 2.
            int scaled = levels * (rssi - MIN_RSSI);
            result = (int) (scaled / (float) range);
        }

        return result;
    }
}
