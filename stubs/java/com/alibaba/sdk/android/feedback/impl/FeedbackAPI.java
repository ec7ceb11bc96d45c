// Stand-in for Alibaba's feedback SDK, a hosted feedback service: it keeps the app key and the
// feedback screen's texts, and a request to open the feedback screen is logged.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {
    /** The screen the feedback flow returns to. */
    public static Context mContext;
    private static String appKey;
    private static final Map<String, String> uiCustomInfo = new HashMap<>();

    public static void initAnnoy(Application application, String key) {
        appKey = key;
    }

    public static void setUICustomInfo(Map<String, String> info) {
        uiCustomInfo.putAll(info);
    }

    public static void openFeedbackActivity(Context context) {
        Log.i("FeedbackAPI", "feedback requested (" + uiCustomInfo.get("pageTitle") + ")");
    }
}
