/*
 * Adds a tap ripple to a LinearLayout. Each event is passed on to a shared RippleEffect:
 * touch-down records where the finger landed, a click starts the animation and fires the ripple
 * listener, and every draw paints the current frame.
 */
package com.lanravio.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 点击时有水波纹的 LinearLayout，点击后调用 OnRippleCompleteListener.onComplete
 */
public class LinearRippleView extends LinearLayout
{
	private RippleEffect ripple;

	public LinearRippleView(Context context)
	{
		super(context);
		ripple = new RippleEffect(this, null);
	}

	public LinearRippleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ripple = new RippleEffect(this, attrs);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener)
	{
		ripple.setOnRippleCompleteListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The touch point has to be stored before super handles the event, because super can call
		// performClick on touch-up.
		ripple.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick()
	{
		// The ordinary click listener runs first, inside super, and only then does the ripple
		// start and its listener get notified.
		boolean handled = super.performClick();
		ripple.click();
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// The ripple is drawn after the children, so it sits on top of them.
		ripple.draw(canvas);
	}
}
