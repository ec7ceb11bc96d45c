package com.garleTia.android.instacam.view;

import android.graphics.Bitmap;

/**
 * How TransformCore renders a snapshot: the output size, the style (STYLE_FULL draws the image
 * under the stickers, any other style the stickers alone), the bitmap to draw into (a new one when
 * null) and whether the selection frame is left out.
 */
public class SnapConfig {
    public static final int STYLE_FULL = 0;

    /**
     * When set, this bitmap is drawn into and its own size sets the scale. width and height are
     * then not used.
     */
    public Bitmap bitmap;
    /**
     * 0 or less means the view's size.
     */
    private int width;
    private int height;
    private int style = STYLE_FULL;
    private boolean deactivatePanel;

    public SnapConfig(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setDeactivatePanel(boolean deactivatePanel) {
        this.deactivatePanel = deactivatePanel;
    }

    public boolean isDeactivatePanel() {
        return deactivatePanel;
    }
}
