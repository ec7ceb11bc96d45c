package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalvilor.android.cameralib.utils.ResultCallback;

/**
 * Gaussian blur of a bitmap, approximated by three box-blur passes in each direction.
 */
public class GaussBlur {

    /**
     * Blurs a copy on the thread pool and passes the result to the callback on the main thread.
     * The input bitmap is left unchanged.
     */
    public static void blurAsync(final Bitmap bitmap, final int radius, final ResultCallback<Bitmap> callback) {

        AsyncTask<Bitmap, Object, Bitmap> task = new AsyncTask<Bitmap, Object, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Bitmap... params) {
                return blurCopy(params[0], radius);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.onResult(bitmap);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
    }


    /**
     * @param bmp    原始图片，用于保存模糊后的图片
     * @param radius 模糊半径
     */
    private static void blurBitmap(Bitmap bmp, int radius) {
        if (radius < 1) {
            return;
        }
        // Three boxes of radius r give a variance of r(r+1), about that of a Gaussian with a
        // sigma of half the radius.
        int r = Math.max(1, radius / 2);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < 3; i++) {
            boxBlurTransposed(pixels, tmp, w, h, r);
            boxBlurTransposed(tmp, pixels, h, w, r);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Box-blurs each row of in (w x h) with a running sum, edges repeated, and writes the result
     * transposed into out (h x w), so a second call blurs the columns and turns it back.
     */
    private static void boxBlurTransposed(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(w - 1, Math.max(i, 0))];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                int pOut = in[row + Math.max(x - r, 0)];
                int pIn = in[row + Math.min(x + r + 1, w - 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * Works on a mutable ARGB_8888 copy because blurBitmap writes into the bitmap it is given.
     */
    public static Bitmap blurCopy(Bitmap bmp, int radius){
        Bitmap bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        blurBitmap(bitmap, radius);
        return bitmap;
    }
}
