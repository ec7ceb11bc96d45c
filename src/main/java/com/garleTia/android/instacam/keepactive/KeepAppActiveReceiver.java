/*
 * Logs an event named "keep_app_active", with no parameters, to both Umeng and Firebase Analytics
 * each time a broadcast reaches this receiver.
 */
package com.garleTia.android.instacam.keepactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

public class KeepAppActiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MobclickAgent.onEvent(context, "keep_app_active");
        // Analytics
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        // Event name
        String name = "keep_app_active";
        // send event
        analytics.logEvent(name, null);
    }
}
