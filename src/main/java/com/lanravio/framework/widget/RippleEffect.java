/*
 * Keeps the state and drawing of one tap ripple for its host view. The host forwards touch events,
 * performClick and drawing here: a touch-down stores the point, click stamps the start time and
 * invalidates, and each draw paints a circle that grows and fades. draw keeps requesting frames
 * until the duration has passed, and the listener is notified at click time.
 */
package com.lanravio.framework.widget;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanravio.framework.R;

/**
 * RippleView、LinearRippleView、RippleButton 共用的水波纹：点击处起一个渐大渐淡的圆，
 * 点击的同时（不等动画结束）通知 OnRippleCompleteListener
 */
final class RippleEffect
{
	private final View view;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int duration = 400;
	private int alpha = 90;
	private boolean centered;
	private float x;
	private float y;
	private boolean touched;
	/**
	 * A value of -1 means no ripple is running, so draw does nothing.
	 */
	private long startTime = -1;
	private OnRippleCompleteListener onRippleCompleteListener;

	RippleEffect(View view, AttributeSet attrs)
	{
		this.view = view;
		// Attributes from XML override the color, alpha, duration and centering; views made in
		// code keep the defaults.
		int color = view.getResources().getColor(R.color.rippelColor);
		if (attrs != null)
		{
			TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RippleView);
			color = a.getColor(R.styleable.RippleView_rv_color, color);
			alpha = a.getInt(R.styleable.RippleView_rv_alpha, alpha);
			duration = a.getInt(R.styleable.RippleView_rv_rippleDuration, duration);
			centered = a.getBoolean(R.styleable.RippleView_rv_centered, centered);
			a.recycle();
		}
		paint.setColor(color);
		// Setting the view clickable makes touch-up lead to performClick, which is what starts the
		// ripple.
		view.setClickable(true);
	}

	void setColor(int color)
	{
		paint.setColor(color);
	}

	void setOnRippleCompleteListener(OnRippleCompleteListener listener)
	{
		this.onRippleCompleteListener = listener;
	}

	void onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			x = event.getX();
			y = event.getY();
			touched = true;
		}
	}

	/**
	 * 由 performClick 调用：开始画波纹，再通知监听者
	 */
	void click()
	{
		// A click that came without a touch-down, such as one from a key or accessibility, or a
		// centered ripple, starts at the middle of the view.
		if (centered || !touched)
		{
			x = view.getWidth() / 2f;
			y = view.getHeight() / 2f;
		}
		// Clearing the flag makes the next touch-less click fall back to the center instead of the
		// old point.
		touched = false;
		startTime = SystemClock.uptimeMillis();
		view.invalidate();
		if (onRippleCompleteListener != null)
		{
			onRippleCompleteListener.onComplete(view);
		}
	}

	void draw(Canvas canvas)
	{
		if (startTime < 0)
		{
			return;
		}
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// This check also covers a duration of 0, since the ripple ends before the division below.
		if (elapsed >= duration)
		{
			startTime = -1;
			return;
		}
		float fraction = elapsed / (float) duration;
		// The final radius is the distance to the farthest corner, so the circle ends up covering
		// the whole view. Example: a 200×100 view tapped at (50, 20) gives hypot(150, 80) = 170.
		// Halfway through 400 ms the radius is 85 and the alpha is 45 out of 90.
		float maxRadius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
		// setColor replaces the alpha, so the alpha is applied again on every frame.
		paint.setAlpha((int) (alpha * (1 - fraction)));
		canvas.drawCircle(x, y, maxRadius * fraction, paint);
		// Asking for the next frame here keeps the animation going until the elapsed time reaches
		// the duration.
		view.postInvalidateOnAnimation();
	}
}
