/*
 * Tests the settings screen by building fresh SettingActivity instances and checking what each
 * control writes through PreferenceHelper or starts. The five plain switches are flipped by a
 * synthetic finger lift; a new screen must then show the stored states, and a second round must
 * restore the defaults. Other tests check the following: the mirror switch changes BitmapHelper's
 * front-shot output, the charge-lock switch starts a service and sends a stop broadcast, and the
 * photo-size popup stores a ratio and a label. Further tests cover the wallpaper, share, contact,
 * update and rate rows and the intents they start. The helpers open and tap are also used by
 * SelectStorageActivityTest.
 */
package com.garleTia.android.instacam.settings;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SettingActivity;
import com.garleTia.android.instacam.screenlock.ChargeLockService;
import com.garleTia.android.instacam.wallpaper.AliceWallPaper;
import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.SlideSwitch;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static SettingActivity open() {
        // setup() runs the activity through create, start and resume. Each call therefore gives a
        // new screen that reads the stored preferences again.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** A finger lifted on a switch flips it. */
    static SlideSwitch tap(SettingActivity activity, int id) {
        SlideSwitch slideSwitch = (SlideSwitch) activity.findViewById(id);
        // The up event has down and event times of 0 and sits at (0,0); the switch flips on any
        // lift, wherever it lands. The switch is returned so callers can check its state.
        slideSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return slideSwitch;
    }

    /**
     * The order here is the order of assertShown's checks. The volume key switch is the only entry
     * that starts on.
     */
    private static final int[] SWITCHES = {R.id.switch_auto_save, R.id.switch_mirror, R.id.switch_mute,
            R.id.switch_screenClick, R.id.switch_volume_key};

    /**
     * Each default passed in is the unflipped value, so a missing key counts as unflipped. For
     * example, flipping volume_key_to_take_picture must store false, not true.
     */
    private void assertStored(boolean flipped) {
        assertEquals(flipped ? "2" : "1", PreferenceHelper.getString(app, "original_photo_save", "1"));
        assertEquals(flipped ? "Y" : "N", PreferenceHelper.getString(app, "mirror", "N"));
        assertEquals(flipped ? "2" : "1", PreferenceHelper.getString(app, "isMute", "1"));
        assertEquals(flipped, PreferenceHelper.getBoolean(app, "screen_click_to_take_picture", false));
        assertEquals(!flipped, PreferenceHelper.getBoolean(app, "volume_key_to_take_picture", true));
    }

    private static void assertShown(SettingActivity activity, boolean flipped) {
        for (int i = 0; i < SWITCHES.length; i++) {
            // The volume key switch starts on, the others off.
            boolean defaultOn = SWITCHES[i] == R.id.switch_volume_key;
            // The expected state is flipped XOR defaultOn. Unflipped, the volume key is on and the
            // others are off; after one tap on each, only the volume key is off.
            assertEquals(flipped != defaultOn, ((SlideSwitch) activity.findViewById(SWITCHES[i])).getState());
        }
    }

    @Test
    public void eachSwitchWritesItsPreferenceAndANewScreenShowsIt() {
        SettingActivity first = open();
        assertShown(first, false);
        for (int id : SWITCHES) {
            tap(first, id);
        }
        // One tap per switch moves every preference away from its default; the second screen must
        // read these values back.
        assertStored(true);
        SettingActivity second = open();
        assertShown(second, true);
        for (int id : SWITCHES) {
            tap(second, id);
        }
        assertStored(false);
        assertShown(open(), false);
    }

    /** The left edge of a front-camera shot, red on the left half and blue on the right. */
    private int frontShotLeftEdge() {
        // A 40x30 bitmap, blue overall, with the left 20 columns painted red through the clip.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(shot);
        canvas.clipRect(0, 0, 20, 30);
        canvas.drawColor(Color.RED);
        Bitmap cell = BitmapHelper.processBitmap(app, shot, "3", 0, 1, 1, 1);
        // Samples column 1 at mid-height. An unmirrored shot keeps red there; a mirrored one
        // brings the blue half to the left.
        return cell.getPixel(1, cell.getHeight() / 2);
    }

    @Test
    public void theMirrorSwitchDecidesWhetherAFrontShotIsSavedMirrored() {
        Device.setUp();
        SettingActivity activity = open();
        // The mirror preference is read each time a shot is processed, so tapping the switch
        // changes the very next result.
        assertEquals(Color.RED, frontShotLeftEdge());
        tap(activity, R.id.switch_mirror);
        assertEquals(Color.BLUE, frontShotLeftEdge());
    }

    @Test
    public void chargeLockSwitchStartsTheServiceAndClosingItSendsStop() {
        SettingActivity activity = open();
        assertFalse(((SlideSwitch) activity.findViewById(R.id.switch_charge_lock)).getState());
        tap(activity, R.id.switch_charge_lock);
        // getNextStartedService consumes the recorded start, so the null check on the second
        // screen means it did not start the service again.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargeLockService.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceHelper.getBoolean(app, "charge_lock_screen", false));

        // Shown again on a new screen without starting the service a second time.
        SettingActivity again = open();
        assertTrue(((SlideSwitch) again.findViewById(R.id.switch_charge_lock)).getState());
        assertEquals(null, shadowOf(app).getNextStartedService());
        tap(again, R.id.switch_charge_lock);
        assertFalse(PreferenceHelper.getBoolean(app, "charge_lock_screen", true));
        // Stopping is sent as a broadcast, not as a service stop. The last broadcast sent must
        // carry "stop" in its "command" extra.
        Intent stop = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("stop", stop.getStringExtra("command"));
    }

    @Test
    public void photoSizePopupStoresTheRatioAndLabel() {
        SettingActivity activity = open();
        TextView label = (TextView) activity.findViewById(R.id.tv_photo_size);
        // With no stored ratio the label shows the high size.
        assertEquals(app.getString(R.string.photo_size_high), label.getText().toString());
        int[] options = {R.id.tv_middle, R.id.tv_low, R.id.tv_high};
        // Parallel arrays: middle stores 0.8, low 0.5 and high 1. Ending on high leaves the
        // default label behind.
        float[] ratios = {0.8f, 0.5f, 1f};
        int[] labels = {R.string.photo_size_middle, R.string.photo_size_low, R.string.photo_size_high};
        for (int i = 0; i < options.length; i++) {
            activity.findViewById(R.id.ll_photo_size).performClick();
            // Each click on the row shows a popup, so the latest one is the one just opened.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(options[i]).performClick();
            assertFalse(popup.isShowing());
            // A delta of 0 demands the exact float that was stored.
            assertEquals(ratios[i], PreferenceHelper.getFloat(app, "photo_ratio", -1f), 0f);
            assertEquals(app.getString(labels[i]), label.getText().toString());
            if (i == 0) {
                // A new screen names the stored size.
                assertEquals(app.getString(labels[0]),
                        ((TextView) open().findViewById(R.id.tv_photo_size)).getText().toString());
            }
        }
    }

    @Test
    public void wallpaperRowWithTheCameraGrantedOpensTheLiveWallpaperChooser() {
        // With the camera already granted no permission request gets in the way, so the next
        // started activity is the live-wallpaper chooser.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity activity = open();
        activity.findViewById(R.id.ll_wallpaper).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(AliceWallPaper.class.getName(), wallpaper.getClassName());
        assertEquals(app.getPackageName(), wallpaper.getPackageName());
    }

    @Test
    public void shareUpdateContactAndRateRowsStartTheirIntents() {
        SettingActivity activity = open();
        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_alice_text), share.getStringExtra(Intent.EXTRA_TEXT));

        int[] rows = {R.id.iv_contact_facebook, R.id.iv_contact_instagram, R.id.iv_contact_email, R.id.ll_update};
        // The null entry marks the update row, whose store link is only checked to name this app's
        // package id.
        String[] uris = {"http://site.example/Donate.html", "https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                "mailto:support@app.example", null};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (uris[i] != null) {
                assertEquals(uris[i], intent.getDataString());
            } else {
                assertTrue(intent.getDataString(), intent.getDataString().contains("id=" + app.getPackageName()));
            }
        }

        // Rate: the first-rate question, then the rate dialog, whose rate button opens the store.
        activity.findViewById(R.id.ll_rate).performClick();
        // Confirming the first question opens a second dialog; both dialogs use the same confirm
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cofirm).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.tv_cofirm).performClick();
        // The rate button dismisses its dialog before the store intent is checked.
        assertFalse(rate.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("id=" + app.getPackageName()));
    }
}
