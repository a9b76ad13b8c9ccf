/*
 * Runs one GET on AsyncTask's background thread to an install path built from the package name and
 * the first argument. A failure is only logged; nothing is returned or retried.
 */
package prank.app.onlinedrivinglicenceservice.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import prank.app.onlinedrivinglicenceservice.loader.AppLinkLoader;

/**
 * Reports the install to the app-link server: execute(apid). The reply is not used.
 */
public class RemoteFetchTask extends AsyncTask<String, Void, Void> {
    private final String packageName;

    public RemoteFetchTask(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    protected Void doInBackground(String... apid) {
        try {
            // apid[0] must be given, since execute() with no argument throws here. Uri.encode
            // keeps a value containing "/" or "&" as one path segment or one query value.
            AppLinkLoader.fetch("/app_install/" + Uri.encode(packageName) + "/?apid=" + Uri.encode(apid[0]));
        } catch (IOException e) {
            Log.e("RemoteFetchTask", "Install not reported", e);
        }
        return null;
    }
}
