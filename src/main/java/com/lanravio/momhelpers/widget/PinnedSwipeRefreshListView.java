/*
 * Swipe-to-refresh list variant that inflates a layout holding a pinned-section list and exposes
 * that list's shadow toggle.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lanravio.momhelpers.R;

public class PinnedSwipeRefreshListView extends SwipeRefreshListView {

	public PinnedSwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListViewHolder inflateLayout(Context context) {
		return (ListViewHolder) LayoutInflater.from(context).inflate(R.layout.pinned_swipe_to_refresh_list_view, this).findViewById(R.id.list_view_holder);
	}

	/**
	 * Casts the list view, so the inflated layout must hold a PinnedSectionListView.
	 */
	public void setShadowVisible(boolean visible) {
		((PinnedSectionListView) getListView()).setShadowVisible(visible);
	}

}
