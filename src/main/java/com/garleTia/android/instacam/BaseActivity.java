package com.garleTia.android.instacam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.HeadPanel;
import com.zalvilor.android.cameralib.view.KProgressHUD;
import com.zalvilor.android.cameralib.view.TitleBar;

import java.util.ArrayList;

/**
 * Base for the app's screens: onCreate runs initLayout, then initViews, then initData; the
 * screen is registered with HiApplication while it lives. It also runs the runtime permission
 * flow, whose outcome arrives in onPermissionGranted or onPermissionDenied with the request code.
 */
public class BaseActivity extends AppCompatActivity {

    public FirebaseAnalytics analytics;
    /** The page name reported with the screen's visits. */
    protected String pageName;
    /** False skips the explanation dialog before a first permission request. */
    protected boolean cameraPermissionFirst = true;
    /** Set while the system permission dialog is up, so onResume checks can let one resume go. */
    protected boolean skipPermissionRequest = false;
    /** Whether the screen closes when one of its permissions is refused for good. */
    protected boolean finishOnPermissionDenied = true;

    private KProgressHUD progressHud;
    private TitleBar titleBar;
    private HeadPanel headPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        pageName = getClass().getSimpleName();
        ((HiApplication) getApplication()).addActivity(this);
        initLayout();
        initViews();
        initData();
    }

    protected void initLayout() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible stretch of the screen is reported
        // once.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the progress dialog does not outlive its
        // screen.
        hideLoading();
        ((HiApplication) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    /** Full-screen work screens (the camera, the square editor): no status bar, screen kept on. */
    protected void initActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public TitleBar getTitleBar() {
        if (titleBar == null) {
            // Built on first use from R.id.toolbar, so the layout must contain that view.
            // getHeadPanel wraps the same view.
            titleBar = new TitleBar(this, (ViewGroup) findViewById(R.id.toolbar));
        }
        return titleBar;
    }

    public HeadPanel getHeadPanel() {
        if (headPanel == null) {
            headPanel = new HeadPanel(this, (ViewGroup) findViewById(R.id.toolbar));
        }
        return headPanel;
    }

    public void showLoading() {
        if (progressHud == null) {
            // Made once and reused for every later showLoading call.
            progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        progressHud.show();
    }

    public void hideLoading() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /** Closes the square progress box that showLoading put over the given screen. */
    protected void closeSquareLayout(Activity activity) {
        ((BaseActivity) activity).hideLoading();
    }

    /** Makes the given screen the one the feedback flow returns to. */
    protected void updateFeedbackContext(Context context) {
        FeedbackAPI.mContext = context;
    }

    /**
     * Asks for the permissions that are not granted yet. On the first request recorded under
     * firstRequestKey an explanation dialog with the given title and message comes first; the
     * outcome arrives in onPermissionGranted or onPermissionDenied with the request code.
     */
    public void requestPermission(final Activity activity, final int requestCode, String[] permissions,
                                  final String firstRequestKey, String title, String message) {
        final ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, the granted callback runs at once with no dialog and
        // no system prompt.
        if (missing.isEmpty()) {
            onPermissionGranted(requestCode);
            return;
        }
        // The stored flag defaults to true, so a key never asked before gets the explanation
        // dialog.
        if (cameraPermissionFirst && PreferenceHelper.getBoolean(activity, firstRequestKey, true)) {
            final CommonDialog dialog = new CommonDialog(activity);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel counts as a refusal. The system is not asked and the key stays unset,
                    // so the dialog shows again next time.
                    onPermissionDenied(requestCode);
                }
            });
            dialog.setConfirmButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    askSystem(activity, requestCode, missing, firstRequestKey);
                }
            });
            dialog.show();
        } else {
            askSystem(activity, requestCode, missing, firstRequestKey);
        }
    }

    private void askSystem(Activity activity, int requestCode, ArrayList<String> missing, String firstRequestKey) {
        // The key is marked before the system prompt, so the explanation dialog appears only once
        // per key even if the prompt is refused.
        PreferenceHelper.putBoolean(activity, firstRequestKey, false);
        skipPermissionRequest = true;
        // Only the permissions still missing are asked for, under the caller's request code.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> refusedForGood = new ArrayList<>();
        // Empty arrays mean the request was interrupted: a refusal, not a grant.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a refusal, false here means the system will not ask again, so only the
                // settings path is left.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    refusedForGood.add(permissions[i]);
                }
            }
        }
        if (granted) {
            onPermissionGranted(requestCode);
            return;
        }
        // The denied callback runs before the permission screen opens, and before the screen
        // closes when finishOnPermissionDenied is set.
        onPermissionDenied(requestCode);
        if (!refusedForGood.isEmpty()) {
            Intent intent = new Intent(this, PermissionAccessActivity.class);
            intent.putStringArrayListExtra(PermissionAccessActivity.PERMISSIONS_EXTRA, refusedForGood);
            startActivity(intent);
            if (finishOnPermissionDenied) {
                finish();
            }
        }
    }

    protected void onPermissionGranted(int requestCode) {
    }

    protected void onPermissionDenied(int requestCode) {
    }
}
