// Stand-in for the Audience Network SDK (not rebuilt): a load succeeds at once with plain texts and
// a solid image; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;
    private boolean loaded;

    /** An ad image; here a solid colour. */
    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads: reports onAdLoaded at once. */
    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public Image getAdIcon() {
        // A fixed colour instead of the SDK's fetched icon.
        return loaded ? new Image(0xFF7B1FA2) : null;
    }

    public String getAdTitle() {
        return loaded ? "Sample ad" : null;
    }

    public String getAdBody() {
        return loaded ? "A stand-in ad: nothing was fetched." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored" : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null) {
            view.setImageDrawable(new ColorDrawable(image.color));
        }
    }

    /** Each of the clickable views reports onAdClicked when tapped. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        // The container is ignored and taps only call onAdClicked; the SDK also tracks impressions
        // and opens the ad.
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }
}
