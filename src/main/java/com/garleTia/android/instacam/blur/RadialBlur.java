/*
 * Zoom-blurs a bitmap towards its centre on AsyncTask's thread pool and passes a new ARGB_8888
 * copy to a RadialBlurCallback, leaving the input bitmap's pixels as they were. As with the motion
 * blur, one static task is shared, each new call cancels the running one, and cancelTask clears
 * it.
 */
package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class RadialBlur {

    /**
     * A fixed count per pixel, so the cost is width × height × 16 reads whatever blurAngle is.
     */
    private static final int SAMPLES = 16;

    /**
     * Zoom blur around the centre: each pixel becomes the mean of samples on the line from it
     * towards the centre, spanning blurAngle thousandths of its distance from the centre.
     */
    private static void blur(int[] pixels, int width, int height, int blurAngle) {
        if (blurAngle < 1) return;
        // Samples come from this untouched copy, since results overwrite pixels as the loop goes.
        int[] src = pixels.clone();
        // Capped at 1000: blurAngle 500 gives span 0.5, so samples sit at t = 0, 1/32 … 15/32 of
        // the way to the centre, the first being the pixel itself.
        float span = Math.min(blurAngle, 1000) / 1000f;
        float cx = (width - 1) / 2f, cy = (height - 1) / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int s = 0; s < SAMPLES; s++) {
                    float t = span * s / SAMPLES;
                    // Each sample lies between the pixel and the centre, so the rounded
                    // coordinates stay inside the image.
                    int c = src[Math.round(y + (cy - y) * t) * width + Math.round(x + (cx - x) * t)];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pixels[y * width + x] = a / SAMPLES << 24 | r / SAMPLES << 16 | g / SAMPLES << 8 | b / SAMPLES;
            }
        }
    }

    public static void applyRadialBlur(final Bitmap bitmap, final int blurAngle, final RadialBlurCallback callback) {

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
                // The result goes into a mutable copy, so the caller's bitmap need not be mutable.
                Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // 设置bitmap的像素
                result.setPixels(pixels, 0, width, 0, 0, width, height);
                return result;
            }

           protected void deliverResult(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.onBlurred(bitmap);
            }
        };
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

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
