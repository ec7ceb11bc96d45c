package com.facebook.ads;

/**
 * Interface definition for a callback to be invoked when a rewarded video ad has an event occur.
 */
public interface RewardedVideoAdListener extends AdListener {

    /**
     * Forwarded from the ad request's f() callback.
     */
    void a();

    /**
     * Forwarded from the ad request's g() callback.
     */
    void b();

    /**
     * Called with the rewarded ad when the request reports its b() event.
     */
    void c(Ad ad);
}
