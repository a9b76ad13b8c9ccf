// Stand-in for the Audience Network SDK (not rebuilt): just the members the app calls.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    /**
     * No stub here calls this; the SDK calls it when an impression is logged.
     */
    void onLoggingImpression(Ad ad);
}
