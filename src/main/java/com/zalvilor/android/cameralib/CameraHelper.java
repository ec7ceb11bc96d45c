/*
 * Wraps the static android.hardware.Camera calls that CameraController needs. It finds the first
 * camera id with a given facing, opens ids, copies facing and sensor orientation into a
 * CameraInfoHolder, and turns a screen or device rotation into a camera rotation in degrees. It
 * keeps no state, so each call queries the system again.
 */
package com.zalvilor.android.cameralib;

import android.hardware.Camera;
import android.view.Surface;

public class CameraHelper {

    public CameraHelper() {
    }

    public int getCameraCount() {
        return android.hardware.Camera.getNumberOfCameras();
    }

    public boolean hasBackCamera() {
        return this.findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) != -1;
    }

    public boolean hasFrontCamera() {
        return this.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    /**
     * Returns the lowest id with the given facing, or -1 when there is none or the device has no
     * cameras.
     */
    public int findCameraId(int facing) {
        int n = android.hardware.Camera.getNumberOfCameras();
        int i = 0;
        for (i = 0; i < n; i++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public void readCameraInfo(int cameraId, CameraInfoHolder holder) {
        android.hardware.Camera.CameraInfo systemCameraInfo = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, systemCameraInfo);
        holder.orientation = systemCameraInfo.orientation;
        holder.facing = systemCameraInfo.facing;
    }

    public android.hardware.Camera openCamera(int cameraId) {
        return android.hardware.Camera.open(cameraId);
    }

    public android.hardware.Camera openDefaultCamera() {
        return android.hardware.Camera.open(0);
    }

    public android.hardware.Camera openBackCamera() {
        int id = this.findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        return android.hardware.Camera.open(id);
    }

    public android.hardware.Camera openFrontCamera() {
        int id = this.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        return android.hardware.Camera.open(id);
    }

    /**
     * Front cameras add the screen rotation to the sensor orientation and back cameras subtract
     * it, both modulo 360. For example, a back sensor at 90 with ROTATION_90 gives 0, and a front
     * sensor at 270 with ROTATION_0 gives 270. An unrecognised rotation counts as 0 degrees.
     */
    public int getPreviewOrientation(int cameraId, int displayRotation) {
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        CameraInfoHolder holder = new CameraInfoHolder();
        this.readCameraInfo(cameraId, holder);

        int orientation;
        if (holder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (holder.orientation + degrees) % 360;
        } else {
            orientation = (holder.orientation - degrees + 360) % 360;
        }
        return orientation;
    }

    /**
     * Uses the same formula as getPreviewOrientation, except that OrientationManager's
     * ROTATION_270 counts as 90 degrees and ROTATION_90 as 270. For example, a back sensor at 90
     * with ROTATION_270 gives (90 - 90 + 360) % 360 = 0.
     */
    public int getPictureOrientation(int cameraId, int lastOrientation) {
        int sumOrientation = 0;
        switch (lastOrientation) {
            case OrientationManager.ROTATION_0:
                sumOrientation = 0;
                break;
            case OrientationManager.ROTATION_270:
                sumOrientation = 90;
                break;
            case OrientationManager.ROTATION_180:
                sumOrientation = 180;
                break;
            case OrientationManager.ROTATION_90:
                sumOrientation = 270;
                break;
        }

        CameraInfoHolder holder = new CameraInfoHolder();
        this.readCameraInfo(cameraId, holder);

        int resultOrientation;
        if (holder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            resultOrientation = (holder.orientation + sumOrientation) % 360;
        } else {
            resultOrientation = (holder.orientation - sumOrientation + 360) % 360;
        }
        return resultOrientation;
    }

    /**
     * Holds only the two fields callers read; readCameraInfo fills them in.
     */
    public static class CameraInfoHolder {
        public int facing;
        public int orientation;
    }
}
