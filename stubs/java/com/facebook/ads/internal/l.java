// Stand-in for Facebook Audience Network's internal native ad request (obfuscated l), under the
// names NativeAdsManager calls. a() reports later on the main thread: `capacity` ads, or no fill
// when the placement id is empty.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.NativeAd;
import com.facebook.ads.internal.adapters.ac;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class l {

    public interface a {
        void a(h_2 error);

        void a(List<ac> ads);
    }

    private final String placementId;
    private final int capacity;
    private a listener;
    private boolean stopped;

    public l(Context context, String placementId, e_2 type, AdSize size, c_2 template, int capacity,
             EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        this.placementId = placementId;
        this.capacity = capacity;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a() {
        stopped = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (stopped || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.a(new h_2(AdError.NO_FILL));
                    return;
                }
                List<ac> ads = new ArrayList<>();
                for (int i = 0; i < capacity; i++) {
                    ads.add(new ac(placementId, i));
                }
                listener.a(ads);
            }
        });
    }

    /** Stops the request: a pending result is dropped. */
    public void b() {
        stopped = true;
    }

    /** Disables refresh; the stand-in never refreshes. */
    public void c() {
    }
}
