/*
 * Drives the home screen. It shows decorative images from assets, and its buttons share a text,
 * open CameraActivity, or pick an image and pass it on to EditImageActivity. initLayout, initViews
 * and initData override BaseActivity hooks; initData logs the heap limit, requests keep-alive work
 * and shows a share dialog. Bitmaps are decoded in onStart and detached and recycled in onStop, so
 * they are held only while the activity is started, and every start decodes them again.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.garleTia.android.instacam.keepactive.KeepActiveService;
import com.garleTia.android.instacam.keepactive.KeepAppActiveScheduler;
import com.seltezo.sweet.selfie.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backgroundView, shareView, appIconView, textImageView, selfieView, editView;
    /**
     * Each bitmap is decoded in loadImages and recycled in onStop, after its view has been
     * cleared.
     */
    private Bitmap backgroundBitmap, shareBitmap, appIconBitmap, textBitmap, selfieBitmap, editBitmap;
    /**
     * Request code for the image picker; onActivityResult compares against it to recognise the
     * picker's result.
     */
    private int pickImageRequest = 0;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        shareView = (ImageView) findViewById(R.id.iv_share);
        // Only the share, selfie and edit views get listeners, matching the three cases handled in
        // onClick.
        shareView.setOnClickListener(this);
        appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        textImageView = (ImageView) findViewById(R.id.iv_text);
        selfieView = (ImageView) findViewById(R.id.iv_selfie);
        selfieView.setOnClickListener(this);
        editView = (ImageView) findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        Map<String, String> map = new HashMap<>();
        // The heap limit is sent as a string parameter; for example, a 192 MB limit gives
        // limit_size "192".
        map.put("limit_size", memoryClass + "");
        MobclickAgent.onEvent(this, "app_memory_limit", map);
        // Starting the keep-alive service and scheduling keep-alive work are requested every time
        // initData runs.
        KeepActiveService.startIfNotRunning(getApplicationContext());
        KeepAppActiveScheduler.scheduleKeepAlive(this);

        showShareDialog();
    }

    private void showShareDialog() {
        ShareHelper.showAppDialog(this);
    }


    /**
     * The later button only closes the dialog. The confirm button clears cameraPermissionFirst and
     * requests CAMERA with request code 1 through requestPermission, then closes the dialog.
     */
    private void showCameraPermissionDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(getString(R.string.dialog_transparent_wallpaper_title));
        dialog.setContentText(getString(R.string.dialog_transparent_wallpaper_content));
        dialog.setLaterButton(getString(R.string.not_open), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getString(R.string.open), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPermissionFirst = false;
                requestPermission(MainActivity.this, 1, new String[]{Manifest.permission.CAMERA}, "permission_camera_is_first_request",
                        getString(R.string.request_permission_title), getString(R.string.request_open_camera_permission));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        CommonUtils.setLiveWallpaper(this);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
    }

    private void loadImages() {
        backgroundBitmap = CameraUtils.decodeAssetBitmap(getApplicationContext(), "image/main_bg.jpg");
        shareBitmap = CameraUtils.decodeAssetBitmap(getApplicationContext(), "image/main_share.png");
        appIconBitmap = CameraUtils.decodeAssetBitmap(getApplicationContext(), "image/main_appcion.png");
        textBitmap = CameraUtils.decodeAssetBitmap(getApplicationContext(), "image/main_alice_text.png");
        selfieBitmap = CameraUtils.decodeAssetBitmap(getApplicationContext(), "image/main_camera.png");
        editBitmap = CameraUtils.decodeAssetBitmap(getApplicationContext(), "image/main_edit.png");

        // The size change is posted to the view's queue, so it runs on the UI thread after the
        // current work. Height keeps a 1080:888 ratio to the screen width: a 1080 px screen gives
        // 888 px, and a 720 px screen gives 720 * 888 / 1080 = 592 px.
        backgroundView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
                params.width = CameraUtils.getScreenSize(getApplicationContext()).x;
                params.height = (int) (params.width * 888 / 1080.0f);
                backgroundView.setLayoutParams(params);
                backgroundView.setImageBitmap(backgroundBitmap);
            }
        });
        shareView.setImageBitmap(shareBitmap);
        appIconView.setImageBitmap(appIconBitmap);
        textImageView.setImageBitmap(textBitmap);
        selfieView.setImageBitmap(selfieBitmap);
        editView.setImageBitmap(editBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                shareText(getResources().getString(R.string.share_alice_text));
                break;
            case R.id.iv_selfie:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.iv_edit:
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(photoPickerIntent, this.pickImageRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only a successful pick that returns a non-null Intent is handled. A returned Uri is
        // passed on as a string extra. Without a Uri, a bitmap from the "data" extra is handed
        // over through the static CameraUtils.bitmap instead of through the Intent. If neither is
        // present, nothing is started.
        if (requestCode == this.pickImageRequest && resultCode == RESULT_OK && imageReturnedIntent != null) {
            Uri imageUri = imageReturnedIntent.getData();
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("source", "uri");
            if (imageUri != null) {
                intent.putExtra("uri", imageUri.toString());
                startActivity(intent);
            } else if (imageReturnedIntent.getExtras() != null) {
                CameraUtils.bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
                startActivity(intent);
            }
        }
    }

    private void shareText(String content) {
        // The share tap is logged to two analytics sinks before the system chooser opens.
        MobclickAgent.onEvent(this, "btn_share_alice");
        analytics.logEvent("btn_share_alice", null);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.setting_share)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Images are reloaded on every start to match their release in onStop.
        loadImages();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Views are cleared before their bitmaps are recycled, so none is left drawing a recycled
        // bitmap.
        backgroundView.setImageBitmap(null);
        shareView.setImageBitmap(null);
        appIconView.setImageBitmap(null);
        textImageView.setImageBitmap(null);
        selfieView.setImageBitmap(null);
        editView.setImageBitmap(null);
        recycleBitmap(backgroundBitmap);
        recycleBitmap(shareBitmap);
        recycleBitmap(appIconBitmap);
        recycleBitmap(textBitmap);
        recycleBitmap(selfieBitmap);
        recycleBitmap(editBitmap);
    }

    /**
     * Null and already recycled bitmaps are skipped, so calling this again on the same fields does
     * no harm.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
