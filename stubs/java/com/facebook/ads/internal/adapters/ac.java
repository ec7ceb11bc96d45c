// Stand-in for Facebook Audience Network's internal native ad data (obfuscated ac): the texts and
// images of ad number `index` of a placement.
package com.facebook.ads.internal.adapters;

import com.facebook.ads.NativeAd;

public class ac {
    public final String placementId;
    public final String title;
    public final String body;
    public final String callToAction;
    public final String socialContext;
    private final NativeAd.Image icon;
    private final NativeAd.Image cover;

    public ac(String placementId, int index) {
        this.placementId = placementId;
        title = "Ad " + (index + 1);
        body = "Sponsored by " + placementId;
        callToAction = "Install Now";
        socialContext = "Sponsored";
        icon = new NativeAd.Image("ad://" + placementId + "/" + index + "/icon", 64, 64);
        cover = new NativeAd.Image("ad://" + placementId + "/" + index + "/cover", 600, 314);
    }

    public NativeAd.Image m() {
        return icon;
    }

    public NativeAd.Image n() {
        return cover;
    }

    /** The video url: the stand-in ads have none. */
    public String y() {
        return "";
    }
}
