/*
 * Holds an inflated container that shows one ad view at a time, plus a close button that detaches
 * the whole container from its parent. release empties the container, detaches it and drops both
 * references.
 */
package com.seltezo.sweet.selfie.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garleTia.android.instacam.R;

public class ShareAdView {
    private LinearLayout adContainer = null;
    private ImageView closeButton = null;
    private View adView = null;
    private ShareItem shareItem = null;


    public ShareAdView(Context context) {

        // Inflated from the application context without a parent, so it can be added to any
        // layout.
        adView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.share_ad_contaner,null);

        adContainer = (LinearLayout) adView.findViewById(R.id.ad_container);
        closeButton = (ImageView) adView.findViewById(R.id.iv_close);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent check lets the close button be tapped again after the container was
                // already removed.
                if(adView.getParent() !=null ) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
            }
        });
    }
    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public void setAdView(View view) {
        // Removing the old views first keeps a single ad in the container.
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    public View getView() {
        return adView;
    }

    public void release() {

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            // After release, getView returns null.
            adView = null;
        }
    }
}
