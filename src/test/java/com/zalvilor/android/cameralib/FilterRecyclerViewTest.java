/*
 * Tests FilterRecyclerView, the filter lists FilterManager keeps, and the fade helpers. open
 * builds the strip in an activity and wires it to a GPUImage and an empty listener. It then
 * measures and lays the strip out at 2000x300, so rows are bound and their view holders can be
 * clicked. animate advances the main looper in 16 ms frames, so animations step as they would on a
 * device.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

import host.Device;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterRecyclerViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        Device.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opened as the camera screen opens its filter strip. */
    private FilterRecyclerView open() {
        FilterRecyclerView list = new FilterRecyclerView(activity);
        activity.setContentView(list);
        list.init(activity, new GPUImage(activity), new FilterAdapter.FilterActionListener() {
            @Override
            public void onFilterSelected(FilterType filterType) {
            }

            @Override
            public void onFavoriteAdded(FilterType filterType) {
            }

            @Override
            public void onShowFilterName(FilterType filterType) {
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        return list;
    }

    /** Runs the animations frame by frame. */
    private static void animate(int millis) {
        // Steps in whole 16 ms frames, rounding up: 250 gives 16 steps (256 ms) and 3000 gives 188
        // steps (3008 ms).
        for (int i = 0; i < millis; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void cameraStripOpensOnItsStartFilterWithTheMirrorAfterIt() {
        FilterRecyclerView list = open();
        // selectFilter returns the adapter position of filter 63, which is then scrolled into
        // view.
        list.scrollToPosition(list.selectFilter(63, false));

        assertEquals(FilterType.NUM63, list.getCurrentFilterType());
        // "None", the 100 lookup filters and the mirror.
        assertEquals(102, list.getItemCount());
        // One step past the start filter lands on NUM102, the mirror entry, not on NUM64.
        list.moveSelection(1);
        assertEquals(FilterType.NUM102, list.getCurrentFilterType());
        // The random filter still picks from the 20 defaults.
        assertEquals(20, FilterManager.getDefaultFilters().size());
    }

    @Test
    public void favouriteAddedAheadOfTheSelectedOneIsStoredAndTheSelectionFollows() {
        // Stored as the strip stores favourites: the filters, then the divider.
        PreferenceHelper.putList(activity, "filter_favorite", Arrays.asList(FilterType.NUM5, FilterType.NUM0));
        FilterRecyclerView list = open();
        // Rows: 0 NUM5, 1 divider, 2 none, 3 NUM1, 4 NUM2.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 is clicked to select NUM5 before the long click on row 4 adds NUM2 as a favourite.
        list.findViewHolderForAdapterPosition(4).itemView.performLongClick();

        // The new favourite goes to the front, ahead of NUM5, and NUM0 stays last.
        assertEquals(Arrays.asList(FilterType.NUM2, FilterType.NUM5, FilterType.NUM0),
                FilterManager.getFavoriteFilters(activity));
        // NUM5 moved to row 1, and the selection with it.
        assertEquals(1, list.moveSelection(0));
    }

    @Test
    public void stripArrowsAndNameTipFadeOnlyAsTheLatestCallAsks() {
        // Paused, the choreographer runs frame callbacks only as the looper's clock advances, so
        // no animation moves until the test advances time.
        ShadowChoreographer.setPaused(true);
        ImageView arrow = new ImageView(activity);
        FadeAnimator.fadeOut(arrow);
        // The strip settles again while the arrow still fades out.
        arrow.setVisibility(View.VISIBLE);
        FadeAnimator.fadeIn(arrow);
        // cancelAll stops the pending fade-out, and the arrow must stay VISIBLE rather than be
        // hidden by the cancelled fade.
        FadeAnimator.cancelAll();
        assertEquals(View.VISIBLE, arrow.getVisibility());

        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        TextFadeHelper tip = new TextFadeHelper();
        // The first view is flashed and then faded in, each given time to run: 3008 ms and then
        // 1008 ms of frames.
        tip.flashText(first, "3");
        animate(3000);
        tip.fadeIn(first);
        animate(1000);
        // Later calls on another view leave the first one shown.
        tip.flashText(second, "2");
        tip.fadeOut(second);
        animate(250);
        // After 256 ms of frames the first view must still be fully opaque.
        assertEquals(1f, first.getAlpha(), 0f);
    }
}
