/*
 * Keeps sticker states in a list whose order is drawing order, so the last is drawn on top and hit
 * first. Drawing translates by the offset, then paints the optional image, each sticker through
 * its draw matrix, the optional overlay stretched to the view and the panel; handleTouch runs a
 * small state machine over mode that edits the selected sticker's crop matrix. select keeps
 * current and the panel in step, and the callback hears of additions, selections, delete presses
 * and touch start and end.
 */
package com.garleTia.android.instacam.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker engine: holds the stickers in drawing order, draws them over an optional image and
 * under an optional overlay, and moves, scales, rotates, flips and selects them by touch. One
 * finger drags a sticker or its scale/rotate handle, two fingers pinch and turn it.
 */
public class TransformCore {
    /**
     * NONE ignores moves, DRAG moves the sticker with one finger, SCALE scales and turns it by its
     * corner handle, PINCH by two fingers.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_PINCH = 3;

    private final List<TransformState> states = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private SnapConfig snapConfig;
    private TransformImagePanel panel;
    private StickerCallback callback;
    private TransformState current;
    private BitmapDrawable image;
    private Bitmap overlay;
    private int viewWidth;
    private int viewHeight;
    /**
     * Added to drawing and subtracted from touch points, so both work in the stickers' own
     * coordinates.
     */
    private int offsetX;
    private int offsetY;
    private boolean running;
    private boolean inputEnabled = true;
    /**
     * Set when a gesture reports onStickerTouchStart, so endEdit reports onStickerTouchEnd once
     * for it.
     */
    private boolean touching;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public void setSnapConfig(SnapConfig snapConfig) {
        this.snapConfig = snapConfig;
    }

    public void setPanel(TransformImagePanel panel) {
        this.panel = panel;
    }

    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    /**
     * The new state goes on top and becomes current for setBitmap and getCurrentItem, while the
     * panel is left as it was.
     */
    public void addTransformState(TransformState state) {
        states.add(state);
        current = state;
        if (callback != null) {
            callback.onStickerAdded(state.getItem());
        }
    }

    public List<TransformState> getTransformStates() {
        // The live list, not a copy: changes made through it reach drawing and hit-testing.
        return states;
    }

    public TransformState getTransformState() {
        return current;
    }

    public ImageItem getCurrentItem() {
        return current == null ? null : current.getItem();
    }

    private void select(TransformState state) {
        current = state;
        // Uses panel without a null check, so setPanel must come before finishEdit, stop or any
        // touch.
        panel.setTransformState(state);
        panel.hasTransform = state != null;
        if (state != null) {
            // The selected sticker moves to the top.
            states.remove(state);
            states.add(state);
        }
    }

    /**
     * Saves every sticker's place, so cancelEdit can put them back.
     */
    public void beginEdit() {
        for (TransformState state : states) {
            state.save();
        }
    }

    public void cancelEdit() {
        for (TransformState state : states) {
            state.restore();
        }
    }

    public void commitEdit() {
        // Saving the present places makes them the new point cancelEdit returns to.
        beginEdit();
    }

    /**
     * Ends the gesture that is running, if any.
     */
    public void endEdit() {
        mode = MODE_NONE;
        if (touching) {
            touching = false;
            if (callback != null) {
                callback.onStickerTouchEnd();
            }
        }
    }

    /**
     * Clears the selection, so no frame or handles are drawn.
     */
    public void finishEdit() {
        endEdit();
        select(null);
    }

    /**
     * Removes every sticker.
     */
    public void resetEdit() {
        // Clears the selection first, so neither current nor the panel keeps a state that is no
        // longer in the list.
        finishEdit();
        states.clear();
    }

    public void setImageDrawable(BitmapDrawable drawable) {
        image = drawable;
    }

    /**
     * Gives the selected sticker another bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        if (current != null) {
            current.getItem().setBitmap(bitmap);
        }
    }

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void applyOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public void start() {
        running = true;
    }

    public void resume() {
        running = true;
    }

    public void stop() {
        // Drawing goes on while stopped; only touches are shut off.
        finishEdit();
        running = false;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        // Disabling mid-gesture ends it at once, so the callback still hears onStickerTouchEnd.
        if (!enabled) {
            endEdit();
        }
    }

    /**
     * Lets the sticker at this index in drawing order take touches or not.
     */
    public void setInputEnabledAt(boolean enabled, int index) {
        if (index >= 0 && index < states.size()) {
            states.get(index).setInputEnabled(enabled);
        }
    }

    public void draw(Canvas canvas) {
        draw(canvas, true, true);
    }

