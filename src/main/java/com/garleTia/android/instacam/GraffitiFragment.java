/*
 * Lets the user draw over the image held by EditImageActivity, then writes the drawing back to it.
 * initViews looks up the views. initData then loads the activity's bitmap into the preview and
 * DoodleView, fits the preview frame to the image's aspect, and builds the color palette from a
 * resource array. It also wires the toolbar, size, eraser and clear controls, whose clicks all
 * arrive in onClick. Saving copies DoodleView's result into the activity and, like the left
 * button, ends in exitEditor, which removes this fragment and shows the activity's edit fragment
 * again.
 */
package com.garleTia.android.instacam;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilor.android.cameralib.ColorAdapter;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.view.ToolbarHelper;
import com.garleTia.android.instacam.view.DoodleView;

public class GraffitiFragment extends BaseFragment {

    private ImageView previewImage;
    private RecyclerView colorList;
    private ImageView chosenColorImage;
    private ImageView sizeIcon1;
    private ImageView sizeIcon2;
    private ImageView sizeIcon3;
    private ImageView sizeIcon4;
    private ImageView sizeIcon5;
    private DoodleView doodleView;
    private ImageView eraserButton;

    /**
     * Source image from EditImageActivity; set to null after saving so this fragment drops its
     * reference.
     */
    private Bitmap bitmap = null;
    private FrameLayout previewFrame = null;
    private LinearLayout previewLayout = null;
    private ToolbarHelper actionBar = null;

    private int imageWidth = 0;
    private int imageHeight = 0;
    private int[] colors = null;
    private ColorAdapter colorAdapter = null;
    private EditImageActivity editActivity = null;

