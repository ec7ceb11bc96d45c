package com.garleTia.android.instacam.view;

import android.graphics.Bitmap;

/**
 * One sticker: its bitmap, and the size range it may be scaled to on a screen of the given width
 * (a tenth of the width up to the whole width).
 */
public class ImageItem {
    private final int screenWidth;
    private Bitmap bitmap;

    public ImageItem(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getMinWidth() {
        // Example: on a 1080 px wide screen a sticker may be 108 to 1080 px wide. TransformCore
        // clamps its scaling to this range.
        return screenWidth / 10f;
    }

    public float getMaxWidth() {
        return screenWidth;
    }
}
