package com.zalvilor.android.cameralib;

/**
 * A mosaic template of the camera: a grid of columns x rows shots, the picture's aspect ratio
 * ratioWidth:ratioHeight, and the drawable ids of the template's icon and selected icon.
 */
public class MosaicTemplate {
    /**
     * rows times columns is the number of shots, e.g. 2 x 2 gives 4.
     */
    public int iconRes;
    public int selectedIconRes;
    public int rows;
    public int ratioHeight;
    public int columns;
    public int ratioWidth;
}
