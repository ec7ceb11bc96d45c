/*
 * Tests the sticker store against a local MaterialServer serving zip packs from a temporary
 * folder. startServer builds the packs and binds the server. The activities load over okhttp on
 * background threads, so waitFor keeps idling the main looper until an expected state appears. The
 * main test follows one pack through the whole flow: listed, paged, downloaded, shown in the
 * editor's sticker panel, then deleted in the manager. Other tests cover a failed load with retry,
 * a cancelled download, and unzipping. After each test, stopServer clears the static picture and
 * stops any server still held.
 */
package com.garleTia.android.instacam.store;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garleTia.android.instacam.CommonUtils;
import com.garleTia.android.instacam.DownloadMaterialActivity;
import com.garleTia.android.instacam.EditImageActivity;
import com.garleTia.android.instacam.MaterialStoreActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.StickerFragment;
import com.zalvilor.android.cameralib.MaterialItemData;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.MaterialServer;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker store against the local material server: two types, twelve packs in the first.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * These bytes are written as every image inside a pack and as every cover, so all packs share
     * the same image data.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * Holds only a started server. It is set to null when a bind fails or when a test stops the
     * server itself, so stopServer never stops one twice.
     */
    private MaterialServer server;

    @After
    public void stopServer() {
        // CameraUtils.bitmap is static, so the picture set for the editor would otherwise carry
        // over into later tests.
        CameraUtils.bitmap = null;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void storeShowsTheTypesPagesThePacksAndDownloadsOneThatTheManagerDeletes() throws Exception {
        startServer();
        ActivityController<MaterialStoreActivity> store = Robolectric.buildActivity(MaterialStoreActivity.class,
                new Intent().putExtra("sticker", true)).setup();
        final TabLayout tabs = (TabLayout) store.get().findViewById(R.id.tab_titles);
        // Types arrive asynchronously from the server, so the tab count is polled rather than read
        // once.
        waitFor(() -> tabs.getTabCount() == 2);
        // The first visit marks the second type new; the first tab never gets a dot.
        assertEquals(View.GONE, tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_red_point).getVisibility());

        final RecyclerView list = (RecyclerView) store.get().findViewById(R.id.rv_material);
        // Ten packs and the footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("p01", ((TextView) first.itemView.findViewById(R.id.tv_name)).getText().toString());

        // Download the first pack: its images land in the downloaded folder, its row shows done.
        first.itemView.findViewById(R.id.tv_download_state).performClick();
        // The folder name is SELFIE_DIR_NAME followed by the md5 of the pack's cover URL. For p01,
        // that is the hash of baseUrl + "files/1_Stickers/p01.png".
        final File folder = new File(store.get().getFilesDir(), CommonUtils.SELFIE_DIR_NAME
                + CommonUtils.md5(server.baseUrl() + "files/1_Stickers/p01.png"));
        // The test waits on alice2.png, written from the later zip entry, then checks alice1.png
        // directly. The zip itself holds 1.png and 2.png under p01/.
        waitFor(() -> new File(folder, "alice2.png").isFile());
        assertTrue(new File(folder, "alice1.png").isFile());
        assertFalse(new File(store.get().getFilesDir(), "p01.zip").exists());
        // INVISIBLE rather than GONE is expected for the download control of a finished row.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.fl_download).getVisibility());

        // Scrolling to the end loads the last two packs.
        for (int i = 0; i < 6 && list.getAdapter().getItemCount() == 11; i++) {
            drag(list);
        }
        // 13 is all twelve packs plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        // Leaving the store keeps the pack in the downloaded list and returns RESULT_OK.
        store.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The result code is read right after onKeyDown, with no looper idle in between.
        assertEquals(Activity.RESULT_OK, shadowOf(store.get()).getResultCode());
        List<MaterialItemData> downloaded = PreferenceHelper.getMaterialList(store.get(), "downloaded_materials");
        // Only the one downloaded pack is stored under the "downloaded_materials" key.
        assertEquals(1, downloaded.size());
        assertEquals(1, downloaded.get(0).getFragmentNum());

        // The editor's sticker panel lists it before the built-in emoji, msg and face pages.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The editor takes its picture from CameraUtils.bitmap; stopServer resets it after the
        // test.
        CameraUtils.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                new Intent().putExtra("source", "camera")).setup().get();
        idle();
        editor.findViewById(R.id.iv_sticker).performClick();
        idle();
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(StickerFragment.class.getName());
        // Four tabs: the downloaded pack plus the built-in emoji, msg and face pages.
        assertEquals(4, ((TabLayout) panel.getView().findViewById(R.id.tab_sticker_material)).getTabCount());
        ViewPager pages = (ViewPager) panel.getView().findViewById(R.id.vp_sticker_material);
        Fragment page = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0);
        // Page 0 is the downloaded pack, and its grid is expected to show the pack's two images.
        assertEquals(2, ((RecyclerView) page.getView().findViewById(R.id.recycler_sticker_material))
                .getAdapter().getItemCount());

        // The manager lists it, deletes its files and drops it from the list.
        DownloadMaterialActivity manager = Robolectric.setupActivity(DownloadMaterialActivity.class);
        RecyclerView packs = (RecyclerView) manager.findViewById(R.id.recycler_download_material);
        idle();
        assertEquals(1, packs.getAdapter().getItemCount());
        // A pack must be selected before iv_delete acts, and deletion happens only once the
        // dialog's tv_ok is tapped.
        packs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).performClick();
        manager.findViewById(R.id.iv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(new File(folder, "alice1.png").exists());
        assertFalse(new File(folder, "alice2.png").exists());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.iv_no_material).getVisibility());
        manager.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // Deleting the files also empties the stored list, so a later store visit starts with
        // nothing downloaded.
        assertTrue(PreferenceHelper.getMaterialList(manager, "downloaded_materials").isEmpty());

        // A second visit finds no type newer than the first: no dots.
        final TabLayout again = (TabLayout) Robolectric.setupActivity(MaterialStoreActivity.class)
                .findViewById(R.id.tab_titles);
        waitFor(() -> again.getTabCount() == 2);
        assertEquals(View.GONE, again.getTabAt(1).getCustomView().findViewById(R.id.iv_red_point).getVisibility());
    }

    @Test
    public void storeWithoutServerShowsItsLoadFailureText() throws Exception {
        // After the start and stop, no server is listening. Nulling the field keeps stopServer
        // from stopping it again.
        startServer();
        server.stop();
        server = null;
        MaterialStoreActivity store = Robolectric.setupActivity(MaterialStoreActivity.class);
        final View refresh = store.findViewById(R.id.fl_refresh);
        // A failed load should show the refresh panel and hide the progress bar.
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, store.findViewById(R.id.pb_loading).getVisibility());

        // Tapping it once the server is back loads the store.
        startServer();
        store.findViewById(R.id.ll_refresh).performClick();
        final TabLayout tabs = (TabLayout) store.findViewById(R.id.tab_titles);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void cancelledDownloadIsNoLongerCountedAsRunning() throws Exception {
        startServer();
        MaterialStoreActivity store = Robolectric.setupActivity(MaterialStoreActivity.class);
        final TabLayout tabs = (TabLayout) store.findViewById(R.id.tab_titles);
        waitFor(() -> tabs.getTabCount() == 2);
        final RecyclerView list = (RecyclerView) store.findViewById(R.id.rv_material);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // Requests wait at the gate until the first pack's download is started and cancelled.
        final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        final CompletableFuture<Void> gate = new CompletableFuture<>();
        // newBuilder keeps the existing client's settings and only adds the blocking interceptor.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            gate.join();
            return chain.proceed(chain.request());
        }).build());
        try {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download_state).performClick();
            idle();
            // A second tap on the same control cancels the download started by the first tap.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download_state).performClick();
            gate.complete(null);
            // Waits until every released call has finished, so the adapter's callbacks have been
            // posted before the counter is read.
            waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            idle();
            // downloadingCount is private, so it is read by reflection. It must return to zero
            // after the cancel.
            assertEquals(0, (int) ReflectionHelpers.getField(list.getAdapter(), "downloadingCount"));
        } finally {
            // The original client is restored even when an assertion fails, so later tests do not
            // hit the blocking interceptor.
            OkHttpUtils.initClient(client);
        }
    }

    @Test
    public void unzippedPackHoldsJustItsImages() throws Exception {
        // Runs without a server; the pack is built and unzipped straight from disk.
        File data = Files.createTempDirectory("pack").toFile();
        pack(data, "p01");
        File out = new File(data, "out");
        out.mkdirs();
        // The destination path is given with a trailing slash.
        CommonUtils.unzipMaterial(new File(data, "p01.zip").getPath(), out.getPath() + "/");
        String[] names = out.list();
        Arrays.sort(names);
        // Only the two renamed images should appear; the zip's "p01/" folder entry must not leave
        // a folder behind.
        assertArrayEquals(new String[]{"alice1.png", "alice2.png"}, names);
    }

    /**
     * The server on a fresh data folder: type 1 with packs p01..p12, type 2 with one pack. The port
     * is fixed by the app's server_url, so it waits while another test run holds it.
     */
    private void startServer() throws Exception {
        // Each call uses a new temporary folder, so packs and covers never carry over between
        // starts.
        File data = Files.createTempDirectory("materials").toFile();
        for (int i = 1; i <= 12; i++) {
            // %02d pads the number, so i = 1 gives "p01" and i = 12 gives "p12".
            pack(new File(data, "1_Stickers"), String.format("p%02d", i));
        }
        pack(new File(data, "2_Frames"), "f01");
        // Up to 601 binds are tried, 100 ms apart, about 60 seconds in all. A BindException on the
        // last try is rethrown.
        for (int i = 0; ; i++) {
            server = new MaterialServer(data, MaterialServer.PORT);
            try {
                server.start();
                return;
            } catch (BindException e) {
                server = null;
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** A pack as the store serves it: the zip's folder entry first, two images, and a cover. */
    private static void pack(File type, String id) throws IOException {
        type.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(type, id + ".zip")))) {
            // The folder entry comes first, then p01/1.png and p01/2.png.
            zip.putNextEntry(new ZipEntry(id + "/"));
            for (int i = 1; i <= 2; i++) {
                zip.putNextEntry(new ZipEntry(id + "/" + i + ".png"));
                zip.write(PNG);
            }
        }
        // The cover sits next to the zip as id.png; its URL is the one hashed into the download
        // folder name.
        Files.write(new File(type, id + ".png").toPath(), PNG);
    }

    /** A slow upward drag over the list, ending when the finger lifts. */
    private static void drag(View view) {
        // All events share the down time t. Move times step by 1000 ms, keeping the drag slow.
        // Positions go from 90% to 10% of the height in ten steps; for a 1000 px tall list, y runs
        // 900, 820, and so on down to 100.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.9f;
        float to = view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10, 0));
        }
        // The lift comes 1000 ms after the last move, at the final position.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; the server answers on okhttp's threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition gets 20 seconds to become true before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling comes before each check, so responses posted by okhttp threads are delivered
            // to the main thread first.
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep gives okhttp's threads time to progress between polls.
            Thread.sleep(20);
        }
    }
}
