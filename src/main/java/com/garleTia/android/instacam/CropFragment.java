/*
 * Shows the bitmap held by EditImageActivity in a CropImageView, lets the user pick a free or
 * fixed-ratio crop box from six tabs, and hands the cropped result back to the activity. initData
 * reads the bitmap, then waits for the preview layout to be measured before sizing the view. The
 * default box is four fifths of the displayed image, and the tab clicks reuse those measured
 * sizes. The left toolbar button closes without cropping and the right one crops first. Both go
 * through closeCropper, which removes this fragment, clears the back stack and shows the
 * activity's edit fragment.
 */
package com.garleTia.android.instacam;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.view.ToolbarHelper;
import com.garleTia.android.instacam.view.CropImageView;

public class CropFragment extends BaseFragment implements View.OnClickListener{
    private CropImageView cropImageView;    //裁剪图片
    private int cropWidth;
    private int cropHeight;
    /**
     * Displayed image size in pixels, set only after the layout pass. Until then both are 0, so a
     * tab tapped earlier sets a zero-size crop box.
     */
    private int viewWidth;
    private int viewHeight;

    private Bitmap bitmap = null;
    private FrameLayout previewFrame = null;
    private LinearLayout previewLayout = null;
    private ToolbarHelper titleBar = null;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private Bitmap croppedBitmap = null;

    private TextView freeTab;
    private TextView tab11;
    private TextView tab43;
    private TextView tab34;
    private TextView tab23;
    private TextView tab916;

