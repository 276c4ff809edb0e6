/*
 * Builds a row of title tabs for a ViewPager inside a horizontally scrolling view and keeps that
 * row in step with paging. setViewPager clears the strip, installs an InternalViewPagerListener on
 * the pager, then creates one clickable TextView per adapter page, and a click calls
 * setCurrentItem on the pager. Page events come back through the listener, which passes the
 * position and fraction to mTabStrip.viewPagerChange. It then scrolls so the current tab's left
 * edge, plus that fraction of its width, sits at the view's left edge.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

/**
 * ViewPager的标签栏：每页一个标签（页标题，放不下时可横向滚动），点标签翻到该页，翻页时由SlidingTabView设置标签的字号、颜色并画出选中标签下的指示条
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final SlidingTabView mTabStrip;

	private ViewPager mViewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport lets the strip stretch to full width when the tabs are narrower than the
		// view, so the weight-1 tabs share the spare width.
		setFillViewport(true);
		mTabStrip = new SlidingTabView(context);
		addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			// Replaces any listener the pager already had, because this setter keeps only one.
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		// Requires mViewPager and its adapter to be non-null; an adapter with no pages leaves the
		// strip empty.
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setText(adapter.getPageTitle(i));
			int padding = getResources().getDimensionPixelSize(R.dimen.w36);
			tabView.setPadding(padding, 0, padding, 0);
			final int position = i;
			tabView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Applies the pager's starting page with zero fraction so the strip reflects it before any
		// paging happens.
		mTabStrip.viewPagerChange(mViewPager.getCurrentItem(), 0);
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Example: tab 2 starts at x=300 and is 120 wide; halfway to tab 3 the offset is 60,
			// so the view scrolls to 360.
			scrollTo(selectedChild.getLeft() + positionOffset, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores positions that have no tab, for example when the adapter grew after the tabs
			// were built.
			if (position < 0 || position >= mTabStrip.getChildCount()) {
				return;
			}
			mTabStrip.viewPagerChange(position, positionOffset);
			View selectedTitle = mTabStrip.getChildAt(position);
			int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// During a drag or settle, onPageScrolled already moves the strip; a selection
			// reported here is applied only while the pager is idle, with a zero fraction.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.viewPagerChange(position, 0f);
				scrollToTab(position, 0);
			}
		}
	}
}
