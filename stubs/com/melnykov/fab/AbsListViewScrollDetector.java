package com.melnykov.fab;

import android.view.View;
import android.widget.AbsListView;

// Stand-in for the app's public copy of melnykov's AbsListViewScrollDetector (FloatingActionButton, not served here):
// a list's scroll listener that tells onScrollUp when the content moves up (towards its end), onScrollDown when back.
public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {

	private int mLastScrollY;
	private int mPreviousFirstVisibleItem;

	public abstract void onScrollUp();

	public abstract void onScrollDown();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount == 0 || view.getChildCount() == 0) {
			return;
		}
		View top = view.getChildAt(0);
		int scrollY = top.getTop();
		if (firstVisibleItem == mPreviousFirstVisibleItem) {
			if (scrollY < mLastScrollY) {
				onScrollUp();
			} else if (scrollY > mLastScrollY) {
				onScrollDown();
			}
		} else if (firstVisibleItem > mPreviousFirstVisibleItem) {
			onScrollUp();
		} else {
			onScrollDown();
		}
		mLastScrollY = scrollY;
		mPreviousFirstVisibleItem = firstVisibleItem;
	}
}
