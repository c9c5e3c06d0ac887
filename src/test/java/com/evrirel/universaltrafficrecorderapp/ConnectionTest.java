/*
 * Runs MainActivity's connection flow against the recorder reached through SDKSession and the
 * Recorder class, and checks the app's reaction on each path. prepare resets Host, seeds the
 * country and clears the AppOperate singleton's status and state. launch keeps the
 * ActivityController so tearDown can destroy it, restore the default locale and clear the
 * camera.sd property. Tests poll for dialogs found by string resource, then compare AppOperate
 * status (1 after success, 0 after failure), the Wi-Fi icon's resource and recorder properties.
 * seedRecorder writes into Recorder's private static maps before a session exists, and the last
 * test exercises SSIDHelper's saved-network list by itself.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.SoftwareFragment;
import com.evrirel.universaltrafficrecorderapp.helper.SSIDHelper;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.icatch.wificam.customer.ICatchWificamAssist;
import com.icatch.wificam.customer.ICatchWificamProperty;
import com.icatch.wificam.customer.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** J7 connect on start, J8 manual connect and the failure dialog; model check, code tables, permissions. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Captured when the test instance is built, so tearDown can undo the default locale the market
     * test changes.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Set by launch; stays null when a test launches nothing, and the market loop nulls it after
     * destroying each run.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Destroying the activity stops its receivers reaching the next test; camera.sd would
        // otherwise redirect later tests' card folder.
        if (controller != null) controller.pause().stop().destroy();
        Locale.setDefault(locale);
        System.clearProperty("camera.sd");
    }

    @Test
    public void connectsOnStartAndFollowsUp() throws Exception {
        prepare("en_US");
        // Puts "recorder-pw" under code 55302 in Recorder's static strings map before launch, so
        // the session created at connect reports it.
        seedRecorder("strings", 55302, "recorder-pw");
        MainActivity main = launch().get();
        // Connect runs in the background; up to 30 s of looper time for the success dialog.
        assertTrue(Host.runUntil(30000, () -> Host.dialogWith(s(R.string.connect_success)) != null));
        assertEquals(1, main.getAppOperate().getStatus());
        ImageView icon = main.findViewById(R.id.iv_wifi_status);
        // getCreatedFromResId tells which drawable resource the icon was set from.
        assertEquals(R.drawable.common_wifi_nor, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ICatchWificamProperty recorder = SDKSession.get().getCameraPropertyClint();
        assertEquals(19, recorder.getCurrentPropertyValue(55099));
        // The recorder's clock string is parsed with the yyyyMMdd'T'HHmmss.S pattern and must lie
        // within 120000 ms, two minutes, of the phone's clock.
        long clock = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.US).parse(recorder.getCurrentStringPropertyValue(20497)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - clock) < 120000);
        // The password reaches the Wi-Fi preferences asynchronously; the SSID stays the default,
        // and the helper's first saved network carries the seeded password.
        assertTrue(Host.runUntil(5000, () -> "recorder-pw".equals(main.getWifiPreferences().getStringValue("WIFI_PREFERENCES_AP_PASSWORD"))));
        assertEquals(Constant.DEFAULT_SSID, main.getWifiPreferences().getStringValue("WIFI_PREFERENCES_AP_SSID"));
        assertEquals("recorder-pw", SSIDHelper.getInstance().getWifiModel(0).getWifiPassword());

        // the card is full and the firmware old: the success dialog's OK leads to both follow-ups
        recorder.setPropertyValue(55097, 100);
        // updateFw is handed a temporary image whose text is a version string; together with
        // property 55097 set to 100, both follow-ups come after OK.
        File image = File.createTempFile("firmware", ".brn");
        Files.write(image.toPath(), "V1.20\n".getBytes());
        assertTrue(ICatchWificamAssist.getInstance().updateFw(SDKSession.get().getSDKSession(), image.getPath()));
        // OK brings up the card-full dialog first; cancelling it must leave SoftwareFragment
        // active.
        Host.click(Host.dialogWith(s(R.string.connect_success)), s(R.string.confirm));
        assertNotNull(Host.dialogWith(s(R.string.sdcard_full)));
        Host.click(Host.dialogWith(s(R.string.sdcard_full)), s(R.string.cancel));
        assertTrue(main.getFragmentNavigator().getActiveFragment() instanceof SoftwareFragment);
    }

    @Test
    public void cardFolderMissingShowsFailureThenManualConnect() {
        prepare("de");
        // A card folder that doesn't exist makes connect fail; tearDown clears the property as
        // well.
        System.setProperty("camera.sd", new File("target/no-such-card").getPath());
        MainActivity main = launch().get();
        // Failure path: up to 40 s for the error dialog, then status 0 and the common_wifi_pre
        // icon.
        assertTrue(Host.runUntil(40000, () -> Host.dialogWith(s(R.string.connect_error_begin)) != null));
        assertEquals(0, main.getAppOperate().getStatus());
        ImageView icon = main.findViewById(R.id.iv_wifi_status);
        assertEquals(R.drawable.common_wifi_pre, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Host.click(Host.dialogWith(s(R.string.connect_error_begin)), s(R.string.wifi_setting));
        // Earlier start requests are still queued, so intents are skipped until one has
        // ACTION_WIFI_SETTINGS; null means none was started.
        Intent settings = shadowOf(Host.app()).getNextStartedActivity();
        while (settings != null && !Settings.ACTION_WIFI_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(Host.app()).getNextStartedActivity();
        }
        assertNotNull(settings);

        // With the card path cleared, the manual connect through viewConnect can succeed.
        System.clearProperty("camera.sd");
        main.findViewById(R.id.viewConnect).performClick();
        assertTrue(Host.runUntil(30000, () -> Host.dialogWith(s(R.string.connect_success)) != null));
        assertEquals(1, main.getAppOperate().getStatus());
    }

    @Test
    public void hungConnectFallsBackToConnectDialog() {
        prepare("de");
        // Holding Recorder's class monitor blocks other threads in any static synchronized
        // Recorder code; main-looper work runs on this same thread and can re-enter it, and the
        // app must still show the error dialog within 40 s.
        synchronized (Recorder.class) { // the recorder takes the connection but never answers
            launch();
            assertTrue(Host.runUntil(40000, () -> Host.dialogWith(s(R.string.connect_error_begin)) != null));
        }
    }

    @Test
    public void wrongModelIsRefused() throws Exception {
        prepare("de");
        // A value under 55331 other than the expected model: connect is refused, status stays 0,
        // and confirming finishes the activity.
        seedRecorder("strings", 55331, "OTHERUTR");
        MainActivity main = launch().get();
        assertTrue(Host.runUntil(30000, () -> Host.dialogWith(s(R.string.wrong_model)) != null));
        assertEquals(0, main.getAppOperate().getStatus());
        Host.click(Host.dialogWith(s(R.string.wrong_model)), s(R.string.confirm));
        assertTrue(Host.runUntil(2000, main::isFinishing));
    }

    @Test
    public void marketCountryAndPhoneLanguageReachRecorder() throws Exception {
        // Each row: country to seed, expected 55099 value, phone language, expected 55085 value;
        // zh_HK with language ja must yield 22 and 11.
        String[][] markets = {{"zh_HK", "22", "ja", "11"}, {"#Hant", "9", "fr", "4"}, {"es_PE", "49", "nb", "16"}};
        for (String[] m : markets) {
            // Set before prepare and launch, so the language the app reads at connect is m[2].
            Locale.setDefault(new Locale(m[2]));
            prepare(m[0]);
            launch();
            assertTrue(m[0], Host.runUntil(30000, () -> Host.property(55099) == Integer.parseInt(m[1])
                    && Host.property(55085) == Integer.parseInt(m[3])));
            // Each launch is destroyed before the next so only one activity runs; nulling
            // controller keeps tearDown from destroying it twice.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void locationGrantWithStorageGrantedContinuesConnecting() {
        prepare("de");
        // With location denied the activity requests it with request code 0; Robolectric only
        // records the request, so the test grants it and delivers the result itself.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch().get();
        assertTrue(Host.runUntil(10000, () -> shadowOf(main).getLastRequestedPermission() != null));
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.runUntil(30000, () -> Host.dialogWith(s(R.string.connect_success)) != null));
    }

    @Test
    public void savedNetworksKeepFiveNewestFirst() {
        Host.setUp();
        SSIDHelper helper = SSIDHelper.getInstance();
        List<SSIDHelper.WifiModel> list = helper.getWifiList();
        // A fresh helper holds only the default network and password.
        assertEquals(1, list.size());
        assertEquals(Constant.DEFAULT_SSID, list.get(0).getWifiSSID());
        assertEquals(Constant.DEFAULT_PASSWORD, list.get(0).getWifiPassword());
        // Five saves on top of the default still leave five entries: net1, the oldest added, is
        // dropped, while the default stays last.
        for (int i = 1; i <= 5; i++) helper.saveWifiInfo("net" + i, "pw" + i);
        assertEquals("[net5, net4, net3, net2, " + Constant.DEFAULT_SSID + "]", ssids(helper.getWifiList()));
        // Saving an SSID already listed moves it to the front and replaces its password without a
        // duplicate.
        helper.saveWifiInfo("net3", "new");
        assertEquals("[net3, net5, net4, net2, " + Constant.DEFAULT_SSID + "]", ssids(helper.getWifiList()));
        assertEquals("new", helper.getWifiModel(0).getWifiPassword());
    }

    private static String ssids(List<SSIDHelper.WifiModel> list) {
        StringBuilder b = new StringBuilder();
        // Bracket before the first name, comma and space before the rest, the same shape as
        // List.toString.
        for (SSIDHelper.WifiModel m : list) b.append(b.length() == 0 ? "[" : ", ").append(m.getWifiSSID());
        return b.append("]").toString();
    }

    /** Fresh recorder and phone, country chosen, no status left from an earlier test. */
    private static void prepare(String country) {
        Host.setUp();
        Host.seedCountry(country);
        // AppOperate is a singleton that keeps status and state between tests, so both are cleared
        // explicitly.
        AppOperate.getInstances().setStatus((byte) 0);
        AppOperate.getInstances().setState((byte) 0);
    }

    /** Starts MainActivity; the test's end destroys it, so its receivers don't outlive the test. */
    private ActivityController<MainActivity> launch() {
        // setup takes the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller;
    }

    /** Gives the recorder another setting before a session exists (its seeded map is private). */
    @SuppressWarnings("unchecked")
    static void seedRecorder(String map, int code, Object value) throws Exception {
        // map names a private static field of Recorder such as strings; the unchecked cast treats
        // it as Map<Integer, Object>.
        Field f = Recorder.class.getDeclaredField(map);
        f.setAccessible(true);
        ((Map<Integer, Object>) f.get(null)).put(code, value);
    }
}
