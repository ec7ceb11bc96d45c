// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (in dp).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    /**
     * Read directly here; the real class exposes getWidth and getHeight instead.
     */
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
