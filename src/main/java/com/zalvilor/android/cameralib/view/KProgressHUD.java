package com.zalvilor.android.cameralib.view;

import android.app.Dialog;
import android.content.Context;

import com.zalvilor.android.cameralib.R;

/**
 * A progress HUD: a small dialog with a spinner (layout kprogresshud_hud) over the screen.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Dialog dialog;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.kprogresshud_hud);
        // Not cancelable: back and outside taps leave the dialog up until dismiss is called.
        dialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The spinner of kprogresshud_hud is the one style there is.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public void show() {
        // The guard stops repeated calls from showing a dialog that is already up.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Calling this when the dialog is not shown does nothing.
        dialog.dismiss();
    }
}
