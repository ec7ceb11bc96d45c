// Stand-in for Tencent Bugly's crash reporter: caught exceptions go to the device log instead of
// Bugly's servers.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static Context appContext;

    public static void initCrashReport(Context context) {
        // This only stores the context, whereas Bugly's init also starts catching uncaught
        // crashes.
        appContext = context.getApplicationContext();
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e("CrashReport", "caught exception", throwable);
    }
}
