/*
 * Explains permissions that are still denied and sends the user to the system app-details screen
 * to grant them. initData reads the requested permission names from the launching intent. It
 * checks which of camera, storage and coarse location are still not granted, and picks the
 * illustration and texts from that. The resulting needsLocation flag then decides in onClick
 * whether leaving closes just this screen or the whole app.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PermissionAccessActivity extends BaseActivity implements View
        .OnClickListener {
    /**
     * Intent extra key under which callers pass an ArrayList of Manifest permission names;
     * initData reads it with getStringArrayListExtra.
     */
    public static final String PERMISSIONS_EXTRA = "Permissions";
    private TextView confirmButton;
    private TextView exitButton;
    private TextView contentText;
    private List<String> requiredPermissions = null;
    private ImageView illustrationView;
    private View backgroundView = null;
    /**
     * Set only when location is the denied permission being shown; it switches the exit button
     * from closing the whole app to closing just this screen.
     */
    private boolean needsLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        pageName = "PermissionAccessActivity";
        setContentView(R.layout.activity_permission_access);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initViews() {
        // initData below uses the views looked up here, so this lookup has to have run first.
        super.initViews();
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        exitButton = (TextView) findViewById(R.id.tv_exit);
        contentText = (TextView) findViewById(R.id.tv_content);
        illustrationView = (ImageView) findViewById(R.id.tv_img);
        backgroundView = findViewById(R.id.rl_bg);
    }

    @Override
    protected void initData() {
        super.initData();
        confirmButton.getPaint().setFakeBoldText(true);
        exitButton.getPaint().setFakeBoldText(true);
        requiredPermissions = new ArrayList<>();
        requiredPermissions = getIntent().getStringArrayListExtra
                (PERMISSIONS_EXTRA);
        confirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // Each flag becomes true only when the permission was both listed in the extra and is
        // currently not granted; a permission absent from the list never counts as denied.
        boolean cameraPermissionDenied = false;
        boolean storagePermissionDenied = false;
        boolean locationPermissionDenied = false;

        if (requiredPermissions.contains(Manifest.permission.CAMERA) &&
                (ActivityCompat.checkSelfPermission(this, Manifest
                        .permission.CAMERA) != PackageManager
                        .PERMISSION_GRANTED)) {
            cameraPermissionDenied = true;
        }

        if (requiredPermissions.contains(Manifest.permission
                .WRITE_EXTERNAL_STORAGE) && (ActivityCompat
                .checkSelfPermission(this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED)) {
            storagePermissionDenied = true;
        }

        if (requiredPermissions.contains(Manifest.permission
                .ACCESS_COARSE_LOCATION) && (ActivityCompat
                .checkSelfPermission(this, Manifest.permission
                        .ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED)) {
            locationPermissionDenied = true;
        }

        // Branch order sets the priority: camera together with storage, then camera alone, then
        // location only when camera is not denied. Storage denied on its own matches no branch and
        // leaves the layout's default image and texts.
        if (storagePermissionDenied && cameraPermissionDenied) {
            illustrationView.setImageResource(R.drawable.image_permission_both);
        } else if (cameraPermissionDenied) {
            illustrationView.setImageResource(R.drawable
                    .image_permission_camera);
        } else if (locationPermissionDenied) {
            // Location mode also relabels the exit button as back, which matches onClick closing
            // only this screen in that mode.
            needsLocation = true;
            backgroundView.setBackgroundColor(getResources().getColor(R
                    .color.permission_location_bg));
            contentText.setText(getResources().getString(R.string
                    .grant_access_content_location));
            exitButton.setText(getResources().getString(R.string.back));
            illustrationView.setImageResource(R.drawable
                    .image_permission_location);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit:
                // In location mode exit closes only this screen; otherwise
                // HiApplication.finishAllActivities is called so the app is left entirely.
                if (needsLocation) {
                    this.finish();
                } else {
                    HiApplication application = (HiApplication)
                            getApplication();
                    application.finishAllActivities();
                }
                break;
            case R.id.tv_confirm:
                // Opens this package's details page in system Settings, where permissions can be
                // changed; this screen finishes right away, so nothing here rechecks the
                // permissions afterwards.
                Intent settingsIntent = new Intent(Settings
                        .ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", getPackageName
                        (), null));
                startActivity(settingsIntent);
                this.finish();
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the screen can only be left through its two buttons.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
