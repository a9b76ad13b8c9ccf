package prank.app.onlinedrivinglicenceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import applink.AppLinkServer;
import prank.app.onlinedrivinglicenceservice.activity.MainActivity;
import prank.app.onlinedrivinglicenceservice.activity.SplashActivity;
import prank.app.onlinedrivinglicenceservice.activity.TrendingActivity;
import prank.app.onlinedrivinglicenceservice.activity.WebActivity;
import prank.app.onlinedrivinglicenceservice.global.AppConfig;
import prank.app.onlinedrivinglicenceservice.global.PreferenceHelper;
import prank.app.onlinedrivinglicenceservice.model.AppItem;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Gives each test its own folder for substitute list files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppLinkServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // startServer also points AppConfig at the new port, so each test talks only to its own
        // server.
        server = TestHost.startServer(TestHost.SAMPLE_LISTS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads "gm" straight from the package-named file that PreferenceHelper uses, giving "" when
     * the key is unset.
     */
    private static String gm() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prank.app.onlinedrivinglicenceservice",
                Context.MODE_PRIVATE).getString("gm", "");
    }

    private long installReports() {
        // The server logs request paths, so install reports are counted by the "/app_install/"
        // prefix followed by the package.
        return server.requests.stream().filter(r -> r.startsWith("/app_install/prank.app.")).count();
    }

    private static IntentForResult awaitStarted(SplashActivity splash) throws InterruptedException {
        // Fails the test unless the splash starts an activity within ten seconds. The for-result
        // form keeps the request code.
        assertTrue(TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
        return shadowOf(splash).getNextStartedActivityForResult();
    }

    /**
     * A trending start is recognised by its class, isTrendinng set to true, and request code 111.
     */
    private static void assertTrendingOpened(IntentForResult started) {
        assertEquals(TrendingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("isTrendinng", false));
        assertEquals(111, started.requestCode);
    }

    @Test
    public void launchShowsSplashAndRequestsInterstitial() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.llStart));
        assertNotNull(splash.findViewById(R.id.menu));
        assertNotNull(splash.findViewById(R.id.banner_layout));
        assertNotNull(splash.findViewById(R.id.llAdView));
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The interstitial is private, so it is read by reflection. It being loaded right after
        // setup shows the request was made during launch.
        com.google.android.gms.ads.InterstitialAd ad = ReflectionHelpers.getField(splash, "interstitialAd");
        assertTrue(ad.isLoaded());
    }

    @Test
    public void installIsReportedOnFirstOnlineLaunchOnly() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // No broadcast is sent in this test, yet one report arrives, so reporting starts from
        // setup itself when online.
        assertTrue(TestHost.waitFor(() -> installReports() == 1, 10000));
        // gm reads "1" once the report has been sent.
        assertEquals("1", gm());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Half a second of pumping gives a second report time to arrive; the count must stay at
        // one.
        TestHost.waitFor(() -> false, 500);
        assertEquals(1, installReports());
    }

    @Test
    public void offlineLaunchKeepsInstallReportForNextLaunch() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline launch.
        NetworkInfo online = manager.getActiveNetworkInfo();
        TestHost.goOffline();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // An offline launch leaves gm at "0" and sends nothing, so the next online launch still
        // reports.
        assertEquals("0", gm());
        shadowOf(manager).setActiveNetworkInfo(online);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(TestHost.waitFor(() -> installReports() == 1, 10000));
        assertEquals("1", gm());
    }

    @Test
    public void onlineLoadsBothListsAndOpensTrendingOnce() throws Exception {
        TestHost.sendConnectivityBroadcast();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrendingOpened(awaitStarted(controller.get()));
        // The five-entry sample splash list, starting with Licence Quiz, is already in appList by
        // the time Trending has started.
        assertEquals(5, AppConfig.appList.size());
        assertEquals("Licence Quiz", AppConfig.appList.get(0).getAppName());
        // The exit list loads on its own thread and may arrive after Trending opens, hence the
        // wait.
        assertTrue(TestHost.waitFor(() -> AppConfig.exitAppList.size() == 3, 10000));
        // Both caches hold the server bodies byte for byte, as read from the sample files.
        assertEquals(new String(Files.readAllBytes(TestHost.SAMPLE_LISTS.resolve("prankeditor_splash1.json"))),
                prefs().get("splash1_json"));
        assertEquals(new String(Files.readAllBytes(TestHost.SAMPLE_LISTS.resolve("prankeditor_exit1.json"))),
                prefs().get("exit_json"));
        // The next broadcast loads again: the cached links are applied, and Trending is not reopened.
        controller.pause().resume();
        // privacyLink is null after setUp, so waiting on it ties the check to the second pass
        // having run.
        assertTrue(TestHost.waitFor(() -> AppConfig.privacyLink != null, 10000));
        assertEquals("https://example.com/privacy-policy.html", AppConfig.privacyLink);
        // A null here means the second pass requested no start.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void emptyListAndFailedFetchChangeNothing() throws Exception {
        // The default server is replaced by one over a temporary folder that holds only an empty
        // splash list. The exit file is absent, so that fetch fails.
        server.stop();
        Path lists = folder.getRoot().toPath();
        Files.write(lists.resolve("prankeditor_splash1.json"), "{\"data\": []}".getBytes());
        server = TestHost.startServer(lists);
        // These preset values must survive: an old splash entry and a cached exit body.
        AppConfig.appList.add(new AppItem("Old", "market://details?id=old"));
        prefs().set("exit_json", "cached");
        TestHost.sendConnectivityBroadcast();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The empty splash body is cached as it came and the exit list has been requested, so both
        // loads have ended one way or the other.
        assertTrue(TestHost.waitFor(() -> prefs().get("splash1_json").equals("{\"data\": []}")
                && server.requests.contains("/app_link/prankeditor_exit1/"), 10000));
        // A short extra pump lets any callback posted afterwards run before the checks.
        TestHost.waitFor(() -> false, 300);
        // An empty list neither replaces appList nor opens Trending.
        assertEquals("Old", AppConfig.appList.get(0).getAppName());
        assertEquals("cached", prefs().get("exit_json"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineOpensTrendingFromCachedSplashList() {
        // Offline, the splash uses the cached splash JSON instead of fetching.
        TestHost.goOffline();
        prefs().set("splash1_json", "{\"ac_link\": \"https://ac.example/\", \"privacy_link\": \"https://privacy.example/\","
                + " \"data\": [{\"app_name\": \"Cached\", \"app_link\": \"market://details?id=cached\"}]}");
        TestHost.sendConnectivityBroadcast();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No wait is needed here: offline, Trending is started during setup itself.
        assertTrendingOpened(shadowOf(splash).getNextStartedActivityForResult());
        // Besides the list, the cached body's ac_link and privacy_link fill AppConfig.
        assertEquals("https://ac.example/", AppConfig.acLink);
        assertEquals("https://privacy.example/", AppConfig.privacyLink);
        assertEquals("Cached", AppConfig.appList.get(0).getAppName());
    }

    @Test
    public void offlineWithoutCacheOpensEmptyTrending() {
        // Offline with no cache, Trending still opens, with an empty list and no native ad view
        // added.
        TestHost.goOffline();
        TestHost.sendConnectivityBroadcast();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrendingOpened(shadowOf(splash).getNextStartedActivityForResult());
        assertTrue(AppConfig.appList.isEmpty());
        assertEquals(0, ((LinearLayout) splash.findViewById(R.id.llAdView)).getChildCount());
    }

    @Test
    public void onlineShowsNativeAd() {
        // Online, exactly one native ad view is added to llAdView, with its title, call to action
        // and ad-choices view filled.
        TestHost.sendConnectivityBroadcast();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LinearLayout adView = splash.findViewById(R.id.llAdView);
        assertEquals(1, adView.getChildCount());
        assertFalse(((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString().isEmpty());
        assertFalse(((TextView) adView.findViewById(R.id.native_ad_call_to_action)).getText().toString().isEmpty());
        assertEquals(1, ((LinearLayout) adView.findViewById(R.id.ad_choices_container)).getChildCount());
    }

    /** Counts the shows of the splash's interstitial. */
    static class CountingInterstitial extends com.google.android.gms.ads.InterstitialAd {
        int shown;

        CountingInterstitial(Context context) {
            super(context);
        }

        @Override
        public void show() {
            // The show is counted before super runs.
            shown++;
            super.show();
        }
    }

    @Test
    public void startOpensMainScreenThenShowsAndReloadsInterstitial() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's own ad listener is moved from the real interstitial to the counting one, so
        // the splash still reacts to its events.
        Object listener = ReflectionHelpers.getField(ReflectionHelpers.getField(splash, "interstitialAd"), "listener");
        CountingInterstitial ad = new CountingInterstitial(splash);
        ad.setAdListener((com.google.android.gms.ads.AdListener) listener);
        ReflectionHelpers.setField(splash, "interstitialAd", ad);
        // This loads the swapped-in ad before the tap, so there is something to show.
        splash.requestInterstitial();
        splash.findViewById(R.id.llStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A tap on start opens MainActivity, shows the interstitial once, and leaves a newly
        // loaded one.
        assertEquals(1, ad.shown);
        assertTrue(ad.isLoaded());
    }

    /**
     * Opens the menu popup, clicks a row by position, and returns the next started intent, or null
     * if the tap started nothing.
     */
    private static Intent tapMenu(SplashActivity splash, int position) {
        splash.findViewById(R.id.menu).performClick();
        // The popup's content view is taken to be the ListView of menu rows.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, 0);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void menuRatesOpensMoreAppsAndPrivacyPolicy() {
        AppConfig.acLink = "https://ac.example/";
        AppConfig.privacyLink = "https://privacy.example/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Row 0 rates the app through the package's market URI, row 2 opens acLink, and row 3
        // opens privacyLink in WebActivity.
        assertEquals("market://details?id=prank.app.onlinedrivinglicenceservice", tapMenu(splash, 0).getDataString());
        assertEquals("https://ac.example/", tapMenu(splash, 2).getDataString());
        Intent privacy = tapMenu(splash, 3);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://privacy.example/", privacy.getStringExtra("Item"));
    }

    @Test
    public void menuMoreAndPrivacyNeedConnectionAndLink() {
        AppConfig.privacyLink = "https://privacy.example/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // acLink is still null after reset, so even online row 2 starts nothing and shows the
        // no-connection toast.
        assertNull(tapMenu(splash, 2));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        AppConfig.acLink = "https://ac.example/";
        // Offline, rows 2 and 3 each start nothing and each show one toast, even though both links
        // are set.
        TestHost.goOffline();
        ShadowToast.reset();
        assertNull(tapMenu(splash, 2));
        assertNull(tapMenu(splash, 3));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void menuShareSendsBannerOrAsksForStoragePermission() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tapMenu(splash, 1);
        // Without storage permission, the share row asks for it under request code 1011 and starts
        // nothing.
        assertEquals(1011, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, a chooser wraps an ACTION_SEND, and a non-empty
        // image.png is written to the external cache.
        Intent chooser = tapMenu(splash, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File image = new File(splash.getExternalCacheDir(), "image.png");
        assertTrue(image.length() > 0);
    }
}
