/*
 * Robolectric tests for the gallery model and two of its adapters. They cover FolderInfo grouping
 * photos under day headers, FolderAdapter's row labels and name lookup, and PhotoAdapter's
 * selection and deletion, driven through a RecyclerView that is laid out for real. The second test
 * creates a real file in the cache folder so that deletion can be seen on disk. It idles the main
 * looper before its checks, so any work the deletion queued there has run.
 */
package com.zalvilor.android.gallery;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void photosOfAFolderAreGroupedUnderDayHeaders() {
        FolderInfo folder = new FolderInfo();
        // 2017-07-14 02:40 UTC twice, then a day later.
        folder.addPhoto(new PhotoInfo("/p/a.jpg", "a.jpg", 1500000000L));
        folder.addPhoto(new PhotoInfo("/p/b.jpg", "b.jpg", 1500000100L));
        folder.addPhoto(new PhotoInfo("/p/c.jpg", "c.jpg", 1500086400L));

        // Three photos over two days give five entries: a DayPhotoInfo header at 0, a and b at 1
        // and 2, a second header at 3 and c at 4. photoCount counts only the three photos.
        List<PhotoInfo> photos = folder.photos;
        assertEquals(3, folder.photoCount);
        assertEquals(5, photos.size());
        assertTrue(photos.get(0) instanceof DayPhotoInfo);
        assertTrue(photos.get(3) instanceof DayPhotoInfo);
        // A day header carries the same day value as the photo listed under it.
        assertEquals(photos.get(4).day, photos.get(3).day);
        // A header must not equal the photo that follows it.
        assertFalse(photos.get(0).equals(photos.get(1)));
        // A PhotoInfo built from the path alone is expected to be found in a HashSet of the
        // grouped list, matching b.
        assertTrue(new HashSet<>(photos).contains(new PhotoInfo("/p/b.jpg")));
    }

    /** Library adapters no screen uses: the folder list and the photo grid. */
    @Test
    public void folderListSortsByNameAndPhotoGridDeletesTheSelection() throws Exception {
        // A null first argument is passed, because the test only uses setFolders, binding and
        // lookup.
        FolderAdapter folders = new FolderAdapter(null, activity);
        FolderInfo root = new FolderInfo();
        root.name = "sdcard";
        root.path = FolderAdapter.externalPath;
        FolderInfo dcim = new FolderInfo();
        dcim.name = "DCIM";
        dcim.path = "/x/DCIM";
        folders.setFolders(new ArrayList<>(Arrays.asList(root, dcim)));
        RecyclerView.ViewHolder holder = folders.onCreateViewHolder(new FrameLayout(activity), 0);
        // Sorting by name puts DCIM before sdcard, so the folder at externalPath lands at position
        // 1. Bound there, it is expected to show PARENT_DIR instead of its name.
        folders.onBindViewHolder(holder, 1);
        assertEquals(FolderAdapter.PARENT_DIR, ((TextView) holder.itemView.findViewById(R.id.tv_folderName)).getText());
        assertEquals(1, folders.findFolderPosition("sdcard"));

        // A real file, so deletion can be checked on disk. createNewFile returns false if the file
        // already exists, which fails the test.
        File file = new File(activity.getCacheDir(), "a.jpg");
        assertTrue(file.createNewFile());
        final List<Integer> clicks = new ArrayList<>();
        PhotoAdapter grid = new PhotoAdapter(new PhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicks.add(position);
            }

            @Override
            public void onSelectionModeChanged(boolean normalMode) {
            }
        }, activity);
        grid.setPhotos(new ArrayList<>(Arrays.asList(new PhotoInfo(file.getPath()), new PhotoInfo("/x/b.jpg"))));
        // Leaving normal mode makes a tap select the row. The test expects the tap to be reported
        // to onItemClick as well.
        grid.setNormalMode(false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(grid);
        // Measuring and laying out at 600 by 600 makes the RecyclerView create and bind its
        // holders. Without this, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList(0), clicks);
        assertEquals(1, grid.getSelectedCount());
        // Only row 0, the real file, is selected. The entry for /x/b.jpg stays, leaving one item.
        grid.deleteSelected();
        // Runs the work the deletion queued on the main thread before the file and the item count
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(1, grid.getItemCount());
    }
}
