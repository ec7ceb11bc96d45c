// Stand-in for Facebook Audience Network's banner com.facebook.ads.AdView: loadAd reports to the
// listener later on the main thread; a banner with no placement id gets no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                // The banner shows its placement id as text, where the SDK renders a served ad.
                TextView text = new TextView(getContext());
                text.setText(placementId);
                addView(text);
                listener.onAdLoaded(AdView.this);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
