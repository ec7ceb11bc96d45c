// Stand-in for Facebook Audience Network's internal media cache (obfuscated c.b). The stand-in ads'
// media are local, so nothing is fetched: queued media count as cached on the next main-thread
// turn, and with nothing queued the callback runs at once.
package com.facebook.ads.internal.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final List<String> queued = new ArrayList<>();

    public b(Context context) {
    }

    /** Queues an image. */
    public void a(String url) {
        queued.add(url);
    }

    /** Queues a video. */
    public void b(String url) {
        queued.add(url);
    }

    public void a(final a callback) {
        if (queued.isEmpty()) {
            callback.a();
            return;
        }
        queued.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }
}
