/*
 * Stand-in for Google Mobile Ads' AdRequest, which no registry here serves. There is no ad network
 * here, so a request only carries the error code that every load reports.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /** Reports the failed load to the listener on the main thread, as the real SDK calls back. */
    static void failLater(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public static class Builder {
        /**
         * Ignores the device ID, which the SDK's builder records so that requests from that device
         * get test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
