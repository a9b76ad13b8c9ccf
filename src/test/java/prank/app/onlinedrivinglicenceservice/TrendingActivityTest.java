/*
 * Tests TrendingActivity in its two roles. One is the trending screen, built with isTrendinng true
 * after setUp puts two items in appList; the other is the exit screen that SplashActivity opens on
 * back. The tests cover the four-column grid fed from AppConfig, how each role leaves, link and
 * privacy taps, and the grid refilled from a server load or from the cached exit JSON.
 */
package prank.app.onlinedrivinglicenceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import applink.AppLinkServer;
import prank.app.onlinedrivinglicenceservice.activity.SplashActivity;
import prank.app.onlinedrivinglicenceservice.activity.TrendingActivity;
import prank.app.onlinedrivinglicenceservice.activity.WebActivity;
import prank.app.onlinedrivinglicenceservice.global.AppConfig;
import prank.app.onlinedrivinglicenceservice.global.PreferenceHelper;
import prank.app.onlinedrivinglicenceservice.model.AppItem;

@RunWith(RobolectricTestRunner.class)
public class TrendingActivityTest {

    @Before
    public void setUp() {
        TestHost.reset();
        // Two preset items give the grid a known count before any load.
        AppConfig.appList.add(new AppItem("One", "market://details?id=one"));
        AppConfig.appList.add(new AppItem("Two", "market://details?id=two"));
    }

    private static TrendingActivity trending() {
        // With isTrendinng true, the skip bar shows and back alone does not close the screen.
        Intent intent = new Intent().putExtra("isTrendinng", true);
        return Robolectric.buildActivity(TrendingActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.rv_Applist);
    }

    @Test
    public void trendingShowsGridAndLeavesOnlyBySkip() {
        TrendingActivity activity = trending();
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSkip).getVisibility());
        // Back does nothing on the trending screen; only the skip button finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_Skip).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnAppOpensItsLink() {
        TrendingActivity activity = trending();
        // Position 1 is the second preset item, so its link is the one opened.
        grid(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("market://details?id=two", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlineBroadcastFillsGridFromSplashList() throws Exception {
        AppLinkServer server = TestHost.startServer(TestHost.SAMPLE_LISTS);
        try {
            TestHost.sendConnectivityBroadcast();
            TrendingActivity activity = trending();
            // Five is the size of the sample splash list, which replaces the two presets once the
            // load lands.
            assertTrue(TestHost.waitFor(() -> grid(activity).getAdapter().getItemCount() == 5, 10000));
            assertEquals(5, AppConfig.appList.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineBroadcastShowsCachedExitList() {
        TestHost.goOffline();
        // A plain activity supplies the context. The singleton is keyed on the application
        // context, so the trending screen sees the same preferences.
        PreferenceHelper.getInstance(Robolectric.setupActivity(Activity.class)).set("exit_json",
                "{\"data\": [{\"app_name\": \"Cached\", \"app_link\": \"market://details?id=cached\"}]}");
        TestHost.sendConnectivityBroadcast();
        // Offline, the grid shows the one cached exit entry instead of the two presets.
        assertEquals(1, grid(trending()).getAdapter().getItemCount());
    }

    @Test
    public void exitScreenClosesAppOnSecondBack() {
        // lastBackPressTime is static and carries over between tests, so it is zeroed to give a
        // known first press.
        ReflectionHelpers.setStaticField(TrendingActivity.class, "lastBackPressTime", 0L);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back on the splash opens the exit screen with request code 101 instead of finishing.
        splash.onBackPressed();
        Intent exitIntent = shadowOf(splash).peekNextStartedActivityForResult().intent;
        assertEquals(101, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        TrendingActivity exit = Robolectric.buildActivity(TrendingActivity.class, exitIntent).setup().get();
        // The exit screen hides the skip bar.
        assertEquals(View.GONE, exit.findViewById(R.id.rlSkip).getVisibility());
        // The first back only arms the second; the second back finishes with RESULT_OK.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Delivering that result back to the splash makes it finish too.
        shadowOf(splash).receiveResult(exitIntent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyPolicyOpensWebPageOnlyOnlineWithLink() {
        AppConfig.privacyLink = "https://privacy.example/";
        TrendingActivity activity = trending();
        // Online with a link set, the privacy text opens WebActivity with the link as "Item";
        // offline it only shows the no-connection toast.
        activity.findViewById(R.id.txtPrivacyPolicy).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://privacy.example/", web.getStringExtra("Item"));
        TestHost.goOffline();
        activity.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }
}
