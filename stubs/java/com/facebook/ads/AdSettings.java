// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings: the stand-in ads carry no
// video, so nothing autoplays.
package com.facebook.ads;

public class AdSettings {
    public static boolean isVideoAutoplay() {
        return false;
    }

    public static boolean isVideoAutoplayOnMobile() {
        return false;
    }
}
