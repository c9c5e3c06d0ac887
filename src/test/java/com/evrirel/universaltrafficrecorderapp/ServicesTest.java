/*
 * Exercises, under Robolectric, the app's two background services and its new-firmware
 * notification against a MainActivity driven through its lifecycle. Each test either connects
 * through the Host helper or starts a service directly. It then polls with Host.runUntil, or
 * sleeps on real threads, because the speed poller and timers run off the main looper. The two
 * fields hold whatever activity and service a test built, and tearDown destroys them so their
 * threads and receivers do not outlive the test. Tests that destroy one early set its field to
 * null so it is not destroyed twice.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.service.NeverStopService;
import com.evrirel.universaltrafficrecorderapp.service.UTRBackgroundService;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.icatch.wificam.customer.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Map;

/** J31 background services (GPS speed poll, keep-alive notification) and the new-firmware notification. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private ActivityController<MainActivity> controller;
    private ServiceController<? extends Service> service;

    /**
     * Destroys the service first, then walks the activity through pause, stop and destroy, which
     * needs the activity to be resumed when the test ends.
     */
    @After
    public void tearDown() {
        if (service != null) service.destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void gpsSpeedPollReachesAppAndItsFailureDisconnects() throws Exception {
        MainActivity main = connected();
        SDKSession.get().getCameraPropertyClint().setPropertyValue(55076, 87);
        // APP_OPERATE is stored true before the service starts; the last assertion checks that the
        // failed poll clears it again.
        main.getServicePreferences().storeValue("APP_OPERATE", true);
        // The service is built from the intent the app itself queued, so it gets the extras the
        // app chose rather than a bare intent.
        service = Robolectric.buildService(UTRBackgroundService.class, started(UTRBackgroundService.class))
                .create().startCommand(0, 1);
        // The value 87 written to property 55076 must arrive as the activity's GPS speed within 12
        // s of Host time.
        assertTrue(Host.runUntil(12000, () -> main.getGpsSpeed() == 87));
        // After Recorder.reset the next poll fails, and that failure must surface as
        // connect_error, status 0 and a cleared APP_OPERATE.
        Recorder.reset();
        assertTrue(Host.runUntil(12000, () -> Host.dialogWith(s(R.string.connect_error)) != null));
        assertEquals(0, main.getAppOperate().getStatus());
        assertFalse(main.getServicePreferences().getBooleanValue("APP_OPERATE"));
    }

    @Test
    public void speedPollSleepsWhileAppIsNotOperating() throws Exception {
        // With APP_RUNNING false the poller thread is expected to sit in a timed sleep instead of
        // polling.
        new Preferences(Host.app(), "SERVICE_PREFERENCES").storeValue("APP_RUNNING", false);
        service = Robolectric.buildService(UTRBackgroundService.class).create().startCommand(0, 1);
        // Gives the service time to start its thread before the stacks are scanned.
        Thread.sleep(300);
        Thread poller = null;
        // Finds the poll thread as any thread with a frame in UTRBackgroundService$UTRThread; if
        // several match, the last one seen is kept.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().endsWith("UTRBackgroundService$UTRThread")) poller = e.getKey();
            }
        }
        assertNotNull(poller);
        // Ten samples 20 ms apart must all read TIMED_WAITING, so a thread that only sleeps
        // briefly between busy polls would likely be caught.
        for (int i = 0; i < 10; i++) {
            assertEquals(Thread.State.TIMED_WAITING, poller.getState());
            Thread.sleep(20);
        }
    }

    @Test
    public void keepAliveNotificationWhileInBackground() {
        prepare();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pause and stop put the app in the background before the service starts, the state this
        // notification is for.
        controller.pause().stop();
        service = Robolectric.buildService(NeverStopService.class, started(NeverStopService.class))
                .create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(s(R.string.app_name) + " is running", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Destroying the service must release the wake lock it took; the field is nulled so
        // tearDown does not destroy it again.
        service.destroy();
        service = null;
        assertFalse(lock.isHeld());
        // Resumed again so tearDown's pause, stop, destroy chain starts from the resumed state.
        controller.start().resume();
    }

    @Test
    public void destroyedScreenNoLongerTakesGpsSpeed() {
        prepare();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The activity is destroyed and the field nulled before the broadcast, so a receiver left
        // registered by it would show as a non-zero speed.
        controller.pause().stop().destroy();
        controller = null;
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(
                new Intent(UTRBackgroundService.UTR_BACKGROUND_SERVICE).putExtra(UTRBackgroundService.GPS_SPEED, 87));
        // Local broadcasts are delivered through the main looper, so it runs briefly before the
        // speed is read.
        Host.run(100);
        assertEquals(0, main.getGpsSpeed());
    }

    @Test
    public void keepAliveStartedTwiceLeavesNoTimerRunning() throws Exception {
        // Counts Timer- threads before starting, so timers left by earlier tests do not skew the
        // comparison.
        int before = timerThreads();
        // Two start commands on one instance; after destroy the count must match the earlier
        // count, so every timer either start made must be gone.
        service = Robolectric.buildService(NeverStopService.class).create().startCommand(0, 1).startCommand(0, 2);
        service.destroy();
        service = null;
        // Timer threads end on their own after cancel, so 300 ms is allowed before recounting.
        Thread.sleep(300);
        assertEquals(before, timerThreads());
    }

    @Test
    public void newFirmwareNotificationWhenRecorderNotReached() {
        prepare();
        // With null passed to Host.joinWifi the start-up connection is expected to end in
        // connect_error_begin rather than success.
        Host.joinWifi(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.runUntil(10000, () -> Host.dialogWith(s(R.string.connect_error_begin)) != null));
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        // Any posted notification whose text equals new_fw_available_offline passes the test.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            shown |= s(R.string.new_fw_available_offline).contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertTrue(shown);
    }

    private static int timerThreads() {
        int n = 0;
        // Counts by name only: java.util.Timer names its threads Timer-N by default.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) n++;
        return n;
    }

    /**
     * The AppOperate singleton outlives each activity, so its status and state are reset to 0
     * before Host.setUp and the country seed.
     */
    private static void prepare() {
        AppOperate.getInstances().setStatus((byte) 0);
        AppOperate.getInstances().setState((byte) 0);
        Host.setUp();
        Host.seedCountry("de");
    }

    private MainActivity connected() {
        prepare();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 30 s for connect_success and dismisses it with confirm, so the returned
        // activity is connected and free of that dialog.
        assertTrue(Host.runUntil(30000, () -> Host.dialogWith(s(R.string.connect_success)) != null));
        Host.click(Host.dialogWith(s(R.string.connect_success)), s(R.string.confirm));
        return controller.get();
    }

    /** The intent with which the app asked for this service (the host starts services by hand). */
    private static Intent started(Class<?> type) {
        Intent intent;
        // Each intent is taken out of the queue as it is read, so intents for other services met
        // on the way are dropped; an empty queue ends in the AssertionError.
        while ((intent = shadowOf(Host.app()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("the app did not start " + type.getSimpleName());
    }
}
