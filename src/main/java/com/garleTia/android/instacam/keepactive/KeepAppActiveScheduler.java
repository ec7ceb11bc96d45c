/*
 * Sets an inexact hourly alarm that sends the action_keep_app_active broadcast, first due at once.
 */
package com.garleTia.android.instacam.keepactive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garleTia.android.instacam.R;

/**
 * Schedule the keep-app-active broadcast every hour
 */

public class KeepAppActiveScheduler {

    public static void scheduleKeepAlive(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent broadcast = new Intent(context.getString(R.string.action_keep_app_active));
        // Lets the broadcast reach receivers of apps in the stopped state.
        broadcast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
        // call, so scheduling again replaces the earlier alarm instead of adding one.
        int requestCode = 12346;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long startMillis = System.currentTimeMillis();
        long intervalMillis = AlarmManager.INTERVAL_HOUR;
        // RTC alarms don't wake the device; while it sleeps, delivery waits until it wakes, and
        // inexact timing lets the system batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, startMillis, intervalMillis, pendingIntent);
    }
}
