/*
 * Tests how the app reacts when the link to the recorder degrades or the recorder raises events:
 * weak RSSI, a Wi-Fi disconnect broadcast, Recorder.sendEvent codes, and the reconnect that
 * follows. It also covers WifiSupportManager's signal poll, the self-closing info dialog, the
 * default crash handler chain and SettingStartListener's cleanup. signal fakes the phone's Wi-Fi
 * connection info, listen collects the signal levels the manager broadcasts locally, and idle
 * advances the main looper's clock. tearDown stops the poll of the WifiSupportManager singleton
 * and unregisters the receiver, so neither carries into the next test.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.dialog.DialogEvent;
import com.evrirel.universaltrafficrecorderapp.dialog.DialogInfo;
import com.evrirel.universaltrafficrecorderapp.fragment.HomeFragment;
import com.evrirel.universaltrafficrecorderapp.listener.SettingStartListener;
import com.evrirel.universaltrafficrecorderapp.manager.WifiSupportManager;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.icatch.wificam.customer.Recorder;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J9 supervision of the connection: weak signal, Wi-Fi lost, recorder events, reconnect after delay. */
@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {
    /**
     * Set by listen so tearDown can unregister it.
     */
    private BroadcastReceiver receiver;

    @After
    public void tearDown() {
        Host.tearDown();
        if (receiver != null) LocalBroadcastManager.getInstance(Host.app()).unregisterReceiver(receiver);
        WifiSupportManager.getInstance().stopCheckWifiSignal();
    }

    @Test
    public void weakSignalDisconnectsAndStrongSignalReconnects() {
        MainActivity main = Host.startConnected();
        // At -90 the connection must drop with the weak-signal dialog and status 0.
        signal(-90);
        assertTrue(Host.runUntil(10000, () -> Host.dialogWith(s(R.string.weak_signal_disconnected)) != null));
        assertEquals(0, main.getAppOperate().getStatus());
        // While the signal stays weak, the app's retry ends in connect_error_begin.
        assertTrue(Host.runUntil(5000, () -> Host.dialogWith(s(R.string.connect_error_begin)) != null));
        // At -40 the retry must succeed within 30 s and set status back to 1.
        signal(-40);
        assertTrue(Host.runUntil(30000, () -> Host.dialogWith(s(R.string.connect_success)) != null));
        assertEquals(1, main.getAppOperate().getStatus());
    }

    @Test
    public void wifiLostShowsConnectError() {
        MainActivity main = Host.startConnected();
        // A system NETWORK_STATE_CHANGED broadcast carrying a DISCONNECTED Wi-Fi NetworkInfo, sent
        // through the app context rather than locally.
        Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        Host.app().sendBroadcast(lost);
        assertTrue(Host.runUntil(5000, () -> Host.dialogWith(s(R.string.connect_error)) != null));
        assertEquals(0, main.getAppOperate().getStatus());
    }

    @Test
    public void recorderOffShowsConnectError() {
        MainActivity main = Host.startConnected();
        // Event 74 must lead to connect_error and status 0.
        Recorder.sendEvent(74);
        assertTrue(Host.runUntil(5000, () -> Host.dialogWith(s(R.string.connect_error)) != null));
        assertEquals(0, main.getAppOperate().getStatus());
    }

    @Test
    public void cardRemovedClosesApp() {
        MainActivity main = Host.startConnected();
        // Event 19 must show the terminate dialog and then finish the activity.
        Recorder.sendEvent(19);
        assertTrue(Host.runUntil(3000, () -> Host.dialogWith(s(R.string.application_terminate)) != null));
        assertTrue(Host.runUntil(5000, main::isFinishing));
    }

    @Test
    public void powerOffReconnectsAfterDelay() {
        MainActivity main = Host.startConnected();
        // After event 61457 the app must drop to status 0 with the loading dialog on HomeFragment,
        // then reconnect within 40 s.
        Recorder.sendEvent(61457);
        assertTrue(Host.runUntil(3000, () -> main.getAppOperate().getStatus() == 0
                && Host.dialogWith(s(R.string.loadding)) != null));
        assertTrue(main.getFragmentNavigator().getActiveFragment() instanceof HomeFragment);
        assertTrue(Host.runUntil(40000, () -> Host.dialogWith(s(R.string.connect_success)) != null));
        assertEquals(1, main.getAppOperate().getStatus());
    }

    @Test
    public void signalLevelsFromRssi() {
        List<Integer> levels = listen();
        WifiSupportManager.getInstance().checkWifiSignal(Host.app(), wifi());
        // Each pair is an RSSI and the level expected in the latest broadcast: -78 gives 1 and -77
        // gives 2, -56 gives 3 and -55 gives 4, and -100 and below give 0.
        int[][] cases = {{-120, 0}, {-100, 0}, {-78, 1}, {-77, 2}, {-61, 3}, {-56, 3}, {-55, 4}, {-30, 4}};
        for (int[] c : cases) {
            signal(c[0]);
            // One second of looper time must be enough for a broadcast carrying the new level.
            idle(1000);
            assertEquals("rssi " + c[0], c[1], (int) levels.get(levels.size() - 1));
        }
    }

    @Test
    public void signalPollRestartsAfterStopAndRunsOnce() {
        List<Integer> levels = listen();
        signal(-40);
        WifiSupportManager manager = WifiSupportManager.getInstance();
        manager.checkWifiSignal(Host.app(), wifi());
        idle(2500);
        manager.stopCheckWifiSignal();
        idle(2000);
        // Two broadcasts within 2.5 s and none after the stop. Then two back-to-back starts and
        // 3.5 s must add exactly three, bringing the total to 5, so the second start must not add
        // a second poll.
        assertEquals(2, levels.size());
        manager.checkWifiSignal(Host.app(), wifi());
        manager.checkWifiSignal(Host.app(), wifi());
        idle(3500);
        assertEquals(5, levels.size());
    }

    @Test
    public void selfClosingInfoDialogDoesNotRepeatEarlierCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInfo.Build dialog = new DialogInfo.Build(activity);
        int[] calls = {0};
        dialog.setMessage(s(R.string.format_is_finished));
        // show(3000, callback) closes the dialog after 3 s and runs the callback once.
        dialog.show(3000, () -> calls[0]++);
        idle(3500);
        assertEquals(1, calls[0]);
        // The same builder shown again with show(true) must close by itself within 10.5 s without
        // running the earlier callback again.
        dialog.setMessage(s(R.string.connect_error));
        dialog.show(true);
        assertTrue(dialog.isShowing());
        idle(10500);
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[0]);
    }

    @Test
    public void crashStillReachesEarlierHandler() throws Exception {
        List<Throwable> seen = new ArrayList<>();
        // A handler installed before the app starts must still receive the worker thread's
        // exception; it is reset to null in finally so later tests keep the default.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            Host.startConnected();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crashing.start();
            crashing.join();
            assertEquals(1, seen.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void selfClosingInfoDialogShowsButtonTextAgain() {
        MainActivity main = Host.startConnected();
        DialogEvent dialogs = new DialogEvent(main);
        // A self-closing dialog without button text, then one with confirm on the same
        // DialogEvent; the second must show its button text.
        dialogs.showDialogInfo(s(R.string.format_is_finished), null, null, 3000, null);
        idle(3500);
        dialogs.showDialogInfo(s(R.string.connect_error), s(R.string.confirm), null, 3000, null);
        assertNotNull(Host.dialogWith(s(R.string.confirm)));
    }

    @Test
    public void settingListenerLeavesRecorderWhenItsEventNeverComes() throws Exception {
        MainActivity main = Host.startConnected();
        ConnectionTest.seedRecorder("replies", 55088, 0); // the recorder never answers with 61447
        try {
            // The finally block restores the 61447 reply, so later tests get the answer again.
            SettingStartListener listener = new SettingStartListener(main);
            listener.addSettingStartListener();
            Host.run(10500);
            // After 10.5 s the listener must have removed itself, so removing it again throws
            // IchListenerNotExistsException.
            assertThrows(IchListenerNotExistsException.class,
                    () -> SDKSession.get().getCameraActionClient().delCustomEventListener(61447, listener));
        } finally {
            ConnectionTest.seedRecorder("replies", 55088, 61447);
        }
    }

    private static WifiManager wifi() {
        return (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone stays on the recorder's Wi-Fi with this signal strength. */
    private static void signal(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + Constant.DEFAULT_SSID + "\"");
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private List<Integer> listen() {
        List<Integer> levels = new ArrayList<>();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast's CURRENT_WIFI_SIGNAL extra is appended, or -1 if it is missing.
                levels.add(intent.getIntExtra("CURRENT_WIFI_SIGNAL", -1));
            }
        };
        // The action string must match the one WifiSupportManager broadcasts, or no level is ever
        // collected.
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(receiver, new IntentFilter("com.evrirel.universaltrafficrecorderapp.ACTION_CHECK_WIFI_SIGNAL"));
        return levels;
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's fake clock forward and runs whatever falls due, without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
