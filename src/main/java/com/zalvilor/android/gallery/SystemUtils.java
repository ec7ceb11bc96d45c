/*
 * Static helpers that read device and app facts from a Context: screen width, dp-to-pixel
 * conversion, app version name, locale code and telephony identifiers. Each call looks the value
 * up afresh from a system service or the resources, and nothing is cached between calls.
 */
package com.zalvilor.android.gallery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class SystemUtils {
    /**
     * 屏幕的宽度
     */

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Reads the width of the default display as it currently is, so the value follows the
        // current orientation.
        return outMetrics.widthPixels;
    }

    /**
     * dp转px 适配不用分辨率
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8 px rather than 7.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取Apk版本名字
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // A three-character name such as "1.2" is padded to "1.2.0"; names of other lengths
            // are returned unchanged.
            if (info.versionName.length() == 3) {
                info.versionName = info.versionName + ".0";
            }
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null is returned when the package lookup fails.
        return versionName;
    }


    /**
     * 获取手机当前语言环境
     */
    public static String getLocaleString(Context context) {
        Locale local = context.getResources().getConfiguration().locale;
        // Language and country are joined without a separator, e.g. "en" and "US" give "enUS";
        // with no country only the language remains.
        return local.getLanguage() + local.getCountry();
    }

    /**
     * 获取IMEI号，需要“android.permission.READ_PHONE_STATE”权限
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取手机SIM卡所在网络ISO标准国家码
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimCountryIso();
    }
}
