package com.evrirel.universaltrafficrecorderapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.icatch.wificam.customer.Recorder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The phone's part that the OS plays for the app under Robolectric (permissions, GPS, Wi-Fi, network). */
public final class Host {
    private static final Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();
    private static ActivityController<MainActivity> started;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the permissions, turns GPS on, puts the phone on the recorder's Wi-Fi and powers a fresh recorder. */
    public static void setUp() {
        answered.clear();
        System.clearProperty("camera.sd");
        Recorder.reset();
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        joinWifi(Constant.DEFAULT_SSID);
    }

    /** The phone joins (or, with null, leaves) a Wi-Fi network with this SSID. */
    public static void joinWifi(String ssid) {
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID("\"" + ssid + "\"");
            shadowOf(info).setRssi(-40);
            shadowOf(info).setNetworkId(1);
        }
        shadowOf(wm).setConnectionInfo(info);
    }

    /** Seeds the country of use, as onboarding leaves it. */
    public static void seedCountry(String country) {
        app().getSharedPreferences("INFO_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("COUNTRY_OF_USE", country).commit();
    }

    /** Points the recorder's SD card at a temporary copy of stubs/sd (for runs that change the card). */
    public static File useCardCopy() throws Exception {
        Path card = Files.createTempDirectory("card");
        for (File f : new File("stubs/sd").listFiles()) Files.copy(f.toPath(), card.resolve(f.getName()));
        System.setProperty("camera.sd", card.toString());
        return card.toFile();
    }

    /** Starts MainActivity as onboarding leaves it, waits until it is connected and closes the success dialog. */
    public static MainActivity startConnected() {
        AppOperate.getInstances().setStatus((byte) 0);
        AppOperate.getInstances().setState((byte) 0);
        setUp();
        seedCountry("de");
        started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = started.get();
        if (!runUntil(30000, () -> main.getAppOperate().getStatus() == 1 && dialogWith("OK") != null)) {
            throw new AssertionError("not connected: " + texts(main.getWindow().getDecorView()));
        }
        click(dialogWith("OK"), "OK");
        run(500);
        return main;
    }

    /** Destroys the activity that startConnected started, so that its receivers and tasks stop. */
    public static void tearDown() {
        if (started != null) started.pause().stop().destroy();
        started = null;
    }

    /** The showing dialog that has a visible text equal to the given one, or null. */
    public static android.app.Dialog dialogWith(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /** Clicks the visible view showing exactly this text inside the dialog or activity window. */
    public static void click(Object window, String text) {
        View root = window instanceof Activity ? ((Activity) window).getWindow().getDecorView()
                : ((android.app.Dialog) window).getWindow().getDecorView();
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        view.performClick();
        run(300);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.isClickable() ? v : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the app for about ms of wall and looper time, answering network requests on the way. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            answerNetworkRequests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recorder's value of a setting, or -1 while it holds none (not written yet, or no session). */
    public static int property(int code) {
        try {
            return SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(code);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The screen MainActivity shows now. */
    public static Fragment active(MainActivity main) {
        return main.getFragmentNavigator().getActiveFragment();
    }

    public static String s(int id) {
        return app().getString(id);
    }

    /** A finger's tap on the middle of the view, delivered through the activity's window. */
    public static void tap(MainActivity main, View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v instanceof ScrollView) v.scrollTo(0, 10000); // the user scrolls the view into sight
        }
        run(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs until the condition holds, at most ms; returns whether it held. */
    public static boolean runUntil(long ms, java.util.function.BooleanSupplier condition) {
        for (long t = 0; t < ms; t += 100) {
            if (condition.getAsBoolean()) return true;
            run(100);
        }
        return condition.getAsBoolean();
    }

    private static void answerNetworkRequests() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (answered.add(callback)) callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** Starts the next activity the app asked for, or returns null. */
    public static Activity startNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
