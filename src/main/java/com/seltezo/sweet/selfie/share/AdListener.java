package com.seltezo.sweet.selfie.share;

import android.view.ViewGroup;

/**
 * A screen that takes the AdMob native ads AdViewFactory loads for it, as onAdLoaded.
 */
public interface AdListener extends ShareAdLoadListener {
    <T> void onAdLoaded(T ad, ViewGroup parent);

    /**
     * Every native ad goes to the generic onAdLoaded, so implementers write only that one method.
     */
    @Override
    default void onNativeAdLoaded(Object ad, ViewGroup adView) {
        onAdLoaded(ad, adView);
    }
}
