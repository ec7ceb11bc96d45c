/*
 * Tests CameraController on Robolectric's camera shadow. startFrontCamera writes the size lists
 * the front camera reports, then builds a controller, gives it a GLSurfaceView and starts it. The
 * tests read the controller's camera parameters to see which preview, picture and flash settings
 * it applied, and take a photo through a grid template. The last test feeds a GPS fix through the
 * location client to GpsLocationWriter and parses the stored coordinates back.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garleTia.android.instacam.location.GpsLocationWriter;
import com.zalvilor.android.cameralib.callback.BitmapCallback;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
    private Activity activity;

    @Before
    public void setUp() {
        Device.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The front camera (id 1) offers these sizes; the camera screen starts on it. */
    private CameraController startFrontCamera(String previewSizes) {
        // The lists are written on a camera opened and released here; the test relies on them
        // still holding for camera 1 when the controller opens it again.
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", previewSizes);
        parameters.set("picture-size-values", "1600x1200,1280x720");
        camera.setParameters(parameters);
        camera.release();
        CameraController controller = new CameraController(activity, "3");
        controller.setPreviewView(new GLSurfaceView(activity));
        controller.startCurrentCamera();
        return controller;
    }

    @Test
    public void previewTakesTheSmallest4to3SizeAboveTarget() {
        // Sorted by short side: every size is at or above the target, and the last one is 16:9.
        CameraController controller = startFrontCamera("1600x1200,1440x1080,1600x900");

        // 1600x900 has the shortest side but is 16:9, so it is passed over, and 1440x1080, the
        // smaller of the two 4:3 sizes, wins; the picture size comes from its own list, hence
        // 1600.
        Camera.Size preview = controller.camera.getParameters().getPreviewSize();
        assertEquals(1440, preview.width);
        assertEquals(1080, preview.height);
        Camera.Size picture = controller.camera.getParameters().getPictureSize();
        assertEquals(1600, picture.width);
    }

    @Test
    public void switchingCamerasKeepsToSizesAndFlashTheOtherCameraOffers() {
        // The back camera (id 0) gets a list whose 1280x960 size is absent from the front list, so
        // the width after switching shows whose list was used.
        Camera back = Camera.open(0);
        Camera.Parameters parameters = back.getParameters();
        parameters.set("preview-size-values", "1280x960,640x480");
        back.setParameters(parameters);
        back.release();
        CameraController controller = startFrontCamera("1600x1200,1440x1080");
        // The front camera has no flash.
        Camera.Parameters front = controller.camera.getParameters();
        // Removing both the supported list and the current value makes the front camera report no
        // flash at all.
        front.remove("flash-mode-values");
        front.remove("flash-mode");
        controller.camera.setParameters(front);
        controller.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        // Asking for flash ON on that camera leaves the flash mode unset rather than applying a
        // mode it does not list.
        assertNull(controller.camera.getParameters().getFlashMode());

        // Switching moves to the back camera, and the 1280 width can only come from that camera's
        // list.
        controller.switchCamera();
        assertEquals(1280, controller.camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void shotBecomesAnUprightCellAndLeavesItsExifWhereThePhotoInfoReadsIt() throws Exception {
        CameraController controller = startFrontCamera("1600x1200,1280x720");
        final Bitmap[] cell = new Bitmap[1];
        // A 2 x 2 template: the shot is cropped to a quarter of a 3:4 picture.
        controller.takePhoto(false, false, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                cell[0] = bitmap;
            }
        }, 2, 2);
        // Waits up to about 5 seconds (500 rounds of 10 ms), idling the main looper so the
        // callback posted there runs.
        for (int i = 0; i < 500 && cell[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 1600 x 0.8 = 1280 and 1200 x 0.8 = 960; halving both for the 2 x 2 grid gives the 480 x
        // 640 cell.
        assertNotNull(cell[0]);
        // 1600x1200 turned upright is 1200x1600, scaled so two cells fit the 1280 limit.
        assertEquals(480, cell[0].getWidth());
        assertEquals(640, cell[0].getHeight());
        // The temporary JPEG must be non-empty, and reading its EXIF attributes gives back its own
        // path under KEY_PATH.
        String tmp = CameraUtils.getStoragePath(activity) + ".alice_tmp_picture.jpg";
        assertTrue(new File(tmp).length() > 0);
        assertEquals(tmp, ExifUtils.readExifAttributes(tmp).get(ExifUtils.KEY_PATH));
    }

    @Test
    public void southWestFixIsReadBackWithItsSign() {
        // Joined as the camera screen joins them: GPS opened, GpsLocationWriter listening.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.b(true);
        LocationClient client = new LocationClient(activity);
        client.setLocOption(option);
        client.registerLocationListener(new GpsLocationWriter(activity));
        // The fix arrives only after the simulated location is posted and the main looper idles.
        client.start();
        client.requestLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is south of the equator and west of the meridian; -0.25 has a whole-degree part
        // of 0, so the check shows the sign survives where the degrees alone would carry none.
        fix.setLatitude(-12.5);
        fix.setLongitude(-0.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // As the photo-info dialog reads them: the reference comes from the sign.
        String lat = PreferenceHelper.getString(activity, "location_latitude", "");
        String lng = PreferenceHelper.getString(activity, "location_longitude", "");
        // parseGpsCoordinate gets the stored string and a reference chosen from its leading minus,
        // and must return the signed value within 1e-4.
        assertEquals(-12.5f, ExifUtils.parseGpsCoordinate(lat, lat.startsWith("-") ? "S" : "N"), 1e-4);
        assertEquals(-0.25f, ExifUtils.parseGpsCoordinate(lng, lng.startsWith("-") ? "W" : "E"), 1e-4);
    }
}
