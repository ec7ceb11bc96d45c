package com.zalvilor.android.cameralib.utils;

/**
 * One share target: an installed app by package name, or an entry with only a label and an icon
 * resource.
 */
public class PackeInfoBean {
    public String packageName;
    public String appName;
    /**
     * A drawable resource id, for entries that have no installed app behind them.
     */
    public int iconResId;
    /**
     * Higher values sort first.
     */
    public int priority = 0;
}
