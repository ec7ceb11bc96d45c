/*
 * Adjusts exposure, saturation, contrast and vignette on the activity's bitmap with GPUImage
 * filters. Tool buttons switch which seek bar is visible. Releasing a bar converts its progress
 * into a filter value, marks that adjustment as changed and calls applyFilter. applyFilter builds
 * a filter group from the changed adjustments and renders it asynchronously from the original
 * bitmap into the preview. Confirm hands the current preview to the activity. Confirm, cancel and
 * back all set exiting, which blocks a second exit and makes late render results be recycled.
 * previewBitmap is recycled on close unless it is the original or was confirmed.
 */
package com.garleTia.android.instacam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

public class RangeFragment extends BaseFragment {

    private EditImageActivity editActivity = null;
    private FrameLayout previewFrame = null;
    private LinearLayout previewLayout = null;
    private ImageView previewImage;
    private ImageView vignetteView;
    private ImageView virtualIcon;
    private ImageView exposureView;
    private ImageView saturationView;
    private ImageView contrastView;
    /**
     * previewBitmap starts as this same object. Identity checks against it decide whether a
     * preview may be recycled.
     */
    private Bitmap originalBitmap = null;
    private com.zalvilor.android.cameralib.view.ToolbarHelper bottomBar = null;
    private Bitmap previewBitmap = null;

    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Reused across builds: buildFilter clears it instead of allocating a new list once it exists.
     */
    private List<GPUImageFilter> filterList = null;

    /**
     * Filter parameters converted from bar progress. buildFilter uses each one only while its
     * matching changed flag is set.
     */
    private float exposureValue;
    private float saturationValue;
    private float contrastValue;
    private float vignetteValue;

