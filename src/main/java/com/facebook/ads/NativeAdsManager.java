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

/**
 * Hands out the ads of the latest successful load one by one through nextNativeAd. Each loadAds
 * call replaces the earlier request.
 */
public class NativeAdsManager {

    private static final c_2 TEMPLATE = c_2.ADS;

    // context used for requests and created ads
    private final Context context;

    // passed on to every ad request once set
    private boolean autoRefreshDisabled;
    // current ad request
    private com.facebook.ads.internal.l adRequest;
    // listener notified of load results
    private Listener listener;

    // number of ads to request
    private final int adCount;

    // index of the next ad to hand out
    private int nextAdIndex;
    // loaded ads
    private final List<NativeAd> nativeAds;
    // true once ads have been loaded
    private boolean loaded;
    // placement id
    private final String placementId;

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
        // A null context is refused at once rather than failing later inside a request.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        this.context = context;

        this.placementId = placementId;

        // A negative capacity requests zero ads; the list below is still sized with the raw value,
        // so a negative capacity makes that constructor throw.
        this.adCount = Math.max(capacity, 0);

        this.nativeAds = new ArrayList<NativeAd>(capacity);
        // -1 until the first successful load; nextNativeAd() only reads it once nativeAds is
        // non-empty, and by then the load callback has reset it to 0.
        this.nextAdIndex = -1;
        this.loaded = false;
        this.autoRefreshDisabled = false;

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
        // With only NONE in the flags, none of the ICON, IMAGE or VIDEO checks in the load
        // callback match, so no media is queued.
        loadAds(EnumSet.of(NativeAd.MediaCacheFlag.NONE));
    }

    /**
     * The listener is read when a callback fires, so setting it after loadAds still gets that
     * load's result. Null silences both callbacks.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public void loadAds(final EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {

        final e_2 nativeAdType = e_2.NATIVE_UNKNOWN;

        // Any earlier request is stopped first so its callbacks cannot replace the ads of this
        // newer load.
        if (adRequest != null) {
            adRequest.b();
        }


        adRequest = new com.facebook.ads.internal.l(context, placementId, nativeAdType, null, TEMPLATE, adCount, mediaCacheFlags);

        // Applies an earlier disableAutoRefresh() call to this new request, since each load builds a
        // fresh request object.
        if (autoRefreshDisabled) {
            adRequest.c();
        }

        adRequest.a(new com.facebook.ads.internal.l.a() {
            @Override
            public void a(h_2 error) {
                // Without a listener the error is dropped. Earlier ads and the loaded flag stay as
                // they were.
                if (NativeAdsManager.this.listener != null) {
                    NativeAdsManager.this.listener.onAdError(error.b());
                }
            }

            @Override
            public void a(List<ac> ads) {
                // Ads are published only after the requested media has been cached, so callers
                // never get an ad whose icon, image or video is still fetching.
                final com.facebook.ads.internal.c.b cacheManager = new com.facebook.ads.internal.c.b(NativeAdsManager.this.context);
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
                        // The list is filled before onAdsLoaded runs, so getUniqueNativeAdCount
                        // and nextNativeAd already see the new ads inside that callback.
                        NativeAdsManager.this.loaded = true;
                        // A reload replaces the previous ads entirely and restarts the handout at
                        // the first one.
                        NativeAdsManager.this.nativeAds.clear();
                        NativeAdsManager.this.nextAdIndex = 0;
                        for (ac ad : ads) {
                            NativeAdsManager.this.nativeAds.add(new NativeAd(NativeAdsManager.this.context, ad, null));
                        }

                        if (NativeAdsManager.this.listener != null) {
                            NativeAdsManager.this.listener.onAdsLoaded();
                        }
                    }
                });
            }
        });

        // The request is sent only after its callback is attached and auto-refresh is applied, so
        // no result can arrive unhandled.
        adRequest.a();
    }

    /**
     *
     * @return The number of loaded ads.
     */
    public int getUniqueNativeAdCount() {
        // Counts distinct loaded ads, not how many were handed out. It is 0 before the first
        // successful load.
        return nativeAds.size();
    }

    /**
     *
     * @return The next loaded ad in turn, or {@code null} if no ads are loaded.
     * Once every loaded ad has been returned, copies of the loaded ads are returned.
     */
    public NativeAd nextNativeAd() {
        NativeAd ad;

        if (nativeAds.size() == 0) {
            ad = null;
        } else {
            // The index keeps growing past the list size; with 3 ads, calls return ads 0,1,2, then
            // copies of 0,1,2, and so on.
            int index = nextAdIndex++;

            ad = nativeAds.get(index % nativeAds.size());

            // Only the first pass hands out the loaded instances themselves; later passes get new
            // objects built from them, so no instance is handed out twice.
            if (index >= nativeAds.size()) {
                // The copy is built from the loaded ad with the NativeAd(NativeAd) constructor.
                ad = new NativeAd(ad);
            }
        }

        return ad;
    }

    /**
     * Stays true after the first successful load. A later failed load does not reset it.
     */
    public boolean isLoaded() {
        return this.loaded;
    }


    /**
     * Nothing in this class sets the flag back, so it holds for the current request and every
     * later load.
     */
    public void disableAutoRefresh() {
        this.autoRefreshDisabled = true;

        if (adRequest != null) {
            adRequest.c();
        }
    }
}
