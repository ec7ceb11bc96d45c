/*
 * Draws a ruler of ticks from -45 to 45 degrees that slides under a fixed centre mark. Dragging
 * sideways moves the angle by one degree per tickSpacing pixels. Every change goes through
 * setAngle, which clamps the value, redraws and notifies the listener.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.garleTia.android.instacam.R;

/**
 * A ruler of ticks, one per degree, turned by dragging sideways. The degree under the centre mark
 * is the angle, from -MAX_ANGLE to MAX_ANGLE; each change goes to the listener.
 */
public class WheelView extends View {

    public interface OnValueChangeListener {
        void onWheelChanged(WheelView view, float angle);
    }

    public static final float MAX_ANGLE = 45f;

    private OnValueChangeListener listener;
    private float angle = 0f;
    /**
     * The x of the previous touch event, so each move adds only the distance dragged since the
     * last event.
     */
    private float lastX;
    /**
     * The pixel gap between neighbouring degree ticks, which is also the drag distance that makes
     * one degree.
     */
    private final float tickSpacing;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = CameraUtils.dpToPx(context, 8);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(CameraUtils.dpToPx(context, 1));
        markPaint.setColor(context.getResources().getColor(R.color.text_pink));
        markPaint.setStrokeWidth(CameraUtils.dpToPx(context, 2));
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheel back to 0 and reports it.
     */
    public void reset() {
        setAngle(0f);
    }

    private void setAngle(float value) {
        // The value is clamped before the comparison, so further drags past an end give the same
        // value and return early without telling the listener. reset on a wheel already at 0
        // reports nothing.
        value = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, value));
        if (value == angle) {
            return;
        }
        angle = value;
        invalidate();
        if (listener != null) {
            listener.onWheelChanged(this, angle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float h = getHeight();
        for (int degree = (int) -MAX_ANGLE; degree <= MAX_ANGLE; degree++) {
            // Ticks shift against the angle. At angle 10 the 10-degree tick sits under the mark
            // and the 0 tick is ten spacings to its left.
            float x = centerX + (degree - angle) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every tenth degree has a long tick.
            float len = degree % 10 == 0 ? h / 2 : h / 4;
            // Each tick is centred vertically in the view.
            canvas.drawLine(x, (h - len) / 2, x, (h + len) / 2, tickPaint);
        }
        // The centre mark spans two thirds of the height, so it stands out above even the long
        // ticks.
        canvas.drawLine(centerX, h / 6, centerX, h * 5 / 6, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler right brings lower degrees under the mark.
                setAngle(angle - (event.getX() - lastX) / tickSpacing);
                lastX = event.getX();
                break;
        }
        // Returning true for every action keeps the move events coming after the down event.
        return true;
    }
}
