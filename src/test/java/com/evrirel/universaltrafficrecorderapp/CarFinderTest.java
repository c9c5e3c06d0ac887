/*
 * Drives the car-finder screen of a connected MainActivity under Robolectric, with Geocoder
 * shadowed so every reverse lookup returns one address and records whether it ran on the main
 * looper. Each test opens the screen through openCarFinder, then polls view texts and map markers
 * with Host.runUntil until the expected state shows. Markers come by reflection from
 * SupportMapFragment's private map field and that object's markers list, so the assertions depend
 * on both field names. startRequestedService plays the OS's part by building the service the app
 * asked for. Two tests write a stored position into shared preferences before launch.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.fragment.CarFinderFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.FullMapFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.HomeFragment;
import com.evrirel.universaltrafficrecorderapp.service.CarFinderService;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** J17 car finder and J18 full map, through the home screen's "Car finder" button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarFinderTest.OneAddressGeocoder.class)
public class CarFinderTest {
    /**
     * Every resolved point yields this text, so the screens are checked for "Last position: "
     * followed by it.
     */
    static final String ADDRESS = "Marienplatz 1, 80331 Munich";

    /** The phone's geocoder: every point resolves to ADDRESS; it notes a lookup on the UI thread, which it would block. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static, so it outlives each shadow instance; the third test resets it before launching,
         * and the OR-assignment below keeps it true once any lookup has run on the main looper.
         */
        static boolean askedOnUiThread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            askedOnUiThread |= Looper.getMainLooper().isCurrentThread();
            Address address = new Address(Locale.GERMANY);
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void carFinderGetsPositionShowsItAndSavesOnOff() throws Exception {
        // The finder opens with no saved position and the On button checked.
        MainActivity main = Host.startConnected();
        CarFinderFragment finder = openCarFinder(main);
        View root = finder.getView();
        assertTrue(Host.runUntil(5000, () -> Host.texts(root).contains("No car position has been saved yet.")));
        assertTrue(((RadioButton) root.findViewById(R.id.rdbOn)).isChecked());

        // Robolectric only records the service start request, so the test runs CarFinderService
        // itself.
        Host.click(main, "Get position");
        startRequestedService(main);
        // Waits up to 20 s for the placeholder to disappear and the geocoded address to appear;
        // the coordinates asserted below are the same ones the other tests derive from ddmm.mmmm
        // values.
        assertTrue(Host.runUntil(20000, () -> !Host.texts(root).contains("No car position has been saved yet.")
                && Host.texts(root).contains("Last position: " + ADDRESS)));
        assertEquals(48.7633, carMarker(finder).latitude, 1e-4);
        assertEquals(11.425, carMarker(finder).longitude, 1e-4);
        // Exactly one marker must be on the map after the fetch.
        assertEquals(1, markers(finder).size());
        // Only the start of the year is matched, so the save stamp's exact time doesn't matter.
        assertTrue(Host.texts(root).stream().anyMatch(t -> t.startsWith("Saved at: 20")));
        // Both camera images must hold decoded bitmaps; a drawable of another type would throw
        // ClassCastException here instead of failing the assertion.
        assertNotNull(((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_font)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_rear)).getDrawable()).getBitmap());

        // the on/off setting: Off, back, Save -> the recorder holds 1 (inverted mapping)
        root.findViewById(R.id.rdbOff).performClick();
        // Leaving with a changed setting raises the save prompt; the short run lets the dialog
        // appear before it is searched.
        main.onBackPressed();
        Host.run(300);
        Host.click(Host.dialogWith("Save the changed settings to the recorder?"), "Save");
        // Polls the recorder's property 55091 first, then checks that the app's database row holds
        // the same value.
        assertTrue(Host.runUntil(5000, () -> property(55091) == 1));
        // A separate Database handle reads the CARFINDER table; it is closed before the navigation
        // check.
        Database db = new Database(main);
        db.open();
        assertEquals(1, db.getIntValue("CARFINDER", "CARFINDER_STATUS"));
        db.close();
        // After saving, navigation must come back to the home fragment.
        assertTrue(Host.runUntil(3000, () -> main.getFragmentNavigator().getActiveFragment() instanceof HomeFragment));
    }

    /**
     * 48458000 is 4845.8000, that is 48 degrees 45.8 minutes = 48 + 45.8/60 ≈ 48.7633; 11255000
     * gives 11 + 25.5/60 = 11.425, the values asserted below; both the main and _BAK keys are
     * written.
     */
    @Test
    public void oneTapOnTheMapOpensOneFullMapAndBackReturns() throws Exception {
        // a position saved by a capture before this connection (ddmm.mmmm x 10^4)
        Host.app().getSharedPreferences("CAR_FINDER_PREFERENCES", 0).edit().putBoolean("CAR_FINDER_PREFERENCES_DOWNLOADED", true)
                .putString("CAR_FINDER_PREFERENCES_LAT", "48458000").putString("CAR_FINDER_PREFERENCES_LAT_BAK", "48458000")
                .putString("CAR_FINDER_PREFERENCES_LNG", "11255000").putString("CAR_FINDER_PREFERENCES_LNG_BAK", "11255000")
                .putLong("CAR_FINDER_TIME", System.currentTimeMillis()).commit();
        MainActivity main = Host.startConnected();
        CarFinderFragment finder = openCarFinder(main);
        assertTrue(Host.runUntil(5000, () -> carMarker(finder) != null));
        Host.click(main, "OK"); // "The car position was not received during the last connection."
        // Back-stack size with the car finder on top: the full map must add exactly one entry and
        // back must remove it, so opening it twice would show up as depth + 2.
        int depth = main.getFragmentNavigator().getSize();

        View map = mapFragment(finder).getView();
        // Host.tap delivers a touch on the map view; the one-second run lets the fragment
        // transaction finish.
        Host.tap(main, map);
        Host.run(1000);
        assertTrue(main.getFragmentNavigator().getActiveFragment() instanceof FullMapFragment);
        assertEquals(depth + 1, main.getFragmentNavigator().getSize());
        FullMapFragment full = (FullMapFragment) main.getFragmentNavigator().getActiveFragment();
        assertTrue(Host.texts(full.getView()).contains("Map"));
        assertTrue(Host.runUntil(3000, () -> carMarker(full) != null));
        assertEquals(48.7633, carMarker(full).latitude, 1e-4);

        // Uses the activity's own back button rather than onBackPressed.
        main.findViewById(R.id.btn_back).performClick();
        Host.run(300);
        assertTrue(main.getFragmentNavigator().getActiveFragment() instanceof CarFinderFragment);
        assertEquals(depth, main.getFragmentNavigator().getSize());
    }

    /**
     * Only the main LAT and LNG keys are set, so the fragment has to show the position without the
     * _BAK copies.
     */
    @Test
    public void aDownloadedPositionWithoutBackupIsShownAndLookedUpOffTheUiThread() {
        // a downloaded position, no backup set written yet
        Host.app().getSharedPreferences("CAR_FINDER_PREFERENCES", 0).edit().putBoolean("CAR_FINDER_PREFERENCES_DOWNLOADED", true)
                .putString("CAR_FINDER_PREFERENCES_LAT", "48458000").putString("CAR_FINDER_PREFERENCES_LNG", "11255000")
                .putLong("CAR_FINDER_TIME", System.currentTimeMillis()).commit();
        // Reset because the flag is static and the earlier tests may have set it.
        OneAddressGeocoder.askedOnUiThread = false;
        Host.setUp();
        Host.joinWifi(null);
        Host.seedCountry("de");
        // Built directly rather than through Host.startConnected, after setup, joining Wi-Fi with
        // a null argument and choosing de; the 2 s run lets start-up settle.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(2000);
        CarFinderFragment finder = openCarFinder(main);
        assertTrue(Host.runUntil(5000, () -> carMarker(finder) != null && Host.texts(finder.getView()).contains("Last position: " + ADDRESS)));
        assertEquals(48.7633, carMarker(finder).latitude, 1e-4);
        assertEquals(11.425, carMarker(finder).longitude, 1e-4);
        // False only if no getFromLocation call in this test ran on the main looper.
        assertFalse(OneAddressGeocoder.askedOnUiThread);
    }

    private static CarFinderFragment openCarFinder(MainActivity main) {
        Host.click(main, "Car finder");
        assertTrue(Host.runUntil(3000, () -> main.getFragmentNavigator().getActiveFragment() instanceof CarFinderFragment));
        // Extra 1.5 s after the fragment is active, so its child map fragment and view exist
        // before callers read them.
        Host.run(1500);
        return (CarFinderFragment) main.getFragmentNavigator().getActiveFragment();
    }

    /** The OS's part: runs the car-finder service once the app asked to start it. */
    static void startRequestedService(MainActivity main) {
        // One-element array, because the lambda can change the contents of a captured array but
        // not a local variable.
        Intent[] intent = new Intent[1];
        assertTrue(Host.runUntil(5000, () -> {
            // Each poll drains every recorded start request and keeps the last one aimed at
            // CarFinderService; intents for other services are consumed and dropped.
            for (Intent i = shadowOf(main).getNextStartedService(); i != null; i = shadowOf(main).getNextStartedService()) {
                if (CarFinderService.class.getName().equals(i.getComponent().getClassName())) intent[0] = i;
            }
            return intent[0] != null;
        }));
        // Runs the service on the test thread: create, then startCommand with flags 0 and start id
        // 1.
        Robolectric.buildService(CarFinderService.class, intent[0]).create().startCommand(0, 1);
    }

    private static SupportMapFragment mapFragment(Fragment owner) {
        for (Fragment f : owner.getChildFragmentManager().getFragments()) {
            if (f instanceof SupportMapFragment) return (SupportMapFragment) f;
        }
        // Throws rather than returning null, so a missing map fails with the owner named.
        throw new AssertionError("no map in " + owner);
    }

    /** The position of the newest marker the map shows, or null. */
    private static LatLng carMarker(Fragment owner) {
        List<MarkerOptions> markers = markers(owner);
        // The last list element is taken as the newest; an empty list gives null, which the
        // polling waits treat as not shown yet.
        return markers.isEmpty() ? null : markers.get(markers.size() - 1).getPosition();
    }

    /** The markers the map shows (read from the map stand-in). */
    @SuppressWarnings("unchecked")
    private static List<MarkerOptions> markers(Fragment owner) {
        try {
            // A renamed map or markers field surfaces as an AssertionError wrapping the reflective
            // exception.
            Field mapField = SupportMapFragment.class.getDeclaredField("map");
            mapField.setAccessible(true);
            Object map = mapField.get(mapFragment(owner));
            Field markersField = map.getClass().getDeclaredField("markers");
            markersField.setAccessible(true);
            return (List<MarkerOptions>) markersField.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
