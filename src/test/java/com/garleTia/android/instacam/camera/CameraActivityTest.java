/*
 * Drives the camera screen on the host's picture camera shadow, whose static shots counter is
 * reset before each test. Tests open the activity through a kept ActivityController, then press
 * buttons, pick templates, send raw touch pairs and key events. They poll for results: shoot()
 * waits until the shutter is enabled again, and waitForPreview() waits for the started-for-result
 * intent that opens the preview. Mosaic tests expect successive shots to come back red, green,
 * blue and yellow. Static settings in CameraUtils and stored preferences are reset in setUp and
 * tearDown.
 */
package com.garleTia.android.instacam.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garleTia.android.instacam.CameraActivity;
import com.garleTia.android.instacam.CircleProgressBar;
import com.garleTia.android.instacam.GalleryActivity;
import com.garleTia.android.instacam.MaterialStoreActivity;
import com.garleTia.android.instacam.PreviewActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SettingActivity;
import com.zalvilor.android.cameralib.FilterRecyclerView;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;
import host.ShadowPictureCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    /**
     * The controller is kept so a test can pause and resume the same activity.
     */
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void setUp() {
        Device.setUp();
        // Reset because the counter is static and would otherwise carry over from earlier tests.
        ShadowPictureCamera.shots = 0;
        // Cleared so the mosaic read afterwards can only be one this test produced.
        CameraUtils.bitmap = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The 1:1 templates leave their ratio in a static that the camera library reads. */
    @After
    public void tearDown() {
        CameraUtils.ASPECT_RATIO = "4/3";
        // Restores the setting that the location test changes to "2".
        CameraUtils.setOriginalPhotoSave(RuntimeEnvironment.getApplication(), "1");
    }

    private void open() {
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        // idle(0) runs only tasks already due, without advancing the clock.
        idle(0);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private FilterRecyclerView strip() {
        return (FilterRecyclerView) activity.findViewById(R.id.rcy_filter_selector);
    }

    /** Shoots and waits until the frame is back (decoded on a worker thread) and the shutter is free. */
    private void shoot() throws InterruptedException {
        View shutter = activity.findViewById(R.id.iv_take_picture);
        shutter.performClick();
        // Up to 500 rounds of 10 ms sleep and 10 ms idle. It returns without failing if the
        // shutter never re-enables, leaving later assertions to catch it.
        for (int i = 0; i < 500 && !shutter.isEnabled(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    /** Waits for the last shot's mosaic (built on a worker thread) to open the preview. */
    private Intent waitForPreview() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Takes the next intent started for a result; the preview is opened that way.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started.intent;
            }
            Thread.sleep(10);
            idle(10);
        }
        // Returns null if no intent appears within the polling rounds.
        return null;
    }

    /** With the location switch on, the automatically saved photo carries the stored place. */
    @Test
    public void theSavedShotCarriesTheStoredLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "exif_info_saved_in_picture", true);
        // Stored as EXIF rationals in degrees, minutes and seconds: -12 + 30/60 gives -12.5.
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "location_latitude", "-12/1,30/1,0/1");
        // 70 + 15/60 gives 70.25, the longitude asserted below.
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "location_longitude", "70/1,15/1,0/1");
        CameraUtils.setOriginalPhotoSave(RuntimeEnvironment.getApplication(), "2");
        open();
        activity.findViewById(R.id.iv_take_picture).performClick();
        Intent preview = waitForPreview();

        // The preview's orginFileName extra names the saved file inside the storage folder.
        ExifInterface exif = new ExifInterface(CameraUtils.getStoragePath(activity) + preview.getStringExtra("orginFileName"));
        float[] place = new float[2];
        assertTrue(exif.getLatLong(place));
        assertEquals(-12.5f, place[0], 1e-4f);
        assertEquals(70.25f, place[1], 1e-4f);
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        View surface = activity.findViewById(R.id.surfaceView);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Only a down and an up, 50 ms apart, with no move events between them.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void opensWithTheStripOnItsStartFilter() {
        open();
        // NUM63 is the strip's start filter, and the intensity seek bar shows with it.
        assertEquals(FilterType.NUM63, strip().getCurrentFilterType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbar_filter_intensity).getVisibility());
    }

    @Test
    public void fourShotsOfA2x2TemplateOpenThePreviewWithTheMosaic() throws Exception {
        open();
        RecyclerView templates = (RecyclerView) activity.findViewById(R.id.rcy_template);
        // Template 3: 2 x 2 at 1:1.
        templates.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Choosing a grid template shows its frame over the preview.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rect_view).getVisibility());

        shoot();
        // Mid-sequence the template can't change: the grid and its shots stay.
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        shoot();
        shoot();
        // A plain click for the last shot, because after it the preview opens instead of the
        // shutter coming back.
        activity.findViewById(R.id.iv_take_picture).performClick();
        Intent preview = waitForPreview();

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("orginFileName").endsWith(".jpg"));
        Bitmap mosaic = CameraUtils.bitmap;
        int w = mosaic.getWidth(), h = mosaic.getHeight();
        assertEquals(w, h);
        // The quadrant centres are checked in reading order, one per shot: red, green, blue,
        // yellow.
        assertColour(Color.RED, mosaic.getPixel(w / 4, h / 4));
        assertColour(Color.GREEN, mosaic.getPixel(3 * w / 4, h / 4));
        assertColour(Color.BLUE, mosaic.getPixel(w / 4, 3 * h / 4));
        assertColour(Color.YELLOW, mosaic.getPixel(3 * w / 4, 3 * h / 4));
    }

    @Test
    public void aSequenceLeftForAnotherScreenGoesOnWithItsShotsOnReturn() throws Exception {
        open();
        // Template 1: 1 x 2 at 1:1, one wide cell over the other.
        ((RecyclerView) activity.findViewById(R.id.rcy_template)).findViewHolderForAdapterPosition(1).itemView.performClick();
        shoot();
        // Pausing then resuming stands in for leaving for another screen; the sequence's first
        // shot must survive it.
        controller.pause().resume();
        idle(0);
        activity.findViewById(R.id.iv_take_picture).performClick();
        waitForPreview();

        Bitmap mosaic = CameraUtils.bitmap;
        assertEquals(mosaic.getWidth(), mosaic.getHeight());
        // In the 1 x 2 layout, the first shot fills the top half and the second the bottom.
        assertColour(Color.RED, mosaic.getPixel(mosaic.getWidth() / 2, mosaic.getHeight() / 4));
        assertColour(Color.GREEN, mosaic.getPixel(mosaic.getWidth() / 2, 3 * mosaic.getHeight() / 4));
    }

    @Test
    public void withACountdownTheShotWaitsForTheRingToRunOut() throws Exception {
        // An interval of 2000 ms in preferences turns the countdown ring on at start.
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "continuous_shooting_interval", "2000");
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_progressbar).getVisibility());
        activity.findViewById(R.id.iv_take_picture).performClick();
        idle(0);
        // No shot yet, because the ring has to run out first.
        assertEquals(0, ShadowPictureCamera.shots);

        // The ring's timer runs on its own thread, in real time.
        assertEquals(PreviewActivity.class.getName(), waitForPreview().getComponent().getClassName());
        // Exactly one shot once the ring has finished.
        assertEquals(1, ShadowPictureCamera.shots);
        // The interval button steps 2 s -> 5 s -> off, stored for the next start.
        activity.findViewById(R.id.iv_continuous_interval).performClick();
        assertEquals("5000", PreferenceHelper.getString(activity, "continuous_shooting_interval", ""));
        activity.findViewById(R.id.iv_continuous_interval).performClick();
        // The second step turns the countdown off and hides the ring.
        assertEquals(View.GONE, activity.findViewById(R.id.circle_progressbar).getVisibility());
    }

    /** The ring runs any interval, short or not a whole number of ticks a second, telling each second. */
    @Test
    public void theRingTellsEachSecondOfAnyInterval() throws Exception {
        // Built directly with null attributes, outside any activity.
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication(), null);
        final List<Integer> seconds = new ArrayList<>();
        final boolean[] finished = {false};
        ring.setOnAnimationFinishedListener(new CircleProgressBar.ProgressListener() {
            public void onFinished() { finished[0] = true; }
            public void onSecondElapsed(int elapsed) { seconds.add(elapsed); }
        });
        ring.setAnimationTime(100);
        // The 100 ms run is restarted at once, and seconds collects every onSecondElapsed call
        // from both starts.
        ring.startAnimation();
        // 1500 ms over 200 ticks of 7 ms: 1 s falls between two ticks.
        ring.setAnimationTime(1500);
        ring.startAnimation();
        // Ends on the first onFinished call or after about 5 s of polling.
        for (int i = 0; i < 500 && !finished[0]; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(Arrays.asList(0, 1, 1), seconds);
    }

    @Test
    public void byDefaultTheVolumeKeyShootsAndATapDoesNot() throws Exception {
        open();
        // A 1-pixel move is a tap, and by default a tap does not shoot.
        swipe(150, 150, 151, 151);
        assertEquals(0, ShadowPictureCamera.shots);

        // onKeyDown is called directly with volume up, which shoots by default.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(PreviewActivity.class.getName(), waitForPreview().getComponent().getClassName());
        assertEquals(1, ShadowPictureCamera.shots);
    }

    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    @Test
    public void swipesMoveThroughTheStripAndAVerticalOneClearsIt() {
        open();
        // A right-to-left swipe moves to another filter, and the opposite swipe returns to NUM63.
        swipe(300, 200, 100, 210);
        FilterType next = strip().getCurrentFilterType();
        assertNotEquals(FilterType.NUM63, next);
        swipe(100, 200, 300, 210);
        assertEquals(FilterType.NUM63, strip().getCurrentFilterType());

        swipe(150, 100, 160, 300);
        // A mostly vertical swipe sets NUM101 and hides the intensity bar.
        assertEquals(FilterType.NUM101, strip().getCurrentFilterType());
        assertEquals(View.GONE, activity.findViewById(R.id.seekbar_filter_intensity).getVisibility());
    }

    private void assertOpens(int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        // Each button's click is checked by the class name of the next started activity.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingGalleryAndStoreButtonsOpenTheirScreens() {
        open();
        assertOpens(R.id.iv_setting, SettingActivity.class);
        assertOpens(R.id.ll_gallery, GalleryActivity.class);
        assertOpens(R.id.iv_material_store, MaterialStoreActivity.class);
    }
}
