/*
 * Static, process-wide holders that the loaders fill and the activities read, plus a connectivity
 * check. acLink and privacyLink stay null until set, and the tests put these fields back to that
 * state between runs.
 */
package prank.app.onlinedrivinglicenceservice.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import prank.app.onlinedrivinglicenceservice.model.AppItem;

/**
 * App-wide state: the links and app lists that the app-link server's JSON sets, and the server's
 * address.
 */
public class AppConfig {
    /** Base address of the app-link server (app lists and install reports), on this machine. */
    public static String appLinkServer = "http://localhost:8765";
    /** Unset until the cached splash JSON gives them. */
    public static String acLink;
    public static String privacyLink;
    /**
     * Both lists are read by the grid adapters. The test reset swaps in new list objects rather
     * than clearing the old ones.
     */
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> exitAppList = new ArrayList<>();

    /**
     * Returns true only when there is an active network and it reports connected. Having no active
     * network counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
