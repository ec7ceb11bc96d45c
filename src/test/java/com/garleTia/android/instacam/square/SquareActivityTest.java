/*
 * Tests the square editor with a shared 400x300 picture. The picture has a red left half, a blue
 * right half and a white centre square. It is written as a PNG, sent through ACTION_SEND and
 * loaded by the activity in setUp. Helpers draw the frame view into a bitmap and wait on the main
 * looper for each effect's result in iv_square. The tests check four things: each effect changes
 * the background while the picture's centre stays white, a chosen colour fills the background, and
 * saving writes a square JPEG that is listed in the media store and handed to ShareActivity.
 */
package com.garleTia.android.instacam.square;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SquareActivity;
import com.seltezo.sweet.selfie.share.ShareActivity;
import com.zalvilor.android.cameralib.utils.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import host.Device;
import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SquareActivityTest {
    private Application app;
    private SquareActivity activity;
    private Bitmap picture;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 400x300 picture: red left half, blue right half, a white square in the middle.
        picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 300, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(150, 100, 250, 200, paint);
        // Written to the cache directory and shared as a file URI, as a send intent from another
        // app would do.
        File file = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity = Robolectric.buildActivity(SquareActivity.class, send).setup().get();
        // Runs the posted work that decodes the shared picture into the frame.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The square frame as drawn: the picture over the background. */
    private Bitmap frame() {
        View frame = activity.findViewById(R.id.rl_preView);
        // Needs the frame to be laid out already; the snapshot has the frame's own size.
        Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shot));
        return shot;
    }

    /** Taps an effect and waits for its result in iv_square (motion and radial run on the pool). */
    private Bitmap select(int button, Bitmap before) throws Exception {
        activity.findViewById(button).performClick();
        ImageView square = (ImageView) activity.findViewById(R.id.iv_square);
        // Waits up to 500 times 10 ms until a drawable is present and its bitmap is a different
        // object from the previous effect's. On the first call before is null, so any drawable
        // ends the wait.
        for (int i = 0; i < 500 && (square.getDrawable() == null || current(square) == before); i++) {
            Thread.sleep(10);
            idle();
        }
        return current(square);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static Bitmap current(ImageView view) {
        // Expects a BitmapDrawable whenever a drawable is set.
        return view.getDrawable() == null ? null
                : ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void sharedPictureGetsASquareFrameWhoseBackgroundIsEachEffect() throws Exception {
        Bitmap shot = frame();
        assertEquals(shot.getWidth(), shot.getHeight());
        // The 4:3 picture leaves a band above it that shows the background, not one colour.
        int band = shot.getHeight() / 16;
        Bitmap effect = null;
        for (int button : new int[]{R.id.btn_blur, R.id.btn_mosaic, R.id.btn_motion, R.id.btn_oil,
                R.id.btn_radial}) {
            effect = select(button, effect);
            assertFalse("button " + button, Arrays.equals(pixels(picture), pixels(effect)));
            shot = frame();
            int left = shot.getPixel(shot.getWidth() / 8, band);
            int right = shot.getPixel(shot.getWidth() * 7 / 8, band);
            // The left and right samples must differ, so the background comes from the picture's
            // red and blue halves and is not a single fill.
            assertNotEquals("button " + button, left, right);
            // The picture itself stays untouched in the middle.
            assertEquals(Color.WHITE, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        }
    }

    @Test
    public void chosenColourFillsTheBackground() {
        activity.findViewById(R.id.btn_color).performClick();
        RecyclerView colors = (RecyclerView) activity.findViewById(R.id.rcy_color);
        // Measured and laid out at 1000x100 so the list binds view holders that can take a click.
        colors.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 1000, 100);
        // Position 3 is the array's fifth entry: the first one is skipped.
        colors.findViewHolderForAdapterPosition(3).itemView.performClick();
        Bitmap shot = frame();
        // The array's index 4 is expected because the adapter leaves out the first entry, so
        // position 3 maps to index 4.
        int expected = app.getResources().obtainTypedArray(R.array.graffiti_colors2).getColor(4, 0);
        assertEquals(expected, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 16));
        // Both the top and the bottom band must show the colour.
        assertEquals(expected, shot.getPixel(shot.getWidth() / 2, shot.getHeight() * 15 / 16));
    }

    @Test
    public void saveWritesASquareJpegAddsItToTheMediaStoreAndOpensShareWithIt() throws Exception {
        MediaStoreProvider.install();
        activity.findViewById(R.id.iv_right1).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("photoPath");
        assertTrue(path.startsWith(CameraUtils.getStoragePath(activity)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the header, which is enough to read the type and the size.
        bounds.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The square's side equals the picture's longer edge, so 400x300 becomes 400x400.
        assertEquals(400, bounds.outWidth);
        assertEquals(400, bounds.outHeight);
        Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        // Exactly one media row must have a DATA column equal to the saved path.
        assertEquals(1, row.getCount());
    }
}
