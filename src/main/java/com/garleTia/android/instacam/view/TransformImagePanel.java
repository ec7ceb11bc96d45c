/*
 * Draws and hit-tests the frame of the sticker TransformCore has selected, from the four corners
 * its TransformState reports, in the same translated coordinates TransformCore uses for drawing
 * and touch. Nothing is drawn or hit unless both hasTransform and a state are set, which
 * TransformCore.select does together.
 */
package com.garleTia.android.instacam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.garleTia.android.instacam.R;

/**
 * The frame drawn round the selected sticker, with its handles: delete at the top-left corner,
 * flip at the top-right and scale/rotate at the bottom-right.
 */
public class TransformImagePanel {
    public static final int HANDLE_NONE = 0;
    public static final int HANDLE_DELETE = 1;
    public static final int HANDLE_FLIP = 2;
    public static final int HANDLE_SCALE = 3;

    public boolean hasTransform;
    private TransformState state;
    private final Drawable deleteIcon;
    /**
     * Radius of each handle's round hit area and drawn circle, and half the delete icon's side.
     */
    private final int handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TransformImagePanel(Context context) {
        deleteIcon = context.getResources().getDrawable(R.drawable.sticker_del);
        handleRadius = CameraUtils.dpToPx(context, 12);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(CameraUtils.dpToPx(context, 1));
        framePaint.setColor(Color.WHITE);
    }

    public void setTransformState(TransformState state) {
        this.state = state;
    }

    public TransformState getTransformState() {
        return state;
    }

    /**
     * Which handle of the selected sticker is at (x, y), HANDLE_NONE when none or no selection.
     */
    public int hitHandle(float x, float y) {
        if (!hasTransform || state == null) {
            return HANDLE_NONE;
        }
        // Corners come as x, y pairs: c[0..1] delete, c[2..3] flip, c[4..5] scale, c[6..7] the
        // fourth corner with no handle.
        float[] c = state.getCorners();
        // Tested in this order, so where handles overlap on a small sticker delete wins, then
        // flip.
        if (Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
            return HANDLE_DELETE;
        } else if (Math.hypot(x - c[2], y - c[3]) <= handleRadius) {
            return HANDLE_FLIP;
        } else if (Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
            return HANDLE_SCALE;
        }
        return HANDLE_NONE;
    }

    public void draw(Canvas canvas) {
        if (!hasTransform || state == null) {
            return;
        }
        float[] c = state.getCorners();
        // Joins the corners in order and closes back to the first, so the frame follows the
        // sticker when it is turned.
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        // A square twice the radius wide centred on the corner, covering the circle hitHandle
        // tests.
        deleteIcon.setBounds((int) c[0] - handleRadius, (int) c[1] - handleRadius,
                (int) c[0] + handleRadius, (int) c[1] + handleRadius);
        deleteIcon.draw(canvas);
        // handlePaint keeps the default fill style, so flip and scale show as filled discs.
        handlePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawCircle(c[2], c[3], handleRadius, handlePaint);
        handlePaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
    }
}
