package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.cameralib.utils.CameraUtils;

/**
 * Draws the blurred picture over the sharp one with a round hole: the focus. One finger moves the
 * focus, two fingers resize it. The feather (0..1) is the part of the radius over which the blur
 * fades in; createFocusBitmap renders the same at the picture's size.
 */
public class FocusView extends View {
    private Bitmap blurredBitmap;
    private float feather = 0.3f;
    /**
     * Focus centre as a fraction of the width and height, and radius as a fraction of the shorter
     * side.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.3f;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setFeather(float feather) {
        // Kept in 0..1, since it is used as a gradient stop of 1 - feather.
        this.feather = Math.max(0f, Math.min(1f, feather));
        invalidate();
    }

    public void setBlurredBitmap(Bitmap bitmap) {
        blurredBitmap = bitmap;
        invalidate();
    }

    /**
     * The source with the blurred bitmap laid over it outside the focus.
     */
    public Bitmap createFocusBitmap(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The source keeps its own size. The blur layer is then stretched to the same size.
        canvas.drawBitmap(source, 0, 0, bitmapPaint);
        drawBlurLayer(canvas, w, h);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBlurLayer(canvas, getWidth(), getHeight());
    }

    private void drawBlurLayer(Canvas canvas, int w, int h) {
        if (blurredBitmap == null || blurredBitmap.isRecycled() || w <= 0 || h <= 0) {
            return;
        }
        // The hole is punched inside a separate layer. Without it, DST_OUT would also clear the
        // sharp picture drawn under it.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        canvas.drawBitmap(blurredBitmap, null, new Rect(0, 0, w, h), bitmapPaint);
        // Example: radius 0.3 on 1000x800 gives 240 px. It is at least 1 px, because
        // RadialGradient rejects a radius of 0.
        float outer = Math.max(1f, radius * Math.min(w, h));
        // Opaque black is removed fully by DST_OUT. With feather 0.3 the picture is sharp out to
        // 70% of the radius and fully blurred from 100%. Feather 0 gives a hard edge.
        holePaint.setShader(new RadialGradient(centerX * w, centerY * h, outer,
                new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{0f, 1f - feather, 1f}, Shader.TileMode.CLAMP));
        // CLAMP keeps the area beyond the radius transparent, so the blur stays there.
        canvas.drawRect(0, 0, w, h, holePaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This is the baseline for the pinch. Until the second finger lands it is 0, and
                // the pinch code then skips scaling.
                lastDistance = CameraUtils.getPinchDistance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down goes on moving the focus from where it is.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = CameraUtils.getPinchDistance(event);
                    if (lastDistance > 0) {
                        // Example: fingers moving from 200 px to 300 px apart scale the radius by
                        // 1.5. The result stays in 0.05..1.
                        radius = Math.max(0.05f, Math.min(1f, radius * distance / lastDistance));
                    }
                    lastDistance = distance;
                } else if (getWidth() > 0 && getHeight() > 0) {
                    // The finger's movement is taken as a fraction of the view's size. The centre
                    // is kept inside the picture.
                    centerX = Math.max(0f, Math.min(1f, centerX + (event.getX() - lastX) / getWidth()));
                    centerY = Math.max(0f, Math.min(1f, centerY + (event.getY() - lastY) / getHeight()));
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        // Always true, so the view receives the rest of every gesture.
        return true;
    }
}
