/*
 * Drives the settings menu of a connected MainActivity by clicks and back presses, checking the
 * fragment shown, progress dialogs, toasts and the recorder properties written. Dialog checks go
 * through everShown, which searches every dialog Robolectric saw shown, because the stop and start
 * spinners may already be closed when a test looks. openSettings and openWithSessionLost are
 * package-visible helpers that bring up one settings page. openSettings also records its activity
 * in the static opened, so cancelPendingReconnect can later cancel that activity's waiting
 * reconnect task.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.active;
import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.fragment.HomeFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.ModeFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.OverLayFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.SettingFragment;
import com.icatch.wificam.customer.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20 settings menu and the recording stop/restart handshake, J24 video overlay, J25 save on leaving. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsMenuStopsRecordingAndRestartsItOnLeaving() throws Exception {
        MainActivity main = Host.startConnected();
        Host.click(main, "Settings");
        // everShown rather than dialogWith, since the spinner may already have closed by this
        // line.
        Dialog stop = everShown("Stopping recording…");
        assertNotNull(stop);
        // the recorder's event 61447 answers the write 55088=0 and closes the spinner before its 10 s timeout
        assertTrue(Host.runUntil(5000, () -> !stop.isShowing()));
        assertEquals(0, property(55088));
        assertTrue(active(main) instanceof SettingFragment);
        assertTrue(Host.texts(main.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Wi-Fi", "Recording mode", "System settings", "Video overlay")));

        Host.click(main, "Recording mode");
        assertTrue(Host.runUntil(5000, () -> active(main) instanceof ModeFragment && Host.dialogWith("Loading…") == null));
        // Going back from a sub-screen to Settings must not restart recording; only leaving
        // Settings itself shows the start spinner.
        main.onBackPressed();
        Host.run(300);
        assertTrue(active(main) instanceof SettingFragment);
        assertNull(everShown("Starting recording…"));

        main.onBackPressed();
        // Leaving Settings for Home must show the start spinner, write 55089=0 and land on
        // HomeFragment.
        Dialog start = everShown("Starting recording…");
        assertNotNull(start);
        assertTrue(Host.runUntil(5000, () -> !start.isShowing()));
        assertEquals(0, property(55089));
        assertTrue(active(main) instanceof HomeFragment);
    }

    @Test
    public void overlayApplyWritesTheStampsToTheRecorder() throws Exception {
        MainActivity main = openSettings("Video overlay");
        assertTrue(active(main) instanceof OverLayFragment);
        // Apply starts unclickable and becomes clickable once choices change, here date and speed
        // turned off.
        View apply = main.findViewById(R.id.btn_apply);
        assertFalse(apply.isClickable());
        main.findViewById(R.id.rb_date_off).performClick();
        main.findViewById(R.id.rb_speed_off).performClick();
        assertTrue(apply.isClickable());
        // With speed off, the mile radio is expected to be disabled.
        assertFalse(main.findViewById(R.id.rb_mile).isEnabled());
        apply.performClick();
        assertTrue(Host.runUntil(5000, () -> "Settings saved.".equals(toast())));
        // With date and speed off, 55057 and 55061 read 1, while 55058 stays 0 because the time
        // radio was not touched.
        assertEquals(1, property(55057));
        assertEquals(0, property(55058));
        assertEquals(1, property(55061));
    }

    @Test
    public void leavingAChangedScreenAsksToSave() throws Exception {
        MainActivity main = openSettings("Video overlay");
        // Changing only the time radio and pressing back without apply must lead to the save
        // question; Save then writes 55058=1 and leaves 55057 at 0.
        main.findViewById(R.id.rb_time_off).performClick();
        main.onBackPressed();
        Host.run(300);
        Dialog ask = Host.dialogWith("Save the changed settings to the recorder?");
        assertNotNull(ask);
        Host.click(ask, "Save");
        assertTrue(Host.runUntil(5000, () -> "Settings saved.".equals(toast())));
        assertEquals(1, property(55058));
        assertEquals(0, property(55057));
    }

    @Test
    public void aFailedOverlayReadShowsAndKeepsTheStoredStamps() {
        // OVERLAY_DATE is stored as 1 before the session is dropped; the screen must show date off
        // from that stored value and leave it unchanged.
        MainActivity main = openWithSessionLost("Video overlay", "OVERLAY", "OVERLAY_DATE", 1);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_date_off)).isChecked());
        Database db = new Database(main);
        db.open();
        assertEquals(1, db.getIntValue("OVERLAY", "OVERLAY_DATE"));
        db.close();
    }

    /**
     * Last activity opened by openSettings; cancelPendingReconnect reads it and clears it.
     */
    private static MainActivity opened;

    static MainActivity openSettings(String tile) {
        MainActivity main = opened = Host.startConnected();
        Host.click(main, "Settings");
        // Waits until a stop spinner has been shown and closed; the result is not asserted, so a
        // timeout falls through to the tile click.
        Host.runUntil(5000, () -> everShown("Stopping recording…") != null && !everShown("Stopping recording…").isShowing());
        Host.click(main, tile);
        // The tile must replace SettingFragment and its Loading… dialog must be gone; on timeout
        // the texts on screen go into the error message.
        if (!Host.runUntil(5000, () -> !(active(main) instanceof SettingFragment) && Host.dialogWith("Loading…") == null)) {
            throw new AssertionError("screen not loaded: " + Host.texts(main.getWindow().getDecorView()));
        }
        return main;
    }

    /** Opens a settings screen after storing a value and dropping the recorder's session, so that each read of the screen throws. */
    static MainActivity openWithSessionLost(String tile, String table, String column, int stored) {
        MainActivity main = Host.startConnected();
        Host.click(main, "Settings");
        Host.runUntil(5000, () -> everShown("Stopping recording…") != null && !everShown("Stopping recording…").isShowing());
        Database db = new Database(main);
        db.open();
        // Written before Recorder.reset, so the stored value is the only source left when the
        // screen's reads throw.
        db.update(table, column, stored);
        db.close();
        Recorder.reset();
        Host.click(main, tile);
        assertTrue(Host.runUntil(5000, () -> !(active(main) instanceof SettingFragment) && Host.dialogWith("Loading…") == null));
        return main;
    }

    /**
     * Cancels the reconnect that a save or a format leaves waiting (DelayAsyncTask sleeps 17 s on its own
     * thread), so that it does not call into the next test's run.
     */
    static void cancelPendingReconnect() throws Exception {
        // Does nothing when no activity was recorded.
        if (opened == null) return;
        // Reflection reaches MainActivity's mDelayAsyncTask field; cancel(true) also interrupts
        // the task's thread if it is running.
        java.lang.reflect.Field task = MainActivity.class.getDeclaredField("mDelayAsyncTask");
        task.setAccessible(true);
        android.os.AsyncTask<?, ?, ?> delay = (android.os.AsyncTask<?, ?, ?>) task.get(opened);
        if (delay != null) delay.cancel(true);
        opened = null;
    }

    /** The latest dialog ever shown that holds this text (showing or closed since), or null. */
    static Dialog everShown(String text) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // found is overwritten on each match, so the last match in show order, the latest
            // dialog, is returned.
            if (holds(d.getWindow().getDecorView(), text)) found = d;
        }
        return found;
    }

    private static boolean holds(View view, String text) {
        // Depth-first search for a TextView whose text equals the given string exactly;
        // contentEquals accepts any CharSequence, such as styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Reads the text from the toast's toast_message view, so only toasts using that layout can
        // be read; null when no toast was shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
