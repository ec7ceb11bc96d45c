/*
 * Tests the charging lock screen as a service and as an activity. The first test sends
 * battery-changed broadcasts to a created ChargeLockService while faking which app is in front,
 * first through the running-process list and then through usage-stats events. It checks when
 * ChargeLockActivity is started and with which charge level. The second test opens the activity
 * with a level and checks the text and where the drawn wave's surface lies. It also checks that
 * the camera item starts CameraActivity and that the menu's close item clears the lock preference
 * and finishes.
 */
package com.garleTia.android.instacam.screenlock;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.garleTia.android.instacam.CameraActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.view.Wave;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Collections;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeLockTest {
    private Application app;

    @Before
    public void setUp() {
        // Device.setUp runs before each test, and before the application is fetched.
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a battery-changed intent carrying only status and level; the tests use no other
     * extras.
     */
    private static Intent battery(int status, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level);
    }

    /** Our process as the device reports it: in front, or behind the home screen. */
    private void appProcess(int importance) {
        // Replaces the whole process list with a single entry for this package, so the service
        // sees only the importance given here.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    @Test
    public void chargingOnTheHomeScreenStartsTheLockScreenWithTheLevel() {
        // The device always holds a sticky battery state; here it is unplugged.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40));
        // The service is created after the sticky discharging state exists, so its starting state
        // is "not charging".
        Robolectric.buildService(ChargeLockService.class).create();
        idle();

        // Plugged in while the app itself is in front: no lock screen.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 50));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Unplugged, then plugged in again with the home screen in front.
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50));
        // Service importance stands for the app being behind the home screen, which is the case
        // that shows the lock.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 57));
        idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeLockActivity.class.getName(), lock.getComponent().getClassName());
        // The level from the charging broadcast, 57, is passed on as "charge_level".
        assertEquals(57, lock.getIntExtra("charge_level", 0));

        // While it shows, a new level is handed on.
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 58));
        idle();
        // Another charging broadcast while the lock shows starts the activity again with the new
        // level instead of being dropped.
        assertEquals(58, shadowOf(app).getNextStartedActivity().getIntExtra("charge_level", 0));

        // Plugged in again with another app in front since a second ago, as the usage records tell:
        // no lock screen.
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 58));
        // The process importance is still the home-screen case here, so only this usage event,
        // dated 1000 ms back, keeps the lock from showing.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.other")
                        .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 59));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenShowsTheLevelMovesTheWaveAndItsCloseItemTurnsTheLockOff() throws Exception {
        PreferenceHelper.putBoolean(app, "charge_lock_screen", true);
        ChargeLockActivity activity = Robolectric.buildActivity(ChargeLockActivity.class,
                new Intent(app, ChargeLockActivity.class).putExtra("charge_level", 57)).setup().get();
        idle();
        assertEquals("57%", ((TextView) activity.findViewById(R.id.tv_power_level)).getText().toString());

        // The water rises 57% of the way from 55dp to 10dp below the top.
        Wave wave = (Wave) activity.findViewById(R.id.wave);
        int height = wave.getHeight();
        // Worked example, assuming 1dp is 1px and a height of 400: (400 - 65) × 0.57 = 190.95,
        // plus 55 gives 245.95, cast to 245, so the surface lies at row 155.
        int surface = height - (int) ((height - CameraUtils.dpToPx(activity, 65)) * 0.57f
                + CameraUtils.dpToPx(activity, 55));
        Bitmap shot = Bitmap.createBitmap(wave.getWidth(), height, Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(shot));
        // Probing 12dp above and 12dp below the surface allows for the wave's ripple: the pixel
        // above must be fully transparent and the one below painted.
        int margin = CameraUtils.dpToPx(activity, 12);
        assertEquals(0, shot.getPixel(wave.getWidth() / 2, surface - margin));
        assertTrue(shot.getPixel(wave.getWidth() / 2, surface + margin) != 0);

        activity.findViewById(R.id.iv_camera).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.iv_menu).performClick();
        // The close item lives in the popup window opened by the menu icon, not in the activity's
        // own views.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_close).performClick();
        idle();
        // The default passed is true, so reading false proves the close item actually wrote the
        // preference.
        assertFalse(PreferenceHelper.getBoolean(app, "charge_lock_screen", true));
        assertTrue(activity.isFinishing());
        // The service ends its own process as it stops; that process is not the app's.
        assertNotEquals(app.getPackageName(), app.getPackageManager()
                .getServiceInfo(new ComponentName(app, ChargeLockService.class), 0).processName);
    }
}
