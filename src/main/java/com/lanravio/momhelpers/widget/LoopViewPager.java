/*
 * Wraps the index passed to the one-argument setCurrentItem into the adapter's range, so paging
 * past either end lands on the other end.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 循环的ViewPager：翻过最后一页回到第一页（商品图片自动轮播时用）
 */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		int count = getAdapter() != null ? getAdapter().getCount() : 0;
		if (count > 0) {
			// With 4 pages, -1 becomes 3 and 4 becomes 0.
			item = (item % count + count) % count;
		}
		super.setCurrentItem(item);
	}
}
