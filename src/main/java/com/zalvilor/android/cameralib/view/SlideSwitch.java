package com.zalvilor.android.cameralib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.cameralib.R;

/**
 * An on/off switch: a track in the theme colour when open (grey when closed) with a white knob at
 * the matching end. A tap flips it. Attributes (styleable slideswitch): themeColor, isOpen and
 * shape (rect or circle).
 */
public class SlideSwitch extends View {
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private int themeColor;
    private int closeColor;
    private boolean isOpen;
    private int shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private SlideListener listener;

    public interface SlideListener {
        void open();

        void close();
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        themeColor = a.getColor(R.styleable.slideswitch_themeColor, Color.parseColor("#FF00EE00"));
        isOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
        // SHAPE_CIRCLE rounds the ends, and any other value draws square corners.
        shape = a.getInt(R.styleable.slideswitch_shape, SHAPE_RECT);
        a.recycle();
        closeColor = getResources().getColor(R.color.slide_btn_close_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 48 x 24 dp, e.g. 96 x 48 px at density 2. An exact or smaller spec
        // overrides it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A radius of half the height turns the track's ends into semicircles.
        float corner = shape == SHAPE_CIRCLE ? height / 2f : 0;
        paint.setColor(isOpen ? themeColor : closeColor);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, corner, corner, paint);
        // The knob is a square inset by a tenth of the height, at the right end when open.
        float inset = height / 10f;
        // E.g. height 48 gives an inset of 4.8 and a knob of 38.4. When open, the knob's left edge
        // is at width - 43.2.
        float knob = height - 2 * inset;
        float left = isOpen ? width - inset - knob : inset;
        paint.setColor(Color.WHITE);
        rect.set(left, inset, left + knob, inset + knob);
        canvas.drawRoundRect(rect, corner, corner, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // The event goes unhandled, so this view gets no further events of that gesture.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setState(!isOpen);
        }
        // Claiming ACTION_DOWN is what makes ACTION_UP arrive here.
        return true;
    }

    /**
     * Sets the state and tells the listener, if any, even when the state is unchanged.
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    public boolean getState() {
        return isOpen;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }
}
