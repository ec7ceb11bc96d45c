/*
 * Shows one native ad from the Facebook Audience Network SDK in a dialog, and the dialog shows
 * itself only once that ad has loaded. The constructor inflates the ad layout, puts an
 * AdChoicesView at its top and binds the child views. onAdLoaded then fills those views through
 * fillAd, sizes the window to 80% of the display width and shows it. fillAd ends by registering
 * the whole container with the ad, so taps anywhere on it go to the SDK.
 */
package com.seltezo.sweet.selfie.share;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class NativeAdDialog extends Dialog implements AdListener
{

    public ImageView icon = null;
    public TextView title = null;
    public MediaView media = null;
    public TextView socialContext = null;
    public TextView body = null;
    public Button callToAction = null;
    private Activity activity = null;
    private NativeAd nativeAd = null;
    private AdChoicesView adChoicesView = null;
    private ViewGroup container;




    public NativeAdDialog(Activity activity, NativeAd nativeAd)
    {
        super(activity, R.style.Dialog);
        this.activity = activity;
        this.nativeAd = nativeAd;
        container = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.native_ad_view, null);
        // adChoicesView is always null at this point in the constructor, so one AdChoicesView is
        // made and inserted at index 0, above the layout's other children.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this.activity, this.nativeAd, true);
            container.addView(adChoicesView, 0);
        }

        setContentView(container);
        // Must run after setContentView, because the Dialog's findViewById looks only in the
        // content view set there.
        bindViews();
    }

    private void bindViews()
    {
        this.icon = (ImageView) findViewById(R.id.native_ad_icon);
        this.title = (TextView) findViewById(R.id.native_ad_title);
        this.media = (MediaView) findViewById(R.id.native_ad_media);
        this.socialContext = (TextView) findViewById(R.id.native_ad_social_context);
        this.body = (TextView) findViewById(R.id.native_ad_body);
        this.callToAction = (Button) findViewById(R.id.native_ad_call_to_action);
    }


    @Override
    public void onAdLoaded(Ad ad)
    {
        // Callbacks for any ad other than the one given to the constructor are ignored.
        if (container == null || ad != nativeAd) {
            return;
        }
        // Clears any earlier registration before fillAd registers the container again.
        nativeAd.unregisterView();
        this.fillAd(nativeAd);
        // Dialog takes 80% of the screen width
        Display display = activity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives a dialog 864 pixels wide.
        lp.width = (int) (display.getWidth() * 0.8);
        this.getWindow().setAttributes(lp);
        this.show();


        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves every touch unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
    }

    @Override
    public void onAdClicked(Ad ad)
    {
    }

    public void fillAd(NativeAd ad)
    {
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
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Before layout the container's width is 0, so the screen width is used; with w = 1080 and
        // a 1200x628 cover the height is 1080/1200*628 = 565, which is kept when a third of the
        // screen height (640 on a 1920-pixel screen) is larger.
        int w = container.getWidth() > 0 ? container.getWidth() : dm.widthPixels;
        // Keep the cover's aspect ratio, at most a third of the screen height
        this.media.setLayoutParams(
                new LinearLayout.LayoutParams(w, Math.min((int) (w / (double) imageWidth * imageHeight), dm.heightPixels / 3)));
        this.media.setNativeAd(ad);
        ad.registerViewForInteraction(container);
    }
}
