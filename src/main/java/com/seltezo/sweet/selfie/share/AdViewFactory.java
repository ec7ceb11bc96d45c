/*
 * Loads AdMob ads and places the loaded views into a ShareAdView. A large banner is handed over
 * once it loads. The native path builds one loader for app-install ads, content ads or both. For
 * each loaded ad it inflates the matching layout, fills it through populateInstallAd or
 * populateContentAd, and tells an optional ShareAdLoadListener. The populate methods bind the
 * layout's child views to the ad's asset slots, copy text and images, hide missing optional
 * assets, and finish with setNativeAd.
 */
package com.seltezo.sweet.selfie.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.garleTia.android.instacam.R;

import java.util.List;

/**
 * 类功能简述：AdMob Banner|NativeAd|NativadeContentAd
 */

public class AdViewFactory {

    /**
     * Loads a banner and puts it into admobView only when the load callback onAdLoaded() fires.
     * The listener is set after loadAd is called.
     */
    public static AdView createBannerAd(Context context, final ShareAdView admobView, String adId) {
        final AdView bannerView = new AdView(context);
        // LARGE_BANNER is a fixed 320 by 100 dp size.
        bannerView.setAdSize(AdSize.LARGE_BANNER);
        bannerView.setAdUnitId(adId);

        final AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // setAdView clears the container first, so this replaces any ad already shown.
                admobView.setAdView(bannerView);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load leaves admobView unchanged; the error code is not used.
                super.onAdFailedToLoad(i);
            }

        });
        // Returned at once, before the ad has loaded, so the caller gets the view even if it never
        // fills.
        return bannerView;
    }


    /**
     * @param loadInstallAd load app install ads
     * @param loadContentAd load content ads
     * @param context
     * @return the loader builder, or null when neither ad type is requested
     */
    public static AdLoader.Builder createNativeAd(final Context context, boolean loadInstallAd, boolean loadContentAd, final ShareAdView admobView, String adId, final ShareAdLoadListener listener) {

        // Stays null when neither ad type is requested, and then nothing is loaded.
        AdLoader.Builder adLoaderBuilder = null;
        if (loadInstallAd || loadContentAd) {
            // The loader is given the application context, while layout inflation in the callbacks
            // uses the context passed in.
            adLoaderBuilder = new AdLoader.Builder(context.getApplicationContext(), adId);

            if (loadInstallAd) {
                adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd install) {

                        // Without a ShareAdView no layout is inflated, and the listener receives a
                        // null view.
                        if (admobView != null) {
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.admob_ad_view, null);
                            populateInstallAd(install, adView);
                            admobView.setAdView(adView);
                            if (listener != null) {
                                listener.onNativeAdLoaded(install, adView);
                            }
                        } else {
                            if (listener != null) {
                                listener.onNativeAdLoaded(install, null);
                            }
                        }

                    }
                });
            }

            if (loadContentAd) {
                adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd content) {
                        // A content ad layout is inflated on every load, even when no ShareAdView
                        // will show it.
                        final NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.admob_ad_content, null);
                        if (listener != null) {
                            // The listener sees the view before it is filled, and when admobView
                            // is null the view is never filled at all.
                            listener.onNativeAdLoaded(content, adView);
                        }

                        if (admobView != null) {
                            populateContentAd(content, adView);
                            admobView.setAdView(adView);
                        }
                    }
                });
            }
            // Video assets in native ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();


            adLoaderBuilder.withNativeAdOptions(nativeAdOptions);
            // The loader is built and its load is started here, so the returned builder has
            // already produced one request; building from it again would start another loader.
            // Load failures are ignored.
            adLoaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }

        return adLoaderBuilder;
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView The view to be populated
     */
    public static void populateInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                         NativeAppInstallAdView adView) {
        // The layout must hold views with these ids. The casts below need TextViews for the
        // headline and body, a Button for the call to action and a RatingBar for the stars.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        // The media view is cast directly, so the layout's appinstall_media view must be a
        // MediaView.
        adView.setMediaView((MediaView)adView.findViewById(R.id.appinstall_media));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        // Set the text fields.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // INVISIBLE rather than GONE, so an absent price keeps its space and the layout does not
        // shift.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The ad is registered last, after every asset view has been set.
        adView.setNativeAd(nativeAppInstallAd);

    }


    /**
     * Fills a content ad layout the same way: bind the asset views by id, set the text, show the
     * first image and an optional logo, then register the ad.
     */
    public static void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());


        List<NativeAd.Image> images = nativeContentAd.getImages();
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // Only the first image is shown; with no images, the image view keeps whatever the layout
        // gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        // A missing logo is hidden but keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeContentAd);
    }
}
