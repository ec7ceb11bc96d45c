package com.garleTia.android.instacam.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A sticker on the view and its matrices: the snap matrix flips it about its own centre, the base
 * matrix sizes it, and the crop matrix places it (move, scale, rotate). It draws with them in that
 * order.
 */
public class TransformState {
    private final ImageItem item;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix cropMatrix = new Matrix();
    private final Matrix snapMatrix = new Matrix();
    /**
     * Both stay null until the first save, so restore does nothing before then. The base matrix is
     * never saved.
     */
    private Matrix savedCrop;
    private Matrix savedSnap;
    private boolean inputEnabled = true;

    public TransformState(ImageItem item) {
        this.item = item;
    }

    public ImageItem getItem() {
        return item;
    }

    /**
     * Matrix.set copies the values, so later changes to the argument do not reach this state.
     */
    public void setBaseMatrix(Matrix matrix) {
        baseMatrix.set(matrix);
    }

    public void setCropMatrix(Matrix matrix) {
        cropMatrix.set(matrix);
    }

    public void setSnapMatrix(Matrix matrix) {
        snapMatrix.set(matrix);
    }

    /**
     * This is the live matrix, not a copy; changing it moves the sticker at once.
     */
    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public Matrix getDrawMatrix() {
        // The snap matrix comes first, so the flip acts in bitmap coordinates before sizing and
        // placing.
        Matrix m = new Matrix(snapMatrix);
        m.postConcat(getPlaceMatrix());
        return m;
    }

    /**
     * The draw matrix without the flip: a flip about the centre keeps the sticker's place, and the
     * corners keep their order.
     */
    private Matrix getPlaceMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(cropMatrix);
        return m;
    }

    /**
     * Mirrors the sticker left to right about its centre.
     */
    public void flip() {
        Bitmap b = item.getBitmap();
        // The pivot is the bitmap centre, because the snap matrix acts before any sizing. Flipping
        // twice gives back the original.
        snapMatrix.postScale(-1, 1, b.getWidth() / 2f, b.getHeight() / 2f);
    }

    /**
     * The corners on the view, clockwise from the top left: x0, y0, ..., x3, y3.
     */
    public float[] getCorners() {
        Bitmap b = item.getBitmap();
        float[] pts = {0, 0, b.getWidth(), 0, b.getWidth(), b.getHeight(), 0, b.getHeight()};
        getPlaceMatrix().mapPoints(pts);
        return pts;
    }

    public PointF getCenter() {
        float[] c = getCorners();
        // The diagonals of any affine image of a rectangle bisect each other, so the middle of the
        // top-left to bottom-right diagonal is the centre.
        return new PointF((c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
    }

    /**
     * Width on the view: the length of the top edge.
     */
    public float getWidth() {
        float[] c = getCorners();
        return (float) Math.hypot(c[2] - c[0], c[3] - c[1]);
    }

    public boolean contains(float x, float y) {
        Bitmap b = item.getBitmap();
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as scale 0, has no inside, so every point is
        // outside.
        if (b == null || !getPlaceMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The edges count as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= b.getWidth() && p[1] <= b.getHeight();
    }

    public void save() {
        savedCrop = new Matrix(cropMatrix);
        savedSnap = new Matrix(snapMatrix);
    }

    public void restore() {
        if (savedCrop != null) {
            cropMatrix.set(savedCrop);
            // savedSnap is always set together with savedCrop, so checking one is enough.
            snapMatrix.set(savedSnap);
        }
    }
}
