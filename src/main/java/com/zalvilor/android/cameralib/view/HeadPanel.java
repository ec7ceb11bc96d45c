package com.zalvilor.android.cameralib.view;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A toolbar with a title and a left button.
 */
public class HeadPanel extends TitleBar {

    public HeadPanel(Activity activity, ViewGroup toolbar) {
        super(activity, toolbar);
    }

    /**
     * Needs a toolbar layout with tv_title, since titleView is null otherwise.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
