// Stand-in for the AppsFlyer attribution SDK: the start call, kept under its obfuscated name c,
// is logged instead of being reported to AppsFlyer.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void c(Context context, String devKey) {
        Log.i("AppsFlyerLib", "start for " + context.getPackageName());
    }
}
