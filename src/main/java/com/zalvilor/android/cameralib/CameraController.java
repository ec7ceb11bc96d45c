/*
 * Runs the legacy android.hardware.Camera for one activity and feeds its preview into a GPUImage
 * surface. The constructor picks the front and back ids and a starting camera. startCurrentCamera
 * and switchCamera open that id, work out the display rotation, fit the preview and picture sizes
 * and other parameters, and then pass the camera to GPUImage, mirrored for front cameras. The open
 * device lives in the camera field and is released before another id is opened. takePhoto captures
 * a JPEG and writes a copy to storage. It restarts the preview if asked, then decodes, scales and
 * rotates the bitmap on a worker thread before posting it to the listener on the caller's thread.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import com.zalvilor.android.cameralib.callback.BitmapCallback;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.Logger;

public class CameraController {

    /**
     * Null whenever no camera is open. startCamera reuses a non-null value instead of opening a
     * new device, so every path that changes the id must release it first.
     */
    public Camera camera;
    private int currentCameraId = 0;
    private int frontCameraId=-1;
    private int backCameraId=-1;
    String memoryLevel;

    private Activity activity;
    private GPUImage gpuImage;
    private CameraHelper cameraHelper;

    /**
     * 分辨率
     *
     **/
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    /**
     * Static, so each new controller overwrites the value for all instances. configureParameters
     * reads it to derive the preview target size.
     */
    private static int screenWidth;
    /**
     * Kept across opens, so a newly opened camera gets the last chosen mode if it supports it.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    /**
     * Preview rotation in degrees for the current camera and screen rotation, set in startCamera.
     */
    int displayOrientation = 0;
    /**
     * Rotation in degrees passed to BitmapHelper.processBitmap for the last capture.
     */
    int pictureOrientation = 0;

    /**
     * Both ids fall back to fixed values when a facing is missing, so a device with only a front
     * camera ends up with backCameraId 0. The front camera is the starting camera only when both
     * facings exist. Otherwise the back id is used, and that id may be the fallback value.
     */
    public CameraController(final Activity activity, String memoryLevel) {
        this.activity = activity;
        this.memoryLevel = memoryLevel;
        cameraHelper = new CameraHelper();
        this.gpuImage = new GPUImage(activity);

        screenWidth = CameraUtils.getScreenSize(this.activity).x;
        //先获取前后摄像机id
        frontCameraId=cameraHelper.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        backCameraId=cameraHelper.findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        //没有前摄像机，则使用id＝1
        frontCameraId=(frontCameraId==-1)?1:frontCameraId;
        backCameraId=(backCameraId==-1)?0:backCameraId;

        if(isDualCameraAvailable()){
            currentCameraId = frontCameraId;
        }else{
            currentCameraId = backCameraId;
        }
    }

    public int getCurrentCameraId(){
        return currentCameraId;
    }

    public void startCurrentCamera(){
        startCamera(currentCameraId);
    }

    public void closeCamera(){
        releaseCamera();
    }

    //----------------------------------------------------------------/
    //  initialization gpuImage
    //----------------------------------------------------------------/

    public void setPreviewView(GLSurfaceView view) {
        gpuImage.setGLSurfaceView(view);
    }

    public GPUImage getGpuImage() {
        return gpuImage;
    }

    //----------------------------------------------------------------/
    //  switch camera
    //----------------------------------------------------------------/

    public boolean isDualCameraAvailable() {
        return cameraHelper.hasFrontCamera() && cameraHelper.hasBackCamera();
    }

    /**
     * Releasing first is required, because startCamera keeps any non-null camera and would
     * otherwise rebind the old device under the new id. Any id other than the front one switches
     * to front, so the toggle still alternates when both ids came from the fallbacks 1 and 0.
     */
    public void switchCamera() {
        releaseCamera();
        //切换数据源
        if(currentCameraId==frontCameraId){
            currentCameraId=backCameraId;
        }else{
            currentCameraId=frontCameraId;
        }
        startCamera(currentCameraId);
    }

    /**
     * If the open fails, the method returns quietly with camera still null and GPUImage untouched.
     * Orientation and facing are read from currentCameraId, not from cameraId, so callers must
     * pass the current id.
     */
    private void startCamera(int cameraId){
        if (camera == null) {
            camera = openCamera(cameraId);
        }
        if (camera == null) {
            return;
        }

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        displayOrientation = cameraHelper.getPreviewOrientation(currentCameraId, rotation);
        configureParameters();
        // Front-facing frames are flipped horizontally, so the front preview is mirrored left to
        // right.
        CameraHelper.CameraInfoHolder info = new CameraHelper.CameraInfoHolder();
        cameraHelper.readCameraInfo(currentCameraId, info);
        boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        gpuImage.setUpCamera(camera, displayOrientation, flipHorizontal, false);
    }

    //----------------------------------------------------------------/
    //  open
    //----------------------------------------------------------------/

    private Camera openCamera(int cameraId) {
        // Any failure while opening goes to the error reporter and becomes a null return instead
        // of an exception.
        Camera camera = null;
        try {
            camera = cameraHelper.openCamera(cameraId);
        } catch (Exception e) {
            camera = null;
            MobclickAgent.reportError(activity, e);
        }
        return camera;
    }

    //----------------------------------------------------------------/
    //  release
    //----------------------------------------------------------------/

    private void releaseCamera() {
        // Stops the preview and detaches the texture and callback before release. camera is set to
        // null even if one of these steps throws, so the next start opens a fresh device.
        if (camera != null) {
            try{
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallback(null);
                camera.release();
            }catch (Exception e){
                MobclickAgent.reportError(activity,e);
            }
        }
        camera = null;
    }

    //----------------------------------------------------------------/
    //  supported parameters
    //----------------------------------------------------------------/

    private void configureParameters() {
        // If the parameters cannot be read, the camera keeps its defaults. Sizes come from
        // chooseBestSize. Focus, flash, antibanding and white balance are each set only when the
        // camera lists the wanted value, and a rejected setParameters is reported rather than
        // thrown.
        Camera.Parameters cameraParams;
        try{
            cameraParams = camera.getParameters();
            if (cameraParams == null) {
                return;
            }
        }catch (Exception e){
            return;
        }
        // The preview size is chosen once and kept across camera switches while the camera offers
        // it. The target short side is screen width minus 300, but never below 600. For example,
        // 1080 gives 780, and 720 gives 600.
        if (previewSize == null || !cameraParams.getSupportedPreviewSizes().contains(previewSize)) {
            if (screenWidth - 300 > 600) {
                previewSize = chooseBestSize(cameraParams.getSupportedPreviewSizes(), 1.33f, screenWidth - 300);
            }else {
                previewSize = chooseBestSize(cameraParams.getSupportedPreviewSizes(), 1.33f, 600);
            }
        }
        // without a 4:3 preview, take the picture size without a minimum
        float previewRatio =previewSize != null ? (float) previewSize.width / previewSize.height : 0;
        // For example, 1280x960 gives 1.333, which is within 0.1 of 1.33, so the picture target is
        // 960. 1920x1080 gives 1.78, so target 0 is used.
        if (Math.abs(1.33f - previewRatio) <= 0.1f) {
            pictureSize = chooseBestSize(cameraParams.getSupportedPictureSizes(), 1.33f, 960);
        } else {
            pictureSize = chooseBestSize(cameraParams.getSupportedPictureSizes(), 1.33f, 0);
        }
        cameraParams.setPreviewSize(previewSize.width, previewSize.height);
        cameraParams.setPictureSize(pictureSize.width, pictureSize.height);
        List<String> focusModes = cameraParams.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        List<String> flashModes = cameraParams.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            cameraParams.setFlashMode(flashMode);
        }
        List<String> listSupportedAntibanding = cameraParams.getSupportedAntibanding();
        if (listSupportedAntibanding != null && listSupportedAntibanding.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            cameraParams.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
        List<String> listSupportedWhiteBalance = cameraParams.getSupportedWhiteBalance();
        if (listSupportedWhiteBalance != null && listSupportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            cameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        try{
            camera.setParameters(cameraParams);
        }catch (Exception e){
            MobclickAgent.reportError(activity, e);
        }
    }

    /**
     * Sorts sizes in place by short side, largest first. If even the largest short side is below
     * target, it returns the largest size near expectRatio, or the smallest size when none
     * matches. Otherwise it returns the smallest matching size whose short side still reaches
     * target, or the largest size when none matches. Example with target 780 and 1920x1080,
     * 1280x960, 960x720: 1920x1080 fails the ratio, 1280x960 matches, and 960x720 is below 780 and
     * ends the walk, so 1280x960 is returned.
     */
    private Camera.Size chooseBestSize(List<Camera.Size> sizes, float expectRatio, int target) {
        int chose = 0;
        Collections.sort(sizes,new SizeComparator());
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        if (sizes.size() == 1) {
            return sizes.get(0);
        }
        // The list is sorted, so this size has the largest short side; if it is below target, no
        // size can reach target.
        Camera.Size first = sizes.get(0);
        if ((first.height >= first.width && first.width < target)
                || (first.height < first.width && first.height < target)) {//越往后越小，直接比例
            for (Camera.Size choice : sizes) {
                if (isAspectRatioMatch(choice, expectRatio)) {
                    break;
                }
                chose++;
            }
        } else {//找到最小的合适尺寸
            int lastMatch = 0;
            for (Camera.Size choice : sizes) {
                // Portrait sizes use width as the short side and landscape sizes use height. The
                // first size below target ends the walk, since every later size is smaller.
                if (choice.height > choice.width) {
                    if (choice.width >= target && isAspectRatioMatch(choice, expectRatio)) {
                        lastMatch = chose;
                    } else if (choice.width < target) {
                        chose = lastMatch;
                        break;
                    }
                } else if (choice.height >= target && isAspectRatioMatch(choice, expectRatio)) {
                    lastMatch = chose;
                } else if (choice.height < target) {
                    chose = lastMatch;
                    break;
                }
                chose++;
            }
            // Every size was at or above target, so the smallest match is the last one found.
            chose = lastMatch;
        }
        // chose equals the list size only when the ratio walk in the first branch found no match,
        // and then the smallest size is returned.
        return sizes.get(chose == sizes.size() ? chose - 1 : chose);
    }

    /**
     * Width over height must lie within 0.1 of expectRatio. With 1.33, 4:3 sizes (1.333) pass,
     * while 3:2 (1.5) and 16:9 (1.78) do not.
     */
    private boolean isAspectRatioMatch(Camera.Size choice, float expectRatio) {
        float ratio = (float) choice.width / choice.height;
        return Math.abs(ratio - expectRatio) <= 0.1f;
    }

    /**
     * Stored so that the next configureParameters call applies the mode as well. Here it is
     * applied only if the open camera supports it.
     */
    public void setFlashMode(String mode) {
        flashMode = mode;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * Orders sizes by their shorter side, larger first. Sizes with equal short sides compare as
     * equal, so Collections.sort keeps their original list order.
     */
    public class SizeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            return compareSizes((Camera.Size) object1, (Camera.Size) object2);
        }

        public int compareSizes(Camera.Size a, Camera.Size b) {
            int shortSideA, shortSideB;
            if (a.width > a.height){
                shortSideA = a.height;
            }else {
                shortSideA = a.width;
            }
            if (b.width > b.height){
                shortSideB = b.height;
            }else{
                shortSideB = b.width;
            }
            if (shortSideA == shortSideB) {
                return 0;
            } else if (shortSideA > shortSideB) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Does nothing when no camera is open. The listener is called only after a successful decode,
     * so null data or a failed decode produces no callback. Must be called on a thread with a
     * Looper, because it creates a Handler there and the result is posted back through it.
     */
    public void takePhoto(final boolean restartPreview,
                          final boolean byButton, final BitmapCallback listener,
                          final int reqWidth, final int reqHeight) {
        if (camera == null) {
            return;
        }

        // ko and ja always get a shutter callback, otherwise only when not muted
        Camera.ShutterCallback shutterCallback = null;
        if("ko".equals(CameraUtils.language) || "ja".equals(CameraUtils.language)||!CameraUtils.isMute(activity)){
            // The body is empty; the two cases differ only in whether takePicture receives a
            // callback.
            shutterCallback = new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        }

        // Bound to the calling thread's looper, so the listener runs on the thread that called
        // takePhoto.
        final Handler uiHandler = new Handler();
        camera.takePicture(shutterCallback, null,new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    if (data != null) {
                        // A failed write is logged and reported, but decoding below still goes
                        // ahead from the in-memory data.
                        try {
                            // The photo-info dialog reads the EXIF of the last shot from here.
                            String filePath = CameraUtils.getStoragePath(activity) + ".alice_tmp_picture.jpg";
                            try (OutputStream outs = BitmapHelper.openOutputStream(activity,filePath)) {
                                outs.write(data);
                                outs.flush();
                            }
                        }catch (FileNotFoundException ex) {
                            CrashReport.postCatchedException(ex);
                            Logger.error(ex.getMessage());
                        } catch (IOException ex) {
                            CrashReport.postCatchedException(ex);
                            Logger.error(ex.getMessage());
                        }

                        // Taken from the device rotation at capture time. A button press then
                        // replaces it with the preview rotation, so these two steps must stay in
                        // this order.
                        CameraController.this.pictureOrientation = cameraHelper.getPictureOrientation(currentCameraId, OrientationManager.getInstance().getRotation());
                        Handler handler = new Handler();
                        // takePicture leaves the preview stopped. It is restarted 100 ms later,
                        // but only if restartPreview was asked for and the camera has not been
                        // released in the meantime.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CameraController.this.camera != null && restartPreview) {
                                    CameraController.this.camera.startPreview();
                                }
                            }
                        }, 100);

                        if (byButton) {
                            CameraController.this.pictureOrientation = displayOrientation;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = null;
                                Camera.Size size;

                                if (data != null) {
                                    Camera.Parameters parameters = null;
                                    if (CameraController.this.camera != null) {
                                        try {
                                            parameters = CameraController.this.camera.getParameters();
                                        } catch (RuntimeException e) {
                                        }
                                    }
                                    // When the parameters cannot be read, for example after the
                                    // camera was released, the JPEG is decoded at full size.
                                    if (parameters != null) {
                                        size = parameters.getPictureSize();
                                        if (size != null) {
                                            // The sample size comes from the configured picture
                                            // size and a limit derived from the memory level. For
                                            // example, 2 decodes at half the width and half the
                                            // height.
                                            int inSampleSize = CameraUtils.calculateInSampleSize(size.width, size.height, CameraUtils.getScaledMaxSize(activity, memoryLevel));
                                            InputStream fis = null;
                                            try {
                                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                                opt.inSampleSize = inSampleSize;
                                                fis = new ByteArrayInputStream(data);
                                                bitmap = BitmapFactory.decodeStream(fis, null, opt);
                                                fis.close();
                                            } catch (Exception e) {
                                                if (fis != null) {
                                                    try {
                                                        fis.close();
                                                    } catch (IOException e1) {
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    }

                                    if (bitmap != null) {
                                        // The result is also stored in CameraUtils.bitmap before
                                        // the listener receives it.
                                        final Bitmap result = BitmapHelper.processBitmap(activity,bitmap,memoryLevel,pictureOrientation,currentCameraId,reqWidth,reqHeight);
                                        CameraUtils.bitmap = result;
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onBitmapReady(result);
                                            }
                                        });
                                    }
                                }
                            }
                        }).start();

                    }
                }
            });
    }
}
