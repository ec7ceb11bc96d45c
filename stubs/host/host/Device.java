// Host set-up: what a device has and Robolectric lacks, done before an activity starts: OpenGL ES
// 2.0 reported by the ActivityManager (GPUImage checks it), the back and front cameras, and a
// primary storage that holds the public DCIM folder and stays put from one test to the next (the
// app keeps its default save folder, under DCIM, in a constant).
package host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.support.v4.content.FileProvider;

import com.zalvilor.android.cameralib.utils.CameraUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private Device() {
    }

    public static void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        File dcim = new File(CameraUtils.DEFAULT_STORAGE_PATH).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        CameraUtils.storagePath = null;
        // A device keeps one storage root for the life of the process; the support FileProvider
        // caches its roots, so the cache starts afresh with this test's process state.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }
}
