/*
 * Glide calls transform, which ignores the requested size and paints the source through a clamped
 * shader into an anti-aliased rounded rectangle on a pooled or new bitmap of the same size; getId
 * folds the rounded radius into the cache key.
 */
package com.zalvilor.android.cameralib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

/**
 * A Transformation that draws the image into a rounded rectangle with transparent corners.
 */
public class RoundedCornerTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private static final int DEFAULT_CORNER_DP = 4;

    private float cornerRadius = 0;

    public RoundedCornerTransform(Context context) {
        this(context, DEFAULT_CORNER_DP);
    }

    public RoundedCornerTransform(Context context, int cornerDp) {
        super(context);
        // Uses the system display density, not the passed context: 4 dp at density 3 gives 12 px.
        cornerRadius = cornerDp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap src) {
        // Reuses a pooled bitmap of the same size when one is available; ARGB_8888 keeps an alpha
        // channel for the transparent corners.
        Bitmap result = pool.get(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, src.getWidth(), src.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override public String getId() {
        // Transforms with different radii get distinct ids, so radius 12 appends "12" and cached
        // results are not shared between them.
        return getClass().getName() + Math.round(cornerRadius);
    }
}
