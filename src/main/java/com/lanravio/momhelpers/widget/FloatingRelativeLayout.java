/*
 * Relative layout that slides down past its bottom edge and back by changing translationY, either
 * animated over 200 ms or set at once.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 浮在底部的布局，可以向下滑出屏幕隐藏（hide）再滑回（show）
 */
public class FloatingRelativeLayout extends RelativeLayout {

	private static final int ANIMATION_DURATION = 200;

	private boolean shown = true;

	public FloatingRelativeLayout(Context context) {
		super(context);
	}

	public FloatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(boolean animate) {
		toggle(true, animate);
	}

	public void hide(boolean animate) {
		toggle(false, animate);
	}

	private void toggle(boolean visible, boolean animate) {
		// A call that asks for the current state does nothing, so repeated hide calls do not
		// restart the animation.
		if (shown == visible) {
			return;
		}
		shown = visible;
		float translationY = 0;
		if (!visible) {
			int marginBottom = 0;
			if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				marginBottom = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
			}
			// With height 120 and bottom margin 16, the layout moves down 136 pixels, clearing its
			// margin too.
			translationY = getHeight() + marginBottom;
		}
		if (animate) {
			animate().setDuration(ANIMATION_DURATION).translationY(translationY);
		} else {
			setTranslationY(translationY);
		}
	}
}
