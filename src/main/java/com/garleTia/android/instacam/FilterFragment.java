/*
 * Runs the filter tool. It previews the editor's bitmap, offers GPUImage filters in a scrolling
 * list, and sets intensity with a seek bar. Each choice or intensity change renders a new copy
 * from originalBitmap through BitmapHelper.applyFilter, so effects never stack, and the copy is
 * held in filteredBitmap. The right button hands filteredBitmap back to the activity, while the
 * left button and Back throw it away. Both buttons close through closeFilter, which clears the
 * back stack and shows the edit fragment again. originalBitmap belongs to the activity and is
 * never recycled here. Each rendered copy is recycled when a newer one replaces it or when the
 * result is thrown away.
 */
package com.garleTia.android.instacam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.FadeAnimator;
import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.FilterRecyclerView;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterFragment extends BaseFragment {
    private ImageView previewImage = null;
    private ImageView gotoFirstButton = null;
    private ImageView gotoLastButton = null;

    /**
     * Every render starts from this bitmap, not from the previous result.
     */
    private Bitmap originalBitmap = null;

    private FrameLayout previewFrame = null;
    private LinearLayout previewContainer = null;
    private TitleBar titleBar = null;

    private int imageWidth = 0, imageHeight = 0;

    // 用于将Fragment中获取到的Activity赋值
    private EditImageActivity editActivity = null;

    private GPUImage gpuImage = null;

    private FilterRecyclerView filterList = null;
    private SeekBar intensitySeekBar = null;



    /**
     * Starts as the same object as originalBitmap. It is recycled only when it is a separate copy.
     */
    private Bitmap filteredBitmap = null;
    /**
     * Set on confirm so that resetPreview does not recycle the bitmap just handed to the activity.
     */
    private boolean keepFiltered = false;
    /**
     * Lets only one of the two title buttons or Back take effect.
     */
    private boolean exiting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_filter);
    }


    @Override
    protected void initViews() {
        super.initViews();
        intensitySeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_filter_intensity);
        gotoFirstButton = (ImageView) rootView.findViewById(R.id.iv_gotoFirst);
        gotoLastButton = (ImageView) rootView.findViewById(R.id.iv_gotoLast);
        filterList = (FilterRecyclerView) rootView.findViewById(R.id.rcy_filter_selector);
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewContainer = (LinearLayout) rootView.findViewById(R.id.ll_preView);
    }
    @Override
    protected void initData() {
        super.initData();

        titleBar = getToolbarHelper();
        editActivity = (EditImageActivity) activity;
        // 获得正在编辑的Bitmap
        originalBitmap = editActivity.getBitmap();
        filteredBitmap = originalBitmap;

        titleBar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without confirming discards the filtered copy in resetPreview.
                if (!exiting) {
                    exiting = true;
                    closeFilter();
                }
            }
        }, R.drawable.selector_unsaved);

        // 没有可用的Bitmap时不再初始化界面
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            // Without a bitmap, only the left button is wired. The list, seek bar and right button
            // stay inactive.
            return;
        }
        previewImage.setImageBitmap(originalBitmap);

        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();

        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 根据预览布局的宽高和图片的宽高进行对应的调整
                        CameraUtils.fitAspectLayout(previewContainer.getMeasuredWidth(), previewContainer.getMeasuredHeight(), previewContainer, previewFrame, imageWidth, imageHeight);
                    }
                });
            }
        });
        titleBar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exiting) {
                    exiting = true;
                    keepFiltered = true;

                    // 将滤镜后的Bitmap传回Activity
                    editActivity.setBitmap(filteredBitmap);
                    closeFilter();
                }
            }
        }, R.drawable.selector_right);

        // disableFilters runs before init, so the list starts without a filter chosen.
        gpuImage = new GPUImage(activity);
        filterList.disableFilters();

        // 对filterList添加各种Item的监听
        filterList.init(activity, gpuImage, new FilterAdapter.FilterActionListener() {
            @Override
            public void onFilterSelected(FilterType filterType) {
                if (originalBitmap != null) {
                    // NUM101 hides the seek bar because onStopTrackingTouch never applies
                    // intensity to it. Any other filter shows the bar set back to 100.
                    if (filterType == FilterType.NUM101) {
                        intensitySeekBar.setVisibility(View.GONE);
                    } else {
                        // intensitySeekBar 调节滤镜的强度
                        intensitySeekBar.setProgress(100);//100%
                        intensitySeekBar.setVisibility(View.VISIBLE);
                    }

                    // The filter is applied on every selection, including NUM101.
                    applyFilter();

                    // The same event goes to three analytics channels: Umeng takes a map, the
                    // analytics object takes a Bundle, and CommonUtils takes parallel key and
                    // value arrays.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("filterType", filterType.toString());
                    Bundle bundle = new Bundle();
                    bundle.putString("filterType", filterType.toString());

                    MobclickAgent.onEvent(activity, "edit_filter", map);
                    analytics.logEvent("edit_filter", bundle);
                    CommonUtils.reportEvent("edit_filter", new String[]{"edit_filter"}, new String[]{filterType.toString()});
                }
            }

            @Override
            public void onFavoriteAdded(FilterType filterType) {
                HashMap<String, String> map = new HashMap<>();
                map.put("filterType", filterType.toString());
                Bundle bundle = new Bundle();
                bundle.putString("filterType", filterType.toString());

                MobclickAgent.onEvent(activity, "btn_filter_item_favriote", map);
                analytics.logEvent("btn_filter_item_favriote", bundle);
                CommonUtils.reportEvent("btn_filter_item_favriote", new String[]{"filterType"}, new String[]{filterType.toString()});
            }

            @Override
            public void onShowFilterName(FilterType filterType) {
            }
        });

        filterList.setNoFilter(activity);
        filterList.setOnScrollListener(scrollListener); // 监听 RecyclerView滑动

        // 强度调节条
        intensitySeekBar.setVisibility(View.GONE);
        intensitySeekBar.setProgress(100);
        intensitySeekBar.setOnSeekBarChangeListener(intensityListener);
        gotoFirstButton.setOnClickListener(this);
        gotoLastButton.setOnClickListener(this);

    }

    /**
     * 对原始的Bitmap应用当前的滤镜，结果显示在预览中
     */
    private  void applyFilter() {
        // The list stays disabled until the callback runs, so a second filter cannot start while
        // one render is in progress. On success the new bitmap is shown, the previous copy is
        // recycled unless it is the original, and the new one is stored. A null or recycled result
        // shows a toast and leaves the previous result in place.
        showProgress();

        filterList.setEnabled(false);
        GPUImageFilter filter = filterList.getFilters();

        BitmapHelper.applyFilter(originalBitmap, activity, "", "", filter, new BitmapHelper.FilterCallback() {
            @Override
            public void onFilterApplied(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    previewImage.setImageBitmap(bitmap);
                    // The original is compared by equals so the activity's bitmap is never
                    // recycled.
                    if (filteredBitmap != null && !filteredBitmap.equals(originalBitmap) && !filteredBitmap.isRecycled()) {
                        filteredBitmap.recycle();
                        filteredBitmap = null;
                    }
                    filteredBitmap = bitmap; // 获得新的Filter下的BitMap
                } else {
                    Toast.makeText(activity, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                }
                filterList.setEnabled(true);
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gotoFirst:
                filterList.scrollToPosition(0);
                break;
            case R.id.iv_gotoLast:
                // The list shifts the target by one, so count - 2 lands on the last item.
                filterList.scrollToPosition(filterList.getItemCount() - 2);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a jump button only for a fling. The SETTLING state arms settling, and the next
     * onScrolled shows gotoLast when dx > 0, otherwise gotoFirst, then disarms. At IDLE, the
     * button matching the last dx fades out. A drag without a fling never arms settling, so no
     * button appears, but the fade-out still runs at IDLE.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastDx = 0;
        private boolean settling = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (settling) {
                lastDx = dx;
                if (lastDx > 0) {
                    gotoLastButton.setVisibility(View.VISIBLE);
                    FadeAnimator.fadeInSecondary(gotoLastButton);
                } else {
                    gotoFirstButton.setVisibility(View.VISIBLE);
                    FadeAnimator.fadeIn(gotoFirstButton);
                }
                settling = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastDx > 0) {
                    FadeAnimator.fadeOutSecondary(gotoLastButton);
                } else {
                    FadeAnimator.fadeOut(gotoFirstButton);
                }
            } else {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    settling = true;
                }
            }
        }
    };

    SeekBar.OnSeekBarChangeListener intensityListener = new SeekBar.OnSeekBarChangeListener() {
        // The seek bar value is only stored while dragging. One render runs on release, not one
        // per step. Releasing at 60 sets intensity 60 / 100f = 0.6 and applies it.
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (filterList != null && filterList.getCurrentFilterType() != FilterType.NUM101) {
                filterList.setIntensity(progress / 100f);
                applyFilter();
            }
        }
    };

    private void closeFilter() {
        // The preview is reset before the fragment leaves, so an unconfirmed copy is recycled
        // here.
        resetPreview();
        FadeAnimator.cancelAll();

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.remove(this);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once, including
        // the one showFragment added.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // 重新显示编辑Fragment
        transaction.show(editActivity.getEditFragment());
        // The edit fragment was already fetched into the transaction above, so the activity
        // reference can be dropped before commit. Showing it calls its onHiddenChanged(false),
        // which clears its clickLocked.
        editActivity = null;
        transaction.commit();
        System.gc();
    }

    // 重置当前的ImageView, 并且对当前的BitMap进行回收
    private void resetPreview() {
        // The drawable is cleared before any recycle so the ImageView never draws a recycled
        // bitmap.
        previewImage.setImageDrawable(null);
        // The copy is recycled only when it was not confirmed, is not the original, and is still
        // live.
        if (!keepFiltered && filteredBitmap != originalBitmap && filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 按下返回键时，回收预览中的Bitmap
        if (keyCode == KeyEvent.KEYCODE_BACK && !exiting){
            exiting = true;
            resetPreview();
        }
        return super.onKeyDown(keyCode, event);
    }

}
