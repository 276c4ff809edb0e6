/*
 * Shows a list of page numbers as centered text rows, one row per Integer in the list given at
 * construction.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;

import java.util.List;

/**
 * 翻页选择中的页码，一页一行
 */
public class PageScrollPagerAdapter extends ListAdapter<Integer> {

	public PageScrollPagerAdapter(Context context, List<Integer> pages) {
		super(context);
		// The given list becomes the backing list by reference, so the caller's later changes show
		// here once the adapter is notified.
		mList = pages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are plain TextViews built in code, so a recycled view can be cast directly.
		TextView pageView = (TextView) convertView;
		if (pageView == null) {
			pageView = new TextView(mContext);
			pageView.setGravity(Gravity.CENTER);
			pageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			pageView.setTextColor(Color.parseColor("#f1edef"));
			// Converts 10dp to pixels for the display density, for example 20px at density 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					mContext.getResources().getDisplayMetrics());
			pageView.setPadding(0, padding, 0, padding);
		}
		// Only the text changes per row; the styling above is applied once, when the view is
		// created.
		pageView.setText(String.valueOf(getItem(position)));
		return pageView;
	}
}
