/*
 * Runs the launch screen: it sets up a fullscreen layout with a start button and a popup menu,
 * loads an AdMob interstitial and a Facebook native ad, and fills the shared AppConfig lists
 * either from AppLinkLoader callbacks or from the cached "splash1_json" preference. The offline
 * path and a non-empty online load both end by opening TrendingActivity, guarded by trendingShown.
 * onCreate must run before initAdsAndNavigate or applySplashJson, because it creates prefsStore
 * and appLinkLoader. A RESULT_OK for request 101 from the exit screen is what closes this
 * activity.
 */
package prank.app.onlinedrivinglicenceservice.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prank.app.onlinedrivinglicenceservice.R;
import prank.app.onlinedrivinglicenceservice.loader.AppLinkLoader;
import prank.app.onlinedrivinglicenceservice.task.RemoteFetchTask;
import prank.app.onlinedrivinglicenceservice.global.AppConfig;
import prank.app.onlinedrivinglicenceservice.global.NetworkChangeReceiver;
import prank.app.onlinedrivinglicenceservice.global.PreferenceHelper;
import prank.app.onlinedrivinglicenceservice.model.AppItem;

/**
 * Launch screen. It opens TrendingActivity at most once per instance, guarded by trendingShown,
 * with request code 111. Back always goes through the exit screen (TrendingActivity without
 * "isTrendinng") with request code 101.
 */
public class SplashActivity extends AppCompatActivity implements AppLinkLoader.DataLoadListener {
    /**
     * Built by loadInterstitial and null until then, which is why showInterstitialIfReady checks
     * it.
     */
    private InterstitialAd interstitialAd;
    private LinearLayout startLayout;
    private ImageView menuButton;
    RelativeLayout bannerLayout;
    LinearLayout adContainer;
    LinearLayout native_Adview;
    /**
     * Reset to false in onCreate; it becomes true as soon as the trending screen is requested,
     * before any result for it arrives.
     */
    private boolean trendingShown;
    /**
     * Replaced on each loadNativeAd call; the listener reads this field, so it renders whichever
     * ad was created last.
     */
    private NativeAd nativeAd;
    private PreferenceHelper prefsStore;
    /**
     * Created at the end of onCreate; its results arrive in onDataLoaded and onExitDataLoaded.
     */
    private AppLinkLoader appLinkLoader;
    private BroadcastReceiver networkReceiver;

    // Runs the fetch task once, tracked by the "gm" preference flag.
    private void reportInstall(String apid) {
        // prefs is static, so the preference file named after the package is held across
        // instances.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmStatus = prefs.getString("gm", "");
        // With launchState at 0 and no stored flag, the flag is seeded to "0"; an existing "0" or
        // "1" is left as it is.
        if ((launchState == 0) && (gmStatus.equals(""))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmStatus = prefs.getString("gm", "");
        }
        // Offline, a stored "0" stays as it is, so a later launch tries again.
        if (AppConfig.isOnline(this)) {
            try {
                // The flag becomes "1" only after execute returned without throwing, so a failed
                // start leaves "0" for a retry, while "1" stops the task from running again.
                if (gmStatus.equals("0")) {
                    new RemoteFetchTask(getApplicationContext()).execute(apid);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Must run after setContentView, or each lookup returns null; onCreate and loadNativeAd rely
     * on these views.
     */
    private void bindViews() {
        startLayout = (LinearLayout) findViewById(R.id.llStart);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        adContainer = (LinearLayout) findViewById(R.id.llAdView);
        menuButton =(ImageView)findViewById(R.id.menu);
    }

    private void openPlayStore() {
        // acLink can be replaced by the cached splash JSON; the "more" menu item checks it for
        // null before calling here.
        Uri uri = Uri.parse(AppConfig.acLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Writes the banner drawable as a PNG named image.png in the external cache dir, overwriting
     * any earlier copy, then offers it through a chooser together with this package's Play Store
     * link.
     */
    private void shareImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.banner);
        File file = new File(this.getExternalCacheDir()+"/"+"image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            // Any write failure aborts with an unchecked exception, so the chooser is never opened
            // for a missing or partial file.
            throw new RuntimeException(e);
        }
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    private void applySplashJson() {
        // An absent or empty cache skips parsing and goes straight to the trending screen in the
        // else branch.
        String splashJson = prefsStore.get("splash1_json");
        if (!TextUtils.isEmpty(splashJson)) {
            try {
                JSONObject jsonObject = new JSONObject(splashJson);

                // optString gives "" for a missing key, so only a non-empty value replaces the
                // link; for example {"ac_link":"","data":[]} keeps AppConfig.acLink, keeps
                // AppConfig.appList because data is empty, and still opens the trending screen.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // A missing "data" array throws JSONException; links already set above stay set,
                // and the finally block still opens the trending screen.
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray.length() != 0) {
                    // Replaces the shared list that TrendingActivity reads in its onCreate.
                    AppConfig.appList = appLinkLoader.parseApps(dataArray);

                }
            } catch (JSONException e) {
                e.printStackTrace();

            } finally {
                // finally runs after both success and a parse error, so a broken cache never
                // blocks navigation.
                if (!trendingShown) {
                    Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                    intent.putExtra("isTrendinng", true);
                    startActivityForResult(intent, 111);
                    trendingShown = true;
                }
            }
        } else if (!trendingShown) {
            Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
            intent.putExtra("isTrendinng", true);
            startActivityForResult(intent, 111);
            trendingShown = true;
        }
    }


    @Override
    public void onDataLoaded(ArrayList<AppItem> appList) {
        // A null or empty list changes nothing and opens nothing, so on the online path the
        // trending screen waits for a non-empty result.
        if (appList != null && appList.size() > 0) {
            AppConfig.appList = appList;
            if (!trendingShown) {
                Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                intent.putExtra("isTrendinng", true);
                startActivityForResult(intent, 111);
                trendingShown = true;
            } else {
                // Reached only after the trending screen was already requested: the cached splash
                // JSON is applied again, which updates the links and can replace the list stored
                // just above with the parsed cache.
                if (prefsStore.get("splash1_json") != null && !prefsStore.get("splash1_json").equals("")) {
                    applySplashJson();
                } else {
                    if (!trendingShown) {
                        Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                        intent.putExtra("isTrendinng", true);
                        startActivityForResult(intent, 111);
                        trendingShown = true;
                    }
                }

            }
        }
    }

    @Override
    public void onExitDataLoaded(ArrayList<AppItem> appList) {
        // An empty or null result keeps the previous exit list.
        if (appList != null && appList.size() > 0) {
            AppConfig.exitAppList = appList;
        }
    }


    public void openMarketPage() {
        // The market: scheme opens this package's store page; with no store app the toast is shown
        // instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Needs appLinkLoader and prefsStore from onCreate. Online, both loaders start and navigation
     * waits for onDataLoaded; offline, the cached JSON is applied, or the trending screen opens
     * directly when there is none.
     */
    public void initAdsAndNavigate() {

        if (AppConfig.isOnline(this)) {
            // The native ad is requested only while online.
            loadNativeAd();
        }


        if (AppConfig.isOnline(this)) {
            appLinkLoader.loadSplashApps(this, "/app_link/prankeditor_splash1/");
            appLinkLoader.loadExitApps(this, "/app_link/prankeditor_exit1/");
        } else {
            if (prefsStore.get("splash1_json") != null && !prefsStore.get("splash1_json").equals("")) {
                applySplashJson();
            } else {
                if (!trendingShown) {
                    Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                    intent.putExtra("isTrendinng", true);
                    startActivityForResult(intent, 111);
                    trendingShown = true;
                }
            }
        }
    }

    public void loadNativeAd() {

        // The placement id comes from the native_fb string resource.
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                //Display Native Ad
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);

                // Add the Ad view into the ad container.
                native_Adview = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                // Clears any earlier ad view so that repeated loads do not stack views.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(native_Adview);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) native_Adview.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) native_Adview.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) native_Adview.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) native_Adview.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) native_Adview.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) native_Adview.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The SDK fetches the icon and sets it on the image view.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                // Download and setting the cover image.
                nativeAdMedia.setNativeAd(nativeAd);
                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) native_Adview.findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Registers the whole container with the ad, with clicks limited to the title and
                // the call-to-action button.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    public void loadInterstitial() {
        // Only builds the ad and its listener; requestInterstitial must follow, as it does in
        // onCreate, or no ad loads.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_admob));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Reloads after each close so the next showInterstitialIfReady call has an ad
                // ready.
                requestInterstitial();
            }

        });
    }

