/*
 * Stand-in for Google Mobile Ads' InitializationStatus, which no registry here serves.
 */
package com.google.android.gms.ads.initialization;

/**
 * Unlike the SDK's, declares no getAdapterStatusMap.
 */
public interface InitializationStatus {
}
