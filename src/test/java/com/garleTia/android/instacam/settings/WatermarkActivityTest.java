package com.garleTia.android.instacam.settings;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garleTia.android.instacam.PreviewActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.WatermarkActivity;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(8, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("5", PreferenceHelper.getString(app, "watermark", "1"));

        CameraUtils.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout frame = (FrameLayout) preview.findViewById(R.id.rl_preView);
        ImageView mark = (ImageView) frame.getChildAt(frame.getChildCount() - 1);
        Bitmap shown = ((BitmapDrawable) mark.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(CameraUtils.loadAssetBitmap(app, "watermarkwidthoutshadow/", "watermark5")));
        assertFalse(shown.sameAs(CameraUtils.loadAssetBitmap(app, "watermarkwidthoutshadow/", "watermark1")));
    }

    @Test
    public void theSwitchStoresWhetherTheWatermarkShows() {
        WatermarkActivity activity = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        SlideSwitch show = (SlideSwitch) activity.findViewById(R.id.switch_watermark);
        assertTrue(show.getState());
        show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("N", PreferenceHelper.getString(app, "show_Watermark", "Y"));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.iv_watermark).getVisibility());
        WatermarkActivity again = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        assertFalse(((SlideSwitch) again.findViewById(R.id.switch_watermark)).getState());
    }
}
