/*
 * Opens the four information screens from a connected MainActivity and checks what each one shows:
 * Legal's three tabs with the highlighted button and their links, the imprint with its mail link,
 * the manual built as an HTML file with embedded images and loaded into a WebView, and a licence
 * link opened in the in-app web page with Back returning to Legal. setUp gives each test a freshly
 * connected activity. The open, text and link helpers find buttons by their visible text, wait for
 * the target fragment to be on top, and fail with a message when something is missing.
 */
package com.evrirel.universaltrafficrecorderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.ImprintFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.LegalFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.ManualFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.SoftwareFragment;
import com.evrirel.universaltrafficrecorderapp.fragment.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** J27–J30: legal texts, imprint, manual and web page, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Replaced in every setUp, so no test sees another test's activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Host.startConnected();
    }

    private Fragment active() {
        return main.getFragmentNavigator().getActiveFragment();
    }

    /** Clicks a home-screen (or current screen) button and waits until the fragment of the type is on top. */
    private <T extends Fragment> T open(String button, Class<T> type) {
        // Host.click only finds views that are shown, so the screen gets 700 ms of run time before
        // the button is looked up.
        Host.run(700);
        Host.click(main, button);
        // The button label serves as the failure message when the fragment never appears within 5
        // s.
        assertTrue(button, Host.runUntil(5000, () -> type.isInstance(active())));
        // The cast cannot fail here, because the wait above confirmed the type.
        return type.cast(active());
    }

    private static String text(Fragment fragment, int id) {
        // Throws if the view with this id is not a TextView, or if the fragment has no view yet.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static URLSpan link(TextView view, String prefix) {
        // Scans every URLSpan over the whole text and returns the first one whose URL starts with
        // the prefix. The text must be a Spanned.
        for (URLSpan span : ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)) {
            if (span.getURL().startsWith(prefix)) return span;
        }
        // Throwing here makes a missing link fail the test, so a call whose result is ignored
        // still works as an assertion.
        throw new AssertionError("no " + prefix + " link in " + view.getText());
    }

    // J27: Legal shows the terms, then the privacy notice, then the licence text with its links.
    @Test
    public void legalShowsTermsPrivacyAndLicence() {
        LegalFragment legal = open(Host.app().getString(R.string.legal), LegalFragment.class);
        assertEquals(Host.app().getString(R.string.legal), text(legal, R.id.title));
        // The tab's text is loaded after the screen opens, so the test waits for it.
        assertTrue(Host.runUntil(5000, () -> text(legal, R.id.tvData).contains("Terms of Use")));
        // live_text is the colour of the selected tab's button, checked after each tab switch.
        int selected = Host.app().getResources().getColor(R.color.live_text);
        assertEquals(selected, ((TextView) legal.getView().findViewById(R.id.btnTerm)).getCurrentTextColor());

        Host.run(700);
        Host.click(main, "Privacy");
        assertTrue(Host.runUntil(5000, () -> text(legal, R.id.tvData).contains("Privacy Notice")));
        assertEquals(selected, ((TextView) legal.getView().findViewById(R.id.btnPrivacy)).getCurrentTextColor());

        Host.run(700);
        Host.click(main, "Licenses");
        assertTrue(Host.runUntil(5000, () -> text(legal, R.id.tvData).contains("Apache License 2.0")));
        // The progress indicator must be hidden once the licence text has loaded.
        assertEquals(View.GONE, legal.getView().findViewById(R.id.pbLoading).getVisibility());
        link(legal.getView().findViewById(R.id.tvData), "http://www.apache.org/licenses/");
    }

    // J28: the imprint of the country of use, with its e-mail link handed to a mail app.
    @Test
    public void imprintShowsCountryTextAndMailLink() {
        ImprintFragment imprint = open(Host.app().getString(R.string.imprint), ImprintFragment.class);
        assertEquals(Host.app().getString(R.string.imprint), text(imprint, R.id.title));
        TextView data = imprint.getView().findViewById(R.id.txtData);
        // Postanschrift is expected because the seeded country is "de".
        assertTrue(data.getText().toString().contains("Postanschrift"));
        while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
        // Calls the span's click handler directly, as a tap on the link would.
        link(data, "mailto:").onClick(data);
        Intent mail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    // J29: the manual page, built from the manual images and shown in the web view.
    @Test
    public void manualPageFromSoftwareScreen() throws Exception {
        // The manual is only reachable through the software screen, so that screen is opened
        // first.
        open(Host.app().getString(R.string.software), SoftwareFragment.class);
        ManualFragment manual = open(Host.app().getString(R.string.manual), ManualFragment.class);
        assertEquals(Host.app().getString(R.string.manual), text(manual, R.id.title));
        WebView page = manual.getView().findViewById(R.id.pdfView);
        // Building the page can take a while, so the wait here is longer at 20 s.
        assertTrue(Host.runUntil(20000, () -> shadowOf(page).getLastLoadedUrl() != null));
        // The file name depends on the default locale: with en_US it would be MANUAL_en_US.html.
        File file = new File(Host.app().getFilesDir(), "UTR/Manual/MANUAL_" + Locale.getDefault() + ".html");
        assertEquals("file:///" + file.getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // A split with limit -1 keeps trailing empty pieces, so n embedded images give n + 1
        // pieces; for example, 3 images give 4 pieces, hence the minus one.
        int images = html.split("data:image/png;base64,", -1).length - 1;
        // The page must embed one image for each entry of manual_other.
        assertEquals(Host.app().getResources().obtainTypedArray(R.array.manual_other).length(), images);
        // The loading indicator must be gone once the page has loaded.
        assertEquals(View.GONE, manual.getView().findViewById(R.id.pbLoadding).getVisibility());
    }

    // J30: a web link in the licence text opens the web page inside the app; Back returns to Legal.
    @Test
    public void webLinkOpensWebPage() {
        LegalFragment legal = open(Host.app().getString(R.string.legal), LegalFragment.class);
        Host.run(700);
        Host.click(main, "Licenses");
        TextView data = legal.getView().findViewById(R.id.tvData);
        assertTrue(Host.runUntil(5000, () -> data.getText().toString().contains("Apache License 2.0")));
        // Takes the first web link in the licence text.
        URLSpan link = link(data, "http");
        link.onClick(data);
        assertTrue(Host.runUntil(5000, () -> active() instanceof WebViewFragment));
        WebView web = active().getView().findViewById(R.id.webView);
        // The in-app WebView loads exactly the link's URL.
        assertEquals(link.getURL(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The activity's back button is shown while the web page is open, and clicking it must
        // bring Legal back on top.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_back).getVisibility());
        main.findViewById(R.id.btn_back).performClick();
        assertTrue(Host.runUntil(5000, () -> active() instanceof LegalFragment));
    }
}
