/*
 * Draws a filled water shape whose top edge is a sine wave. setOffset_y sets how high that surface
 * sits and asks for a redraw, and onDraw rebuilds the path from the current size every time it
 * draws.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.android.cameralib.utils.CameraUtils;

/**
 * The charging screen's battery level as water with a wavy surface. offset_y is the height of the
 * water above the bottom edge, in pixels.
 */
public class Wave extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private int offset_y = 0;

    public Wave(Context context) {
        this(context, null);
    }

    public Wave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x8040C4FF);
    }

    public void setOffset_y(int offset_y) {
        this.offset_y = offset_y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int amplitude = CameraUtils.dpToPx(getContext(), 8);
        // Canvas y grows downward, so with height 400 and offset_y 100 the surface line sits at y
        // 300 and swings 8dp above and below it.
        float surface = height - offset_y;
        path.reset();
        // Starting at the bottom left and ending at the bottom right lets close() seal the shape
        // along the bottom edge.
        path.moveTo(0, height);
        // Points every 4 pixels trace one full sine period across the width.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
