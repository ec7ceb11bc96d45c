/*
 * Shows a TextView's text briefly, or fades it in and out, by animating its alpha. The pulse set
 * and the fade set are independent, so a flash can run at the same time as a fade. cancelAll stops
 * both.
 */
package com.zalvilor.android.cameralib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

/**
 * Fades a TextView in and out with two AnimatorSets, one for the pulse and one for the fades; each
 * new request cancels the one still running and starts a fresh set.
 */
public class TextFadeHelper {
    private AnimatorSet pulseSet;
    private AnimatorSet fadeSet;

    public TextFadeHelper() {
        pulseSet = new AnimatorSet();
        fadeSet = new AnimatorSet();
    }

    public void flashText(TextView textView, FilterType type) {
        // Cancelling first stops the old set from driving the same alpha property alongside the
        // new one.
        if (pulseSet.isRunning())
            pulseSet.cancel();
        pulseSet = new AnimatorSet();
        textView.setVisibility(View.VISIBLE);
        textView.setText(FilterManager.getFilterNameRes(type));
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
        pulseSet.play(fadeIn).before(fadeOut);
        // setDuration applies to each child animator: 1000 ms of fade-in, then 1000 ms of
        // fade-out, 2 s in all. The view stays VISIBLE with alpha 0 afterwards.
        pulseSet.setDuration(1000);
        pulseSet.start();
    }

    public void flashText(TextView textView, String text) {
        if (pulseSet.isRunning())
            pulseSet.cancel();
        pulseSet = new AnimatorSet();
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
        pulseSet.play(fadeIn).before(fadeOut);
        pulseSet.setDuration(1000);
        pulseSet.start();
    }

    /**
     * The animator starts from alpha 0 whatever the current alpha is, so a view already showing
     * jumps to transparent first. Visibility is left unchanged.
     */
    public void fadeIn(TextView textView) {
        if (fadeSet.isRunning())
            fadeSet.cancel();
        fadeSet = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        fadeSet.play(fadeIn);
        // 500 ms, half of one flash phase.
        fadeSet.setDuration(500);
        fadeSet.start();
    }

    /**
     * Changes the text without any animation and without touching alpha.
     */
    public void setText(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Starts from alpha 1, so a hidden view flashes to opaque before fading.
     */
    public void fadeOut(TextView textView) {
        if (fadeSet.isRunning())
            fadeSet.cancel();
        fadeSet = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
        fadeSet.play(fadeOut);
        fadeSet.setDuration(500);
        fadeSet.start();
    }

    /**
     * Cancel leaves alpha at its mid-animation value instead of jumping to the end.
     */
    public void cancelAll() {
        if (pulseSet.isRunning())
            pulseSet.cancel();
        if (fadeSet.isRunning())
            fadeSet.cancel();
    }

}
