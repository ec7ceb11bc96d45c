package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;

public class OilBlur {

    private static native void oil(int[] pixels, int width, int height, int level);

    /**
     * Runs synchronously on the calling thread. The source bitmap is not modified and a new
     * ARGB_8888 copy holds the result.
     */
    public static Bitmap applyOilBlur(Bitmap bitmap, int level) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        oil(pixels, width, height, level);
        Bitmap inverted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // 设置bitmap的像素
        inverted.setPixels(pixels, 0, width, 0, 0, width, height);
        return inverted;
    }

}
