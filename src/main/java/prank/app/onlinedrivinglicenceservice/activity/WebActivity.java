/*
 * Displays the URL from the "Item" extra in a WebView under a toolbar titled with the "Title"
 * extra, or "Privacy Policy" when that extra is missing or empty. The WebViewClient shows a
 * loading dialog on the first resource load and dismisses it when a page finishes, keeps http and
 * https navigation inside the view, and passes other schemes to external apps. Cookie syncing
 * starts in onResume and stops in onPause, both relying on onCreate having created the
 * CookieSyncManager.
 */
package prank.app.onlinedrivinglicenceservice.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import prank.app.onlinedrivinglicenceservice.R;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    private String url;
    private String pageTitle = "Privacy Policy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The URL is loaded only at the end of onCreate, after every setting has been applied.
        url = getIntent().getStringExtra("Item");
        if (getIntent().getStringExtra("Title") != null && !getIntent().getStringExtra("Title").equals("")) {
            pageTitle = getIntent().getStringExtra("Title");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(pageTitle);
        }
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Scale 1 together with overview mode and a wide viewport opens the page zoomed out to its
        // full width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            // One dialog per client: once created it is never recreated, so only the first load
            // shows it.
            ProgressDialog loadingDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(WebActivity.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // If a page finishes before any resource load, the dialog is still null; that
                    // exception, like a failed dismiss, is caught and printed.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Non-web schemes are handed to other apps.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean hasHandledTheUrl = false;
                // Returning false for http and https lets the WebView load them itself; any other
                // scheme, such as mailto: or tel:, is sent to another app and reported as handled.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves only the action, the category and the
                    // data to choose the target app.
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Set even when no app could open the link, so the WebView never tries the
                    // scheme itself.
                    hasHandledTheUrl = true;
                }
                return hasHandledTheUrl;
            }

            @Override
            public void onReceivedError(WebView webview, int errorId, String errorStr, String failingUrl) {
                // A failed load only raises a toast with the error text; the screen stays open.
                Toast.makeText(WebActivity.this, errorStr, Toast.LENGTH_SHORT).show();
            }
        });

        // Must run before onResume and onPause call getInstance.
        CookieSyncManager.createInstance(this);
        webView.setWebChromeClient(new AppWebChromeClient(this));
        // The field initializer sets this to false at construction, before onCreate runs, so
        // geolocation stays off.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from this app's package name under /data/data.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setSupportZoom(true);

        webView.setDownloadListener(new AppDownloadListener(this));
        webView.loadUrl(url);
    }

    public boolean geolocationEnabled = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home behaves like back, and the item is then passed to super as well.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }
}
