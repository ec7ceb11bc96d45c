/*
 * Sets up process-wide state once when the app process starts. It initializes logging, feedback,
 * crash reporting and a shared HTTP client. It picks an image size cap and a memory tier from the
 * device's per-app heap limit, and stores the current version name in preferences, where the
 * material store reads it back. A static application Context serves code that has no Context of
 * its own. A list of BaseActivity instances is filled by addActivity and removeActivity and walked
 * by finishAllActivities. attachBaseContext installs MultiDex before onCreate runs.
 */
package com.garleTia.android.instacam;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.logsdk.client.report.LogReporter;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.gallery.SystemUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageSizeLimit;

import okhttp3.OkHttpClient;

public class HiApplication extends MultiDexApplication {
    /**
     * Per-app heap limit in megabytes as reported by ActivityManager, read once in onCreate.
     */
    private int memoryClass;
    /**
     * Stays null until onCreate creates the list, so addActivity, removeActivity and
     * finishAllActivities need onCreate to have run first.
     */
    private List<BaseActivity> activities = null;
    /**
     * Set in onCreate and never cleared, so getAppContext returns null only before that point.
     */
    private static Context appContext;
    /**
     * Tier string "1", "2" or "3" chosen in onCreate from memoryClass; it is public and static so
     * it can be read without an instance.
     */
    public static String memoryLevel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Log files go to a "tlog" path under the app's private files directory, and pending
        // entries are flushed straight after init.
        LogReporter.init(getApplicationContext(), getFilesDir().getPath() + "/tlog", getPackageName(), "google");
        LogReporter.flush();
        activities = new ArrayList<BaseActivity>();
        appContext = getApplicationContext();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        // Example: a 48 MB limit falls in the open range 33 to 63, giving a 960 px side and tier
        // 2. A limit of 32 or less gives 800 and tier 1, and 64 or more gives 1280 and tier 3. The
        // cap is written into a static field before any activity starts.
        if (memoryClass > 32 && memoryClass < 64) {
            GPUImageSizeLimit.maxPictureSide = 960;
            memoryLevel = "2";
        } else if (memoryClass <= 32) {
            GPUImageSizeLimit.maxPictureSide = 800;
            memoryLevel = "1";
        } else {
            GPUImageSizeLimit.maxPictureSide = 1280;
            memoryLevel = "3";
        }
        MobclickAgent.a(true);
        MobclickAgent.e(false);
        MobclickAgent.d(false);

        // The feedback SDK is initialised first, and initFeedback then hands it the UI settings.
        FeedbackAPI.initAnnoy(this, "YOUR_FEEDBACK_APP_KEY");
        initFeedback();
        CrashReport.initCrashReport(getApplicationContext());
        // OkHttpUtils is given this client, with 10 second connect and read timeouts, so requests
        // built through it, such as the material store's, share these limits.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        // Rewritten on every start, so readers that fall back to SystemUtils.getAppVersionName
        // only need that fallback before the first launch.
        PreferenceHelper.putString(this, "version_name", SystemUtils.getAppVersionName(this));
    }

    protected void addActivity(BaseActivity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    protected void removeActivity(BaseActivity activity) {
        // Null activities and activities that are not in the list are ignored.
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Calls finish on each tracked activity in list order. The list itself is left as it is, so
     * entries remain until removeActivity is called for them.
     */
    protected void finishAllActivities() {
        int length = activities.size();
        BaseActivity activity = null;
        for (int i = 0; i < length; i++) {
            activity = activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // Customizes the texts and colors of the feedback screen.
    private void initFeedback() {
        // Keys are the feedback SDK's UI option names; the texts come from string resources, so
        // they follow the device locale.
        Map<String, String> uiCustomInfo = new HashMap<>();
        uiCustomInfo.put("enableAudio", "0");
        uiCustomInfo.put("themeColor", "#FF212121");
        uiCustomInfo.put("hideLoginSuccess", "true");
        uiCustomInfo.put("pageTitle", getResources().getString(R.string.setting_feedback));
        uiCustomInfo.put("profileTitle", getResources().getString(R.string.feedback_contact_txt));
        uiCustomInfo.put("profilePlaceholder", getResources().getString(R.string.feedback_contact_txt));
        uiCustomInfo.put("sendBtnText", getResources().getString(R.string.feedback_btn_send));
        uiCustomInfo.put("chatInputPlaceholder", getResources().getString(R.string.feedback_comment));
        uiCustomInfo.put("profileUpdateTitle", getResources().getString(R.string.feedback_contact_txt));
        uiCustomInfo.put("profileUpdateDesc", getResources().getString(R.string.feedback_dialog_des));
        uiCustomInfo.put("profileUpdatePlaceholder", getResources().getString(R.string.feedback_dialog_comment));
        uiCustomInfo.put("profileUpdateCancelBtnText", getResources().getString(R.string.feedback_dialog_btn_cancel));
        uiCustomInfo.put("profileUpdateConfirmBtnText", getResources().getString(R.string.feedback_dialog_btn_confirm));
        uiCustomInfo.put("photoFromCamera", getResources().getString(R.string.feedback_dialog_from_camera));
        uiCustomInfo.put("photoFromAlbum", getResources().getString(R.string.feedback_dialog_from_album));
        FeedbackAPI.setUICustomInfo(uiCustomInfo);
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
