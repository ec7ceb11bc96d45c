package com.seltezo.sweet.selfie.share;

import android.view.ViewGroup;

/**
 * Told by AdViewFactory.createNativeAd when an AdMob native ad has loaded: the ad (an app install
 * or a content ad) and the view built for it, or null when no view was built.
 */
public interface ShareAdLoadListener {
    /**
     * Implementations must allow adView to be null.
     */
    void onNativeAdLoaded(Object ad, ViewGroup adView);
}
