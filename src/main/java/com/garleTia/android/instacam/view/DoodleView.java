package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Doodle layer over the preview image. Strokes go onto a transparent layer the size of the origin
 * bitmap; the eraser clears the layer, so the origin shows again. getResultBitmap draws the layer
 * onto a copy of the origin.
 */
public class DoodleView extends View {
    private Bitmap originBitmap;
    private Bitmap doodleBitmap;
    private Canvas doodleCanvas;
    private Paint paint = new Paint();
    private int color = Color.WHITE;
    private int colorAlpha = 255;
    private int brushSize = 10;
    private boolean eraserMode = false;
    private float lastX, lastY;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOriginBitmap(Bitmap bitmap) {
        originBitmap = bitmap;
        // The layer always matches the origin's pixel size and starts fully transparent. Setting a
        // new origin drops any earlier doodle.
        doodleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        doodleCanvas = new Canvas(doodleBitmap);
        invalidate();
    }

    public void setColorAlpha(int alpha) {
        colorAlpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Width in view pixels; strokes are drawn on the layer at the same width relative to the image.
     */
    public void setBrushSize(int px) {
        brushSize = px;
    }

    public void setEraserMode(boolean eraser) {
        eraserMode = eraser;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    public void clearDoodle() {
        if (doodleBitmap != null) {
            doodleBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    public Bitmap getResultBitmap() {
        // Needs setOriginBitmap first. The copy is mutable so a Canvas can draw on it, and the
        // origin itself is left untouched.
        Bitmap result = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(doodleBitmap, 0, 0, null);
        return result;
    }

    /**
     * Layer pixels per view pixel; the view is laid out with the image's aspect ratio.
     */
    private float layerScale() {
        // Before layout the width is 0, so 1 is returned. Example: a 2000 px wide layer in a 500
        // px wide view gives 4, so a touch at x=100 lands at 400.
        return getWidth() == 0 ? 1f : (float) doodleBitmap.getWidth() / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doodleBitmap == null) {
            return false;
        }
        float scale = layerScale();
        float x = event.getX() * scale;
        float y = event.getY() * scale;
        // A new stroke starts at its own down point and does not join the last one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        // Each event draws the piece from the last point, so a tap leaves a dot.
        paint.setStrokeWidth(brushSize * scale);
        if (eraserMode) {
            // CLEAR makes the covered pixels transparent whatever the colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
            paint.setColor(color);
            // setAlpha comes after setColor, because setColor also sets the alpha from the colour.
            paint.setAlpha(colorAlpha);
        }
        doodleCanvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (doodleBitmap != null) {
            // The layer is stretched to the view's bounds, which is why touches are scaled by
            // layerScale.
            canvas.drawBitmap(doodleBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
