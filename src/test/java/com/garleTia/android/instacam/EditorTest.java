/*
 * Exercises the photo editor end to end under Robolectric. Each test hands the editor a 400x300
 * gradient, either through the static CameraUtils.bitmap for the camera source or as a PNG file
 * for the uri source. It then taps a tool button, feeds clicks and synthetic touch strokes,
 * confirms, and reads activity.getBitmap(). The helper from() turns each result pixel back into
 * source coordinates, so crops, flips and rotations can be checked position by position. After
 * every interaction the main looper is advanced one second so posted work runs, and waitFor polls
 * for renders that finish off the main thread.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.seltezo.sweet.selfie.share.ShareActivity;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor opened from the preview screen (source=camera) on a 400x300 bitmap whose pixel (x, y)
 * has the colour (x << 9 | y), so each result pixel tells where it came from; each tool is opened
 * from the editor's tool row and confirmed through its own toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    /**
     * The Robolectric application, used to grant permissions, build intents and reach the cache
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The gradient is shared between CameraUtils.bitmap and the assertions; several tests check it
     * is not recycled after the editor is done with it.
     */
    private Bitmap source;
    /**
     * Set only by open(), and every helper reads it, so each test must open the editor first.
     */
    private EditImageActivity activity;

    @Before
    public void setUp() {
        Device.setUp();
        // Granted before any activity is built, so the editor starts with write access already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // Opaque alpha plus x in bits 9 to 17 and y in bits 0 to 8; y stays below 512 and
                // 399 << 9 stays below 0x1000000, so both fit. For example, (3, 5) becomes
                // 0xFF000605.
                source.setPixel(x, y, 0xFF000000 | x << 9 | y);
            }
        }
    }

    private static void idle() {
        // Advancing the main looper's clock by a full second runs delayed posts and short
        // animations as well as tasks already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // the looper is idled.
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
    }

    private void openFromCamera() {
        // The camera source reads its picture from this static, so it must be assigned before the
        // activity is built.
        CameraUtils.bitmap = source;
        open(new Intent(app, EditImageActivity.class).putExtra("source", "camera"));
    }

    /** Taps a tool in the editor's row and returns the tool's root view. */
    private View tool(int buttonId, Class<?> fragment) {
        // The tool buttons live in the edit fragment's root view, not in the activity's own
        // layout.
        activity.getEditFragment().rootView.findViewById(buttonId).performClick();
        idle();
        // Expects the editor to add each tool under the tool class's full name as the tag; if
        // nothing is found, the cast and rootView read fail at once.
        return ((BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(fragment.getName())).rootView;
    }

    private void confirm(View tool) {
        // iv_right1 is the confirm button in each tool's own toolbar; idling lets the apply step
        // and the fragment removal finish.
        tool.findViewById(R.id.iv_right1).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the meta state is 0; x and y are relative to the view that
        // receives the event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // The midpoint move gives a stroke listener an intermediate point, so a path is traced
        // rather than a single jump.
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    /** The source position a pixel of an edited bitmap came from, as {x, y}. */
    private static int[] from(Bitmap bitmap, int x, int y) {
        // The mask drops the alpha byte. For example, 0xFF000605 becomes 0x605, which gives x =
        // 0x605 >> 9 = 3 and y = 0x605 & 0x1FF = 5.
        int c = bitmap.getPixel(x, y) & 0xFFFFFF;
        return new int[]{c >> 9, c & 0x1FF};
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of a 50 ms real sleep, which lets worker threads run, followed by a
        // looper idle; the assertion after the loop fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void squareCropCutsTheFramedAreaAndTheFrameStaysOnTheImage() {
        openFromCamera();
        View crop = tool(R.id.iv_crop, CropFragment.class);
        crop.findViewById(R.id.tv_crop11).performClick();
        confirm(crop);
        Bitmap square = activity.getBitmap();
        int side = square.getWidth();
        assertEquals(side, square.getHeight());
        // 1:1 on a 400x300 image must come out shorter than the 300-pixel height and far from
        // zero.
        assertTrue("side " + side, side > 100 && side < 300);
        // Centred and cut out unscaled.
        int[] corner = from(square, 0, 0);
        // A tolerance of 1 absorbs rounding when centring. For example, side 280 gives a corner at
        // (60, 10).
        assertEquals((400 - side) / 2, corner[0], 1);
        assertEquals((300 - side) / 2, corner[1], 1);
        int[] far = from(square, side - 1, side - 1);
        // The far corner being exactly side - 1 source pixels away in both axes shows one output
        // pixel per source pixel, with no scaling.
        assertEquals(corner[0] + side - 1, far[0]);
        assertEquals(corner[1] + side - 1, far[1]);
        // The camera bitmap stays the preview screen's.
        assertFalse(source.isRecycled());

        // Dragged far past the corner, the frame stops at the image's edge.
        crop = tool(R.id.iv_crop, CropFragment.class);
        // This iv_crop is looked up inside the crop tool's root, so it is the frame view, not the
        // editor's crop button.
        View cropView = crop.findViewById(R.id.iv_crop);
        float cx = cropView.getWidth() / 2f, cy = cropView.getHeight() / 2f;
        // Drags from the view's centre to four times the centre's coordinates, which is far beyond
        // the bottom-right edge.
        drag(cropView, cx, cy, cx * 4, cy * 4);
        confirm(crop);
        Bitmap moved = activity.getBitmap();
        // This second crop works on the square from the first step, so its frame is smaller. A
        // last pixel equal to far shows the frame was pushed to the square's bottom-right corner
        // and stopped there.
        assertTrue(moved.getWidth() < side);
        assertEquals(far[0], from(moved, moved.getWidth() - 1, moved.getHeight() - 1)[0]);
        assertEquals(far[1], from(moved, moved.getWidth() - 1, moved.getHeight() - 1)[1]);
    }

    /** Opens the rotate tool, taps one of its buttons and applies the result. */
    private void applyRotateTool(int button) {
        // Idling after each click lets the rotate preview update before iv_certen applies it.
        View rotate = tool(R.id.iv_rotate, RotateFragment.class);
        rotate.findViewById(button).performClick();
        idle();
        rotate.findViewById(R.id.iv_certen).performClick();
        idle();
    }

    @Test
    public void flipMirrorsAndRotateTurnsThenBackAsksBeforeDiscarding() {
        openFromCamera();
        applyRotateTool(R.id.tv_filp_horizontal);
        Bitmap flipped = activity.getBitmap();
        assertEquals(400, flipped.getWidth());
        // After a horizontal flip, output column 399 holds source column 0 while the row stays 10.
        assertEquals(0, from(flipped, 399, 10)[0]);
        assertEquals(10, from(flipped, 399, 10)[1]);
        // On the flipped bitmap, (0, 299) holds source (399, 299); it is kept to follow that pixel
        // through the rotation.
        int[] bottomLeft = from(flipped, 0, 299);

        applyRotateTool(R.id.iv_rotate_right);
        Bitmap turned = activity.getBitmap();
        // A quarter turn swaps the dimensions, 400x300 becoming 300x400.
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        // A quarter turn clockwise puts the flipped bitmap's bottom-left corner at the top left.
        assertEquals(bottomLeft[0], from(turned, 0, 0)[0]);
        assertEquals(bottomLeft[1], from(turned, 0, 0)[1]);

        // Changed: back asks first, and exit leaves without touching the camera bitmap.
        activity.getEditFragment().rootView.findViewById(R.id.iv_back).performClick();
        // The latest dialog is the one raised by the back tap just above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        // While the confirmation dialog is up, the editor stays open.
        assertFalse(activity.isFinishing());
        // The confirm button's id comes from the camera library's R, since that library supplies
        // the dialog.
        dialog.findViewById(com.zalvilor.android.cameralib.R.id.tv_cofirm).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(source.isRecycled());
    }

    @Test
    public void redStrokeColoursThePixelsUnderItAndTheEraserRestoresThem() {
        openFromCamera();
        View doodle = tool(R.id.iv_scrawl, GraffitiFragment.class);
        RecyclerView colors = (RecyclerView) doodle.findViewById(R.id.rcy_color);
        // Adapter position 2 is the swatch that the Color.RED assertion below relies on.
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        View canvas = doodle.findViewById(R.id.iv_doodle);
        float w = canvas.getWidth(), h = canvas.getHeight();
        // At a quarter of the canvas height, the stroke lands on image row 75 (300 / 4), which is
        // where the red pixel is asserted.
        drag(canvas, w * 0.1f, h / 4, w * 0.9f, h / 4);
        drag(canvas, w * 0.1f, h * 3 / 4, w * 0.9f, h * 3 / 4);
        doodle.findViewById(R.id.eraser).performClick();
        // Erasing along the same three-quarter line as the second stroke should bring back the
        // source pixels on row 225.
        drag(canvas, w * 0.1f, h * 3 / 4, w * 0.9f, h * 3 / 4);
        confirm(doodle);
        // Back tapped on the tool as it closes does nothing more.
        doodle.findViewById(R.id.iv_back).performClick();

        Bitmap result = activity.getBitmap();
        assertEquals(400, result.getWidth());
        assertEquals(Color.RED, result.getPixel(200, 75));
        // Comparing with source proves the erased row holds the original pixels, not a flat
        // colour.
        assertEquals(source.getPixel(200, 225), result.getPixel(200, 225));
    }

    @Test
    public void filterAndAdjustHandBackABitmapOfTheSameSize() throws Exception {
        openFromCamera();
        final View filter = tool(R.id.iv_filter, FilterFragment.class);
        RecyclerView list = (RecyclerView) filter.findViewById(R.id.rcy_filter_selector);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // Each jump is checked through the layout manager's visible range, so the list must have
        // laid out after the idle.
        filter.findViewById(R.id.iv_gotoLast).performClick();
        idle();
        assertEquals(list.getAdapter().getItemCount() - 1, rows.findLastVisibleItemPosition());
        filter.findViewById(R.id.iv_gotoFirst).performClick();
        idle();
        assertEquals(0, rows.findFirstVisibleItemPosition());
        // Tapping item 3 starts a filter render; the preview's bitmap is swapped only when that
        // render lands.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Identity comparison: the preview counts as rendered once it shows any bitmap
                // object other than source.
                return ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.iv_preview)).getDrawable()).getBitmap() != source;
            }
        });
        // The selected item keeps its thumbnail's size, so the picture's area above the strip keeps
        // its height.
        assertTrue(filter.findViewById(R.id.ll_preView).getHeight() > 0);
        confirm(filter);
        final Bitmap filtered = activity.getBitmap();
        // The confirmed filter hands the editor a new bitmap object, not the camera bitmap.
        assertNotSame(source, filtered);
        assertEquals(400, filtered.getWidth());
        assertEquals(300, filtered.getHeight());

        final View range = tool(R.id.iv_range, RangeFragment.class);
        range.findViewById(R.id.rl_range_exposure).performClick();
        View bar = range.findViewById(R.id.exposure_seekBar);
        // A down and up at 80% of the bar's width sets the exposure from the touch position.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BitmapDrawable) ((ImageView) range.findViewById(R.id.iv_preview)).getDrawable()).getBitmap() != filtered;
            }
        });
        // Confirmed while a second render still runs: the render ends after the tool has closed.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.3f, bar.getHeight() / 2f);
        // The touch at 30% starts a second render, and confirm() is called before that render can
        // finish.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.3f, bar.getHeight() / 2f);
        confirm(range);
        // getLatestDialog must return a dialog the editor showed during this flow; the wait ends
        // once it is dismissed, after the late render has ended.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Even though the late render finished after the tool closed, the editor's bitmap is still
        // live, is a new object and keeps 400x300.
        assertFalse(activity.getBitmap().isRecycled());
        assertNotSame(filtered, activity.getBitmap());
        assertEquals(400, activity.getBitmap().getWidth());
        assertEquals(300, activity.getBitmap().getHeight());

        // The focus and perspective tools are in the row too.
        assertTrue(activity.getEditFragment().rootView.findViewById(R.id.iv_perspective).hasOnClickListeners());
        // tool() fails unless the focus fragment is added under its class name with a root view.
        tool(R.id.iv_focus, FocusBlurFragment.class);
    }

    @Test
    public void shareSavesAJpegAndOpensTheShareScreenWithItsPath() throws Exception {
        openFromCamera();
        // On the editor itself, iv_right1 is the share action, not a tool's confirm.
        activity.getEditFragment().rootView.findViewById(R.id.iv_right1).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("photoPath");
        // The saved path is the storage path joined directly with the fragment's savedFileName.
        assertEquals(CameraUtils.getStoragePath(activity) + ((EditFragment) activity.getEditFragment()).savedFileName, path);
        assertTrue(path.endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // Decoding the written bytes back to width 400 shows the full-size picture was saved.
        assertEquals(400, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void shareThatCannotSaveKeepsTheEditorUsableAndTheChangeUnsaved() throws Exception {
        openFromCamera();
        // The flip makes the picture differ from the camera bitmap, so back must ask before
        // leaving.
        applyRotateTool(R.id.tv_filp_horizontal);
        // The save folder lies under a plain file, so the picture cannot be written.
        File blocker = new File(app.getCacheDir(), "blocker");
        // The plain file occupies the place where the save folder would have to be created.
        blocker.createNewFile();
        // The trailing slash matters because the storage path is concatenated directly with file
        // names.
        CameraUtils.storagePath = blocker.getPath() + "/";
        activity.getEditFragment().rootView.findViewById(R.id.iv_right1).performClick();
        // Restored to null right after the click so that later getStoragePath calls fall back to
        // the default.
        CameraUtils.storagePath = null;
        // No share screen is started when the save fails.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back still asks before discarding the flip, and the tools still open.
        activity.getEditFragment().rootView.findViewById(R.id.iv_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertTrue(tool(R.id.iv_crop, CropFragment.class).isShown());
    }

    @Test
    public void volumeKeyOnTheEditorIsNotTakenForBack() {
        openFromCamera();
        // Both halves of a volume-down press go through dispatchKeyEvent, the path a real key
        // takes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void uriImageOpensAndBackWithoutChangeLeavesAtOnce() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every gradient pixel survives the round trip through the file.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The uri source reads the picture from the uri extra, not from CameraUtils.bitmap.
        open(new Intent(app, EditImageActivity.class).putExtra("source", "uri").putExtra("uri", Uri.fromFile(file).toString()));
        Bitmap loaded = activity.getBitmap();
        assertEquals(400, loaded.getWidth());
        // The preview is taken before back so it can still be drawn after the editor starts
        // finishing.
        ImageView preview = (ImageView) activity.getEditFragment().rootView.findViewById(R.id.iv_preview);
        activity.getEditFragment().rootView.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // The picture is recycled on the way out; the preview, still on screen until the removal
        // commits, no longer draws it.
        assertTrue(loaded.isRecycled());
        // Drawing a recycled bitmap on a Canvas throws, so this draw completing shows the preview
        // no longer draws the recycled picture.
        preview.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }
}
