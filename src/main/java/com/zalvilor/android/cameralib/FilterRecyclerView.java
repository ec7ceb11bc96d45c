/*
 * Shows a horizontal strip of filters and keeps the GPUImage filter chain in step with the
 * selection and the adjustment sliders. init must run first. It sets the layout, builds a
 * FilterAdapter from FilterManager's favorite and full lists, and routes selection changes into
 * rebuildFilterChain. The chain runs exposure, saturation, contrast, vignette and beauty, each
 * only once it has been set, followed by the selected filter. A chain of one filter goes to
 * GPUImage as is, and a longer one goes as a GPUImageFilterGroup.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBeautyFilter;

import com.zalvilor.android.cameralib.utils.CameraUtils;

public class FilterRecyclerView extends RecyclerView {
    private GPUImage gpuImage;
    private Context context;
    private LinearLayoutManager layoutManager;
    private int scrollOffset;

    private FilterAdapter adapter;
    private boolean filterEnabled = true;
    private boolean textShow = false;

    private FilterAdapter.FilterActionListener filterListener;

    private GPUImageFilterGroup groupFilter;
    private GPUImageExposureFilter exposureFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageVignetteFilter vignetteFilter;
    /**
     * Each flag becomes true on the first call to its setter, and nothing in this class sets it
     * back to false, so an adjustment stays in the chain once used.
     */
    public boolean vignetteSet = false;
    public boolean exposureSet = false;
    public boolean saturationSet = false;
    public boolean contrastSet = false;

    /**
     * Each value is what its filter gets when first added. Vignette 0.3 matches a slider at 0,
     * while exposure 0, saturation 1 and contrast 1 leave the image unchanged.
     */
    private float vignette = 0.3f;
    private float exposure = 0.0f;
    private float saturation = 1.0f;
    private float contrast = 1.0f;
    /**
     * Strength of the selected lookup filter, reapplied on every rebuild.
     */
    private float intensity = 1.0f;
    private GPUImageBeautyFilter beautyFilter;

    private GPUImageFilter currentFilter;
    private FilterType filterType = FilterType.NUM101;
    /**
     * 0 means the chain has no beauty filter.
     */
    private int beautyStep = 0;
    private List<GPUImageFilter> filterList;
    /**
     * Called by the adapter when a filter is picked. The whole chain is rebuilt, and the filter
     * name is reported only after setTextShow(true).
     */
    private FilterAdapter.FilterSelectListener filterCallback = new FilterAdapter.FilterSelectListener() {
        @Override
        public void onFilterChanged(FilterType type, Context ctx) {
            filterType = type;
            rebuildFilterChain();
            if (textShow) {
                filterListener.onShowFilterName(type);
            }
        }
    };

    public FilterRecyclerView(Context context) {
        super(context);
    }

    public FilterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Context context, GPUImage gpuImage, FilterAdapter.FilterActionListener filterActionListener) {
        this.gpuImage = gpuImage;
        this.context = context;
        layoutManager = new LinearLayoutManager(context);
        // horizontal
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // Horizontal offset in pixels used by scrollToPosition: half the screen width plus 32.5dp,
        // for example 540 plus the pixel size of 32.5dp on a screen 1080 pixels wide.
        scrollOffset = (CameraUtils.getScreenSize(context).x / 2) + CameraUtils.dpToPx(context, 32.5f);
        // filterEnabled is read only here, so calling disableFilters after init does not reach the
        // adapter.
        adapter = new FilterAdapter(context, FilterManager.getFavoriteFilters(context), FilterManager.getAllFilters(), filterEnabled);
        setAdapter(adapter);
        adapter.setSelectListener(filterCallback);
        adapter.setActionListener(filterActionListener);
        filterListener = filterActionListener;
    }

    public void refreshFilterData() {
        adapter.updateFilters(FilterManager.getFavoriteFilters(context));
    }

    public int selectFilter(int index, boolean fromDefaults) {
        return adapter.selectFilter(index, fromDefaults);
    }

    public int moveSelection(int step) {
        return adapter.moveSelection(step);
    }

    public int getItemCount(){
        return adapter.getItemCount();
    }

    /**
     * Clears the adapter's selection and returns to NUM101, the type the view starts with. The
     * chain is rebuilt, so any adjustments already set stay applied.
     */
    public void setNoFilter(Context mContext) {
        adapter.clearSelection();
        filterType = FilterType.NUM101;
        rebuildFilterChain();
    }

    @Override
    public void scrollToPosition(int targetPosition) {
        // A position of -1 is ignored; any other position is shifted by one before scrolling with
        // scrollOffset.
        if (targetPosition == -1) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(targetPosition + 1, scrollOffset);
    }

    public void setTextShow(boolean show) {
        textShow = show;
    }

    public FilterType getCurrentFilterType() {
        return filterType;
    }

    /**
     * The first call adds a vignette filter through a full rebuild; later calls only move the
     * start of the live filter.
     */
    public void setVignette(int percentage) {
        vignette = getVignetteValue(percentage);
        if (vignetteSet) {
            vignetteFilter.setVignetteStart(vignette);
        } else {
            vignetteSet = true;
            rebuildFilterChain();
        }
    }

    private float getVignetteValue(int percentage) {
        return mapProgress(percentage, 0.3f, 0.75f);
    }

    /**
     * Follows the same pattern as setVignette. The slider range 0 to 100 maps to -0.2 to 0.2, so
     * 50 gives 0.
     */
    public void setExposure(int percentage) {
        exposure = getExposureValue(percentage);

        if (exposureSet) {
            exposureFilter.setExposure(exposure);
        } else {
            exposureSet = true;
            rebuildFilterChain();
        }
    }

    private float getExposureValue(int percentage) {
        return mapProgress(percentage, -0.2f, 0.2f);
    }

    /**
     * The slider range 0 to 100 maps to saturation 0 to 2, so 50 gives 1.
     */
    public void setSaturation(int percentage) {
        saturation = getSaturationValue(percentage);

        if (saturationSet) {
            saturationFilter.setSaturation(saturation);
        } else {
            saturationSet = true;
            rebuildFilterChain();
        }
    }

    private float getSaturationValue(int percentage) {
        return mapProgress(percentage, 0.0f, 2.0f);
    }

    public void setContrast(int percentage) {
        contrast = getContrastValue(percentage);

        if (contrastSet) {
            contrastFilter.setContrast(contrast);
        } else {
            contrastSet = true;
            rebuildFilterChain();
        }
    }

    /**
     * Two scales that meet at 50, where both give 1.0. Below it, 25 gives 0.9; above it, 75 gives
     * 1.2. The upper half therefore changes contrast twice as fast.
     */
    private float getContrastValue(int percentage) {
        return percentage < 50 ? mapProgress(percentage, 0.8f, 1.2f) : mapProgress(percentage, 0.6f, 1.4f);
    }

    /**
     * Step 0 rebuilds the chain to drop the beauty filter. A non-zero step updates the live filter
     * if there is one, and otherwise rebuilds to add it.
     */
    public void setBeautyFilterStep(int step) {
        beautyStep = step;
        if (beautyStep == 0) {
            rebuildFilterChain();
        } else {
            if (beautyFilter != null) {
                beautyFilter.setBeautyLevel(step);
            } else {
                rebuildFilterChain();
            }
        }

    }

    /**
     * Linear map from 0..100 onto min..max; inputs outside 0..100 extrapolate past the range.
     */
    private float mapProgress(int percentage, float min, float max) {
        return ((float) percentage) / 100f * (max - min) + min;
    }

    /**
     * Stops rebuildFilterChain from touching GPUImage; getFilters still builds chains.
     */
    public void disableFilters() {
        filterEnabled = false;
    }

    /**
     * Creates new filter objects on every call and replaces the references the setters update, so
     * later slider moves act on the filters now in GPUImage.
     */
    public void rebuildFilterChain() {
        if (!filterEnabled) {
            return;
        }
        filterList = new ArrayList<>();

        if (exposureSet) {
            exposureFilter = new GPUImageExposureFilter();
            exposureFilter.setExposure(exposure);
            filterList.add(exposureFilter);
        }
        if (saturationSet) {
            saturationFilter = new GPUImageSaturationFilter();
            saturationFilter.setSaturation(saturation);
            filterList.add(saturationFilter);
        }
        if (contrastSet) {
            contrastFilter = new GPUImageContrastFilter();
            contrastFilter.setContrast(contrast);
            filterList.add(contrastFilter);
        }
        if (vignetteSet) {
            vignetteFilter = new GPUImageVignetteFilter();
            vignetteFilter.setVignetteStart(vignette);
            filterList.add(vignetteFilter);
        }
        if(beautyStep!=0) {
            beautyFilter = new GPUImageBeautyFilter();
            beautyFilter.setBeautyLevel(beautyStep);
            filterList.add(beautyFilter);
        }else{
            beautyFilter = null;
        }
        if (filterType == FilterType.NUM102) {
            // mirrors the image vertically
            currentFilter = new GPUImageMixBlendFilter("varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform lowp float mirrorType;\nuniform lowp float mixturePercent;\nvoid main(){   highp vec2 textureCoordinateM = textureCoordinate;textureCoordinateM.y = 0.25 + textureCoordinate.y;   if(textureCoordinate.y > 0.5){textureCoordinateM.y = 1.25- textureCoordinate.y;}\thighp vec4 textureColor = texture2D(inputImageTexture, textureCoordinateM);   gl_FragColor = textureColor;}");
        } else {
            currentFilter = FilterManager.createGpuFilter(filterType, context);
        }
        // Only filters other than NUM101 and NUM102 are cast to GPUImageLookupFilter. A new type returned by
        // createGpuFilter must therefore be a GPUImageLookupFilter, or this cast throws.
        if (filterType != FilterType.NUM101 && filterType != FilterType.NUM102) {// NUM101 and NUM102 take no intensity
            ((GPUImageLookupFilter) currentFilter).setIntensity(intensity);
        }
        filterList.add(currentFilter);
        // A lone filter is set directly rather than wrapped in a group.
        if (filterList.size() == 1) {
            gpuImage.setFilter(currentFilter);
        } else {
            groupFilter = new GPUImageFilterGroup(filterList);
            gpuImage.setFilter(groupFilter);
        }
    }

    /**
     * Applies to the current filter at once and is kept for the next rebuild. Nothing is stored
     * while no filter has been built yet.
     */
    public void setIntensity(float intensity) {
        if (currentFilter != null) {
            ((GPUImageLookupFilter) currentFilter).setIntensity(intensity);
            this.intensity = intensity;
        }
    }

    /**
     * Unlike rebuildFilterChain, it ignores filterEnabled and returns the chain instead of setting
     * it. It still replaces the stored filter references, so later setter calls update these new
     * objects.
     */
    public GPUImageFilter getFilters(){
        filterList = new ArrayList<>();

        if (exposureSet) {
            exposureFilter = new GPUImageExposureFilter();
            exposureFilter.setExposure(exposure);
            filterList.add(exposureFilter);
        }
        if (saturationSet) {
            saturationFilter = new GPUImageSaturationFilter();
            saturationFilter.setSaturation(saturation);
            filterList.add(saturationFilter);
        }
        if (contrastSet) {
            contrastFilter = new GPUImageContrastFilter();
            contrastFilter.setContrast(contrast);
            filterList.add(contrastFilter);
        }
        if (vignetteSet) {
            vignetteFilter = new GPUImageVignetteFilter();
            vignetteFilter.setVignetteStart(vignette);
            filterList.add(vignetteFilter);
        }
        if(beautyStep!=0) {
            beautyFilter = new GPUImageBeautyFilter();
            beautyFilter.setBeautyLevel(beautyStep);
            filterList.add(beautyFilter);
        }
        if (filterType == FilterType.NUM102) {
            // mirrors the image horizontally
            currentFilter = new GPUImageMixBlendFilter("varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform lowp float mirrorType;\nuniform lowp float mixturePercent;\nvoid main(){   highp vec2 textureCoordinateM = textureCoordinate;textureCoordinateM.x = -0.25 + textureCoordinate.x;   if(textureCoordinate.x < 0.5){textureCoordinateM.x = 0.75- textureCoordinate.x;}\thighp vec4 textureColor = texture2D(inputImageTexture, textureCoordinateM);   gl_FragColor = textureColor;}");
        } else {
            currentFilter = FilterManager.createGpuFilter(filterType, context);
        }
        if (filterType != FilterType.NUM101 && filterType != FilterType.NUM102) {// NUM101 and NUM102 take no intensity
            ((GPUImageLookupFilter) currentFilter).setIntensity(intensity);
        }
        filterList.add(currentFilter);
        if (filterList.size() == 1) {
            return currentFilter;
        } else {
            groupFilter = new GPUImageFilterGroup(filterList);
            return groupFilter;
        }
    }
}
