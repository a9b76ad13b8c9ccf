// Stand-in for the Audience Network SDK (not rebuilt): shows the ad's image, nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        // The SDK shows cover media here, not the icon.
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), this);
    }
}
