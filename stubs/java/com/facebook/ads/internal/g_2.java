// Stand-in for Facebook Audience Network's internal ad request listener (obfuscated g), as the
// rewarded video ad t implements it.
package com.facebook.ads.internal;

public interface g_2 {
    /** The ad was clicked. */
    void a();

    /** The ad loaded, with its adapter. */
    void a(com.facebook.ads.internal.adapters.a adapter);

    void a(h_2 error);

    /** The ad logged an impression. */
    void b();

    /** The video completed. */
    void f();

    /** The ad closed. */
    void g();

    /** The reward server answered success. */
    void h();

    /** The reward server answered failure. */
    void i();
}
