package com.zalvilor.android.cameralib;

/**
 * Plain holder of padding and edge values in pixels; nothing here enforces left ≤ right or top ≤
 * bottom.
 */
public class FilterBounds {
    public int paddingX;
    public int paddingY;
    public int top;
    public int bottom;
    public int left;
    public int right;
}
