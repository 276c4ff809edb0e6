/*
 * Callback receiving the view whose ripple has finished.
 */
package com.lanravio.framework.widget;

import android.view.View;

public interface OnRippleCompleteListener
{
	void onComplete(View rippleView);
}
