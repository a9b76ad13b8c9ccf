/*
 * Shows a four-column grid of promoted apps from AppConfig.appList and plays two roles, picked by
 * the "isTrendinng" extra. With it true, a Skip button closes the screen and back is ignored; with
 * it false, the screen is the exit prompt, where two back presses within two seconds return
 * RESULT_OK so that SplashActivity finishes. A Facebook interstitial is built and loaded in
 * onCreate and reloaded after each dismissal. loadExitContent refreshes the grid from
 * AppLinkLoader when online, or from the "exit_json" cache when offline.
 */
package prank.app.onlinedrivinglicenceservice.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prank.app.onlinedrivinglicenceservice.R;
import prank.app.onlinedrivinglicenceservice.adapter.AppListAdapter;
import prank.app.onlinedrivinglicenceservice.loader.AppLinkLoader;
import prank.app.onlinedrivinglicenceservice.global.AppConfig;
import prank.app.onlinedrivinglicenceservice.global.NetworkChangeReceiver;
import prank.app.onlinedrivinglicenceservice.global.PreferenceHelper;
import prank.app.onlinedrivinglicenceservice.model.AppItem;

public class TrendingActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.DataLoadListener {


    RecyclerView appList;
    AppListAdapter appAdapter;
    private LinearLayout exitLayout;
    private RelativeLayout skipLayout;
    Button skipButton;
    TextView errorText;
    private TextView privacyLink;
    private AppLinkLoader appLinkLoader;
    PreferenceHelper prefsStore;
    ImageView rotateImage;
    private InterstitialAd interstitialAd;
    BroadcastReceiver networkReceiver;
    /**
     * Static, so the two-second window carries over between instances of this screen.
     */
    private static long lastBackPressTime;


    /**
     * True for the trending role and false for the exit role; set once in onCreate from the
     * launching intent.
     */
    boolean trendingMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exit);
        // loadInterstitial must come first, because showInterstitial only starts loading the ad
        // built there.
        loadInterstitial();
        showInterstitial();
        skipButton = (Button) findViewById(R.id.btn_Skip);
        skipLayout = (RelativeLayout) findViewById(R.id.rlSkip);
        appList = (RecyclerView) findViewById(R.id.rv_Applist);
        exitLayout = (LinearLayout) findViewById(R.id.ll_Exit);
        errorText = (TextView) findViewById(R.id.tv_Error);
        privacyLink = (TextView) findViewById(R.id.txtPrivacyPolicy);
        rotateImage = (ImageView) findViewById(R.id.iv_Rotate);

        privacyLink.setOnClickListener(this);
        trendingMode = getIntent().getBooleanExtra("isTrendinng", false);
        Log.e("Main", "" + trendingMode);
        if (trendingMode) {
            skipLayout.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes first, then shows the interstitial if it is loaded; no result is
                    // set, so SplashActivity receives RESULT_CANCELED for request 111.
                    finish();
                    showInterstitialIfReady();
                }
            });
        }

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_animation);
        animation.setFillAfter(true);
        rotateImage.startAnimation(animation);
        appLinkLoader = new AppLinkLoader();
        prefsStore = PreferenceHelper.getInstance(this);
        // The list is normally filled beforehand by SplashActivity; when it is empty, the grid
        // gets no adapter here.
        if (AppConfig.appList.size() > 0) {
            Log.e("aa", "");
            showApps(AppConfig.appList);
        }
    }

    private void showApps(ArrayList<AppItem> appList) {
        this.appList.setHasFixedSize(true);
        // Each call creates a new layout manager and adapter, replacing whatever the grid showed
        // before.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        this.appList.setLayoutManager(layoutManager);
        appAdapter = new AppListAdapter(this, appList, 1);
        this.appList.setAdapter(appAdapter);
    }

    /**
     * Chooses between network and cache by the connectivity at the moment of the call.
     */
    public void loadExitContent() {
        if (AppConfig.isOnline(this)) {
            loadExitAppLink();
        } else {
            loadCachedApps();
        }
    }

    private void loadCachedApps() {
        String cache = prefsStore.get("exit_json");
        // An empty cache, a missing "data" array or an empty array leaves the grid unchanged; a
        // JSON error is only printed.
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject jsonObject = new JSONObject(cache);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray.length() != 0) {
                    ArrayList<AppItem> cachedAppList = appLinkLoader.parseApps(dataArray);
                    showApps(cachedAppList);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadExitAppLink() {
        // Uses the splash app path, so the results arrive in onDataLoaded rather than
        // onExitDataLoaded.
        appLinkLoader.loadSplashApps(this, "/app_link/prankeditor_splash1/");
        Log.e("Exit", "1");
    }

    @Override
    public void onDataLoaded(ArrayList<AppItem> appList) {
        if (appList != null && appList.size() > 0) {
            // Stores the fresh list in the shared config before showing it, so later screens read
            // the same data.
            AppConfig.appList = appList;
            showApps(appList);
        }
    }

    @Override
    public void onExitDataLoaded(ArrayList<AppItem> appList) {

    }


    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after dismissal so that showInterstitialIfReady has an ad the next time.
                showInterstitial();
            }
        });
    }

    public void showInterstitial() {
        // Only starts loading the ad; display happens in showInterstitialIfReady.
        interstitialAd.loadAd();
    }

    public void showInterstitialIfReady() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // In the trending role back does nothing and super is not called, so the screen is left
        // through Skip.
        if (!trendingMode) {
            // Example: with the last press at 10000 ms, a press at 11500 gives 12000 > 11500, so
            // RESULT_OK is set and the screen finishes; a press at 12500 shows the snackbar
            // instead.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Snackbar.make(exitLayout, "Press Again For Exit App!!", Snackbar.LENGTH_LONG)
                        .setDuration(Snackbar.LENGTH_LONG)
                        .show();
            }
            // Updated on every press in the exit role, so each press opens a fresh two-second
            // window.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which creates a new receiver each time.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Releases the ad, which holds this activity and its listener.
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtPrivacyPolicy) {
            // Requires both network and a privacy link; if either is missing, the no-connection
            // toast is shown.
            if (AppConfig.isOnline(this) && AppConfig.privacyLink != null) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("Item", AppConfig.privacyLink);
                startActivity(intent);
            } else {
                Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
