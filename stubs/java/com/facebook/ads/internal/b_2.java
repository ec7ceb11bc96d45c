// Stand-in for Facebook Audience Network's internal ad request (obfuscated b), under the names the
// rewarded video ad t calls. b() loads, c() shows, d() destroys; each event reaches the listener
// later on the main thread. An empty placement id gets no fill.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.internal.adapters.ae;
import com.facebook.ads.internal.server.AdPlacementType;

public class b_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private g_2 listener;

    public b_2(Context context, String placementId, e_2 type, AdPlacementType placementType, AdSize size,
               c_2 template, int count, boolean autoRefresh) {
        this.placementId = placementId;
    }

    public void a(g_2 listener) {
        this.listener = listener;
    }

    public void b() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.a(new h_2(AdError.NO_FILL));
                } else {
                    listener.a(new ae("ad://" + placementId + "/video"));
                }
            }
        });
    }

    /** Shows the video: it logs its impression, plays to the end at once and closes. */
    public void c() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b();
                    listener.f();
                    listener.g();
                }
            }
        });
    }

    public void d() {
        listener = null;
    }
}
