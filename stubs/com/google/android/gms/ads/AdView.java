/*
 * Stand-in for Google Mobile Ads' banner view, which no registry here serves: an empty frame that
 * layouts can hold, taking no room. With no ad network here, every load fails with a network error.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The request is never read, while the SDK's loadAd sends it to fetch a banner.
     */
    public void loadAd(AdRequest request) {
        AdRequest.failLater(adListener);
    }
}
