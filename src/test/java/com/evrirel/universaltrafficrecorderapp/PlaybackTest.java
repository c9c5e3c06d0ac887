/*
 * Plays recordings streamed from the recorder and downloaded to the phone, and checks what the
 * player screen shows. Video frames are identified by the green level of one pixel: FRONT for the
 * front camera, REAR for the rear one. The GPS, speed and voltage texts are matched against the
 * patterns GPS, SPEED and VOLT. The chart counts as drawn when rendering it offscreen yields at
 * least one non-transparent pixel. Further tests cover pausing and resuming, pressing back while
 * the next clip loads, and a recorder clip too short to play.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.GalleryTest.D;
import static com.evrirel.universaltrafficrecorderapp.GalleryTest.M;
import static com.evrirel.universaltrafficrecorderapp.Host.active;
import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.GalleryDownloadedFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.GalleryFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.PlayBackStreamFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.PlayGalleryFragment;
import com.evrirel.universaltrafficrecorderapp.media.IjkVideoView;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Native graphics mode makes Canvas drawing and Bitmap.getPixel give real pixel values, which
 * green and drawnPixels depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    // green level of the recorder's front and rear test frames
    private static final int FRONT = 0x50, REAR = 0x60;
    // what the first recording's user data decodes to: GPS position, speed (knots to km/h), volt
    private static final String GPS = "\\+48\\.763333  \\+11\\.42\\d+", SPEED = "Speed: \\d\\d\\.\\d{3} km/h", VOLT = "Voltage: 12\\.\\d+ V";

    /** J14: stream two recorder clips: frames, chart, GPS/speed/volt, rear camera, next/previous, back after the last. */
    @Test
    public void streamPlaybackFromRecorder() throws Exception {
        MainActivity main = Host.startConnected();
        GalleryTest.openRecorderGallery(main);
        // Selecting two rows gives Play a two-clip list, which Next and Previous step through.
        GalleryTest.tapRow(main, D);
        GalleryTest.tapRow(main, M);
        Host.click(main, "Play");
        assertTrue(active(main) instanceof PlayBackStreamFragment);
        View v = active(main).getView();
        ImageView frame = v.findViewById(R.id.play_view);
        // All of these must hold at the same moment within 20 s; each text check is a full regex
        // match.
        assertTrue(Host.runUntil(20000, () -> text(v, R.id.txtTitle).equals(D) && green(frame) == FRONT
                && text(v, R.id.txtGPS).matches(GPS) && text(v, R.id.txtSpeed).matches(SPEED) && text(v, R.id.txtVolt).matches(VOLT)));
        assertTrue(drawnPixels(v.findViewById(R.id.chart)) > 0);

        press(v, R.id.btnRear);
        assertTrue(Host.runUntil(15000, () -> green(frame) == REAR));
        // Property 55093 must read 1 once the rear camera is shown.
        assertEquals(1, property(55093));
        press(v, R.id.btnNext);
        assertTrue(Host.runUntil(15000, () -> text(v, R.id.txtTitle).equals(M) && green(frame) == REAR));
        press(v, R.id.btnPrevious);
        assertTrue(Host.runUntil(15000, () -> text(v, R.id.txtTitle).equals(D)));
        press(v, R.id.btnNext);
        assertTrue(Host.runUntil(15000, () -> text(v, R.id.txtTitle).equals(M)));
        // After the last clip ends, the screen returns to the recorder gallery.
        assertTrue(Host.runUntil(30000, () -> active(main) instanceof GalleryFragment));
    }

    /** J16: a downloaded recording plays on the phone with its user data, to its end, then the list is back. */
    @Test
    public void localPlaybackToTheEnd() throws Exception {
        GalleryTest.downloaded(D);
        MainActivity main = Host.startConnected();
        GalleryTest.openPhoneGallery(main);
        GalleryTest.tapRow(main, D);
        Host.click(main, "Play");
        assertTrue(active(main) instanceof PlayGalleryFragment);
        View v = active(main).getView();
        assertTrue(Host.runUntil(10000, () -> text(v, R.id.txtTitle).equals(D) && text(v, R.id.txtDurations).equals("00:00:12")
                && text(v, R.id.txtGPS).matches(GPS) && text(v, R.id.txtSpeed).matches(SPEED) && text(v, R.id.txtVolt).matches(VOLT)));
        assertTrue(drawnPixels(v.findViewById(R.id.chart)) > 0);
        // The comparison is done on strings, which works because the zero-padded HH:MM:SS form
        // sorts in time order; for example, "00:00:03" compares above "00:00:02".
        assertTrue(Host.runUntil(5000, () -> text(v, R.id.txtTimePlaying).compareTo("00:00:02") >= 0));
        // paused and played again at once: the time runs on
        View play = v.findViewById(R.id.btnPlay);
        play.performClick();
        // Stays paused for 700 ms of looper time before play is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        play.performClick();
        String at = text(v, R.id.txtTimePlaying);
        // The time read just after resuming must then increase.
        assertTrue(Host.runUntil(5000, () -> text(v, R.id.txtTimePlaying).compareTo(at) > 0));
        assertTrue(Host.runUntil(20000, () -> active(main) instanceof GalleryDownloadedFragment));
    }

    /** Back during the short load after Next: no player starts on the closed screen. */
    @Test
    public void backDuringClipSwitch() throws Exception {
        GalleryTest.downloaded(D);
        GalleryTest.downloaded(M);
        MainActivity main = Host.startConnected();
        GalleryTest.openPhoneGallery(main);
        GalleryTest.tapRow(main, D);
        GalleryTest.tapRow(main, M);
        Host.click(main, "Play");
        View v = active(main).getView();
        IjkVideoView video = v.findViewById(R.id.video);
        assertTrue(Host.runUntil(10000, () -> text(v, R.id.txtDurations).equals("00:00:12")));
        v.findViewById(R.id.btnNext).performClick();
        // Back is pressed right after Next, before the next clip has loaded.
        main.onBackPressed();
        Host.run(1000);
        assertTrue(active(main) instanceof GalleryDownloadedFragment);
        assertFalse(video.isPlaying());
    }

    /** A recorder clip shorter than half a second is skipped and its stream closed. */
    @Test
    public void shortStreamIsClosed() throws Exception {
        MainActivity main = Host.startConnected();
        File card = Host.useCardCopy();
        String shortClip = "20240314_080000_D.avi";
        // A 400-byte file of zeros under a recorder-style name in the card copy serves as the
        // short clip.
        Files.write(new File(card, shortClip).toPath(), new byte[400]);
        GalleryTest.openRecorderGallery(main);
        GalleryTest.tapRow(main, shortClip);
        Host.click(main, "Play");
        Host.run(5000);
        // Expects the playback length to be exactly 0 once the short clip has been skipped.
        assertEquals(0, SDKSession.get().getVideoPlaybackClint().getLength(), 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int green(ImageView view) {
        // Returns 0 while no bitmap is shown; 0 equals neither FRONT nor REAR, so runUntil keeps
        // waiting.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        return Color.green(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10));
    }

    /** Waits until the button may be tapped, then taps it. */
    private static void press(View root, int id) {
        View button = root.findViewById(id);
        assertTrue(Host.runUntil(15000, button::isClickable));
        Host.run(600);
        button.performClick();
        Host.run(300);
    }

    private static int drawnPixels(View view) {
        // The view must already be laid out; a width or height of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Any pixel with non-zero alpha counts, whatever its colour.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) count++;
            }
        }
        return count;
    }
}
