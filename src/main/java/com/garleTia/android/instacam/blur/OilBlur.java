package com.garleTia.android.instacam.blur;

import android.graphics.Bitmap;

import java.util.Arrays;

public class OilBlur {

    private static final int BANDS = 20;

    /**
     * Oil paint: each pixel takes the mean colour of the most common brightness band among the
     * pixels at most level away (a square window). The window's histogram slides along each row,
     * one column out and one in per step.
     */
    private static void oil(int[] pixels, int width, int height, int level) {
        if (level < 1) return;
        int[] src = pixels.clone();
        int[] band = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            band[i] = (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3 * BANDS / 256;
        }
        int[][] sums = new int[5][BANDS];
        for (int y = 0; y < height; y++) {
            int top = Math.max(0, y - level);
            int bottom = Math.min(height - 1, y + level);
            for (int[] s : sums) {
                Arrays.fill(s, 0);
            }
            for (int x = 0; x <= Math.min(level, width - 1); x++) {
                addColumn(src, band, sums, width, x, top, bottom, 1);
            }
            for (int x = 0; x < width; x++) {
                int best = 0;
                for (int k = 1; k < BANDS; k++) {
                    if (sums[0][k] > sums[0][best]) best = k;
                }
                int n = sums[0][best];
                pixels[y * width + x] = sums[1][best] / n << 24 | sums[2][best] / n << 16
                        | sums[3][best] / n << 8 | sums[4][best] / n;
                if (x - level >= 0) addColumn(src, band, sums, width, x - level, top, bottom, -1);
                if (x + level + 1 < width) addColumn(src, band, sums, width, x + level + 1, top, bottom, 1);
            }
        }
    }

    /** Adds (sign 1) or removes (sign -1) one window column: count, then A, R, G, B sums per band. */
    private static void addColumn(int[] src, int[] band, int[][] sums, int width, int x, int top,
                                  int bottom, int sign) {
        for (int y = top; y <= bottom; y++) {
            int c = src[y * width + x];
            int k = band[y * width + x];
            sums[0][k] += sign;
            sums[1][k] += sign * (c >>> 24);
            sums[2][k] += sign * ((c >> 16) & 0xff);
            sums[3][k] += sign * ((c >> 8) & 0xff);
            sums[4][k] += sign * (c & 0xff);
        }
    }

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
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // 设置bitmap的像素
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

}
