/*
 * Draws a ring progress indicator and can animate it from empty to full on a timer. onDraw paints
 * a light grey full circle, then a pink arc that starts at twelve o'clock and sweeps clockwise by
 * progress out of maxProgress (200). startAnimation runs a daemon Timer whose ticks raise progress
 * by one and call postInvalidate. Listener callbacks are posted to the main looper:
 * onSecondElapsed when the elapsed whole second changes, and at the end onFinished followed by a
 * last onSecondElapsed. setAnimationTime should come before startAnimation, because the tick
 * period and the second counts are read from animationTime.
 */
package com.garleTia.android.instacam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.android.cameralib.utils.CameraUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CircleProgressBar extends View{
	private static final String TAG = "CircleProgressBar";
	private Timer timer = null;
	/**
	 * Number of animation steps, and the value at which the ring is full.
	 */
	private int maxProgress = 200;
	private ProgressListener listener = null;
	/**
	 * Written by the timer thread and read by onDraw on the UI thread, hence volatile.
	 */
	private volatile int progress = 0;
	private int strokeWidth = 0;
	private int textSize = 0;
	/**
	 * Total animation length in milliseconds. With 0 the tick period falls to 1 ms, and every
	 * second count is 0.
	 */
	private int animationTime = 0;
	private String shape = "rect";
	private final Context context;
	private final RectF rect;
	private final Paint paint;
	public void setOnAnimationFinishedListener(ProgressListener listener)
	{
		this.listener = listener;
	}
	public CircleProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		strokeWidth = CameraUtils.dpToPx(context, 3.0F);
		textSize = CameraUtils.spToPx(context, 14.0F);
		this.context = context;
		rect = new RectF();
		paint = new Paint();
	}
	
	public void setProgress(int progress)
	{
		this.progress = progress;
		invalidate();
	}
	
	public void setAnimationTime(int animationTime)
	{
		this.animationTime = animationTime;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		// The ring fits the square of the shorter side, anchored at the top-left corner, so a
		// 300x200 view gets a 200x200 ring.
		if(width != height)
		{
			width = Math.min(width, height);
			height = width;
		}
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(233, 233, 233));
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// Insets by half the stroke so the stroke is not clipped at the edges; integer division
		// makes a 3 px stroke inset by 1 px.
		rect.left = strokeWidth/2;
		rect.top = strokeWidth/2;
		rect.right = width - strokeWidth/2;
		rect.bottom = height - strokeWidth/2;
		canvas.drawArc(rect, -90, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.text_pink));
		// The sweep scales with progress, e.g. progress 50 of 200 gives 90 degrees.
		canvas.drawArc(rect, -90, 360*((float)progress/(float)maxProgress), false, paint);
	}
	
	/**
	 * Restarts from zero, cancelling any running timer. Each tick is animationTime / maxProgress
	 * ms (at least 1), so 4000 ms over 200 steps ticks every 20 ms.
	 */
	public void startAnimation()
	{
		progress = 0;
		if(timer != null)
			timer.cancel();
		// Kept in a final local so the task cancels its own timer, not one that a later
		// startAnimation call has put in the field.
		final Timer current = new Timer(true);
		timer = current;
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Checked before incrementing, so the finish branch runs on the tick after
				// progress reaches maxProgress.
				if(progress >= maxProgress)
				{
					if(listener != null)
					{
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								listener.onFinished();
								// At the end progress equals maxProgress, so this reports
								// animationTime / 1000, e.g. 4 for 4000 ms.
								listener.onSecondElapsed(progress*animationTime/maxProgress/1000);
							}
						});
					}
					// Stops further ticks; without it the task would repeat this branch and post
					// onFinished again on every tick.
					current.cancel();
				}
				else
				{
					// notify once per elapsed second: on the first tick and on each tick that
					// crosses a whole second
					if(listener != null && (progress == 0 || progress*animationTime/maxProgress/1000
							!= (progress-1)*animationTime/maxProgress/1000))
					{
						// With 4000 ms over 200 steps, progress 49 gives 0 seconds and progress 50
						// gives 1, so the tick at progress 50 posts a notification.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								listener.onSecondElapsed(progress*animationTime/maxProgress/1000);
							}
						});
					}
					progress++;
					postInvalidate();
				}
			}
		}, 0, Math.max(1, (int)((float)animationTime/(float)maxProgress)));
	}
	
	/**
	 * Callbacks arrive on the main thread because startAnimation posts them through a main-looper
	 * Handler.
	 */
	public static interface ProgressListener
	{
		public void onFinished();
		public void onSecondElapsed(int seconds);
	}
}
