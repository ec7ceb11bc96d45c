/*
 * Shows a just-captured photo handed over through the shared static CameraUtils.bitmap, fits it to
 * the preview area and overlays a watermark image whose presence is governed by the
 * "show_Watermark" and "delete_watermark" preferences. Toolbar taps all route through onClick to
 * save, share, edit, collect, delete, photo info and watermark removal. Save, share and edit first
 * call bakeWatermark, which draws the preview frame with its overlay into a new full-size bitmap
 * so the image passed on carries the mark. Saving runs through BitmapHelper with a callback that
 * sets the saved flag, after which sharing reuses the file at picDir + picName instead of writing
 * again. Deletion goes through a confirmation dialog and a storage permission request whose answer
 * arrives in onPermissionGranted or onPermissionDenied, and closePreview ends the screen once and
 * clears the shared bitmap.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.ExifUtils;
import com.zalvilor.android.cameralib.MediaScanHelper;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.seltezo.sweet.selfie.share.ShareActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Map;

/**
 * Handles its own toolbar clicks as a View.OnClickListener, with onClick dispatching on the view
 * id.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both for the edit screen and the share screen, so a RESULT_OK with data from either one
     * closes this preview in onActivityResult.
     */
    private static final int EDIT_REQUEST_CODE = 12;
    /**
     * Request code passed to requestPermission for the storage permission that deleting needs, and
     * matched again in onPermissionGranted and onPermissionDenied.
     */
    private static final int DELETE_REQUEST_CODE = 22;
    /**
     * Message what values read by handleWallpaperResult: this one shows the success toast and
     * WALLPAPER_FAIL_CODE shows the failure toast.
     */
    private static final int WALLPAPER_SUCCESS_CODE = 100;
    private static final int WALLPAPER_FAIL_CODE = 0;
    private LinearLayout previewContainer;
    private FrameLayout previewFrame;
    private ImageView previewImage;
    /**
     * Pixel size of the current bitmap, which fitAspectLayout uses to give the preview frame the
     * image's aspect ratio.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * The output path is built by plain concatenation, picDir + picName, so picDir has to carry
     * its own trailing separator for the file to land inside it.
     */
    private String picDir;
    /**
     * A timestamp plus ".jpg", made once in initData, so repeated saves, collects and deletes
     * during one visit all refer to the same file.
     */
    private String picName;
    /**
     * Being final with a constant initializer, this counts as a constant expression, which is why
     * it can serve as a case label in onPermissionGranted.
     */
    private final int imageLoadCode = 3;
    /**
     * Holds this activity, and it is set before super.onCreate so that it is already available to
     * anything the superclass runs during creation.
     */
    private Context context = null;
    /**
     * The image being previewed: it starts as CameraUtils.bitmap, is replaced by bakeWatermark or
     * by the reload path, and is written back to CameraUtils.bitmap before edit or share starts.
     */
    private Bitmap bitmap = null;
    /**
     * Tracks whether picDir + picName is in the "collected_pics" list, and the iv_collect tap
     * flips it.
     */
    private boolean collected = false;


    /**
     * The overlay inside previewFrame, null whenever no watermark is shown or it has been removed
     * or baked in. onResume, removeWatermark and bakeWatermark all decide by this null check.
     */
    private ImageView waterMarkView = null;
    /**
     * Becomes true once the bitmap has been written, so saveImage skips writing again and only
     * shares.
     */
    private boolean saved = false;
    /**
     * Comes from the intent extra "orginFileName", and on delete the file of that name under the
     * storage path is removed as well.
     */
    private String originFileName = null;
    private ImageView saveButton = null;
    /**
     * Set when the removal dialog is confirmed; the next onResume consumes it to take the overlay
     * away.
     */
    private boolean watermarkRemoved = false;
    /**
     * Lets onResume tell its first call after creation apart from later returns to this screen.
     */
    private boolean firstResume = true;
    private ImageView deleteButton;
    private ImageView removeMarkButton;
    /**
     * 20dp converted to pixels, used as the bottom and right margins of the watermark.
     */
    private int watermarkMargin=0;
    /**
     * Set once by closePreview, after which onClick ignores taps and closePreview returns at once.
     */
    private boolean finishing=false;

    /**
     * Holds the activity only through a weak reference, so a message still waiting in the queue
     * does not keep a finished activity in memory.
     */
    static class PreviewHandler extends Handler{
        private final WeakReference<PreviewActivity> activityRef;
        PreviewHandler(PreviewActivity activity){
            activityRef = new WeakReference<PreviewActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // When the activity has already been collected the message is simply dropped.
            final PreviewActivity act = activityRef.get();
            if(act!=null) act.handleWallpaperResult(msg);
        }
    }

    /**
     * context is assigned before calling super so it is ready for any setup the superclass
     * performs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        pageName = "PreviewActivity";
        setContentView(R.layout.activity_preview);
        // Clearing the window background leaves the layout alone to paint the screen.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initData() {
        super.initData();
        // The key must match, character for character, the one the starting screen uses.
        originFileName = getIntent().getStringExtra("orginFileName");
        TitleBar titleBar = this.getTitleBar();
        // The title bar's back arrow closes the screen without deleting anything.
        titleBar.setLeftButton(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewActivity.this.closePreview(false);
            }
        }, R.drawable.icon_goback);
        titleBar.setBackgroundColorResource(R.color.recyclerview_background);


        // The image comes from a shared static rather than the intent; a null or recycled bitmap
        // finishes the screen without binding any views, so the view fields stay null.
        bitmap=CameraUtils.bitmap;
        picDir = CameraUtils.getStoragePath(PreviewActivity.this);
        picName=CameraUtils.createTimestamp()+".jpg";
        if(bitmap==null||bitmap.isRecycled()){
            finish();
        }else{
            bindViews();
        }
    }

    /**
     * Reads the image size, looks up and wires the toolbar views, queues the watermark, then shows
     * the image. iv_right1 becomes the photo info button and iv_right2 the remove-watermark
     * button.
     */
    private void bindViews(){
        imageWidth=bitmap.getWidth();
        imageHeight=bitmap.getHeight();

        previewContainer=(LinearLayout)findViewById(R.id.ll_preView);
        previewFrame=(FrameLayout)findViewById(R.id.rl_preView);
        previewImage=(ImageView)findViewById(R.id.iv_preview);
        saveButton=(ImageView)findViewById(R.id.iv_save);
        deleteButton=(ImageView)findViewById(R.id.iv_delete);

        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.iv_collect).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        // The overlay is added later through a post, while the image is set straight away just
        // below.
        addWatermark();
        previewImage.setImageBitmap(bitmap);
        removeMarkButton=(ImageView)findViewById(R.id.iv_right2);
        findViewById(R.id.iv_right1).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.iv_right1)).setImageResource(R.drawable.icon_photo_info);

        // The remove button is visible only when show_Watermark is "Y" and delete_watermark is
        // "N"; either other value hides it.
        if("N".equals(PreferenceHelper.getString(context, "show_Watermark", "Y")) ||
                "Y".equals(PreferenceHelper.getString(context, "delete_watermark", "N"))){
            removeMarkButton.setVisibility(View.GONE);
        }else{
            removeMarkButton.setVisibility(View.VISIBLE);
        }

        removeMarkButton.setImageResource(R.drawable.icon_remove_mark);
        removeMarkButton.setOnClickListener(this);
        findViewById(R.id.iv_right1).setOnClickListener(this);
    }

    private void addWatermark(){

        // post defers the work until the container has been laid out, so its measured width and
        // height are real. The inner runOnUiThread runs at once because a posted runnable is
        // already on the UI thread.
        previewContainer.post(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        watermarkMargin = CameraUtils.dpToPx(context, 20);
                        // fitAspectLayout returns the frame's new width, and the watermark is a
                        // square one fifth of it; a 1000 px wide frame gives a 200 by 200 mark.
                        int newWidth = CameraUtils.fitAspectLayout(
                                previewContainer.getMeasuredWidth(),
                                previewContainer.getMeasuredHeight(),
                                previewContainer,
                                previewFrame,
                                imageWidth,
                                imageHeight);
                        if (PreferenceHelper.getString(context, "show_Watermark", "Y").equals("Y")) {
                            waterMarkView = new ImageView(context);
                            String index = PreferenceHelper.getString(context, "watermark", "1");
                            // The "watermark" preference picks the asset, so the default "1" loads
                            // "watermark1" from the "watermarkwidthoutshadow/" folder.
                            Bitmap waterMarkBitmap = CameraUtils.loadAssetBitmap(context, "watermarkwidthoutshadow/", "watermark" + index);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth / 5, newWidth / 5);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            layoutParams.setMargins(0, 0, watermarkMargin, watermarkMargin);
                            waterMarkView.setLayoutParams(layoutParams);
                            // When the asset can't be loaded the view is still created and kept in
                            // waterMarkView but is not added to the frame.
                            if (waterMarkBitmap != null && !waterMarkBitmap.isRecycled()) {
                                waterMarkView.setImageBitmap(waterMarkBitmap);
                                previewFrame.addView(waterMarkView);
                            }
                            // Tapping the mark itself removes it only while delete_watermark is
                            // still "N".
                            if("N".equals(PreferenceHelper.getString(context, "delete_watermark", "N"))){
                                waterMarkView.setOnClickListener(new View.OnClickListener(){
                                    public void onClick(View v){ removeWatermark();}
                                });
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * "Later" dismisses this dialog and opens the feedback dialog, while "confirm" opens the rate
     * dialog with the camera source.
     */
    private void showFirstRateDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(getString(R.string.dialog_first_rate_title));
        dialog.setContentWithColor(getString(R.string.dialog_first_rate_content),getResources().getColor(R.color.setting_text_color));
        dialog.setLaterButton(getString(R.string.dialog_first_rate_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFeedbackDialog();
            }
        });
        dialog.setConfirmButton(getString(R.string.dialog_first_rate_confirm),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        RateDialog rateDialog = new RateDialog(context);
                        rateDialog.showRateDialog(context, RateDialog.cameraSource);
                    }
                });
        dialog.show();
    }


    /**
     * Confirm hands over to CommonUtils.openFeedback, and cancel just dismisses.
     */
    private void showFeedbackDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(getString(R.string.dialog_feedback_title));
        dialog.setLaterButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getString(R.string.confirm),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        CommonUtils.openFeedback(PreviewActivity.this);
                    }
                });
        dialog.show();
    }

    /**
     * Logs the same event to three analytics sinks before building the dialog. Confirming switches
     * both watermark preferences for good and opens this package's store page; the overlay stays
     * until onResume sees watermarkRemoved on return.
     */
    private void showRemoveWatermarkDialog() {
        String event = "remove_water_mark";
        MobclickAgent.onEvent(this, event);
        EventLogger.logEvent(event, null);
        CommonUtils.reportEvent(event,null,null);
        final CommonDialog dialog = new CommonDialog(this,false);
        dialog.setTitleWithColor(getResources().getString(R.string.remove_the_watermark),getResources().getColor(R.color.setting_text_color));
        dialog.setContentWithColor(getResources().getString(R.string.remove_watermark_dialog_content),getResources().getColor(R.color.setting_text_color));
        dialog.setIconVisibility(View.GONE);
        dialog.setLaterButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.dialog_second_rate_confirm),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceHelper.putString(context,"show_Watermark","N");
                PreferenceHelper.putString(context, "delete_watermark", "Y");
                // Read and cleared by the next onResume, which removes the overlay and hides the
                // button.
                watermarkRemoved=true;
                CameraUtils.openInPlayStore(context, getPackageName());
            }
        });
        dialog.show();
    }


    /**
     * Share and edit are enabled again here because they were disabled while another screen or a
     * save was pending.
     */
    protected void onResume() {
        super.onResume();
        setShareEditEnabled(true);
        // Applies a removal confirmed in the dialog before leaving for the store.
        if(watermarkRemoved){
            removeMarkButton.setVisibility(View.GONE);
            watermarkRemoved=false;
            if(waterMarkView!=null){
                previewFrame.removeView(waterMarkView);
                waterMarkView = null;
            }
        }
        // On later resumes, a missing overlay (removed or baked in) means the remove button has
        // nothing to act on. The first resume is skipped because the overlay is added through a
        // post and is still null at that point.
        if(!firstResume&&waterMarkView==null&&removeMarkButton!=null){
            removeMarkButton.setVisibility(View.GONE);
        }
        firstResume = false;
    }

    /**
     * Disabling both buttons stops repeated taps from starting a second edit or share while one is
     * underway.
     */
    private void setShareEditEnabled(boolean enabled){
        findViewById(R.id.iv_share).setEnabled(enabled);
        findViewById(R.id.iv_edit).setEnabled(enabled);
    }

    public void onClick(View v) {
        // Taps that arrive after closePreview has started are ignored.
        if(finishing)return;
        switch (v.getId()) {
            case R.id.iv_edit:
                // A tap counter stored as a float: it is raised only while it is at most 6, so the
                // stored value stops at 7.
                float editClickCount = PreferenceHelper.getFloat(this, "clickEdit", 0f);
                // The languages "in", "fr", "th" and "pt" take the same steps as the default
                // branch, except that they neither hide the remove button nor count the tap.
                switch (CameraUtils.language) {
                    case "in":
                    case "fr":
                    case "th":
                    case "pt":
                        // The order matters: the watermark is baked into bitmap first, and only
                        // then is bitmap published in CameraUtils.bitmap, so the edit screen
                        // receives the marked image.
                        setShareEditEnabled(false);
                        bakeWatermark();
                        MobclickAgent.onEvent(context, "btn_edit");
                        EventLogger.logEvent("btn_edit", null);
                        CommonUtils.reportEvent("btn_edit",null,null);
                        Intent editIntent = new Intent(context, EditImageActivity.class);
                        editIntent.putExtra("source", "camera");
                        CameraUtils.bitmap=bitmap;
                        startActivityForResult(editIntent,
                                EDIT_REQUEST_CODE);

                        break;
                    default:
                        setShareEditEnabled(false);
                        bakeWatermark();
                        MobclickAgent.onEvent(context, "btn_edit");
                        EventLogger.logEvent("btn_edit", null);
                        CommonUtils.reportEvent("btn_edit",null,null);
                        Intent editIntent2 = new Intent(context, EditImageActivity.class);
                        editIntent2.putExtra("source", "camera");
                        CameraUtils.bitmap=bitmap;
                        startActivityForResult(editIntent2, EDIT_REQUEST_CODE);
                        removeMarkButton.setVisibility(View.GONE);
                        if (editClickCount <= 6) {
                            PreferenceHelper.putFloat(this, "clickEdit", editClickCount + 1);
                        }
                        break;
                }
                break;
            case R.id.iv_collect:
                // Uncollecting is always allowed, but collecting needs the file to exist on disk,
                // which holds only after a save.
                if (collected) {
                    collected = false;
                    ((ImageView) findViewById(R.id.iv_collect)).setImageResource(R.drawable.icon_uncollected);
                    removeFromCollection();
                } else {
                    File savedFile = new File(picDir + picName);
                    if (savedFile.exists()) {
                        MobclickAgent.onEvent(this, "btn_collected");
                        EventLogger.logEvent("btn_collected", null);
                        CommonUtils.reportEvent("btn_collected",null,null);
                        collected = true;
                        ((ImageView) findViewById(R.id.iv_collect)).setImageResource(R.drawable.icon_collected);
                        addToCollection();
                        Toast.makeText(this, getResources().getString(R.string.sucess_collect), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.save_first), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.iv_share:
                // Disables share and edit, bakes the mark and then saves with share set; saveImage
                // hides the loading indicator and starts sharing once the file exists.
                setShareEditEnabled(false);
                showLoading();
                bakeWatermark();
                saveImage(true);
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
            case R.id.iv_save:
                // Unlike share, save leaves the share and edit buttons enabled.
                showLoading();
                bakeWatermark();
                saveImage(false);
                break;
            case R.id.iv_right1:
                showPhotoInfoDialog();
                MobclickAgent.onEvent(this, "preview_photo_info");
                EventLogger.logEvent("preview_photo_info", null);
                CommonUtils.reportEvent("preview_photo_info",null,null);
                break;
            case R.id.iv_right2:
                removeWatermark();
                break;

        }
    }

    /**
     * Hides the loading indicator for every message, and a what value other than the two codes
     * shows no toast.
     */
    private void handleWallpaperResult(Message msg) {
        hideLoading();
        switch (msg.what) {
            case WALLPAPER_FAIL_CODE:
                Toast.makeText(this, getResources().getString(R.string.set_pic_wall_paper_fail), Toast.LENGTH_SHORT).show();
                break;
            case WALLPAPER_SUCCESS_CODE:
                Toast.makeText(this, getResources().getString(R.string.set_pic_wall_paper_sucess), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Reads EXIF data from ".alice_tmp_picture.jpg" in picDir rather than from the saved file,
     * then fills a dialog 80% of the display wide. An IOException from the read shows a toast and
     * no dialog.
     */
    private void showPhotoInfoDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = View.inflate(this, R.layout.layout_photo_info, null);
        dialogView.findViewById(R.id.tv_photo_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        dialog.setContentView(dialogView);

        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For a 1080 px wide display this gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);

        try {
            Map<String, String> attributes = ExifUtils.readExifAttributes(picDir + ".alice_tmp_picture" + ".jpg");
            String lat = PreferenceHelper.getString(context, "location_latitude", "");
            String lng = PreferenceHelper.getString(context, "location_longitude", "");
            // A stored location replaces the EXIF one only when the preference allows it, coarse
            // location is granted and both stored strings are non-empty.
            if (PreferenceHelper.getBoolean(this, "exif_info_saved_in_picture", false) && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && !"".equals(lat) && !"".equals(lng)) {
                // The hemisphere follows the sign: "-33.8" gets "S" and "33.8" gets "N", and for
                // longitude "W" or "E".
                attributes.put("location_latitude", "" + ExifUtils.parseGpsCoordinate(lat, lat.startsWith("-") ? "S" : "N"));
                attributes.put("location_longitude", "" + ExifUtils.parseGpsCoordinate(lng, lng.startsWith("-") ? "W" : "E"));
            }

            try {
                // Turns "yyyy:MM:dd HH:mm:ss" into "yyyy/MM/dd HH:mm:ss", and the space is then
                // replaced so date and time sit on two lines. A ParseException leaves the field
                // empty.
                String dateStr = CommonUtils.formatDate(CommonUtils.parseDate(this, attributes.get("modified_time"), "yyyy:MM:dd HH:mm:ss"), "yyyy/MM/dd HH:mm:ss");
                ((TextView) dialogView.findViewById(R.id.tv_modified_time)).setText(dateStr.replace(" ", "\n"));
            } catch (ParseException e) {
                ((TextView) dialogView.findViewById(R.id.tv_modified_time)).setText("");
            }
            // "0.0" is treated as no position, so the field keeps its layout text.
            if (!"0.0".equals(attributes.get("location_latitude"))) {
                ((TextView) dialogView.findViewById(R.id.tv_location_latitude)).setText(attributes.get("location_latitude"));
            }
            if (!"0.0".equals(attributes.get("location_longitude"))) {
                ((TextView) dialogView.findViewById(R.id.tv_location_longitude)).setText(attributes.get("location_longitude"));
            }
            ((TextView) dialogView.findViewById(R.id.tv_width)).setText(attributes.get("width"));
            ((TextView) dialogView.findViewById(R.id.tv_height)).setText(attributes.get("height"));
            ((TextView) dialogView.findViewById(R.id.tv_maker)).setText(attributes.get("maker"));
            ((TextView) dialogView.findViewById(R.id.tv_model)).setText(attributes.get("model"));
            String flash = attributes.get("flash");
            // Any non-empty flash value other than "0" shows flash as on.
            if (!TextUtils.isEmpty(flash) && !"0".equals(flash)) {
                ((TextView) dialogView.findViewById(R.id.tv_falsh)).setText(getResources().getString(R.string.flash_open));
            } else {
                ((TextView) dialogView.findViewById(R.id.tv_falsh)).setText(getResources().getString(R.string.flash_close));
            }
            String focalLength = attributes.get("focal_length");
            // A rational value keeps only its numerator, puts a point after the first digit and
            // shows at most three characters; "473/100" becomes "473", then "4.73", shown as
            // "4.7mm".
            if (!TextUtils.isEmpty(focalLength) && focalLength.contains("/")) {
                focalLength = focalLength.substring(0, focalLength.indexOf("/"));
                focalLength = focalLength.substring(0, 1) + "." + focalLength.substring(1, focalLength.length());
                if (focalLength.length() > 3) {
                    ((TextView) dialogView.findViewById(R.id.tv_focal_length)).setText(focalLength.substring(0, 3) + "mm");
                } else {
                    ((TextView) dialogView.findViewById(R.id.tv_focal_length)).setText(focalLength + "mm");
                }
            } else {
                // A value without a slash is shown as is with "mm" appended.
                if (!TextUtils.isEmpty(focalLength)) {
                    ((TextView) dialogView.findViewById(R.id.tv_focal_length)).setText(focalLength + "mm");
                }
            }
            String whiteBalance = attributes.get("white_balance");
            // A non-empty value other than "0" is shown as manual, and anything else as auto.
            if (!TextUtils.isEmpty(whiteBalance) && !"0".equals(whiteBalance)) {
                ((TextView) dialogView.findViewById(R.id.tv_white_balance)).setText(getResources().getString(R.string.white_balance_manual));
            } else {
                ((TextView) dialogView.findViewById(R.id.tv_white_balance)).setText(getResources().getString(R.string.white_balance_auto));
            }
            ((TextView) dialogView.findViewById(R.id.tv_aperture)).setText(attributes.get("aperture"));
            String exposureTime = attributes.get("exposure_time");
            // A value with a decimal point is read as seconds and shown as the reciprocal,
            // rounded to an int. For example, "0.008" gives 1/0.008 = 125, shown as "1/125". A
            // value without a point is shown unchanged.
            if (!TextUtils.isEmpty(exposureTime) && exposureTime.contains(".")) {
                float exposureSeconds = Float.parseFloat(exposureTime);
                int exposureDenominator = Math.round(1.0f / exposureSeconds);
                ((TextView) dialogView.findViewById(R.id.tv_exposure)).setText("1/" + exposureDenominator);
            } else {
                ((TextView) dialogView.findViewById(R.id.tv_exposure)).setText(exposureTime);
            }
            ((TextView) dialogView.findViewById(R.id.tv_iso)).setText(attributes.get("iso"));
            ((TextView) dialogView.findViewById(R.id.tv_path)).setText(picDir + picName);
            dialog.show();

        } catch (IOException e) {
            Toast.makeText(this, getResources().getString(R.string.get_photo_info_fail), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Reads the whole stored list, puts this path at the front so the newest collection comes
     * first, and writes the list back.
     */
    private void addToCollection() {
        CollectedPicPathArrayList list = new CollectedPicPathArrayList();
        list.addAll(PreferenceHelper.getList(this, "collected_pics"));
        list.add(0, picDir + picName);
        PreferenceHelper.putList(this, "collected_pics", list);
    }


    /**
     * Rewrites the stored list even when the path was not in it.
     */
    private void removeFromCollection() {
        CollectedPicPathArrayList list = new CollectedPicPathArrayList();
        list.addAll(PreferenceHelper.getList(this, "collected_pics"));
        if (list.contains(picDir + picName)) {
            list.remove(picDir + picName);
        }
        PreferenceHelper.putList(this, "collected_pics", list);
    }

    /**
     * With share set, the image is shared once the file exists. When it was already saved no new
     * write happens, and the loading indicator is hidden on every path.
     */
    public void saveImage(final boolean share) {
        if (saved) {
            if (share) {
                shareImage();
            }
            hideLoading();
            return;
        }
        // Writes asynchronously, and the callback below reports the outcome.
        BitmapHelper.saveBitmap(bitmap,
                this,
                CameraUtils.getStoragePath(getApplicationContext()),
                picName,
                new BitmapHelper.SaveCallback() {
                    @Override
                    public void onSaved(Bitmap bitmap) {
                        // A null bitmap from the callback means the save failed. saved stays
                        // false and share and edit are enabled again, so the next tap tries again.
                        if (bitmap == null) {
                            saved = false;
                            setShareEditEnabled(true);
                            Toast.makeText(context,
                                    getResources().getString(R.string.save_failed),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Once the file exists, save is hidden and delete is shown in its
                            // place.
                            saved = true;
                            saveButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.VISIBLE);
                            if (share) {
                                shareImage();
                            }
                        }
                        hideLoading();
                    }
                });
    }

    /**
     * Passes the saved path and the "isalice" flag and also publishes bitmap in
     * CameraUtils.bitmap. It uses EDIT_REQUEST_CODE, so an OK result with data closes this
     * preview.
     */
    private void shareImage(){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("isalice",true);
        intent.putExtra("photoPath", picDir + picName);
        CameraUtils.bitmap=bitmap;
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }


    /**
     * Confirming does not delete directly; it requests write permission, and the deletion happens
     * in onPermissionGranted, or a toast comes from onPermissionDenied.
     */
    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(this,false);
        dialog.setTitleWithColor(getResources().getString(R.string.warn_to_delete_title),getResources().getColor(R.color.setting_text_color));
        dialog.setContentWithColor(getResources().getString(R.string.warn_to_delete_content),getResources().getColor(R.color.setting_text_color));
        dialog.setIconVisibility(View.GONE);
        dialog.setLaterButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermission(PreviewActivity.this,
                        DELETE_REQUEST_CODE,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        "permission_sdcard_is_first_request",
                        getString(R.string.request_permission_title),
                        getString(R.string.request_gallery_delete_permission));
            }
        });
        dialog.show();
    }

    /**
     * On KitKat and later a single path is scanned through MediaScanHelper; older versions instead
     * broadcast that external storage was mounted, which rescans the whole volume.
     */
    private void notifyMediaScanner(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new MediaScanHelper(this, path);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        switch (requestCode) {

            case DELETE_REQUEST_CODE:
                MobclickAgent.onEvent(context, "gallery_btn_delete");
                EventLogger.logEvent("gallery_btn_delete", null);
                CommonUtils.reportEvent("gallery_btn_delete",null,null);

                // The original file named by the intent is deleted and rescanned as well, when one
                // was given.
                if (!TextUtils.isEmpty(originFileName)) {
                    CameraUtils.deleteImageFile(this, CameraUtils.getStoragePath(getApplicationContext()) + originFileName);

                    notifyMediaScanner(CameraUtils.getStoragePath(getApplicationContext()) + originFileName);
                }
                if (!TextUtils.isEmpty(picDir + picName)) {
                    // Removes this screen's saved file and tells the media store it is gone.
                    CameraUtils.deleteImageFile(this, picDir + picName);
                    notifyMediaScanner(picDir + picName);
                }

                // Keeps the collection list from pointing at a deleted file.
                if (collected) removeFromCollection();
                Intent intent = new Intent();
                // The caller gets the deleted path with RESULT_OK before the screen closes.
                intent.putExtra("photoPath", picDir + picName);
                setResult(RESULT_OK, intent);
                closePreview(true);
                break;
            // This request reloads the saved file scaled to a size
            // based on memory level, then rebinds the preview the same way bindViews does. Here
            // the watermark comes from the "watermark/" asset folder at its natural size.
            case imageLoadCode:
                // The decode size limit depends on the device memory level, so the reloaded bitmap
                // may be smaller than the saved file.
                int scaledMaxSize = CameraUtils.getScaledMaxSize(context, HiApplication.memoryLevel);
                bitmap = CameraUtils.loadScaledBitmap(context, picDir + picName, scaledMaxSize);
                // When decoding fails the preview views are not rebound, but the toolbar setup
                // below still runs.
                if(bitmap!=null&&!bitmap.isRecycled()){
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                    previewContainer = (LinearLayout) findViewById(R.id.ll_preView);
                    previewFrame = (FrameLayout) findViewById(R.id.rl_preView);
                    previewImage = (ImageView) findViewById(R.id.iv_preview);

                    // Unlike bindViews, this path does not wire iv_save or assign the saveButton
                    // and deleteButton fields.
                    findViewById(R.id.iv_delete).setOnClickListener(this);
                    findViewById(R.id.iv_share).setOnClickListener(this);
                    findViewById(R.id.iv_edit).setOnClickListener(this);
                    findViewById(R.id.iv_collect).setOnClickListener(this);

                    previewContainer.post(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    watermarkMargin = CameraUtils.dpToPx(context, 20);
                                    // The returned width is not needed here because the watermark
                                    // uses wrap_content instead of a fraction of the frame.
                                    CameraUtils.fitAspectLayout(
                                            previewContainer.getMeasuredWidth(),
                                            previewContainer.getMeasuredHeight(),
                                            previewContainer,
                                            previewFrame,
                                            imageWidth,
                                            imageHeight);
                                    if (PreferenceHelper.getString(context, "show_Watermark", "Y").equals("Y")) {
                                        waterMarkView = new ImageView(context);
                                        String index = PreferenceHelper.getString(context, "watermark", "1");

                                        // Loads from the "watermark/" folder at natural size,
                                        // while bindViews uses "watermarkwidthoutshadow/" scaled
                                        // to a fifth of the frame.
                                        Bitmap waterMarkBitmap = CameraUtils.loadAssetBitmap(context, "watermark/", "watermark" + index);
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                        layoutParams.setMargins(0, 0, watermarkMargin, watermarkMargin);
                                        waterMarkView.setLayoutParams(layoutParams);
                                        if (waterMarkBitmap != null && !waterMarkBitmap.isRecycled()) {
                                            waterMarkView.setImageBitmap(waterMarkBitmap);
                                            previewFrame.addView(waterMarkView);
                                        }
                                        if("N".equals(PreferenceHelper.getString(context,"delete_watermark","N"))){
                                            waterMarkView.setOnClickListener(new View.OnClickListener(){
                                                public void onClick(View v){ removeWatermark();}
                                            });

                                        }
                                    }
                                }
                            });
                        }
                    });
                    previewImage.setImageBitmap(bitmap);
                }

                // Same toolbar setup and visibility rule as at the end of bindViews.
                removeMarkButton=(ImageView)findViewById(R.id.iv_right2);
                findViewById(R.id.iv_right1).setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.iv_right1)).setImageResource(R.drawable.icon_photo_info);
                if("N".equals(PreferenceHelper.getString(context,"show_Watermark","Y"))||
                        "Y".equals(PreferenceHelper.getString(context,"delete_watermark","N"))){
                    removeMarkButton.setVisibility(View.GONE);
                }else{
                    removeMarkButton.setVisibility(View.VISIBLE);
                }
                removeMarkButton.setImageResource(R.drawable.icon_remove_mark);
                removeMarkButton.setOnClickListener(this);
                findViewById(R.id.iv_right1).setOnClickListener(this);
                break;
        }
    }

    /**
     * Acts only while an overlay exists. The four listed languages also set delete_watermark to
     * "Y", which later keeps the remove button hidden and the mark untappable, while other
     * languages turn off show_Watermark only. The button itself is hidden by the next onResume,
     * which finds waterMarkView null.
     */
    private void removeWatermark(){
        switch (CameraUtils.language){
            case "in":
            case "fr":
            case "th":
            case "pt":
                if(waterMarkView!=null) {
                    previewFrame.removeView(waterMarkView);
                    waterMarkView = null;
                    PreferenceHelper.putString(context, "show_Watermark", "N");
                    PreferenceHelper.putString(context, "delete_watermark", "Y");
                }
                break;
            default:
                if(waterMarkView!=null){
                    previewFrame.removeView(waterMarkView);
                    waterMarkView = null;
                    PreferenceHelper.putString(context, "show_Watermark", "N");
                }
                break;
        }
    }

    // Renders the preview frame, watermark included, into a full-size bitmap that replaces the current one.
    private void bakeWatermark(){
        // Nothing is baked when the watermark is off or the overlay is gone. Since the overlay is
        // removed after baking, a second call returns here and the mark is never drawn twice.
        if(!PreferenceHelper.getString(this, "show_Watermark", "Y").equals("Y")) return;
        if (waterMarkView == null) return;
        int width = bitmap.getWidth();
        Bitmap result = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Scales the frame's drawing up to the bitmap's width; a 3000 px bitmap in a 1000 px frame
        // gives scale 3. The same factor is used for height, which relies on fitAspectLayout
        // having given the frame the image's aspect ratio.
        float scale = width / (float) previewFrame.getMeasuredWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Canvas canvas = new Canvas(result);
        canvas.setMatrix(matrix);
        previewFrame.draw(canvas);
        // result is a freshly created bitmap, so the old one is recycled here, and previewImage is
        // pointed at the new one just below.
        if(!result.equals(bitmap)){
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        bitmap=result;
        previewImage.setImageBitmap(bitmap);
        previewFrame.removeView(waterMarkView);
        waterMarkView=null;
        // The mark is now part of the pixels, so there is nothing left for the remove button to
        // act on.
        removeMarkButton.setVisibility(View.GONE);

    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        switch (requestCode) {
            case DELETE_REQUEST_CODE:
                // Without the permission nothing is deleted, and the screen stays open.
                Toast.makeText(this, getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
                break;
        }
    }

    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result carrying data, from the edit or share screen, closes the preview;
        // otherwise the screen stays and onResume enables the buttons again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_REQUEST_CODE:
                    if (data != null) {
                        closePreview(false);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    private void closePreview(boolean delete){
        // The guard makes the back key, the title arrow and activity results finish the screen
        // only once.
        if(finishing)return;
        finishing=true;
        // Clearing the shared static stops it from holding the image after this screen is gone.
        CameraUtils.bitmap=null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the image view's reference to the bitmap when the screen is destroyed.
        if(previewImage!=null) previewImage.setImageBitmap(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume=true;
        switch (keyCode) {
            // Back closes the preview and consumes the key, while every other key goes to the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                closePreview(false);
                break;
            default:
                consume=super.onKeyDown(keyCode, event);
                break;
        }
        return consume;
    }
}
