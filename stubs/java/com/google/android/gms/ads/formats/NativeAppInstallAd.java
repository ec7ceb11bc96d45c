// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAd: the
// assets of an app install ad served for an ad unit (a free app, so no price).
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final String adUnitId;

    public NativeAppInstallAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "App for " + adUnitId;
    }

    public CharSequence getBody() {
        return "Sponsored by " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public CharSequence getPrice() {
        return null;
    }

    public CharSequence getStore() {
        return "Google Play";
    }

    /**
     * Fixed here; the real SDK gives the ad's rating, or null.
     */
    public Double getStarRating() {
        return 4.5;
    }
}
