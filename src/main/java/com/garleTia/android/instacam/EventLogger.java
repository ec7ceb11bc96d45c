package com.garleTia.android.instacam;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Static form of the screens' analytics.logEvent, for code that holds no FirebaseAnalytics.
 */
public class EventLogger {
    /**
     * Uses the application context, so callers need no screen of their own.
     */
    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(HiApplication.getAppContext()).logEvent(name, params);
    }
}
