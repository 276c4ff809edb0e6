/*
 * Shows one equal-width tab per pager page in a horizontally scrollable row and marks the tab of
 * the current page. setViewPager moves the page-change listener from the old pager to this view
 * and rebuilds the tabs through notifyDataSetChanged. Tab clicks and page selections both end in
 * setCurrentItem. That method moves the pager, sets each tab's selected state and text colour, and
 * smooth-scrolls the chosen tab to the middle. Page callbacks are passed on to an optional
 * listener.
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

/**
 * 等宽的页标签：每页一个标签（页标题，adapter为IconPagerAdapter时带图标），点标签翻到该页，选中的标签为选中状态
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the old pager so it stops calling this view.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// Requires mViewPager to be set and to have an adapter.
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.getPageTitle(i));
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
			}
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly among all tabs.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps the selection into the tab range: with 3 pages and current item 5 it selects 2,
		// and with no pages it selects 0.
		setCurrentItem(Math.min(mViewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1)));
	}

	@Override
	public void setCurrentItem(int item) {
		// Stored before the pager moves, so the onPageSelected callback that the move may trigger
		// sees the same index and does not call back into this method.
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? 0xff304154 : 0xff666666);
		}
		View selected = mTabLayout.getChildAt(item);
		if (selected != null) {
			// Centres the tab: a tab at x=400 that is 100 wide, in a 300 wide view, scrolls to 400
			// - (300 - 100) / 2 = 300.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Skips the update when setCurrentItem itself caused this selection.
		if (position != mSelectedTabIndex) {
			setCurrentItem(position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
