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

public class t implements Ad {
    private final Context b;
    // current ad request
    private b_2 d_3;
    // listener notified of ad events
    private u_2 f;
    // placement id
    private final String c;
    // true once the ad and its media are ready to show
    private boolean e = false;
    private static final String a = t.class.getSimpleName();
    // media cache for the loaded ad
    private com.facebook.ads.internal.c.b g;
    // passed to the loaded adapter when set
    private s h;

    public t(Context context, String placementId) {
        this.b = context;
        this.c = placementId;
        this.g = new com.facebook.ads.internal.c.b(context);
    }

    /**
     * Each load discards the previous request and clears the ready flag, so c() cannot show an ad
     * from an older load.
     */
    private void e() {
        f();
        e = false;
        // One rewarded video ad is requested per load.
        d_3 = new b_2(b, c, e_2.REWARDED_VIDEO, AdPlacementType.REWARDED_VIDEO, AdSize.b, c_2.ADS, 1, true);

        d_3.a(new g_2() {
            @Override
            public void a() {
                if (t.this.f != null) {
                    t.this.f.onAdClicked(t.this);
                }
            }

            @Override
            public void a(a adapter) {
                // The reward settings reach the adapter before its media is cached, so they apply
                // to whatever this load shows.
                if (t.this.h != null) {
                    ((ae) adapter).a(t.this.h);
                }
                t.this.g.b(((ae) adapter).c());
                t.this.g.a(new com.facebook.ads.internal.c.a() {
                    @Override
                    public void a() {
                        // Ready only once the video has been cached, not when the adapter first
                        // arrives.
                        t.this.e = true;

                        if (t.this.f != null) {
                            t.this.f.onAdLoaded(t.this);
                        }
                    }

                });
            }

            @Override
            public void a(h_2 error) {
                if (t.this.f != null) {
                    t.this.f.onError(t.this, error.b());
                }
            }

            @Override
            public void b() {
                if (t.this.f != null) {
                    t.this.f.c(t.this);
                }
            }

            @Override
            public void f() {
                if (t.this.f != null) {
                    t.this.f.a();
                }
            }

            @Override
            public void g() {
                if (t.this.f != null) {
                    t.this.f.b();
                }
            }

            @Override
            public void h() {
                // These two events go only to listeners that also implement v; a plain u_2
                // listener does not receive them.
                if (t.this.f instanceof v) {
                    ((v) t.this.f).c();
                }
            }

            @Override
            public void i() {
                if (t.this.f instanceof v) {
                    ((v) t.this.f).d();
                }
            }
        });

        d_3.b();
    }

    private final void f() {
        if (d_3 != null) {
            d_3.d();
            d_3 = null;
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
            e();
        } catch (Exception exception) {
            Log.e(a, "Error loading rewarded video ad", exception);
            if (f != null) {
                f.onError(this, AdError.INTERNAL_ERROR);
            }
        }
    }

    public void a(s rewardConfig) {
        this.h = rewardConfig;
    }

    /**
     * Set a listener to get notified of ad events.
     * @param listener a listener to notify of ad events.
     */
    public void a(u_2 listener) {
        this.f = listener;
    }

    /**
     * Clean up the resources used by the ad. Call this when you are done with the ad.
     */
    @Override
    public void destroy() {
        f();
    }

    /**
     * Initiate the rendering of the ad.
     * @return {@code true} on success and {@code false} on failure.
     */
    public boolean c() {
        boolean result = false;
        // Calling show before the ad is ready, or a second time, notifies the listener of an error
        // and returns false.
        if (!e) {
            if (f != null) {
                f.onError(this, AdError.INTERNAL_ERROR);
            }
        } else {
            d_3.c();
            // Cleared after showing, so each load can be shown once; a new loadAd() call is needed
            // before showing again.
            e = false;
            result = true;
        }
        return result;
    }

    /**
     * Return true if the ad has been loaded.
     * @return {@code true} if the ad has been loaded and {@code false} otherwise.
     */
    public boolean d() {
        return e;
    }

    /**
     * Returns the PlacementId associated with this ad.
     * @return the PlacementId associated with this ad
     */
    @Override
    public String getPlacementId() {
        return c;
    }
}
