/*
 * Checks the software screen of a connected MainActivity: the version strings shown, the Wi-Fi
 * mode toggle, firmware update success and failure, the blinking update hint, and
 * FirmwareViewModel's new-firmware rule. flash loads a given version onto the recorder through the
 * SDK update call, so the screen sees old firmware. open and startUpdate navigate to the screen
 * and confirm the update dialog. Host.tearDown runs after each test.
 */
package com.evrirel.universaltrafficrecorderapp;

import static com.evrirel.universaltrafficrecorderapp.Host.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.SoftwareFragment;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.viewmodel.firmware.FirmwareViewModel;
import com.icatch.wificam.customer.ICatchWificamAssist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;

/** J26 software screen (versions, Wi-Fi mode toggle) and firmware update; the new-firmware rule. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareTest {

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void showsVersionsAndTogglesWifiMode() throws Exception {
        MainActivity main = Host.startConnected();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is quoted as WifiInfo reports it, with a strong RSSI and an address, so the
        // screen sees the phone on the recorder's network.
        shadowOf(info).setSSID("\"" + Constant.DEFAULT_SSID + "\"");
        shadowOf(info).setRssi(-40);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.23"));
        shadowOf((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        open(main);
        // Each version string is expected with a ': ' prefix; the phone version comes from the
        // installed package's versionName.
        assertEquals(": V1.24", text(main, R.id.tv_sdk_ver));
        assertEquals(": V1.02", text(main, R.id.txtMinVersion));
        assertEquals(": V1.01", text(main, R.id.txtRadarVersion));
        assertEquals(": " + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                text(main, R.id.tv_phone_ver));
        // Without an old image flashed, the update button must not bring up the continue dialog.
        main.findViewById(R.id.btn_update_fw).performClick();
        Host.run(300);
        assertEquals(null, Host.dialogWith(s(R.string.dialog_btn_continue)));

        main.findViewById(R.id.btn_wifi_reset).performClick();
        Host.run(300);
        assertTrue(main.getWifiPreferences().getBooleanValue("IS_STATION_MODE", false));
        assertEquals("192.168.0.50", main.getWifiPreferences().getStringValue("WIFI_PREFERENCES_IP"));
        main.findViewById(R.id.btn_wifi_reset).performClick();
        Host.run(300);
        assertFalse(main.getWifiPreferences().getBooleanValue("IS_STATION_MODE", true));
        assertEquals("192.168.1.1", main.getWifiPreferences().getStringValue("WIFI_PREFERENCES_IP"));
    }

    @Test
    public void updatesOldFirmware() throws Exception {
        MainActivity main = Host.startConnected();
        flash("V1.20");
        SoftwareFragment software = open(main);
        startUpdate(main);
        assertTrue(Host.runUntil(3000, () -> Host.dialogWith(s(R.string.firmwareupdateinprogress)) != null));
        // Stage is expected at 2 once the progress dialog shows; the failing update in the next
        // test leaves it at 0.
        assertEquals(2, main.getAppOperate().getStage());
        // Success is judged by the recorder reporting V1.24 within 15 s.
        assertTrue(Host.runUntil(15000, () -> "V1.24".equals(firmware())));
        // the app then waits 4 minutes for the recorder to restart; end that wait here
        Method stop = SoftwareFragment.class.getDeclaredMethod("stopUpdateProgress");
        // getDeclaredMethod with setAccessible reaches the method whatever its visibility; it is
        // invoked on the fragment that open returned.
        stop.setAccessible(true);
        stop.invoke(software);
    }

    @Test
    public void missingFirmwareImageFailsUpdate() throws Exception {
        MainActivity main = Host.startConnected();
        flash("V1.20");
        // a file where the app's firmware folder should be: the image cannot be put there
        File folder = new File(main.getFilesDir(), "UTR/FW");
        // mkdirs creates the parent folder, then createNewFile makes FW a plain file; both must
        // succeed or the setup itself fails.
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        open(main);
        startUpdate(main);
        // The failure must show the download-fail dialog and reset status and stage to 0;
        // confirming it leads to a new connect_success with the firmware still at V1.20.
        assertTrue(Host.runUntil(15000, () -> Host.dialogWith(s(R.string.popup_download_fw_fail)) != null));
        assertEquals(0, main.getAppOperate().getStatus());
        assertEquals(0, main.getAppOperate().getStage());
        Host.click(Host.dialogWith(s(R.string.popup_download_fw_fail)), s(R.string.confirm));
        assertTrue(Host.runUntil(30000, () -> Host.dialogWith(s(R.string.connect_success)) != null));
        assertEquals("V1.20", firmware());
    }

    @Test
    public void stoppingTheBlinkingUpdateHintLeavesTheScreenThreadUninterrupted() throws Exception {
        MainActivity main = Host.startConnected();
        flash("V1.20");
        // blinkingButtonFW is called directly on the fragment, and Host.run lets it blink before
        // the screen is left.
        open(main).blinkingButtonFW();
        Host.run(700);
        main.onBackPressed(); // the screen stops
        // Thread.interrupted reads and clears the test thread's interrupt flag; stopping the blink
        // must not have set it.
        assertFalse(Thread.interrupted());
        Host.run(700);
        open(main).blinkingButtonFW();
        Host.run(700);
        // The update click is the second way of stopping the blink, checked the same way.
        main.findViewById(R.id.btn_update_fw).performClick();
        assertFalse(Thread.interrupted());
    }

    @Test
    public void newFirmwareAvailableBelow124() {
        FirmwareViewModel model = new FirmwareViewModel(Host.app());
        // A fresh model with nothing stored reports a new firmware.
        assertTrue(model.newFWAvailable());
        // Each pair is a stored version and 1 when a new firmware should be reported: everything
        // below 1.24 reports one, 1.24 and above do not.
        double[][] cases = {{1.0, 1}, {1.2, 1}, {1.23, 1}, {1.24, 0}, {1.3, 0}, {2.0, 0}};
        for (double[] c : cases) {
            model.storeFWVersion(c[0]);
            assertEquals("stored " + c[0], c[1] == 1, model.newFWAvailable());
        }
    }

    private static SoftwareFragment open(MainActivity main) {
        main.findViewById(R.id.btn_software).performClick();
        Host.run(500);
        // Fails unless SoftwareFragment is active 500 ms after the click.
        assertTrue(main.getFragmentNavigator().getActiveFragment() instanceof SoftwareFragment);
        return (SoftwareFragment) main.getFragmentNavigator().getActiveFragment();
    }

    private static void startUpdate(MainActivity main) {
        main.findViewById(R.id.btn_update_fw).performClick();
        Host.run(300);
        Host.click(Host.dialogWith(s(R.string.dialog_btn_continue)), s(R.string.dialog_btn_continue));
    }

    /** Puts this firmware on the recorder through the SDK's own update call. */
    private static void flash(String version) throws Exception {
        // The image holds only the version and a newline; updateFw must accept it.
        File image = File.createTempFile("firmware", ".img");
        Files.write(image.toPath(), (version + "\n").getBytes());
        assertTrue(ICatchWificamAssist.getInstance().updateFw(SDKSession.get().getSDKSession(), image.getPath()));
    }

    private static String firmware() {
        // Returns null when the SDK call throws, so a runUntil predicate sees no match instead of
        // failing.
        try {
            return SDKSession.get().getCameraInfoClint().getCameraFWVersion();
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
