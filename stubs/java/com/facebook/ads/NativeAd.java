// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd: a load goes through the
// stand-in ad request (internal.l) and reports to the listener later on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.adapters.ac;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.h_2;
import com.facebook.ads.internal.l;

import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    /** An ad image: its url and size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        /** The url (getUrl in the SDK), under the name NativeAdsManager calls. */
        public String a() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Context context;
    private final String placementId;
    private AdListener listener;
    private l request;
    private ac data;
    private View registeredView;
    private View.OnTouchListener touchListener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** A loaded ad, as NativeAdsManager builds it from the request's data. */
    public NativeAd(Context context, ac data, Object stats) {
        this(context, data.placementId);
        this.data = data;
    }

    public NativeAd(NativeAd ad) {
        this(ad.context, ad.data, null);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loadAd(EnumSet.of(MediaCacheFlag.NONE));
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        request = new l(context, placementId, e_2.NATIVE_UNKNOWN, null, c_2.ADS, 1, flags);
        request.a(new l.a() {
            @Override
            public void a(h_2 error) {
                if (listener != null) {
                    listener.onError(NativeAd.this, error.b());
                }
            }

            @Override
            public void a(List<ac> ads) {
                data = ads.get(0);
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
        request.a();
    }

    public boolean isAdLoaded() {
        return data != null;
    }

    @Override
    public void destroy() {
        if (request != null) {
            request.b();
            request = null;
        }
        unregisterView();
        listener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** Clicks on the view report onAdClicked. */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        // Only clicks are wired here, to onAdClicked; the SDK also logs the impression and opens
        // the ad's destination, which this stub does not.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
        view.setOnTouchListener(touchListener);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (registeredView != null) {
            registeredView.setOnTouchListener(touchListener);
        }
    }

    /**
     * With no ad loaded this throws, because data is still null; the SDK's getters return null
     * before a load.
     */
    public String getAdTitle() {
        return data.title;
    }

    public String getAdBody() {
        return data.body;
    }

    public String getAdCallToAction() {
        return data.callToAction;
    }

    public String getAdSocialContext() {
        return data.socialContext;
    }

    public Image getAdIcon() {
        return data.m();
    }

    public Image getAdCoverImage() {
        return data.n();
    }

    /** Shows the image in the view: a plain bitmap of its size, coloured after its url. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        // The bitmap is built at once on the calling thread with no download; the SDK fetches the
        // image from its url.
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(64 + (image.a().hashCode() & 127), 96, 160));
        view.setImageBitmap(bitmap);
    }
}
