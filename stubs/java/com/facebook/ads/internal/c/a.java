// Stand-in for Facebook Audience Network's internal media cache callback (obfuscated c.a).
package com.facebook.ads.internal.c;

public interface a {
    void a();
}
