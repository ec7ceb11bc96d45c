/*
 * Shows one bitmap in a SquareView editor, taking it either from the static CameraUtils.bitmap or,
 * when started by a VIEW or SEND intent, from that intent's Uri once storage read permission is
 * granted. A save request from the view asks for write permission, then saves under a timestamped
 * file name. When the view calls onSaved, ShareActivity opens with the full path and its result is
 * passed back to this activity's caller. Permission outcomes arrive in onPermissionGranted and
 * onPermissionDenied keyed by the two request codes, and outputPath set on the save grant is what
 * onSaved later reads.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.garleTia.android.instacam.view.SquareView;
import com.seltezo.sweet.selfie.share.ShareActivity;
import com.umeng.analytics.MobclickAgent;

public class SquareActivity extends BaseActivity implements SquareView.SquareListener {
    /**
     * Used for the write permission request and again as the request code of the ShareActivity
     * launch, so onActivityResult matches on it.
     */
    private final static int REQUEST_CODE_SAVE = 11;
    private final static int REQUEST_CODE_OPEN = 12;
    private SquareView squareView;
    private Bitmap bitmap = null;

    /**
     * Holds only the file name; onSaved prefixes the storage path, and it stays empty until a save
     * permission is granted.
     */
    private String outputPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; onSaveRequest later passes this same static context to
        // updateFeedbackContext.
        FeedbackAPI.mContext = this;
        super.onCreate(savedInstanceState);
        initActivity(this);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        pageName = "SquareActivity";
        setContentView(R.layout.activity_square);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // An image opened or shared from outside is not loaded here; loading waits for the read
        // permission result and reaches showImage through loadImage.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                || Intent.ACTION_SEND.equals(intent.getAction())) {
            requestPermission(this, REQUEST_CODE_OPEN,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    "permission_sdcard_is_first_request"
                    , getString(R.string.request_permission_title),
                    getString(R.string.request_gallery_permission));
        } else {
            // Otherwise the caller hands the image over through a static field.
            bitmap = CameraUtils.bitmap;
            showImage();
        }
    }

    private void showImage() {
        // A null, empty or recycled bitmap shows an error and closes the activity, returning
        // before the view is wired.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0
                || bitmap.isRecycled()) {
            Toast.makeText(this, getResources().getString(R.string.read_failed), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        squareView = (SquareView) findViewById(R.id.view_square);
        squareView.setSquareViewListener(this);
        squareView.setBackBtnSrc(R.drawable.icon_goback);
        squareView.setImage(this, bitmap);
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_SAVE:
                showLoading();
                // A relative name such as the timestamp plus ".jpg"; the same value is read again
                // in onSaved.
                outputPath = CameraUtils.createTimestamp() + ".jpg";
                squareView.saveImage(outputPath);
                hideLoading();
                break;
            case REQUEST_CODE_OPEN:
                showLoading();
                Intent intent = getIntent();
                // This request code is only used when initViews matched VIEW or SEND, so the
                // action here is one of those two.
                switch (intent.getAction()) {
                    case Intent.ACTION_VIEW:
                        loadImage(intent.getData());
                        break;
                    case Intent.ACTION_SEND:
                        // A shared image arrives as a stream extra, which may be absent; loadImage
                        // handles a null Uri.
                        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        loadImage(uri);
                        break;
                }
                break;
        }
    }

    private void loadImage(Uri uri) {
        if (uri == null) {
            Toast.makeText(this, getResources().getString(R.string.read_failed), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Decoded at a size chosen by the application's memory level, and showImage then
            // checks the result.
            bitmap = BitmapHelper.loadBitmap(this, uri, HiApplication.memoryLevel);
            hideLoading();
            showImage();
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        hideLoading();
        switch (requestCode) {
            case REQUEST_CODE_SAVE:
                // Re-enables iv_right1 before reporting the failed save.
                findViewById(R.id.iv_right1).setEnabled(true);
                Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                break;
            case REQUEST_CODE_OPEN:
                // Without read permission there is nothing to show, so the activity closes.
                Toast.makeText(this, getString(R.string.read_failed), Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key is consumed and handed to the view instead of closing the activity
            // directly.
            squareView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is acted on.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SAVE:
                    // Forwards the share screen's data to this activity's caller, drops the bitmap
                    // reference, then leaves through the view.
                    setResult(RESULT_OK, data);
                    bitmap = null;
                    squareView.goBack();
                    break;
            }
        }
    }

    @Override
    public void onEvent(String eventId, Bundle paramsMap) {
        analytics.logEvent(eventId, paramsMap);
    }

    @Override
    public void onSaveRequest() {
        updateFeedbackContext(FeedbackAPI.mContext);
        // The same event goes to three analytics sinks.
        MobclickAgent.onEvent(this, "gallery_square_btn_save");
        analytics.logEvent("gallery_square_btn_save", null);
        CommonUtils.reportEvent("gallery_square_btn_save",null,null);
        requestPermission(this, REQUEST_CODE_SAVE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                "permission_sdcard_is_first_request",
                getString(R.string.request_permission_title),
                getString(R.string.request_sdcard_permission));

    }

    @Override
    public void onSaved() {
        Intent intent = new Intent(this, ShareActivity.class);
        // Combines the storage path with the name set when the save permission was granted.
        intent.putExtra("photoPath", CameraUtils.getStoragePath(this) + outputPath);
        intent.putExtra("isalice", true);
        startActivityForResult(intent, REQUEST_CODE_SAVE);
        // The result is set at once with this intent; onActivityResult replaces it if sharing
        // returns OK with data.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClose() {
        // The bitmap is recycled only once and the field cleared, so a repeated close does not
        // touch a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        finish();
    }
}
