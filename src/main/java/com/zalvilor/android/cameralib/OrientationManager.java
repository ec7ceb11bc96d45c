/*
 * Keeps the device rotation, rounded to 0, 90, 180 or 270 degrees, in one shared instance. enable
 * creates an OrientationEventListener once and starts it; each reading it reports is bucketed into
 * currentRotation, which getRotation returns. disable stops the readings but keeps the last value.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationManager {
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;

    private Context context;

    private static OrientationManager instance;

    private int currentRotation = 0;

    private OrientationEventListener orientationListener;

    public static OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public void enable(Context context) {
        // Only the application context is kept; the listener is built from the context given on
        // the first call, and later calls just re-enable it.
        this.context = context.getApplicationContext();
        if (orientationListener == null) {
            createListener();
        }
        orientationListener.enable();
    }

    public void disable() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void createListener() {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported when the angle cannot be determined, typically
                // with the device held near flat, and resets the rotation to 0.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    //default rotation
                    currentRotation = 0;
                } else {
                    updateRotation(orientation);
                }
            }
        };
    }

    public int getRotation() {
        return currentRotation;
    }

    private void updateRotation(int orientation) {
        // Readings run from 0 to 359 degrees, and each bucket spans 90 degrees centred on its
        // rotation: 100 gives 90, 320 gives 0, 45 stays at 0 while 46 moves to 90.
        if (orientation >= 0 && orientation <= 45
                || orientation > 315) {
            currentRotation = ROTATION_0;
        } else if (orientation > 45 && orientation <= 135) {
            currentRotation = ROTATION_90;
        } else if (orientation > 135 && orientation <= 225) {
            currentRotation = ROTATION_180;
        } else if (orientation > 225 && orientation <= 315) {
            currentRotation = ROTATION_270;
        }
    }
}
