/*
 * A photo editor view that shows the picture inside a square frame and fills the space around it
 * with an effect made from the same picture (blur, mosaic, motion, oil, radial) or with a flat
 * colour, then renders that frame into a square bitmap. setImage must run first: it stores the
 * source bitmap, builds the toolbar and colour list, draws the first blur and lays out the frame.
 * Tab clicks go through clickListener to the select methods, which reset the tabs, record the mode
 * and call an apply method. Each apply method swaps in a new background in blurredBitmap and
 * recycles the old one. Motion and radial run asynchronously and finish in their callbacks.
 * release tears everything down, and the view must not be used afterwards.
 */
package com.garleTia.android.instacam.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.ColorAdapter;
import com.zalvilor.android.cameralib.MediaScanHelper;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.view.ToolbarHelper;
import com.garleTia.android.instacam.BaseActivity;
import com.garleTia.android.instacam.CommonUtils;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.blur.MotionBlur;
import com.garleTia.android.instacam.blur.OilBlur;
import com.garleTia.android.instacam.blur.RadialBlur;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class SquareView extends RelativeLayout {
    private ImageView previewImage, squareImage;
    private LinearLayout previewLayout;
    private FrameLayout squareFrame;
    private Context context;
    private ImageView squareBtn, blurBtn, mosaicBtn, motionBtn, oilBtn, radialBtn, colorBtn;
    private TextView squareText, blurText, motionText, oilText,radialText,mosaicText,colorText;
    private SeekBar blurSeekBar, motionSeekBar, oilSeekBar, radialSeekBar, mosaicSeekBar;
    /**
     * Photo width divided by height, set in setImage. For example, 4000x3000 gives 1.333. Exactly
     * 1 picks applyInsetLayout, and any other value picks fitAspectLayout.
     */
    private float aspectRatio = 1f;
    private SquareListener listener;
    private int backBtnSrc;

    /**
     * sourceBitmap is the caller's photo and is never recycled here. blurredBitmap is the current
     * effect background, which this view recycles before each replacement and in release.
     */
    private Bitmap sourceBitmap, blurredBitmap = null;
    private BitmapDrawable blurredDrawable = null;
    /**
     * Palette read from R.array.graffiti_colors2 without its first entry. Indexed by the adapter
     * position passed to colorCallback.
     */
    private int[] colors = null;
    /**
     * True while the frame is laid out as a square. toggleSquare flips it, and restoreSquare
     * forces it back on.
     */
    private boolean squareOn = true;
    private int squareSize = 0;
    /**
     * Name of the last selected tab. toggleSquare reads it to re-apply that effect when square
     * mode comes back. It stays empty until setImage sets it to "blur".
     */
    private String mode = "";

    private BaseActivity mActivity;
    private ToolbarHelper toolbar = null;
    /**
     * Starting effect values, used until a seek bar is released. blurStrength 0.7 passes (int)(55
     * * 0.7) = 38 to BitmapHelper.blur. The seek bars' own start positions come from the layout,
     * not from these fields.
     */
    private float blurStrength = 0.7f;
    private int mosaicLevel = 14;
    private int motionLevel = 70;
    private int oilLevel = 14;
    private int radialLevel = 280;

    private RecyclerView colorList;
    private ColorAdapter colorAdapter;

    /**
     * Cached from sourceBitmap in setImage. The layout calls and the output size in saveImage and
     * getBitmap rely on them.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    /**
     * -1 means no colour has been picked yet, so the first pick at any position always passes the
     * check in colorCallback.
     */
    private int selectedColor = -1;


    /**
     * Both constructors do the same inflation and wiring through initViews.
     */
    public SquareView(Context context) {
        super(context);
        initViews(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates view_square into this layout and attaches every button and seek bar to the shared
     * listeners. Field initializers run before a constructor body, so clickListener and
     * seekBarListener are already set here. colorList is not looked up here, only in setImage, so
     * resetTabs and selectColor need setImage to have run first.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_square, this, true);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        squareImage = (ImageView) findViewById(R.id.iv_square);
        previewLayout = (LinearLayout) findViewById(R.id.ll_preView);
        squareFrame = (FrameLayout) findViewById(R.id.rl_preView);

        squareBtn = (ImageView) findViewById(R.id.btn_square);
        squareBtn.setOnClickListener(clickListener);
        blurBtn = (ImageView) findViewById(R.id.btn_blur);
        blurBtn.setOnClickListener(clickListener);
        mosaicBtn = (ImageView) findViewById(R.id.btn_mosaic);
        mosaicBtn.setOnClickListener(clickListener);
        motionBtn = (ImageView) findViewById(R.id.btn_motion);
        motionBtn.setOnClickListener(clickListener);
        oilBtn = (ImageView) findViewById(R.id.btn_oil);
        oilBtn.setOnClickListener(clickListener);
        radialBtn = (ImageView) findViewById(R.id.btn_radial);
        radialBtn.setOnClickListener(clickListener);
        colorBtn = (ImageView) findViewById(R.id.btn_color);
        colorBtn.setOnClickListener(clickListener);

        blurSeekBar = (SeekBar) findViewById(R.id.seekBar_blur);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        mosaicSeekBar = (SeekBar) findViewById(R.id.seekBar_mosaic);
        mosaicSeekBar.setOnSeekBarChangeListener(seekBarListener);
        motionSeekBar = (SeekBar) findViewById(R.id.seekBar_motion);
        motionSeekBar.setOnSeekBarChangeListener(seekBarListener);
        oilSeekBar = (SeekBar) findViewById(R.id.seekBar_oil);
        oilSeekBar.setOnSeekBarChangeListener(seekBarListener);
        radialSeekBar = (SeekBar) findViewById(R.id.seekBar_radial);
        radialSeekBar.setOnSeekBarChangeListener(seekBarListener);

        squareText = (TextView) findViewById(R.id.tv_square);
        blurText = (TextView) findViewById(R.id.tv_blur);
        motionText = (TextView) findViewById(R.id.tv_motion);
        oilText = (TextView) findViewById(R.id.tv_oil);
        radialText = (TextView) findViewById(R.id.tv_radial);
        mosaicText = (TextView) findViewById(R.id.tv_mosaic);
        colorText = (TextView) findViewById(R.id.tv_color);


    }

    /**
     * Read only inside setImage for the toolbar's left button, so set it before setImage. Until
     * then it stays 0.
     */
    public void setBackBtnSrc(int backBtnSrc) {
        this.backBtnSrc = backBtnSrc;
    }

    /*
    * set bitmap to blur
    * */
    public void setImage(BaseActivity activity, Bitmap bitmap) {
        // A null bitmap leaves the view untouched.
        if (bitmap != null) {
            mActivity = activity;
            sourceBitmap = bitmap;
            // The toolbar is created once and reused if setImage is called again.
            if (toolbar == null) {
                toolbar = new ToolbarHelper(activity, (ViewGroup) findViewById(R.id.toolbar));
            }
            toolbar.setLeftButton(clickListener, backBtnSrc);
            // Draws the first background with the current blurStrength, matching the blur seek bar
            // made visible next.
            applyBlur();
            blurSeekBar.setVisibility(View.VISIBLE);
            toolbar.setRightButton(clickListener, R.drawable.selector_right);

            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
            aspectRatio = (float) bitmapWidth / bitmapHeight;

            colorList = (RecyclerView) findViewById(R.id.rcy_color);
            // Copies entries 1 to n-1 of the resource array. For example, 10 entries give
            // colors[0..8] taken from entries 1..9.
            TypedArray typedArray = this.getContext().getResources().obtainTypedArray(R.array.graffiti_colors2);
            colors = new int[typedArray.length()-1];
            for(int i=0; i < colors.length; i++){
                colors[i] = typedArray.getColor(i+1, 0);
            }
            // A TypedArray must be recycled after reading and is not used again here.
            typedArray.recycle();
            colorAdapter = new ColorAdapter(context, colors);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            colorList.setLayoutManager(layoutManager);
            // Matches the blur background drawn above, so toggleSquare re-applies blur if no other
            // tab is picked.
            mode = "blur";
            colorList.setAdapter(colorAdapter);
            colorAdapter.setListener(colorCallback);

            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                previewImage.setImageBitmap(sourceBitmap);
            }

            // post defers the layout work until previewLayout has been measured. The posted block
            // already runs on the UI thread, so runOnUiThread runs the inner block straight away.
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The value returned by fitSquareLayout is passed as both the width
                            // and the height bound when fitting a non-square photo into the frame.
                            int bottomHeight = CameraUtils.fitSquareLayout(previewLayout, squareFrame);
                            if (aspectRatio != 1) {
                                CameraUtils.fitAspectLayout(bottomHeight, bottomHeight, squareFrame, previewImage, bitmapWidth, bitmapHeight);
                            } else {
                                CameraUtils.applyInsetLayout(squareFrame, previewImage);
                            }
                        }
                    }
                    );
                }
            });
        }
    }

    /**
     * Called before every effect tab and every colour pick so effects are always shown in square
     * mode. It does nothing when square mode is already on. Unlike toggleSquare, it neither
     * reports events nor re-applies the mode.
     */
    private void restoreSquare() {
        if (!squareOn) {
            squareBtn.setImageResource(R.drawable.icon_square_open);
            squareText.setTextColor(getResources().getColor(R.color.setting_text_color));
            squareOn = true;
            squareSize = CameraUtils.fitSquareLayout(previewLayout, squareFrame);
            if (aspectRatio != 1) {
                CameraUtils.fitAspectLayout(squareSize, squareSize, squareFrame, previewImage, bitmapWidth, bitmapHeight);
            } else {
                CameraUtils.applyInsetLayout(squareFrame, previewImage);
            }
        }

    }

    /**
     * The value passed to the helper is (int)(55 * blurStrength): seek bar 100 gives 55 and 40
     * gives 22. If the helper returns null, the old background stays. The drawable is kept with
     * filtering turned on so the scaled image is smoothed.
     */
    private void applyBlur() {
        if (sourceBitmap != null) {
            Bitmap bitmap = BitmapHelper.blur(context, sourceBitmap, (int) (55 * blurStrength));
            if (bitmap != null) {
                recycleBlurred();
                blurredBitmap = bitmap;
                blurredDrawable = new BitmapDrawable(getResources(), blurredBitmap);
                blurredDrawable.setFilterBitmap(true);
                squareImage.setImageDrawable(blurredDrawable);
            }
        }
    }

    /**
     * Removes the bitmap from squareImage before recycling it, so the view never draws a recycled
     * bitmap. blurredDrawable is left as it is.
     */
    private void recycleBlurred() {
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            squareImage.setImageDrawable(null);
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
        }
    }

    /**
     * Passes the measured width of previewLayout to the helper and shows whatever it returns.
     * Callers check sourceBitmap before calling.
     */
    private void applyMosaic() {
        Bitmap bitmap = BitmapHelper.mosaic(sourceBitmap, mosaicLevel, previewLayout.getMeasuredWidth());
        recycleBlurred();
        blurredBitmap = bitmap;
        squareImage.setImageBitmap(blurredBitmap);
    }

    /**
     * Hands the helper an ARGB_8888 mutable copy instead of sourceBitmap. The result arrives later
     * in motionCallback, which hides the loading indicator shown here.
     */
    private void applyMotion() {
        mActivity.showLoading();
        MotionBlur.applyMotionBlur(sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), motionLevel, motionCallback);
    }

    private void applyOil() {
        Bitmap bitmap = OilBlur.applyOilBlur(sourceBitmap, oilLevel);
        recycleBlurred();
        blurredBitmap = bitmap;
        squareImage.setImageBitmap(blurredBitmap);
    }

    /**
     * Passes sourceBitmap itself. The result and the end of loading come through radialCallback.
     */
    private void applyRadial() {
        mActivity.showLoading();
        RadialBlur.applyRadialBlur(sourceBitmap, radialLevel, radialCallback);
    }

    /**
     * On a null result the previous background stays, but loading is still hidden so the screen is
     * not left blocked.
     */
    private MotionBlur.MotionBlurCallback motionCallback = new MotionBlur.MotionBlurCallback() {
        @Override
        public void onBlurred(Bitmap bitmap) {
            if (bitmap != null) {
                recycleBlurred();
                blurredBitmap = bitmap;
                squareImage.setImageBitmap(blurredBitmap);
            }
            mActivity.hideLoading();
        }
    };

    /**
     * Same swap as motionCallback, for radial results.
     */
    private RadialBlur.RadialBlurCallback radialCallback = new RadialBlur.RadialBlurCallback() {
        @Override
        public void onBlurred(Bitmap bitmap) {
            if (bitmap != null) {
                recycleBlurred();
                blurredBitmap = bitmap;
                squareImage.setImageBitmap(blurredBitmap);
            }
            mActivity.hideLoading();
        }
    };

    /*
    * handle when press back button
    * */
    public void goBack() {
        release();
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Clears both image views before recycling blurredBitmap so neither draws a recycled bitmap.
     * The async tasks are cancelled before their callbacks are dropped. sourceBitmap is left as it
     * is. Once context and mActivity are cleared, no other method here can run safely.
     */
    public void release() {
        previewImage.setImageDrawable(null);
        squareImage.setImageDrawable(null);
        if (colorAdapter != null)
            colorAdapter.release();
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredDrawable = null;
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (toolbar != null) {
            toolbar.release();
        }
        RadialBlur.cancelTask();
        MotionBlur.cancelTask();
        motionCallback = null;
        radialCallback = null;

        squareBtn.setOnClickListener(null);
        blurBtn.setOnClickListener(null);
        mosaicBtn.setOnClickListener(null);
        motionBtn.setOnClickListener(null);
        oilBtn.setOnClickListener(null);
        radialBtn.setOnClickListener(null);
        colorBtn.setOnClickListener(null);
        clickListener = null;

        blurSeekBar.setOnSeekBarChangeListener(null);
        oilSeekBar.setOnSeekBarChangeListener(null);
        radialSeekBar.setOnSeekBarChangeListener(null);
        mosaicSeekBar.setOnSeekBarChangeListener(null);
        motionSeekBar.setOnSeekBarChangeListener(null);
        seekBarListener = null;
        colorAdapter.setListener(null);
        colorCallback = null;

        // Also empties Glide's memory cache for the whole app, not just this view.
        com.bumptech.glide.Glide.get(context).clearMemory();
        context = null;
        mActivity = null;

        System.gc();
    }

    /**
     * One listener serves the toolbar buttons and all the tab buttons. Effect tabs restore square
     * mode before selecting. The colour tab only opens the palette, and square mode is restored
     * when a colour is actually picked.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    goBack();
                    break;
                case R.id.iv_right1:
                    // The save button stays disabled until saveImage re-enables it, whether or not
                    // the save succeeds. This blocks repeated taps while the listener handles the
                    // request.
                    findViewById(R.id.iv_right1).setEnabled(false);
                    listener.onSaveRequest();
                    break;
                case R.id.btn_square:
                    toggleSquare();
                    break;
                case R.id.btn_blur:
                    restoreSquare();
                    selectBlur();
                    break;
                case R.id.btn_motion:
                    restoreSquare();
                    selectMotion();
                    break;
                case R.id.btn_oil:
                    restoreSquare();
                    selectOil();
                    break;
                case R.id.btn_radial:
                    restoreSquare();
                    selectRadial();
                    break;
                case R.id.btn_mosaic:
                    restoreSquare();
                    selectMosaic();
                    break;
                case R.id.btn_color:
                    selectColor();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turning square off fits squareFrame to the photo's aspect inside the whole preview area,
     * stretches the photo to fill it and hides all effect controls. Turning it back on restores
     * the square fit and then re-runs the select method for the remembered mode. That re-renders
     * the effect and reports its event again. Each change is reported to MobclickAgent, the
     * listener and CommonUtils.
     */
    private void toggleSquare() {
        if (sourceBitmap != null) {
            if (squareOn) {
                squareBtn.setImageResource(R.drawable.icon_square_close);
                squareText.setTextColor(getResources().getColor(R.color.line_pink));
                resetTabs();
                MobclickAgent.onEvent(context, "btn_square_remove");
                listener.onEvent("btn_square_remove", null);
                CommonUtils.reportEvent("btn_square_remove", null, null);
                squareOn = false;
                squareSize = CameraUtils.fitAspectLayout(
                        previewLayout.getMeasuredWidth(),
                        previewLayout.getMeasuredHeight(),
                        previewLayout,
                        squareFrame,
                        bitmapWidth,
                        bitmapHeight);
                // MATCH_PARENT for both dimensions, so the photo fills the frame once square mode is
                // off.
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                previewImage.setLayoutParams(imageParams);
            } else {
                squareBtn.setImageResource(R.drawable.icon_square_open);
                squareText.setTextColor(getResources().getColor(R.color.setting_text_color));
                MobclickAgent.onEvent(context, "btn_square_add");
                listener.onEvent("btn_square_add", null);
                CommonUtils.reportEvent("btn_square_add", null, null);
                squareOn = true;
                squareSize = CameraUtils.fitSquareLayout(previewLayout, squareFrame);
                if (aspectRatio != 1) {
                    CameraUtils.fitAspectLayout(squareSize, squareSize, squareFrame, previewImage, bitmapWidth, bitmapHeight);
                } else {
                    CameraUtils.applyInsetLayout(squareFrame, previewImage);
                }
            }
            // mode is unchanged while square is off, so the last effect or colour tab comes back.
            if (squareOn) {
                switch (mode) {
                    case "blur":
                        selectBlur();
                        break;
                    case "mosaic":
                        selectMosaic();
                        break;
                    case "motion":
                        selectMotion();
                        break;
                    case "oil":
                        selectOil();
                        break;
                    case "radial":
                        selectRadial();
                        break;
                    case "color":
                        selectColor();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * No sourceBitmap check is needed here because applyBlur does its own.
     */
    private void selectBlur() {
        resetTabs();
        blurBtn.setImageResource(R.drawable.icon_blur_drak);
        blurText.setTextColor(getResources().getColor(R.color.line_pink));
        blurSeekBar.setVisibility(View.VISIBLE);
        mode = "blur";
        MobclickAgent.onEvent(context, "edit_btn_blur");
        listener.onEvent("edit_btn_blur", null);
        CommonUtils.reportEvent("edit_btn_blur", null, null);
        applyBlur();
    }

    /**
     * Each effect select method follows the same order: reset tabs, highlight its own tab, show
     * its seek bar, record the mode, report the event and apply the effect. Motion, oil and radial
     * report under the key "edit_btn_blur".
     */
    private void selectMosaic() {
        if (sourceBitmap != null) {
            resetTabs();
            mosaicBtn.setImageResource(R.drawable.icon_mosaic_drak);
            mosaicText.setTextColor(getResources().getColor(R.color.line_pink));
            mosaicSeekBar.setVisibility(View.VISIBLE);
            mode = "mosaic";
            MobclickAgent.onEvent(context, "edit_btn_masaike");
            listener.onEvent("edit_btn_masaike", null);
            CommonUtils.reportEvent("edit_btn_masaike", null, null);
            applyMosaic();
        }
    }

    private void selectMotion() {
        if (sourceBitmap != null) {
            resetTabs();
            motionBtn.setImageResource(R.drawable.icon_motion_selected);
            motionText.setTextColor(getResources().getColor(R.color.line_pink));
            motionSeekBar.setVisibility(View.VISIBLE);
            mode = "motion";
            MobclickAgent.onEvent(context, "edit_btn_blur");
            listener.onEvent("edit_btn_blur", null);
            CommonUtils.reportEvent("edit_btn_blur", null, null);
            applyMotion();
        }
    }

    private void selectOil() {
        if (sourceBitmap != null) {
            resetTabs();
            oilBtn.setImageResource(R.drawable.icon_particle_selected);
            oilText.setTextColor(getResources().getColor(R.color.line_pink));
            oilSeekBar.setVisibility(View.VISIBLE);
            mode = "oil";
            MobclickAgent.onEvent(context, "edit_btn_blur");
            listener.onEvent("edit_btn_blur", null);
            CommonUtils.reportEvent("edit_btn_blur", null, null);
            applyOil();
        }
    }

    private void selectRadial() {
        if (sourceBitmap != null) {
            resetTabs();
            radialBtn.setImageResource(R.drawable.icon_radial_selected);
            radialText.setTextColor(getResources().getColor(R.color.line_pink));
            radialSeekBar.setVisibility(View.VISIBLE);
            mode = "radial";
            MobclickAgent.onEvent(context, "edit_btn_blur");
            listener.onEvent("edit_btn_blur", null);
            CommonUtils.reportEvent("edit_btn_blur", null, null);
            applyRadial();
        }
    }

    /**
     * Puts every effect tab back to its idle icon and text colour and hides all seek bars and the
     * palette. The square button is left alone, since toggleSquare manages it.
     */
    private void resetTabs() {
        mosaicBtn.setImageResource(R.drawable.icon_mosaic_light);
        blurBtn.setImageResource(R.drawable.icon_blur_light);
        motionBtn.setImageResource(R.drawable.icon_motion_default);
        oilBtn.setImageResource(R.drawable.icon_particle_default);
        radialBtn.setImageResource(R.drawable.icon_radial_default);
        colorBtn.setImageResource(R.drawable.icon_color_default);
        blurSeekBar.setVisibility(View.GONE);
        mosaicSeekBar.setVisibility(View.GONE);
        motionSeekBar.setVisibility(View.GONE);
        oilSeekBar.setVisibility(View.GONE);
        radialSeekBar.setVisibility(View.GONE);
        colorList.setVisibility(View.GONE);
        blurText.setTextColor(getResources().getColor(R.color.setting_text_color));
        motionText.setTextColor(getResources().getColor(R.color.setting_text_color));
        oilText.setTextColor(getResources().getColor(R.color.setting_text_color));
        radialText.setTextColor(getResources().getColor(R.color.setting_text_color));
        mosaicText.setTextColor(getResources().getColor(R.color.setting_text_color));
        colorText.setTextColor(getResources().getColor(R.color.setting_text_color));
    }

    /**
     * Only shows the palette. The background changes when a colour is picked in colorCallback. No
     * analytics event is sent here.
     */
    private void selectColor() {
        resetTabs();
        mode = "color";
        colorBtn.setImageResource(R.drawable.icon_color_selected);
        colorText.setTextColor(getResources().getColor(R.color.line_pink));
        colorList.setVisibility(View.VISIBLE);
    }

    private ColorAdapter.ColorClickListener colorCallback = new ColorAdapter.ColorClickListener() {
        @Override
        public void onColorSelected(int position) {
            // Picking the same colour again does nothing; no colour is picked at the start.
            if (selectedColor != position) {
                selectedColor = position;
                // The effect bitmap is dropped because a flat colour replaces it.
                if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                    squareImage.setImageDrawable(null);
                    blurredBitmap.recycle();
                    blurredBitmap = null;
                    System.gc();
                }
                restoreSquare();
                HashMap<String, String> params = new HashMap<String, String>();
                Bundle bundle = new Bundle();
                params.put("position", position + "");
                bundle.putString("position", position + "");
                // colors holds ints, so this produces a signed decimal rather than hex. For
                // example, opaque red 0xFFFF0000 becomes "#-65536".
                params.put("colorvalue", "#" + colors[position]);
                bundle.putString("colorvalue", "#" + colors[position]);
                MobclickAgent.onEvent(context, "btn_color", params);
                listener.onEvent("btn_color", bundle);
                CommonUtils.reportEvent("btn_color", new String[]{"position","colorvalue"}, new String[]{position + "","#" + colors[position]});
                // Clears the image so the background colour set next is what shows in the frame.
                squareImage.setImageBitmap(null);
                squareImage.setBackgroundColor(colors[position]);
            }
        }
    };

    /**
     * Renders squareFrame at photo resolution: side is the larger photo dimension, and the canvas
     * is scaled by side divided by the frame's measured width on both axes. For example, a
     * 4000x3000 photo in a 1080-pixel frame gives side 4000 and a scale of about 3.70. The file is
     * written as JPEG at quality 100 under the storage path.
     */
    public void saveImage(String fileName) {
        int side = Math.max(bitmapWidth, bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        float parentScale = (float) side / squareFrame.getMeasuredWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(parentScale, parentScale);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        squareFrame.draw(canvas);
        String path = CameraUtils.getStoragePath(context) + fileName;
        File file = new File(path);
        boolean isSuccess = false;
        // If a file already exists at the path, nothing is written, isSuccess stays false and
        // onSaved is not called.
        if (!file.exists()) {
            OutputStream outputStream = null;
            try {
                outputStream = BitmapHelper.openOutputStream(context, path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                // Registers the new file in MediaStore with its path and display name, then starts
                // a media scan of it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                new MediaScanHelper(context, path);
                isSuccess = true;
            } catch (FileNotFoundException e) {
                // Write failures are only reported to analytics. The button is still re-enabled
                // below.
                MobclickAgent.reportError(context, e);
            } catch (IOException e) {
                MobclickAgent.reportError(context, e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Pairs with the disable in clickListener, so the button is usable again after every
        // attempt.
        findViewById(R.id.iv_right1).setEnabled(true);
        if (isSuccess) {
            // The saved bitmap is handed on through the static CameraUtils.bitmap rather than
            // recycled.
            CameraUtils.bitmap = bitmap;
            listener.onSaved();
        }
    }

    /*
    * get the current blur/square image bitmap.
    * */
    public Bitmap getBitmap() {
        int side = Math.max(bitmapWidth, bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        float parentScale = (float) side / squareFrame.getMeasuredWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(parentScale, parentScale);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        squareFrame.draw(canvas);
        previewImage.setImageDrawable(null);

        return bitmap;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While dragging, only the blur bar reacts, and only when it reaches 0. That sets the
            // strength to 0 and passes 0 to the blur helper. All other changes are applied once,
            // when the thumb is released.
            switch (seekBar.getId()) {
                case R.id.seekBar_blur:
                    if (progress == 0) {
                        blurStrength = progress / 100f;
                        applyBlur();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.seekBar_blur:
                    // Progress 0 to 100 maps to strength 0.0 to 1.0. For example, 40 gives 0.4,
                    // and applyBlur then passes 22.
                    blurStrength = seekBar.getProgress() / 100f;
                    applyBlur();
                    break;
                case R.id.seekBar_mosaic:
                    // Mosaic, motion, oil and radial take the raw progress as their level. Motion
                    // and radial show loading again on each release.
                    mosaicLevel = seekBar.getProgress();
                    applyMosaic();
                    break;
                case R.id.seekBar_motion:
                    motionLevel = seekBar.getProgress();
                    applyMotion();
                    break;
                case R.id.seekBar_oil:
                    oilLevel = seekBar.getProgress();
                    applyOil();
                    break;
                case R.id.seekBar_radial:
                    radialLevel = seekBar.getProgress();
                    applyRadial();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be set before any tab click or save, since those paths call the listener without a null
     * check. Only goBack checks it.
     */
    public void setSquareViewListener(SquareListener listener) {
        this.listener = listener;
    }

    /**
     * onSaveRequest fires when save is tapped and should lead to a saveImage call. onSaved follows
     * a successful write. onClose follows release in goBack. onEvent mirrors the analytics events,
     * with a Bundle for colour picks and null otherwise.
     */
    public interface SquareListener {
        void onSaveRequest();

        void onSaved();

        void onClose();

        void onEvent(String key, Bundle bundle);
    }
}
