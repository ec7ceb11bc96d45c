/*
 * Drives the preview screen that appears after a shot. Each test hands a bitmap over through the
 * static CameraUtils.bitmap field, builds PreviewActivity, taps its views and drains the main
 * looper. It then checks the saved JPEG's pixels, the shared preference lists, dialogs, the
 * started intents and the activity result. The storage directory is emptied before each test, so
 * savedFile finds only what that test wrote, and the language is reset to "en" after each test
 * because one test changes it.
 */
package com.garleTia.android.instacam.preview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleTia.android.instacam.EditImageActivity;
import com.garleTia.android.instacam.PreviewActivity;
import com.garleTia.android.instacam.R;
import com.seltezo.sweet.selfie.share.ShareActivity;
import com.zalvilor.android.cameralib.CameraController;
import com.zalvilor.android.cameralib.callback.BitmapCallback;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.Device;
import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preview after a shot: watermark, save, collect, delete, photo info, share and edit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private PreviewActivity activity;

    @Before
    public void setUp() {
        // This is the directory the activity saves into; the save, delete and EXIF tests all read
        // it.
        dir = new File(CameraUtils.getStoragePath(app));
        File[] old = dir.listFiles();
        // listFiles returns null when the directory is missing, which the loop condition allows
        // for.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    @After
    public void tearDown() {
        // CameraUtils.language is static and outlives a test, so the "fr" set by the watermark
        // test would otherwise leak into later tests.
        CameraUtils.language = "en";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 600x800 blue shot handed over as the camera screen hands it. */
    private PreviewActivity start() {
        Bitmap shot = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        // The activity reads the shot from this static field; with null it finishes at once, as
        // the first test shows.
        CameraUtils.bitmap = shot;
        // setup() carries the activity through create, start and resume, so its views are laid out
        // before any tap.
        activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        return activity;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private ViewGroup frame() {
        return (ViewGroup) activity.findViewById(R.id.rl_preView);
    }

    /** Where the watermark's top middle (plain colour, above the word) lands in the saved picture. */
    private int[] markSpot() {
        // Child 1 of the preview frame is the watermark view and child 0 is the picture.
        View mark = frame().getChildAt(1);
        // This maps on-screen pixels to the 600-wide saved picture: for a frame 720px wide the
        // scale is 600/720 ≈ 0.833, so a point at x 360 lands at x 300.
        float scale = 600f / frame().getMeasuredWidth();
        return new int[]{(int) ((mark.getLeft() + mark.getWidth() / 2) * scale),
                (int) ((mark.getTop() + mark.getHeight() * 0.15f) * scale)};
    }

    private File savedFile() {
        File[] files = dir.listFiles();
        File found = null;
        for (int i = 0; files != null && i < files.length; i++) {
            // Hidden files such as the camera's ".alice_tmp_picture.jpg" are skipped; if several
            // visible files existed, the last one in listing order would win, so tests expect one.
            if (!files[i].getName().startsWith(".")) found = files[i];
        }
        return found;
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    @Test
    public void showsTheShotWithWatermarkOneAndClosesWithoutOne() {
        start();
        // The ImageView shows the shot at its full 600px width, not a scaled-down copy.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        assertEquals(600, shown.getWidth());
        Bitmap mark = ((BitmapDrawable) ((ImageView) frame().getChildAt(1)).getDrawable()).getBitmap();
        // The default mark must match the watermark1 asset pixel for pixel.
        assertTrue(mark.sameAs(CameraUtils.loadAssetBitmap(app, "watermarkwidthoutshadow/", "watermark1")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_right2).getVisibility());

        CameraUtils.bitmap = null;
        // With no bitmap handed over there is nothing to preview, so the activity finishes in
        // setup.
        assertTrue(Robolectric.buildActivity(PreviewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void saveWritesTheShotWithItsWatermarkThenCollectTogglesItsPath() throws Exception {
        start();
        int[] spot = markSpot();
        // Collecting before anything is saved adds nothing, because no saved path exists yet.
        tap(R.id.iv_collect);
        assertTrue(PreferenceHelper.getList(app, "collected_pics").isEmpty());

        tap(R.id.iv_save);
        File saved = savedFile();
        Bitmap decoded = decode(saved);
        assertEquals(600, decoded.getWidth());
        assertEquals(800, decoded.getHeight());
        // The shot is pure blue (red 0), so a red value above 200 at the mark's spot proves the
        // watermark was drawn into the saved file.
        assertTrue(Color.red(decoded.getPixel(spot[0], spot[1])) > 200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete).getVisibility());

        tap(R.id.iv_collect);
        assertEquals(saved.getPath(), PreferenceHelper.getList(app, "collected_pics").get(0));
        // A second tap on collect removes the same path, so collect toggles.
        tap(R.id.iv_collect);
        assertTrue(PreferenceHelper.getList(app, "collected_pics").isEmpty());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFileAndItsCollectionEntry() {
        // A MediaStore provider and storage write permission are set up before the delete flow
        // runs.
        MediaStoreProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        tap(R.id.iv_save);
        File saved = savedFile();
        tap(R.id.iv_collect);
        tap(R.id.iv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button lives in the camera library's dialog layout, hence that library's R
        // class.
        confirm.findViewById(com.zalvilor.android.cameralib.R.id.tv_cofirm).performClick();
        idle();

        assertFalse(saved.exists());
        assertTrue(PreferenceHelper.getList(app, "collected_pics").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(saved.getPath(), shadowOf(activity).getResultIntent().getStringExtra("photoPath"));
        assertTrue(activity.isFinishing());
        // Deleting also clears the static handoff, so a later preview would finish at once.
        assertNull(CameraUtils.bitmap);
    }

    @Test
    public void photoInfoShowsTheExifOfTheShotTheCameraWroteAndTheStoredPlace() throws Exception {
        Device.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceHelper.putBoolean(app, "exif_info_saved_in_picture", true);
        // Degrees, minutes and seconds as rationals: 12 + 30/60 gives 12.5, and the sign makes it
        // -12.5; likewise 70 + 15/60 gives 70.25 below.
        PreferenceHelper.putString(app, "location_latitude", "-12/1,30/1,0/1");
        PreferenceHelper.putString(app, "location_longitude", "70/1,15/1,0/1");
        start();
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        // This picture size is what the photo info later reports as 1600 by 1200.
        parameters.set("picture-size-values", "1600x1200");
        camera.setParameters(parameters);
        camera.release();
        CameraController controller = new CameraController(activity, "3");
        controller.setPreviewView(new GLSurfaceView(activity));
        controller.startCurrentCamera();
        final Bitmap[] shot = new Bitmap[1];
        controller.takePhoto(false, false, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                shot[0] = bitmap;
            }
        }, 1, 1);
        // Waits at most 500 × 10 ms, about five seconds, for the camera callback, draining the
        // looper each round so callbacks posted to it can run.
        for (int i = 0; i < 500 && shot[0] == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // What a device camera adds to its JPEG.
        ExifInterface exif = new ExifInterface(new File(dir, ".alice_tmp_picture.jpg").getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:06 07:08:09");
        // The expected values follow from these: 4200/1000 shows as "4.2mm", exposure 0.008 as
        // "1/125", flash 1 as the flash-on string, and the date's colons become slashes with the
        // time on a second line.
        exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "4200/1000");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.008");
        exif.setAttribute(ExifInterface.TAG_FLASH, "1");
        exif.saveAttributes();

        tap(R.id.iv_right1);
        // The fields sit in the latest dialog's view tree, so its root view is searched for each
        // one.
        View info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_width).getRootView();
        assertEquals("1600", text(info, R.id.tv_width));
        assertEquals("1200", text(info, R.id.tv_height));
        assertEquals("2024/05/06\n07:08:09", text(info, R.id.tv_modified_time));
        assertEquals("4.2mm", text(info, R.id.tv_focal_length));
        assertEquals("1/125", text(info, R.id.tv_exposure));
        assertEquals(activity.getString(R.string.flash_open), text(info, R.id.tv_falsh));
        assertEquals("-12.5", text(info, R.id.tv_location_latitude));
        assertEquals("70.25", text(info, R.id.tv_location_longitude));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shareOpensTheSavedPathAndEditGetsTheMarkedPicture() {
        start();
        tap(R.id.iv_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Share works even with no save tap; the saved file it creates is the path handed to
        // ShareActivity.
        assertEquals(savedFile().getPath(), share.getStringExtra("photoPath"));

        tap(R.id.iv_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("camera", edit.getStringExtra("source"));
        // Tapping edit also records a "clickEdit" float of 1.
        assertEquals(1f, PreferenceHelper.getFloat(app, "clickEdit", 0f), 0f);
    }

    @Test
    public void tappingTheWatermarkRemovesItFromTheNextSave() throws Exception {
        // Set to "fr" so that removing the mark is stored for good; tearDown resets it.
        CameraUtils.language = "fr";
        start();
        int[] spot = markSpot();
        // A click on the mark view removes it from the frame, leaving only the picture as child 0.
        frame().getChildAt(1).performClick();
        assertEquals(1, frame().getChildCount());
        // In these languages the mark is gone for good.
        assertEquals("Y", PreferenceHelper.getString(app, "delete_watermark", "N"));

        tap(R.id.iv_save);
        Bitmap decoded = decode(savedFile());
        // With no mark, the spot keeps the shot's blue (blue high, red low).
        assertTrue(Color.blue(decoded.getPixel(spot[0], spot[1])) > 200);
        assertTrue(Color.red(decoded.getPixel(spot[0], spot[1])) < 60);
    }
}
