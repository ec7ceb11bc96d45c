/*
 * Thin view over a TransformController: initView builds it around a new TransformCore at the
 * view's current size, the sticker calls pass straight to it, and drawing and touch go through it
 * with a redraw after each event. Until initView runs, only drawing, resizing and touch check for
 * the missing controller; the other calls need it.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The sticker layer over the picture: a view over a TransformController and its TransformCore.
 */
public class SnapBitmapView extends View {
    private TransformController controller;
    /**
     * Whether the touch in progress is on a sticker; set at each down, cleared by the owner when
     * the sticker touch ends, so touches beside the stickers pass through.
     */
    private boolean touchResult;

    public SnapBitmapView(Context context) {
        super(context);
    }

    public SnapBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        // Reads getWidth and getHeight, so this belongs after layout; if it runs earlier both are
        // 0 and onSizeChanged supplies the size later.
        controller = new TransformController(new TransformCore(), getContext());
        controller.setSize(getWidth(), getHeight());
        controller.start();
    }

    public void setStickerCallBack(StickerCallback callback) {
        controller.attachListener(callback);
    }

    public void addSticker(ImageItem item, Matrix baseMatrix, Matrix touchMatrix, Matrix flipMatrix) {
        controller.addTransform(item, baseMatrix, touchMatrix, flipMatrix);
    }

    public void refreshStickers() {
        invalidate();
    }

    public void clearSelection() {
        controller.finishEdit();
    }

    public ImageItem getCurRemoveSticker() {
        return controller.getCurrentItem();
    }

    public void removeCurrentSticker() {
        // Takes the selected state out of the controller's list, then clears the selection and
        // redraws so the sticker and its frame disappear.
        controller.getTransforms().remove(controller.getTransformState());
        controller.finishEdit();
        invalidate();
    }

    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (controller != null) {
            controller.setSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (controller != null) {
            controller.drawOn(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null) {
            return false;
        }
        // Each gesture starts as claimed; touchResult is read after dispatchTouch, so a
        // setTouchResult(false) made from a callback during that dispatch makes this down return
        // false, and the view then gets no more events of that gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchResult = true;
        }
        controller.dispatchTouch(event);
        invalidate();
        return touchResult;
    }
}
