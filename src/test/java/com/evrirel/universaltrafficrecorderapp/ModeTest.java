/*
 * Tests the recording-mode settings screen under Robolectric by reading and moving its
 * NumberPicker wheels. Each test opens the screen, changes wheels only through scroll, and then
 * checks the wheels coupled to the changed one: their shown value, whether they are enabled, and
 * their text colour. The first test also checks the Apply button, the saved toast and the recorder
 * properties that Apply writes. Two further tests cover a failed read that falls back to the
 * stored database value, and the offline Hong Kong parking list. All tests share the helpers
 * picker, shown, input and scroll.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static com.evrirel.universaltrafficrecorderapp.SettingsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.fragment.ModeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

/** J21 recording mode screen, the coupling rules between its pickers and the HK parking list. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {
    /**
     * ARGB text colours compared against each picker's inner EditText; a wheel in GREY is one
     * whose "on" state the screen enforces, as the assertions further down show.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFF8A8A8A; // status_title

    @Test
    public void modeScreenShowsTheRecorderValuesAndApplyWritesThem() throws Exception {
        MainActivity main = SettingsTest.openSettings("Recording mode");
        assertEquals("Standard", shown(picker(main, R.id.picker_mode_driving)));
        assertEquals("Standard", shown(picker(main, R.id.picker_mode_parking)));
        assertEquals("Front and rear", shown(picker(main, R.id.picker_mode_channel)));
        assertEquals("2", shown(picker(main, R.id.picker_mode_driving_g_sensor)));
        assertEquals("3", shown(picker(main, R.id.picker_mode_parking_g_sensor)));
        // Apply stays unclickable until a wheel differs from the values read from the recorder.
        assertFalse(main.findViewById(R.id.btn_apply).isClickable());

        // Wheel values are raw picker values: on this list, 1 is the entry displayed as "Motion".
        scroll(picker(main, R.id.picker_mode_parking), 1);
        assertEquals("Motion", shown(picker(main, R.id.picker_mode_parking)));
        assertTrue(main.findViewById(R.id.btn_apply).isClickable());
        main.findViewById(R.id.btn_apply).performClick();
        // The assertion fails if the toast has not appeared within the runUntil bound.
        assertTrue(Host.runUntil(5000, () -> "Settings saved.".equals(toast())));
        // Four recorder properties are read back after Apply; only 55042 follows the wheel moved
        // above, and the other three must hold the values checked here.
        assertEquals(4, property(55042)); // motion in the recorder's encoding
        assertEquals(0, property(55051));
        assertEquals(0, property(55041));
        assertEquals(1, property(55094));
    }

    @Test
    public void drivingChoiceCouplesChannelAndDrivingSensor() throws Exception {
        MainActivity main = SettingsTest.openSettings("Recording mode");
        NumberPicker driving = picker(main, R.id.picker_mode_driving);
        NumberPicker channel = picker(main, R.id.picker_mode_channel);
        NumberPicker sensor = picker(main, R.id.picker_mode_driving_g_sensor);
        // Baseline colour of the sensor wheel before any coupling applies.
        assertEquals(WHITE, input(sensor).getCurrentTextColor());

        scroll(driving, 1); // race: front only, channel locked, sensor off
        assertEquals("Front only", shown(channel));
        assertFalse(channel.isEnabled());
        assertEquals("Off", shown(sensor));

        scroll(driving, 0); // back from race: front and rear again, sensor 2
        assertEquals("Front and rear", shown(channel));
        assertTrue(channel.isEnabled());
        assertEquals("2", shown(sensor));

        scroll(driving, 2); // events only: the sensor wheel takes the "on" colour and refuses off
        assertEquals(GREY, input(sensor).getCurrentTextColor());
        // Off is value 0; the screen puts the wheel back to 2, so the test waits for that, and the
        // extra 300 ms then shows the restored value is not overwritten again.
        scroll(sensor, 0);
        assertTrue(Host.runUntil(3000, () -> sensor.getValue() == 2));
        Host.run(300);
        assertEquals("2", shown(sensor));

        scroll(driving, 0);
        assertEquals(WHITE, input(sensor).getCurrentTextColor());
    }

    @Test
    public void parkingChoiceCouplesRadarAndParkingSensor() throws Exception {
        MainActivity main = SettingsTest.openSettings("Recording mode");
        NumberPicker parking = picker(main, R.id.picker_mode_parking);
        NumberPicker radar = picker(main, R.id.picker_mode_rada);
        NumberPicker sensor = picker(main, R.id.picker_mode_parking_g_sensor);

        scroll(parking, 1); // motion: radar off and locked
        assertEquals("Off", shown(radar));
        assertFalse(radar.isEnabled());
        // A locked radar wheel keeps the WHITE colour; GREY returns only once standard is chosen
        // again.
        assertEquals(WHITE, input(radar).getCurrentTextColor());
        assertTrue(sensor.isEnabled());

        scroll(parking, 3); // off: parking sensor off and locked
        assertEquals("Off", shown(sensor));
        assertFalse(sensor.isEnabled());

        scroll(parking, 0); // standard: radar on again at 4 in the "on" colour, sensor 3
        assertTrue(radar.isEnabled());
        assertEquals("4", shown(radar));
        assertEquals(GREY, input(radar).getCurrentTextColor());
        assertEquals("3", shown(sensor));

        // The first check catches the wheel at Off before the screen restores 4, so the two checks
        // must stay in this order.
        scroll(radar, 0); // radar off bounces back
        assertEquals("Off", shown(radar));
        assertTrue(Host.runUntil(3000, () -> "4".equals(shown(radar))));
    }

    @Test
    public void aFailedReadShowsAndKeepsTheStoredModes() {
        // The stored 4 passed here is what the test then expects both on the wheel and in the MODE
        // table after the read fails.
        MainActivity main = SettingsTest.openWithSessionLost("Recording mode", "MODE", "MODE_DRIVING_G_SENSOR", 4);
        assertTrue(Host.active(main) instanceof ModeFragment);
        assertEquals("4", shown(picker(main, R.id.picker_mode_driving_g_sensor)));
        // A separate Database handle confirms that the failed read left the stored row unchanged.
        Database db = new Database(main);
        db.open();
        assertEquals(4, db.getIntValue("MODE", "MODE_DRIVING_G_SENSOR"));
        db.close();
    }

    @Test
    public void offlineHongKongParkingListShowsTheStoredMode() {
        // No Wi-Fi and a zh_HK country, so the screen opens without a recorder and uses the Hong
        // Kong parking list.
        Host.setUp();
        Host.joinWifi(null);
        Host.seedCountry("zh_HK");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(2000);
        Host.click(main, "Settings");
        Host.click(main, "Recording mode");
        assertTrue(Host.runUntil(3000, () -> Host.active(main) instanceof ModeFragment));
        NumberPicker parking = picker(main, R.id.picker_mode_parking);
        // This list has no "Standard", so its indices differ from the other tests: here "Events
        // only" is entry 1.
        assertEquals(Arrays.asList("Motion", "Events only", "Off"), Arrays.asList(parking.getDisplayedValues()));
        // the stored default is the recorder's 2 (events only)
        assertEquals("Events only", shown(parking));
        assertFalse(parking.isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.viewRadar).getVisibility());
    }

    private static NumberPicker picker(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static String shown(NumberPicker p) {
        // Indexes displayedValues by value minus the minimum, so it works for any minimum; for
        // example, min 0 and value 1 give displayedValues[1].
        return p.getDisplayedValues()[p.getValue() - p.getMinValue()];
    }

    private static EditText input(NumberPicker p) {
        // Casts the picker's first child to EditText, the view whose text colour the tests
        // compare.
        return (EditText) p.getChildAt(0);
    }

    /** The user scrolls the wheel to the value and lifts the finger. */
    private static void scroll(NumberPicker p, int value) throws Exception {
        // setValueInternal is a private NumberPicker method; calling it by reflection with notify
        // set to true fires the value-change listener as a user scroll would.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(p, value, true);
        long now = SystemClock.uptimeMillis();
        // The synthetic ACTION_UP stands for the lifted finger, so screen code that reacts only
        // when the touch ends also runs.
        MotionEvent up = MotionEvent.obtain(0, now + 1000, MotionEvent.ACTION_UP, 0, 0, 0);
        p.dispatchTouchEvent(up);
        up.recycle();
        // Lets work posted by the listener run before the caller asserts.
        Host.run(300);
    }
}
