/*
 * Robolectric tests of the system settings screen. Each test opens it through SettingsTest, acts
 * on its controls or on its Restore and Format buttons, and then checks the recorder's properties,
 * the app's Wi-Fi preferences and database, WifiManager's saved networks and the active fragment.
 * Background work is awaited with Host.runUntil, which polls a condition up to a time limit, and a
 * toast or a dialog found by its text marks each outcome. The @After step cancels any reconnect
 * SettingsTest left scheduled, so it cannot fire inside the next test.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static com.evrirel.universaltrafficrecorderapp.SettingsTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.fragment.HomeFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.SystemFragment;
import com.icatch.wificam.customer.ICatchWificamProperty;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.icatch.wificam.customer.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** J22 system settings: apply, factory reset (and the saved networks it forgets), SD card format. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    @After
    public void cancelPendingReconnect() throws Exception {
        SettingsTest.cancelPendingReconnect();
    }

    @Test
    public void systemScreenShowsTheRecorderValuesAndApplyWritesThem() throws Exception {
        MainActivity main = SettingsTest.openSettings("System settings");
        // The read fills the controls from the recorder: GPS on, microphone off and speaker at 3.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_gps_on)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mic_off)).isChecked());
        NumberPicker speaker = main.findViewById(R.id.picker_speeker);
        assertEquals(3, speaker.getValue());
        assertEquals(View.GONE, main.findViewById(R.id.ll_securityLedSystem).getVisibility()); // "de" has no LED row

        main.findViewById(R.id.rb_gps_off).performClick();
        // NumberPicker.setValue does not call the picker's value-change listener, but the private
        // setValueInternal with true does, as a user's scroll would, so the screen sees the new
        // speaker value 5.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(speaker, 5, true);
        // Apply writes all three controls, and the reads below check what the recorder then holds;
        // the picker's 5 comes back unchanged.
        main.findViewById(R.id.btn_apply).performClick();
        assertTrue(Host.runUntil(5000, () -> "Settings saved.".equals(toast())));
        assertEquals(1, property(55052));
        assertEquals(5, property(55054));
        assertEquals(1, property(55053));
    }

    @Test
    public void factoryResetRestoresTheRecorderAndForgetsItsSavedNetworks() throws Exception {
        MainActivity main = SettingsTest.openSettings("System settings");
        main.getWifiPreferences().storeValue("WIFI_PREFERENCES_STATION_SSID", "HomeNetwork");
        WifiManager wm = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        wm.addNetwork(network("HomeNetwork")); // the recorder's station network, saved earlier
        wm.addNetwork(network("Cafe"));
        // This is the recorder's own network, and its id is made the connected one below, so the
        // reset must forget it as well; Cafe is neither, so it stays.
        int current = wm.addNetwork(network("AUDIUTR"));
        assertEquals(3, wm.getConfiguredNetworks().size());
        Host.joinWifi("AUDIUTR");
        // Points the shadowed connection info at the AUDIUTR entry's id, so the app can match the
        // current connection to a saved network.
        shadowOf(wm.getConnectionInfo()).setNetworkId(current);

        Host.click(main, "Restore");
        Host.click(Host.dialogWith("Continue"), "Continue");
        assertTrue(Host.runUntil(5000, () -> "Settings saved.".equals(toast())));
        assertTrue(Host.runUntil(3000, () -> Host.active(main) instanceof HomeFragment));
        // The app's stored AP SSID is reset to DASHCAM_AP, the same string the recorder reports
        // below.
        assertEquals("DASHCAM_AP", main.getWifiPreferences().getStringValue("WIFI_PREFERENCES_AP_SSID"));
        List<String> left = new ArrayList<>();
        for (WifiConfiguration c : wm.getConfiguredNetworks()) left.add(c.SSID);
        // SSIDs come back quoted, as network() stored them, and only Cafe is left of the three.
        assertArrayEquals(new String[]{"\"Cafe\""}, left.toArray());

        ICatchWificamProperty recorder = freshSession();
        assertEquals("DASHCAM_AP", recorder.getCurrentStringPropertyValue(55301));
        assertEquals(0, recorder.getCurrentPropertyValue(55081));
        assertEquals(1, recorder.getCurrentPropertyValue(55064)); // "de": LED off
        assertEquals(1, recorder.getCurrentPropertyValue(55042));
    }

    @Test
    public void aFailedReadShowsTheStoredValuesAndKeepsThem() throws Exception {
        MainActivity main = SettingsTest.openWithSessionLost("System settings", "SYSTEM", "SYSTEM_GPS", 1); // GPS off, as saved before
        assertTrue(Host.active(main) instanceof SystemFragment);
        // With the recorder unreadable, the screen falls back to the database value and disables
        // the control.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_gps_off)).isChecked());
        assertFalse(main.findViewById(R.id.rb_gps_off).isEnabled());
        Database db = new Database(main);
        db.open();
        assertEquals(1, db.getIntValue("SYSTEM", "SYSTEM_GPS"));
        db.close();
    }

    @Test
    public void factoryResetWithoutASessionReportsNotSaved() throws Exception {
        MainActivity main = SettingsTest.openSettings("System settings");
        // Drops the app's session before the reset, so the write cannot reach the recorder.
        main.destroySession();
        Host.click(main, "Restore");
        Host.click(Host.dialogWith("Continue"), "Continue");
        assertTrue(Host.runUntil(5000, () -> "Settings not saved.".equals(toast())));
        // The saving progress dialog must be closed again after the failure.
        assertNull(Host.dialogWith("Saving the settings to the recorder…"));
    }

    @Test
    public void factoryResetInSpainStoresTheParkingValueItSends() throws Exception {
        MainActivity main = SettingsTest.openSettings("System settings");
        // The country is seeded after the screen has opened, so the test leaves and reopens it to
        // load the screen again under the new country.
        Host.seedCountry("es");
        main.onBackPressed();
        Host.run(1000);
        Host.click(main, "System settings");
        // Waits until the reopened screen is active and its Loading dialog has closed, so Restore
        // acts on loaded values.
        assertTrue(Host.runUntil(5000, () -> Host.active(main) instanceof SystemFragment && Host.dialogWith("Loading…") == null));
        Host.click(main, "Restore");
        Host.click(Host.dialogWith("Continue"), "Continue");
        assertTrue(Host.runUntil(5000, () -> "Settings saved.".equals(toast())));
        // In Spain the reset sends 3 here, where the "de" case above leaves 1 on the same
        // property, and the database's parking mode must store that same 3.
        assertEquals(3, freshSession().getCurrentPropertyValue(55042));
        Database db = new Database(main);
        db.open();
        assertEquals(3, db.getIntValue("MODE", "MODE_PARKING"));
        db.close();
    }

    @Test
    public void formatDeletesTheRecordingsAndShowsTheFinishedFlow() throws Exception {
        MainActivity main = SettingsTest.openSettings("System settings");
        // A copy of a card holding three .avi recordings, which the format must delete.
        File card = Host.useCardCopy();
        assertEquals(3, card.list((d, n) -> n.endsWith(".avi")).length);
        Host.click(main, "Format");
        Host.click(Host.dialogWith("Continue"), "Continue");
        // everShown is used because the progress may already have closed again before this check.
        assertNotNull(SettingsTest.everShown("Formatting the memory card…"));
        assertTrue(Host.runUntil(5000, () -> Host.dialogWith("The memory card has been formatted.") != null));
        assertEquals(0, card.list((d, n) -> n.endsWith(".avi")).length);
        assertTrue(Host.active(main) instanceof HomeFragment);
        Dialog formatting = SettingsTest.everShown("Formatting the memory card…");
        // The progress is either gone or no longer showing once the finished dialog is up.
        assertTrue(formatting == null || !formatting.isShowing());
    }

    @Test
    public void formatWithoutASessionClosesTheProgress() throws Exception {
        MainActivity main = SettingsTest.openSettings("System settings");
        Recorder.reset(); // the session is lost
        Host.click(main, "Format");
        Host.click(Host.dialogWith("Continue"), "Continue");
        // Without a session the format fails, and the progress must still close.
        assertTrue(Host.runUntil(5000, () -> Host.dialogWith("Formatting the memory card…") == null));
        assertEquals(0, main.getAppOperate().getStage());
    }

    private static WifiConfiguration network(String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        // WifiConfiguration keeps an ASCII SSID inside double quotes, so the helper adds them and
        // the comparison above expects them.
        c.SSID = "\"" + ssid + "\"";
        return c;
    }

    /** The recorder's settings, read through a new SDK session (the app dropped its own). */
    private static ICatchWificamProperty freshSession() throws Exception {
        ICatchWificamSession s = new ICatchWificamSession();
        assertTrue(s.prepareSession("", "", ""));
        return s.getPropertyClient();
    }
}
