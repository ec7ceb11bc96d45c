/*
 * Tests the watermark chooser: choosing a grid cell stores its number under "watermark", and the
 * preview screen must then draw that asset. The second test pauses and stops a settings screen
 * while the chooser runs, then restarts it. It polls until Glide has drawn the newly chosen mark
 * into the settings row. A third test checks that the show switch stores "N", hides the mark and
 * stays off on a new screen.
 */
package com.garleTia.android.instacam.settings;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garleTia.android.instacam.PreviewActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SettingActivity;
import com.garleTia.android.instacam.WatermarkActivity;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatermarkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePickedWatermarkIsStoredAndIsThePreviewsNextWatermark() {
        WatermarkActivity activity = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_watermark);
        // Eight cells; the cell at position 4 is stored as "5", so the stored number is the
        // position plus one.
        assertEquals(8, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("5", PreferenceHelper.getString(app, "watermark", "1"));

        // The preview takes its picture from the static CameraUtils.bitmap, so it has to be set
        // before the preview is built.
        CameraUtils.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class)).setup().get();
        // Runs the work posted to the main looper, which adds the watermark view to the frame.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout frame = (FrameLayout) preview.findViewById(R.id.rl_preView);
        // The mark is the frame's last child, drawn over the picture.
        ImageView mark = (ImageView) frame.getChildAt(frame.getChildCount() - 1);
        Bitmap shown = ((BitmapDrawable) mark.getDrawable()).getBitmap();
        // The shown bitmap must match the "watermark5" asset from the folder without shadows, and
        // must not match the default "watermark1".
        assertTrue(shown.sameAs(CameraUtils.loadAssetBitmap(app, "watermarkwidthoutshadow/", "watermark5")));
        assertFalse(shown.sameAs(CameraUtils.loadAssetBitmap(app, "watermarkwidthoutshadow/", "watermark1")));
    }

    /** The settings row shows the watermark chosen from it once the settings screen is back. */
    @Test
    public void theSettingsRowShowsTheWatermarkChosenThere() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.fl_watermark).performClick();
        Intent chooser = shadowOf(settings.get()).getNextStartedActivity();
        // Pausing and stopping settings mirrors leaving it for the chooser; restart and resume
        // then make it show the stored choice again.
        settings.pause().stop();
        WatermarkActivity activity = Robolectric.buildActivity(WatermarkActivity.class, chooser).setup().get();
        ((RecyclerView) activity.findViewById(R.id.recycler_watermark)).findViewHolderForAdapterPosition(4)
                .itemView.performClick();
        settings.restart().start().resume();

        // Glide loads the picture on its own threads; the middle of its top is the mark's colour.
        ImageView row = (ImageView) settings.get().findViewById(R.id.iv_watermark);
        int top = 0;
        // Polls up to 200 times, about 2 seconds at 10 ms each. Each pass idles the main looper,
        // redraws the row into a bitmap and samples the centre column one sixth of the way down,
        // until the expected colour appears.
        for (int i = 0; i < 200 && top != 0xFFFFEB3B; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(drawn));
            top = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 6);
        }
        assertEquals(0xFFFFEB3B, top);
    }

    @Test
    public void theSwitchStoresWhetherTheWatermarkShows() {
        WatermarkActivity activity = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        SlideSwitch show = (SlideSwitch) activity.findViewById(R.id.switch_watermark);
        // The show switch starts on when nothing is stored.
        assertTrue(show.getState());
        show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("N", PreferenceHelper.getString(app, "show_Watermark", "Y"));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.iv_watermark).getVisibility());
        WatermarkActivity again = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        assertFalse(((SlideSwitch) again.findViewById(R.id.switch_watermark)).getState());
    }
}
