package com.facebook.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.facebook.ads.internal.adapters.ac;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.h_2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAdsManager {

    private static final c_2 a = c_2.ADS;

    // context used for requests and created ads
    private final Context b;

    // passed on to every ad request once set
    private boolean i;
    // current ad request
    private com.facebook.ads.internal.l h;
    // listener notified of load results
    private Listener g;

    // number of ads to request
    private final int d;

    // index of the next ad to hand out
    private int f;
    // loaded ads
    private final List<NativeAd> e;
    // true once ads have been loaded
    private boolean j;
    // placement id
    private final String c;

    /**
     * Interface definition for a callback to be invoked when the ads are loaded or a native ad error occurs
     */
    public interface Listener {

        /**
         * Invoked when the ads are loaded.
         */
        public void onAdsLoaded();

        /**
         * Invoked when the ads fail to load.
         */
        public void onAdError(final AdError error);
    }

    /**
     *
     * @param context the {@link Context} to use
     * @param placementId The placement ID
     * @param capacity The number of {@link NativeAd}s to request.
     */
    public NativeAdsManager(Context context, String placementId, int capacity) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        this.b = context;

        this.c = placementId;

        // A negative capacity requests zero ads; the list below is still sized with the raw value,
        // so a negative capacity makes that constructor throw.
        this.d = Math.max(capacity, 0);

        this.e = new ArrayList<NativeAd>(capacity);
        // -1 until the first successful load; nextNativeAd() only reads it once e is non-empty, and
        // by then the load callback has reset it to 0.
        this.f = -1;
        this.j = false;
        this.i = false;

        if (Build.VERSION.SDK_INT < 18) {
            // Before API 18 the cookie sync manager has to exist before any WebView cookie work,
            // so it is created here once per manager.
            CookieSyncManager.createInstance(context);
        }
    }

    /**
     * Loads the ads without caching any media.
     */
    public void loadAds() {
        loadAds(EnumSet.of(NativeAd.MediaCacheFlag.NONE));
    }

    public void setListener(Listener listener) {
        this.g = listener;
    }


    public void loadAds(final EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {

        final e_2 nativeAdType = e_2.NATIVE_UNKNOWN;
        int adCapacity = d;

        // Any earlier request is stopped first so its callbacks cannot replace the ads of this
        // newer load.
        if (h != null) {
            h.b();
        }


        h = new com.facebook.ads.internal.l(b, c, nativeAdType, null, a, adCapacity, mediaCacheFlags);

        // Applies an earlier disableAutoRefresh() call to this new request, since each load builds a
        // fresh request object.
        if (i) {
            h.c();
        }

        h.a(new com.facebook.ads.internal.l.a() {
            @Override
            public void a(h_2 error) {
                if (NativeAdsManager.this.g != null) {
                    NativeAdsManager.this.g.onAdError(error.b());
                }
            }

            @Override
            public void a(List<ac> ads) {
                // Ads are published only after the requested media has been cached, so callers
                // never get an ad whose icon, image or video is still fetching.
                final com.facebook.ads.internal.c.b cacheManager = new com.facebook.ads.internal.c.b(NativeAdsManager.this.b);
                for (ac ad : ads) {
                    if (mediaCacheFlags.contains(NativeAd.MediaCacheFlag.ICON) && ad.m() != null) {
                        cacheManager.a(ad.m().a());
                    }

                    if (mediaCacheFlags.contains(NativeAd.MediaCacheFlag.IMAGE) && ad.n() != null) {
                        cacheManager.a(ad.n().a());
                    }

                    if (mediaCacheFlags.contains(NativeAd.MediaCacheFlag.VIDEO) && !TextUtils.isEmpty(ad.y())) {
                        cacheManager.b(ad.y());
                    }
                }
                cacheManager.a(new com.facebook.ads.internal.c.a() {
                    @Override
                    public void a() {
                        NativeAdsManager.this.j = true;
                        // A reload replaces the previous ads entirely and restarts the handout at
                        // the first one.
                        NativeAdsManager.this.e.clear();
                        NativeAdsManager.this.f = 0;
                        for (ac ad : ads) {
                            NativeAdsManager.this.e.add(new NativeAd(NativeAdsManager.this.b, ad, null));
                        }

                        if (NativeAdsManager.this.g != null) {
                            NativeAdsManager.this.g.onAdsLoaded();
                        }
                    }
                });
            }
        });

        h.a();
    }

    /**
     *
     * @return The number of loaded ads.
     */
    public int getUniqueNativeAdCount() {
        return e.size();
    }

    /**
     *
     * @return The next loaded ad in turn, or {@code null} if no ads are loaded.
     * Once every loaded ad has been returned, copies of the loaded ads are returned.
     */
    public NativeAd nextNativeAd() {
        NativeAd ad;

        if (e.size() == 0) {
            ad = null;
        } else {
            // The index keeps growing past the list size; with 3 ads, calls return ads 0,1,2, then
            // copies of 0,1,2, and so on.
            int index = f++;

            ad = e.get(index % e.size());

            // Only the first pass hands out the loaded instances themselves; later passes get new
            // objects built from them, so no instance is handed out twice.
            if (index >= e.size()) {
                ad = new NativeAd(ad);
            }
        }

        return ad;
    }

    public boolean isLoaded() {
        return this.j;
    }


    public void disableAutoRefresh() {
        this.i = true;

        if (h != null) {
            h.c();
        }
    }
}
