package com.evrirel.universaltrafficrecorderapp;

import android.app.Activity;
import android.content.Intent;

import com.evrirel.universaltrafficrecorderapp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way a phone's launcher does and follows it screen by screen: each screen is
 * saved as target/screens/NN-Name.png and its visible texts are printed. Run with
 * mvn -B test -Dtest=AppStart (not named like a test, so a plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.setUp();
        String country = System.getProperty("start.country");
        if (country != null && !country.isEmpty()) Host.seedCountry(country);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(Host.app(), SplashActivity.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            show(screen, activity);
            Host.run(Long.getLong("start.wait", 6000));
            Activity next = Host.startNext();
            if (next == null) {
                if (!activity.isFinishing()) show(screen + 1, activity);
                break;
            }
            activity = next;
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        Host.run(300);
        String name = activity.getClass().getSimpleName();
        Host.screenshot(activity, new File(String.format("target/screens/%02d-%s.png", screen, name)));
        System.out.println("== " + name);
        for (String text : Host.texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
