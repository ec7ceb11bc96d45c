package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows the image fitted into the view with a crop frame (CropFrameDrawable) over it. The frame
 * moves when dragged inside and resizes when dragged by a corner; a fixed-ratio frame keeps its
 * ratio. getCropImage cuts the framed part out of the bitmap.
 */
public class CropImageView extends BoundedImageView {
    private CropFrameDrawable frameDrawable;
    private Paint shadePaint = new Paint();
    /**
     * The frame in view pixels; cropWidth and cropHeight are the size asked for, which the frame
     * takes once the image has been laid out.
     */
    private RectF cropRect = new RectF();
    private int cropWidth;
    private int cropHeight;
    private boolean freeRatio = true;

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
    private int touchMode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameDrawable = new CropFrameDrawable(context);
        // Alpha 120 of 255 makes a black shade of about 47 percent.
        shadePaint.setARGB(120, 0, 0, 0);
        // FIT_CENTER keeps the whole image in view with one uniform scale. getImageBounds and
        // getCropImage both rely on that matrix.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        setImageDrawable(drawable);
        // Passing true here means a new drawable always starts with a free-ratio frame.
        setCropSize(cropWidth, cropHeight, true);
    }

    /**
     * Centres a frame of the given size on the image; with free false its ratio stays fixed.
     */
    public void setCropSize(int width, int height, boolean free) {
        cropWidth = width;
        cropHeight = height;
        freeRatio = free;
        // Before layout getImageBounds returns null and this does nothing. onLayout places the
        // frame once the view has a size.
        layoutFrame();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change re-centres the frame at the asked size, dropping any user drag.
        if (changed) {
            layoutFrame();
        }
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        // Width 0 means the view is not laid out yet, so the image matrix cannot be relied on.
        if (drawable == null || getWidth() == 0) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        // The image matrix maps into the content area, so padding is added to get view
        // coordinates.
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    private void layoutFrame() {
        RectF image = getImageBounds();
        if (image == null || cropWidth <= 0 || cropHeight <= 0) {
            return;
        }
        // The asked size is shrunk, keeping its ratio, until it fits on the image.
        float scale = Math.min(1f, Math.min(image.width() / cropWidth, image.height() / cropHeight));
        // For example, a 500×400 image with 1000×500 asked gives scale min(1, 0.5, 0.8) = 0.5, so
        // the frame is 500×250.
        float w = cropWidth * scale;
        float h = cropHeight * scale;
        cropRect.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty frame means none has been laid out, so no shade or handles are drawn.
        if (getDrawable() == null || cropRect.isEmpty()) {
            return;
        }
        // Darkens the image around the frame.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
        Rect frame = new Rect();
        cropRect.round(frame);
        frameDrawable.setBounds(frame);
        frameDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF image = getImageBounds();
        if (image == null || cropRect.isEmpty()) {
            // Without an image or frame the touch is not taken, so it can go to the parent.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = findTouchMode(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    moveFrame(x - lastX, y - lastY, image);
                } else if (touchMode != NONE) {
                    resizeFrame(x, y, image);
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the drag.
                touchMode = NONE;
                break;
        }
        // Claiming the down event is what keeps the move events coming.
        return true;
    }

    private int findTouchMode(float x, float y) {
        // A corner wins over MOVE, so a touch on a corner that is also inside the frame resizes
        // it.
        float reach = frameDrawable.getHandlePx() / 2f;
        boolean left = Math.abs(x - cropRect.left) < reach;
        boolean right = Math.abs(x - cropRect.right) < reach;
        boolean top = Math.abs(y - cropRect.top) < reach;
        boolean bottom = Math.abs(y - cropRect.bottom) < reach;
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy, RectF image) {
        // Each delta is clamped so the frame never leaves the image bounds. For example, with 10
        // px left of the frame, a drag of -30 moves only -10.
        dx = Math.max(image.left - cropRect.left, Math.min(image.right - cropRect.right, dx));
        dy = Math.max(image.top - cropRect.top, Math.min(image.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Drags the touched corner to (x, y) on the image while the opposite corner stays; a fixed
     * ratio takes its height from the new width.
     */
    private void resizeFrame(float x, float y, RectF image) {
        // The handle size is the smallest side a free frame can be dragged down to.
        float min = frameDrawable.getHandlePx();
        boolean leftSide = touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM;
        boolean topSide = touchMode == LEFT_TOP || touchMode == RIGHT_TOP;
        float fixedX = leftSide ? cropRect.right : cropRect.left;
        float fixedY = topSide ? cropRect.bottom : cropRect.top;
        x = Math.max(image.left, Math.min(image.right, x));
        y = Math.max(image.top, Math.min(image.bottom, y));
        float w = Math.max(min, Math.abs(fixedX - x));
        float h = Math.max(min, Math.abs(fixedY - y));
        if (!freeRatio) {
            // For example, 1600×900 asked gives a ratio of 0.5625, so a width of 400 gives a
            // height of 225.
            float ratio = (float) cropHeight / cropWidth;
            float roomW = leftSide ? fixedX - image.left : image.right - fixedX;
            float roomH = topSide ? fixedY - image.top : image.bottom - fixedY;
            // The width is capped by both the room across and the room down divided by the ratio,
            // so the height also fits on the image.
            w = Math.min(w, Math.min(roomW, roomH / ratio));
            h = w * ratio;
        }
        cropRect.set(leftSide ? fixedX - w : fixedX, topSide ? fixedY - h : fixedY,
                leftSide ? fixedX : fixedX + w, topSide ? fixedY : fixedY + h);
    }

    /**
     * The part of the bitmap under the frame, in bitmap pixels.
     */
    public Bitmap getCropImage() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || cropRect.isEmpty()) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF area = new RectF(cropRect);
        // Padding is removed first because the image matrix works in content coordinates, the
        // reverse of getImageBounds.
        area.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(area);
        // The drawable's own size may differ from the bitmap's by the density.
        Matrix toPixels = new Matrix();
        // For example, a 1000 px bitmap shown as a 500-unit drawable scales the area by 2.
        toPixels.setScale((float) bitmap.getWidth() / drawable.getIntrinsicWidth(),
                (float) bitmap.getHeight() / drawable.getIntrinsicHeight());
        toPixels.mapRect(area);
        // Width and height are rounded on their own so a square frame gives a square bitmap.
        int width = Math.min(Math.round(area.width()), bitmap.getWidth());
        int height = Math.min(Math.round(area.height()), bitmap.getHeight());
        // The origin is clamped so that x + width and y + height stay inside the bitmap.
        int x = Math.max(0, Math.min(Math.round(area.left), bitmap.getWidth() - width));
        int y = Math.max(0, Math.min(Math.round(area.top), bitmap.getHeight() - height));
        // When the area is the whole bitmap, Android may return the source bitmap itself, so
        // recycling the result can recycle the shown image.
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * Lets go of the image; the bitmap itself belongs to the caller.
     */
    public void release() {
        setImageDrawable(null);
        // Emptying the frame makes onDraw, onTouchEvent and getCropImage all do nothing until a
        // new frame is set.
        cropRect.setEmpty();
    }
}