    /**
     * Set on the first tap of the save button and never cleared, so repeated taps before the
     * fragment is removed save only once.
     */
    private boolean saving = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.activity_graffiti);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
        this.chosenColorImage = (ImageView) rootView.findViewById(R.id.iv_choosed_color);
        this.sizeIcon1 = (ImageView) rootView.findViewById(R.id.iv_size1);
        this.sizeIcon2 = (ImageView) rootView.findViewById(R.id.iv_size2);
        this.sizeIcon3 = (ImageView) rootView.findViewById(R.id.iv_size3);
        this.sizeIcon4 = (ImageView) rootView.findViewById(R.id.iv_size4);
        this.sizeIcon5 = (ImageView) rootView.findViewById(R.id.iv_size5);
        this.previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        this.previewLayout = (LinearLayout) rootView.findViewById(R.id.ll_preView);
        this.colorList = (RecyclerView) rootView.findViewById(R.id.rcy_color);

        // The swatch starts in text_pink here, before initData loads the palette and sets
        // DoodleView's own color.
        setBrushColor(getResources().getColor(R.color.text_pink));

        this.doodleView = (DoodleView) rootView.findViewById(R.id.iv_doodle);
        this.eraserButton = (ImageView) rootView.findViewById(R.id.eraser);
    }

    /**
     * Replaces the chosen-color swatch background with a drawable that paints a filled circle in
     * the given color with a thin border ring over it. The color is captured by the anonymous
     * class, so each call builds a new drawable rather than changing the old one.
     */
    private void setBrushColor(final int color) {
        chosenColorImage.setBackgroundDrawable(new ColorDrawable() {
            Paint paint = new Paint();
            int borderColor;

            // Paint setup happens when bounds change, which happens as the view lays out its
            // background before the first draw; the stroke width is 0.6 dp converted by
            // CameraUtils.dpToPx.
            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);

                paint.setAntiAlias(true);
                paint.setStrokeWidth(CameraUtils.dpToPx(getContext(), 0.6f));
                paint.setColor(color);
                borderColor = getResources().getColor(R.color.color_doodle_color_border);
            }

            @Override
            public void draw(Canvas canvas) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                // The radius is half the bounds width, so a 40-pixel swatch gets a 20-pixel fill
                // circle; the border circle below is inset by the stroke width, 20 minus 0.6 dp in
                // pixels, so the ring stays inside the bounds.
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), getBounds().width() / 2, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(borderColor);
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), getBounds().width() / 2 - paint.getStrokeWidth(), paint);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        this.actionBar = getToolbarHelper();
        this.editActivity = (EditImageActivity) activity;
        this.bitmap = editActivity.getBitmap();

        // Without a usable bitmap nothing else is wired: no preview, no palette and no toolbar or
        // control listeners.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        this.previewImage.setImageBitmap(bitmap);
        this.doodleView.setOriginBitmap(bitmap);
        this.doodleView.setColorAlpha(255);

        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
        // Posted so the work runs after layout, when previewLayout has measured sizes;
        // CameraUtils.fitAspectLayout receives those sizes together with the image size to lay out
        // previewFrame.
        this.previewLayout.post(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUtils.fitAspectLayout(
                                previewLayout.getMeasuredWidth(),
                                previewLayout.getMeasuredHeight(),
                                previewLayout,
                                previewFrame,
                                imageWidth,
                                imageHeight);
                    }
                });
            }
        });

        this.actionBar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditor();
            }
        }, R.drawable.selector_unsaved);

        this.actionBar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saving) {
                    saving = true;
                    saveDoodle();
                }
            }
        }, R.drawable.selector_right);

        // The palette comes from the graffiti_colors2 array, and an entry that is not a color
        // reads as 0; the TypedArray is recycled once its values are copied into colors.
        TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.graffiti_colors2);

        this.colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            colors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();

        // The doodle starts with the first palette color, so the array must hold at least one
        // entry or this throws.
        this.doodleView.setColor(colors[0]);
        colorAdapter = new ColorAdapter(activity, colors);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        colorList.setAdapter(colorAdapter);
        // Picking a color also leaves eraser mode and resets the eraser icon, so the next stroke
        // paints in the new color.
        colorAdapter.setListener(new ColorAdapter.ColorClickListener() {
            @Override
            public void onColorSelected(int colorPosition) {
                int color = colors[colorPosition];
                doodleView.setColor(color);
                setBrushColor(color);
                doodleView.setEraserMode(false);
                eraserButton.setImageResource(R.drawable.eraser);
            }
        });

        // The starting brush is 3 dp, the same value the first size icon sets.
        this.doodleView.setBrushSize(CameraUtils.dpToPx(activity, 3f));

        this.sizeIcon1.setOnClickListener(this);
        this.sizeIcon2.setOnClickListener(this);
        this.sizeIcon3.setOnClickListener(this);
        this.sizeIcon4.setOnClickListener(this);
        this.sizeIcon5.setOnClickListener(this);
        this.eraserButton.setOnClickListener(this);

        rootView.findViewById(R.id.iv_clear).setOnClickListener(this);
    }

    /**
     * Each size icon resets all five icons to unselected, marks itself and sets the brush to 3, 5,
     * 7, 10 or 14 dp. The eraser toggles DoodleView's eraser mode and shows the icon matching the
     * new state. Clear starts the spin and clears the drawing at once, without waiting for the
     * animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_size1:
                resetSizeIcons();
                sizeIcon1.setImageResource(R.drawable.icon_storke0_selected);
                doodleView.setBrushSize(CameraUtils.dpToPx(activity, 3f));
                break;
            case R.id.iv_size2:
                resetSizeIcons();
                sizeIcon2.setImageResource(R.drawable.icon_storke1_selected);
                doodleView.setBrushSize(CameraUtils.dpToPx(activity, 5f));
                break;
            case R.id.iv_size3:
                resetSizeIcons();
                sizeIcon3.setImageResource(R.drawable.icon_storke2_selected);
                doodleView.setBrushSize(CameraUtils.dpToPx(activity, 7f));
                break;
            case R.id.iv_size4:
                resetSizeIcons();
                sizeIcon4.setImageResource(R.drawable.icon_storke3_selected);
                doodleView.setBrushSize(CameraUtils.dpToPx(activity, 10f));
                break;
            case R.id.iv_size5:
                resetSizeIcons();
                sizeIcon5.setImageResource(R.drawable.icon_storke4_selected);
                doodleView.setBrushSize(CameraUtils.dpToPx(activity, 14f));
                break;
            case R.id.eraser:
                doodleView.setEraserMode(!doodleView.isEraserMode());
                if (doodleView.isEraserMode()) {
                    eraserButton.setImageResource(R.drawable.eraser_select);
                } else {
                    eraserButton.setImageResource(R.drawable.eraser);
                }
                break;
            case R.id.iv_clear:
                playClearAnimation();
                doodleView.clearDoodle();
                break;
        }
    }

    /**
     * Spins the clear button one full turn around its center over 500 ms, keeping it disabled
     * until the animation ends so a tap cannot restart it mid-spin.
     */
    private void playClearAnimation() {
        rootView.findViewById(R.id.iv_clear).setEnabled(false);
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.findViewById(R.id.iv_clear).setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.findViewById(R.id.iv_clear).startAnimation(animation);
    }

    private void resetSizeIcons() {
        sizeIcon1.setImageResource(R.drawable.icon_storke0_unselected);
        sizeIcon2.setImageResource(R.drawable.icon_storke1_unselected);
        sizeIcon3.setImageResource(R.drawable.icon_storke2_unselected);
        sizeIcon4.setImageResource(R.drawable.icon_storke3_unselected);
        sizeIcon5.setImageResource(R.drawable.icon_storke4_unselected);
    }

    /**
     * The result is copied into a mutable ARGB_8888 bitmap before being handed to the activity, so
     * the activity gets a separate bitmap object from the one DoodleView returned.
     */
    private void saveDoodle() {
        Bitmap doodle = doodleView.getResultBitmap();
        editActivity.setBitmap(doodle.copy(Bitmap.Config.ARGB_8888, true));
        bitmap = null;
        exitEditor();
    }

    /**
     * Returns at once when there is no activity reference, which covers initData never having run
     * as well as any call after a first exit.
     */
    private void exitEditor() {
        if (editActivity == null) {
            return;
        }
        previewImage.setImageDrawable(null);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        // Pops every back stack entry immediately, before the transaction that removes this
        // fragment and shows the edit fragment is committed.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.show(editActivity.getEditFragment());
        // Cleared after use, so a second exitEditor returns at once.
        editActivity = null;
        transaction.commit();
        // Requests garbage collection after the preview image and activity references are
        // released.
        System.gc();
    }
}