    /**
     * Set when a bar is released and cleared by resetAdjustments. An unflagged adjustment adds no
     * filter to the group.
     */
    private boolean exposureChanged;
    private boolean saturationChanged;
    private boolean contrastChanged;
    private boolean vignetteChanged;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_range);
    }

    @Override
    public void onClick(View v) {
        // Each tool button first resets every icon and hides every bar, then highlights its own
        // icon and shows its own bar, so exactly one bar is visible.
        switch (v.getId()) {

            case R.id.rl_range_virtual:
                hideAllTools();
                virtualIcon.setImageResource(R.drawable.icon_virtual_changed);
                rootView.findViewById(R.id.virtual_seekBar).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_range_vignette:
                hideAllTools();
                vignetteView.setImageResource(R.drawable.icon_vignette_changed);
                rootView.findViewById(R.id.vignette_seekBar).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_range_saturation:
                hideAllTools();
                saturationView.setImageResource(R.drawable.icon_saturation_changed);
                rootView.findViewById(R.id.saturation_seekBar).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_range_exposure:
                hideAllTools();
                exposureView.setImageResource(R.drawable.icon_exposure_changed);
                rootView.findViewById(R.id.exposure_seekBar).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_range_contrast:
                hideAllTools();
                contrastView.setImageResource(R.drawable.icon_contrast_changed);
                rootView.findViewById(R.id.contrast_seekBar).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_range_reset:
                // Reset returns to the initial layout with the vignette tool selected, then puts
                // every bar and flag back to its starting state.
                animateReset();
                hideAllTools();
                vignetteView.setImageResource(R.drawable.icon_vignette_changed);
                rootView.findViewById(R.id.vignette_seekBar).setVisibility(View.VISIBLE);
                resetAdjustments();
                break;

        }
    }

    private void hideAllTools(){
        virtualIcon.setImageResource(R.drawable.icon_virtual);
        vignetteView.setImageResource(R.drawable.icon_vignette);
        exposureView.setImageResource(R.drawable.icon_exposure);
        saturationView.setImageResource(R.drawable.icon_saturation);
        contrastView.setImageResource(R.drawable.icon_contrast);
        rootView.findViewById(R.id.vignette_seekBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.virtual_seekBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.exposure_seekBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.saturation_seekBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.contrast_seekBar).setVisibility(View.GONE);
    }

    /**
     * Flags are cleared before the bars move, so the render that follows applies no adjustment.
     * Only the pass-through filter remains. Vignette goes back to 100 and the other bars to the
     * middle, 50.
     */
    private void resetAdjustments(){
        exposureChanged=false;
        saturationChanged=false;
        contrastChanged=false;
        vignetteChanged=false;
        ((SeekBar)rootView.findViewById(R.id.vignette_seekBar)).setProgress(100);
        ((SeekBar)rootView.findViewById(R.id.virtual_seekBar)).setProgress(50);
        ((SeekBar)rootView.findViewById(R.id.exposure_seekBar)).setProgress(50);
        ((SeekBar)rootView.findViewById(R.id.saturation_seekBar)).setProgress(50);
        ((SeekBar)rootView.findViewById(R.id.contrast_seekBar)).setProgress(50);
        applyFilter();
    }

    private void animateReset(){
        // The reset button stays disabled for the 500 ms rotation about its centre, so it can't be
        // retriggered mid-spin.
        rootView.findViewById(R.id.rl_range_reset).setEnabled(false);
        RotateAnimation rotateAnimation=new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.findViewById(R.id.rl_range_reset).setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.findViewById(R.id.rl_range_reset).startAnimation(rotateAnimation);
    }

    @Override
    protected void initViews() {
        super.initViews();
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewLayout = (LinearLayout) rootView.findViewById(R.id.ll_preView);
        vignetteView = (ImageView) rootView.findViewById(R.id.iv_vignette);
        virtualIcon=(ImageView)rootView.findViewById(R.id.iv_virtual);
        exposureView=(ImageView)rootView.findViewById(R.id.iv_exposure);
        saturationView=(ImageView)rootView.findViewById(R.id.iv_saturation);
        contrastView=(ImageView)rootView.findViewById(R.id.iv_contrast);
    }


    @Override
    protected void initData() {
        super.initData();
        bottomBar = getToolbarHelper();
        editActivity = (EditImageActivity) activity;
        originalBitmap = editActivity.getBitmap();

        // With no bitmap there is nothing to edit, so the whole activity is finished, not only
        // this screen.
        if (originalBitmap == null) {
            editActivity.finish();
            return;
        }
        previewBitmap = originalBitmap;

        bottomBar.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // exiting makes the first tap win; later taps on either button are ignored.
                if (!exiting) {
                    exiting = true;
                    finishEditing();
                }
            }
        }, R.drawable.selector_unsaved);

        bottomBar.setRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!exiting) {
                    exiting = true;
                    // confirmed is set before finishEditing so that releasePreview keeps
                    // previewBitmap, which the activity now owns.
                    confirmed = true;
                    editActivity.setBitmap(previewBitmap);
                    finishEditing();
                }
            }
        }, R.drawable.selector_right);

        rootView.findViewById(R.id.rl_range_vignette).setOnClickListener(this);
        rootView.findViewById(R.id.rl_range_virtual).setOnClickListener(this);
        rootView.findViewById(R.id.rl_range_exposure).setOnClickListener(this);
        rootView.findViewById(R.id.rl_range_saturation).setOnClickListener(this);
        rootView.findViewById(R.id.rl_range_contrast).setOnClickListener(this);
        rootView.findViewById(R.id.rl_range_reset).setOnClickListener(this);
        ((SeekBar)rootView.findViewById(R.id.virtual_seekBar)).setProgress(50);
        ((SeekBar)rootView.findViewById(R.id.virtual_seekBar)).setOnSeekBarChangeListener(null);
        ((SeekBar)rootView.findViewById(R.id.vignette_seekBar)).setProgress(100);
        ((SeekBar)rootView.findViewById(R.id.vignette_seekBar)).setOnSeekBarChangeListener(vignetteListener);
        ((SeekBar)rootView.findViewById(R.id.exposure_seekBar)).setProgress(50);
        ((SeekBar)rootView.findViewById(R.id.exposure_seekBar)).setOnSeekBarChangeListener(exposureListener);
        ((SeekBar)rootView.findViewById(R.id.saturation_seekBar)).setProgress(50);
        ((SeekBar)rootView.findViewById(R.id.saturation_seekBar)).setOnSeekBarChangeListener(saturationListener);
        ((SeekBar)rootView.findViewById(R.id.contrast_seekBar)).setProgress(50);
        ((SeekBar)rootView.findViewById(R.id.contrast_seekBar)).setOnSeekBarChangeListener(contrastListener);

        // Starts with the vignette tool selected, the same state that reset returns to.
        hideAllTools();
        vignetteView.setImageResource(R.drawable.icon_vignette_changed);
        rootView.findViewById(R.id.vignette_seekBar).setVisibility(View.VISIBLE);

        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();
        previewImage.setImageBitmap(originalBitmap);

        // Posting defers the fit until the layout has been measured, so fitAspectLayout receives
        // real sizes for fitting the frame to the image's aspect.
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
    }

    /**
     * Each of the four listeners caches the latest progress and logs an adjust event when a drag
     * starts. Only on release does it convert the progress and re-render, so dragging does not
     * trigger a render for every step.
     */
    SeekBar.OnSeekBarChangeListener vignetteListener=new SeekBar.OnSeekBarChangeListener() {
        int progress=50;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The same event name goes to three analytics calls, told apart by position: 1 here
            // for vignette, 3 for exposure, 2 for saturation and 4 for contrast.
            HashMap<String,String> params=new HashMap<>();
            params.put("position","1");
            Bundle bundle=new Bundle();
            bundle.putString("position","1");
            MobclickAgent.onEvent(activity, "editor_btn_adjust",params);
            analytics.logEvent("editor_btn_adjust", bundle);
            CommonUtils.reportEvent("editor_btn_adjust",new String[]{"position"},new String[]{"1"});
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Example: a release at 50 gives 0.3 + 0.5 × 0.45 = 0.525, and a release at 100 gives
            // 0.75.
            vignetteValue=progressToVignette(progress);
            vignetteChanged=true;
            applyFilter();
        }
    };
    SeekBar.OnSeekBarChangeListener exposureListener=new SeekBar.OnSeekBarChangeListener() {
        int progress=50;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            HashMap<String,String> params=new HashMap<>();
            params.put("position","3");

            Bundle bundle=new Bundle();
            bundle.putString("position","3");
            MobclickAgent.onEvent(activity, "editor_btn_adjust",params);
            analytics.logEvent("editor_btn_adjust", bundle);
            CommonUtils.reportEvent("editor_btn_adjust",new String[]{"position"},new String[]{"3"});
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress 50 maps to 0.0 exposure; the ends give -0.2 and 0.2.
            exposureValue=progressToExposure(progress);
            exposureChanged=true;
            applyFilter();
        }
    };
    SeekBar.OnSeekBarChangeListener saturationListener=new SeekBar.OnSeekBarChangeListener() {
        int progress=50;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            HashMap<String,String> params=new HashMap<>();
            params.put("position","2");

            Bundle bundle=new Bundle();
            bundle.putString("position","2");
            MobclickAgent.onEvent(activity, "editor_btn_adjust",params);
            analytics.logEvent("editor_btn_adjust", bundle);
            CommonUtils.reportEvent("editor_btn_adjust",new String[]{"position"},new String[]{"2"});
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress 50 maps to a saturation of 1.0; the ends give 0.0 and 2.0.
            saturationValue=progressToSaturation(progress);
            saturationChanged=true;
            applyFilter();
        }
    };
    SeekBar.OnSeekBarChangeListener contrastListener=new SeekBar.OnSeekBarChangeListener() {
        int progress=50;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            HashMap<String,String> params=new HashMap<>();
            params.put("position","4");

            Bundle bundle=new Bundle();
            bundle.putString("position","4");
            MobclickAgent.onEvent(activity, "editor_btn_adjust",params);
            analytics.logEvent("editor_btn_adjust", bundle);
            CommonUtils.reportEvent("editor_btn_adjust",new String[]{"position"},new String[]{"4"});
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            contrastValue=progressToContrast(progress);
            contrastChanged=true;
            applyFilter();
        }
    };

    /**
     * Builds a new group on each call in a fixed order: exposure, saturation, contrast, vignette,
     * then a plain GPUImageFilter. The group therefore always holds at least one filter, even when
     * nothing has changed. Example: with only contrast and vignette touched, the list is contrast,
     * vignette, plain.
     */
    public GPUImageFilter buildFilter() {
        if (filterList == null) {
            filterList = new ArrayList<GPUImageFilter>();
        } else {
            filterList.clear();
        }

        if (exposureChanged) {
            GPUImageExposureFilter filter = new GPUImageExposureFilter();
            filter.setExposure(exposureValue);
            filterList.add(filter);
        }

        if (saturationChanged) {
            GPUImageSaturationFilter filter = new GPUImageSaturationFilter();
            filter.setSaturation(saturationValue);
            filterList.add(filter);
        }

        if (contrastChanged) {
            GPUImageContrastFilter filter = new GPUImageContrastFilter();
            filter.setContrast(contrastValue);
            filterList.add(filter);
        }


        if (vignetteChanged) {
            GPUImageVignetteFilter filter = new GPUImageVignetteFilter();
            // Only the vignette start is set; the filter's other vignette parameters keep their
            // defaults.
            filter.setVignetteStart(vignetteValue);
            filterList.add(filter);
        }

        filterList.add(new GPUImageFilter());

        return new GPUImageFilterGroup(filterList);
    }

    /**
     * confirmed keeps a handed-over preview from being recycled. canRender allows one render at a
     * time. exiting marks the screen as closing.
     */
    private boolean confirmed = false;
    private boolean canRender = true;
    private boolean exiting = false;

    /**
     * Releases the preview first, then removes this fragment, pops the entire back stack and shows
     * the activity's edit fragment. editActivity is read for that before it is cleared.
     */
    private void finishEditing() {
        releasePreview();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.show(editActivity.getEditFragment());
        editActivity = null;
        ft.commit();
        System.gc();
    }

    public void releasePreview() {
        // The ImageView is cleared before any recycle so it never draws a recycled bitmap. The
        // original is never recycled here, and a confirmed preview is kept because the activity
        // holds it.
        previewImage.setImageDrawable(null);
        if (!confirmed && previewBitmap != originalBitmap &&
                previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    private float progressToExposure(int progress) {
        return scaleProgress(progress, -0.2f, 0.2f);
    }

    private float progressToVignette(int progress) {
        return scaleProgress(progress, 0.3f, 0.75f);
    }

    private float progressToSaturation(int progress) {
        return scaleProgress(progress, 0.0f, 2.0f);
    }

    // The lower and upper half of the bar use different ranges
    private float progressToContrast(int progress) {
        // Both halves meet near 1.0 at the midpoint. Progress 49 gives 0.8 + 0.49 × 0.4 = 0.996
        // and progress 50 gives 0.6 + 0.5 × 0.8 = 1.0. The ends give 0.8 at 0 and 1.4 at 100.
        if (progress < 50) {
            return scaleProgress(progress, 0.8f, 1.2f);
        } else {
            return scaleProgress(progress, 0.6f, 1.4f);
        }
    }

    // Maps a progress of 0..100 linearly onto min..max
    private float scaleProgress(int progress, float min, float max) {
        // Progress runs 0..100, so fraction runs 0..1. Values outside that range scale past min and
        // max without clamping.
        float fraction = (float) progress / 100.0f;
        // Example: progress 25 with -0.2..0.2 gives 0.25 × 0.4 - 0.2 = -0.1.
        return fraction * (max - min) + min;
    }

    private void applyFilter() {
        // A request made while a render is running is dropped, not queued. The changed flags and
        // values persist, so the next render picks them up. Each render starts from
        // originalBitmap, so a new setting replaces the old one rather than compounding on an
        // earlier result.
        if (canRender && originalBitmap != null) {
            canRender = false;
            showProgress();
            GPUImageFilter filter = buildFilter();
            BitmapHelper.applyFilter(originalBitmap, activity, "", "",
                    filter, new BitmapHelper.FilterCallback() {

                        @Override
                        public void onFilterApplied(Bitmap bitmap) {
                            // A null or recycled result keeps the current preview, but canRender
                            // is still reset below. A result that arrives after the screen closed
                            // is not shown, and the preview may belong to the activity by then.
                            if (exiting) {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            } else if (bitmap != null && !bitmap.isRecycled()) {
                                // The new bitmap is shown before the old preview is recycled. The
                                // ImageView never holds a recycled bitmap, and the original is
                                // never recycled.
                                previewImage.setImageBitmap(bitmap);
                                if (previewBitmap != null &&
                                        !previewBitmap.equals(originalBitmap) &&
                                        !previewBitmap.isRecycled()) {
                                    previewBitmap.recycle();
                                    previewBitmap = null;
                                }
                                previewBitmap = bitmap;
                            }
                            hideProgress();
                            canRender = true;
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back marks the screen as closing and releases the unconfirmed preview. The close itself
        // is left to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && !exiting) {
            exiting = true;
            releasePreview();
        }

        return super.onKeyDown(keyCode, event);
    }
}
