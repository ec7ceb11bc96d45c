/*
 * Robolectric tests for the editor's square tool. openSquareTool starts EditImageActivity on a
 * white 400x300 bitmap passed through the static CameraUtils.bitmap, then taps the square button.
 * Each test then either confirms the tool or presses back. Both tests expect the tool's fragment
 * to be gone afterwards. Confirming should also make the editor's picture a white 400x400 square,
 * and pressing back should leave the editor open.
 */
package com.garleTia.android.instacam.square;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import com.garleTia.android.instacam.EditImageActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SquareFragment;
import com.zalvilor.android.cameralib.utils.CameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics gives bitmaps real pixels, so getPixel returns what was drawn. The qualifiers
 * fix the screen size and density, so every run gets the same layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SquareFragmentTest {
    /** Opens the editor on a white 400x300 picture and taps its square tool. */
    private static EditImageActivity openSquareTool() {
        Device.setUp();
        // The grant is made before the activity is built, so the editor finds the permission
        // already held when it starts.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // The intent carries only the "source" extra, so the picture has to be placed in the
        // static field before the activity is created.
        CameraUtils.bitmap = picture;
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                new Intent().putExtra("source", "camera")).setup().get();
        // Runs work the editor posted during setup, so its buttons are ready before the click.
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.iv_square).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void editorSquareToolHandsTheSquarePictureBackToTheEditor() {
        EditImageActivity editor = openSquareTool();
        // The tool is looked up by its class name, the tag the click on iv_square is expected to
        // use.
        SquareFragment tool = (SquareFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(SquareFragment.class.getName());
        tool.getView().findViewById(R.id.iv_right1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // For a 400x300 input, the square's side is expected to be 400, the longer edge. The
        // centre pixel is expected to stay white.
        Bitmap square = editor.getBitmap();
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());
        assertEquals(Color.WHITE, square.getPixel(200, 200));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(SquareFragment.class.getName()));
        // Back reaching the tool after it has closed itself does nothing more.
        tool.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backInTheSquareToolReturnsToTheEditor() {
        EditImageActivity editor = openSquareTool();
        // Both the down and the up event are sent, the pair the activity needs to see a complete
        // back press.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(editor.getSupportFragmentManager().findFragmentByTag(SquareFragment.class.getName()));
        assertFalse(editor.isFinishing());
    }
}
