/*
 * Inflates the share_native_ad_view layout and fills its texts and images from one ShareItem. The
 * call-to-action button and the media image both call the item's handleClick with its package
 * name. Callers take the built view from getContainer or getAdView.
 */
package com.seltezo.sweet.selfie.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Inline form of ShareAdDialog: the share_native_ad_view layout filled from one ShareItem, to be
 * placed into a ShareAdView.
 */
public class ShareNativeAdView {
    private final ViewGroup container;
    private final ShareItem item;

    public ShareNativeAdView(final Context context, final ShareItem item) {
        this.item = item;
        // It is inflated with no parent, so the root's layout attributes are not applied until it
        // is added somewhere.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.share_native_ad_view, null);
        ((TextView) container.findViewById(R.id.native_ad_social_context)).setText(item.socialContext);
        Button callToAction = (Button) container.findViewById(R.id.native_ad_call_to_action);
        callToAction.setText(item.callToAction);
        ((TextView) container.findViewById(R.id.native_ad_title)).setText(item.title);
        ((TextView) container.findViewById(R.id.native_ad_body)).setText(item.body);
        ImageView media = (ImageView) container.findViewById(R.id.native_ad_media);
        // Images are set only for resource ids above 0; otherwise the layout's own drawable stays.
        if (item.iconRes > 0) {
            ((ImageView) container.findViewById(R.id.native_ad_icon)).setImageResource(item.iconRes);
        }
        if (item.imageRes > 0) {
            media.setImageResource(item.imageRes);
        }

        // Keep the image's aspect ratio, at most a third of the screen height
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Only a BitmapDrawable gives pixel sizes to scale by. Example: on a 1080x1920 screen, a
        // 1200x628 bitmap gets height 1080/1200*628 = 565, under the cap of 640.
        if (media.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) media.getDrawable()).getBitmap();
            media.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,
                    Math.min((int) (dm.widthPixels / (double) bitmap.getWidth() * bitmap.getHeight()), dm.heightPixels / 3)));
        }

        // One listener serves both the button and the media image, so either one opens the same
        // target.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.handleClick(context, item.packageName);
            }
        };
        callToAction.setOnClickListener(open);
        media.setOnClickListener(open);
        // The ShareAdView frame it goes into has its own close button.
        container.findViewById(R.id.close).setVisibility(View.GONE);
    }

    public View getContainer() {
        return container;
    }

    /** The same view as getContainer. */
    public View getAdView() {
        return container;
    }

    public ShareItem getShareItem() {
        return item;
    }
}
