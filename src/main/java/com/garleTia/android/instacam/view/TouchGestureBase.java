package com.garleTia.android.instacam.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the gesture detectors: keeps the baseline event of the gesture and the pressure and
 * time between it and the latest event, and hands each event to the idle or the active handler.
 */
public abstract class TouchGestureBase {
    protected final Context context;
    protected MotionEvent previousEvent;
    protected long timeDelta;
    protected boolean gestureInProgress;
    protected float currentPressure;
    protected float previousPressure;

    public TouchGestureBase(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!gestureInProgress) {
            handleIdleEvent(action, event);
        } else {
            handleActiveEvent(action, event);
        }
        // Always true, so the detector receives the whole gesture.
        return true;
    }

    protected abstract void handleIdleEvent(int action, MotionEvent event);

    protected abstract void handleActiveEvent(int action, MotionEvent event);

    protected void onPointerDown(int owningView, MotionEvent event) {
    }

    protected void onPointerUp(int owningView, MotionEvent event) {
    }

    protected void updateState(MotionEvent event) {
        MotionEvent prev = previousEvent;
        // previousEvent must be set before this is called. resetState recycles it, so it has to be
        // an event this class owns, such as a copy from MotionEvent.obtain, not the event handed
        // in.
        timeDelta = event.getEventTime() - prev.getEventTime();
        // Pressure of the pointer the action refers to. For a move that is the first pointer.
        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = prev.getPressure(prev.getActionIndex());
    }

    protected void resetState() {
        // Safe to call twice, because previousEvent is cleared after recycling.
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        gestureInProgress = false;
    }
}
