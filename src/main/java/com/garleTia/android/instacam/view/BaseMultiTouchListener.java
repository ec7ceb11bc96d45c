/*
 * Follows a two-finger gesture by comparing the vector from pointer 0 to pointer 1 in the base
 * class's previousEvent with the same vector in the current event. updateState refreshes both
 * vectors and clears the cached distances, which the getters then compute lazily. isNearEdge tests
 * both fingers against the screen's edge slop.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class BaseMultiTouchListener extends TouchGestureBase {

    protected float startDeltaX;
    protected float startDeltaY;
    protected float currentDeltaX;
    protected float currentDeltaY;

    /**
     * -1 marks a distance not yet computed since the last updateState.
     */
    private float currentDistance;
    private float startDistance;

    private float maxX;
    private float maxY;

    private final float edgeSlop;

    public BaseMultiTouchListener(Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();

    }

    @Override
    protected void updateState(MotionEvent event) {
        super.updateState(event);
        // Both this event and the current one must hold at least two pointers, since index 1 is
        // read from each.
        MotionEvent startEvent = this.previousEvent;

        currentDistance = startDistance = -1;

        float firstStartX = startEvent.getX(0);
        float firstStartY = startEvent.getY(0);

        float secondStartX = startEvent.getX(1);
        float secondStartY = startEvent.getY(1);

        startDeltaX = secondStartX - firstStartX;
        startDeltaY = secondStartY - firstStartY;

        float firstCurrentX = event.getX(0);
        float firstCurrentY = event.getY(0);

        float secondCurrentX = event.getX(1);
        float secondCurrentY = event.getY(1);

        currentDeltaX = secondCurrentX - firstCurrentX;
        currentDeltaY = secondCurrentY - firstCurrentY;

    }



    @Override
    protected abstract void onPointerDown(int owningView,MotionEvent event);

    @Override
    protected abstract void onPointerUp(int owningView, MotionEvent event);

    public float getCurrentDistance() {
        if (currentDistance == -1) {
            // Cached until the next update; a delta of (30, 40) gives 50.
            currentDistance = (float) Math.sqrt(currentDeltaX * currentDeltaX + currentDeltaY * currentDeltaY);
        }
        return currentDistance;
    }

    public float getStartDistance() {
        if (startDistance == -1) {
            startDistance = (float) Math.sqrt(startDeltaX * startDeltaX + startDeltaY * startDeltaY);
        }
        return startDistance;
    }

    protected static float getPointerX(MotionEvent event, int index) {
        // Raw x minus view x is the view's screen offset, which is added to the requested
        // pointer's local x.
        float x = event.getRawX() - event.getX();
        // A missing pointer yields 0, which is below any positive slop, so a one-finger event
        // counts as near the edge.
        return index < event.getPointerCount() ? x + event.getX(index) : 0f;
    }

    protected static float getPointerY(MotionEvent event, int index) {
        float y = event.getRawY() - event.getY();
        return index < event.getPointerCount() ? y + event.getY(index) : 0f;
    }
    protected boolean isNearEdge(MotionEvent motionEvent) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With a 1080-pixel width and a 24-pixel slop, any x above 1056 counts as the right edge.
        maxX = metrics.widthPixels - edgeSlop;
        maxY = metrics.heightPixels - edgeSlop;

        final float x0 = motionEvent.getRawX();
        final float y0 = motionEvent.getRawY();
        final float x1 = getPointerX(motionEvent, 1);
        final float y1 = getPointerY(motionEvent, 1);
        boolean edge0 = x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY;
        boolean edge1 = x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY;
        return edge0 || edge1;
    }
}
