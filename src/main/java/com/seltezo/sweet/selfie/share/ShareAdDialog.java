/*
 * Shows one ShareItem, an app promotion built from local resources, in a dialog laid out like the
 * native ads. The constructor inflates and sets the layout. bindViews then finds the child views
 * and immediately calls fillItem, which sets the texts and images, sizes the picture and wires the
 * close, call-to-action and picture clicks. Both the call-to-action and the picture hand the
 * item's package name to ShareItem.handleClick.
 */
package com.seltezo.sweet.selfie.share;

import android.app.Dialog;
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

public class ShareAdDialog extends Dialog {


    public ImageView icon = null;
    public TextView title = null;
    public ImageView media = null;
    public TextView socialContext = null;
    public TextView body = null;
    public Button callToAction = null;
    private Context context = null;
    private ShareItem item = null;
    private ViewGroup container;
    private View closeButton;


    public ShareAdDialog(Context context,ShareItem item)
    {
        super(context, R.style.Dialog);
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.share_native_ad_view, null);
        setContentView(container);
        this.context = context;
        this.item = item;
        // bindViews has to come last: it calls fillItem, which reads the context and item set just
        // above.
        bindViews(container);
    }

    private void bindViews(ViewGroup view)
    {
        this.icon = (ImageView) view.findViewById(R.id.native_ad_icon);
        this.title = (TextView) view.findViewById(R.id.native_ad_title);
        this.media = (ImageView) view.findViewById(R.id.native_ad_media);
        this.socialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
        this.body = (TextView) view.findViewById(R.id.native_ad_body);
        this.callToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
        closeButton = view.findViewById(R.id.close);

        fillItem(item);
    }

    public void fillItem(final ShareItem item)
    {

        this.socialContext.setText(item.socialContext);
        this.callToAction.setText(item.callToAction);
        this.callToAction.setVisibility(View.VISIBLE);
        this.title.setText(item.title);
        this.body.setText(item.body);

        // Ids of 0 or less are skipped, leaving whatever image the layout itself sets.
        if(item.iconRes > 0){
            this.icon.setImageResource(item.iconRes);
        }

        if(item.imageRes > 0){
            this.media.setImageResource(item.imageRes);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // When called from the constructor the container has no width yet, so the screen width is
        // used.
        int w = container.getWidth() > 0 ? container.getWidth() : dm.widthPixels;
        // Keep the image's aspect ratio, at most a third of the screen height
        if(media.getDrawable() != null && media.getDrawable() instanceof BitmapDrawable){
            // Only bitmap drawables are resized; with w = 1080 and a 1000x500 image the height is
            // 540, unless a third of the screen height is smaller.
            Bitmap bitmap = ((BitmapDrawable)media.getDrawable()).getBitmap();

            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            this.media.setLayoutParams(
                    new LinearLayout.LayoutParams(w, Math.min((int) (w / (double) imageWidth * imageHeight), dm.heightPixels / 3)));
        }

        // Each call sets fresh listeners, replacing any set by an earlier call.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareAdDialog.this.dismiss();
            }
        });

        callToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.handleClick(context,item.packageName);
            }
        });

        media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.handleClick(context,item.packageName);
            }
        });
    }

}
