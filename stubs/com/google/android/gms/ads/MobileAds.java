/*
 * Stand-in for Google Mobile Ads' entry point, which no registry here serves. There is no ad
 * network to start, so initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * Never calls the listener, unlike the SDK, which reports when initialisation completes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
