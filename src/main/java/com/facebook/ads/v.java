/*
 * Extends the rewarded video listener contract with two more no-argument callbacks.
 */
package com.facebook.ads;

public interface v extends RewardedVideoAdListener {

    void c();

    void d();
}
