/*
 * Tests parking mode and the car-finder capture. Recorder events drive the parking dialog and
 * CarFinderService, which writes front and rear images, a position and a time into
 * CAR_FINDER_PREFERENCES. The _BAK keys keep the last capture, while "parking off" clears the live
 * keys. One test runs PbCaptureImage with a counting DownloadProgress to check that a failing read
 * is reported once. Another runs the service without a session, and then with a lost session, and
 * expects the downloaded flag to be set in both cases.
 */
package com.evrirel.universaltrafficrecorderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.SharedPreferences;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.callback.DownloadProgress;
import com.evrirel.universaltrafficrecorderapp.sdk.PbCaptureImage;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.service.CarFinderService;
import com.icatch.wificam.customer.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** J19 parking mode and the car-finder capture service; PbCaptureImage's failed-read report. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Test
    public void parkingModeCapturesBothCamerasAndParkingOffClearsThem() {
        MainActivity main = Host.startConnected();
        SharedPreferences prefs = Host.app().getSharedPreferences("CAR_FINDER_PREFERENCES", 0);

        // Event 61441 is the one after which the parking-mode dialog must appear.
        Recorder.sendEvent(61441);
        assertTrue(Host.runUntil(3000, () -> Host.dialogWith("The recorder is in parking mode.") != null));
        Recorder.sendEvent(61450);
        // The app asks for the service, and the test starts it with the CarFinderTest helper.
        CarFinderTest.startRequestedService(main);
        assertTrue(Host.runUntil(15000, () -> prefs.getBoolean("CAR_FINDER_PREFERENCES_DOWNLOADED", false)));
        // Positions are stored as strings and compared verbatim.
        assertEquals("48458000", prefs.getString("CAR_FINDER_PREFERENCES_LAT_BAK", null));
        assertEquals("11255000", prefs.getString("CAR_FINDER_PREFERENCES_LNG_BAK", null));
        assertFalse(prefs.getString("FRONT_IMAGE_BAK", "").isEmpty());
        assertFalse(prefs.getString("REAR_IMAGE_BAK", "").isEmpty());
        // Any positive time shows that a capture time was written.
        assertTrue(prefs.getLong("CAR_FINDER_TIME_BAK", 0) > 0);
        // told the recorder the capture is done, then waits for it to go off
        assertTrue(Host.runUntil(3000, () -> Host.property(55092) == 1));
        assertTrue(Host.runUntil(3000, () -> Host.dialogWith("Loading…") != null));

        Recorder.sendEvent(61451);
        // REAR_IMAGE is cleared last, so once it is empty the checks on the other live keys below
        // see their cleared values.
        assertTrue(Host.runUntil(25000, () -> "".equals(prefs.getString("REAR_IMAGE", null)))); // cleared last
        assertEquals("", prefs.getString("FRONT_IMAGE", null));
        assertEquals("", prefs.getString("CAR_FINDER_PREFERENCES_LAT", null));
        // A default of -1 makes the check prove that 0 was stored.
        assertEquals(0, prefs.getLong("CAR_FINDER_TIME", -1));
        // the last position stays for the car finder
        assertEquals("48458000", prefs.getString("CAR_FINDER_PREFERENCES_LAT_BAK", null));
        // the user leaves the app: its waits for the recorder to go off end with it
        Host.run(500);
        new Instrumentation().callActivityOnDestroy(main);
        Host.run(300);
    }

    @Test
    public void captureWithFailingReadsReportsOnceAndSavesNothing() {
        Host.startConnected(); // the preview stream is not started, so every frame read fails
        SharedPreferences prefs = Host.app().getSharedPreferences("CAR_FINDER_PREFERENCES", 0);
        // This seeded value must survive a capture whose reads fail.
        prefs.edit().putString("REAR_IMAGE", "earlier").commit();
        AtomicInteger reports = new AtomicInteger();
        DownloadProgress progress = new DownloadProgress() {
            @Override
            public void downloadComplete() {
            }

            @Override
            public void downloadComplete(int camera) {
                // The camera index reported must be the 1 passed to the constructor.
                assertEquals(1, camera);
                reports.incrementAndGet();
            }

            @Override
            public void downloadCompleteOneFile(String path) {
            }
        };
        new PbCaptureImage(Host.app(), progress, 1).start();
        assertTrue(Host.runUntil(5000, () -> reports.get() > 0));
        // The extra second would let a duplicate report arrive and be counted.
        Host.run(1000);
        assertEquals(1, reports.get());
        assertEquals("earlier", prefs.getString("REAR_IMAGE", null));
        // No time was stored: the default 0 is still returned.
        assertEquals(0, prefs.getLong("CAR_FINDER_TIME", 0));
    }

    @Test
    public void captureServiceFinishesWhenRecorderIsLost() throws Exception {
        SharedPreferences prefs = Host.app().getSharedPreferences("CAR_FINDER_PREFERENCES", 0);
        // The listener is a static field, so it is cleared first to keep one set by another test
        // from receiving this run's callbacks.
        CarFinderService.onCarFinderServiceListener = null;
        Host.setUp(); // no session: choosing the front camera fails
        Robolectric.buildService(CarFinderService.class).create().startCommand(0, 1);
        assertTrue(Host.runUntil(10000, () -> prefs.getBoolean("CAR_FINDER_PREFERENCES_DOWNLOADED", false)));

        // the recorder is lost once the front camera is chosen: choosing the rear camera fails
        assertTrue(SDKSession.get().prepareSession("192.168.1.1"));
        // Starts with 55072 set to 1; the service must set it to 0 before Recorder.reset makes the
        // next camera choice fail.
        SDKSession.get().getCameraPropertyClint().setPropertyValue(55072, 1);
        Robolectric.buildService(CarFinderService.class).create().startCommand(0, 1);
        assertTrue(Host.runUntil(5000, () -> Host.property(55072) == 0));
        Recorder.reset();
        assertTrue(Host.runUntil(10000, () -> prefs.getBoolean("CAR_FINDER_PREFERENCES_DOWNLOADED", false)));
    }
}
