/*
 * Turns the charge_lock_screen preference off when it receives STOP_ACTION, which the lock
 * screen's close item broadcasts; any other action is ignored.
 */
package com.garleTia.android.instacam.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvilor.android.cameralib.utils.PreferenceHelper;

public class ChargingScreenReceiver extends BroadcastReceiver {
    public static final String STOP_ACTION = "com.example.ChargeLockServiceStop";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (STOP_ACTION.equals(action)) {
            PreferenceHelper.putBoolean(context, "charge_lock_screen", false);
        }

    }

}
