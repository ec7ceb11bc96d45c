/*
 * Drives the editor's text, sticker, focus-blur and perspective tools on generated 400x300
 * pictures, plus a few of their classes tested on their own. edit starts the editor on a picture,
 * open taps a tool's button and finds its fragment by class name, and confirm taps the tool's
 * right button and returns the editor's new picture. idle runs the main looper, waits for
 * AsyncTask's pool, then runs the looper again, so background results reach the views. Results are
 * checked by pixel counts, single pixels, or a sticker's corner found by its colour.
 */
package com.garleTia.android.instacam.tools;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garleTia.android.instacam.BaseFragment;
import com.garleTia.android.instacam.EditImageActivity;
import com.garleTia.android.instacam.FocusBlurFragment;
import com.garleTia.android.instacam.PerspectiveFragment;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.SnapFragment;
import com.garleTia.android.instacam.StickerFragment;
import com.garleTia.android.instacam.blur.GaussBlur;
import com.garleTia.android.instacam.view.BaseMultiTouchListener;
import com.garleTia.android.instacam.view.SnapWordsItemView;
import com.garleTia.android.instacam.view.SnapWordsView;
import com.zalvilor.android.cameralib.utils.CameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's text, sticker, focus-blur and perspective tools, each opened from its button on a
 * 400x300 picture and confirmed with the title bar's right button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
    /**
     * The background colour of every generated picture. A full count of it (400 * 300) means the
     * picture was left untouched.
     */
    private static final int GRAY = 0xFF808080;
    /**
     * Set by edit; every helper that touches the editor needs edit to have run first.
     */
    private EditImageActivity activity;

    private void edit(Bitmap picture) {
        Device.setUp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The editor takes its picture from this static field, so it must be set before the
        // activity is built.
        CameraUtils.bitmap = picture;
        activity = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(app, EditImageActivity.class).putExtra("source", "camera")).setup().get();
        idle();
    }

    /**
     * With stripes, even columns are black and odd columns white. x only takes even values up to
     * 398, so x + 1 never passes 399. Without stripes, the loop never runs and the picture stays
     * all gray.
     */
    private static Bitmap picture(boolean stripes) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GRAY);
        for (int x = 0; stripes && x < 400; x += 2) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
                bitmap.setPixel(x + 1, y, Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Runs the main looper, layout included, waits for the blur tasks on the thread pool, then
     * runs the main looper again for their results.
     */
    private static void idle() {
        // idleFor also advances the looper clock, so messages posted with delays of up to a second
        // run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Waits up to 500 x 20 ms = 10 s until the pool's completed count catches up with its
        // submitted count.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private BaseFragment open(int button, Class<? extends BaseFragment> tool) {
        activity.findViewById(button).performClick();
        idle();
        // Each tool fragment is found by the tag equal to its class name.
        BaseFragment fragment = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tool.getName());
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Taps the tool's confirm button: the result becomes the editor's picture.
     */
    private Bitmap confirm(BaseFragment tool) {
        // assertNotSame below requires the editor to hold a new Bitmap object after confirming,
        // not just changed pixels.
        Bitmap before = activity.getBitmap();
        tool.rootView.findViewById(R.id.iv_right1).performClick();
        idle();
        assertNotSame(before, activity.getBitmap());
        return activity.getBitmap();
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    /**
     * Each event has the same down and event time and is recycled right after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The single move makes the view see one jump of (dx, dy) between down and up.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * Adds the word "Hello" and confirms it with iv_right. Exactly one word view must result.
     */
    private SnapWordsView addWord(BaseFragment snap) {
        snap.rootView.findViewById(R.id.iv_add_snap).performClick();
        ((EditText) snap.rootView.findViewById(R.id.ed_snap)).setText("Hello");
        snap.rootView.findViewById(R.id.iv_right).performClick();
        idle();
        SnapWordsView words = (SnapWordsView) snap.rootView.findViewById(R.id.rl_snap);
        assertEquals(1, words.getChildCount());
        return words;
    }

    @Test
    public void wordAddedAndConfirmedChangesThePixelsWhereItStands() {
        edit(picture(false));
        BaseFragment snap = open(R.id.iv_text, SnapFragment.class);
        View item = addWord(snap).getChildAt(0);
        // The word's bar runs across the middle of the picture.
        int barY = (item.getBottom() - 10) * 300 / snap.rootView.findViewById(R.id.rl_preView).getHeight();
        Bitmap result = confirm(snap);
        // Only the word's row changes; the corner at (5, 5) stays gray.
        assertNotEquals(GRAY, result.getPixel(5, barY));
        assertEquals(GRAY, result.getPixel(5, 5));
    }

    @Test
    public void wordDraggedMovesAndRemovedLeavesThePicture() {
        edit(picture(false));
        BaseFragment snap = open(R.id.iv_text, SnapFragment.class);
        SnapWordsView words = addWord(snap);
        SnapWordsItemView item = (SnapWordsItemView) words.getChildAt(0);
        float top = item.getY();

        // The drag starts 5 px above the item's bottom near the left edge and moves it 30 px up,
        // matched within half a pixel.
        drag(words, 10, item.getBottom() - 5, 0, -30);
        assertEquals(top - 30, item.getY(), 0.5f);
        item.getImageView().performClick();
        assertEquals(0, words.getChildCount());

        // With the word removed, every pixel stays gray.
        assertEquals(400 * 300, count(confirm(snap), GRAY));
    }

    @Test
    public void wordDeleteHandleStandsAboveTheWordInATallerItem() {
        // The item is built on its own, with no editor, and laid out at exactly 300x300.
        SnapWordsItemView item = new SnapWordsItemView(RuntimeEnvironment.getApplication());
        item.showDeleteButton();
        item.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, 300, 300);
        // The delete image's bottom meets the text's top, so the handle sits directly above the
        // word.
        assertEquals(item.getTextView().getTop(), item.getImageView().getBottom());
    }

    @Test
    public void closeTappedTwiceOnTheTextOrStickerToolClosesItOnce() {
        // Each close button is tapped twice before idling. The focus blur tool must still open
        // afterwards, which open checks with assertNotNull.
        edit(picture(false));
        View close = open(R.id.iv_text, SnapFragment.class).rootView.findViewById(R.id.iv_back);
        close.performClick();
        close.performClick();
        idle();
        close = open(R.id.iv_sticker, StickerFragment.class).rootView.findViewById(R.id.iv_back);
        close.performClick();
        close.performClick();
        idle();
        open(R.id.iv_focus, FocusBlurFragment.class);
    }

    /**
     * Picks the first sticker of the built-in msg/ page.
     */
    private View addMsgSticker(BaseFragment sticker) {
        // The msg page is found by its "kind" argument of 2, and the first cell of its grid is
        // tapped.
        for (Fragment page : sticker.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("kind") == 2) {
                RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recycler_sticker_material);
                grid.getChildAt(0).findViewById(R.id.iv_emoji).performClick();
            }
        }
        idle();
        // rl_snapBitmap is the layer that stickers are placed on.
        return sticker.rootView.findViewById(R.id.rl_snapBitmap);
    }

    /**
     * The top-left corner of the sticker on the sticker layer, from the pixels of its colour.
     */
    private static Point stickerCorner(View layer, int color) {
        // Draws the layer and takes the smallest x and y among pixels of the colour. If no pixel
        // matches, both stay Integer.MAX_VALUE, which the caller's check on x catches.
        Bitmap shot = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(shot));
        Point corner = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == color) {
                    corner.x = Math.min(corner.x, x);
                    corner.y = Math.min(corner.y, y);
                }
            }
        }
        return corner;
    }

    @Test
    public void builtInStickerAddedAndConfirmedChangesThePixelsWhereItStands() {
        edit(picture(false));
        // The sticker's colour is sampled at (32, 32) of asset msg/1, the point the helpers also
        // use as its middle.
        int color = CameraUtils.loadAssetBitmap(activity, "msg/", "1").getPixel(32, 32);
        BaseFragment sticker = open(R.id.iv_sticker, StickerFragment.class);
        addMsgSticker(sticker);

        Bitmap result = confirm(sticker);
        // 64 pixels on the layer, scaled up to the picture.
        assertTrue(count(result, color) > 64 * 64);
    }

    @Test
    public void stickerDraggedMovesAndItsDeleteHandleRemovesIt() {
        edit(picture(false));
        int color = CameraUtils.loadAssetBitmap(activity, "msg/", "1").getPixel(32, 32);
        BaseFragment sticker = open(R.id.iv_sticker, StickerFragment.class);
        View layer = addMsgSticker(sticker);
        Point corner = stickerCorner(layer, color);
        assertTrue(corner.x < layer.getWidth());

        // Each move is aimed toward the layer's centre so the sticker stays on it. For example,
        // with a 360 px wide layer and corner.x 250, dx is -20.
        int dx = corner.x > layer.getWidth() / 2 ? -20 : 20;
        int dy = corner.y > layer.getHeight() / 2 ? -15 : 15;
        // The drag starts 32 px inside the corner, on the sticker itself.
        drag(layer, corner.x + 32, corner.y + 32, dx, dy);
        Point moved = stickerCorner(layer, color);
        assertEquals(new Point(corner.x + dx, corner.y + dy), moved);
        // A tap at the new corner hits the delete handle, after which the confirmed picture must
        // be all gray.
        touch(layer, MotionEvent.ACTION_DOWN, moved.x, moved.y);
        touch(layer, MotionEvent.ACTION_UP, moved.x, moved.y);

        assertEquals(400 * 300, count(confirm(sticker), GRAY));
    }

    @Test
    public void focusBlurBlursOutsideTheFocusAndKeepsItsCentre() {
        Bitmap source = picture(true);
        edit(source);
        BaseFragment focus = open(R.id.iv_focus, FocusBlurFragment.class);

        Bitmap result = confirm(focus);
        // The centre pair, one black column and one white, must stay exactly as in the source,
        // inside the focus area.
        assertEquals(source.getPixel(200, 150), result.getPixel(200, 150));
        assertEquals(source.getPixel(201, 150), result.getPixel(201, 150));
        // Unblurred, column 20 is black with red 0. A blur mixes it with the white columns, so its
        // red must fall strictly between 64 and 192.
        int corner = Color.red(result.getPixel(20, 20));
        assertTrue("corner " + corner, corner > 64 && corner < 192);
    }

    @Test
    public void perspectiveWithAnAngleMovesTheCorners() {
        edit(picture(false));
        BaseFragment perspective = open(R.id.iv_perspective, PerspectiveFragment.class);
        View wheel = perspective.rootView.findViewById(R.id.seek_bar_x);
        // Dragging the x wheel 80 px to the left sets a perspective angle.
        drag(wheel, 100, 10, -80, 0);

        Bitmap result = confirm(perspective);
        assertNotEquals(400, result.getWidth());
        // A tilted picture has a different width, and at least one of its top corners is
        // transparent.
        assertTrue(Color.alpha(result.getPixel(0, 0)) == 0 || Color.alpha(result.getPixel(result.getWidth() - 1, 0)) == 0);
    }

    @Test
    public void perspectiveResetPutsTheCornersBack() {
        edit(picture(false));
        BaseFragment perspective = open(R.id.iv_perspective, PerspectiveFragment.class);
        drag(perspective.rootView.findViewById(R.id.seek_bar_x), 100, 10, -80, 0);
        // Reset is tapped with no idle in between, so the confirmed result must be the original
        // 400 wide gray picture.
        perspective.rootView.findViewById(R.id.iv_reset).performClick();

        Bitmap result = confirm(perspective);
        assertEquals(400, result.getWidth());
        assertEquals(GRAY, result.getPixel(0, 0));
    }

    @Test
    public void secondFingerOnAViewAwayFromTheScreenCornerIsNotAtTheScreenEdge() {
        // The four handlers are left empty; the override only makes the protected isNearEdge
        // callable from this test.
        class Gesture extends BaseMultiTouchListener {
            Gesture() {
                super(RuntimeEnvironment.getApplication());
            }

            @Override
            protected void handleIdleEvent(int action, MotionEvent event) {
            }

            @Override
            protected void handleActiveEvent(int action, MotionEvent event) {
            }

            @Override
            protected void onPointerDown(int owningView, MotionEvent event) {
            }

            @Override
            protected void onPointerUp(int owningView, MotionEvent event) {
            }

            @Override
            public boolean isNearEdge(MotionEvent event) {
                return super.isNearEdge(event);
            }
        }
        // Fingers at (110, 210) and (150, 250) on the screen, seen by a view placed at (100, 200).
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first finger keeps the default id of 0 and the second gets id 1, so both are
        // distinct pointers.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 110;
        at[0].y = 210;
        at[1].x = 150;
        at[1].y = 250;
        // This is a two-pointer move event with x and y precision of 1 and no flags.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        // In the view's frame, the fingers now read (10, 10) and (50, 50); the screen positions in
        // the comment above are where they really are.
        event.offsetLocation(-100, -200);
        assertFalse(new Gesture().isNearEdge(event));
    }

    @Test
    public void blurOfRadiusZeroOrOnePixelChangesNothing() {
        Bitmap stripes = picture(true);
        // A radius of 0 must keep every black stripe pixel black.
        assertEquals(count(stripes, Color.BLACK), count(GaussBlur.blurCopy(stripes, 0), Color.BLACK));
        Bitmap dot = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.RED);
        // A single pixel stays red even with radius 40, since no neighbour exists to mix with.
        assertEquals(Color.RED, GaussBlur.blurCopy(dot, 40).getPixel(0, 0));
    }
}
