package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Radial blur with a single current task, like MotionBlur, except that the result goes into a copy
 * and the source is not modified.
 */
public class RadialBlur {

    private static native void blur(int[] pixels, int width, int height, int blurAngle);

    public static void applyRadialBlur(final Bitmap bitmap, final int blurAngle, final RadialBlurCallback callback) {

        // Replace any earlier request so that only the latest call delivers a result.
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
        currentTask = new AsyncTask<Object, Object, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Object... opt) {
                return blurInBackground(opt);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                deliverResult(bitmap);
            }

            protected Bitmap blurInBackground(Object... opt) {
                if (isCancelled()) return null;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RadialBlur.blur(pixels, width, height, blurAngle);
                // A mutable copy is needed so that setPixels can write while the input bitmap
                // stays intact.
                Bitmap inverted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // 设置bitmap的像素
                inverted.setPixels(pixels, 0, width, 0, 0, width, height);
                return inverted;
            }

           protected void deliverResult(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.onBlurred(bitmap);
            }
        };
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stops a running task and forgets the reference. A task that has not started yet is not
     * cancelled.
     */
    public static void cancelTask() {
        if (currentTask != null) {
            if (currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
        }
        currentTask = null;
    }
    private static AsyncTask currentTask;

    public interface RadialBlurCallback {

        void onBlurred(Bitmap blurredBitmap);

    }
}
