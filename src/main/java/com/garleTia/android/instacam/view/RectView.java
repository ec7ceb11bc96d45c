/*
 * Draws a grid of row × col cells sized from itemWidth, itemHeight and gap, and sizes itself to
 * fit that grid exactly. markItem chooses which cell is marked and how, the setters reshape the
 * grid and request a new layout, and setShowAnimaiont drives the fade value that onDraw applies to
 * the marked cell alone.
 */
package com.garleTia.android.instacam.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garleTia.android.instacam.R;
import com.zalvilor.android.cameralib.utils.CameraUtils;

/**
 * The grid indicator of a mosaic sequence: one small cell per shot, row by row. Cells before the
 * marked one are taken (filled); the marked cell is either the one being shot now (current, drawn
 * pink) or the next one waiting (outlined). setShowAnimaiont(true) fades the marked cell's state in.
 */
public class RectView extends View {
    /** Cells per row (the template's width) and per column (its height). */
    private int row = 1;
    private int col = 1;
    /**
     * Cell size in pixels; cells start as 15dp squares until setRectItemHeight changes the height.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Pixels left before, between and after the cells, both across and down.
     */
    private final int gap;
    private int markedIndex = 0;
    private boolean current = true;
    /**
     * Opacity factor from 0 to 1 for the marked cell only; it stays 1 when no animation runs.
     */
    private float fade = 1f;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemWidth = CameraUtils.dpToPx(context, 15);
        itemHeight = itemWidth;
        gap = CameraUtils.dpToPx(context, 3);
        paint.setStrokeWidth(CameraUtils.dpToPx(context, 1));
    }

    public void setRow(int row) {
        this.row = row;
        requestLayout();
        invalidate();
    }

    public void setCol(int col) {
        this.col = col;
        requestLayout();
        invalidate();
    }

    public void setRectItemHeight(int px) {
        itemHeight = px;
        requestLayout();
        invalidate();
    }

    /**
     * Index 0 leaves no cell taken; an index of row * col or more fills every cell and marks none.
     */
    public void markItem(int index, boolean current) {
        markedIndex = index;
        this.current = current;
        invalidate();
    }

    public void setShowAnimaiont(boolean show) {
        // A running fade is stopped so two animators never write fade at once; fade is then reset,
        // so show=false leaves the marked cell fully opaque.
        if (animator != null) {
            animator.cancel();
        }
        fade = 1f;
        if (show) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fade = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. With row 3, col 2, 45px cells and a 9px gap the view is
        // 3*45+4*9 = 171 by 2*45+3*9 = 117 pixels.
        setMeasuredDimension(row * itemWidth + (row + 1) * gap, col * itemHeight + (col + 1) * gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < row * col; i++) {
            float left = gap + (i % row) * (itemWidth + gap);
            float top = gap + (i / row) * (itemHeight + gap);
            int alpha = 255;
            if (i < markedIndex) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
            } else if (i == markedIndex && current) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.text_pink));
                alpha = (int) (255 * fade);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                if (i == markedIndex) {
                    alpha = (int) (255 * fade);
                }
            }
            // Set after setColor, because setColor also replaces the paint's alpha.
            paint.setAlpha(alpha);
            canvas.drawRect(left, top, left + itemWidth, top + itemHeight, paint);
        }
    }
}
