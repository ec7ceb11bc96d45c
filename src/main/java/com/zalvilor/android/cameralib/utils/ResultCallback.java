/*
 * Generic callback that hands back one result of type T.
 */
package com.zalvilor.android.cameralib.utils;

public interface ResultCallback<T> {
    void onResult(T result);
}
