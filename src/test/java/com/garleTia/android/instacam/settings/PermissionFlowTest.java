/*
 * Runs the shared permission flow through the settings screen's EXIF switch, which asks for coarse
 * location with request code 4. A tap on the switch either shows an explanation dialog first
 * (first request) or goes straight to the system request. The system's answer is then fed back as
 * an activity result carrying the names and results arrays. The tests check the switch state, the
 * stored EXIF preference, the first-request flag, and whether PermissionAccessActivity is started
 * and the screen finishes.
 */
package com.garleTia.android.instacam.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.garleTia.android.instacam.PermissionAccessActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SettingActivity;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.garleTia.android.instacam.settings.SettingActivityTest.open;
import static com.garleTia.android.instacam.settings.SettingActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's permission flow, run through the settings' EXIF switch (request code 4). */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String[] PERMISSIONS = {LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Checks the system was asked for the location with code 4 and returns its permission screen. */
    private static Intent assertAskedSystem(SettingActivity activity) {
        // Robolectric records each requestPermissions call, so this reads back the code and array
        // the activity passed.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric's requestPermissions starts the system's request screen, so it appears as
        // the next started activity.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", screen.getAction());
        return screen;
    }

    /** The permission screen returns the user's answer. */
    private static void answer(SettingActivity activity, Intent screen, int result) {
        // The answer arrives as that screen's result, which Activity turns into
        // onRequestPermissionsResult with these two arrays.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void firstRequestExplainsThenAsksTheSystemAndAGrantSavesTheLocation() {
        SettingActivity activity = open();
        SlideSwitch exif = tap(activity, R.id.switch_exif);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.request_permission_title),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // While the explanation shows, the system has not yet been asked.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.findViewById(R.id.tv_cofirm).performClick();
        Intent screen = assertAskedSystem(activity);
        // Asking the system clears the first-request flag, so later taps skip the explanation.
        assertFalse(PreferenceHelper.getBoolean(app, "permission_location_is_first_request", true));

        // The grant is also applied to the shadow application, so permission checks agree with the
        // answer.
        shadowOf(app).grantPermissions(LOCATION);
        answer(activity, screen, PackageManager.PERMISSION_GRANTED);
        assertTrue(PreferenceHelper.getBoolean(app, "exif_info_saved_in_picture", false));
        assertTrue(exif.getState());
        // A freshly opened settings screen also shows the switch on, so the state comes from the
        // stored preference.
        assertTrue(((SlideSwitch) open().findViewById(R.id.switch_exif)).getState());
    }

    @Test
    public void cancellingTheExplanationDeniesWithoutAskingTheSystem() {
        SettingActivity activity = open();
        SlideSwitch exif = tap(activity, R.id.switch_exif);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertFalse(exif.getState());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Cancelling leaves the first-request flag at its default, so the next tap explains again.
        assertTrue(PreferenceHelper.getBoolean(app, "permission_location_is_first_request", true));
    }

    @Test
    public void aRefusalTurnsTheSwitchOffAndARefusalForGoodOpensPermissionAccess() {
        PreferenceHelper.putBoolean(app, "permission_location_is_first_request", false);
        SettingActivity activity = open();
        // Not the first request: straight to the system.
        SlideSwitch exif = tap(activity, R.id.switch_exif);
        Intent screen = assertAskedSystem(activity);
        // The rationale flag is set after the request but before the answer is fed back, which is
        // when the flow reads it; true marks a plain refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        answer(activity, screen, PackageManager.PERMISSION_DENIED);
        assertFalse(exif.getState());
        assertFalse(PreferenceHelper.getBoolean(app, "exif_info_saved_in_picture", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A plain refusal only turns the switch off: nothing starts and the screen stays open.
        assertFalse(activity.isFinishing());

        tap(activity, R.id.switch_exif);
        screen = assertAskedSystem(activity);
        // False with a denial counts as refused for good, which sends the user to
        // PermissionAccessActivity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, false);
        answer(activity, screen, PackageManager.PERMISSION_DENIED);
        assertFalse(exif.getState());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionAccessActivity.class.getName(), intent.getComponent().getClassName());
        // The refused permissions are passed under the "Permissions" extra as a string list.
        assertEquals(LOCATION, intent.getStringArrayListExtra("Permissions").get(0));
        assertTrue(activity.isFinishing());
    }

    /** With the camera refused as well, its screen shows and exit closes every activity. */
    @Test
    public void exitWithCameraAndLocationRefusedClosesTheApp() {
        SettingActivity settings = open();
        Intent intent = new Intent(app, PermissionAccessActivity.class).putStringArrayListExtra(
                PermissionAccessActivity.PERMISSIONS_EXTRA, new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, LOCATION)));
        Robolectric.buildActivity(PermissionAccessActivity.class, intent).setup().get().findViewById(R.id.tv_exit).performClick();
        // The settings activity, opened earlier and separately, is finishing too, so exit reaches
        // other activities as well.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anInterruptedRequestCountsAsRefused() {
        PreferenceHelper.putBoolean(app, "permission_location_is_first_request", false);
        SettingActivity activity = open();
        SlideSwitch exif = tap(activity, R.id.switch_exif);
        // A request that ends without an answer comes back with empty arrays.
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        assertFalse(exif.getState());
        assertFalse(PreferenceHelper.getBoolean(app, "exif_info_saved_in_picture", false));
    }
}
