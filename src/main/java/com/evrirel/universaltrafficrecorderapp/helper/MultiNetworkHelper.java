/*
 * Moves the whole process onto a Wi-Fi or cellular network, then checks whether a public host
 * resolves there. init must run first: it creates the single shared instance and stores the
 * ConnectivityManager that every request, bind and unregister uses. switchToWifi and switchToLTE
 * build a NetworkRequest and may start a five-second countdown. They register a one-shot callback
 * that binds the process to the first network offered and reports onConnected on the UI thread.
 * findGateway chains these steps: Wi-Fi first when it is enabled, cellular when Wi-Fi is off or
 * times out, and a DNS lookup then decides between onFound and onNotFound.
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.evrirel.universaltrafficrecorderapp.utils.CountdownHandler;
import com.evrirel.universaltrafficrecorderapp.utils.Log;

import java.net.InetAddress;

public class MultiNetworkHelper {
    private static final String TAG = "MultiNetworkHelper";

    /**
     * Host that isInternetAvailable resolves; a successful lookup counts as internet being
     * reachable.
     */
    private static final String HOST = "www.google.com";

    /**
     * Created once by init; getInstance returns null until init has run.
     */
    private static MultiNetworkHelper instance;
    private static ConnectivityManager connectivityManager;
    /**
     * Keeps onConnected from being reported twice. It is reset to false at the start of every
     * switch, so all callbacks share whatever value the latest switch left.
     */
    private boolean isConnected;

    public static void init(Context context) {
        if(instance == null) {
            instance = new MultiNetworkHelper();
        }

        // Reassigned on every init call, even when the instance already exists, and all pending
        // callbacks read this static field.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static MultiNetworkHelper getInstance() {
        return instance;
    }

    /**
     * Does anything only on Lollipop and later; on older releases no request is made and the
     * callback is never called. type is always one of the two ConnectivityManager constants passed
     * by switchToWifi or switchToLTE.
     */
    private void switchNetwork(Context context, int type, MultiNetworkCallback callback) {
        NetworkRequest request = null;
        isConnected = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch(type) {
                case ConnectivityManager.TYPE_MOBILE:
                    //Request transport mobile
                    Log.e(TAG, "NetworkCapabilities.TRANSPORT_CELLULAR");
                    // Cellular requests also demand the internet capability; the Wi-Fi request
                    // below does not, so a Wi-Fi network without internet can still satisfy it.
                    request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build();

                    break;
                case ConnectivityManager.TYPE_WIFI:
                    //Request transport wifi
                    Log.e(TAG, "NetworkCapabilities.TRANSPORT_WIFI");
                    request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .build();

                    break;
            }

            CountdownHandler countdown = null;

            // Timeout callbacks get notified if no network becomes available in time
            if(callback instanceof MultiNetworkTimeoutCallback) {
                // Five seconds after the switch starts, onDisconnected is called unless
                // onAvailable cancels the countdown first; requestNetwork uses the same 5000 ms to
                // withdraw the request.
                countdown = new CountdownHandler();
                countdown.startCountdown(
                        ((MultiNetworkTimeoutCallback) callback)::onDisconnected, 5000L
                );
            }

            requestNetwork(context, request, callback, countdown);
        }
    }

    /**
     * countdown is null for plain callbacks, so such a request has no deadline and no timed
     * withdrawal. When callback is non-null, context must be an Activity, because onConnected is
     * posted through runOnUiThread.
     */
    private void requestNetwork(Context context, NetworkRequest request, MultiNetworkCallback callback, CountdownHandler countdown) {
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Below API 23 the static setProcessDefaultNetwork is used. The callback fires
                // only if the bind returns true. A switch that already timed out binds nothing.
                if ((countdown == null || countdown.isRunning) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                        ConnectivityManager.setProcessDefaultNetwork(network) :
                        connectivityManager.bindProcessToNetwork(network))) {

                    if(!isConnected) {
                        isConnected = true;

                        if (callback != null) {
                            if(countdown != null) {
                                if(countdown.isRunning) {
                                    // Cancelling before posting onConnected keeps the countdown
                                    // from also calling onDisconnected for the same switch.
                                    countdown.cancel();
                                    ((Activity) context).runOnUiThread(callback::onConnected);
                                }
                            }
                            else
                                ((Activity) context).runOnUiThread(callback::onConnected);
                        }
                    }
                }

                // Unregistered after the first onAvailable, whether or not binding succeeded, so
                // later network changes are not seen, and the countdown no longer withdraws it.
                connectivityManager.unregisterNetworkCallback(this);
                if (countdown != null) countdown.removeCallbacksAndMessages(this);
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
        // A request that gets no network before the countdown ends is withdrawn then.
        if (countdown != null) countdown.postAtTime(() -> connectivityManager.unregisterNetworkCallback(networkCallback), networkCallback, SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Both switch methods delegate to switchNetwork; pass a MultiNetworkTimeoutCallback to get the
     * five-second deadline and onDisconnected.
     */
    public void switchToWifi(Context context, MultiNetworkCallback callback) {
        switchNetwork(context, ConnectivityManager.TYPE_WIFI, callback);
    }

    public void switchToLTE(Context context, MultiNetworkCallback callback) {
        switchNetwork(context, ConnectivityManager.TYPE_MOBILE, callback);
    }

    public String replaceIPWithStationIP(String ip) {
        if(ip == null || ip.isEmpty()) return "";

        return ip.substring(0, ip.lastIndexOf(".")) + ".50";
    }

    /**
     * callback may be null. After a successful switch, onFound or onNotFound runs on a new
     * background thread, while the onNotFound from a cellular timeout runs on whatever thread the
     * countdown reports from.
     */
    public void findGateway(Context context, GatewayCallback callback) {
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // With Wi-Fi off, the Wi-Fi attempt is skipped and cellular is tried at once.
        if(wifiManager != null && wifiManager.isWifiEnabled()) {
            switchToWifi(context, new MultiNetworkTimeoutCallback() {
                @Override
                public void onConnected() {
                    // The lookup is a network call, which the main thread may not make.
                    new Thread(() -> {
                        if (isInternetAvailable()) {
                            if (callback != null) callback.onFound();
                        } else {
                            if (callback != null) callback.onNotFound();
                        }
                    }).start();
                }

                @Override
                public void onDisconnected() {
                    // A Wi-Fi switch that gets no network within five seconds falls back to
                    // cellular.
                    findLTE(context, callback);
                }
            });
        }
        else findLTE(context, callback);
    }

    /**
     * Last step of the chain: a cellular timeout ends the search with onNotFound and nothing else
     * is tried.
     */
    private void findLTE(Context context, GatewayCallback callback) {
        switchToLTE(context, new MultiNetworkTimeoutCallback() {
            @Override
            public void onConnected() {
                // The lookup is a network call, which the main thread may not make.
                new Thread(() -> {
                    if(isInternetAvailable()) {
                        if(callback != null) callback.onFound();
                    }
                    else {
                        if(callback != null) callback.onNotFound();
                    }
                }).start();
            }

            @Override
            public void onDisconnected() {
                if(callback != null) callback.onNotFound();
            }
        });
    }

    /**
     * Resolves HOST through DNS on the network the process is bound to, and any exception, such as
     * an unknown host, yields false. It blocks, which is why both callers run it on a new thread.
     */
    private boolean isInternetAvailable() {
        try {
            InetAddress ipAddress = InetAddress.getByName(HOST);

            return !(ipAddress == null || ipAddress.getHostName().equals(""));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * onConnected is posted to the Activity's UI thread once the process has been bound to the
     * requested network.
     */
    public interface MultiNetworkCallback {
        void onConnected();
    }

    /**
     * onDisconnected reports that no network was bound before the five-second countdown ran out.
     */
    public interface MultiNetworkTimeoutCallback extends MultiNetworkCallback {
        void onDisconnected();
    }

    public interface GatewayCallback {
        void onFound();
        void onNotFound();
    }
}
