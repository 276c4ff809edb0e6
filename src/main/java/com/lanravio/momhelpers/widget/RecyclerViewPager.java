/*
 * Snaps a RecyclerView to one item after each user drag. A drag sets a flag, and when scrolling
 * next goes idle the list smooth-scrolls to the child whose center is nearest its own. The scroll
 * it starts never sets the flag, so it does not snap again.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一项一页的RecyclerView：拖动松手后停在离中间最近的那一项，getCurrentPosition为中间的那一项
 */
public class RecyclerViewPager extends RecyclerView {

	private boolean mDragged;

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_DRAGGING) {
			mDragged = true;
		} else if (state == SCROLL_STATE_IDLE && mDragged) {
			mDragged = false;
			smoothScrollToPosition(getCurrentPosition());
		}
	}

	/**
	 * 中心离本视图中心最近的那一项的位置，没有项时为NO_POSITION
	 */
	public int getCurrentPosition() {
		int position = NO_POSITION;
		int nearest = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Sums the horizontal and vertical center offsets: a width of 1000 and a child at
			// 400..800 give (1200 - 1000) / 2 = 100.
			int distance = Math.abs((child.getLeft() + child.getRight() - getWidth()) / 2)
					+ Math.abs((child.getTop() + child.getBottom() - getHeight()) / 2);
			if (distance < nearest) {
				nearest = distance;
				position = getChildAdapterPosition(child);
			}
		}
		return position;
	}
}
