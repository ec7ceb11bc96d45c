/*
 * Tests the gallery screen and the photo pager against a media store the host installs in setUp.
 * Four solid-colour 40x40 JPEGs are written to disk and inserted as MediaStore rows with chosen
 * modification times. The stored collection holds one real path and one that does not exist. Tests
 * build the activity and call await, which sleeps and idles the main looper so background queries
 * and Glide decoding can land, then read cells from RecyclerViews by adapter position. Thumbnails
 * are checked by drawing the ImageView into a bitmap and comparing its centre colour within a
 * tolerance.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.gallery.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album browser over the host's media store: a red and a green photo in the storage folder
 * (today), a blue and an older yellow one in another folder, and the collection holding the red one.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in seconds because MediaStore's DATE_MODIFIED column counts seconds, not milliseconds.
     */
    private final long now = System.currentTimeMillis() / 1000;
    /**
     * The files are kept so tests can compare paths the screens report.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        // Installed before any insert in photo(), so the rows land in the host's store.
        MediaStoreProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared so getStoragePath gives its default folder rather than an override left in the
        // static.
        CameraUtils.storagePath = null;
        File storage = new File(CameraUtils.getStoragePath(app));
        File trip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        // a and b are in the storage folder and only 60 s apart, so the test expects them under
        // one header.
        a = photo(storage, "a.jpg", now, Color.RED);
        b = photo(storage, "b.jpg", now - 60, Color.GREEN);
        // c and d are two and three days old, so in their folder each gets its own day header.
        c = photo(trip, "c.jpg", now - 2 * 86400, Color.BLUE);
        photo(trip, "d.jpg", now - 3 * 86400, Color.YELLOW);
        // The second entry names no existing file; the first test expects it to be dropped from
        // the stored list.
        PreferenceHelper.putList(app, "collected_pics", Arrays.asList(a.getPath(), "/gone/x.jpg"));
    }

    private File photo(File dir, String name, long modified, int colour) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A single solid colour keeps the centre pixel meaningful after scaling and JPEG
        // compression.
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ContentValues values = new ContentValues();
        // DATA carries the file path the screens later report; DATE_MODIFIED decides order and day
        // grouping.
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Runs the main looper, letting the loader's background query finish, until cond holds. */
    static void await(BooleanSupplier cond) throws InterruptedException {
        // Up to 500 rounds, each a 10 ms real sleep so worker threads run, then 20 ms of looper
        // time; the assertion after the loop fails the test if cond never held.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(cond.getAsBoolean());
    }

    static RecyclerView list(BaseFragment page, int id) {
        return (RecyclerView) page.rootView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // first await the expected child count.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    /** Waits for Glide to draw the cell's picture, then returns the colour at the picture's middle. */
    private static int thumbnail(RecyclerView list, int position) throws InterruptedException {
        final ImageView picture = (ImageView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.iv_photo);
        await(() -> picture.getDrawable() != null);
        // Drawn at the view's own size, so the centre pixel is what the cell shows after scaling.
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
        // A tolerance of 40 per channel covers JPEG colour shifts and filtering during scaling.
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    @Test
    public void tabsShowTheStorageFolderTheOtherFoldersAndTheCollection() throws Exception {
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Three children means the today header plus a and b.
        await(() -> activity.myAlbumPage != null && activity.myAlbumPage.rootView != null
                && list(activity.myAlbumPage, R.id.lv_photos).getChildCount() == 3);

        // My album: today's header, then the two photos, newest first; a carries the collected mark.
        RecyclerView mine = list(activity.myAlbumPage, R.id.lv_photos);
        assertEquals(app.getString(R.string.today), text(mine, 0, R.id.tv_date));
        // Position 0 is the header, so a, the newest, is at 1 and b is at 2.
        assertColour(Color.RED, thumbnail(mine, 1));
        View aCell = mine.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, aCell.findViewById(R.id.iv_collected).getVisibility());
        assertEquals(View.GONE, mine.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.iv_collected).getVisibility());
        // A collected path whose photo is gone is dropped from the stored collection.
        assertEquals(Arrays.asList(a.getPath()), PreferenceHelper.getList(app, "collected_pics"));

        // A tap on a photo opens the pager on it; the day headers are no pages.
        mine.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumPicActivity.class.getName(), open.getComponent().getClassName());
        // The current page is b, the row that was tapped.
        assertEquals(new PhotoInfo(b.getPath()), open.getSerializableExtra("CurrentPage"));
        // The list handed over has three entries, matching the three rows, header included.
        assertEquals(3, ((List<?>) open.getSerializableExtra("files")).size());
        AlbumPicActivity pictures = Robolectric.buildActivity(AlbumPicActivity.class, open).setup().get();
        // The pager is looked up as the first child of the content view.
        ViewPager photos = (ViewPager) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
        // Three entries become two pages, and b sits on page 1, so the header entry is skipped.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, photos.getCurrentItem());

        // Other albums: the storage folder is left out; the other one shows its newest photo as its
        // cover and opens on its photos, and the head panel's back goes to the folders first, then
        // closes the screen.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_sticker);
        // Page 1 of the tab pager holds the other albums.
        pager.setCurrentItem(1);
        RecyclerView others = list(activity.otherAlbumPage, R.id.rcv_gallerys);
        // Only one folder cell appears, because the storage folder is left out.
        await(() -> others.getChildCount() == 1);
        assertEquals("Trip(2)", text(others, 0, R.id.tv_name));
        // c is newer than d, so the cover shows blue.
        assertColour(Color.BLUE, thumbnail(others, 0));
        others.getChildAt(0).performClick();
        // Four rows means two headers and two photos, since c and d fall on different days.
        await(() -> others.getAdapter() instanceof PhotoGridAdapter && others.getChildCount() == 4);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis((now - 2 * 86400) * 1000);
        // The header uses year-month-day without zero padding; Calendar months start at 0, hence
        // the +1.
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
                + day.get(Calendar.DAY_OF_MONTH), text(others, 0, R.id.tv_date));
        View back = activity.findViewById(R.id.iv_back);
        back.performClick();
        // The first back swaps the list back to folders and keeps the screen open.
        assertTrue(others.getAdapter() instanceof FolderAdapter);
        assertFalse(activity.isFinishing());

        // Collection: the collected photo under its day.
        pager.setCurrentItem(2);
        // Two rows means one day header plus a.
        await(() -> activity.collectionPage.rootView != null
                && list(activity.collectionPage, R.id.lv_photos).getChildCount() == 2);
        // The adapter's photos list includes the header at index 0, so the collected photo is at
        // index 1.
        assertEquals(a.getPath(), ((PhotoGridAdapter) list(activity.collectionPage, R.id.lv_photos)
                .getAdapter()).photos.get(1).path);

        back.performClick();
        // With the folder list already restored, this back closes the screen.
        assertTrue(activity.isFinishing());
    }

    /** Pages made before the read permission came are made again once it is granted. */
    @Test
    public void picturePagesLoadOnceReadPermissionIsGranted() throws Exception {
        // Read access is denied, so the pager has to request it before loading.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Marks the permission as already asked once, which is the state under which request code
        // 11 is expected.
        PreferenceHelper.putBoolean(app, "permission_sdcard_is_first_request", false);
        File empty = new File(c.getParentFile(), "empty.jpg");
        // A zero-length file gives the page something that exists but cannot be decoded.
        empty.createNewFile();
        Intent open = new Intent(app, AlbumPicActivity.class)
                .putExtra("files", new ArrayList<>(Arrays.asList(new PhotoInfo(empty.getPath()))))
                .putExtra("CurrentPage", new PhotoInfo(empty.getPath()));
        AlbumPicActivity pictures = Robolectric.buildActivity(AlbumPicActivity.class, open).setup().get();
        assertEquals(11, shadowOf(pictures).getLastRequestedPermission().requestCode);
        // No toast yet, because nothing has been read while the permission is missing.
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission result by itself, so the callback is called
        // directly with a granted result.
        pictures.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The empty file has no size to decode, which the page reports.
        assertEquals(app.getString(R.string.read_failed), ShadowToast.getTextOfLatestToast());
    }
}
