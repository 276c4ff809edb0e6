/*
 * A LinearLayout that lets outside listeners decide touch interception and hear about size
 * changes. onInterceptTouchEvent defers to the intercept listener when one is set, otherwise to
 * LinearLayout's default. onSizeChanged posts a task that tells the size listener whether the
 * height shrank by more than a fixed threshold, taken as the soft keypad appearing.
 */
package com.lanravio.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout
{
	private OnInterceptTouchListener onInterceptTouchListener;

	/**
	 * Bound to the Looper of the thread that constructs the view, so the size callback runs later
	 * on that thread's queue rather than inside onSizeChanged.
	 */
	private Handler mHandler = new Handler();

	private LayoutSizeChangeListener layoutSizeChangeListener;

	public InterceptLinearLayout(Context context)
	{
		super(context);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// When set, the listener's answer alone decides; returning true takes the gesture away
		// from child views.
		return (onInterceptTouchListener != null) ? onInterceptTouchListener.onInterceptTouchEvent(ev)
				: super.onInterceptTouchEvent(ev);
	}

	public OnInterceptTouchListener getOnInterceptTouchListener()
	{
		return onInterceptTouchListener;
	}

	public void setOnInterceptTouchListener(OnInterceptTouchListener onInterceptTouchListener)
	{
		this.onInterceptTouchListener = onInterceptTouchListener;
	}

	public interface OnInterceptTouchListener
	{
		boolean onInterceptTouchEvent(MotionEvent ev);
	}

	/**
	 * Compared against raw pixel heights, so it is not scaled by screen density.
	 */
	private static final int SOFTKEYPAD_MIN_HEIGHT = 50;

	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		System.err.println("on size chagned");
		mHandler.post(new Runnable()
		{
			public void run()
			{
				// The listener is read when the task runs, not when it was posted.
				if (layoutSizeChangeListener != null)
				{
					// A height loss above the threshold is taken as the soft keypad being shown
					if (oldh - h > SOFTKEYPAD_MIN_HEIGHT)
					{
						layoutSizeChangeListener.onSizeChanged(true);
					}
					else
					{
						layoutSizeChangeListener.onSizeChanged(false);
					}
				}
			}
		});
	}

	public interface LayoutSizeChangeListener
	{
		void onSizeChanged(boolean softkeypadVisible);
	}

	public final LayoutSizeChangeListener getLayoutSizeChangeListener()
	{
		return layoutSizeChangeListener;
	}

	public final void setLayoutSizeChangeListener(LayoutSizeChangeListener layoutSizeChangeListener)
	{
		this.layoutSizeChangeListener = layoutSizeChangeListener;
	}
}
