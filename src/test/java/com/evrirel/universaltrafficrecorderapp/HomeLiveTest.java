/*
 * Drives a connected MainActivity against the stub Recorder: the home counters and navigation, a
 * failed counter refresh, and the live view with its frames, camera switch, full screen and
 * high-speed freeze, including a pause and resume. The app loads data through looper and
 * background work, so every check polls with Host.runUntil instead of reading at once. The tests
 * check the screen and also the recorder's settings through Host.property, which returns -1 for a
 * setting that holds no value.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.active;
import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.GalleryTotalFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.HomeFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.LiveFragment;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.view.Preview;
import com.icatch.wificam.customer.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Native graphics mode makes Bitmap.getPixel return the pixels that were really drawn, and pixel()
 * relies on this to tell the front frame from the rear one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLiveTest {
    // green level of the recorder's front and rear test frames
    private static final int FRONT = 0x50, REAR = 0x60;

    /** J10: counters read from the recorder, the German layout (no radar column), navigation. */
    @Test
    public void homeShowsRecorderCountersAndNavigates() throws Exception {
        MainActivity main = Host.startConnected();
        View home = active(main).getView();
        // The counter arrives from the recorder after start-up, so the test waits for the "5" to
        // appear before reading the screen.
        assertTrue(Host.runUntil(5000, () -> Host.texts(home).contains("5")));
        List<String> texts = Host.texts(home);
        assertTrue(texts.contains("G-shock"));
        // startConnected seeds the country "de", which selects the layout without this column.
        assertFalse(texts.contains("Radar"));
        // The count is also stored in the service preferences, not only shown on screen.
        assertEquals(5, main.getServicePreferences().getIntValue("G_SHOCK_EVENT"));
        // Host.property returns -1 for a setting that was never written, so reading 1 shows the
        // app set this value.
        assertEquals(1, property(55064));
        Host.click(main, "Video gallery");
        assertTrue(active(main) instanceof GalleryTotalFragment);
        main.onBackPressed();
        // Gives the back navigation time to finish before the active fragment is checked.
        Host.run(1000);
        assertTrue(active(main) instanceof HomeFragment);
        Host.click(main, "Live view");
        assertTrue(active(main) instanceof LiveFragment);
    }

    @Test
    public void aFailedCounterRefreshKeepsTheLastCounts() {
        MainActivity main = Host.startConnected();
        View home = active(main).getView();
        assertTrue(Host.runUntil(5000, () -> Host.texts(home).contains("5")));
        // Every read from the recorder throws from now on, so the refresh below fails.
        Recorder.reset(); // the session is lost: every read throws
        ((HomeFragment) active(main)).resumeHome();
        Host.run(1000);
        // After the failed refresh, the old count stays on screen and in the preferences instead
        // of being cleared.
        assertTrue(Host.texts(home).contains("5"));
        assertEquals(5, main.getServicePreferences().getIntValue("G_SHOCK_EVENT"));
    }

    /** J11: frames and info text from the recorder, rear camera, full screen, frozen frame at high speed. */
    @Test
    public void liveViewShowsFramesSwitchesCameraAndFreezesAtSpeed() throws Exception {
        MainActivity main = Host.startConnected();
        // the OS applies the manifest's screenOrientation; Robolectric does not
        main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Host.click(main, "Live view");
        View live = active(main).getView();
        Preview video = live.findViewById(R.id.video);
        // pixel() returns 0 until a frame exists, so the wait goes on until the front frame's
        // green level and the info text both arrive.
        assertTrue(Host.runUntil(10000, () -> pixel(video.getVideoFrameBitmap()) == FRONT
                && Host.texts(live).contains("N48.7633 E11.425 ")));
        Host.click(main, "Rear");
        assertTrue(Host.runUntil(5000, () -> pixel(video.getVideoFrameBitmap()) == REAR));
        assertEquals(1, property(55072));

        // Two clicks on the video switch to full screen, and the app then asks for landscape.
        video.performClick();
        video.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not rotate the screen by itself, so the test delivers the landscape
        // configuration to let the fragment lay out full screen.
        main.onConfigurationChanged(land);
        assertTrue(((LiveFragment) active(main)).isFullScreen);
        // In full screen the screen title is no longer shown.
        assertFalse(Host.texts(live).contains("Live view"));

        main.setGpsSpeed(60);
        View freeze = live.findViewById(R.id.lnHighSpeed);
        // A speed of 60 brings up the freeze overlay, which is drawn with a bitmap, the frozen
        // frame.
        assertTrue(Host.runUntil(5000, () -> freeze.getVisibility() == View.VISIBLE));
        assertTrue(freeze.getBackground() instanceof BitmapDrawable);
        // While the frame is frozen, setting 55072 reads 0, whereas it read 1 during the rear
        // view.
        assertEquals(0, property(55072));
        main.setGpsSpeed(0);
        assertTrue(Host.runUntil(5000, () -> freeze.getVisibility() == View.GONE));
    }

    /** Live view paused and resumed during a switch to the front camera: the info text follows the recorder again, the switch ends. */
    @Test
    public void liveViewResumesAfterPause() throws Exception {
        MainActivity main = Host.startConnected();
        Host.click(main, "Live view");
        View live = active(main).getView();
        assertTrue(Host.runUntil(10000, () -> Host.texts(live).contains("N48.7633 E11.425 ")));
        Host.click(main, "Rear");
        // Lets the switch to the rear camera finish before the front switch starts.
        Host.run(1000);
        live.findViewById(R.id.btnFront).performClick();
        // The pause and resume fall inside the running switch to the front camera.
        active(main).onPause();
        active(main).onResume();
        // Changes the recorder's string setting 55309, and the next wait shows that the info text
        // is read from it again after the resume.
        SDKSession.get().getCameraPropertyClint().setStringPropertyValue(55309, "N48.7605 E11.425 speed:60km");
        assertTrue(Host.runUntil(10000, () -> Host.texts(live).contains("N48.7605 E11.425 ")));
        // The hidden layer disappearing and the rear button becoming clickable again mark the end
        // of the switch.
        assertTrue(Host.runUntil(5000, () -> live.findViewById(R.id.lnHide).getVisibility() == View.GONE
                && live.findViewById(R.id.btnRear).isClickable()));
        assertEquals(0, property(55072));
    }

    private static int pixel(Bitmap bitmap) {
        // Reads the green channel at (10, 10). A null frame gives 0, which matches neither FRONT
        // (0x50) nor REAR (0x60), so polling continues.
        return bitmap == null ? 0 : Color.green(bitmap.getPixel(10, 10));
    }
}
