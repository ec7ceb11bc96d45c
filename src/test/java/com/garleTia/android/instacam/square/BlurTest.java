/*
 * Checks the motion, oil and radial blurs as SquareView calls them. Motion and radial deliver
 * their result through a callback that the helper run captures in a field and polls for; oil
 * returns its result directly. The tests require several things: an edge picture changes, the
 * source bitmap stays as it was, a flat picture stays flat, and level 0 or a single pixel comes
 * back unchanged.
 */
package com.garleTia.android.instacam.square;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.garleTia.android.instacam.blur.MotionBlur;
import com.garleTia.android.instacam.blur.OilBlur;
import com.garleTia.android.instacam.blur.RadialBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTest {
    /**
     * Set by the callbacks and reset at the start of each run, so a null result after polling
     * means the blur never delivered.
     */
    private Bitmap result;

    /** Runs one of the three blurs the way SquareView does and waits for its result. */
    private Bitmap run(String kind, Bitmap source, int level) throws Exception {
        result = null;
        switch (kind) {
            case "motion":
                // The motion blur receives a mutable copy, so whatever it writes never reaches the
                // caller's bitmap.
                MotionBlur.applyMotionBlur(source.copy(Bitmap.Config.ARGB_8888, true), level,
                        bitmap -> result = bitmap);
                break;
            case "radial":
                RadialBlur.applyRadialBlur(source, level, bitmap -> result = bitmap);
                break;
            default:
                // The oil blur is synchronous and skips the wait below.
                return OilBlur.applyOilBlur(source, level);
        }
        // Waits up to 500 times 10 ms, idling the main looper each time so callbacks posted there
        // can run.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static Bitmap flat(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void eachBlurChangesAnEdgeLeavesAFlatPictureFlatAndTheSourceAlone() throws Exception {
        Bitmap edge = flat(120, 90, Color.BLACK);
        // Makes a 40x30 white block in the middle of a 120x90 black picture, which gives edges on
        // all four sides.
        for (int x = 40; x < 80; x++) {
            for (int y = 30; y < 60; y++) {
                edge.setPixel(x, y, Color.WHITE);
            }
        }
        int[] before = pixels(edge);
        Bitmap green = flat(60, 40, Color.GREEN);
        int[] allGreen = pixels(green);
        // SquareView's starting levels.
        String[] kinds = {"motion", "oil", "radial"};
        int[] levels = {70, 14, 280};
        for (int i = 0; i < kinds.length; i++) {
            assertFalse(kinds[i], Arrays.equals(before, pixels(run(kinds[i], edge, levels[i]))));
            // The source must still hold its original pixels after each blur.
            assertArrayEquals(kinds[i], before, pixels(edge));
            // A single-colour picture must come back with every pixel unchanged.
            assertArrayEquals(kinds[i], allGreen, pixels(run(kinds[i], green, levels[i])));
        }
    }

    @Test
    public void levelZeroAndASinglePixelComeBackUnchanged() throws Exception {
        Bitmap stripes = flat(30, 20, Color.RED);
        for (int y = 0; y < 20; y++) {
            // Blue pixels on the diagonal (y,y) for y from 0 to 19 of a 30x20 red picture.
            stripes.setPixel(y, y, Color.BLUE);
        }
        Bitmap dot = flat(1, 1, Color.MAGENTA);
        for (String kind : new String[]{"motion", "oil", "radial"}) {
            assertArrayEquals(kind, pixels(stripes), pixels(run(kind, stripes, 0)));
            // A 1x1 picture must come back unchanged even at level 30.
            assertArrayEquals(kind, pixels(dot), pixels(run(kind, dot, 30)));
        }
    }
}
