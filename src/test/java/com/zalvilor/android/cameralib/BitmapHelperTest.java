/*
 * Tests BitmapHelper's mosaic building, file saving and filtering, plus the ids of
 * RoundedCornerTransform. solid makes 60x80 single-colour bitmaps, so each cell of a result can be
 * identified by one pixel. Files are saved under CameraUtils.getStoragePath. The filter test polls
 * the main looper until its callback arrives.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.RoundedCornerTransform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Device;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest {
    private Context context;

    @Before
    public void setUp() {
        Device.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void fourShotsMakeA2x2MosaicThatAutoSaveWritesAsJpeg() throws Exception {
        // The settings switch turns automatic saving on; the mosaic reads it.
        CameraUtils.setOriginalPhotoSave(context, "2");
        // Shots fill the grid row by row: red and green on top, blue and yellow below.
        List<Bitmap> shots = new ArrayList<>(Arrays.asList(solid(Color.RED), solid(Color.GREEN),
                solid(Color.BLUE), solid(Color.YELLOW)));

        // With 2 columns and 2 rows of 60x80 shots the mosaic is 120x160; each check point lies
        // inside one cell, for example (90, 20) in the top-right cell spanning x 60 to 119 and y 0
        // to 79.
        Bitmap mosaic = BitmapHelper.createMosaic(context, new GPUImageFilter(), shots,
                Collections.singletonList(1), 2, 2, "mosaic.jpg");

        assertEquals(120, mosaic.getWidth());
        assertEquals(160, mosaic.getHeight());
        assertEquals(Color.RED, mosaic.getPixel(30, 20));
        assertEquals(Color.GREEN, mosaic.getPixel(90, 20));
        assertEquals(Color.BLUE, mosaic.getPixel(30, 120));
        assertEquals(Color.YELLOW, mosaic.getPixel(90, 120));
        // The first shot's emoji sits in its lower left corner.
        assertNotEquals(Color.RED, mosaic.getPixel(6, 74));
        // Only the bounds are decoded: the MIME type shows the saved file is JPEG, and its width
        // matches the 120-pixel mosaic.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(new File(CameraUtils.getStoragePath(context), "mosaic.jpg").toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(120, bounds.outWidth);
    }

    @Test
    public void previewSaveReportsTheBitmapOrNull() throws Exception {
        final List<Bitmap> saved = new ArrayList<>();
        BitmapHelper.SaveCallback callback = new BitmapHelper.SaveCallback() {
            @Override
            public void onSaved(Bitmap bitmap) {
                saved.add(bitmap);
            }
        };
        Bitmap picture = solid(Color.CYAN);
        String dir = CameraUtils.getStoragePath(context);

        // The returned path is dir plus the name with nothing between them, so it matches only
        // because the storage path already ends with a separator.
        assertEquals(dir + "a.jpg", BitmapHelper.saveBitmap(picture, context, dir, "a.jpg", callback));
        assertTrue(new File(dir, "a.jpg").length() > 0);
        // A folder that cannot be made: a file stands in its place.
        File blocker = new File(context.getCacheDir(), "blocker");
        assertTrue(blocker.createNewFile());
        // A folder under a regular file cannot be created, so the save returns null.
        assertNull(BitmapHelper.saveBitmap(picture, context, blocker.getPath() + "/", "b.jpg", callback));
        // The callback runs for both saves, in order: first with the bitmap that was saved, then
        // with null for the failure.
        assertSame(picture, saved.get(0));
        assertNull(saved.get(1));
    }

    @Test
    public void roundedCornersKeepTheirOwnRadius() {
        // The filter strip's thumbnails take a 2 dp corner; another transform takes the default.
        RoundedCornerTransform thumb = new RoundedCornerTransform(context, 2);
        RoundedCornerTransform other = new RoundedCornerTransform(context);
        // The two transforms differ only in radius, so their ids must differ.
        assertNotEquals(thumb.getId(), other.getId());
    }

    @Test
    public void editorFilterResultArrivesOnTheMainThread() throws Exception {
        final Bitmap[] result = new Bitmap[1];
        final Thread[] thread = new Thread[1];
        Bitmap original = solid(Color.MAGENTA);
        BitmapHelper.applyFilter(original, context, "", "", new GPUImageFilter(), new BitmapHelper.FilterCallback() {
            @Override
            public void onFilterApplied(Bitmap bitmap) {
                result[0] = bitmap;
                thread[0] = Thread.currentThread();
            }
        });
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round
        // so that a result posted there gets delivered.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        // The callback must run on the main looper's thread, and with the plain GPUImageFilter the
        // colour comes back unchanged.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        assertEquals(Color.MAGENTA, result[0].getPixel(0, 0));
    }
}
