/*
 * Lets the user blur an image around a focus area, then keep or drop the result. initData takes
 * the bitmap from EditImageActivity, shows it, and gives FocusView a blurred version produced by
 * GaussBlur. The blur bar sets the radius and reblurs when a drag ends, while the feather bar
 * updates FocusView immediately. The right toolbar button builds the result through FocusView and
 * stores it back in the activity; both toolbar buttons then close this fragment and show the
 * activity's edit fragment. exitPending is shared by both buttons and the back key, so only the
 * first exit request acts.
 */
package com.garleTia.android.instacam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.ResultCallback;
import com.garleTia.android.instacam.blur.GaussBlur;
import com.garleTia.android.instacam.view.FocusView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Focus blur editor fragment.
 * @hide
 */

public class FocusBlurFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set in initData and cleared in closeEditor, after the edit fragment has been read from it.
     */
    private EditImageActivity editActivity = null;
    private FrameLayout previewFrame = null;
    private LinearLayout previewContainer = null;
    private ImageView previewView;
    private RadioGroup radioGroup;
    /**
     * Unblurred image from the activity. Every blur pass and the final result start from it, so
     * repeated blurs do not stack on each other.
     */
    private Bitmap sourceBitmap = null;
    private FocusView focusView;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Starts at 40 to match the blur bar's initial progress, so the first refreshBlur in initData
     * uses the radius the bar will show.
     */
    private int blurRadius = 40;
    /**
     * Set by the first of the left button, the right button or the back key; toolbar clicks after
     * that are ignored.
     */
    private boolean exitPending = false;
    private SeekBar blurSeekBar;
    private SeekBar featherSeekBar;
    // seek bar listener
    SeekBar.OnSeekBarChangeListener blurSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only records the radius; the blur itself runs once in onStopTrackingTouch. Dragging
            // from 10 to 45 therefore triggers one blur at 45, not one per step.
            blurRadius = progress;

        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Reports the same editorBtnAdjust event to three reporting channels, each using its
            // own container for the position parameter: a map, a Bundle, and parallel key and
            // value arrays. Here "1" marks the blur bar.
            HashMap<String,String> map=new HashMap<>();
            map.put(EventKeys.position,"1");
            Bundle bundle=new Bundle();
            bundle.putString(EventKeys.position,"1");
            MobclickAgent.onEvent(activity,EventKeys.editorBtnAdjust,map);
            analytics.logEvent(EventKeys.editorBtnAdjust, bundle);
            CommonUtils.reportEvent(EventKeys.editorBtnAdjust,
                    new String[]{EventKeys.position},
                    new String[]{"1"});
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            refreshBlur();
        }
    };
    SeekBar.OnSeekBarChangeListener featherSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Inverts the bar, whose maximum stays at the SeekBar default of 100. Progress 70
            // gives feather 0.3, 0 gives 1.0 and 100 gives 0.
            float feather = (100 - progress) / 100f;
            focusView.setFeather(feather);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Here "2" marks the feather bar, in the same three reports the blur bar listener
            // sends.
            HashMap<String,String> map=new HashMap<>();
            map.put(EventKeys.position,"2");
            Bundle bundle=new Bundle();
            bundle.putString(EventKeys.position,"2");
            MobclickAgent.onEvent(activity,EventKeys.editorBtnAdjust,map);
            analytics.logEvent(EventKeys.editorBtnAdjust, bundle);
            CommonUtils.reportEvent(EventKeys.editorBtnAdjust,
                    new String[]{EventKeys.position},
                    new String[]{"2"});
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_foucs);
    }
    @Override
    protected void initViews() {
        super.initViews();
        previewView = (ImageView)rootView.findViewById(R.id.iv_preview);
        previewFrame = (FrameLayout)rootView.findViewById(R.id.rl_preView);
        previewContainer = (LinearLayout)rootView.findViewById(R.id.ll_preView);
        radioGroup = (RadioGroup)rootView.findViewById(R.id.radio_group);
        focusView = (FocusView)rootView.findViewById(R.id.iv_focus);
        blurSeekBar = (SeekBar)rootView.findViewById(R.id.blur_seekBar);
        featherSeekBar = (SeekBar)rootView.findViewById(R.id.feather_seekBar);
        // Checking a radio button swaps which of the two bars is visible; see onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
    }
    @Override
    protected void initData() {
        super.initData();
        final com.zalvilor.android.cameralib.view.ToolbarHelper toolbar = getToolbarHelper();
        editActivity = (EditImageActivity) activity;
        sourceBitmap = editActivity.getBitmap();
        // Without a bitmap there is nothing to edit, so the activity is finished and no buttons,
        // bars or listeners are set up.
        if (null == sourceBitmap) {
            editActivity.finish();
        } else {
            toolbar.setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before closeEditor, so a second tap during the fragment
                    // transaction does nothing.
                    if (!exitPending) {
                        exitPending = true;
                        closeEditor();
                    }
                }
            }, R.drawable.selector_unsaved);
            toolbar.setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!exitPending) {
                        exitPending = true;
                        // Builds the result from sourceBitmap through FocusView. setBitmap must
                        // run before closeEditor, because closeEditor clears editActivity.
                        Bitmap bitmap = focusView.createFocusBitmap(sourceBitmap);
                        editActivity.setBitmap(bitmap);
                        closeEditor();
                    }
                }
            }, R.drawable.selector_right);
            // Limits the blur radius to the range 0 to 50.
            blurSeekBar.setMax(50);
            blurSeekBar.setOnSeekBarChangeListener(blurSeekListener);
            featherSeekBar.setOnSeekBarChangeListener(featherSeekListener);
            blurSeekBar.setVisibility(View.VISIBLE);
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();
            previewView.setImageBitmap(sourceBitmap);
            // FocusView first gets an unblurred mutable copy. The callback in refreshBlur later
            // replaces it with the blurred result.
            Bitmap blurred = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            focusView.setBlurredBitmap(blurred);
            // Posting delays the sizing until the container has been measured. fitAspectLayout
            // then fits the preview frame inside the container at the image's width-to-height
            // ratio.
            previewContainer.post(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CameraUtils.fitAspectLayout(previewContainer.getMeasuredWidth(), previewContainer.getMeasuredHeight(),
                                    previewContainer, previewFrame, imageWidth, imageHeight);
                        }
                    });
                }
            });
            // Runs once after the first layout, since the listener removes itself, and sets the
            // starting bar positions. Setting 70 on the feather bar calls its listener and gives
            // feather 0.3; setting 40 on the blur bar only sets blurRadius and starts no blur.
            focusView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    focusView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    blurSeekBar.setProgress(40);
                    featherSeekBar.setProgress(70);
                }
            });
            // Starts the first blur at the initial radius of 40, with the progress indicator shown
            // until it finishes.
            refreshBlur();
        }
    }
    private void closeEditor() {
        // Removes this fragment, pops the back stack immediately and shows the activity's edit
        // fragment. getEditFragment is read before editActivity is cleared, so those two steps
        // cannot be swapped.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.show(editActivity.getEditFragment());
        editActivity = null;
        transaction.commit();
        System.gc();
    }
    private void refreshBlur() {
        // Each call starts a fresh blur of sourceBitmap at the current blurRadius. The callback
        // puts the result into FocusView and hides the progress indicator shown here.
        showProgress();
        GaussBlur.blurAsync(sourceBitmap, blurRadius, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap){
                focusView.setBlurredBitmap(bitmap);
                hideProgress();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only sets exitPending, so toolbar taps after it are ignored; the key is still
        // passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !exitPending) {
            exitPending = true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // iv_virtual shows only the blur bar and iv_feather only the feather bar. Any other id
        // leaves both bars as they are.
        switch (checkedId) {
            case R.id.iv_virtual:
                blurSeekBar.setVisibility(View.VISIBLE);
                featherSeekBar.setVisibility(View.GONE);
                break;
            case R.id.iv_feather:
                blurSeekBar.setVisibility(View.GONE);
                featherSeekBar.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

}
