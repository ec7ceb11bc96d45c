/*
 * Follows the average position of every pointer on screen and adds its movement into a running
 * offset. While idle, a down event resets state and keeps a copy of the event as the baseline; the
 * first move then asks the listener whether the gesture starts. While active, each move measures
 * the centre against that baseline, which is replaced only when the pressure check passes and the
 * listener asks for a restart. Up or cancel ends the gesture and resets.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * <p>Gesture that tracks the center of all touching pointers and accumulates its movement
 * as a two dimensional <i>panning</i> offset.</p>
 */
public class TwoFingerGesture extends TouchGestureBase {
    /**
     * Shared zero delta used whenever the pointer count changes; callers must not modify the point
     * returned by getDelta.
     */
    private static final PointF zeroPoint = new PointF();
    private final GestureListener listener;
    private PointF previousCenter;
    private PointF currentCenter;
    private PointF totalOffset = new PointF();
    private PointF delta = new PointF();

    public TwoFingerGesture(Context context, GestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleIdleEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                resetState();
                // A copy is kept because the event passed in may be reused after this call; the
                // copy is recycled when it is replaced.
                previousEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                // Here the baseline is this same event, so both centres match and the delta is
                // zero.
                updateState(event);
                break;
            case MotionEvent.ACTION_MOVE:
                gestureInProgress = listener.onGestureBegin(this);
                break;
        }
    }

    @Override
    protected void handleActiveEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onGestureEnd(this);
                resetState();
                break;

            case MotionEvent.ACTION_MOVE:
                updateState(event);
                // The baseline moves only when the pressure ratio exceeds 0.67 and the listener
                // agrees; otherwise later moves keep measuring from the older event. A zero
                // previous pressure does not throw: a positive current pressure gives infinity and
                // passes, while zero over zero gives NaN and fails.
                if (currentPressure / previousPressure > 0.67f && listener.shouldRestart(this)) {
                    if (previousEvent != null)
                        previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    @Override
    protected void updateState(MotionEvent event) {
        if (event == null || previousEvent == null) return;
        super.updateState(event);
        MotionEvent prev = previousEvent;

        currentCenter = getCenter(event);
        previousCenter = getCenter(prev);

        boolean changedPointerCount = prev.getPointerCount() != event.getPointerCount();
        // A change in finger count shifts the average abruptly, so that step adds nothing;
        // otherwise centres (100,200) then (110,195) give a delta of (10,-5).
        delta = changedPointerCount ? zeroPoint : new PointF(currentCenter.x - previousCenter.x, currentCenter.y - previousCenter.y);
        totalOffset.x += delta.x;
        totalOffset.y += delta.y;
    }

    private PointF getCenter(MotionEvent event) {
        // A null event yields the origin rather than throwing.
        if (event == null) {
            return new PointF(0, 0);
        }

        // Averages every pointer's coordinates: pointers at (0,0) and (100,50) give a centre of
        // (50,25).
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();

        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x = x / pointerCount;
        y = y / pointerCount;

        return new PointF(x, y);
    }

    /**
     * Returns the accumulated offset along the x-axis
     */
    public float getOffsetX() {
        return totalOffset.x;
    }

    /**
     * Returns the accumulated offset along the y-axis
     */
    public float getOffsetY() {
        return totalOffset.y;
    }

    /**
     * Returns the change in center since previous invocation. This method will return a zero <code>Point</code> in
     * the case when the number of pointers changed.
     */
    public PointF getDelta() {
        return delta;
    }

    /**
     * onGestureBegin decides whether an idle move starts the gesture; shouldRestart is asked only
     * on active moves that pass the pressure check.
     */
    public interface GestureListener {
        boolean shouldRestart(TwoFingerGesture gesture);

        boolean onGestureBegin(TwoFingerGesture gesture);

        void onGestureEnd(TwoFingerGesture gesture);
    }

    /**
     * Starts on the first move, never moves the baseline afterwards and ignores the end.
     */
    public static class NoOpGestureListener implements GestureListener {
        @Override
        public boolean shouldRestart(TwoFingerGesture gesture) {
            return false;
        }

        @Override
        public boolean onGestureBegin(TwoFingerGesture gesture) {
            return true;
        }

        @Override
        public void onGestureEnd(TwoFingerGesture gesture) {
        }
    }
}
