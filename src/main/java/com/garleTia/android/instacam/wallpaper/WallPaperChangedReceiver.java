/*
 * Records a set_wall_paper event with both Umeng and Firebase Analytics for each broadcast
 * received, ignoring the intent's action and extras.
 */
package com.garleTia.android.instacam.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

public class WallPaperChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MobclickAgent.onEvent(context, "set_wall_paper");
        FirebaseAnalytics.getInstance(context).logEvent("set_wall_paper", null);
    }
}