    public void requestInterstitial() {
        // Depends on loadInterstitial having run first, since interstitialAd is null before that.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialIfReady() {
        // Does nothing when no ad has finished loading yet.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only request 101 with RESULT_OK finishes this screen; results for request 111 change
        // nothing here.
        if (responseCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    finish();
                    break;

            }
        }
    }

    /**
     * Back never finishes this activity directly. The exit screen decides, and reports back through
     * onActivityResult.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * An int field that starts at 0; reportInstall seeds the flag only when it is 0.
     */
    int launchState;
    String gmStatus;
    /**
     * Static, so these are shared by all instances and outlive any single one of them.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        trendingShown = false;
        // The interstitial is built and its first load started before the rest of the setup.
        loadInterstitial();
        requestInterstitial();
        // Called with an empty id, before prefsStore and appLinkLoader exist; reportInstall uses
        // neither.
        reportInstall("");
        prefsStore = PreferenceHelper.getInstance(this);
        bindViews();
        // Starts MainActivity, then shows the interstitial if one is already loaded.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainIntent);
                showInterstitialIfReady();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        // Created last, so nothing earlier in onCreate may reach the loader.
        appLinkLoader = new AppLinkLoader();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver registered in the matching onResume; each resume creates a new
        // instance.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is given this activity and gets connectivity broadcasts only while the
        // screen is resumed.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rate:
                        openMarketPage();
                        break;
                    case R.id.share:
                        // From API 23 storage access is a runtime permission: when it is granted
                        // the image is shared at once, otherwise it is requested with code 1011
                        // and nothing is shared on this tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                shareImage();
                            } else {
                                if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1011);
                                }
                            }
                        } else {
                            shareImage();
                        }
                        break;
                    case R.id.more:

                        // Network and a link are both required; if either is missing, the
                        // no-connection toast is shown.
                        if (AppConfig.isOnline(SplashActivity.this) && AppConfig.acLink != null) {
                            openPlayStore();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case R.id.privacy_policy:
                        if (AppConfig.isOnline(SplashActivity.this) && AppConfig.privacyLink != null) {
                            // WebActivity reads the URL from the "Item" extra and, with no "Title"
                            // extra, uses its default title.
                            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                            intent.putExtra("Item", AppConfig.privacyLink);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Returns true for every item, including ones not matched above, so each click
                // counts as handled.
                return true;
            }
        });
        popup.show();
    }

}
