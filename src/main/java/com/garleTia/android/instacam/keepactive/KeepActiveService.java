/*
 * Runs a started, unbound service that listens for the system's minute tick and, every 60 ticks,
 * sends the broadcast whose action is the string resource action_keep_app_active.
 * startIfNotRunning starts it only when ActivityManager doesn't list it, and onDestroy calls that
 * same method, so the service asks to be started again when it is destroyed.
 */
package com.garleTia.android.instacam.keepactive;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garleTia.android.instacam.R;

import java.util.List;

/**
 * 保持桌面活动，防止自己被杀
 */

public class KeepActiveService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service runs only through startService.
        return null;
    }

    private TimeTickReceiver timeTickReceiver;
    @Override
    public void onCreate() {
        super.onCreate();
        timeTickReceiver = new TimeTickReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK reaches only receivers registered in code, not in a manifest; it
        // arrives once a minute.
        registerReceiver(timeTickReceiver, intentFilter);
    }

    public static void startIfNotRunning(Context context) {
        if (!isServiceRunning(context)) {
            Intent intent = new Intent(context, KeepActiveService.class);
            context.startService(intent);
        }
    }

    private static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceInfos) {
            // Matched by class name text, so moving or renaming the class needs this string
            // changed too.
            if ("com.garleTia.android.instacam.keepactive.KeepActiveService".equals(info.service
                    .getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the service goes away.
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
        startIfNotRunning(getApplicationContext());
    }

    /**
     * Lives with this service instance, so a recreated service counts from 0 again.
     */
    private int tickCount = 0;
    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            tickCount++;
            // One tick a minute makes 60 ticks about an hour; the reset lets it fire again after
            // another 60.
            if (tickCount == 60) { // 60 minutes
                tickCount = 0;
                sendBroadcast(new Intent().setAction(getString(R.string.action_keep_app_active)));
            }
        }
    }
}
