package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Motion blur that keeps at most one pending task. Starting a new one cancels the previous one.
 */
public class MotionBlur {

    private static native void blurBitmap(int[] pixels, int width, int height, int blurAngle);

    public static void applyMotionBlur(final Bitmap bitmap, final int blurAngle, final MotionBlurCallback callback) {

        // Cancel the previous task so a stale result cannot reach the new callback.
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
                // A task cancelled before it starts returns null, and onPostExecute is not called
                // for a cancelled task.
                if (isCancelled()) return null;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Holds one ARGB int per pixel. Width times height can overflow int for very large
                // images.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                MotionBlur.blurBitmap(pixels, width, height, blurAngle);
                // 设置bitmap的像素
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            }

            protected void deliverResult(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.onBlurred(bitmap);
            }
        };
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels only a running task. A pending task is just dropped from the reference and may still
     * execute.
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

    public interface MotionBlurCallback {

        void onBlurred(Bitmap blurredBitmap);

    }
}
