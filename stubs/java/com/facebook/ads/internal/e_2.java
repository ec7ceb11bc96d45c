// Stand-in for an internal Facebook Audience Network enum (the requested ad type; obfuscated e).
package com.facebook.ads.internal;

public enum e_2 {
    NATIVE_UNKNOWN, REWARDED_VIDEO
}
