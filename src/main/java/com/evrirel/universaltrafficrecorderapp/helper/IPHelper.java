package com.evrirel.universaltrafficrecorderapp.helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * Reads the phone's own IPv4 address on the current Wi-Fi network.
 */
public class IPHelper {

    private final WifiManager wifiManager;

    public IPHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns the address as dotted text, e.g. "192.168.0.23", or "" when the phone has no Wi-Fi
     * address.
     */
    public String getCurrentIP() {
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info != null ? info.getIpAddress() : 0;
        if (ip == 0) {
            return "";
        }
        // WifiInfo keeps the address little-endian: the lowest byte is the first octet.
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
