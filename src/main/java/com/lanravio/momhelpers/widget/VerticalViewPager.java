/*
 * ViewPager that pages vertically by turning both its drawing and its touch input. The page
 * transformer cancels the horizontal slide and shifts each page by its height instead. Touch
 * events reach the base class with x and y swapped and rescaled, so a vertical drag is read as a
 * horizontal one. The class's own page-change listener compares each new position with currentPage
 * to report the direction.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的ViewPager：页面上下排列，上滑翻到下一页、下滑回到上一页。
 * 翻页时通过OnScrollListener通知向上或向下翻
 */
public class VerticalViewPager extends ViewPager {

	public static interface OnScrollListener {
		// 翻到了下一页
		public void onScrollUp();

		// 回到了上一页
		public void onScrollDown();
	}

	private OnScrollListener onScrollListener;

	private int currentPage;

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 把水平的翻页位移换成竖直的
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// For the next page (position 1), this moves it back by its width and down by its
				// height, so it sits directly below the current page.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Calling setOnPageChangeListener later replaces this listener, and the OnScrollListener
		// callbacks then stop.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (onScrollListener != null) {
					if (position > currentPage) {
						onScrollListener.onScrollUp();
					} else if (position < currentPage) {
						onScrollListener.onScrollDown();
					}
				}
				currentPage = position;
			}
		});
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	// 竖直的手势交换x、y后交给ViewPager按水平处理
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Example: on a 400x800 view, a touch at (100, 400) becomes (200, 200); applying the swap
		// again restores (100, 400).
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swaps back so children that receive the same event see the original coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
