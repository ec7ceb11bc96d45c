/*
 * Builds a Dialog on the common_dialog layout with an app icon, title, content text, an optional
 * rating bar and up to three buttons. Both constructors set the content view and look up the
 * views, so every setter works right after construction. Each button setter makes its button
 * visible and applies text and a listener only when they are given. releaseListeners detaches the
 * confirm and later buttons, after which their setters must not be called.
 */
package com.zalvilor.android.cameralib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.R;

public class CommonDialog extends Dialog {

    private ImageView icon;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    private TextView laterButton;

    private RatingBar ratingBar;

    /**
     * initViews reads this, so the second constructor assigns it before calling initViews.
     */
    private boolean showRating = false;

    /**
     * initViews casts this to Activity, so passing any other Context throws ClassCastException.
     */
    private Context context = null;

    public CommonDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        setContentView(R.layout.common_dialog);
        initViews();
    }

    public CommonDialog(Context context, boolean showRating) {
        super(context, R.style.Dialog);
        this.context = context;
        this.showRating = showRating;
        setContentView(R.layout.common_dialog);
        initViews();
    }

    private void initViews() {
        icon = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_cofirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        laterButton = (TextView) findViewById(R.id.tv_later);

        ratingBar = (RatingBar) findViewById(R.id.ratingbar);

        // Loads the icon of the context's own package. A failed lookup returns null and keeps the
        // layout's image.
        Drawable appIcon = loadAppIcon(((Activity) context).getPackageName());
        if (appIcon != null) {
            icon.setImageDrawable(appIcon);
        }
        // The rating bar is hidden unless requested; showRating can still reveal it later.
        if (!showRating) {
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * The title's parent must be a RelativeLayout for the cast below. The margins change in place
     * and take effect on the next layout pass. GONE gives 24 dp left and 20 dp top. VISIBLE and
     * INVISIBLE both give 14.3 dp left and 0 top.
     */
    public void setIconVisibility(int visibility) {
        icon.setVisibility(visibility);

        if (visibility == View.GONE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.setMargins(CameraUtils.dpToPx(context, 24), CameraUtils.dpToPx(context, 20), 0, 0);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.setMargins(CameraUtils.dpToPx(context, (float) 14.3), 0, 0, 0);
        }

    }

    public void setBackgroundRes(int rid) {
        // 0 or negative ids are ignored, and the current background stays.
        if (rid > 0) {
            findViewById(R.id.ll_dialog).setBackgroundResource(rid);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleWithColor(String title, int color) {
        // A color of 0 leaves the current color in place. Opaque ARGB colors such as 0xFF000000
        // are negative ints and are applied.
        if (color != 0) {
            titleView.setTextColor(color);
        }

        titleView.setText(title);
    }

    //获取应用程序的图标
    public Drawable loadAppIcon(String packageName) {
        Drawable appIcon = null;
        PackageManager pm = context.getPackageManager();

        // Returns null when the package is not installed; the exception is only printed.
        try {
            appIcon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appIcon;
    }


    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setContentText(Spanned spanned) {
        contentView.setText(spanned);
    }

    public void setContentWithColor(String content, int color) {
        // Same rule as in setTitleWithColor: any color but 0 is applied.
        if (color != 0) {
            contentView.setTextColor(color);
        }
        contentView.setText(content);
    }

    public void showRating() {
        ratingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Readable even when the bar is hidden, giving whatever value it holds.
     */
    public float getRating() {
        return ratingBar.getRating();
    }


    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setVisibility(View.VISIBLE);

        // Fake bold thickens strokes on this view's paint without needing a bold typeface.
        cancelButton.getPaint().setFakeBoldText(true);

        // Null or empty text keeps the label already in the layout.
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }

        // A null listener does not clear one set earlier.
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setVisibility(View.VISIBLE);

        confirmButton.getPaint().setFakeBoldText(true);

        // The confirm and later buttons share the dialog_certen color; the cancel button keeps its
        // layout color.
        int color = getContext().getResources().getColor(R.color.dialog_certen);
        confirmButton.setTextColor(color);

        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }

        if (listener != null) {
            confirmButton.setOnClickListener(listener);
        }
    }


    public void setLaterButton(String text, View.OnClickListener listener) {
        laterButton.setVisibility(View.VISIBLE);
        laterButton.getPaint().setFakeBoldText(true);

        int color = getContext().getResources().getColor(R.color.dialog_certen);
        laterButton.setTextColor(color);

        if (!TextUtils.isEmpty(text)) {
            laterButton.setText(text);
        }
        if (listener != null) {
            laterButton.setOnClickListener(listener);
        }
    }


    /**
     * The cancel button is left attached. The confirm and later fields become null, so a later
     * setConfirmButton or setLaterButton throws NullPointerException.
     */
    public void releaseListeners() {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(null);
            confirmButton = null;
        }

        if (laterButton != null) {
            laterButton.setOnClickListener(null);
            laterButton = null;
        }
    }
}
