package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.view.View;

import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.Device;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import static org.junit.Assert.assertEquals;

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
            public void onFavoriteRemoved(FilterType filterType) {
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        return list;
    }

    @Test
    public void cameraStripOpensOnItsStartFilterWithTheMirrorAfterIt() {
        FilterRecyclerView list = open();
        list.scrollToPosition(list.findFilterPosition(63, false));

        assertEquals(FilterType.NUM63, list.getCurrentFilterType());
        // "None", the 100 lookup filters and the mirror.
        assertEquals(102, list.getItemCount());
        list.getItemIndex(1);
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
        list.findViewHolderForAdapterPosition(4).itemView.performLongClick();

        assertEquals(Arrays.asList(FilterType.NUM2, FilterType.NUM5, FilterType.NUM0),
                FilterManager.getFavoriteFilters(activity));
        // NUM5 moved to row 1, and the selection with it.
        assertEquals(1, list.getItemIndex(0));
    }
}
