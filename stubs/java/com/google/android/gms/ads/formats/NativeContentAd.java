// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAd: the assets of
// a content ad served for an ad unit (one plain image, no logo).
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final String adUnitId;

    public NativeContentAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Content for " + adUnitId;
    }

    public CharSequence getBody() {
        return "Sponsored by " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Learn More";
    }

    public CharSequence getAdvertiser() {
        return adUnitId;
    }

    public List<NativeAd.Image> getImages() {
        // One fixed colour here; the real SDK returns the ad's images.
        return Collections.singletonList(new NativeAd.Image(new ColorDrawable(Color.rgb(96, 125, 139))));
    }

    public NativeAd.Image getLogo() {
        return null;
    }
}
