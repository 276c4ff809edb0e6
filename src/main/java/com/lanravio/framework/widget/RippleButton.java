/*
 * A Button with a tap ripple that can also slide down out of view and back. The ripple works
 * through RippleEffect, as in the ripple layouts. The shown flag records whether the button should
 * be visible, and translationY alone moves it, so the layout is never changed.
 */
package com.lanravio.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 点击时有水波纹的按钮，点击后调用 OnRippleCompleteListener.onComplete；
 * 也可以像悬浮按钮一样向下滑出屏幕隐藏（hide）再滑回（show）
 */
public class RippleButton extends Button
{
	private RippleEffect ripple;
	/**
	 * This holds the requested state, not the current position; during an animation the two
	 * differ.
	 */
	private boolean shown = true;

	public RippleButton(Context context)
	{
		super(context);
		ripple = new RippleEffect(this, null);
	}

	public RippleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ripple = new RippleEffect(this, attrs);
	}

	/**
	 * @param colorRes 波纹颜色的资源 id
	 */
	public void setRippleColor(int colorRes)
	{
		ripple.setColor(getResources().getColor(colorRes));
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener)
	{
		ripple.setOnRippleCompleteListener(listener);
	}

	public void show(boolean animate)
	{
		toggle(true, animate);
	}

	public void hide(boolean animate)
	{
		toggle(false, animate);
	}

	private void toggle(boolean visible, boolean animate)
	{
		// A repeated show or hide does nothing, so an animation already running is not restarted.
		if (shown == visible)
		{
			return;
		}
		shown = visible;
		float translationY = 0;
		if (!visible)
		{
			int marginBottom = 0;
			if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
			{
				marginBottom = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
			}
			// The button moves by its own height plus its bottom margin, which puts it fully below
			// the spot it occupied. Example: a height of 56 and a margin of 16 give 72 px.
			translationY = getHeight() + marginBottom;
		}
		if (animate)
		{
			// The 200 ms animation starts from the current translation, so reversing partway
			// through continues smoothly.
			animate().setDuration(200).translationY(translationY);
		}
		else
		{
			setTranslationY(translationY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		ripple.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick()
	{
		boolean handled = super.performClick();
		ripple.click();
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A Button has no children, so the ripple is painted in onDraw over the button's own
		// content.
		ripple.draw(canvas);
	}
}
