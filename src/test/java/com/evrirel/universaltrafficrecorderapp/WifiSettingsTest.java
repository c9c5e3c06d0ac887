/*
 * Robolectric tests of the recorder's Wi-Fi screen, opened through SettingsTest. The screen shows
 * the network read from the recorder, and Apply renames it, after which the app drops its session
 * and a new SDK session reads the new name. An empty SSID is refused with a dialog, a
 * seven-character password leaves Apply unclickable, a failed read locks the fields, and a failed
 * write closes the progress with a not-saved toast. Buttons are pressed with tap, so a button that
 * is not clickable stays inert.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static com.evrirel.universaltrafficrecorderapp.SettingsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.WifiFragment;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.icatch.wificam.customer.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23 the recorder's Wi-Fi screen, and its refusals of an empty SSID and a short password. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest {

    @After
    public void cancelPendingReconnect() throws Exception {
        SettingsTest.cancelPendingReconnect();
    }

    @Test
    public void wifiScreenShowsTheRecorderNetworkAndApplyRenamesIt() throws Exception {
        MainActivity main = SettingsTest.openSettings("Wi-Fi");
        assertTrue(((RadioButton) main.findViewById(R.id.rb_ap)).isChecked());
        EditText ssid = main.findViewById(R.id.et_ssid);
        assertEquals("AUDIUTR", ssid.getText().toString());
        assertEquals("1234567890", ((EditText) main.findViewById(R.id.et_password)).getText().toString());
        NumberPicker security = main.findViewById(R.id.picker_wifi);
        // The picker's value is an index into its displayed names.
        assertEquals("WPA2_PSK", security.getDisplayedValues()[security.getValue()]);

        ssid.setText("MyCam");
        tap(main.findViewById(R.id.btn_apply));
        assertTrue(Host.runUntil(5000, () -> "Settings saved.".equals(toast())));
        // Apply also stores the new name in the app's AP SSID preference.
        assertEquals("MyCam", main.getWifiPreferences().getStringValue("WIFI_PREFERENCES_AP_SSID"));
        assertEquals(0, main.getAppOperate().getStatus()); // the app drops the session to join the new network
        // A new session reads the name back from the recorder, since the app's own session is
        // gone.
        ICatchWificamSession s = new ICatchWificamSession();
        assertTrue(s.prepareSession("", "", ""));
        assertEquals("MyCam", s.getPropertyClient().getCurrentStringPropertyValue(55301));
    }

    @Test
    public void emptySsidAndShortPasswordAreRefused() throws Exception {
        MainActivity main = SettingsTest.openSettings("Wi-Fi");
        EditText ssid = main.findViewById(R.id.et_ssid);
        EditText password = main.findViewById(R.id.et_password);
        View apply = main.findViewById(R.id.btn_apply);

        ssid.setText("");
        tap(apply);
        // An empty SSID stops the apply with this dialog, which is closed before the next case.
        assertNotNull(Host.dialogWith("Enter a network name (SSID)."));
        Host.click(Host.dialogWith("OK"), "OK");

        ssid.setText("MyCam");
        password.setText("1234567");
        // A seven-character password makes Apply unclickable, while the ten-character one read at
        // the start was accepted.
        assertFalse(apply.isClickable());
        tap(apply);
        assertNull(Host.dialogWith("Saving the settings to the recorder…"));

        // After the wait nothing has happened: there is no toast, the session is still up, and the
        // recorder's name, password and property 55081 are as read at the start.
        Host.run(500);
        assertNull(toast());
        assertEquals(1, main.getAppOperate().getStatus());
        assertEquals("AUDIUTR", SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(55301));
        assertEquals("1234567890", SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(55302));
        assertEquals(0, property(55081));
    }

    @Test
    public void aFailedReadLeavesThePasswordLocked() throws Exception {
        MainActivity main = SettingsTest.openWithSessionLost("Wi-Fi", "WIFI", "WIFI_AP_SECURITY", 2); // a secured network
        assertTrue(Host.active(main) instanceof WifiFragment);
        // With the read failed, both fields are disabled and cannot be edited.
        assertFalse(main.findViewById(R.id.et_ssid).isEnabled());
        assertFalse(main.findViewById(R.id.et_password).isEnabled());
    }

    @Test
    public void aFailedWriteClosesTheProgressAndSaysNotSaved() throws Exception {
        MainActivity main = SettingsTest.openSettings("Wi-Fi");
        Recorder.reset(); // the session is lost
        ((EditText) main.findViewById(R.id.et_ssid)).setText("MyCam");
        tap(main.findViewById(R.id.btn_apply));
        assertTrue(Host.runUntil(5000, () -> "Settings not saved.".equals(toast())));
        // The saving progress must not stay open after the failure.
        assertNull(Host.dialogWith("Saving the settings to the recorder…"));
    }

    /** A finger tap on the view (unlike performClick, it does nothing on a view that is not clickable). */
    private static void tap(View view) {
        // A down and an up 50 ms apart at (5, 5) inside the view make a clickable view treat them
        // as a click.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Events from obtain come from a pool and are handed back to it here.
        down.recycle();
        up.recycle();
        // The view posts the click instead of running it inside the touch handler, so the looper
        // must run before the caller checks the result.
        Host.run(300);
    }
}
