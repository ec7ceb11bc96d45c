/*
 * Drives the camera wallpaper service under Robolectric: setUp builds the service, and
 * visibleEngine builds a camera engine on it and brings it to the visible state that opens the
 * camera. The engine tests read the engine's private camera field through reflection and inspect
 * it through its ShadowCamera. The broadcast test instead calls onCreateEngine on the service
 * directly and counts the broadcasts the shadow application recorded.
 */
package com.garleTia.android.instacam.wallpaper;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.android.internal.os.HandlerCaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliceWallPaperTest {
    private Application app;
    private AliceWallPaper service;

    @Before
    public void setUp() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AliceWallPaper.class).create().get();
    }

    /**
     * Each call yields a new engine on the shared service that is already visible and so already
     * holds an open camera; a test that needs another configuration calls it again after changing
     * qualifiers.
     */
    private AliceWallPaper.CameraEngine visibleEngine() {
        AliceWallPaper.CameraEngine engine = service.new CameraEngine();
        // What the system's attach gives an engine first: the caller its surface holder posts to.
        ReflectionHelpers.setField(engine, "mCaller",
                new HandlerCaller(app, Looper.getMainLooper(), message -> { }, true));
        // onCreate must run after mCaller is set and before the visibility change that opens the
        // camera.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Test
    public void visibleEngineOpensTheBackCameraOnItsSurfaceAndHiddenReleasesIt() {
        AliceWallPaper.CameraEngine engine = visibleEngine();
        Camera camera = ReflectionHelpers.getField(engine, "camera");
        ShadowCamera shadow = Shadow.extract(camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadow.isPreviewing());
        assertSame(engine.surfaceHolder, shadow.getPreviewDisplay());

        // Hiding the same engine must both release the camera and clear the field; the shadow
        // taken earlier is what gets checked, since the field is null afterwards.
        engine.onVisibilityChanged(false);
        assertTrue(shadow.isReleased());
        assertFalse(shadow.isPreviewing());
        assertNull(ReflectionHelpers.getField(engine, "camera"));
    }

    /** The back sensor is mounted a quarter turn: upright in portrait, turned back in landscape. */
    @Test
    public void thePreviewFollowsTheScreensOrientation() {
        Camera camera = ReflectionHelpers.getField(visibleEngine(), "camera");
        assertEquals(90, ((ShadowCamera) Shadow.extract(camera)).getDisplayOrientation());
        // A second engine is built after the change so that its camera is opened under the
        // landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        camera = ReflectionHelpers.getField(visibleEngine(), "camera");
        assertEquals(0, ((ShadowCamera) Shadow.extract(camera)).getDisplayOrientation());
    }

    @Test
    public void everySecondEngineBroadcastsTheChangeThatTheReceiverLogs() {
        // The first engine sends no broadcast and the second sends one, so the count goes from 0
        // to 1.
        service.onCreateEngine();
        assertEquals(0, wallpaperBroadcasts());
        service.onCreateEngine();
        assertEquals(1, wallpaperBroadcasts());
        // Idling the main looper delivers the broadcast to its receiver; exactly one log entry
        // under that tag may then mention set_wall_paper.
        shadowOf(Looper.getMainLooper()).idle();
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.contains("set_wall_paper")) {
                logged++;
            }
        }
        assertEquals(1, logged);
    }

    /**
     * Counts every recorded broadcast with the wallpaper action; the shadow keeps all broadcasts
     * sent during the test, so the count is cumulative.
     */
    private int wallpaperBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("alice.hicamera.wallpaper".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
