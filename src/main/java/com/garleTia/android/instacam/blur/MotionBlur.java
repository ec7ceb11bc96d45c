/*
 * Blurs a bitmap horizontally on AsyncTask's thread pool and hands it to a MotionBlurCallback on
 * the main thread. The pixels are read into an array, blurBitmap rewrites that array, and the
 * result goes back into the same bitmap the callback receives. One static task is shared: a new
 * call cancels the previous one, and cancelTask clears it.
 */
package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class MotionBlur {

    /**
     * Smears every row sideways: each pixel becomes the mean of the blurAngle pixels centred on it,
     * the edge pixels repeated past the borders. The window sum slides along the row.
     */
    private static void blurBitmap(int[] pixels, int width, int height, int blurAngle) {
        // Integer halving: blurAngle 5 gives radius 2 and a 5-pixel window, while 0 or 1 give
        // radius 0 and leave the pixels untouched.
        int radius = blurAngle / 2;
        if (radius < 1) return;
        int count = 2 * radius + 1;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // The row is copied because results overwrite pixels in place; reading the window from
            // pixels would mix in already blurred values.
            System.arraycopy(pixels, y * width, row, 0, width);
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = row[Math.min(Math.max(i, 0), width - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Written before the window slides, so the sums cover x-radius to x+radius;
                // division truncates, so 127.8 becomes 127.
                pixels[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
                int out = row[Math.max(x - radius, 0)];
                int in = row[Math.min(x + radius + 1, width - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    public static void applyMotionBlur(final Bitmap bitmap, final int blurAngle, final MotionBlurCallback callback) {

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

            // Writes into the caller's bitmap, so it must be mutable, since setPixels throws on an
            // immutable one.
            protected Bitmap blurInBackground(Object... opt) {
                if (isCancelled()) return null;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                MotionBlur.blurBitmap(pixels, width, height, blurAngle);
                // 设置bitmap的像素
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            }

            // Reached only through onPostExecute, which AsyncTask skips for a cancelled task, so a
            // cancelled blur never reaches the callback.
            protected void deliverResult(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.onBlurred(bitmap);
            }
        };
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only a RUNNING task is cancelled, but the reference is dropped either way.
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
