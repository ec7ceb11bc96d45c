/*
 * Live wallpaper that shows the back camera's preview on the wallpaper surface. Each CameraEngine
 * wraps the system surface holder. It opens the camera and starts the preview when the wallpaper
 * becomes visible, and stops and releases the camera when the wallpaper is hidden or destroyed. A
 * failed start is retried up to twice with a half-second pause. The service also counts created
 * engines and sends the broadcast action alice.hicamera.wallpaper on every second one.
 */
package com.garleTia.android.instacam.wallpaper;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zalvilor.android.cameralib.CameraHelper;
import com.zalvilor.android.cameralib.utils.Logger;

public class AliceWallPaper extends WallpaperService {
    /**
     * Static, so the count is shared by every instance of the service in the process.
     */
    private static int engineCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public Engine onCreateEngine() {
        engineCount ++;
        // First engine: count 1, nothing sent; second: count 2, reset to 0 and broadcast; the
        // third starts a new pair.
        if(engineCount==2){
            engineCount=0;
            Intent intent = new Intent();
            // The intent carries only an action, with no target component or extras.
            sendBroadcast(intent.setAction("alice.hicamera.wallpaper"));
        }
        return new CameraEngine();
    }

    class CameraEngine extends WallpaperService.Engine {
        public SurfaceHolder surfaceHolder;
        private Camera camera = null;
        private int cameraId;
        private int retryCount = 0;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The preview goes to this wrapper, which passes every call through except
            // keep-screen-on requests.
            this.surfaceHolder = new SurfaceHolderWrapper(getSurfaceHolder());
            // Push-buffer type is what camera preview needs on older platforms; newer ones set it
            // themselves and ignore this call.
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void onDestroy() {
            // Same release steps as stopCamera, but without clearing the field.
            if (null != camera) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            }
            super.onDestroy();
        }

        /**
         * Returns the first camera index whose facing matches, or -1 when none does.
         */
        public int findCameraId(int facing) {
            int number = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, info);

                if (info.facing == facing) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                startCamera();
            } else {
                stopCamera();
            }
        }

        public void startCamera() {
            int orientation = getResources().getConfiguration().orientation;
            try {
                // cameraId is kept in the field because applyDisplayOrientation reads the sensor
                // orientation through it.
                cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                //default open back camera
                camera = Camera.open(cameraId);
                if (camera != null) {


                    // The value passed is a Surface.ROTATION_* constant: portrait keeps the sensor
                    // orientation, landscape takes the display's quarter turn away from it.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        applyDisplayOrientation(camera, Surface.ROTATION_0);
                    }
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        applyDisplayOrientation(camera, Surface.ROTATION_90);
                    }

                    // The preview display must be set before startPreview, as the camera API
                    // requires.
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                    // A successful start clears the retry budget.
                    retryCount = 0;
                }
            } catch (Exception e) {
                Logger.logError("startVideo", e.toString());
                // The opened camera is released before a retry opens it again.
                stopCamera();
                // Three attempts at most: the first plus two retries, and the 500 ms sleep blocks
                // the calling thread. After a run of failures retryCount stays at 2 until a
                // success, so the next failing start makes one attempt only.
                if (retryCount < 2) {
                    retryCount++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        Logger.logError("startVideo", ex.toString());
                    }
                    startCamera();
                }
            }
        }

        public void stopCamera() {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                // Nulling the field lets the next start and onDestroy see that no camera is open.
                camera = null;
            }
        }

        public void applyDisplayOrientation(Camera camera, int displayOrientation) {
            int degrees = 0;
            switch (displayOrientation) {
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

            CameraHelper.CameraInfoHolder info = new CameraHelper.CameraInfoHolder();
            // Reads the sensor of the id stored by startCamera, not of the camera argument.
            readCameraInfo(cameraId, info);
            // Example: a sensor at 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0, and with
            // ROTATION_0 it gives 90. Adding 360 keeps the value non-negative before the modulo.
            degrees = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(degrees);
        }

        /**
         * Copies only facing and orientation from the platform camera info into the holder.
         */
        public void readCameraInfo(int cameraId, CameraHelper.CameraInfoHolder holder) {
            Camera.CameraInfo info  = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            holder.facing = info.facing;
            holder.orientation = info.orientation;
        }

    }

    /**
     * Forwards each SurfaceHolder call to the wrapped holder, except setKeepScreenOn, which is
     * dropped.
     */
    public class SurfaceHolderWrapper implements SurfaceHolder {
        private SurfaceHolder delegate;

        public SurfaceHolderWrapper(SurfaceHolder holder) {
            delegate = holder;
        }

        @Override
        public void addCallback(Callback callback) {
            delegate.addCallback(callback);
        }

        @Override
        public Surface getSurface() {
            return delegate.getSurface();
        }

        @Override
        public Rect getSurfaceFrame() {
            return delegate.getSurfaceFrame();
        }

        @Override
        public boolean isCreating() {
            return delegate.isCreating();
        }

        @Override
        public Canvas lockCanvas() {
            return delegate.lockCanvas();
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return delegate.lockCanvas(dirty);
        }

        @Override
        public void removeCallback(Callback c) {
            delegate.removeCallback(c);
        }

        @Override
        public void setFixedSize(int width, int height) {
            delegate.setFixedSize(width, height);
        }

        @Override
        public void setFormat(int format) {
            delegate.setFormat(format);
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
            // keep-screen-on requests are ignored
        }

        @Override
        public void setSizeFromLayout() {
            delegate.setSizeFromLayout();
        }

        @Override
        public void setType(int type) {
            delegate.setType(type);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            delegate.unlockCanvasAndPost(canvas);
        }
    }
}
