/*
 * Walks the onboarding activities, from the splash to the main screen, under Robolectric. Each
 * test starts an activity with start, ticks and presses controls by label through Host.click, and
 * reads the app's next requested activity with next. next consumes the queued intent, so each
 * check sees only the request made since the previous one. Routing and choices are stored in the
 * INFO_PREFERENCES file, under COUNTRY_OF_USE and the DISABLE_DISCLAIMER, DISABLE_INFO2 and
 * DISABLE_INFO3 flags. The tests write that file directly and read it back to check what each
 * screen stored.
 */
package com.evrirel.universaltrafficrecorderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.activity.SplashActivity;
import com.evrirel.universaltrafficrecorderapp.activity.info.CountryOfUseActivity;
import com.evrirel.universaltrafficrecorderapp.activity.info.DisclaimerActivity;
import com.evrirel.universaltrafficrecorderapp.activity.info.Info1Activity;
import com.evrirel.universaltrafficrecorderapp.activity.info.Info2Activity;
import com.evrirel.universaltrafficrecorderapp.activity.info.Info3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J1–J6: the onboarding screens from the splash to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    private static SharedPreferences info() {
        // The file name and keys must match those the activities read, because tests seed and
        // check them directly.
        return Host.app().getSharedPreferences("INFO_PREFERENCES", Context.MODE_PRIVATE);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() drives the activity through create, start and resume, and the 300 ms run gives
        // its posted work time to run.
        T activity = Robolectric.buildActivity(type).setup().get();
        Host.run(300);
        return activity;
    }

    /** The activity the app asked to start next (null if none), consuming the request. */
    private static String next() {
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        // Returns null both when nothing was requested and for an implicit intent without a
        // component, such as a home intent; tests that expect the home screen therefore read the
        // raw intent instead.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private static TextView view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String shown(Activity activity) {
        // Joins every text under the decor view, so contains checks search all labels on the
        // screen.
        return String.join("\n", Host.texts(activity.getWindow().getDecorView()));
    }

    // J1: on the first start the splash waits 2 s and opens the intro.
    @Test
    public void splashOpensIntroOnFirstStart() {
        Activity splash = start(SplashActivity.class);
        // Nothing may start before the 2 s delay has run out.
        assertNull(next());
        Host.run(2000);
        assertEquals(Info1Activity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    // J1 rules: the splash routes on the stored country and the DISABLE flags.
    @Test
    public void splashRoutesOnStoredCountryAndFlags() {
        // Each row holds the stored country, the flags set to true, and the expected next
        // activity; for example, "de" with no flags skips the disclaimer and goes to Info2, while
        // en_US goes to the disclaimer first.
        Object[][] cases = {
                {"en_US", new String[0], DisclaimerActivity.class},
                {"en_US", new String[]{"DISABLE_DISCLAIMER"}, Info2Activity.class},
                {"de", new String[0], Info2Activity.class},
                {"de", new String[]{"DISABLE_INFO2"}, Info3Activity.class},
                {"de", new String[]{"DISABLE_INFO2", "DISABLE_INFO3"}, MainActivity.class},
                {"en_US", new String[]{"DISABLE_DISCLAIMER", "DISABLE_INFO2", "DISABLE_INFO3"}, MainActivity.class},
        };
        for (Object[] c : cases) {
            // clear() drops the previous row's flags, so every row starts from only its own
            // country and flags.
            SharedPreferences.Editor editor = info().edit().clear().putString("COUNTRY_OF_USE", (String) c[0]);
            for (String flag : (String[]) c[1]) editor.putBoolean(flag, true);
            editor.commit();
            start(SplashActivity.class);
            // Advances the main looper clock by the splash's 2 s delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            // The failure message names the row's country and flags.
            assertEquals(c[0] + " " + String.join(",", (String[]) c[1]), ((Class<?>) c[2]).getName(), next());
        }
    }

    // J2: the intro's OK leads to the country picker; Cancel shows the spinner and goes home.
    @Test
    public void introAcceptOpensCountryPickerAndCancelGoesHome() {
        Info1Activity intro = start(Info1Activity.class);
        assertTrue(shown(intro).contains("choose the country"));
        Host.click(intro, "I understand");
        Host.click(intro, "OK");
        assertEquals(CountryOfUseActivity.class.getName(), next());
        assertTrue(intro.isFinishing());

        Info1Activity again = start(Info1Activity.class);
        Host.click(again, "Cancel");
        // The termination dialog is checked while it shows, and its absence is checked again after
        // the activity finishes.
        assertNotNull(Host.dialogWith(Host.app().getString(R.string.application_terminate)));
        assertTrue(Host.runUntil(5000, again::isFinishing));
        // Reads the raw intent because next() returns null for a home intent that has no
        // component.
        Intent home = shadowOf(Host.app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(Host.dialogWith(Host.app().getString(R.string.application_terminate)));
    }

    // J2 rule: OK is enabled only while "I understand" is ticked.
    @Test
    public void introOkEnabledOnlyWhileTicked() {
        Info1Activity intro = start(Info1Activity.class);
        TextView ok = view(intro, R.id.btn_apply);
        assertFalse(ok.isEnabled());
        Host.click(intro, "I understand");
        assertTrue(ok.isEnabled());
        // A second click unticks the box, which disables OK again.
        Host.click(intro, "I understand");
        assertFalse(ok.isEnabled());
    }

    // J3: the tapped country is stored; en_US goes on to the disclaimer.
    @Test
    public void countryPickerStoresTappedCountry() {
        CountryOfUseActivity picker = start(CountryOfUseActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rlCountry);
        // The grid lists 25 countries; position 18 is the one this test expects to be stored as
        // en_US.
        assertEquals(25, grid.getAdapter().getItemCount());
        // Scrolling first makes sure a view holder is bound at position 18; otherwise
        // findViewHolderForAdapterPosition could return null.
        grid.scrollToPosition(18);
        Host.run(300);
        grid.findViewHolderForAdapterPosition(18).itemView.performClick();
        Host.run(300);
        // Tapping a country only selects it; the country is stored when OK is pressed.
        picker.findViewById(R.id.btnOK).performClick();
        Host.run(300);
        assertEquals("en_US", info().getString("COUNTRY_OF_USE", null));
        assertEquals(DisclaimerActivity.class.getName(), next());
        assertTrue(picker.isFinishing());
    }

    // J4: the US disclaimer; accepted with "Do not show again" it is stored and Info2 follows.
    @Test
    public void disclaimerAcceptedAndNotShownAgain() {
        Host.seedCountry("en_US");
        DisclaimerActivity disclaimer = start(DisclaimerActivity.class);
        assertTrue(shown(disclaimer).contains("Product Disclaimer"));
        assertFalse(view(disclaimer, R.id.btn_apply).isEnabled());
        Host.click(disclaimer, "I understand");
        assertTrue(view(disclaimer, R.id.btn_apply).isEnabled());
        Host.click(disclaimer, "Do not show again");
        Host.click(disclaimer, "OK");
        assertTrue(info().getBoolean("DISABLE_DISCLAIMER", false));
        assertEquals(Info2Activity.class.getName(), next());
    }

    // J4 rule: "Do not show again" takes effect only after "I understand", and unticking that clears it.
    @Test
    public void disclaimerDoNotShowOnlyAfterUnderstand() {
        Host.seedCountry("en_US");
        DisclaimerActivity disclaimer = start(DisclaimerActivity.class);
        assertFalse(disclaimer.findViewById(R.id.lnDo).isClickable());
        Host.click(disclaimer, "Do not show again");
        Host.click(disclaimer, "I understand");
        assertTrue(disclaimer.findViewById(R.id.lnDo).isClickable());
        Host.click(disclaimer, "OK");
        // A default of true makes the assertion prove that false was actually written.
        assertFalse(info().getBoolean("DISABLE_DISCLAIMER", true));

        DisclaimerActivity again = start(DisclaimerActivity.class);
        Host.click(again, "I understand");
        Host.click(again, "Do not show again");
        Host.click(again, "I understand");
        assertFalse(again.findViewById(R.id.lnDo).isClickable());
        Host.click(again, "I understand");
        Host.click(again, "OK");
        assertFalse(info().getBoolean("DISABLE_DISCLAIMER", true));
    }

    // J5: the privacy notice; accepted with "Do not show again" it is stored and Info3 follows.
    @Test
    public void privacyNoticeAccepted() {
        Host.seedCountry("de");
        Info2Activity privacy = start(Info2Activity.class);
        assertTrue(shown(privacy).contains("Privacy Notice"));
        assertFalse(view(privacy, R.id.btn_apply).isEnabled());
        Host.click(privacy, "I understand");
        Host.click(privacy, "Do not show again");
        Host.click(privacy, "OK");
        assertTrue(info().getBoolean("DISABLE_INFO2", false));
        assertEquals(Info3Activity.class.getName(), next());
    }

    // J6: the terms of use; accepting them opens the main screen.
    @Test
    public void termsOfUseAcceptedOpenMainScreen() {
        Host.seedCountry("de");
        Info3Activity terms = start(Info3Activity.class);
        assertTrue(shown(terms).contains("Terms of Use"));
        assertFalse(view(terms, R.id.btn_apply).isEnabled());
        Host.click(terms, "I understand");
        Host.run(1000);
        Host.click(terms, "OK");
        // As above, the true default shows that false was stored when "Do not show again" was left
        // unticked.
        assertFalse(info().getBoolean("DISABLE_INFO3", true));
        Activity main = Host.startNext();
        assertTrue(main instanceof MainActivity);
        assertTrue(terms.isFinishing());
        // The main screen is ready once the legal label appears among its texts.
        assertTrue(Host.runUntil(10000, () -> shown(main).contains(Host.app().getString(R.string.legal))));
    }
}
