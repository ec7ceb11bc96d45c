/*
 * Fades image views in and out by animating alpha over 500 ms, on two independent channels,
 * primary and secondary, each held in its own static animator. Starting a fade on a channel
 * cancels whatever is running there, so each channel handles one view at a time. Fade-outs set the
 * view to GONE when they end, while fade-ins only animate alpha, so the caller must make a view
 * visible again before fading it in.
 */
package com.zalvilor.android.cameralib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

public class FadeAnimator {
    private static ObjectAnimator primaryAnimator;
    private static ObjectAnimator secondaryAnimator;

    public static void fadeIn(ImageView view) {
        if (primaryAnimator != null && primaryAnimator.isRunning()) {
            // A fade-out's end listener would hide the view again.
            primaryAnimator.removeAllListeners();
            primaryAnimator.cancel();
        }
        // Always starts at 0 and ends at 0.8 alpha regardless of the current alpha, so a fade-in
        // that interrupts a fade-out first jumps to fully transparent.
        primaryAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.8f);
        primaryAnimator.setDuration(500);
        primaryAnimator.start();
    }

    public static void fadeInSecondary(ImageView view) {
        if (secondaryAnimator != null && secondaryAnimator.isRunning()) {
            secondaryAnimator.removeAllListeners();
            secondaryAnimator.cancel();
        }
        secondaryAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.8f);
        secondaryAnimator.setDuration(500);
        secondaryAnimator.start();
    }

    public static void fadeOut(final ImageView view) {
        if (primaryAnimator != null && primaryAnimator.isRunning()) {
            // Listeners are kept here, and Android calls onAnimationEnd after cancel, so a
            // cancelled fade-out still sets its own view to GONE.
            primaryAnimator.cancel();
        }
        primaryAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.6f, 0.0f);
        primaryAnimator.setDuration(500);
        primaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        primaryAnimator.start();
    }

    public static void fadeOutSecondary(final ImageView view) {
        if (secondaryAnimator != null && secondaryAnimator.isRunning()) {
            secondaryAnimator.cancel();
        }
        secondaryAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.6f, 0.0f);
        secondaryAnimator.setDuration(500);
        secondaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        secondaryAnimator.start();
    }

    /**
     * Only drops the references without cancelling, so animations already running finish and their
     * end listeners still fire.
     */
    public static void cancelAll() {
        primaryAnimator = null;
        secondaryAnimator = null;
    }

}
