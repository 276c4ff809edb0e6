/*
 * Adds a tap ripple to a RelativeLayout. Touch-downs, clicks and draws are passed to a shared
 * RippleEffect, which records the touch point, animates a growing circle over the children and
 * notifies the ripple listener when the view is clicked.
 */
package com.lanravio.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 点击时有水波纹的 RelativeLayout，点击后调用 OnRippleCompleteListener.onComplete
 */
public class RippleView extends RelativeLayout
{
	private RippleEffect ripple;

	public RippleView(Context context)
	{
		super(context);
		ripple = new RippleEffect(this, null);
	}

	public RippleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ripple = new RippleEffect(this, attrs);
	}

	/**
	 * @param colorRes 波纹颜色的资源 id
	 */
	public void setRippleColor(int colorRes)
	{
		// The argument is a color resource id, and it is resolved here before reaching the ripple.
		ripple.setColor(getResources().getColor(colorRes));
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener)
	{
		ripple.setOnRippleCompleteListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		ripple.onTouchEvent(event);
		// The touch point is recorded before super, which may call performClick on touch-up.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick()
	{
		// The normal click listener runs inside super, before the ripple starts.
		boolean handled = super.performClick();
		ripple.click();
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// The ripple is painted after the children, over them.
		ripple.draw(canvas);
	}
}
