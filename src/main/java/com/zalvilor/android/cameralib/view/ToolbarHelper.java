package com.zalvilor.android.cameralib.view;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The toolbar of an editing panel; release drops the button listeners when the panel goes away.
 */
public class ToolbarHelper extends TitleBar {

    public ToolbarHelper(Activity activity, ViewGroup toolbar) {
        super(activity, toolbar);
    }

    public void release() {
        // The buttons stay visible and clickable, but a tap does nothing after this.
        leftButton.setOnClickListener(null);
        rightButton.setOnClickListener(null);
    }
}
