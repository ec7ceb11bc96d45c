/*
 * Lets the user rotate the editing activity's bitmap in 90° steps and flip it. Each change is
 * previewed by animating rotation and scale properties of a frame, without touching pixels. Click
 * handlers update the rotation and flip state and start 500 ms animations, and all four transform
 * buttons stay disabled while an animation runs. Only on confirm does applyTransform build a
 * matrix from that state and write one new bitmap back to EditImageActivity. Either close or
 * confirm then removes this fragment and shows the activity's edit fragment again.
 */
package com.garleTia.android.instacam;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;

public class RotateFragment extends BaseFragment {
    /**
     * Accumulated rotation in degrees, signed and unbounded. Each step adds -90 or +90, so three
     * left taps with no flips give -270.
     */
    private int rotationDegrees = 0;
    /**
     * Running rotationX and rotationY of the preview frame. Each flip adds 180, so the next
     * animation starts where the last one ended.
     */
    private float flipRotationX = 0;
    private float flipRotationY = 0;
    /**
     * Real flip state, used to build the saved bitmap and to pick the rotation direction. Each tap
     * toggles the matching flag.
     */
    private boolean flippedHorizontal;
    private boolean flippedVertical;
    private int bitmapWidth;
    private int bitmapHeight;
    private FrameLayout previewFrame;
    private ImageView previewImage;
    private Bitmap previewBitmap;
    private LinearLayout previewContainer;
    private EditImageActivity editActivity = null;
    private TextView rotateLeftButton;
    private TextView rotateRightButton;
    private TextView flipHorizontalButton;
    private TextView flipVerticalButton;
    /**
     * Set on the first close or confirm tap, so a second tap cannot apply the transform or remove
     * the fragment twice.
     */
    private boolean confirmed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.activity_rotate_pic);
    }

    @Override
    protected void initViews() {
        super.initViews();
        previewContainer = (LinearLayout) rootView.findViewById(R.id.ll_preView);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
        rotateLeftButton = (TextView) rootView.findViewById(R.id.iv_rotate_left);
        rotateRightButton = (TextView) rootView.findViewById(R.id.iv_rotate_right);
        flipHorizontalButton = (TextView) rootView.findViewById(R.id.tv_filp_horizontal);
        flipVerticalButton = (TextView) rootView.findViewById(R.id.tv_filp_vertical);
    }

    @Override
    protected void initData() {
        super.initData();
        // The host must be an EditImageActivity, or this cast throws. The bitmap's width and
        // height are captured once, for sizing the preview frame.
        editActivity = (EditImageActivity) activity;
        previewBitmap = editActivity.getBitmap();
        bitmapWidth = previewBitmap.getWidth();
        bitmapHeight = previewBitmap.getHeight();
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_certen).setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_rotate_left).setOnClickListener(this);
        rootView.findViewById(R.id.iv_rotate_right).setOnClickListener(this);
        rootView.findViewById(R.id.tv_filp_horizontal).setOnClickListener(this);
        rootView.findViewById(R.id.tv_filp_vertical).setOnClickListener(this);
        rotateLeftButton.setSelected(true);
        // Posting to the container delays fitting until after layout, when its measured width and
        // height are known. The frame is then sized from those measurements and the bitmap's
        // dimensions.
        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUtils.fitAspectLayout(previewContainer.getMeasuredWidth(), previewContainer.getMeasuredHeight
                                (), previewContainer, previewFrame, bitmapWidth, bitmapHeight);
                    }
                });
            }
        });
        previewImage.setImageBitmap(previewBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (!confirmed) {
                    confirmed = true;
                    closeFragment();
                }
                break;
            case R.id.iv_certen:
                if (!confirmed) {
                    confirmed = true;
                    // The transform must be applied before closing, because closeFragment sets
                    // editActivity to null and applyTransform still needs it.
                    applyTransform();
                    closeFragment();
                }
                break;
            case R.id.iv_rotate_left:
                // A flip on only one axis mirrors the visible rotation direction
                if (flippedHorizontal || flippedVertical) {
                    if (!(flippedHorizontal == flippedVertical)) {
                        rotatePicture(90);
                        break;
                    }
                }
                rotatePicture(-90);
                break;
            case R.id.iv_rotate_right:
                if (flippedHorizontal || flippedVertical) {
                    if (!(flippedHorizontal == flippedVertical)) {
                        rotatePicture(-90);
                        break;
                    }
                }
                rotatePicture(90);
                break;
            // Horizontal is passed as -1 and vertical as 1. flipPicture treats any value other
            // than 1 as horizontal.
            case R.id.tv_filp_horizontal:
                flipPicture(-1);
                break;
            case R.id.tv_filp_vertical:
                flipPicture(1);
                break;
            default:
                break;
        }
    }

    /**
     * Animates the frame from the old rotation total to the new one, while scaling it so a
     * sideways frame fits the container. The bitmap itself is unchanged until confirm.
     */
    private void rotatePicture(int angle) {
        // All four transform buttons stay disabled until onAnimationEnd. A tap mid-animation
        // therefore cannot start a second animation from a stale starting angle.
        rootView.findViewById(R.id.iv_rotate_left).setEnabled(false);
        rootView.findViewById(R.id.iv_rotate_right).setEnabled(false);
        rootView.findViewById(R.id.tv_filp_horizontal).setEnabled(false);
        rootView.findViewById(R.id.tv_filp_vertical).setEnabled(false);
        PropertyValuesHolder pvhAR = PropertyValuesHolder.ofFloat("rotation", new float[]{this
                .rotationDegrees, this.rotationDegrees + angle});
        this.rotationDegrees += angle;
        int width = this.previewFrame.getWidth();
        int height = this.previewFrame.getHeight();
        float scale;
        PropertyValuesHolder pvhX;
        PropertyValuesHolder pvhY;
        // The scale fits the frame's longer side into the container's other dimension once turned.
        // For example, a 1000x500 frame in a container 600 tall gives 600/1000 = 0.6, so the
        // turned frame stands 600 tall.
        if (width > height) {
            scale = ((float) this.previewContainer.getHeight()) / ((float) width);
        } else {
            scale = ((float) this.previewContainer.getWidth()) / ((float) height);
        }
        // Checked after the total is updated. A multiple of 180 means the frame is upright again,
        // so it animates from scale back to 1; otherwise it animates from 1 to scale. Negative
        // totals behave the same way: -180 % 180 is 0, and -90 % 180 is -90.
        if (this.rotationDegrees % 180 == 0) {
            pvhX = PropertyValuesHolder.ofFloat("scaleX", new float[]{scale, 1.0f});
            pvhY = PropertyValuesHolder.ofFloat("scaleY", new float[]{scale, 1.0f});
        } else {
            pvhX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, scale});
            pvhY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, scale});
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this.previewFrame, new PropertyValuesHolder[]{pvhAR,
                pvhX, pvhY});
        objectAnimator.setDuration(500L).start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.findViewById(R.id.iv_rotate_left).setEnabled(true);
                rootView.findViewById(R.id.iv_rotate_right).setEnabled(true);
                rootView.findViewById(R.id.tv_filp_horizontal).setEnabled(true);
                rootView.findViewById(R.id.tv_filp_vertical).setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Flips the preview by spinning the frame 180° around X for vertical or around Y for
     * horizontal, and toggles the matching flag. The other axis is animated from its current value
     * to itself, so it stays fixed.
     */
    private void flipPicture(int flipType) {
        rootView.findViewById(R.id.iv_rotate_left).setEnabled(false);
        rootView.findViewById(R.id.iv_rotate_right).setEnabled(false);
        rootView.findViewById(R.id.tv_filp_horizontal).setEnabled(false);
        rootView.findViewById(R.id.tv_filp_vertical).setEnabled(false);
        PropertyValuesHolder pvhX;
        PropertyValuesHolder pvhY;
        if (flipType == 1) {
            this.flippedVertical = !this.flippedVertical;
            pvhX = PropertyValuesHolder.ofFloat("rotationX", new float[]{flipRotationX, flipRotationX
                    + 180.0f});
            pvhY = PropertyValuesHolder.ofFloat("rotationY", new float[]{flipRotationY, flipRotationY});
            flipRotationX += 180.0f;
        } else {
            this.flippedHorizontal = !this.flippedHorizontal;
            pvhX = PropertyValuesHolder.ofFloat("rotationX", new float[]{flipRotationX, flipRotationX});
            pvhY = PropertyValuesHolder.ofFloat("rotationY", new float[]{flipRotationY, flipRotationY
                    + 180.0f});
            flipRotationY += 180.0f;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this.previewFrame, new PropertyValuesHolder[]{pvhX,
                pvhY});
        objectAnimator.setDuration(500L).start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.findViewById(R.id.iv_rotate_left).setEnabled(true);
                rootView.findViewById(R.id.iv_rotate_right).setEnabled(true);
                rootView.findViewById(R.id.tv_filp_horizontal).setEnabled(true);
                rootView.findViewById(R.id.tv_filp_vertical).setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Bakes the state into pixels: first rotate by the total, then mirror with a scale of -1 on
     * each flipped axis, with filtering on. For example, a total of -90 with a horizontal flip
     * rotates by -90 and then scales x by -1. With no net rotation and no flip, the original
     * bitmap is passed on without making a copy.
     */
    private void applyTransform() {
        Bitmap bitmap;
        Matrix matrix = new Matrix();
        if (this.rotationDegrees % 360 != 0) {
            matrix.postRotate(this.rotationDegrees);
        }
        matrix.postScale(this.flippedHorizontal ? -1 : 1, this.flippedVertical ? -1 : 1);
        if (this.rotationDegrees % 360 == 0 && !this.flippedHorizontal && !this.flippedVertical) {
            bitmap = this.previewBitmap;
        } else {
            bitmap = Bitmap.createBitmap(this.previewBitmap, 0, 0, this.previewBitmap.getWidth(),
                    this.previewBitmap.getHeight(), matrix, true);
        }
        // The fragment drops its own bitmap and image references before handing the result to the
        // activity.
        this.previewBitmap = null;
        previewImage.setImageDrawable(null);
        editActivity.setBitmap(bitmap);
    }

    /**
     * Removes this fragment, pops the whole back stack immediately and shows the activity's edit
     * fragment in the same transaction. editActivity is null afterwards, and the confirmed flag
     * keeps later close or confirm taps from running again.
     */
    private void closeFragment() {
        previewImage.setImageDrawable(null);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.show(editActivity.getEditFragment());
        editActivity = null;
        transaction.commit();
        System.gc();
    }
}
