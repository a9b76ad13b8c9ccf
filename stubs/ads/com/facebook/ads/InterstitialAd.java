// Stand-in for the Audience Network SDK (not rebuilt): a load succeeds at once, nothing is fetched.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads: reports onAdLoaded at once. */
    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /** Whether an ad is loaded and not shown yet. */
    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad: it is used up, displayed and dismissed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            // Dismissal follows at once with nothing on screen; the SDK dismisses only when the
            // user closes the ad.
            listener.onInterstitialDismissed(this);
        }
    }

    /** Releases the ad: it is no longer loaded and reports nothing more. */
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
