/*
 * Draws a fading circle over the layout's children after each tap. onTouchEvent picks the centre
 * on finger lift and calls startRipple, which runs a 0-to-1 animator. Each update stores the
 * fraction and radius and invalidates. dispatchDraw then paints the circle from those shared
 * fields on top of the children.
 */
package com.zalvilor.android.cameralib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.R;

/**
 * A RelativeLayout that answers a tap with a circle spreading from the touch point (or the centre,
 * with rv_centered) and fading out. Attributes (styleable RippleView): rv_color, rv_alpha,
 * rv_rippleDuration and rv_centered.
 */
public class RippleView extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Peak alpha of the circle, 0 to 255; it falls linearly to 0 as the animation ends.
     */
    private int rippleAlpha;
    private int rippleDuration;
    private boolean centered;
    private float centerX;
    private float centerY;
    /**
     * Zero until the first tap, so nothing is drawn before then.
     */
    private float radius;
    /**
     * Animation progress from 0 to 1, shared by the update listener and dispatchDraw.
     */
    private float fraction;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        paint.setColor(a.getColor(R.styleable.RippleView_rv_color, getResources().getColor(R.color.rippelColor)));
        rippleAlpha = a.getInt(R.styleable.RippleView_rv_alpha, 90);
        rippleDuration = a.getInt(R.styleable.RippleView_rv_rippleDuration, 400);
        centered = a.getBoolean(R.styleable.RippleView_rv_centered, false);
        a.recycle();
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ripple starts on finger lift, not touch down; the event still goes to the
        // RelativeLayout so clicks keep working.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            startRipple(centered ? getWidth() / 2f : event.getX(), centered ? getHeight() / 2f : event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        centerX = x;
        centerY = y;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(rippleDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                // The circle grows until it covers the farthest corner.
                radius = fraction * (float) Math.hypot(getWidth(), getHeight());
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the circle sits over them.
        super.dispatchDraw(canvas);
        // At fraction 1 the circle is skipped, so it disappears when the animation ends.
        if (radius > 0 && fraction < 1f) {
            // Alpha is set after the colour on every frame; with the default 90, fraction 0.5
            // gives 45.
            paint.setAlpha((int) (rippleAlpha * (1f - fraction)));
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
