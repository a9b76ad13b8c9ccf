/*
 * Routes every connectivity broadcast to the activity that registered the receiver: SplashActivity
 * gets initAdsAndNavigate and TrendingActivity gets loadExitContent. Because the broadcast is
 * sticky, these run once on registration and again on each later change. Any other activity type
 * is ignored.
 */
package prank.app.onlinedrivinglicenceservice.global;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import prank.app.onlinedrivinglicenceservice.activity.SplashActivity;
import prank.app.onlinedrivinglicenceservice.activity.TrendingActivity;

/**
 * Registered for CONNECTIVITY_ACTION in onResume; the sticky broadcast arrives at once, and each
 * broadcast starts the loads of the activity that registered it.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read, so losing the connection triggers the same call as
        // gaining it.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).initAdsAndNavigate();
        } else if (activity instanceof TrendingActivity) {
            ((TrendingActivity) activity).loadExitContent();
        }
    }
}
