/*
 * Each call starts its own background thread, so a splash load and an exit load can run at the
 * same time and finish in either order. The caller must be both an Activity, which supplies
 * runOnUiThread, and a DataLoadListener, which receives the list.
 */
package prank.app.onlinedrivinglicenceservice.loader;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prank.app.onlinedrivinglicenceservice.global.AppConfig;
import prank.app.onlinedrivinglicenceservice.global.PreferenceHelper;
import prank.app.onlinedrivinglicenceservice.model.AppItem;

/**
 * Fetches the app lists from the app-link server off the main thread. A good reply is cached raw
 * ("splash1_json" or "exit_json") and its "data" handed back on the main thread; a failed fetch
 * changes no cache and hands back nothing.
 */
public class AppLinkLoader {

    /**
     * Both callbacks run on the main thread with a fresh list, which is empty when "data" is an
     * empty array.
     */
    public interface DataLoadListener {
        void onDataLoaded(ArrayList<AppItem> appList);

        void onExitDataLoaded(ArrayList<AppItem> appList);
    }

    public <A extends Activity & DataLoadListener> void loadSplashApps(A activity, String path) {
        load(activity, path, "splash1_json", true);
    }

    public <A extends Activity & DataLoadListener> void loadExitApps(A activity, String path) {
        load(activity, path, "exit_json", false);
    }

    private <A extends Activity & DataLoadListener> void load(final A activity, final String path,
                                                              final String cacheKey, final boolean splash) {
        // The preferences wrapper is taken on the calling thread before the worker starts.
        final PreferenceHelper prefsStore = PreferenceHelper.getInstance(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = fetch(path);
                    // Parsing before caching keeps a body out of the cache when it is not JSON,
                    // has no "data" array, or has an entry without app_name or app_link. An empty
                    // array parses to an empty list, and that list is cached and delivered.
                    final ArrayList<AppItem> apps = parseApps(new JSONObject(json).getJSONArray("data"));
                    // The raw body is cached rather than the list, so later readers reparse it and
                    // can use its other keys, such as ac_link and privacy_link.
                    prefsStore.set(cacheKey, json);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (splash) {
                                activity.onDataLoaded(apps);
                            } else {
                                activity.onExitDataLoaded(apps);
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    // A parse or network failure ends the call with only this log line: there is
                    // no retry and no callback.
                    Log.e("AppLinkLoader", "No list from " + path, e);
                }
            }
        }).start();
    }

    /** Each entry {"app_name": ..., "app_link": ...} of a list's "data" array. */
    public ArrayList<AppItem> parseApps(JSONArray dataArray) throws JSONException {
        ArrayList<AppItem> apps = new ArrayList<>();
        // Entries keep their array order. A single bad entry throws and drops the whole list, not
        // just that entry.
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject app = dataArray.getJSONObject(i);
            apps.add(new AppItem(app.getString("app_name"), app.getString("app_link")));
        }
        return apps;
    }

    /** GETs the app-link server's address + path: the body of a 200 reply, else IOException. */
    public static String fetch(String path) throws IOException {
        // The path is appended as given, so it must start with "/" and carry any query already
        // encoded.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.appLinkServer + path).openConnection();
        // Both connecting and each read are limited to ten seconds. A timeout surfaces as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, including other 2xx codes, throws an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return body.toString("UTF-8");
        } finally {
            // The connection is disconnected on both the error path and the success path.
            connection.disconnect();
        }
    }
}
