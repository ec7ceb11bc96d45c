// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): the events and errors it
// is given go to the device log instead of Umeng's servers. a, d and e are the three start-up
// switches the app sets under their obfuscated names.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean catchUncaughtExceptions;
    private static boolean debugMode;
    private static boolean encrypt;

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventId + " " + attributes);
    }

    public static void onPageStart(String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "page end " + pageName);
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "error " + error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error", error);
    }

    public static void a(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void d(boolean enabled) {
        debugMode = enabled;
    }

    public static void e(boolean enabled) {
        encrypt = enabled;
    }
}
