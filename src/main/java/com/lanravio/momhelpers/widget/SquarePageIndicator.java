/*
 * Draws one small square per pager page in a centred row and fills the square of the current page.
 * setViewPager makes this view the pager's page-change listener and reads the current item.
 * onPageSelected then updates currentPage and redraws, and all three page callbacks are forwarded
 * to an optional listener set through setOnPageChangeListener. The page count is read from the
 * adapter on every draw, so notifyDataSetChanged only needs to redraw.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 方块页码指示器：每页一个小方块居中排成一行，当前页的方块填满
 */
public class SquarePageIndicator extends View implements PageIndicator {

	private static final int FILL_COLOR = 0xFF40B6FF;
	private static final int PAGE_COLOR = 0x80FFFFFF;

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float size;
	private final float gap;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public SquarePageIndicator(Context context) {
		this(context, null);
	}

	public SquarePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The square side is 6dp converted to pixels, and the gap between squares is set equal to
		// it.
		size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		gap = size;
		pagePaint.setColor(PAGE_COLOR);
		fillPaint.setColor(FILL_COLOR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
		if (count == 0) {
			return;
		}
		// Example: 4 pages with 6px squares and 6px gaps give 4*6 + 3*6 = 42px, so in a 100px wide
		// view the row starts at x=29.
		float width = count * size + (count - 1) * gap;
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - size) / 2;
		for (int i = 0; i < count; i++) {
			float x = left + i * (size + gap);
			canvas.drawRect(x, top, x + size, top + size, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		// Binding requires the pager to have an adapter already; passing the same pager again
		// returns early.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		// This replaces the pager's previous listener; other code needing page events must
		// register through setOnPageChangeListener here.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		// Reads the item back from the pager rather than trusting the argument, since ViewPager
		// clamps it to its page range.
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
