/*
 * Holds fixed build constants: the package name, a release build type, the distribution channel,
 * version code and name, and a debug flag that is off.
 */
package com.garleTia.android.instacam;

public final class AppConfig {
    public static final String PACKAGE_NAME = "com.garleTia.android.instacam";

    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "google";

    public static final int VERSION_CODE = 20170303;
    public static final String VERSION_NAME = "1.0.12";

    public static final boolean DEBUG = false;
}
