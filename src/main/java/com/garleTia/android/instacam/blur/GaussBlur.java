package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalvilor.android.cameralib.utils.ResultCallback;

/**
 * Java wrapper over the native blur in native-lib. The library is loaded once, when the class
 * initialises.
 */
public class GaussBlur {

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Blurs a copy on the thread pool and passes the result to the callback on the main thread.
     * The input bitmap is left unchanged.
     */
    public static void blurAsync(final Bitmap bitmap, final int radius, final ResultCallback<Bitmap> callback) {

        AsyncTask task = new AsyncTask<Bitmap, Object, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Bitmap... params) {
                Bitmap blurredBitmap = blurCopy(params[0], radius);
                return blurredBitmap;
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
    private static native void blurBitmap(Bitmap bmp, int radius);

    /**
     * Works on a mutable ARGB_8888 copy because the native call writes into the bitmap it is
     * given.
     */
    public static Bitmap blurCopy(Bitmap bmp, int radius){
        Bitmap bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        blurBitmap(bitmap, radius);
        return bitmap;
    }
}
