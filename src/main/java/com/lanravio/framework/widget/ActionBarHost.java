/*
 * Hosts a fixed-height action bar above a content frame in a vertical layout that claims every
 * pixel below the bar. Callers place their content in the frame returned by getContentView, and
 * they read the bar height from getActionBarHeight.
 */
package com.lanravio.framework.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.lanravio.framework.R;

/**
 * 标题栏与内容区的容器
 */
public class ActionBarHost extends InterceptLinearLayout
{
	private ActionBar actionBar;
	private FrameLayout contentView;
	private int actionBarHeight;

	public ActionBarHost(Context context)
	{
		super(context);
		setId(R.id.gd_action_bar_host);
		setOrientation(VERTICAL);
		// The 48 dp height becomes pixels and is truncated by the cast: at density 1.5 it is 72
		// px, and at density 2 it is 96 px.
		actionBarHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		actionBar = new ActionBar(context);
		addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight));
		contentView = new FrameLayout(context);
		contentView.setId(R.id.gd_action_bar_content_view);
		// With a height of 0 and a weight of 1, the frame fills whatever height the bar leaves.
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public ActionBar getActionBar()
	{
		return actionBar;
	}

	public FrameLayout getContentView()
	{
		return contentView;
	}

	public int getActionBarHeight()
	{
		// When the bar is GONE this returns 0, so offsets built from it follow the visibility of
		// the bar.
		return actionBar.getVisibility() == GONE ? 0 : actionBarHeight;
	}
}
