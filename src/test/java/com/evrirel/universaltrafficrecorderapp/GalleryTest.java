/*
 * Exercises the two video galleries of a connected MainActivity: the recorder's clip list and the
 * list of files already downloaded to the phone. Tests navigate by button text, then read the
 * active fragment's RecyclerView lv_videos through rows, which scrolls and relays out to bind each
 * holder and keeps each row's first text, so day headings and file names come out in adapter
 * order. tapRow finds a file's row the same way and clicks it to check it. Phone-side clips are
 * copied from stubs/sd into StoragePath.DOWNLOADED_VIDEOS_PATH, while the recorder's card contents
 * come through Host.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.active;
import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.GalleryDownloadedFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.GalleryFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.PlayBackStreamFragment;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;
import com.icatch.wificam.customer.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The letter before .avi decides the tab, as the tab assertions show: D under Driving, M under
     * Parking, E under Event; the leading digits give the day headings.
     */
    static final String D = "20240312_081500_D.avi", M = "20240312_174230_M.avi", E = "20240313_073010_E.avi";
    private static final String SELECT = "Select at least one video.";

    /** J12: the recorder's clips, grouped by day; the tabs filter driving / parking / event clips. */
    @Test
    public void recorderGalleryListsClipsByDayAndTab() throws Exception {
        MainActivity main = Host.startConnected();
        openRecorderGallery(main);
        // Property 55086 must read 0 once the recorder list is open.
        assertEquals(0, property(55086));
        // Clips of the same day share one heading: D and M sit under the first heading, E under
        // the next.
        assertEquals(Arrays.asList("2024/03/12", D, M, "2024/03/13", E), rows(main));
        Host.click(main, "Event");
        assertEquals(Arrays.asList("2024/03/13", E), rows(main));
        Host.click(main, "Parking");
        assertEquals(Arrays.asList("2024/03/12", M), rows(main));
        Host.click(main, "Driving");
        assertEquals(Arrays.asList("2024/03/12", D), rows(main));
        // No listener for event 61445 may stay registered once the list has loaded.
        assertTrue(listListeners().isEmpty());
    }

    /** Recorder gallery opened while the recorder is away, then paused and resumed: it loads once the recorder is back. */
    @Test
    public void recorderGalleryLoadsAfterResume() throws Exception {
        MainActivity main = Host.startConnected();
        // Status 0 makes the gallery open while disconnected; after pause and resume, status 1
        // must let the list load within 20 s.
        main.getAppOperate().setStatus((byte) 0);
        Host.click(main, "Video gallery");
        Host.click(main, "Recorder videos");
        active(main).onPause();
        active(main).onResume();
        main.getAppOperate().setStatus((byte) 1);
        assertTrue(Host.runUntil(20000, () -> rows(main).size() > 0));
    }

    /** J13: a checked clip is copied from the recorder to the phone and leaves the recorder list. */
    @Test
    public void downloadCopiesClipToPhone() throws Exception {
        MainActivity main = Host.startConnected();
        // Registers 100000 total, free and available blocks for the files directory, so free-space
        // queries there see room.
        ShadowStatFs.registerStats(main.getFilesDir(), 100000, 100000, 100000);
        openRecorderGallery(main);
        tapRow(main, E);
        Host.click(main, "Download");
        File copy = new File(StoragePath.DOWNLOADED_VIDEOS_PATH, E);
        // Waits for the copy to reach 10000 bytes and for E to leave the recorder list.
        assertTrue(Host.runUntil(20000, () -> copy.length() == 10000 && !rows(main).contains(E)));
        assertEquals(Arrays.asList("2024/03/12", D, M), rows(main));
        // The stage reads 0 again after the download.
        assertEquals(0, main.getAppOperate().getStage());
        // one file of several done: it leaves the list at once
        ((GalleryFragment) active(main)).downloadCompleteOneFile(D);
        Host.run(300);
        // D is gone, and its day heading stays because M shares it.
        assertEquals(Arrays.asList("2024/03/12", M), rows(main));
    }

    /** Recorder gallery, nothing checked: Download and Play ask to select a clip and start nothing. */
    @Test
    public void recorderGalleryNothingSelected() throws Exception {
        MainActivity main = Host.startConnected();
        openRecorderGallery(main);
        Host.click(main, "Download");
        // Dismissing the prompt lets the next click reach the fragment.
        Host.click(Host.dialogWith(SELECT), "OK");
        Host.click(main, "Play");
        assertNotNull(Host.dialogWith(SELECT));
        assertTrue(active(main) instanceof GalleryFragment);
        // Nothing may have been written to the download folder.
        assertEquals(0, new File(StoragePath.DOWNLOADED_VIDEOS_PATH).list().length);
    }

    /** At most 20 clips play at a time: 21 checked gives a toast and stays, 20 open the player. */
    @Test
    public void tooManyClipsSelected() throws Exception {
        MainActivity main = Host.startConnected();
        // Eighteen copies of D on a writable card copy plus the three original clips make 21
        // clips.
        File card = Host.useCardCopy();
        for (int i = 0; i < 18; i++) {
            Files.copy(new File(card, D).toPath(), new File(card, String.format("20240314_0800%02d_D.avi", i)).toPath());
        }
        openRecorderGallery(main);
        // Checks every file row (names ending in .avi) and skips the day headings.
        for (String row : rows(main)) {
            if (row.endsWith(".avi")) tapRow(main, row);
        }
        Host.click(main, "Play");
        assertTrue(ShadowToast.showedCustomToast("You can play at most 20 videos at a time.", R.id.toast_message));
        assertTrue(active(main) instanceof GalleryFragment);
        // Tapping D again unchecks it, leaving 20, the most that may play.
        tapRow(main, D);
        Host.click(main, "Play");
        assertTrue(active(main) instanceof PlayBackStreamFragment);
        // Leaves the player, and the run lets it close within the test.
        main.onBackPressed();
        Host.run(1000);
    }

    /** J15: the phone's clips listed by day; a checked one is deleted after the confirmation. */
    @Test
    public void phoneGalleryListsAndDeletes() throws Exception {
        File d = downloaded(D), e = downloaded(E);
        // A non-video file in the folder, which must be absent from the listed rows.
        Files.write(new File(StoragePath.DOWNLOADED_VIDEOS_PATH, "notes_avi.txt").toPath(), new byte[1]);
        MainActivity main = Host.startConnected();
        openPhoneGallery(main);
        assertEquals(Arrays.asList("2024/03/12", D, "2024/03/13", E), rows(main));
        tapRow(main, D);
        Host.click(main, "Delete");
        // The confirmation is found by its Continue text; Continue deletes here, while the next
        // test picks Cancel to keep the file.
        Host.click(Host.dialogWith("Continue"), "Continue");
        // Deletion is asynchronous; waits until only E and its heading remain.
        assertTrue(Host.runUntil(10000, () -> rows(main).equals(Arrays.asList("2024/03/13", E))));
        assertFalse(d.exists());
        assertTrue(e.exists());
    }

    /** Phone gallery: nothing checked asks to select; Cancel on the delete confirmation keeps the file. */
    @Test
    public void phoneGalleryNothingSelectedAndCancelledDelete() throws Exception {
        File d = downloaded(D);
        MainActivity main = Host.startConnected();
        openPhoneGallery(main);
        Host.click(main, "Play");
        Host.click(Host.dialogWith(SELECT), "OK");
        Host.click(main, "Delete");
        Host.click(Host.dialogWith(SELECT), "OK");
        assertTrue(active(main) instanceof GalleryDownloadedFragment);
        tapRow(main, D);
        Host.click(main, "Delete");
        // The file must still exist while the confirmation is open.
        assertTrue(d.exists());
        Host.click(Host.dialogWith("Continue"), "Cancel");
        Host.run(1000);
        assertTrue(d.exists());
        assertEquals(Arrays.asList("2024/03/12", D), rows(main));
    }

    /** The recorder's listeners for the event that opens its file list. */
    @SuppressWarnings("unchecked")
    private static List<?> listListeners() throws Exception {
        // Recorder's private static customListeners map, keyed by event code; a missing key counts
        // as no listeners.
        Field listeners = Recorder.class.getDeclaredField("customListeners");
        listeners.setAccessible(true);
        return ((Map<Integer, List<?>>) listeners.get(null)).getOrDefault(61445, Collections.emptyList());
    }

    static File downloaded(String name) throws Exception {
        File f = new File(StoragePath.DOWNLOADED_VIDEOS_PATH, name);
        // The source must exist in stubs/sd, and Files.copy throws if the target file is already
        // there.
        Files.copy(new File("stubs/sd", name).toPath(), f.toPath());
        return f;
    }

    static void openRecorderGallery(MainActivity main) {
        Host.click(main, "Video gallery");
        Host.click(main, "Recorder videos");
        // Throws with the current rows, so a failed load shows what was listed.
        if (!Host.runUntil(20000, () -> rows(main).size() > 0)) throw new AssertionError("no list: " + rows(main));
        // The short run lets the list settle after its first rows appear.
        Host.run(300);
    }

    static void openPhoneGallery(MainActivity main) {
        Host.click(main, "Video gallery");
        Host.click(main, "Downloaded videos");
        if (!Host.runUntil(10000, () -> rows(main).size() > 0)) throw new AssertionError("no list");
    }

    private static RecyclerView list(MainActivity main) {
        // Null if the active fragment has no lv_videos view; rows handles that case.
        return active(main).getView().findViewById(R.id.lv_videos);
    }

    /** All rows of the list (section days and file names), scrolling through it. */
    private static List<String> rows(MainActivity main) {
        List<String> out = new java.util.ArrayList<>();
        RecyclerView rv = list(main);
        // No list or no adapter yields an empty list, which the polling waits read as not loaded
        // yet.
        if (rv == null || rv.getAdapter() == null) return out;
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            // Only the first text of each row is kept: the day heading or the file name.
            out.add(row(rv, pos).get(0));
        }
        return out;
    }

    private static List<String> row(RecyclerView rv, int pos) {
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        // Off-screen rows have no holder; scrolling, then measuring and laying out at the current
        // size, binds one.
        if (vh == null) {
            rv.scrollToPosition(pos);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            vh = rv.findViewHolderForAdapterPosition(pos);
        }
        // If the holder is still null after the layout, this throws NullPointerException.
        return Host.texts(vh.itemView);
    }

    /** Taps the list row showing this file name. */
    static void tapRow(MainActivity main, String name) {
        RecyclerView rv = list(main);
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            if (row(rv, pos).contains(name)) {
                // The holder exists because row has just bound it; the 100 ms run lets the click
                // take effect.
                rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
                Host.run(100);
                return;
            }
        }
        // Thrown when no row contains the name, checked or not.
        throw new AssertionError("no row " + name);
    }
}
