package com.zalvilor.android.cameralib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers. The window must resize for the keyboard (ADJUST_RESIZE) for its height to
 * be seen.
 */
public class KeyboardUtils {

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(int keyboardHeight, boolean visible);
    }

    /**
     * Reports each change of the keyboard's visibility. The keyboard counts as shown when it covers
     * more than a fifth of the root view; its height is the covered part.
     */
    public static void setKeyboardListener(Activity activity, final OnKeyboardChangeListener listener) {
        final View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts as hidden, so a keyboard already open at the first layout is reported once.
            private boolean wasVisible = false;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                root.getWindowVisibleDisplayFrame(visibleFrame);
                // The root view's height includes the area the keyboard covers, while the visible
                // frame's bottom stops above it.
                int fullHeight = root.getRootView().getHeight();
                // E.g. a height of 1920 and a visible bottom of 1200 give 720, which is more than
                // 384, so the keyboard counts as shown.
                int keyboardHeight = fullHeight - visibleFrame.bottom;
                // A fifth is large enough that a navigation bar shrinking the visible frame is not
                // taken for a keyboard.
                boolean visible = keyboardHeight > fullHeight / 5;
                if (visible != wasVisible) {
                    wasVisible = visible;
                    // Reports 0 when hidden, so a small leftover inset is never passed on as a
                    // height.
                    listener.onKeyboardChanged(visible ? keyboardHeight : 0, visible);
                }
            }
        });
    }

    public static void showKeyboard(View view, Activity activity) {
        // showSoftInput acts on the focused view, so focus comes first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the window token is used, so any view attached to the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
