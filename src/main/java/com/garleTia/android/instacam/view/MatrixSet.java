/*
 * Holds six transformation matrices under fixed roles and duplicates them as a unit.
 */
package com.garleTia.android.instacam.view;

import android.graphics.Matrix;

/**
 * Container class for different <code>Matrix</code> objects.
 */
public class MatrixSet implements Cloneable {
    public Matrix baseMatrix;

    public Matrix supportMatrix;

    public Matrix drawMatrix;

    public Matrix cropMatrix;

    public Matrix touchMatrix;

    public Matrix savedMatrix;

    public MatrixSet() {
        baseMatrix = new Matrix();
        supportMatrix = new Matrix();
        drawMatrix = new Matrix();
        cropMatrix = new Matrix();
        touchMatrix = new Matrix();
        savedMatrix = new Matrix();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public MatrixSet copy() throws CloneNotSupportedException {
        // super.clone copies only the references, so each matrix is replaced below by a new Matrix
        // with the same values; without this the copy and the original would share and change the
        // same matrices.
        MatrixSet ms = (MatrixSet) super.clone();

        ms.baseMatrix = new Matrix(baseMatrix);
        ms.supportMatrix = new Matrix(supportMatrix);
        ms.drawMatrix = new Matrix(drawMatrix);
        ms.cropMatrix = new Matrix(cropMatrix);
        ms.touchMatrix = new Matrix(touchMatrix);
        ms.savedMatrix = new Matrix(savedMatrix);

        return ms;
    }
}
