package com.facebook.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.internal.adapters.a;
import com.facebook.ads.internal.adapters.ae;
import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.g_2;
import com.facebook.ads.internal.h_2;
import com.facebook.ads.internal.server.AdPlacementType;

/**
 * Requests one ad per load. A loaded ad can be shown once, after which it must be loaded again.
 */
public class RewardedVideoAd implements Ad {
    private final Context context;
    // current ad request
    private b_2 adRequest;
    // listener notified of ad events
    private RewardedVideoAdListener listener;
    // placement id
    private final String placementId;
    // true once the ad and its media are ready to show
    private boolean adLoaded = false;
    private static final String TAG = RewardedVideoAd.class.getSimpleName();
    // media cache for the loaded ad
    private com.facebook.ads.internal.c.b mediaCache;
    // passed to the loaded adapter when set
    private RewardData rewardData;

    /**
     * One media cache per instance, reused by every load of this ad.
     */
    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.mediaCache = new com.facebook.ads.internal.c.b(context);
    }

    /**
     * Each load discards the previous request and clears the ready flag, so show() cannot show an ad
     * from an older load.
     */
    private void startAdRequest() {
        destroyAdRequest();
        adLoaded = false;
        // One rewarded video ad is requested per load.
        adRequest = new b_2(context, placementId, e_2.REWARDED_VIDEO, AdPlacementType.REWARDED_VIDEO, AdSize.b, c_2.ADS, 1, true);

        adRequest.a(new g_2() {
            @Override
            public void a() {
                if (RewardedVideoAd.this.listener != null) {
                    RewardedVideoAd.this.listener.onAdClicked(RewardedVideoAd.this);
                }
            }

            @Override
            public void a(a adapter) {
                // The reward settings reach the adapter before its media is cached, so they apply
                // to whatever this load shows.
                if (RewardedVideoAd.this.rewardData != null) {
                    ((ae) adapter).a(RewardedVideoAd.this.rewardData);
                }
                // The adapter is treated as an ae, and its c() value is queued as the video to
                // cache.
                RewardedVideoAd.this.mediaCache.b(((ae) adapter).c());
                RewardedVideoAd.this.mediaCache.a(new com.facebook.ads.internal.c.a() {
                    @Override
                    public void a() {
                        // Ready only once the video has been cached, not when the adapter first
                        // arrives.
                        RewardedVideoAd.this.adLoaded = true;

                        if (RewardedVideoAd.this.listener != null) {
                            RewardedVideoAd.this.listener.onAdLoaded(RewardedVideoAd.this);
                        }
                    }

                });
            }

            @Override
            public void a(h_2 error) {
                if (RewardedVideoAd.this.listener != null) {
                    RewardedVideoAd.this.listener.onError(RewardedVideoAd.this, error.b());
                }
            }

            @Override
            public void b() {
                if (RewardedVideoAd.this.listener != null) {
                    RewardedVideoAd.this.listener.c(RewardedVideoAd.this);
                }
            }

            @Override
            public void f() {
                if (RewardedVideoAd.this.listener != null) {
                    RewardedVideoAd.this.listener.a();
                }
            }

            @Override
            public void g() {
                if (RewardedVideoAd.this.listener != null) {
                    RewardedVideoAd.this.listener.b();
                }
            }

            @Override
            public void h() {
                // These two events go only to listeners that also implement v; a plain
                // RewardedVideoAdListener does not receive them.
                if (RewardedVideoAd.this.listener instanceof v) {
                    ((v) RewardedVideoAd.this.listener).c();
                }
            }

            @Override
            public void i() {
                if (RewardedVideoAd.this.listener instanceof v) {
                    ((v) RewardedVideoAd.this.listener).d();
                }
            }
        });

        // Started only after the callback is attached, so no event can be missed.
        adRequest.b();
    }

    private final void destroyAdRequest() {
        if (adRequest != null) {
            // Cleared after d(), so calling destroy or loading again after a destroy never calls
            // d() twice on the same request.
            adRequest.d();
            adRequest = null;
        }
    }

    /**
     * Initiate the request to load the ad.
     */
    @Override
    public void loadAd() {
        // Any exception while starting the load is logged and passed to the listener as an error
        // instead of reaching the caller.
        try {
            startAdRequest();
        } catch (Exception exception) {
            Log.e(TAG, "Error loading rewarded video ad", exception);
            if (listener != null) {
                listener.onError(this, AdError.INTERNAL_ERROR);
            }
        }
    }

    /**
     * Applies to loads whose adapter arrives after this call. Null passes no reward data.
     */
    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    /**
     * Set a listener to get notified of ad events.
     * @param listener a listener to notify of ad events.
     */
    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Clean up the resources used by the ad. Call this when you are done with the ad.
     */
    @Override
    public void destroy() {
        // Releases the current request. The reward data and listener are kept.
        destroyAdRequest();
    }

    /**
     * Initiate the rendering of the ad.
     * @return {@code true} on success and {@code false} on failure.
     */
    public boolean show() {
        boolean result = false;
        // Calling show before the ad is ready, or a second time, notifies the listener of an error
        // and returns false.
        if (!adLoaded) {
            if (listener != null) {
                listener.onError(this, AdError.INTERNAL_ERROR);
            }
        } else {
            // Asks the loaded request to show the ad.
            adRequest.c();
            // Cleared after showing, so each load can be shown once; a new loadAd() call is needed
            // before showing again.
            adLoaded = false;
            result = true;
        }
        return result;
    }

    /**
     * Return true if the ad has been loaded.
     * @return {@code true} if the ad has been loaded and {@code false} otherwise.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Returns the PlacementId associated with this ad.
     * @return the PlacementId associated with this ad
     */
    @Override
    public String getPlacementId() {
        return placementId;
    }
}
