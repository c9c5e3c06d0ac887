package com.evrirel.universaltrafficrecorderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.base.FragmentNavigator;
import com.evrirel.universaltrafficrecorderapp.fragment.HomeFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.ImprintFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.LegalFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.SoftwareFragment;
import com.evrirel.universaltrafficrecorderapp.htmldata.Imprint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The back stack of FragmentNavigator as MainActivity drives it (screens, back button, root). */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void backStackGoesToBackAndRoot() {
        MainActivity main = Host.startConnected();
        FragmentNavigator nav = main.getFragmentNavigator();
        View back = main.findViewById(R.id.btn_back);
        assertTrue(nav.getActiveFragment() instanceof HomeFragment);
        assertEquals(0, nav.getSize());
        assertFalse(back.isShown());

        Host.click(main, "Legal");
        assertTrue(nav.getActiveFragment() instanceof LegalFragment);
        assertEquals(1, nav.getSize());
        assertTrue(back.isShown());

        // two screens of one class share a tag: the newer one is the active one
        ImprintFragment first = new ImprintFragment();
        ImprintFragment second = new ImprintFragment();
        nav.goTo(first);
        nav.goTo(second);
        assertSame(second, nav.getActiveFragment());
        assertEquals(3, nav.getSize());
        back.performClick();
        Host.run(300);
        assertSame(first, nav.getActiveFragment());
        assertEquals(2, nav.getSize());
        back.performClick();
        Host.run(300);
        assertTrue(nav.getActiveFragment() instanceof LegalFragment);

        nav.goTo(new ImprintFragment());
        nav.goBackToRootFragment();
        Host.run(300);
        assertEquals(0, nav.getSize());
        assertTrue(nav.getActiveFragment() instanceof HomeFragment);
        assertFalse(back.isShown());

        // back on the home screen sends the app to the background instead of closing it
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.onBackPressed();
        Host.run(300);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
        assertTrue(nav.getActiveFragment() instanceof HomeFragment);
    }

    /** On the host's small screen the home screen scrolls down to Legal, Software and Imprint; a touch where each shows opens its screen. */
    @Test
    public void homeScrollsToItsLowerButtons() {
        MainActivity main = Host.startConnected();
        int[] ids = {R.id.btn_legal, R.id.btn_software, R.id.btn_imprint};
        Class<?>[] screens = {LegalFragment.class, SoftwareFragment.class, ImprintFragment.class};
        for (int i = 0; i < ids.length; i++) {
            Host.tap(main, main.findViewById(ids[i]));
            Host.run(300);
            assertTrue(screens[i].isInstance(Host.active(main)));
            main.getFragmentNavigator().goBackToRootFragment();
            Host.run(1000); // the home buttons take one tap a second
        }
    }

    /** Every link of every market's imprint is a plain mailto: or web address. */
    @Test
    public void imprintLinksAreValidAddresses() throws Exception {
        Imprint imprint = new Imprint();
        for (Field field : Imprint.class.getFields()) {
            Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher((String) field.get(imprint));
            while (href.find()) {
                String link = href.group(1);
                assertTrue(field.getName() + ": " + link, link.matches("(mailto:|https?://)[^\\s\\\\&%;]+"));
                new URI(link);
            }
        }
    }
}
