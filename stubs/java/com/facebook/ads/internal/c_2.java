// Stand-in for an internal Facebook Audience Network enum (the ad template; obfuscated c).
package com.facebook.ads.internal;

public enum c_2 {
    ADS
}
