// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize (height in dp, -1 = full width).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    /** INTERSTITIAL, under the name t calls. */
    public static final AdSize b = new AdSize(0, 0);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