    private EditImageActivity editActivity = null;
    /**
     * Shared by both toolbar buttons so only the first tap acts. This matters because closeCropper
     * nulls editActivity, so a second pass would have nothing to show.
     */
    private boolean cropRequested = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.activity_crop);
    }

    @Override
    protected void initViews() {
        cropImageView = (CropImageView) rootView.findViewById(R.id.iv_crop);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewLayout = (LinearLayout) rootView.findViewById(R.id.ll_preView);

        freeTab = (TextView)rootView.findViewById(R.id.tv_crop_free);
        tab11 = (TextView)rootView.findViewById(R.id.tv_crop11);
        tab43 = (TextView)rootView.findViewById(R.id.tv_crop43);
        tab34 = (TextView)rootView.findViewById(R.id.tv_crop34);
        tab23 = (TextView)rootView.findViewById(R.id.tv_crop23);
        tab916 = (TextView)rootView.findViewById(R.id.tv_crop916);
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar = getToolbarHelper();
        // The host activity must be an EditImageActivity; any other type fails this cast with
        // ClassCastException.
        editActivity = (EditImageActivity) activity;
        bitmap = editActivity.getBitmap();

        titleBar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cropRequested) {
                    cropRequested = true;
                    closeCropper();
                }
            }
        }, R.drawable.selector_unsaved);


        // With a missing or recycled bitmap only the left button works: the right button, tab
        // listeners and preview sizing are not set up.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // Posting to previewLayout defers sizing until after it is laid out, so its measured
            // width and height are no longer 0.
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewWidth = CameraUtils.fitAspectLayout(previewLayout.getMeasuredWidth(), previewLayout.getMeasuredHeight(), previewLayout, previewFrame, bitmapWidth, bitmapHeight);
                            // Height follows the bitmap's aspect ratio in integer math. For
                            // example, a 4000x3000 bitmap shown 1000 wide gives 750 high and a
                            // default crop box of 800x600.
                            viewHeight = viewWidth * bitmapHeight / bitmapWidth;
                            cropWidth = viewWidth * 4 / 5;
                            cropHeight = viewHeight * 4 / 5;

                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            // The initial box passed here uses the same four-fifths sizes that the
                            // free tab restores later.
                            cropImageView.setDrawable(drawable, cropWidth, cropHeight);
                        }
                    });
                }
            });
            titleBar.setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cropRequested) {
                        cropRequested = true;
                        cropAndReturn();
                    }
                }
            }, R.drawable.selector_right);

            freeTab.setSelected(true);
            freeTab.setOnClickListener(this);
            tab11.setOnClickListener(this);
            tab43.setOnClickListener(this);
            tab34.setOnClickListener(this);
            tab23.setOnClickListener(this);
            tab916.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_crop_free:
                // Each case first clears all tabs, so only the tapped one ends up selected and
                // pink. Only the free tab passes true to setCropSize.
                resetTabs();
                freeTab.setSelected(true);
                freeTab.setTextColor(getResources().getColor(R.color.text_pink));
                cropWidth = viewWidth*4/5;
                cropHeight = viewHeight*4/5;
                cropImageView.setCropSize(cropWidth,cropHeight,true);
                break;
            case R.id.tv_crop11:
                resetTabs();
                tab11.setSelected(true);
                tab11.setTextColor(getResources().getColor(R.color.text_pink));
                // Fixed ratios start from four fifths of the shorter side. With a 1000x750 view,
                // min 750 gives 600x600 here, 600x450 for 4:3, 450x600 for 3:4, 400x600 for 2:3
                // and 337x600 for 9:16, the last truncated from 337.5.
                int min = Math.min(viewWidth,viewHeight);

                cropWidth = min*4/5;
                cropHeight = min*4/5;
                cropImageView.setCropSize(cropWidth,cropHeight,false);
                break;
            case R.id.tv_crop43:
                resetTabs();
                tab43.setSelected(true);
                tab43.setTextColor(getResources().getColor(R.color.text_pink));
                min = Math.min(viewWidth,viewHeight);
                cropWidth = min*4/5;
                cropHeight = cropWidth*3/4;
                cropImageView.setCropSize(cropWidth,cropHeight,false);
                break;
            case R.id.tv_crop34:
                resetTabs();
                tab34.setSelected(true);
                tab34.setTextColor(getResources().getColor(R.color.text_pink));
                min = Math.min(viewWidth,viewHeight);
                cropHeight = min*4/5;
                cropWidth = cropHeight*3/4;
                cropImageView.setCropSize(cropWidth,cropHeight,false);
                break;
            case R.id.tv_crop23:
                resetTabs();
                tab23.setTextColor(getResources().getColor(R.color.text_pink));
                tab23.setSelected(true);
                min = Math.min(viewWidth,viewHeight);
                cropHeight = min*4/5;
                cropWidth = cropHeight*2/3;
                cropImageView.setCropSize(cropWidth,cropHeight,false);
                break;
            case R.id.tv_crop916:
                resetTabs();
                tab916.setTextColor(getResources().getColor(R.color.text_pink));
                tab916.setSelected(true);
                min = Math.min(viewWidth,viewHeight);
                cropHeight = min*4/5;
                cropWidth = cropHeight*9/16;
                cropImageView.setCropSize(cropWidth,cropHeight,false);
                break;
        }
    }

    private void resetTabs(){
        freeTab.setSelected(false);
        tab11.setSelected(false);
        tab43.setSelected(false);
        tab34.setSelected(false);
        tab23.setSelected(false);
        tab916.setSelected(false);

        freeTab.setTextColor(getResources().getColor(R.color.setting_text_color));
        tab11.setTextColor(getResources().getColor(R.color.setting_text_color));
        tab43.setTextColor(getResources().getColor(R.color.setting_text_color));
        tab34.setTextColor(getResources().getColor(R.color.setting_text_color));
        tab23.setTextColor(getResources().getColor(R.color.setting_text_color));
        tab916.setTextColor(getResources().getColor(R.color.setting_text_color));
    }

    private void cropAndReturn() {
        // The crop is read and passed to the activity before closeCropper runs, because
        // closeCropper releases the view and nulls editActivity. The fragment's own bitmap
        // references are then dropped.
        croppedBitmap = cropImageView.getCropImage();
        bitmap = null;

        editActivity.setBitmap(croppedBitmap);
        croppedBitmap = null;

        closeCropper();
    }

    private void closeCropper() {
        cropImageView.release();

        // The transaction is begun before the back stack is popped. popBackStackImmediate with
        // null and POP_BACK_STACK_INCLUSIVE pops every entry at once, while the remove and show
        // apply only at commit.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // getEditFragment must be read here, before editActivity is set to null on the next line.
        fragmentTransaction.show(editActivity.getEditFragment());
        editActivity = null;

        fragmentTransaction.commit();

        System.gc();
    }
}
