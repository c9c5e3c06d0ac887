/*
 * Runs each helper and utility once under Robolectric, with no app screen involved: asset copying
 * into a temporary folder, the saved Wi-Fi list kept as JSON in shared preferences, the withdrawal
 * of a network request that timed out, the results WifiConfigHelper reports, permission requests,
 * file writes, and LineChart's reading of raw samples. The tests share process-wide state through
 * Host, the static singletons and the application's preferences and system services. Only the
 * permission test starts MainActivity, and tearDown destroys it so its receivers and tasks cannot
 * act during the next test.
 */
package com.evrirel.universaltrafficrecorderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.LayoutInflater;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.helper.AssetsHelper;
import com.evrirel.universaltrafficrecorderapp.helper.MultiNetworkHelper;
import com.evrirel.universaltrafficrecorderapp.helper.SSIDHelper;
import com.evrirel.universaltrafficrecorderapp.helper.WifiConfigHelper;
import com.evrirel.universaltrafficrecorderapp.utils.FileUtil;
import com.evrirel.universaltrafficrecorderapp.utils.PermissionUtil;
import com.evrirel.universaltrafficrecorderapp.view.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The helpers and utilities that no screen's test reaches: assets, saved networks, network switches, permissions, files, chart. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @After
    public void tearDown() {
        // Host.tearDown does nothing when startConnected was not called, so this is safe for the
        // tests that never start MainActivity.
        Host.tearDown();
    }

    @Test
    public void assetsCopyFailsWhenAnyFileFails() throws Exception {
        // Lists the top-level asset names. The test needs at least one asset, because files[0] is
        // read below.
        String[] files = Host.app().getAssets().list("");
        File out = Files.createTempDirectory("assets").toFile();
        for (String name : files) new File(out, name).getParentFile().mkdirs();
        // On the first copy every target path is free, so the helper must report success.
        assertTrue(new AssetsHelper(Host.app()).copyAssetsToSD(out.getPath()));
        // a folder of the first file's name: that copy fails, the last one still copies
        assertTrue(new File(out, files[0]).delete() && new File(out, files[0]).mkdir());
        // Only the first file's copy fails, so false here shows that the result does not come from
        // the last copy alone.
        assertFalse(new AssetsHelper(Host.app()).copyAssetsToSD(out.getPath()));
    }

    @Test
    public void resavedNetworkReplacesEveryOldEntry() {
        // Seeds two entries for "home" with different passwords and one entry for another network.
        // This is the duplicate case the save must clean up.
        Host.app().getSharedPreferences("WIFI_PREFERENCES", Context.MODE_PRIVATE).edit().putString("SSID_LIST_JSON",
                "{\"listWifi\":[{\"wifiSSID\":\"home\",\"wifiPassword\":\"a\"},{\"wifiSSID\":\"home\",\"wifiPassword\":\"b\"},"
                        + "{\"wifiSSID\":\"AUDIUTR\",\"wifiPassword\":\"1234567890\"}]}").commit();
        SSIDHelper.getInstance().saveWifiInfo("home", "c");
        List<SSIDHelper.WifiModel> list = SSIDHelper.getInstance().getWifiList();
        // Three entries, minus both "home" entries, plus the new one, gives 2. The other network's
        // entry survives.
        assertEquals(2, list.size());
        // The new "home" entry is expected at the front of the list.
        assertEquals("c", list.get(0).getWifiPassword());
    }

    /** The Wi-Fi request times out and the gateway search falls back to LTE; the Wi-Fi request goes and a late Wi-Fi binds nothing. */
    @Test
    public void timedOutWifiRequestIsWithdrawn() {
        Host.joinWifi("home");
        // A bare Activity hosts the request, so none of MainActivity's connection logic runs
        // alongside it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        MultiNetworkHelper.getInstance().findGateway(activity, null);
        // Only the Wi-Fi request is registered at first. No Host.run is called in this test, so
        // nothing answers it.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback wifi = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // Advances only the main looper, by 5.1 s, without answering callbacks. This is long
        // enough for the helper's timeout to remove the request, as the next line expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(wifi));
        // Simulates a Wi-Fi network that arrives late, on the callback that was already withdrawn.
        wifi.onAvailable(ShadowNetwork.newInstance(1));
        assertNull(cm.getBoundNetworkForProcess());
    }

    @Test
    public void wifiConfigReportsFailureAndKeepsOneRequest() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> results = new ArrayList<>();
        // Records each outcome in call order, so the assertion at the end checks both the count
        // and the sequence.
        WifiConfigHelper.ConfigWifiCallback record = new WifiConfigHelper.ConfigWifiCallback() {
            @Override
            public void onConfigSuccess(int networkId) {
                results.add("success");
            }

            @Override
            public void onConfigFail() {
                results.add("fail");
            }
        };
        WifiConfigHelper.getInstance().configWifiInfo("home", "pw", record);
        WifiConfigHelper.getInstance().configWifiInfo("home", "pw", record);
        // Two configurations of the same network leave only one registered network request.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        // From here on, WifiManager's addNetwork fails, so the next configuration, for a new SSID,
        // must report failure.
        shadowOf((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setAddNetworkFailure();
        WifiConfigHelper.getInstance().configWifiInfo("other", "pw", record);
        // The two successes for "home" are recorded without any looper run in between.
        assertEquals(Arrays.asList("success", "success", "fail"), results);
    }

    @Test
    public void deniedPermissionIsAskedAfterAnotherWasGranted() {
        // startConnected has already granted location and storage permissions through Host.setUp.
        MainActivity main = Host.startConnected();
        // This check is for a permission that is granted, so it is the "another was granted" step
        // the test name refers to.
        PermissionUtil.checkPermission(main, Manifest.permission.ACCESS_FINE_LOCATION, PermissionUtil.ACCESS_FINE_LOCATION, () -> { });
        shadowOf(Host.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks storage as a permission the user refused before, so the rationale branch is taken.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        PermissionUtil.checkPermission(main, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtil.WRITE_EXTERNAL_STORAGE, () -> { });
        // The activity's last permission request carries the storage code. So the earlier granted
        // check did not stop this later request.
        assertEquals(PermissionUtil.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void fileWriteReportsAMissingFolder() throws Exception {
        File folder = Files.createTempDirectory("manual").toFile();
        // FileUtil does not create a missing folder, so writing into a folder that does not exist
        // returns false instead of throwing.
        assertFalse(new FileUtil(new File(folder, "missing").getPath(), "MANUAL_de.html").write("<html></html>"));
        assertTrue(new FileUtil(folder.getPath(), "MANUAL_de.html").write("<html></html>"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chartOfTwoSamplesDrawsBoth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflates the gallery layout without a parent, and LineChart is built on that view.
        LineChart chart = new LineChart(LayoutInflater.from(activity).inflate(R.layout.fragment_play_gallery, null));
        // Two samples that share the "MGS:" prefix and differ only in the first byte after it.
        chart.setUp(Arrays.asList(new byte[]{'M', 'G', 'S', ':', (byte) 0x80, (byte) 0x80, (byte) 0x80},
                new byte[]{'M', 'G', 'S', ':', (byte) 0xa0, (byte) 0x80, (byte) 0x80}));
        // The parsed points are only reachable through the private xSensor list, so reflection
        // opens it.
        Field x = LineChart.class.getDeclaredField("xSensor");
        x.setAccessible(true);
        // Index 1 is the second sample's point, so both samples produced entries. The 1e-6
        // tolerance absorbs float rounding.
        assertEquals(1.024f, ((List<Entry>) x.get(chart)).get(1).getVal(), 1e-6);
    }
}
