/*
 * Drives the storage-folder picker through Robolectric against emulated external storage. Each
 * test makes folders under DCIM, stores a save path under "storage_path", builds the picker and
 * reads its breadcrumb row and folder list. The setup points primary storage at the parent of the
 * public DCIM folder. Both setup and teardown clear the static path cached in CameraUtils, so a
 * path computed in one test never reaches the next. The first test follows the whole round trip:
 * the settings row starts the picker for a result, and the picker's result then updates the
 * settings label.
 */
package com.garleTia.android.instacam.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SelectStorageActivity;
import com.garleTia.android.instacam.SettingActivity;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectStorageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void primaryStorageHoldsDcim() {
        // As on a device, the public DCIM folder lies in the primary storage root.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // Cleared before building any activity, so the save path is worked out again from
        // preferences rather than taken from an earlier test.
        CameraUtils.storagePath = null;
    }

    @After
    public void forgetCachedPath() {
        CameraUtils.storagePath = null;
    }

    /**
     * The crumb holder's last child names the folder being shown, so this reads the current level.
     * It expects at least one crumb to be present.
     */
    private static String lastCrumb(Activity activity) {
        LinearLayout crumbs = (LinearLayout) activity.findViewById(R.id.ll_dire_holder);
        return ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void pickerOpensASubfolderCreatesOneAndReturnsItAsTheSavePath() {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File camera = new File(dcim, "Camera");
        assertTrue(camera.mkdirs());
        // The saved path ends in a slash, in the same form the picker writes; the instaSelfie
        // folder itself is never created.
        PreferenceHelper.putString(app, "storage_path", dcim + "/instaSelfie/");

        SettingActivity settings = SettingActivityTest.open();
        settings.findViewById(R.id.ll_change_storage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // Request code 0 is the code the settings row uses; receiveResult later hands the picker's
        // answer back for this same request.
        assertEquals(0, request.requestCode);
        SelectStorageActivity picker = Robolectric.buildActivity(SelectStorageActivity.class, request.intent).setup().get();

        // The picker opens on the saved folder's level: DCIM, listing its folders.
        ListView folders = (ListView) picker.findViewById(R.id.lv_folders);
        assertEquals("DCIM", lastCrumb(picker));
        // Two entries, with Camera first; tapping position 0 goes down into Camera, which has no
        // subfolders, so the list becomes empty.
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Camera", folders.getAdapter().getItem(0));
        folders.performItemClick(null, 0, 0);
        assertEquals("Camera", lastCrumb(picker));
        assertEquals(0, folders.getAdapter().getCount());

        picker.findViewById(R.id.tv_new_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_newfolder)).setText("Trips");
        dialog.findViewById(R.id.tv_dailog_confirm).performClick();
        // Confirming the dialog creates the folder on disk and lists the level again, so Trips
        // becomes entry 0.
        assertTrue(new File(camera, "Trips").isDirectory());
        assertEquals("Trips", folders.getAdapter().getItem(0));

        // Back from a folder level finishes the picker with RESULT_OK and saves the shown folder,
        // with a trailing slash, as the save path.
        picker.findViewById(R.id.iv_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(camera + "/Trips/", PreferenceHelper.getString(app, "storage_path", ""));

        // Delivering the picker's result intent makes settings refresh its label, which shows only
        // the last folder name after "...".
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(".../Trips", ((TextView) settings.findViewById(R.id.tv_storage_path)).getText().toString());
    }

    /** A folder that can't be listed (here one removed meanwhile) opens empty, not on its parent's list. */
    @Test
    public void aFolderThatCantBeListedOpensEmpty() {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File camera = new File(dcim, "Camera");
        assertTrue(camera.mkdirs());
        PreferenceHelper.putString(app, "storage_path", dcim + "/instaSelfie/");
        SelectStorageActivity picker = Robolectric.buildActivity(SelectStorageActivity.class).setup().get();
        // Deleted after the picker has listed DCIM, so the list still offers Camera but the tap
        // reaches a folder that no longer exists.
        assertTrue(camera.delete());
        ListView folders = (ListView) picker.findViewById(R.id.lv_folders);
        folders.performItemClick(null, 0, 0);
        assertEquals("Camera", lastCrumb(picker));
        assertEquals(0, folders.getAdapter().getCount());
    }

    @Test
    public void noFolderCanBeMadeAtTheStorageChoiceLevel() {
        PreferenceHelper.putString(app, "storage_path",
                new File(Environment.getExternalStorageDirectory(), "DCIM/instaSelfie/") + "/");
        SelectStorageActivity picker = Robolectric.buildActivity(SelectStorageActivity.class).setup().get();
        // The first crumb goes back to the storage choice.
        ((LinearLayout) picker.findViewById(R.id.ll_dire_holder)).getChildAt(0).performClick();
        ListView folders = (ListView) picker.findViewById(R.id.lv_folders);
        assertEquals(app.getString(R.string.mobile_storage), folders.getAdapter().getItem(0));
        picker.findViewById(R.id.tv_new_folder).performClick();
        // At the storage-choice level the new-folder button shows no dialog, so none exists in
        // this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
