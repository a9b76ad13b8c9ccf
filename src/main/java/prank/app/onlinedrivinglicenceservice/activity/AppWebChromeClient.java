/*
 * Answers each page's geolocation prompt by reading WebActivity's geolocationEnabled at the moment
 * of the prompt, so a change to that field affects later prompts.
 */
package prank.app.onlinedrivinglicenceservice.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * WebActivity's chrome client: a page's geolocation prompt is answered as the activity's
 * geolocationEnabled says.
 */
public class AppWebChromeClient extends WebChromeClient {
    private final WebActivity activity;

    public AppWebChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The false third argument keeps the answer from being remembered, so each prompt from the
        // same origin asks again.
        callback.invoke(origin, activity.geolocationEnabled, false);
    }
}
