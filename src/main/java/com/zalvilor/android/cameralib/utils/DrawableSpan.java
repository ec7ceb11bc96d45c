package com.zalvilor.android.cameralib.utils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows a drawable in place of the spanned text; the drawable's bounds must be set.
 */
public class DrawableSpan extends ImageSpan {

    /**
     * With unset bounds the drawable measures and draws at zero size.
     */
    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }
}
