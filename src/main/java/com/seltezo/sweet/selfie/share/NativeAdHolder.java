/*
 * Fills the shared native-ad layout from a Facebook Audience Network ad and hands it to a
 * ShareAdView, rather than showing it in a dialog. It is built either around one NativeAd, acting
 * as that ad's AdListener, or around a NativeAdsManager, acting as its Listener and taking an ad
 * in onAdsLoaded. The container starts hidden. fillAd passes it to the ShareAdView, makes it
 * visible, adds an AdChoicesView on its first call and registers the container with the ad.
 */
package com.seltezo.sweet.selfie.share;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class NativeAdHolder implements AdListener,NativeAdsManager.Listener {

    public ImageView icon = null;
    public TextView title = null;
    public MediaView media = null;
    public TextView socialContext = null;
    public TextView body = null;
    public Button callToAction = null;
    private Context context = null;
    private NativeAd nativeAd = null;
    private NativeAdsManager adsManager = null;
    private ShareAdView shareAdView = null;
    private ViewGroup container;
    private AdChoicesView adChoicesView;



    public NativeAdHolder(Context context,NativeAd nativeAd,ShareAdView adView)
    {
        this.nativeAd = nativeAd;
        this.context = context;
        this.shareAdView = adView;
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.native_ad_view, null);
        // Kept hidden until onAdLoaded or fillAd makes it visible, so the empty layout takes no
        // space.
        container.setVisibility(View.GONE);
        bindViews(container);
    }


    /**
     * Here nativeAd stays null until onAdsLoaded takes one from the manager.
     */
    public NativeAdHolder(Context context,NativeAdsManager adsManager,ShareAdView adView)
    {
        this.adsManager = adsManager;
        this.shareAdView = adView;
        this.context = context;
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.native_ad_view, null);
        container.setVisibility(View.GONE);
        bindViews(container);
    }

    @Override
    public void onAdsLoaded() {
        // A null result from the manager ends the callback with the container still hidden.
        nativeAd = adsManager.nextNativeAd();

        if(container==null || nativeAd == null)
            return;
        // Added to the shared list so ShareHelper.destroyAds releases this ad too.
        ShareHelper.nativeAds.add(nativeAd);

        nativeAd.unregisterView();
        this.fillAd(nativeAd);

        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves each touch unconsumed, so normal click handling still
                // runs.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                }
                return false;
            }
        });
    }

    @Override
    public void onAdError(AdError adError) {

        // Shows the SDK's error message as a short toast; string concatenation turns a null
        // message into the text null.
        Toast.makeText(context,""+adError.getErrorMessage(),Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onAdLoaded(Ad ad)
    {
        // Only callbacks for the ad given to the first constructor pass; in the manager path
        // nativeAd is null until onAdsLoaded sets it.
        if (container == null || ad != nativeAd) {
            return;
        }
        // Drops any earlier registration, since fillAd registers the container again.
        nativeAd.unregisterView();
        container.setVisibility(View.VISIBLE);
        this.fillAd(nativeAd);

        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    private void bindViews(ViewGroup view)
    {

        this.icon = (ImageView) view.findViewById(R.id.native_ad_icon);
        this.title = (TextView) view.findViewById(R.id.native_ad_title);
        this.media = (MediaView) view.findViewById(R.id.native_ad_media);
        this.socialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
        this.body = (TextView) view.findViewById(R.id.native_ad_body);
        this.callToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
    }

    @Override
    public void onAdClicked(Ad ad)
    {
    }

    /**
     * Returns the container whether or not it has been filled, so callers can place it before the
     * ad arrives, as loadInterstitialWithListener does.
     */
    public ViewGroup getContainer(){
        return container;
    }


    /**
     * Gives the container to the listener and makes it visible before filling it; the views must
     * already be bound. The AdChoicesView is made here, once the ad to show is known.
     */
    public void fillAd(NativeAd ad)
    {

        if(shareAdView != null){
            shareAdView.setAdView(container);
        }
        container.setVisibility(View.VISIBLE);
        // Only the first call creates the AdChoicesView, so repeated fills don't stack several of
        // them at index 0.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(context, ad, true);
            container.addView(adChoicesView, 0);
        }

        this.media.setAutoplay(AdSettings.isVideoAutoplay());
        this.media.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
        this.socialContext.setText(ad.getAdSocialContext());
        this.callToAction.setText(ad.getAdCallToAction());
        this.callToAction.setVisibility(View.VISIBLE);
        this.title.setText(ad.getAdTitle());
        this.body.setText(ad.getAdBody());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), this.icon);
        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        int imageWidth = adCoverImage.getWidth();
        int imageHeight = adCoverImage.getHeight();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Before layout getWidth() is 0, so the screen width stands in; for example w = 720 with a
        // 600x800 cover gives 720/600*800 = 960, capped at a third of a 1280-pixel screen, 426.
        int w = container.getWidth() > 0 ? container.getWidth() : dm.widthPixels;
        // Keep the cover's aspect ratio, at most a third of the screen height
        this.media.setLayoutParams(
                new LinearLayout.LayoutParams(w, Math.min((int) (w / (double) imageWidth * imageHeight), dm.heightPixels / 3)));
        this.media.setNativeAd(ad);
        // Registering the container lets the SDK take clicks anywhere on it.
        ad.registerViewForInteraction(container);
    }
}
