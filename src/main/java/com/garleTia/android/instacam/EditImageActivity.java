/*
 * Hosts a single EditFragment for editing one picture named by the intent extras source, photoPath
 * and uri. Each onResume asks for storage write permission with request id 0, and a grant makes
 * the fragment load the image. The fragment hands new bitmaps back through setBitmap, which
 * decides whether the replaced bitmap is recycled and then asks the fragment to refresh; the
 * fragment reads the current one with getBitmap. Key events are routed by whether the fragment is
 * hidden. onDestroy clears the static FeedbackAPI context set in onCreate and calls
 * FadeAnimator.cancelAll.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zalvilor.android.cameralib.FadeAnimator;

public class EditImageActivity extends BaseActivity {
    private String uri;
    /**
     * The current picture. setBitmap may recycle it when it is replaced, so an old reference must
     * not stay in use.
     */
    private Bitmap bitmap = null;
    private String photoPath = "";
    private String source = "";
    private EditFragment editFragment = null;
    /**
     * True from the first setBitmap call until a call that passes a different bitmap.
     */
    private boolean ownsBitmap = false;
    /**
     * Marks that the next replacement is the first one, which follows the source rule instead of
     * the ownership rule.
     */
    private boolean initialLoad = false;
    /**
     * Set whenever setBitmap replaces the bitmap with a different one; setBitmapChanged can reset
     * it.
     */
    private boolean bitmapChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static context is in place before any base-class setup
        // runs.
        FeedbackAPI.mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        pageName = "EditImageActivity";
        setContentView(R.layout.activity_preview_pic);
        getWindow().setBackgroundDrawable(null);
    }


    @Override
    protected void initViews() {
        super.initViews();
    }


    @Override
    protected void initData() {
        super.initData();

        // Missing extras give null. source is compared as "camera".equals(source), so a null
        // source is handled.
        source = getIntent().getStringExtra("source");
        photoPath = getIntent().getStringExtra("photoPath");
        uri = getIntent().getStringExtra("uri");
        addEditFragment();
    }
    private void addEditFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        editFragment = new EditFragment();
        ft.add(R.id.content, editFragment, "Edit");
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request id 0 matches the case in onPermissionGranted that loads the image.
        requestPermission(this, 0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                "permission_sdcard_is_first_request", getString(R.string.request_permission_title), getString(R.string.request_camera_permission));

    }

    public boolean isOwnsBitmap() {
        return ownsBitmap;
    }

    public boolean isBitmapChanged() {
        return bitmapChanged;
    }

    @Override
    protected void onPermissionGranted(int requestId) {
        super.onPermissionGranted(requestId);
        switch (requestId) {
            case 0:
                if (editFragment != null) {
                    editFragment.loadImage();
                }
                break;
            default:
                break;
        }
    }


    public void setBitmapChanged(boolean changed) {
        bitmapChanged = changed;
    }

    public void setBitmap(Bitmap newBitmap) {
        // Nothing is recycled on the first call, when there is no old bitmap, or when the same
        // bitmap is passed again.
        if (bitmap != null && !bitmap.equals(newBitmap)) {
            bitmapChanged = true;
            if(initialLoad) {
                initialLoad = false;
                // On the first replacement, an initial picture from the camera source is left
                // unrecycled; a picture from any other source is recycled.
                if(!(("camera").equals(source))) {
                    if((null!=bitmap)&&(false==bitmap.isRecycled())) {
                        bitmap.recycle();
                    }
                }
            } else {
                // After the first replacement ownsBitmap is false, so for the sequence A, B, C the
                // bitmap B is recycled when C arrives.
                if((false==ownsBitmap)&&(false==bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            }
        }

        // First bitmap: the activity owns it, and the next different bitmap counts as the initial
        // replacement.
        if(bitmap == null) {
            ownsBitmap = true;
            initialLoad = true;
        } else if(!bitmap.equals(newBitmap)) {
            ownsBitmap = false;
        }
        bitmap = newBitmap;
        // Needs editFragment to be set; after clearEditFragment this call throws
        // NullPointerException.
        editFragment.refreshBitmap();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getSource() {
        return source;
    }

    public String getUri() {
        return uri;
    }

    public BaseFragment getEditFragment() {
        return editFragment;
    }

    /**
     * If the fragment is hidden, it gets first chance at the key. If it is visible, it is told
     * about back, and the activity's default handling still runs for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status = false;
        // Without a fragment the default key handling applies.
        if (editFragment == null) {
            status = super.onKeyDown(keyCode, event);
        } else if (editFragment.isHidden()) {
            if (editFragment.onKeyDown(keyCode, event)) {
                status = true;
            } else {
                status = super.onKeyDown(keyCode, event);
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                editFragment.onBackPressed();
            }
            status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field does not keep this activity after it is destroyed.
        FeedbackAPI.mContext = null;
        FadeAnimator.cancelAll();
        super.onDestroy();
    }
    /**
     * Afterwards keys fall to default handling, and permission grants no longer load the image.
     */
    public void clearEditFragment() {
        editFragment = null;
    }
}
