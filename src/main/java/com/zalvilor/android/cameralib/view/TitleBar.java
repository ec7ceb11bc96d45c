package com.zalvilor.android.cameralib.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.R;

/**
 * A screen's toolbar (layout tool_bar): a left button iv_back, an optional title tv_title and a
 * right button iv_right1. A button stays hidden until it is given an icon and a listener.
 */
public class TitleBar {
    protected Activity activity;
    protected ViewGroup toolbar;
    protected ImageView leftButton;
    protected TextView titleView;
    protected ImageView rightButton;

    public TitleBar(Activity activity, ViewGroup toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        // The toolbar must contain iv_back and iv_right1 before the button setters are used, or
        // the fields are null.
        leftButton = (ImageView) toolbar.findViewById(R.id.iv_back);
        titleView = (TextView) toolbar.findViewById(R.id.tv_title);
        rightButton = (ImageView) toolbar.findViewById(R.id.iv_right1);
    }

    public void setLeftButton(View.OnClickListener listener, int drawableRes) {
        setButton(leftButton, listener, drawableRes);
    }

    public void setRightButton(View.OnClickListener listener, int drawableRes) {
        setButton(rightButton, listener, drawableRes);
    }

    public void setBackgroundColorResource(int colorRes) {
        // Takes a colour resource id, not a colour value.
        toolbar.setBackgroundColor(activity.getResources().getColor(colorRes));
    }

    private void setButton(ImageView button, View.OnClickListener listener, int drawableRes) {
        button.setImageResource(drawableRes);
        button.setOnClickListener(listener);
        // Visibility is set only here, so a button that is never configured keeps the layout's
        // hidden state.
        button.setVisibility(View.VISIBLE);
    }
}
