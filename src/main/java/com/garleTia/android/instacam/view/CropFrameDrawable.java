/*
 * Draws a crop frame: a rectangle outline, a filled dot at each corner and a three-by-three grid
 * of guide lines. setBounds widens the given rectangle by half the handle size on every side, and
 * draw shrinks it back by the same amount. The outline therefore lands exactly on the rectangle
 * passed in, while the drawable's bounds leave room for the corner handles. Sizes are given in dp
 * and turned into pixels by dpToPx using the Context's display density.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * <code>Drawable</code> class that draws a resizeable crop frame.
 */
public class CropFrameDrawable extends Drawable{

    private Paint borderPaint, handlePaint;
    private Context context;
    /**
     * Handle area size in dp; getInsetPx and getHandlePx both return it in pixels, and draw and
     * setBounds use half of it as the margin around the frame.
     */
    private int handleSize = 40;

    public CropFrameDrawable(Context context){
        borderPaint = new Paint();
        borderPaint.setARGB(200, 50, 50,50); // Set the paint color to semi-transparent dark grey
        borderPaint.setStrokeWidth(1); // Sets the width of the paint in pixel
        borderPaint.setStyle(Paint.Style.STROKE); // Draws outlines only
        borderPaint.setAntiAlias(true); // Enabled antialiasing
        // setColor replaces the ARGB set above, alpha included, so the border draws opaque white;
        // the handle paint below does the same.
        borderPaint.setColor(Color.WHITE);
        handlePaint = new Paint();
        handlePaint.setARGB(200,50,50,50);
        handlePaint.setStrokeWidth(7);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(Color.WHITE);
        this.context = context;
    }

    public int getInsetPx() {
        return dpToPx(context, handleSize);
    }

    public int getHandlePx() {
        return dpToPx(context, handleSize);
    }

    @Override
    public void draw(Canvas canvas) {
        //draw crop region
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
        // Size of the outlined region, used to place grid lines at thirds with integer division: a
        // 300 px wide bounds and a 110 px handle give w = 190, so the lines sit 63 and 126 px
        // right of the outline's left edge.
        int w = right - left - dpToPx(context, handleSize);
        int h = bottom - top - dpToPx(context, handleSize);
        Rect editRegion = new Rect(left + dpToPx(context, handleSize) / 2, top + dpToPx(context, handleSize) / 2, right - dpToPx(context, handleSize) / 2, bottom - dpToPx(context, handleSize) / 2);
        canvas.drawRect(editRegion, borderPaint);
        // Corner dots are centred on the outline's corners, each with a radius of half of 10 dp in
        // pixels.
        canvas.drawCircle(editRegion.left, editRegion.top, dpToPx(context, 10) / 2, handlePaint);
        canvas.drawCircle(editRegion.right, editRegion.top, dpToPx(context, 10) / 2, handlePaint);
        canvas.drawCircle(editRegion.left, editRegion.bottom, dpToPx(context, 10) / 2, handlePaint);
        canvas.drawCircle(editRegion.right, editRegion.bottom, dpToPx(context, 10) / 2, handlePaint);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(left + dpToPx(context, handleSize) / 2 + w/3*i, top + dpToPx(context, handleSize) / 2, left + dpToPx(context, handleSize) / 2 + w/3*i, bottom - dpToPx(context, handleSize) / 2, borderPaint);
            canvas.drawLine(left + dpToPx(context, handleSize) / 2, top + dpToPx(context, handleSize) / 2 + h/3*i, right - dpToPx(context, handleSize) / 2, top + dpToPx(context, handleSize) / 2 + h/3*i, borderPaint);
        }
    }

    /**
     * Alpha and colour filters are ignored; the paints keep their fixed colours.
     */
    @Override
    public void setAlpha(int i) {
        //nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setBounds(Rect rect){
        // Only this overload widens the bounds; the four-int setBounds stores its rectangle
        // unchanged, and draw then puts the outline half a handle inside it.
        super.setBounds(new Rect(rect.left - dpToPx(context, handleSize) / 2, rect.top - dpToPx(context, handleSize) / 2, rect.right + dpToPx(context, handleSize) / 2, rect.bottom + dpToPx(context, handleSize) / 2));
    }

    public int dpToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 1.33
        // gives 13.3 + 0.5 = 13.8, truncated to 13.
        return (int) ((dp) * density + 0.5f);
    }
}
