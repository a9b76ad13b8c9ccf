/*
 * Turns a WebView download into an ACTION_VIEW intent for the download's URL, started from the
 * held activity. The user agent, content disposition, MIME type and length are all ignored. When
 * no installed app can handle the URL, the exception is printed and the download is dropped.
 */
package prank.app.onlinedrivinglicenceservice.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a WebView download to another app; nothing happens when no app takes it.
 */
public class AppDownloadListener implements DownloadListener {
    private final Activity activity;

    public AppDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
