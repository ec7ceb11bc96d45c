/*
 * Wraps a TransformCore and passes drawing, touch, image and edit calls straight through to it.
 * The constructor builds the panel and a SnapConfig and hands both to the core first. addTransform
 * later wraps an ImageItem and its matrices in a TransformState, registers it with the core and
 * marks the panel as having a transform. Snapshots fill the shared SnapConfig through
 * configureSnap and then ask the core for its bitmap. An offset set by setOffset reaches the core
 * once, on the next drawOn, just before the core draws.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.util.List;

/**
 * <p>Controller that forwards drawing, touch and editing calls to a <code>TransformCore</code>.</p>
 */
public class TransformController {
    private TransformCore core;
    private TransformImagePanel panel;
    private SnapConfig snapConfig;
    private boolean ended;
    private boolean active;
    private boolean started;
    private boolean suspended;
    private Context context;
    private Runnable drawCallback;

    /**
     * Starts true with a zero offset, so the first drawOn applies (0,0) to the core.
     */
    private boolean offsetPending = true;
    private boolean busy = false;
    private int offsetX = 0;
    private int offsetY = 0;

    public TransformController(TransformCore core, Context context) {
        this.core = core;
        this.context = context;
        // createPanel runs from the constructor, so a subclass override runs before the subclass's
        // own fields are initialised.
        panel = createPanel();
        snapConfig = new SnapConfig(null);
        core.setSnapConfig(snapConfig);
        // Stays false until addTransform gives the panel a state.
        panel.hasTransform = false;
        core.setPanel(panel);
    }

    public TransformImagePanel createPanel() {
        return new TransformImagePanel(context);
    }

    public void attachListener(StickerCallback callback) {
        core.setCallback(callback);
    }

    public boolean dispatchTouch(MotionEvent event) {
        core.handleTouch(event);
        // Always reports the event as consumed, whatever the core did with it.
        return true;
    }

    public Bitmap snapshot(SnapBitmapView view) {
        // Full style, no output bitmap and angle 0; the angle argument is not stored by
        // configureSnap.
        configureSnap(SnapConfig.STYLE_FULL, null, view.getWidth(), view.getHeight(), 0, false);
        return core.getSnapBitmap();
    }

    public void addTransform(ImageItem item, Matrix baseMatrix, Matrix cropMatrix, Matrix snapMatrix) {
        TransformState state = new TransformState(item);
        state.setBaseMatrix(baseMatrix);
        state.setCropMatrix(cropMatrix);
        state.setSnapMatrix(snapMatrix);
        core.addTransformState(state);
        panel.setTransformState(state);
        panel.hasTransform = true;
    }

    public void beginEdit() {
        core.beginEdit();
    }

    public void endEdit() {
        core.endEdit();
    }

    public List<TransformState> getTransforms() {
        return core.getTransformStates();
    }

    public void configureSnap(int outputStyle, Bitmap outputBitmap, int width, int height, int angle, boolean deactivatePanel) {
        snapConfig.setWidth(width);
        snapConfig.setHeight(height);
        snapConfig.setStyle(outputStyle);
        // The output bitmap is stored on the config as given; snapshot passes null here.
        snapConfig.bitmap = outputBitmap;
        snapConfig.setDeactivatePanel(deactivatePanel);
    }

    public void setImage(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // Bounds use the requested size, not the bitmap's own size, so the core sees the image
            // as width by height.
            drawable.setBounds(0, 0, width, height);
            core.setImageDrawable(drawable);
        } else {
            core.setImageDrawable(null);
        }
    }

    public void cancelEdit() {
        core.cancelEdit();
    }

    public ImageItem getCurrentItem() {
        return core.getCurrentItem();
    }

    public void commitEdit() {
        core.commitEdit();
    }

    public void setBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, and the core keeps whatever bitmap it had.
        if (bitmap != null && !bitmap.isRecycled() && core != null) {
            core.setBitmap(bitmap);
        }
    }

    public void setOverlay(Bitmap overlay) {
        core.setOverlay(overlay);
    }

    public void setSize(int viewWidth, int viewHeight) {
        core.setSize(viewWidth, viewHeight);
    }

    public void finishEdit() {
        core.finishEdit();
    }

    public void resetEdit() {
        core.resetEdit();
    }

    public int getViewWidth() {
        return core.getViewWidth();
    }

    public int getViewHeight() {
        return core.getViewHeight();
    }

    public TransformState getTransformState() {
        return core.getTransformState();
    }

    public void drawOn(Canvas canvas) {
        // The callback runs on every frame, before the offset and the drawing.
        if (drawCallback != null) drawCallback.run();
        boolean pending = offsetPending;
        int dx = offsetX;
        int dy = offsetY;
        // The flag is cleared before the offset is applied, so each setOffset reaches the core at
        // most once; later frames draw without it until setOffset is called again.
        offsetPending = false;
        if (pending)
            core.applyOffset(dx, dy);
        core.draw(canvas);
    }

    private boolean isBlocked() {
        return (suspended || !started || !active || ended) && !busy;
    }

    public void activate() {
        active = true;
        ended = false;
    }

    public void deactivate() {
        active = false;
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
        // Clears the flag and also tells the core to resume; suspend only sets the flag.
        core.resume();
    }

    public void start() {
        core.start();
        // started is set only after core.start returns; stop calls core.stop but leaves started
        // true.
        started = true;
    }

    public void stop() {
        core.stop();
    }

    public void setStarted(boolean started) {
        this.started = started;
        if (this.started) {
        }
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        offsetPending = true;
    }

    public void release() {
    }

    public void setDrawCallback(Runnable callback) {
        drawCallback = callback;
    }

    public void clearDrawCallback() {
        drawCallback = null;
    }

    public void setInputEnabled(boolean enabled) {
        // Both input toggles lock on this controller, so these two calls never run on the core at
        // the same time.
        synchronized (this) {
            core.setInputEnabled(enabled);
        }
    }

    public void setInputEnabledAt(boolean enabled, int x) {
        synchronized (this) {
            core.setInputEnabledAt(enabled, x);
        }
    }
}
