/*
 * Lets the user skew the activity's bitmap horizontally and vertically. The preview is re-rendered
 * after every wheel change. A radio group picks which of two wheels is visible, and each wheel
 * writes one of two skew fields. Every render goes through BitmapHelper.createPerspectiveBitmap
 * from the untouched source bitmap, with true as the last argument for previews and false for the
 * final result. Confirming hands the result to EditImageActivity. Both confirm and cancel then
 * remove this fragment and show the activity's edit fragment.
 */
package com.garleTia.android.instacam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.garleTia.android.instacam.view.WheelView;

/**
 * Editor for the perspective (skew) of an image
 */
public class PerspectiveFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, WheelView.OnValueChangeListener {

    /**
     * Set in initData and cleared in closeFragment. The null checks in applyAndClose and
     * closeFragment turn any call after the first close into a no-op.
     */
    private EditImageActivity editActivity = null;
    private FrameLayout previewFrame = null;
    private LinearLayout previewLayout = null;
    private ImageView previewImage;
    private View resetButton;

    private com.zalvilor.android.cameralib.view.ToolbarHelper bottomBar = null;

    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Source image from the activity. Every preview and the final result are rendered from it
     * rather than from an earlier preview, so skews never stack.
     */
    private Bitmap bitmap = null;

    private RadioGroup perspectiveGroup;
    private WheelView wheelX;
    private WheelView wheelY;
    /**
     * Latest wheel angles, both starting at zero. Every render passes both, so moving one wheel
     * keeps the other axis's skew.
     */
    private float skewX = 0f;
    private float skewY = 0f;

    @Override
    public
    @android.support.annotation.Nullable
    View onCreateView(LayoutInflater inflater,
                     ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_perspective);
    }

    @Override
    protected void initViews() {
        super.initViews();
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewLayout = (LinearLayout) rootView.findViewById(R.id.ll_preView);
        wheelY=(WheelView)rootView.findViewById(R.id.seek_bar_y);
        wheelX=(WheelView)rootView.findViewById(R.id.seek_bar_x);
        perspectiveGroup=(RadioGroup)rootView.findViewById(R.id.perspective);
        resetButton=rootView.findViewById(R.id.iv_reset);
    }


    @Override
    protected void initData() {
        super.initData();
        bottomBar = getToolbarHelper();
        editActivity = (EditImageActivity) activity;
        bitmap = editActivity.getBitmap();
        // Without a usable bitmap the method stops here, before the image size, toolbar buttons
        // and listeners are set up.
        if (bitmap == null || bitmap.isRecycled()) return;

        previewImage.setImageBitmap(BitmapHelper.createPerspectiveBitmap(getContext(),bitmap,skewX,skewY,true));

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        // Posting defers the fit until the layout has been measured, so fitAspectLayout gets real
        // sizes when fitting the frame to the image's aspect.
        previewLayout.post(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUtils.fitAspectLayout(previewLayout.getMeasuredWidth(),
                                previewLayout.getMeasuredHeight(),
                                previewLayout, previewFrame, imageWidth, imageHeight);
                    }
                });
            }
        });

        bottomBar.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeFragment();
            }
        }, R.drawable.selector_unsaved);

        bottomBar.setRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyAndClose();
            }
        }, R.drawable.selector_right);

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(activity);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rootView.findViewById(R.id.iv_reset).setOnClickListener(this);
        wheelX.setListener(this);
        wheelY.setListener(this);
        perspectiveGroup.setOnCheckedChangeListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reset asks both wheels to reset. skewX and skewY themselves change only through
        // onWheelChanged.
        switch (v.getId()) {
            case R.id.iv_reset:
                resetPerspective();
                wheelX.reset();
                wheelY.reset();
                break;

        }

    }

    private void resetPerspective(){
        // The button stays disabled for the 500 ms spin, so repeated taps can't start overlapping
        // rotations.
        resetButton.setEnabled(false);
        resetButton.animate().rotationBy(360).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetButton.setEnabled(true);
            }
        }).start();
    }


    private void applyAndClose(){
        if (editActivity == null) return;

        // The final render passes false where previews pass true. The source reference is then
        // dropped because the activity now holds the result.
        editActivity.setBitmap(BitmapHelper.createPerspectiveBitmap(getContext(),bitmap,skewX,skewY,false));
        bitmap = null;
        closeFragment();
    }

    private void closeFragment() {
        if (editActivity == null) return;
        previewImage.setImageDrawable(null);
        // In one transaction this removes this fragment, pops the entire back stack and shows the
        // activity's edit fragment. editActivity is read for that before it is cleared.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.show(editActivity.getEditFragment());
        editActivity = null;
        ft.commit();
        System.gc();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Only one wheel is visible at a time. An id matching neither button leaves visibility as
        // it was.
        if(checkedId == R.id.perspective_x){
            wheelX.setVisibility(View.VISIBLE);
            wheelY.setVisibility(View.GONE);
        }else if(checkedId == R.id.perspective_y){
            wheelX.setVisibility(View.GONE);
            wheelY.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWheelChanged(WheelView view, float angle) {
        // The wheel's view id picks the axis. The preview is re-rendered on every call, even when
        // the id matches neither wheel.
        if(view.getId()==R.id.seek_bar_x)
        {
            skewX=angle;
        }else if(view.getId()==R.id.seek_bar_y)
        {
            skewY=angle;
        }
        previewImage.setImageBitmap(BitmapHelper.createPerspectiveBitmap(getContext(),bitmap,skewX,skewY,true));
    }
}
