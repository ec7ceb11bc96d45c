package com.zalvilor.android.cameralib.utils;

/**
 * Geometry Tool
 *
 */
public class GeometryUtils {

    /**
     * Return the distance between two given points.
     */
    public static double distance(final double x1, final double y1,
            final double x2, final double y2) {
        // Taking the absolute value does not change the result, since each difference is squared
        // anyway.
        final double dx = Math.abs(x2 - x1);
        final double dy = Math.abs(y2 - y1);
        return Math.sqrt(dx * dx + dy * dy);
    }

}
