/*
 * Robolectric tests for opening a service page: tapping a row on the main screen must start
 * WebActivity with that row's link and title as the "Item" and "Title" extras, and WebActivity
 * must load the link, title its toolbar, finish on Home, pass non-web links and downloads to other
 * apps, and answer location prompts. Each test reads the WebView's clients through Robolectric
 * shadows after web() has run the activity's lifecycle.
 */
package prank.app.onlinedrivinglicenceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import prank.app.onlinedrivinglicenceservice.activity.MainActivity;
import prank.app.onlinedrivinglicenceservice.activity.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * setup() runs create, start and resume, so the WebView and its clients exist before a test
     * reads them.
     */
    private static WebActivity web(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void mainScreenOpensServicePage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView services = main.findViewById(R.id.lvServices);
        // Taps row 1 with no row view; the intent must carry entry 1 of service_links, so the list
        // rows and the links array must stay in the same order.
        services.performItemClick(null, 1, 1);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(main.getResources().getStringArray(R.array.service_links)[1], page.getStringExtra("Item"));
        assertEquals(services.getItemAtPosition(1), page.getStringExtra("Title"));
    }

    @Test
    public void webPageLoadsWithTitleAndHomeGoesBack() {
        WebActivity activity = web(new Intent().putExtra("Item", "https://page.example/").putExtra("Title", "Page"));
        WebView webView = activity.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("https://page.example/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Page", ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle());
        // Home must finish the activity; a page opened without a Title extra gets the toolbar
        // title "Privacy Policy".
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals("Privacy Policy",
                ((Toolbar) web(new Intent().putExtra("Item", "https://p.example/")).findViewById(R.id.app_bar)).getTitle());
    }

    @Test
    public void otherSchemesAndDownloadsGoToOtherApps() {
        WebActivity activity = web(new Intent().putExtra("Item", "https://page.example/"));
        WebView webView = activity.findViewById(R.id.wvPrivacyPolicy);
        // false keeps https pages in the WebView; true means the mailto link went out as an intent
        // carrying it as data.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://next.example/"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:a@example.com"));
        assertEquals("mailto:a@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        // The other arguments are empty or 1; the started intent's data must be the download URL.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://page.example/f.pdf", "", "", "", 1);
        assertEquals("https://page.example/f.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void geolocationPromptIsAnsweredAsEnabled() {
        WebActivity activity = web(new Intent().putExtra("Item", "https://page.example/"));
        WebView webView = activity.findViewById(R.id.wvPrivacyPolicy);
        List<Boolean> answers = new ArrayList<>();
        // Set on the built activity before the prompt; each callback's allow value is recorded,
        // and exactly one true answer is expected.
        activity.geolocationEnabled = true;
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://page.example",
                (origin, allow, retain) -> answers.add(allow));
        assertEquals(List.of(true), answers);
    }
}
