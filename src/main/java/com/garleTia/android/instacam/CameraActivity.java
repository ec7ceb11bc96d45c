/*
 * Runs the live filtered camera screen: it lays out a 3:4 preview with panels for filters, mosaic
 * templates, exposure, saturation and contrast adjustments and beauty levels, and turns taps,
 * swipes, pinches and volume keys into filter changes, zoom steps and shots. Every shot passes
 * through messageHandler: MSG_CAPTURE_STILL calls captureFrame, whose bitmap callback appends to
 * bitmaps and posts MSG_SHOT_TAKEN. That message either starts the next cell of a multi-cell
 * template or, once bitmaps holds shotCount images, builds the mosaic on a worker thread that
 * posts MSG_RESULT_OBTAINED, which hands the result to PreviewActivity. The fields shooting,
 * paused, shotsTaken and shotCount carry a sequence across pauses. Controls stay disabled from
 * onCreate until permission request 1 is granted and the camera starts.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;
import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.CameraController;
import com.zalvilor.android.cameralib.FadeAnimator;
import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.MosaicTemplate;
import com.zalvilor.android.cameralib.FilterRecyclerView;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.GridTypeAdapter;
import com.zalvilor.android.cameralib.OrientationManager;
import com.zalvilor.android.cameralib.TextFadeHelper;
import com.zalvilor.android.cameralib.callback.BitmapCallback;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.Logger;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.garleTia.android.instacam.location.GpsLocationWriter;
import com.garleTia.android.instacam.view.RectView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CameraUtils.ViewListener and passes itself to CameraUtils.showPanel. setListener then
 * receives the panel layout and hides the bottom buttons for it.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, CameraUtils.ViewListener {

    /**
     * Request code for both places that start PreviewActivity with startActivityForResult:
     * saveOrPreview and the PREVIEW_ACTION case of onPermissionGranted.
     */
    private static final int PREVIEW_REQUEST = 4;
    /**
     * Request code handled in onPermissionGranted. It opens PreviewActivity with whatever
     * resultBitmap holds at that moment.
     */
    private static final int PREVIEW_ACTION = 11;
    private static final String APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Owns the camera and the GL preview and performs takePhoto. Its public camera field can be
     * null, so takePicture and refreshFlashMode check it before use.
     */
    private CameraController cameraManager;

    /**
     * Holds the selected filter together with the intensity, exposure, saturation, contrast,
     * vignette and beauty settings. Each time one of those flags changes, the code calls
     * rebuildFilterChain.
     */
    private FilterRecyclerView filterSelector;

    private RelativeLayout previewLayout;
    private GLSurfaceView glSurface;
    private View overlayTop;
    private View overlayBottom;
    private LinearLayout actionBar;
    private RecyclerView templateList;
    private GridTypeAdapter templateAdapter;
    private View templateContainer;
    private View filterSelectorContainer;

    private LinearLayout filterPanel;
    private LinearLayout beautyPanel;
    private RelativeLayout rangePanel;
    private View templatePanel;

    private ImageView flashIcon;
    private ImageView settingIcon;
    private ImageView menuIcon;
    private ImageView emojiIcon;
    private ImageView recordIcon;
    private ImageView continuousIcon;
    private ImageView gotoFirstIcon;
    private ImageView gotoLastIcon;
    private ImageView virtualIcon;
    private ImageView saturationIcon;
    private ImageView vignetteIcon;
    private ImageView exposureIcon;
    private ImageView contrastIcon;
    private ImageView emojiSwitchIcon;
    private ImageView beautyIcon;
    private ImageView newFilterBadge;

    private TextView beautyOneView;
    private TextView beautyTwoView;
    private TextView beautyThreeView;
    private TextView beautyFourView;
    private TextView filterNameView;

    private SeekBar intensitySeekBar;
    private LinearLayout menuLayout;
    private View menuBar;
    private View galleryButton;
    private View mosaicButton;
    private View takePictureButton;
    private View filterButton;
    private View randomFilterButton;
    private View rangeButton;


    /**
     * Both shooting switches are read from preferences in onPermissionGranted, not in onCreate. A
     * settings change therefore takes effect on the next resume. Tap-to-shoot defaults to false
     * and volume-key shooting to true.
     */
    private boolean tapToShoot;
    private boolean volumeKeyShoot;
    /**
     * Countdown ring for interval shooting. Its animation time is the interval in milliseconds,
     * and startCaptureSequence listens for its finish to fire the next capture.
     */
    private CircleProgressBar progressBar = null;
    /**
     * Grid of template cells drawn over the action bar. markItem is called with the index of the
     * cell being shot, and the bar is hidden for a 1 x 1 template.
     */
    private RectView rectView = null;
    /**
     * Number of shots a sequence needs. It equals columns * rows of the chosen template, for
     * example 3 * 3 = 9, and stays 1 until a template is picked in templateListener.
     */
    private int shotCount = 1;
    /**
     * Counts MSG_SHOT_TAKEN messages in the current sequence. It is reset when a template is
     * chosen, when a result is delivered, and when takePicture starts a fresh sequence.
     */
    private int shotsTaken = 0;
    /**
     * Twelve templates built by initTemplates. The grid adapter shows them, and a tapped position
     * indexes straight into this array.
     */
    private MosaicTemplate[] templates = null;
    private MosaicTemplate currentTemplate = null;
    /**
     * Analytics value for the template in use. It starts at "6" to match the default template and
     * is replaced by the tapped position in templateListener.
     */
    private String mosaicPosition = "6";
    /**
     * Shots collected for the current mosaic. captureFrame's callback appends to it, the worker
     * thread reads it, and MSG_RESULT_OBTAINED or a fresh takePicture clears it.
     */
    private List<Bitmap> bitmaps = null;
    /**
     * Written by the mosaic worker thread and read on the main thread after MSG_RESULT_OBTAINED
     * arrives. saveOrPreview moves it to CameraUtils.bitmap and sets this field back to null.
     */
    private Bitmap resultBitmap = null;
    /**
     * True while a multi-cell template still has cells to fill. MSG_SHOT_TAKEN only continues a
     * sequence when this is true, and templateListener ignores taps while it is set.
     */
    private boolean shooting = false;
    /**
     * Set by onPause only when a sequence is in progress. While it is true, the handler and the
     * countdown do not fire captures, and the next takePicture clears it to resume.
     */
    private boolean paused = false;
    /**
     * Recomputed on every captureFrame and passed to takePhoto. It is true for any multi-shot
     * template or for the NUM102 filter.
     */
    private boolean needsFilterPass = false;
    /**
     * Timestamp-based file name for the mosaic. It is set on the worker thread before the mosaic
     * is written, and saveOrPreview later passes it to PreviewActivity.
     */
    private String savedFileName = "";
    /**
     * Chooses the analytics event name sent with the first shot of a sequence. The shutter button,
     * the volume keys and tap-to-shoot each set it before calling takePicture.
     */
    private String shootSource;
    /**
     * Beauty steps passed to setBeautyFilterStep. The four buttons map to the values 0, 1, 3 and
     * 5, not to consecutive numbers.
     */
    private static final int BEAUTY_LEVEL_ZERO = 0;
    private static final int BEAUTY_LEVEL_ONE = 1;
    private static final int BEAUTY_LEVEL_TWO = 3;
    private static final int BEAUTY_LEVEL_THREE = 5;
    /**
     * Platform touch-slop distance in pixels. It separates taps from swipes in touchListener.
     */
    private int touchSlop = 0;
    /**
     * Interval values are in milliseconds and double as the progress ring's animation time. They
     * are stored in preferences as strings such as "2000", and onCreate parses them back with
     * Integer.parseInt.
     */
    private static final int INTERVAL_OFF = 0;
    private static final int INTERVAL_2_SECONDS = 2000;
    private static final int INTERVAL_5_SECONDS = 5000;
    private static final String DEFAULT_INTERVAL = "0";
    private int continuousInterval = INTERVAL_OFF;
    private boolean emojiVisible = false;
    /**
     * Encodes both flash styles. 2 and 3 mean hardware flash off and on, used when the camera
     * lists both "on" and "off". 0 and 1 mean no flash and a white on-screen overlay, the latter
     * shown by captureFrame.
     */
    private int flashMode = 0;

    /**
     * Message codes for messageHandler. The values 0, 2 and 3 are each handled in its switch.
     */
    private static final int MSG_SHOT_TAKEN = 0;
    private static final int MSG_RESULT_OBTAINED = 2;
    private static final int MSG_CAPTURE_STILL = 3;
    /**
     * Tracks whether the slide-out menu is open. The iv_menu click flips it only when all five
     * menu animations have finished.
     */
    private boolean menuOpen = false;
    /**
     * Cleared while a capture is in progress and restored by setControlsEnabled or by the 200 ms
     * re-enable after a shot. Volume-key shooting is ignored while it is false.
     */
    private boolean shootReady = true;
    /**
     * Created once in onResume when EXIF location is enabled and coarse location permission is
     * granted. In every other case it is set to null.
     */
    private LocationClient locationClient = null;

    /**
     * Fades text in and out of filterNameView. It shows filter names, countdown seconds and
     * adjustment labels.
     */
    private TextFadeHelper filterNameTip;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity, which is
     * the main thread. So MSG_RESULT_OBTAINED, posted from the worker thread, is handled on the UI
     * thread.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOT_TAKEN:
                    // Each non-null bitmap from takePhoto posts exactly one MSG_SHOT_TAKEN. That
                    // is why shotsTaken and bitmaps.size() advance together.
                    shotsTaken++;
                    // Compares the collected bitmaps with shotCount. For a 2 x 2 template the
                    // fourth message finds four bitmaps and starts the mosaic build; earlier
                    // messages fall through to the continuation check below.
                    if (bitmaps.size() == shotCount) {
                        // Clearing shooting here means the continuation block below does nothing
                        // for the last shot. It also means the next takePicture starts a new
                        // sequence.
                        shooting = false;
                        // Building the mosaic and writing the file happen off the UI thread. The
                        // result comes back only through MSG_RESULT_OBTAINED.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                savedFileName = CameraUtils.createTimestamp() + ".jpg";
                                // The grid is currentTemplate.columns by currentTemplate.rows, and
                                // savedFileName is set before the mosaic is written so
                                // PreviewActivity gets the same name. For example, a 2 x 2
                                // template needs four bitmaps.
                                resultBitmap = BitmapHelper.createMosaic(CameraActivity.this, filterSelector.getFilters(), bitmaps, emojiIndexes, currentTemplate.columns, currentTemplate.rows, savedFileName);
                                // Runs after createMosaic, so the target JPEG named savedFileName
                                // already exists when camera tags are copied into it.
                                saveExifInfo(CameraUtils.getStoragePath(CameraActivity.this), savedFileName);
                                // Posted only after resultBitmap is assigned and the EXIF data is
                                // saved. The main thread therefore sees the finished bitmap when
                                // it handles the message.
                                messageHandler.sendEmptyMessage(MSG_RESULT_OBTAINED);
                            }
                        }).start();
                    }
                    // Continues a multi-cell sequence unless the activity paused. With an interval
                    // set, startCaptureSequence runs the countdown that posts the next capture.
                    // With no interval, it only marks the next cell and the user must press again.
                    if (shooting && !paused) {
                        if (shotsTaken < shotCount) {
                            // Each new cell gets a fresh random emoji. captureFrame records it in
                            // emojiIndexes if emojis are visible.
                            showRandomEmoji();
                            startCaptureSequence();
                        }
                    }
                    break;
                case MSG_RESULT_OBTAINED:
                    // Resets the sequence state before leaving for the preview. The progress ring
                    // and cell grid also go back to the first cell.
                    bitmaps.clear();
                    emojiIndexes.clear();
                    shotsTaken = 0;
                    saveOrPreview();
                    progressBar.setProgress(0);
                    rectView.markItem(0, true);
                    break;
                case MSG_CAPTURE_STILL:
                    // A capture message posted before onPause can still arrive afterwards. This
                    // check keeps it from shooting with the camera closed.
                    if (!paused) {
                        captureFrame();
                        // Analytics are sent once per sequence, on the first shot only, with the
                        // current filter type and mosaicPosition.
                        if (shotsTaken == 0) {
                            HashMap<String,String> param = new HashMap<>();
                            param.put("filterType", filterSelector.getCurrentFilterType().toString());
                            param.put("mosaicPosition", mosaicPosition);
                            String eventName = "btn_takephoto";
                            Bundle firebaseBundle = new Bundle();
                            firebaseBundle.putString("filterType", filterSelector.getCurrentFilterType().toString());
                            firebaseBundle.putString("mosaicPosition", mosaicPosition);

                            // Only the button and volume sources rename the event. The
                            // tap-to-shoot source "btn_takephoto" keeps the default name.
                            switch (shootSource) {
                                case "camera_volume_takephoto":
                                    eventName = "camera_volume_takephoto";
                                    break;

                                case "camera_btn_takephoto":
                                    eventName = "camera_btn_takephoto";
                                    break;
                            }
                            MobclickAgent.onEvent(CameraActivity.this, eventName,param);
                            analytics.logEvent(eventName, firebaseBundle);
                            CommonUtils.reportEvent(eventName,new String[] {  "mosaicPosition"},new String[] {mosaicPosition});
                        }
                    }
                    break;
            }
            return false;
        }

    });

    /**
     * Registered on locationClient in onResume and unregistered in onDestroy.
     */
    public BDLocationListener locationListener = new GpsLocationWriter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout math in layoutSizes takes the preview height as width * 4 / 3 and gives the
        // rest of the screen height to the action bar. That arithmetic depends on portrait
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        com.appsflyer.AppsFlyerLib.getInstance().c(getApplicationContext(), APPSFLYER_KEY);

        initActivity(this);
        pageName = getClass().getSimpleName();
        setContentView(R.layout.activity_camera);

        filterNameTip = new TextFadeHelper();
        emojiIndexes = new ArrayList<>();
        getWindow().setBackgroundDrawable(null);
        menuBar = findViewById(R.id.rl_menu);
        // A stored interval that is not numeric would make parseInt throw here. The default "0"
        // maps to INTERVAL_OFF.
        continuousInterval = Integer.parseInt(PreferenceHelper.getString(this, "continuous_shooting_interval", DEFAULT_INTERVAL));
        bitmaps = new ArrayList<>();
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // Must run before the template adapter and GridLayoutManager are built further down,
        // because both read templates.length.
        initTemplates();
        continuousIcon = (ImageView) findViewById(R.id.iv_continuous_interval);
        newFilterBadge = (ImageView) findViewById(R.id.iv_has_new_filter);
        // The new-filter badge shows until the filter panel is first opened. That click stores "N"
        // for this preference.
        if ("Y".equals(PreferenceHelper.getString(this, "hasNewFilter", "Y"))) {
            newFilterBadge.setVisibility(View.VISIBLE);
        }
        rectView = (RectView) findViewById(R.id.rect_view);
        continuousIcon.setOnClickListener(this);
        galleryButton = findViewById(R.id.ll_gallery);
        galleryButton.setOnClickListener(this);
        rangeButton = findViewById(R.id.iv_range);
        rangeButton.setOnClickListener(this);
        takePictureButton = findViewById(R.id.iv_take_picture);
        takePictureButton.setOnClickListener(this);
        flashIcon = (ImageView) findViewById(R.id.iv_flash);
        flashIcon.setOnClickListener(this);
        settingIcon = (ImageView) findViewById(R.id.iv_setting);
        settingIcon.setOnClickListener(this);
        emojiIcon = (ImageView) findViewById(R.id.iv_emoji);
        emojiIcon.setOnClickListener(this);
        emojiSwitchIcon = (ImageView) findViewById(R.id.iv_emoji_switch);
        emojiSwitchIcon.setOnClickListener(this);
        findViewById(R.id.ll_filter).setOnClickListener(this);
        findViewById(R.id.btn_camera_closefilter).setOnClickListener(this);
        findViewById(R.id.iv_random_filter).setOnClickListener(this);
        findViewById(R.id.ll_mosaic).setOnClickListener(this);
        intensitySeekBar = (SeekBar) findViewById(R.id.seekbar_filter_intensity);
        // Progress is set before the listener is attached, so this initial value triggers no
        // intensity change. The four adjustment bars below follow the same order.
        intensitySeekBar.setProgress(100);
        intensitySeekBar.setOnSeekBarChangeListener(intensityListener);
        findViewById(R.id.btn_template_close).setOnClickListener(this);
        findViewById(R.id.ll_filter_progress).setOnClickListener(this);
        ((SeekBar) findViewById(R.id.virtual_seekBar)).setProgress(50);
        ((SeekBar) findViewById(R.id.virtual_seekBar)).setOnSeekBarChangeListener(null);
        ((SeekBar) findViewById(R.id.exposure_seekBar)).setProgress(50);
        ((SeekBar) findViewById(R.id.exposure_seekBar)).setOnSeekBarChangeListener(exposureListener);
        ((SeekBar) findViewById(R.id.saturation_seekBar)).setProgress(50);
        ((SeekBar) findViewById(R.id.saturation_seekBar)).setOnSeekBarChangeListener(saturationListener);
        ((SeekBar) findViewById(R.id.contrast_seekBar)).setProgress(50);
        ((SeekBar) findViewById(R.id.contrast_seekBar)).setOnSeekBarChangeListener(contrastListener);
        gotoFirstIcon = (ImageView) findViewById(R.id.iv_gotoFirst);
        gotoFirstIcon.setOnClickListener(this);
        gotoLastIcon = (ImageView) findViewById(R.id.iv_gotoLast);
        gotoLastIcon.setOnClickListener(this);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        menuIcon.setOnClickListener(this);
        // Must run before updateProgressVisibility, which reads currentTemplate.columns and rows.
        initDefaultTemplate();
        mosaicButton = findViewById(R.id.ll_mosaic);
        randomFilterButton = findViewById(R.id.iv_random_filter);
        filterButton = findViewById(R.id.ll_filter);
        filterNameView = (TextView) findViewById(R.id.tv_filterName);
        // The controller is created before filterSelector.init, which needs its GPU image, and
        // before setPreviewView hands it the GL surface.
        cameraManager = new CameraController(this, HiApplication.memoryLevel);
        previewLayout = (RelativeLayout) findViewById(R.id.rl_preView);
        actionBar = (LinearLayout) findViewById(R.id.action_bar);
        overlayTop = findViewById(R.id.overlay_top);
        overlayBottom = findViewById(R.id.overlay_bottom);
        overlayTop.setOnClickListener(this);
        overlayBottom.setOnClickListener(this);
        rangePanel = (RelativeLayout) findViewById(R.id.layout_range);
        findViewById(R.id.btn_range_close).setOnClickListener(this);
        glSurface = (GLSurfaceView) findViewById(R.id.surfaceView);
        cameraManager.setPreviewView(glSurface);
        glSurface.setOnTouchListener(touchListener);
        ImageView switchCameraIcon = (ImageView) findViewById(R.id.img_switch_camera);
        // The switch-camera icon is shown and clickable only when a second camera exists.
        // Otherwise it keeps its layout visibility.
        if (cameraManager.isDualCameraAvailable()) {
            switchCameraIcon.setVisibility(View.VISIBLE);
            switchCameraIcon.setOnClickListener(this);
        }
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progressbar);
        progressBar.setAnimationTime(continuousInterval);
        templateList = (RecyclerView) findViewById(R.id.rcy_template);
        // Span count is (12 + 1) / 2 = 6, so the twelve templates form two rows of six.
        GridLayoutManager layoutMgr = new GridLayoutManager(this, (templates.length + 1) / 2);
        templateList.setLayoutManager(layoutMgr);
        templateAdapter = new GridTypeAdapter(this, templates);
        templateList.setAdapter(templateAdapter);
        templateAdapter.setOnTypeClickListener(templateListener);
        templatePanel = findViewById(R.id.layout_template);
        templateContainer = findViewById(R.id.rl_rcy_template);
        filterSelectorContainer = findViewById(R.id.rl_rcy_filter_selector);
        filterPanel = (LinearLayout) findViewById(R.id.layout_filter);
        filterSelector = (FilterRecyclerView) findViewById(R.id.rcy_filter_selector);
        // Connects the filter list to the camera's GPU image and to filterListener, which reports
        // selections and shows filter names.
        filterSelector.init(this, cameraManager.getGpuImage(), filterListener);
        vignetteIcon = (ImageView) findViewById(R.id.iv_vignette);
        virtualIcon = (ImageView) findViewById(R.id.iv_virtual);
        findViewById(R.id.rl_range_virtual).setOnClickListener(this);
        exposureIcon = (ImageView) findViewById(R.id.iv_exposure);
        findViewById(R.id.rl_range_exposure).setOnClickListener(this);
        saturationIcon = (ImageView) findViewById(R.id.iv_saturation);
        findViewById(R.id.rl_range_saturation).setOnClickListener(this);
        contrastIcon = (ImageView) findViewById(R.id.iv_contrast);
        findViewById(R.id.rl_range_contrast).setOnClickListener(this);
        findViewById(R.id.rl_range_reset).setOnClickListener(this);
        // Runs after every view it resizes has been found. It also sets screenWidth, which
        // layoutEmojiButton and menuItemOffset depend on.
        layoutSizes();
        // actionBar has no height until the first layout pass. Posting defers
        // adjustFilterNameMargin until its height is known.
        actionBar.post(new Runnable() {
            @Override
            public void run() {
                adjustFilterNameMargin(0);
            }
        });
        // selectFilter returns a list position for the given filter index, and the list scrolls to
        // that position.
        filterSelector.scrollToPosition(filterSelector.selectFilter(63, false));
        filterSelector.setTextShow(true);
        filterSelector.setOnScrollListener(scrollListener);
        updateContinuousIcon();
        updateProgressVisibility();
        // Distance between menu icon slots, used for the slide animations. For a 1080 px wide
        // screen where 56dp is 168 px, it is (1080 - 168) / 5 = 182.4 px.
        menuItemOffset = (CameraUtils.getScreenSize(this).x - CameraUtils.dpToPx(this, 56f)) / 5.0f;
        // Leaves saturation as the one adjustment control shown by default, the same state
        // resetAdjustValues restores.
        hideAdjustControls();
        saturationIcon.setImageResource(R.drawable.icon_saturation_changed);
        findViewById(R.id.saturation_seekBar).setVisibility(View.VISIBLE);
        // Shooting, menu and bottom controls stay disabled until onPermissionGranted(1) starts the
        // camera and re-enables them.
        setControlsEnabled(false);

        beautyIcon = (ImageView) findViewById(R.id.iv_camera_beauty);
        beautyIcon.setOnClickListener(this);
        beautyPanel = (LinearLayout) findViewById(R.id.layout_beauty);
        beautyOneView = (TextView) findViewById(R.id.tv_beauty_one);
        beautyTwoView = (TextView) findViewById(R.id.tv_beauty_two);
        beautyThreeView = (TextView) findViewById(R.id.tv_beauty_three);
        beautyFourView = (TextView) findViewById(R.id.tv_beauty_four);
        findViewById(R.id.fl_beauty_four).setOnClickListener(this);
        findViewById(R.id.fl_beauty_three).setOnClickListener(this);
        findViewById(R.id.fl_beauty_two).setOnClickListener(this);
        findViewById(R.id.fl_beauty_one).setOnClickListener(this);
        findViewById(R.id.layout_range).setOnClickListener(this);
        vignetteIcon.setOnClickListener(this);
        // selectedBeautyView is still null here, so this initial selection sends no analytics.
        selectBeautyLevel(BEAUTY_LEVEL_ZERO, beautyOneView);
        findViewById(R.id.iv_material_store).setOnClickListener(this);
    }

    /**
     * Needs locationClient to exist already. onResume calls it right after creating the client,
     * and only once per client.
     */
    private void configureLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setScanSpan(300000);
        option.b(true);
        option.j(false);
        option.i(false);
        option.k(false);

        locationClient.setLocOption(option);
    }

    /**
     * Only the three known intervals change the icon. Any other stored value leaves the icon from
     * the layout.
     */
    private void updateContinuousIcon() {
        switch (continuousInterval) {
            case INTERVAL_OFF:
                continuousIcon.setImageResource(R.drawable.icon_continuous_interval_default);
                break;
            case INTERVAL_2_SECONDS:
                continuousIcon.setImageResource(R.drawable.icon_continuous_interval2_selected);
                break;
            case INTERVAL_5_SECONDS:
                continuousIcon.setImageResource(R.drawable.icon_continuous_interval5_selected);
                break;
        }
    }

    /**
     * The default template is a single 1 x 1 shot at the 3:4 ratio (ratioWidth/ratioHeight). It is
     * equivalent to templates[6] but is a separate object.
     */
    private void initDefaultTemplate() {
        currentTemplate = new MosaicTemplate();
        currentTemplate.columns = 1;
        currentTemplate.rows = 1;
        currentTemplate.ratioWidth = 3;
        currentTemplate.ratioHeight = 4;
    }

    private void showRateDialog() {
        // 创建dialog
        final Dialog dialog = new Dialog(this, R.style.dialog_no_shaow);
        dialog.setCanceledOnTouchOutside(false);// 设置点击dialog外不可取消
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rate_to_filter, null);

        int width = screenWidth * 8 / 10;

        //设置dialog的大小为image的大小
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceHelper.putString(CameraActivity.this, "hasUsedMirrorFilter", "Y");
                CameraUtils.openInPlayStore(CameraActivity.this, getPackageName());
            }
        });
        ImageView rateImage = (ImageView) dialog.findViewById(R.id.iv);
        Drawable drawable = rateImage.getDrawable();
        Bitmap rateBitmap = ((BitmapDrawable) drawable).getBitmap();
        int height = (rateBitmap.getHeight() * width) / rateBitmap.getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        rateImage.setLayoutParams(params);

        View wholeView = getWindow().getDecorView().findViewById(android.R.id.content);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams windowParams = window.getAttributes();// 这里设置弹窗位置
        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowParams.y = wholeView.getHeight() - screenWidth * 4 / 3 + CameraUtils.dpToPx(this, 10);
        windowParams.x = 0;
        window.setAttributes(windowParams);

        if (resumed) {
            dialog.show();
        }
    }

    /**
     * A null result means the mosaic build produced no bitmap. The user sees a toast, an error is
     * reported and controls are re-enabled. Otherwise the bitmap goes to PreviewActivity, and
     * controls are not re-enabled here.
     */
    private void saveOrPreview() {
        if (resultBitmap == null) {
            Toast.makeText(this, getString(R.string.picture_save_failed), Toast.LENGTH_SHORT).show();
            MobclickAgent.reportError(this, "cameraActivity's picture is null");
            setControlsEnabled(true);
        } else {
            // The bitmap is handed over through the static CameraUtils.bitmap, not the Intent. The
            // activity then drops its own reference.
            CameraUtils.bitmap = resultBitmap;
            resultBitmap = null;
            Intent preview = new Intent(this, PreviewActivity.class);
            // Sends the saved file name under the key "orginFileName", spelled as PreviewActivity
            // must read it.
            preview.putExtra("orginFileName", savedFileName);
            startActivityForResult(preview, PREVIEW_REQUEST);
        }
    }

    /**
     * Worked for a 1080 x 1920 screen: the preview is 1080 x 1440 and the action bar is 1920 -
     * 1440 = 480 px tall.
     */
    private void layoutSizes() {
        // Layout the preview image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        Point size = CameraUtils.getScreenSize(this);
        // screenWidth is set before layoutEmojiButton runs at the end of this method, since that
        // method sizes the emoji from it.
        screenWidth = size.x;

        params.width = size.x;
        params.height = size.x * 4 / 3;

        previewLayout.setLayoutParams(params);
        // Layout action bar
        RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        actionParams.width = size.x;
        actionParams.height = size.y - size.x * 4 / 3;

        actionBar.setLayoutParams(actionParams);
        // Layout template list container
        LinearLayout.LayoutParams filterPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        filterPanelParams.width = size.x;
        // With 40dp = 120 px this gives 480 - 120 = 360 px. That exceeds 112dp (336 px), so the
        // filter container is resized. It does not exceed 126dp (378 px), so the template
        // container keeps its layout size.
        filterPanelParams.height = size.y - (size.x * 4 / 3) - CameraUtils.dpToPx(this, 40);
        if (filterPanelParams.height > CameraUtils.dpToPx(this, 126)) {
            templateContainer.setLayoutParams(filterPanelParams);
        }
        // Layout filter selector container
        if (filterPanelParams.height > CameraUtils.dpToPx(this, 112)) {
            filterSelectorContainer.setLayoutParams(filterPanelParams);
        }

        // Layout range panel
        RelativeLayout.LayoutParams rangePanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rangePanelParams.width = size.x;
        rangePanelParams.height = size.y - size.x * 4 / 3;
        rangePanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The range panel takes the full action-bar height only above 152dp. With 480 px against
        // 456 px it is resized; on shorter bars it keeps its layout size.
        if (rangePanelParams.height > CameraUtils.dpToPx(this, 152)) {
            rangePanel.setLayoutParams(rangePanelParams);
        }

        // Layout top darken overlay
        RelativeLayout.LayoutParams overlayTopLayoutParams = (RelativeLayout.LayoutParams) overlayTop.getLayoutParams();
        overlayTopLayoutParams.width = size.x;
        // Each dark band is width / 6 tall. Two 180 px bands on a 1440 px preview leave a 1080 px
        // square, which is what setRatio shows for 1:1 templates.
        overlayTopLayoutParams.height = size.x / 6;
        overlayTop.setLayoutParams(overlayTopLayoutParams);

        // Layout bottom darken overlay
        RelativeLayout.LayoutParams overlayBottomLayoutParams = (RelativeLayout.LayoutParams) overlayBottom.getLayoutParams();
        overlayBottomLayoutParams.width = size.x;
        overlayBottomLayoutParams.height = size.x / 6;
        overlayBottom.setLayoutParams(overlayBottomLayoutParams);

        // Adjust the emoji position
        layoutEmojiButton(0.75f);
    }

    /**
     * Sizes the emoji button to width / 6 square, for example 180 px on a 1080 px screen. Its
     * bottom margin depends on whether the preview is square.
     */
    private void layoutEmojiButton(float ratio) {
        // Layout emoji button
        RelativeLayout.LayoutParams emojiIconLayout = (RelativeLayout.LayoutParams) emojiIcon.getLayoutParams();
        emojiIconLayout.width = screenWidth / 6;
        emojiIconLayout.height = screenWidth / 6;
        // This comparison works with the exact values 1f and 0.75f produced by template
        // ratioWidth/ratioHeight ratios.
        if (ratio != 1) {
            emojiIconLayout.setMargins(screenWidth / 50, 0, 0, screenWidth / 50);
        } else {
            // For a square template the emoji is lifted above the bottom band. With a 1440 px
            // surface and a 1080 px width this is (1440 - 1080) / 2 + 21 = 201 px.
            emojiIconLayout.setMargins(screenWidth / 50, 0, 0, (glSurface.getMeasuredHeight() - screenWidth) / 2 + screenWidth / 50);
        }
        emojiIcon.setLayoutParams(emojiIconLayout);
    }

    /**
     * Sets the shared static CameraUtils.ASPECT_RATIO and shows the dark bands only for square
     * templates. The 3:4 case hides them so the whole preview shows.
     */
    private void setRatio(float ratio) {
        if (ratio == 1) {
            CameraUtils.ASPECT_RATIO = "1/1";
            overlayTop.setVisibility(View.VISIBLE);
            overlayBottom.setVisibility(View.VISIBLE);
        } else {
            CameraUtils.ASPECT_RATIO = "4/3";
            overlayTop.setVisibility(View.GONE);
            overlayBottom.setVisibility(View.GONE);
        }
    }

    /**
     * In each template, columns x rows is the grid size (shots per mosaic), ratioWidth/ratioHeight
     * is the aspect ratio (1/1 or 3/4), and iconRes / selectedIconRes hold the normal and selected
     * icon resources. The array index is reported as mosaicPosition.
     */
    private void initTemplates() {
        // The array size fixes the template count. The grid span and the mosaicPosition values
        // both follow from it.
        templates = new MosaicTemplate[12];

        MosaicTemplate template1 = new MosaicTemplate();
        template1.ratioWidth = 1;
        template1.ratioHeight = 1;
        template1.columns = 1;
        template1.rows = 1;
        template1.iconRes = R.drawable.icon_template_1_1_1_1;
        template1.selectedIconRes = R.drawable.icon_template_1_1_1_1_selected;
        templates[0] = template1;

        MosaicTemplate template2 = new MosaicTemplate();
        template2.ratioWidth = 1;
        template2.ratioHeight = 1;
        template2.columns = 1;
        template2.rows = 2;
        template2.iconRes = R.drawable.icon_template_1_1_1_2;
        template2.selectedIconRes = R.drawable.icon_template_1_1_1_2_selected;
        templates[1] = template2;

        MosaicTemplate template3 = new MosaicTemplate();
        template3.ratioWidth = 1;
        template3.ratioHeight = 1;
        template3.columns = 2;
        template3.rows = 1;
        template3.iconRes = R.drawable.icon_template_1_1_2_1;
        template3.selectedIconRes = R.drawable.icon_template_1_1_2_1_selected;
        templates[2] = template3;

        MosaicTemplate template4 = new MosaicTemplate();
        template4.ratioWidth = 1;
        template4.ratioHeight = 1;
        template4.columns = 2;
        template4.rows = 2;
        template4.iconRes = R.drawable.icon_template_1_1_2_2;
        template4.selectedIconRes = R.drawable.icon_template_1_1_2_2_selected;
        templates[3] = template4;

        MosaicTemplate template5 = new MosaicTemplate();
        template5.ratioWidth = 1;
        template5.ratioHeight = 1;
        template5.columns = 4;
        template5.rows = 1;
        template5.iconRes = R.drawable.icon_template_1_1_4_1;
        template5.selectedIconRes = R.drawable.icon_template_1_1_4_1_selected;
        templates[4] = template5;

        MosaicTemplate template6 = new MosaicTemplate();
        template6.ratioWidth = 1;
        template6.ratioHeight = 1;
        template6.columns = 3;
        template6.rows = 3;
        template6.iconRes = R.drawable.icon_template_1_1_3_3;
        template6.selectedIconRes = R.drawable.icon_template_1_1_3_3_selected;
        templates[5] = template6;

        MosaicTemplate template7 = new MosaicTemplate();
        template7.ratioWidth = 3;
        template7.ratioHeight = 4;
        template7.columns = 1;
        template7.rows = 1;
        template7.iconRes = R.drawable.icon_template_3_4_1_1;
        template7.selectedIconRes = R.drawable.icon_template_3_4_1_1_selected;
        templates[6] = template7;

        MosaicTemplate template8 = new MosaicTemplate();
        template8.ratioWidth = 3;
        template8.ratioHeight = 4;
        template8.columns = 1;
        template8.rows = 2;
        template8.iconRes = R.drawable.icon_template_3_4_1_2;
        template8.selectedIconRes = R.drawable.icon_template_3_4_1_2_selected;
        templates[7] = template8;

        MosaicTemplate template9 = new MosaicTemplate();
        template9.ratioWidth = 3;
        template9.ratioHeight = 4;
        template9.columns = 2;
        template9.rows = 1;
        template9.iconRes = R.drawable.icon_template_3_4_2_1;
        template9.selectedIconRes = R.drawable.icon_template_3_4_2_1_selected;
        templates[8] = template9;

        MosaicTemplate template10 = new MosaicTemplate();
        template10.ratioWidth = 3;
        template10.ratioHeight = 4;
        template10.columns = 2;
        template10.rows = 2;
        template10.iconRes = R.drawable.icon_template_3_4_2_2;
        template10.selectedIconRes = R.drawable.icon_template_3_4_2_2_selected;
        templates[9] = template10;

        MosaicTemplate template11 = new MosaicTemplate();
        template11.ratioWidth = 3;
        template11.ratioHeight = 4;
        template11.columns = 4;
        template11.rows = 1;
        template11.iconRes = R.drawable.icon_template_3_4_4_1;
        template11.selectedIconRes = R.drawable.icon_template_3_4_4_1_selected;
        templates[10] = template11;

        MosaicTemplate template12 = new MosaicTemplate();
        template12.ratioWidth = 3;
        template12.ratioHeight = 4;
        template12.columns = 3;
        template12.rows = 3;
        template12.iconRes = R.drawable.icon_template_3_4_3_3;
        template12.selectedIconRes = R.drawable.icon_template_3_4_3_3_selected;
        templates[11] = template12;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Moves the filter name above the range panel, hides the top bar, and slides the panel
            // in. The analytics position "0" marks the panel opening, while the seek bars report
            // 2, 3 and 4.
            case R.id.iv_range:
                closeSquareLayout(this);
                adjustFilterNameMargin(rangePanel.getHeight());
                setTopVisibility(View.GONE);
                CameraUtils.showPanel(rangePanel, this);
                HashMap<String,String>  param = new HashMap<>();
                param.put("position", "0");
                Bundle adjustBundle = new Bundle();
                adjustBundle.putString("position", "0");
                MobclickAgent.onEvent(this, "btn_adjust", param);
                analytics.logEvent("btn_adjust", adjustBundle);
                CommonUtils.reportEvent("btn_adjust", new String[] {"position"}, new String[] {"0"});
                break;

            case R.id.ll_gallery:
                Intent gallery = new Intent(this, GalleryActivity.class);
                startActivity(gallery);
                MobclickAgent.onEvent(this, "btn_gallery");
                analytics.logEvent("btn_gallery",null);
                CommonUtils.reportEvent("btn_gallery", null, null);
                break;

            // Opening the template panel also closes the beauty panel and resets its icon, so the
            // two never overlap.
            case R.id.ll_mosaic:
                closeSquareLayout(this);
                setTopVisibility(View.GONE);
                analytics.logEvent("btn_mosaic",null);
                CommonUtils.reportEvent("btn_mosaic",null, null);
                MobclickAgent.onEvent(this, "btn_mosaic");
                CameraUtils.showPanel(templatePanel, this);
                if (beautyPanel.getVisibility() == View.VISIBLE) {
                    beautyPanel.setVisibility(View.GONE);
                    beautyIcon.setImageResource(R.drawable.icon_beauty_normal);
                }
                break;

            case R.id.iv_take_picture:
                shootSource = "camera_btn_takephoto";
                takePicture();
                break;

            // Toggles the beauty panel and swaps the icon between its pressed and normal images.
            case R.id.iv_camera_beauty:
                closeSquareLayout(this);
                if (beautyPanel.getVisibility() == View.GONE) {
                    beautyPanel.setVisibility(View.VISIBLE);
                    beautyIcon.setImageResource(R.drawable.icon_beauty_pressed);
                } else {
                    beautyPanel.setVisibility(View.GONE);
                    beautyIcon.setImageResource(R.drawable.icon_beauty_normal);
                }
                break;

            // Opening the filter panel permanently hides the new-filter badge by storing "N".
            case R.id.ll_filter:
                newFilterBadge.setVisibility(View.GONE);
                PreferenceHelper.putString(this, "hasNewFilter", "N");
                closeSquareLayout(this);
                adjustFilterNameMargin(filterPanel.getHeight());
                setTopVisibility(View.GONE);
                analytics.logEvent("btn_filter", null);
                CommonUtils.reportEvent("btn_filter", null, null);
                MobclickAgent.onEvent(this, "btn_filter");
                CameraUtils.showPanel(filterPanel, this);
                if (beautyPanel.getVisibility() == View.VISIBLE) {
                    beautyPanel.setVisibility(View.GONE);
                    beautyIcon.setImageResource(R.drawable.icon_beauty_normal);
                }
                break;

            case R.id.iv_emoji:
                showRandomEmoji();
                closeSquareLayout(this);
                break;

            case R.id.iv_setting:
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                MobclickAgent.onEvent(this, "btn_setting");
                analytics.logEvent("btn_setting",null);
                CommonUtils.reportEvent("btn_setting", null, null);
                break;

            case R.id.iv_material_store:
                Intent storeIntent = new Intent(this, MaterialStoreActivity.class);
                startActivity(storeIntent);
                break;

            // A different camera can differ in flash support, so the flash state and icon are
            // re-derived right after switching.
            case R.id.img_switch_camera:
                cameraManager.switchCamera();
                refreshFlashMode();
                closeSquareLayout(this);
                MobclickAgent.onEvent(this, "btn_switch_camera");
                analytics.logEvent("btn_switch_camera",null);
                CommonUtils.reportEvent("btn_switch_camera", null,null);
                break;

            case R.id.iv_menu:
                // only react once all five menu animations have finished
                if (menuAnimationsDone == 5) {
                    // Setting the counter to 0 blocks further menu clicks. Each of the five
                    // animation-end callbacks adds one, so the next click is accepted only when
                    // the count is back at 5.
                    menuAnimationsDone = 0;
                    if (menuOpen) {
                        menuOpen = false;
                        closeMenu();
                    } else {
                        // open the menu
                        menuBar.setBackgroundColor(getResources().getColor(R.color.menu_color));
                        menuOpen = true;
                        openMenu();
                        MobclickAgent.onEvent(this, "camera_menu");
                        analytics.logEvent("camera_menu",null);
                        CommonUtils.reportEvent("camera_menu", null, null);
                    }
                }
                break;

            case R.id.iv_random_filter:
                closeSquareLayout(this);
                analytics.logEvent("btn_random",null);
                CommonUtils.reportEvent("btn_random", null, null);
                MobclickAgent.onEvent(this, "btn_random");
                applyRandomFilter();
                break;

            case R.id.iv_gotoFirst:
                filterSelector.scrollToPosition(0);
                break;

            case R.id.iv_gotoLast:
                // Scrolls to the item two before the end of the list.
                filterSelector.scrollToPosition(filterSelector.getItemCount() - 2);
                break;

            case R.id.rl_range_virtual:
                closeSquareLayout(this);
                hideAdjustControls();
                virtualIcon.setImageResource(R.drawable.icon_virtual_changed);
                findViewById(R.id.virtual_seekBar).setVisibility(View.VISIBLE);
                break;

            // Flips the vignette flag on the filter selector and rebuilds the chain so the preview
            // reflects it at once.
            case R.id.iv_vignette:
                closeSquareLayout(this);
                if (vignetteIcon.isSelected()) {
                    vignetteIcon.setSelected(false);
                    filterSelector.vignetteSet = false;
                    filterSelector.rebuildFilterChain();
                } else {
                    vignetteIcon.setSelected(true);
                    filterSelector.vignetteSet = true;
                    filterSelector.rebuildFilterChain();
                }
                break;
            case R.id.rl_range_saturation:
                closeSquareLayout(this);
                hideAdjustControls();
                saturationIcon.setImageResource(R.drawable.icon_saturation_changed);
                findViewById(R.id.saturation_seekBar).setVisibility(View.VISIBLE);
                break;

            case R.id.rl_range_exposure:
                closeSquareLayout(this);
                hideAdjustControls();
                exposureIcon.setImageResource(R.drawable.icon_exposure_changed);
                findViewById(R.id.exposure_seekBar).setVisibility(View.VISIBLE);
                break;

            case R.id.rl_range_contrast:
                closeSquareLayout(this);
                hideAdjustControls();
                contrastIcon.setImageResource(R.drawable.icon_contrast_changed);
                findViewById(R.id.contrast_seekBar).setVisibility(View.VISIBLE);
                break;

            // Order matters: hideAdjustControls clears every icon before resetAdjustValues shows
            // saturation again. The chain is rebuilt only after the flags are cleared.
            case R.id.rl_range_reset:
                closeSquareLayout(this);
                resetAdjustAnimation();
                hideAdjustControls();
                resetAdjustValues();
                filterSelector.rebuildFilterChain();
                break;
            case R.id.fl_beauty_one:
                closeSquareLayout(this);
                selectBeautyLevel(BEAUTY_LEVEL_ZERO, beautyOneView);
                break;

            case R.id.fl_beauty_two:
                closeSquareLayout(this);
                selectBeautyLevel(BEAUTY_LEVEL_ONE, beautyTwoView);
                break;

            case R.id.fl_beauty_three:
                closeSquareLayout(this);
                selectBeautyLevel(BEAUTY_LEVEL_TWO, beautyThreeView);
                break;

            case R.id.fl_beauty_four:
                closeSquareLayout(this);
                selectBeautyLevel(BEAUTY_LEVEL_THREE, beautyFourView);
                break;

            case R.id.btn_camera_closefilter:
                setTopVisibility(View.VISIBLE);
                setBottomVisibility(View.VISIBLE);
                CameraUtils.toggleSlideOut(filterPanel);
                break;
            // The local String flashMode shadows the int field, which is reached through
            // this.flashMode. Hardware flash (2/3) toggles the camera's mode; a reported mode
            // other than "on" or "off" is passed back unchanged. Screen flash toggles 1 to 0 and 0
            // to 1.
            case R.id.iv_flash:
                closeSquareLayout(this);
                if (flashMode == 3 || flashMode == 2) {
                    String flashMode = cameraManager.getFlashMode();
                    if (flashMode.equals("on")) {
                        flashMode = "off";
                        flashIcon.setImageResource(R.drawable.icon_flash_close);
                        this.flashMode = 2;
                    } else if (flashMode.equals("off")) {
                        flashMode = "on";
                        flashIcon.setImageResource(R.drawable.icon_flash_open);
                        this.flashMode = 3;
                        MobclickAgent.onEvent(this, "btn_flash");
                        analytics.logEvent("btn_flash",null);
                        CommonUtils.reportEvent("btn_flash", null,null);
                    }
                    cameraManager.setFlashMode(flashMode);
                } else if (flashMode == 1) {
                    this.flashMode = 0;
                    flashIcon.setImageResource(R.drawable.icon_flash_close);
                } else {
                    MobclickAgent.onEvent(this, "btn_flash");
                    analytics.logEvent("btn_flash",null);
                    CommonUtils.reportEvent("btn_flash", null,null);
                    this.flashMode = 1;
                    flashIcon.setImageResource(R.drawable.icon_flash_open);
                }
                break;

            // Turning emojis on shows the button with a fresh random emoji. Turning them off hides
            // it, and captureFrame then stops recording emoji indexes.
            case R.id.iv_emoji_switch:
                closeSquareLayout(this);
                if (emojiVisible) {
                    emojiSwitchIcon.setImageResource(R.drawable.icon_menu_emoji);
                    emojiVisible = false;
                    emojiIcon.setVisibility(View.GONE);
                } else {
                    emojiSwitchIcon.setImageResource(R.drawable.icon_menu_emoji_selected);
                    emojiVisible = true;
                    emojiIcon.setVisibility(View.VISIBLE);
                    showRandomEmoji();
                    MobclickAgent.onEvent(this, "camera_emoji");
                    analytics.logEvent("camera_emoji",null);
                    CommonUtils.reportEvent("camera_emoji", null,null);
                }

                break;

            case R.id.iv_continuous_interval:
                closeSquareLayout(this);
                toggleContinuousInterval();
                break;

            // Closing a panel restores both the top and bottom bars that opening it hid.
            case R.id.btn_template_close:
                setTopVisibility(View.VISIBLE);
                setBottomVisibility(View.VISIBLE);
                CameraUtils.toggleSlideOut(templatePanel);
                break;

            case R.id.btn_range_close:
                setTopVisibility(View.VISIBLE);
                CameraUtils.toggleSlideOut(rangePanel);
                setBottomVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing when the tapped level is already selected. Analytics are sent only when
     * switching from an earlier selection; step 5 falls through the switch and keeps the default
     * name "camera_beauty_three".
     */
    private void selectBeautyLevel(int beautyStep, TextView beautyStepView) {
        if (selectedBeautyView == null || !beautyStepView.equals(selectedBeautyView)) {
            if (selectedBeautyView != null) {
                HashMap<String ,String> param = new HashMap<>();
                Bundle firebaseBundle = new Bundle();
                String eventName = "camera_beauty_filter";
                String levelName = "camera_beauty_three";
                switch (beautyStep) {
                    case BEAUTY_LEVEL_ZERO:
                        levelName = "camera_beauty_zero";
                        break;
                    case BEAUTY_LEVEL_ONE:
                        levelName = "camera_beauty_one";
                        break;
                    case BEAUTY_LEVEL_TWO:
                        levelName = "camera_beauty_two";
                        break;
                }
                param.put(eventName, levelName);
                firebaseBundle.putString(eventName, levelName);

                MobclickAgent.onEvent(this, eventName,param);
                analytics.logEvent(eventName, firebaseBundle);
                CommonUtils.reportEvent(eventName, new String[] {eventName}, new String[]{levelName});
            }

            filterSelector.setBeautyFilterStep(beautyStep);

            beautyStepView.setTextColor(getResources().getColor(R.color.beauty_selected));
            beautyStepView.setBackgroundResource(R.drawable.selected_beauty);
            if (selectedBeautyView != null) {
                selectedBeautyView.setTextColor(Color.WHITE);
                selectedBeautyView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Remembering the view lets the next selection restore this one to white text on a
            // transparent background.
            selectedBeautyView = beautyStepView;
        }
    }

    /**
     * Disables the reset button for the 500 ms spin, so repeated taps cannot restart the reset
     * until the animation ends.
     */
    private void resetAdjustAnimation() {
        findViewById(R.id.rl_range_reset).setEnabled(false);
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.rl_range_reset).setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.rl_range_reset).startAnimation(animation);
    }

    /**
     * setProgress(50) fires the exposure, saturation and contrast listeners whenever a bar's value
     * actually changes; the virtual bar has no listener. The flags are cleared afterwards, and the
     * caller then rebuilds the filter chain.
     */
    private void resetAdjustValues() {
        saturationIcon.setImageResource(R.drawable.icon_saturation_changed);
        findViewById(R.id.saturation_seekBar).setVisibility(View.VISIBLE);
        ((SeekBar) findViewById(R.id.virtual_seekBar)).setProgress(50);
        ((SeekBar) findViewById(R.id.exposure_seekBar)).setProgress(50);
        ((SeekBar) findViewById(R.id.saturation_seekBar)).setProgress(50);
        ((SeekBar) findViewById(R.id.contrast_seekBar)).setProgress(50);

        filterSelector.exposureSet = false;
        filterSelector.saturationSet = false;
        filterSelector.contrastSet = false;
    }

    /**
     * Resets all four icons and hides all four bars. Each caller then shows exactly one bar with
     * its highlighted icon.
     */
    private void hideAdjustControls() {
        virtualIcon.setImageResource(R.drawable.icon_virtual);
        exposureIcon.setImageResource(R.drawable.icon_exposure);
        saturationIcon.setImageResource(R.drawable.icon_saturation);
        contrastIcon.setImageResource(R.drawable.icon_contrast);

        findViewById(R.id.virtual_seekBar).setVisibility(View.GONE);
        findViewById(R.id.exposure_seekBar).setVisibility(View.GONE);
        findViewById(R.id.saturation_seekBar).setVisibility(View.GONE);
        findViewById(R.id.contrast_seekBar).setVisibility(View.GONE);
    }

    /**
     * Visibility of the bottom row: gallery, mosaic, shutter and filter. The random-filter button
     * belongs to setTopVisibility instead.
     */
    private void setBottomVisibility(int visible) {
        galleryButton.setVisibility(visible);
        mosaicButton.setVisibility(visible);
        takePictureButton.setVisibility(visible);
        filterButton.setVisibility(visible);
    }

    /**
     * Enabled state of the bottom row plus the random-filter button. setControlsEnabled calls it
     * to lock them during capture.
     */
    private void setBottomEnabled(boolean enabled) {
        galleryButton.setEnabled(enabled);
        mosaicButton.setEnabled(enabled);
        takePictureButton.setEnabled(enabled);
        randomFilterButton.setEnabled(enabled);
        filterButton.setEnabled(enabled);
    }

    private void setTopVisibility(int visible) {
        menuBar.setVisibility(visible);
        randomFilterButton.setVisibility(visible);
    }

    private void setMenuEnabled(boolean enabled) {
        settingIcon.setEnabled(enabled);
        rangeButton.setEnabled(enabled);
        vignetteIcon.setEnabled(enabled);
        continuousIcon.setEnabled(enabled);
        emojiSwitchIcon.setEnabled(enabled);
        flashIcon.setEnabled(enabled);
    }

    /**
     * Holds one emoji number per shot taken while emojis are visible. It is passed to createMosaic
     * and cleared with bitmaps.
     */
    private List<Integer> emojiIndexes = null;
    private int emojiIndex = -1;

    /**
     * Math.random() lies in [0, 1), so the product lies in [0, 118) and the result in 1..118. For
     * example 0.5 gives 59 + 1 = 60. The number names the file under the "emoji/" asset folder.
     */
    private int showRandomEmoji() {
        int emojiNumber = (int) (Math.random() * 118) + 1;
        this.emojiIndex = emojiNumber;
        CameraUtils.loadImageFromAsset(this, "emoji/", "" + emojiNumber, emojiIcon, "");
        return emojiNumber;
    }

    /**
     * Decides between hardware flash (modes 2/3) and screen flash (modes 0/1) from the camera's
     * supported modes. A previous "on" choice is kept when the new camera supports the same style.
     */
    private void refreshFlashMode() {
        List<String> flashModes = null;
        if (cameraManager.camera != null) {
            try {
                Camera.Parameters params = cameraManager.camera.getParameters();
                if (params != null) {
                    flashModes = params.getSupportedFlashModes();
                }

            } catch (RuntimeException er) {

            }
            if (flashModes != null && flashModes.contains("on") && flashModes.contains("off")) //支持闪光灯
            {
                if (flashMode == 3) {
                    flashIcon.setImageResource(R.drawable.icon_flash_open);
                } else {
                    this.flashMode = 2;
                    flashIcon.setImageResource(R.drawable.icon_flash_close);
                }
            } else {
                if (flashMode == 1) {
                    flashIcon.setImageResource(R.drawable.icon_flash_open);
                } else {
                    this.flashMode = 0;
                    flashIcon.setImageResource(R.drawable.icon_flash_close);
                }
            }

            if (flashModes != null) {
                flashModes.clear();
            }
        }
    }

    /**
     * Cycles the interval 0 → 2000 → 5000 → 0 ms, updates the icon and ring, and persists the new
     * value. The analytics value is the interval before the change, in seconds.
     */
    private void toggleContinuousInterval() {
        HashMap<String ,String> param = new HashMap<>();
        Bundle countBundle = new Bundle();
        String value = null;
        String tag = "btn_photosize";

        switch (continuousInterval) {
            case INTERVAL_OFF:
                value = "0";
                param.put("interval", "0");
                countBundle.putString("interval", "0");
                continuousInterval = INTERVAL_2_SECONDS;
                continuousIcon.setImageResource(R.drawable.icon_continuous_interval2_selected);
                break;
            case INTERVAL_2_SECONDS:
                value = "2";
                param.put("interval", "2");
                countBundle.putString("interval", "2");
                continuousIcon.setImageResource(R.drawable.icon_continuous_interval5_selected);
                continuousInterval = INTERVAL_5_SECONDS;
                break;
            case INTERVAL_5_SECONDS:
                value = "5";
                param.put("interval", "5");
                countBundle.putString("interval", "5");
                continuousIcon.setImageResource(R.drawable.icon_continuous_interval_default);
                continuousInterval = INTERVAL_OFF;
                break;
        }
        if (continuousInterval == INTERVAL_OFF) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setAnimationTime(continuousInterval);
        // Stored as milliseconds text, for example "5000", which onCreate parses back.
        PreferenceHelper.putString(this, "continuous_shooting_interval", continuousInterval + "");

        MobclickAgent.onEvent(this, tag, param);
        analytics.logEvent(tag, countBundle);
        CommonUtils.reportEvent(tag, new String[] {"interval"},new String[]{value});
    }

    /**
     * Resets intensity to full and moves the filter name back to its resting margin before picking
     * the random filter.
     */
    private void applyRandomFilter() {
        intensitySeekBar.setProgress(100);
        adjustFilterNameMargin(0);
        // This picks a filter index in 0..19. selectFilter maps it to a list position before
        // selection.
        int filterIndex = (int) (Math.random() * 20);
        filterSelector.scrollToPosition(filterSelector.selectFilter(filterIndex, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showRateDialog reads this flag, so the dialog only opens while the activity is in the
        // foreground.
        resumed = true;

        // Location runs only when EXIF location is enabled and coarse location permission is
        // granted. The client is created and configured once, then started and asked for a fix on
        // every resume.
        if (PreferenceHelper.getBoolean(this, "exif_info_saved_in_picture", false) && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationClient == null) {
                locationClient = new LocationClient(getApplicationContext());
                locationClient.registerLocationListener(locationListener);
                configureLocation();
            }
            locationClient.start();
            locationClient.requestLocation();
        } else {
            locationClient = null;
        }
        // When skipPermissionRequest is set, one resume skips the permission request and clears
        // the flag. The next resume requests again.
        if (!skipPermissionRequest) {
            requestPermission(this, 1, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, "permission_camera_is_first_request", getString(R.string.request_permission_title), getString(R.string.request_camera_permission));
        } else {
            skipPermissionRequest = false;
        }
    }

    /**
     * Request 1 is the camera start-up path. Codes 2 and 3 repeat the gallery and switch-camera
     * actions, and PREVIEW_ACTION reopens the preview.
     */
    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 1:
                // Controls are enabled and preferences read before the camera starts.
                // refreshFlashMode runs last because it needs the opened camera's parameters.
                OrientationManager.getInstance().enable(getApplicationContext());
                filterSelector.refreshFilterData();
                paused = false;
                setControlsEnabled(true);
                tapToShoot = PreferenceHelper.getBoolean(this, "screen_click_to_take_picture", false);
                volumeKeyShoot = PreferenceHelper.getBoolean(this, "volume_key_to_take_picture", true);
                cameraManager.startCurrentCamera();
                refreshFlashMode();
                break;
            case 2:
                Intent gallery = new Intent(this, GalleryActivity.class);
                startActivity(gallery);
                MobclickAgent.onEvent(this, "btn_gallery");
                analytics.logEvent("btn_gallery",null);
                CommonUtils.reportEvent("btn_gallery", null,null);
                break;
            case 3:
                cameraManager.switchCamera();
                refreshFlashMode();
                MobclickAgent.onEvent(this, "btn_switch_camera");
                analytics.logEvent("btn_switch_camera",null);
                CommonUtils.reportEvent("btn_switch_camera", null,null);
                break;
            case PREVIEW_ACTION:
                CameraUtils.bitmap = resultBitmap;
                Intent previewIntent = new Intent(this, PreviewActivity.class);
                startActivityForResult(previewIntent, PREVIEW_REQUEST);
                break;
        }
    }

    /**
     * Copies selected camera tags from a temporary JPEG in the storage folder into the saved
     * mosaic and optionally adds GPS. It does nothing when the target file is absent.
     */
    private void saveExifInfo(String path, String fileName) {
        File file = new File(path, fileName);
        boolean jpegFound = file.exists();

        ExifInterface sourceExif = null;
        try {
            if (jpegFound) {
                // Both paths are built by plain string concatenation, so path is expected to end
                // with a separator.
                sourceExif = new ExifInterface(path + ".alice_tmp_picture.jpg");
                ExifInterface targetExif = new ExifInterface(path + fileName);
                String lat = PreferenceHelper.getString(this, "location_latitude", "");
                String lng = PreferenceHelper.getString(this, "location_longitude", "");

                // GPS tags are written only when both coordinates are non-empty. The hemisphere
                // comes from the sign of the text: "-33.8" gives "S" and "151.2" gives "E"; EXIF
                // keeps the coordinate itself unsigned.
                if (PreferenceHelper.getBoolean(this, "exif_info_saved_in_picture", false) && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && !"".equals(lat) && !"".equals(lng)) {
                    targetExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat.replace("-", ""));
                    targetExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat.startsWith("-") ? "S" : "N");
                    targetExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lng.replace("-", ""));
                    targetExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng.startsWith("-") ? "W" : "E");
                }

                if (sourceExif != null) {
                    // Each tag is copied only when the source has a non-empty value, so absent
                    // tags never overwrite the target with blanks.
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_DATETIME))) {
                        targetExif.setAttribute(ExifInterface.TAG_DATETIME, sourceExif.getAttribute(ExifInterface.TAG_DATETIME));
                    }
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_F_NUMBER))) {
                        targetExif.setAttribute(ExifInterface.TAG_F_NUMBER, sourceExif.getAttribute(ExifInterface.TAG_F_NUMBER));
                    }
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME))) {
                        targetExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, sourceExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
                    }
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS))) {
                        targetExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, sourceExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
                    }
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_MODEL))) {
                        targetExif.setAttribute(ExifInterface.TAG_MODEL, sourceExif.getAttribute(ExifInterface.TAG_MODEL));
                    }
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_MAKE))) {
                        targetExif.setAttribute(ExifInterface.TAG_MAKE, sourceExif.getAttribute(ExifInterface.TAG_MAKE));
                    }
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH))) {
                        targetExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, sourceExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
                    }
                    if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_FLASH))) {
                        targetExif.setAttribute(ExifInterface.TAG_FLASH, sourceExif.getAttribute(ExifInterface.TAG_FLASH));
                    }

                }
                // Writes the collected attributes back into the target file. Nothing is stored
                // until this call.
                targetExif.saveAttributes();
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
    }


    /**
     * Takes one shot into the current sequence. It shows the screen flash if selected, records the
     * emoji and calls takePhoto, whose callback feeds bitmaps and messageHandler.
     */
    private void captureFrame() {
        // every language takes the same path
        switch (CameraUtils.language) {

            case "fr":
            case "in":
            case "pt":
            case "th":
            default:
                // flash
                if (flashMode == 1) {
                    // Mode 1 is the screen-flash style. A white overlay fades over the preview
                    // during capture.
                    showFlashOverlay();
                }

                // emoji
                if (emojiVisible && emojiIndex != -1) {
                    // An index is recorded only when emojis are shown and one has been picked, so
                    // emojiIndexes can hold fewer entries than bitmaps.
                    emojiIndexes.add(emojiIndex);
                }

                // For example, a 2 x 2 template always needs the pass. A 1 x 1 template needs it
                // only with the NUM102 filter.
                needsFilterPass = shotCount > 1 || filterSelector.getCurrentFilterType() == FilterType.NUM102;
                try {
                    // The first argument is true for every shot except the last. With four shots,
                    // shotsTaken 0, 1 and 2 pass true and shot 3 passes false.
                    cameraManager.takePhoto(shotsTaken < shotCount - 1, needsFilterPass,

                            new BitmapCallback() {
                                @Override
                                public void onBitmapReady(Bitmap bitmap) {
                                    // The filter chain is rebuilt once each shot's bitmap is
                                    // ready.
                                    filterSelector.rebuildFilterChain();
                                    // With no interval, controls return 200 ms after each
                                    // non-final shot so the user can shoot the next cell. The
                                    // final shot leaves them disabled. The Handler is bound to the
                                    // thread that runs this callback.
                                    if (continuousInterval == INTERVAL_OFF && shotsTaken < shotCount - 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                glSurface.setEnabled(true);
                                                shootReady = true;
                                                takePictureButton.setEnabled(true);
                                            }
                                        }, 200);
                                    }

                                    // A null bitmap adds nothing and posts no MSG_SHOT_TAKEN, so
                                    // shotsTaken does not advance for that attempt.
                                    if (bitmap != null) {
                                        bitmaps.add(bitmap);
                                        messageHandler.sendEmptyMessage(MSG_SHOT_TAKEN);
                                    }
                                }
                            }, currentTemplate.columns, currentTemplate.rows);
                } catch (Exception e) {
                    glSurface.setEnabled(true);
                    shootReady = true;
                    takePictureButton.setEnabled(true);
                    MobclickAgent.reportError(this, e);
                }
                break;
        }
    }

    /**
     * Shows the full-screen white guide image and fades it. animateFadeOut hides it again when
     * done.
     */
    private void showFlashOverlay() {

        ImageView guideBackground = (ImageView) findViewById(R.id.guide_background);
        guideBackground.setVisibility(View.VISIBLE);
        guideBackground.setBackgroundColor(getResources().getColor(R.color.white));
        animateFadeOut(guideBackground);

    }

    /**
     * Kept in a field so a flash still running can be cancelled when the next one starts.
     */
    private AnimatorSet flashAnimator = new AnimatorSet();
    
    public void animateFadeOut(final ImageView view) {
        // A running flash is cancelled before the new one starts, in a set of its own.
        if (flashAnimator != null && flashAnimator.isRunning()) {
            flashAnimator.cancel();
        }
        flashAnimator = new AnimatorSet();
        // AnimatorSet.setDuration applies to each child, so alpha rises 0.9 → 1 over 200 ms and
        // then falls 1 → 0.8 over another 200 ms. The view turns GONE after about 400 ms.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.9f, 1f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.8f);
        flashAnimator.play(fadeIn).before(fadeOut);
        flashAnimator.setDuration(200);
        flashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        flashAnimator.start();
    }

    /**
     * Starts at 5 so the first menu click is accepted. Each open or close drops it to 0 and five
     * animation ends raise it back.
     */
    private int menuAnimationsDone = 5;
    /**
     * Slides the five menu icons in from the right over 200 ms each. Icon k starts k offsets away,
     * so flash, the farthest, travels 5 * 182.4 = 912 px on a 1080 px screen.
     */
    public void openMenu() {
        menuIcon.setImageResource(R.drawable.menu_more_close);
        TranslateAnimation flashSlide = new TranslateAnimation(menuItemOffset * 5, 0, 0, 0);
        flashSlide.setDuration(200);
        TranslateAnimation emojiSwitchSlide = new TranslateAnimation(menuItemOffset * 4, 0, 0, 0);
        emojiSwitchSlide.setDuration(200);
        TranslateAnimation continuousSlide = new TranslateAnimation(menuItemOffset * 3, 0, 0, 0);
        continuousSlide.setDuration(200);
        TranslateAnimation rangeSlide = new TranslateAnimation(menuItemOffset * 2, 0, 0, 0);
        rangeSlide.setDuration(200);
        TranslateAnimation vignetteSlide = new TranslateAnimation(menuItemOffset * 1, 0, 0, 0);
        vignetteSlide.setDuration(200);

        flashSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        emojiSwitchSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        continuousSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rangeSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        vignetteSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The icons are made visible before their animations start, so they are drawn from the
        // first frame of the slide.
        flashIcon.setVisibility(View.VISIBLE);
        emojiSwitchIcon.setVisibility(View.VISIBLE);
        continuousIcon.setVisibility(View.VISIBLE);
        rangeButton.setVisibility(View.VISIBLE);
        vignetteIcon.setVisibility(View.VISIBLE);

        flashIcon.startAnimation(flashSlide);
        emojiSwitchIcon.startAnimation(emojiSwitchSlide);
        continuousIcon.startAnimation(continuousSlide);
        rangeButton.startAnimation(rangeSlide);
        vignetteIcon.startAnimation(vignetteSlide);
    }

    /**
     * Slides the icons back out, with durations from 250 ms for flash down to 50 ms for vignette.
     * Each icon goes GONE when its own animation ends.
     */
    public void closeMenu() {
        menuIcon.setImageResource(R.drawable.menu_more_open);
        TranslateAnimation flashSlide = new TranslateAnimation(0, menuItemOffset * 5, 0, 0);
        flashSlide.setDuration(250);
        TranslateAnimation emojiSwitchSlide = new TranslateAnimation(0, menuItemOffset * 4, 0, 0);
        emojiSwitchSlide.setDuration(200);
        TranslateAnimation continuousSlide = new TranslateAnimation(0, menuItemOffset * 3, 0, 0);
        continuousSlide.setDuration(150);
        TranslateAnimation rangeSlide = new TranslateAnimation(0, menuItemOffset * 2, 0, 0);
        rangeSlide.setDuration(100);
        TranslateAnimation vignetteSlide = new TranslateAnimation(0, menuItemOffset * 1, 0, 0);
        vignetteSlide.setDuration(50);

        flashSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
                flashIcon.setVisibility(View.GONE);
                // Flash has the longest animation, so the menu bar background turns transparent
                // only after every icon has gone.
                menuBar.setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        emojiSwitchSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
                emojiSwitchIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        continuousSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
                continuousIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rangeSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
                rangeButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        vignetteSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuAnimationsDone++;
                vignetteIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flashIcon.startAnimation(flashSlide);
        emojiSwitchIcon.startAnimation(emojiSwitchSlide);
        continuousIcon.startAnimation(continuousSlide);
        rangeButton.startAnimation(rangeSlide);
        vignetteIcon.startAnimation(vignetteSlide);
    }

    /**
     * Releases the camera and orientation listener on every pause. A sequence in progress is
     * marked paused so pending captures and countdowns stop shooting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        OrientationManager.getInstance().disable();
        if (locationClient != null) {
            // Stops the location client through its own calls; onResume starts it again.
            locationClient.k();
            locationClient.i();
        }
        if (shooting) {
            paused = true;
        }
        // The camera is reopened on resume through the permission path, which calls
        // startCurrentCamera.
        cameraManager.closeCamera();
    }

    /**
     * 变焦
     */
    private void adjustZoom(boolean zoomIn, Camera camera) {
        // Moves zoom one step per call and clamps it to 0..getMaxZoom(). For example, at zoom 30
        // with a maximum of 30, zooming in leaves 30.
        if (camera == null || camera.getParameters() == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        int maxZoom = params.getMaxZoom();
        int zoom = params.getZoom();
        if (zoomIn) {
            if (zoom < maxZoom) {
                zoom++;
            }
        } else {
            if (zoom > 0) {
                zoom--;
            }
        }
        try {
            params.setZoom(zoom);
            camera.setParameters(params);
        } catch (Exception e) {
            MobclickAgent.reportError(this, "camera setZoom failed" + e.getMessage());
        }
    }

    /**
     * Starts or resumes a shot. It is ignored when the camera is null, and it disables controls
     * first so a second press cannot overlap the capture.
     */
    private void takePicture() {
        if (cameraManager.camera != null) {
            closeSquareLayout(this);
            setControlsEnabled(false);

            // Single picture template
            if (currentTemplate.columns == 1 && currentTemplate.rows == 1) {
                // A 1 x 1 template is never a sequence. For a 2 x 2 template with two bitmaps
                // already kept, 2 < 4 sets shooting and the sequence resumes at the third cell.
                shooting = false;
            } else if (bitmaps.size() < currentTemplate.columns * currentTemplate.rows) {
                shooting = true;
            }

            // A resumed sequence keeps its bitmaps and counters and only clears paused. A fresh
            // one discards everything collected before.
            if (shooting) {
                if (paused) {
                    paused = false;
                }
            } else {
                shotsTaken = 0;
                bitmaps.clear();
                emojiIndexes.clear();
            }

            if (!paused) {
                updateProgressVisibility();
                // With an interval, the countdown fires the capture. Without one, the capture is
                // posted to the handler at once.
                if (continuousInterval != INTERVAL_OFF) {
                    startCaptureSequence();
                } else {
                    messageHandler.sendEmptyMessage(MSG_CAPTURE_STILL);
                }
            }

        }
    }

    /**
     * Shows the ring only for a non-zero interval and the cell grid only for multi-cell templates.
     */
    private void updateProgressVisibility() {
        if (continuousInterval == INTERVAL_OFF) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (currentTemplate.columns == 1 && currentTemplate.rows == 1) {
            rectView.setVisibility(View.GONE);
        } else {
            rectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the cell at shotsTaken, then either runs the countdown that posts MSG_CAPTURE_STILL or
     * just resets the ring when there is no interval.
     */
    private void startCaptureSequence() {
        rectView.markItem(shotsTaken, true);
        if (continuousInterval != INTERVAL_OFF) {
            progressBar.startAnimation();
            // The finish listener is replaced on every call, so only the current sequence's
            // countdown posts a capture.
            progressBar.setOnAnimationFinishedListener(new CircleProgressBar.ProgressListener() {
                @Override
                public void onFinished() {
                    rectView.markItem(shotsTaken + 1, false);
                    rectView.setShowAnimaiont(true);

                    // A countdown that finishes after onPause posts nothing. The next takePicture
                    // resumes the sequence.
                    if (!paused) {
                        messageHandler.sendEmptyMessage(MSG_CAPTURE_STILL);
                    }
                }

                @Override
                public void onSecondElapsed(int progress) {
                    // Shows the remaining seconds. With a 5000 ms interval and progress 2, the
                    // text is 5 - 2 = "3".
                    int time = continuousInterval / 1000;
                    filterNameTip.flashText(filterNameView, "" + (time - progress));
                }
            });
        } else {
            progressBar.setProgress(0);
            rectView.markItem(shotsTaken, false);
            rectView.setShowAnimaiont(true);
        }
    }

    /**
     * Back closes the first visible panel in the order filter, template, range, and only finishes
     * the activity when none is open. Volume keys are consumed whenever volume shooting is on, but
     * they shoot only while shootReady.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (filterPanel.getVisibility() == View.VISIBLE) {
                CameraUtils.toggleSlideOut(filterPanel);
                setBottomVisibility(View.VISIBLE);
                setTopVisibility(View.VISIBLE);
            } else if (templatePanel.getVisibility() == View.VISIBLE) {
                CameraUtils.toggleSlideOut(templatePanel);
                setBottomVisibility(View.VISIBLE);
                setTopVisibility(View.VISIBLE);
            } else if (rangePanel.getVisibility() == View.VISIBLE) {
                CameraUtils.toggleSlideOut(rangePanel);
                setBottomVisibility(View.VISIBLE);
                setTopVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if ((KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) && volumeKeyShoot) {
            if (shootReady) {
                shootSource ="camera_volume_takephoto";
                takePicture();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Consuming the matching key-up keeps the system volume from changing when volume keys are
     * used as a shutter.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) && volumeKeyShoot) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The listener is unregistered before teardown, and pending text and scroll-hint fades are
     * cancelled.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        templateContainer = null;
        filterSelectorContainer = null;
        filterNameTip.cancelAll();
        FadeAnimator.cancelAll();

        super.onDestroy();
    }

    /**
     * shootReady mirrors the enabled state, so volume-key shooting follows the same lock as the
     * on-screen controls.
     */
    private void setControlsEnabled(boolean enabled) {
        shootReady = enabled;
        glSurface.setEnabled(enabled);
        findViewById(R.id.img_switch_camera).setEnabled(enabled);
        menuLayout.setEnabled(enabled);
        setBottomEnabled(enabled);
        setMenuEnabled(enabled);
    }

    /**
     * Filter and template panels fall through to the same branch and only hide the bottom row. The
     * range panel also hides the other two panels.
     */
    @Override
    public void setListener(View layout) {

        switch (layout.getId()) {
            case R.id.layout_filter:

            case R.id.layout_template:
                setBottomVisibility(View.GONE);
                break;
            case R.id.layout_range:
                setBottomVisibility(View.GONE);
                templatePanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps the filter name above whichever is taller: the given panel, or the action bar plus
     * 40dp. With a 480 px bar and 40dp = 120 px, a panel of 0 gives 600 px, a 700 px panel gives
     * 700 px, and 3dp is added on top.
     */
    private void adjustFilterNameMargin(int panelHeight) {
        RelativeLayout.LayoutParams filterTextParams = (RelativeLayout.LayoutParams) findViewById(R.id.tv_filterName).getLayoutParams();
        int edge = (panelHeight < actionBar.getHeight() + CameraUtils.dpToPx(this, 40) ? actionBar.getHeight() + CameraUtils.dpToPx(this, 40) : panelHeight);
        filterTextParams.setMargins(0, 0, 0, CameraUtils.dpToPx(this, 3) + edge);
        findViewById(R.id.tv_filterName).setLayoutParams(filterTextParams);
    }

    /**
     * Set in onCreate and used by openMenu and closeMenu as the slot distance between menu icons.
     */
    private float menuItemOffset;

    private int screenWidth;
    /**
     * Shows a scroll hint for the fling direction. The first scroll after SETTLING reveals "last"
     * for positive dx and "first" otherwise, and IDLE fades out the hint matching the last
     * direction.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastDx = 0;
        private boolean settling = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (settling) {
                lastDx = dx;
                if (dx > 0) {
                    gotoLastIcon.setVisibility(View.VISIBLE);
                    FadeAnimator.fadeInSecondary(gotoLastIcon);
                } else {
                    gotoFirstIcon.setVisibility(View.VISIBLE);
                    FadeAnimator.fadeIn(gotoFirstIcon);
                }
                settling = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            switch (state) {

                case RecyclerView.SCROLL_STATE_IDLE:
                    if (lastDx > 0) {
                        FadeAnimator.fadeOutSecondary(gotoLastIcon);
                    } else {
                        FadeAnimator.fadeOut(gotoFirstIcon);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    settling = true;
                    break;
            }
        }
    };

    /**
     * Hides the intensity bar for NUM101 and NUM102 and resets it to 100 for every other filter,
     * then reports the choice.
     */
    FilterAdapter.FilterActionListener filterListener = new FilterAdapter.FilterActionListener() {
        @Override
        public void onFilterSelected(FilterType filterType) {
            if (FilterType.NUM101 != filterType && FilterType.NUM102 != filterType) {
                intensitySeekBar.setProgress(100);
                intensitySeekBar.setVisibility(View.VISIBLE);
            } else {
                intensitySeekBar.setVisibility(View.GONE);
            }
            HashMap<String ,String> param = new HashMap<>();
            param.put("filterType", filterType.toString());
            Bundle filterBundle = new Bundle();
            filterBundle.putString("filterType", filterType.toString());
            MobclickAgent.onEvent(CameraActivity.this, "btn_filter_item", param);
            analytics.logEvent("btn_filter_item", filterBundle);
            CommonUtils.reportEvent("btn_filter_item",new String[] { "filterType"},new String[]{filterType.toString()});
        }

        @Override
        public void onFavoriteAdded(FilterType filterType) {
            HashMap<String ,String> param = new HashMap<>();
            param.put("filterType", filterType.toString());
            Bundle filterBundle = new Bundle();
            filterBundle.putString("filterType", filterType.toString());
            MobclickAgent.onEvent(CameraActivity.this, "btn_filter_item_favriote", param);
            analytics.logEvent("btn_filter_item_favriote", filterBundle);
            CommonUtils.reportEvent("btn_filter_item_favriote",new String[] { "filterType"},new String[]{filterType.toString()});
        }

        @Override
        public void onShowFilterName(FilterType filterType) {
            filterNameTip.flashText(filterNameView, filterType);
        }
    };

    /**
     * Applies a tapped template only when no sequence is running. It updates ratio, emoji position
     * and cell grid, resets the sequence counters, sets shotCount, and closes the panel.
     */
    GridTypeAdapter.OnTypeClickListener templateListener = new GridTypeAdapter.OnTypeClickListener() {
        @Override
        public void onTypeSelected(int position) {
            if (!shooting) {
                mosaicPosition = "" + position;
                currentTemplate = templates[position];
                // The ratio is ratioWidth/ratioHeight: 1 for square templates and 0.75 for 3:4.
                float ratio = (float) currentTemplate.ratioWidth / currentTemplate.ratioHeight;
                setRatio(ratio);
                layoutEmojiButton(ratio);
                rectView.setRow(currentTemplate.columns);
                rectView.setCol(currentTemplate.rows);
                updateProgressVisibility();
                // Square templates, whose ratioHeight is 1, get 15dp cells; 3:4 templates get
                // 20dp.
                if (currentTemplate.ratioHeight == 1) {
                    rectView.setRectItemHeight(CameraUtils.dpToPx(CameraActivity.this, 15));
                } else {
                    rectView.setRectItemHeight(CameraUtils.dpToPx(CameraActivity.this, 20));
                }

                progressBar.setProgress(0);
                rectView.markItem(shotsTaken, false);
                rectView.setShowAnimaiont(true);
                rectView.markItem(0, true);
                shooting = false;
                shotsTaken = 0;
                // For example, the 3 x 3 template at index 5 gives shotCount = 9.
                shotCount = currentTemplate.columns * currentTemplate.rows;
                CameraUtils.toggleSlideOut(templatePanel);
                setTopVisibility(View.VISIBLE);
                setBottomVisibility(View.VISIBLE);
                HashMap<String ,String> param = new HashMap<>();
                param.put("position", mosaicPosition);
                Bundle mosaicBundle = new Bundle();
                mosaicBundle.putString("position", mosaicPosition);
                MobclickAgent.onEvent(CameraActivity.this, "btn_mosaic_item", param);
                analytics.logEvent("btn_mosaic_item", mosaicBundle);
                CommonUtils.reportEvent("btn_mosaic_item",new String[] { "position"},new String[]{mosaicPosition});
            }
        }
    };

    private TextView selectedBeautyView = null;

    /**
     * Set in onResume and cleared in onPause.
     */
    private boolean resumed = false;

    /**
     * Finger distance from the previous pinch event. Each move compares against it to decide the
     * zoom direction.
     */
    private float pinchDistance = 1f;

    /**
     * One finger: a mostly horizontal move longer than touchSlop changes filter, a mostly vertical
     * one removes the filter, and a tap within touchSlop on both axes shoots if enabled. Two or
     * more fingers pinch-zoom.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private float upY;
        private float upX;
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int count = event.getPointerCount();
            if (count == 1) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        // swipe to the right
                        if (Math.abs(upY - downY) < Math.abs(upX - downX) && upX - downX > touchSlop) {
                            // A swipe right, for example from (100, 500) to (200, 520) with
                            // touchSlop 24, moves to the previous filter. A left swipe moves to
                            // the next one.
                            int position = filterSelector.moveSelection(-1);
                            FilterType filterType = filterSelector.getCurrentFilterType();
                            if (FilterType.NUM101 != filterType && FilterType.NUM102 != filterType) {
                                intensitySeekBar.setProgress(100);
                                intensitySeekBar.setVisibility(View.VISIBLE);
                            } else {
                                intensitySeekBar.setVisibility(View.GONE);
                            }
                            // scrollToPosition is called even when moveSelection returned NO_POSITION.
                            // Analytics are sent only for a real move.
                            filterSelector.scrollToPosition(position);
                            if (position != RecyclerView.NO_POSITION) {
                                MobclickAgent.onEvent(CameraActivity.this, "switch_filter");
                                analytics.logEvent("switch_filter", null);
                                CommonUtils.reportEvent("switch_filter",null, null);
                            }
                        } else if (Math.abs(upY - downY) < Math.abs(upX - downX) && downX - upX > touchSlop) {
                            // swipe to the left
                            int position = filterSelector.moveSelection(1);
                            FilterType filterType = filterSelector.getCurrentFilterType();
                            if (FilterType.NUM101 != filterType && FilterType.NUM102 != filterType) {
                                intensitySeekBar.setProgress(100);
                                intensitySeekBar.setVisibility(View.VISIBLE);
                            } else {
                                intensitySeekBar.setVisibility(View.GONE);
                            }
                            filterSelector.scrollToPosition(position);
                            if (position != RecyclerView.NO_POSITION) {
                                MobclickAgent.onEvent(CameraActivity.this, "switch_filter");
                                analytics.logEvent("switch_filter", null);
                                CommonUtils.reportEvent("switch_filter",null, null);
                            }
                        } else if (Math.abs(upY - downY) > Math.abs(downX - upX) && Math.abs(upY - downY) > touchSlop) {
                            filterSelector.setNoFilter(CameraActivity.this);
                            intensitySeekBar.setVisibility(View.GONE);
                            MobclickAgent.onEvent(CameraActivity.this, "cancel_filter");
                            analytics.logEvent("cancel_filter", null);
                            CommonUtils.reportEvent("cancel_filter",null, null);
                        } else if (Math.abs(upY - downY) < touchSlop && Math.abs(upX - downX) < touchSlop && tapToShoot) {
                            shootSource ="btn_takephoto";
                            takePicture();
                        }

                        break;
                    default:
                        break;
                }
            } else {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pinchDistance = CameraUtils.getPinchDistance(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            float distance = CameraUtils.getPinchDistance(event);
                            // Each move event changes zoom by one step, in the direction the
                            // finger distance changed, and then stores the new distance.
                            if (distance > pinchDistance) {
                                adjustZoom(true, cameraManager.camera);
                            } else if (distance < pinchDistance) {
                                adjustZoom(false, cameraManager.camera);
                            }
                            pinchDistance = distance;
                        } catch (RuntimeException e) {
                            MobclickAgent.reportError(CameraActivity.this, e);
                        }
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Maps progress 0..100 to intensity 0..1, for example 75 to 0.75. Changes are ignored for
     * NUM101 and NUM102.
     */
    SeekBar.OnSeekBarChangeListener intensityListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (filterSelector != null && FilterType.NUM101 != filterSelector.getCurrentFilterType() && FilterType.NUM102 != filterSelector.getCurrentFilterType()) {
                filterSelector.setIntensity((float) progress / 100.0f);
            }
        }
    };

    /**
     * 50 is neutral. The label shows the offset from 50 with a sign, so 62 reads "+12", 38 reads
     * "-12", and 50 shows a blank sign with 0.
     */
    SeekBar.OnSeekBarChangeListener exposureListener = new SeekBar.OnSeekBarChangeListener() {

        String sign;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            filterNameTip.fadeOut(filterNameView);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The name view fades in while dragging and fades out on release. Position "3"
            // identifies exposure in the adjust analytics.
            filterNameTip.fadeIn(filterNameView);
            HashMap<String ,String> param = new HashMap<>();
            param.put("position", "3");
            Bundle adjustBundle = new Bundle();
            adjustBundle.putString("position", "3");
            MobclickAgent.onEvent(CameraActivity.this, "btn_adjust", param);
            analytics.logEvent("btn_adjust", adjustBundle);
            CommonUtils.reportEvent("btn_adjust", new String[] {"position"}, new String[] {"3"});
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            filterSelector.setExposure(progress);
            sign = " ";
            if (progress > 50) {
                sign = " +";
            } else if (progress < 50) {
                sign = " -";
            }
            filterNameTip.setText(filterNameView, getResources().getString(R.string.exposure) + sign + Math.abs(progress - 50));
        }
    };

    /**
     * Same sign and label rules as exposure, reported as position "2".
     */
    SeekBar.OnSeekBarChangeListener saturationListener = new SeekBar.OnSeekBarChangeListener() {

        String sign;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            filterNameTip.fadeOut(filterNameView);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            filterNameTip.fadeIn(filterNameView);

            HashMap<String ,String> param = new HashMap<>();
            param.put("position", "2");
            Bundle adjustBundle = new Bundle();
            adjustBundle.putString("position", "2");
            MobclickAgent.onEvent(CameraActivity.this, "btn_adjust", param);
            analytics.logEvent("btn_adjust", adjustBundle);
            CommonUtils.reportEvent("btn_adjust", new String[] {"position"}, new String[] {"2"});
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            filterSelector.setSaturation(progress);
            sign = " ";
            if (progress > 50) {
                sign = " +";
            } else if (progress < 50) {
                sign = " -";
            }
            filterNameTip.setText(filterNameView, getResources().getString(R.string.saturation) + sign + Math.abs(progress - 50));
        }
    };

    /**
     * Same sign and label rules as exposure, reported as position "4".
     */
    SeekBar.OnSeekBarChangeListener contrastListener = new SeekBar.OnSeekBarChangeListener() {

        String sign;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            filterNameTip.fadeOut(filterNameView);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            filterNameTip.fadeIn(filterNameView);
            HashMap<String ,String> param = new HashMap<>();
            param.put("position", "4");
            Bundle adjustBundle = new Bundle();
            adjustBundle.putString("position", "4");
            MobclickAgent.onEvent(CameraActivity.this, "btn_adjust", param);
            analytics.logEvent("btn_adjust", adjustBundle);
            CommonUtils.reportEvent("btn_adjust", new String[] {"position"}, new String[] {"4"});
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            filterSelector.setContrast(progress);
            sign = " ";
            if (progress > 50) {
                sign = " +";
            } else if (progress < 50) {
                sign = " -";
            }
            filterNameTip.setText(filterNameView, getResources().getString(R.string.contrast) + sign + Math.abs(progress - 50));
        }
    };

}
