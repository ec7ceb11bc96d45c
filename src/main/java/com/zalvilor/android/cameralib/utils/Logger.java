/*
 * Gives debug and error entry points that forward a fixed tag, "debug" or "error", to logging
 * methods whose bodies are empty, so every message is dropped.
 */
package com.zalvilor.android.cameralib.utils;

public class Logger {
    
    private static final boolean DEBUG_ENABLED = false;
    
    public static void debug(final String message) {
        logDebug("debug", message);
    }
    
    public static void error(final String message) {
        logError("error", message);
    }

    public static void logDebug(final String tag, final String message) {
        // Logging is disabled.
    }

    public static void logError(final String tag, final String message) {
        // Logging is disabled.
    }

}
