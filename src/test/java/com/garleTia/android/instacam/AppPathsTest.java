/*
 * Robolectric tests that start the app from its launcher intent and follow taps from screen to
 * screen. Each started activity is built from the intent the previous screen fired, and its
 * action, type or extras are checked. launch, open and openStarted do that chaining, and
 * shootToPreview reuses it to reach the preview with a real shot. setUp resets the host device and
 * shot counter and grants the camera and storage permissions; tearDown clears the static picture
 * that CameraUtils holds.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garleTia.android.instacam.keepactive.KeepActiveService;
import com.seltezo.sweet.selfie.share.ShareActivity;
import com.zalvilor.android.cameralib.utils.CameraUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import host.Device;
import host.MediaStoreProvider;
import host.ShadowPictureCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app from its launcher: the home screen's jobs and each screen reached on its own path. */
@RunWith(RobolectricTestRunner.class)
public class AppPathsTest {
    /**
     * The application whose package, strings and cache folder every test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.setUp();
        // Static counter of the shadow camera, reset so shots from one test are not counted in the
        // next.
        ShadowPictureCamera.shots = 0;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // CameraUtils.bitmap is static and outlives the test, so it is cleared here.
        CameraUtils.bitmap = null;
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of the virtual clock, such as posted
        // clicks and layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry stops pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return main;
    }

    /** Taps the view and builds the screen it starts, checking which one it is. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        // The click may post its work, so the looper is idled before the started intent is read.
        from.findViewById(viewId).performClick();
        idle();
        return openStarted(from, expected);
    }

    private static <T extends Activity> T openStarted(Activity from, Class<T> expected) {
        // Takes the oldest unread started intent from this screen, so successive open calls on one
        // screen check its taps in order.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, started).setup().get();
        idle();
        // Fails when the new screen finishes itself during create, for example on bad extras.
        assertFalse(screen.isFinishing());
        return screen;
    }

    @Test
    public void homeSharesTheAppTextAndStartsTheKeepAliveService() {
        Activity main = launch();
        // Launching the home screen also starts the keep-alive service.
        assertEquals(KeepActiveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_alice_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPickedImageOpensInTheEditor() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.iv_edit).performClick();
        // The edit button asks for a result, so the picker intent is read from the for-result
        // queue.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 320 x 240 PNG in the cache folder comes back as a file uri, as a gallery app would
        // return it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        EditImageActivity editor = openStarted(main, EditImageActivity.class);
        // The editor is told the picture came from a uri and decodes it at full size, 320 x 240.
        assertEquals("uri", editor.getIntent().getStringExtra("source"));
        assertEquals(320, editor.getBitmap().getWidth());
        assertEquals(240, editor.getBitmap().getHeight());
    }

    /** Shoots from the home screen's camera and builds the preview that the shot opens. */
    private PreviewActivity shootToPreview() throws Exception {
        CameraActivity camera = open(launch(), R.id.iv_selfie, CameraActivity.class);
        camera.findViewById(R.id.iv_take_picture).performClick();
        Intent preview = null;
        // Sleeps between idles so work outside the main looper can progress, waiting up to 500
        // rounds of 10 ms, about five seconds, for the camera to start the preview.
        for (int i = 0; i < 500 && preview == null; i++) {
            Thread.sleep(10);
            idle();
            preview = shadowOf(camera).getNextStartedActivity();
        }
        assertNotNull(preview);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity previewScreen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        idle();
        return previewScreen;
    }

    @Test
    public void selfieShotGoesThroughPreviewAndEditorToSharing() throws Exception {
        PreviewActivity previewScreen = shootToPreview();
        EditImageActivity editor = open(previewScreen, R.id.iv_edit, EditImageActivity.class);
        // The share button is the right toolbar button inside the edit fragment's root view.
        editor.getEditFragment().rootView.findViewById(R.id.iv_right1).performClick();
        ShareActivity share = openStarted(editor, ShareActivity.class);
        // The share screen must show its more-targets row.
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_more).getVisibility());
    }

    /** The preview's save reaches the media store through the scanner, and the gallery lists it. */
    @Test
    public void aShotSavedInThePreviewIsListedInMyAlbum() throws Exception {
        // Installs a media store provider before saving so the scanner's entry is kept and the
        // gallery can query it.
        MediaStoreProvider.install();
        shootToPreview().findViewById(R.id.iv_save).performClick();

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Waits until the album page and its root view exist and the photo list shows at least two
        // rows.
        GalleryActivityTest.await(() -> gallery.myAlbumPage != null && gallery.myAlbumPage.rootView != null
                && GalleryActivityTest.list(gallery.myAlbumPage, R.id.lv_photos).getChildCount() >= 2);
        RecyclerView mine = GalleryActivityTest.list(gallery.myAlbumPage, R.id.lv_photos);
        // Reads the path of the adapter's entry at index 1, the second row of the list.
        File listed = new File(((PhotoGridAdapter) mine.getAdapter()).photos.get(1).path);
        // Canonical paths are compared so symbolic links in the storage path do not fail the
        // check.
        assertEquals(new File(CameraUtils.getStoragePath(app)).getCanonicalPath(), listed.getParent());
        assertTrue(listed.isFile());
    }

    @Test
    public void cameraLeadsToGallerySettingsAndStore() {
        CameraActivity camera = open(launch(), R.id.iv_selfie, CameraActivity.class);
        // The gallery, settings and store are each opened from the same camera screen; open reads
        // each tap's own started intent in turn.
        open(camera, R.id.ll_gallery, GalleryActivity.class);
        SettingActivity settings = open(camera, R.id.iv_setting, SettingActivity.class);
        open(settings, R.id.fl_watermark, WatermarkActivity.class);
        open(settings, R.id.ll_change_storage, SelectStorageActivity.class);
        MaterialStoreActivity store = open(camera, R.id.iv_material_store, MaterialStoreActivity.class);
        open(store, R.id.iv_download_material, DownloadMaterialActivity.class);
    }
}
