/*
 * Shows a bitmap like a normal ImageView, but skips drawing when there is no bitmap or it has been
 * recycled. After every invalidate it maps the drawable's bounds through the image matrix to
 * record where the image sits in view coordinates. getImageRectF returns that box as of the last
 * invalidate.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <code>ImageView</code> class that knows how to keep track of the bounding box of the image it displays.
 */
public class BoundedImageView extends ImageView {
    /**
     * View-space box of the displayed image, replaced by a fresh RectF on each invalidate rather
     * than changed in place.
     */
    private RectF imageRect;

    public BoundedImageView(Context context) {
        super(context, null);
    }

    public BoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageRect = new RectF(); // (0,0) - (0,0)
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable src = getDrawable();
        if (src != null) {
            // Drawing a recycled bitmap throws, so the super call runs only for a live bitmap; the
            // cast expects the drawable to be a BitmapDrawable.
            Bitmap img = ((BitmapDrawable) src).getBitmap();
            if (img != null && !img.isRecycled()) {
                super.onDraw(canvas);
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Recomputed after the super call, so the box follows any matrix or drawable change that
        // invalidates the view.
        updateImageRect();
    }

    /**
     * Returns the bounding box for the image displayed on the view.
     */
    public RectF getImageRectF() {
        return imageRect;
    }

    private void updateImageRect() {
        float corners[];
        RectF newRect = new RectF();
        Matrix m = getImageMatrix();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            corners = new float[]{
                    bounds.left,
                    bounds.top,
                    bounds.right + 1,
                    bounds.bottom + 1
            };
            // mapPoints transforms the array in place as two (x,y) pairs, the top-left and the
            // bottom-right corner.
            m.mapPoints(corners);
            newRect.set(corners[0], corners[1], corners[2], corners[3]);
            // Each side gets its own padding; with an identity matrix, bounds (0,0)-(99,49) and 10
            // px padding on every side give (10,10)-(110,60).
            newRect.left += getPaddingLeft();
            newRect.right += getPaddingRight();
            newRect.top += getPaddingTop();
            newRect.bottom += getPaddingBottom();
        }
        // Without a drawable the stored box is the empty (0,0)-(0,0).
        imageRect = newRect;
    }
}
