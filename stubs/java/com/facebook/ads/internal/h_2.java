// Stand-in for an internal Facebook Audience Network class (a request error; obfuscated h).
package com.facebook.ads.internal;

import com.facebook.ads.AdError;

public class h_2 {
    private final AdError error;

    public h_2(AdError error) {
        this.error = error;
    }

    public AdError b() {
        return error;
    }
}