    private void draw(Canvas canvas, boolean withImage, boolean withPanel) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        if (withImage && image != null) {
            image.draw(canvas);
        }
        for (TransformState state : states) {
            Bitmap bitmap = state.getItem().getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, state.getDrawMatrix(), paint);
            }
        }
        if (overlay != null && !overlay.isRecycled()) {
            canvas.drawBitmap(overlay, null, new Rect(0, 0, viewWidth, viewHeight), paint);
        }
        if (withPanel && panel != null) {
            panel.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws the view's content into the configured bitmap (or a new one of the configured size,
     * the view's size when none), scaled from the view's size.
     */
    public Bitmap getSnapBitmap() {
        // Zero or negative configured sizes fall back to the view's size; they only matter when a
        // new bitmap is made.
        int width = snapConfig.getWidth() > 0 ? snapConfig.getWidth() : viewWidth;
        int height = snapConfig.getHeight() > 0 ? snapConfig.getHeight() : viewHeight;
        Bitmap out = snapConfig.bitmap;
        if (out == null) {
            out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        if (viewWidth > 0 && viewHeight > 0) {
            // Maps view coordinates onto the output: a 1080 by 1920 view drawn into a 540 by 960
            // bitmap is scaled by 0.5 each way. A zero-sized view is drawn unscaled.
            canvas.scale((float) out.getWidth() / viewWidth, (float) out.getHeight() / viewHeight);
        }
        draw(canvas, snapConfig.getStyle() == SnapConfig.STYLE_FULL, !snapConfig.isDeactivatePanel());
        return out;
    }

    public void handleTouch(MotionEvent event) {
        // While stopped or disabled every event is dropped, UP included, which is why stop and
        // setInputEnabled end the gesture themselves.
        if (!running || !inputEnabled) {
            return;
        }
        float x = event.getX() - offsetX;
        float y = event.getY() - offsetY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before stickers, so a handle lying over another sticker still
                // wins; with no selection hitHandle finds none.
                int handle = panel.hitHandle(x, y);
                if (handle == TransformImagePanel.HANDLE_DELETE) {
                    if (callback != null) {
                        callback.onStickerRemoveRequest();
                    }
                    // Delete and flip act on the down alone and return before touching is set, so
                    // no touch start or end follows them.
                    return;
                } else if (handle == TransformImagePanel.HANDLE_FLIP) {
                    current.flip();
                    return;
                } else if (handle == TransformImagePanel.HANDLE_SCALE) {
                    mode = MODE_SCALE;
                } else {
                    TransformState hit = null;
                    // Searches from the end of the list, the top-drawn sticker first, skipping
                    // stickers whose input is disabled.
                    for (int i = states.size() - 1; i >= 0 && hit == null; i--) {
                        TransformState state = states.get(i);
                        if (state.isInputEnabled() && state.contains(x, y)) {
                            hit = state;
                        }
                    }
                    select(hit);
                    if (hit == null) {
                        if (callback != null) {
                            // A miss reports only onStickerTouchEnd, letting the owner stop
                            // claiming the touch; touching stays false.
                            callback.onStickerTouchEnd();
                        }
                        return;
                    }
                    mode = MODE_DRAG;
                    if (callback != null) {
                        callback.onStickerSelected(hit.getItem());
                    }
                }
                touching = true;
                if (callback != null) {
                    callback.onStickerTouchStart();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a running drag or scale into a pinch; a second finger on
                // empty space, or a third finger, changes nothing.
                if (mode != MODE_NONE && event.getPointerCount() == 2) {
                    mode = MODE_PINCH;
                    lastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    current.getCropMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE) {
                    PointF c = current.getCenter();
                    float lastD = distance(c.x, c.y, lastX, lastY);
                    if (lastD > 0) {
                        // Scale is the ratio of distances from the sticker's centre and the turn
                        // is the change of angle about it: centre (100,100), last point (150,100),
                        // new point (200,100) gives scale 2 and no turn. lastD > 0 avoids dividing
                        // by zero.
                        scaleAndRotate(distance(c.x, c.y, x, y) / lastD, angle(c.x, c.y, x, y) - angle(c.x, c.y, lastX, lastY));
                    }
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float d = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float a = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    if (lastDistance > 0) {
                        // Fingers moving from 100 to 120 pixels apart scale by 1.2; their line
                        // turning from 30 to 40 degrees turns the sticker by 10.
                        scaleAndRotate(d / lastDistance, a - lastAngle);
                    }
                    lastDistance = d;
                    lastAngle = a;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Back to one finger: the gesture rests until the next down.
                if (mode == MODE_PINCH) {
                    mode = MODE_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endEdit();
                break;
        }
    }

    /**
     * Scales and turns the selected sticker about its centre; the scale is held within the
     * sticker's size range.
     */
    private void scaleAndRotate(float scale, float degrees) {
        float width = current.getWidth();
        ImageItem item = current.getItem();
        if (width > 0) {
            // Keeps width × scale between the item's min and max widths: on a 1080px screen that
            // is 108 to 1080, so a 540px sticker asked for 3 gets 2, and for 0.1 gets 0.2. Width 0
            // leaves the factor unchanged.
            scale = Math.max(item.getMinWidth() / width, Math.min(item.getMaxWidth() / width, scale));
        }
        PointF c = current.getCenter();
        Matrix m = current.getCropMatrix();
        m.postScale(scale, scale, c.x, c.y);
        m.postRotate(degrees, c.x, c.y);
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // atan2 gives -180 to 180 degrees; a difference taken across ±180, such as 179 to -179,
        // comes out as -358, which turns to the same place as +2.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
