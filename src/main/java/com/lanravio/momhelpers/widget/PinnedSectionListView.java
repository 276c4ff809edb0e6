/*
 * Draws a copy of the current section header over the top of the list after the children are
 * drawn. dispatchDraw finds the nearest pinned row at or above the first visible one and binds it
 * through the adapter's getView, reusing the previous view. It measures the copy to the list's
 * inner width, draws it shifted up when the next pinned row reaches it, and adds an optional
 * shadow. The data observer and setAdapter reset pinnedPosition, so a data change forces the
 * header to be rebound.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * 分组标题吸顶的列表：adapter 中 isItemViewTypePinned 为 true 的项滚动到顶部时固定在顶部，
 * 被下一个分组标题顶出
 */
public class PinnedSectionListView extends ListViewHolder {

	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;
	private boolean shadowVisible = true;
	private final GradientDrawable shadowDrawable;
	private final int shadowHeight;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Forces dispatchDraw to call getView again on the next frame.
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0x40000000, 0x00000000 });
		shadowHeight = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null) {
			old.unregisterDataSetObserver(dataSetObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		pinnedView = null;
		pinnedPosition = -1;
	}

	private PinnedSectionListAdapter getPinnedAdapter() {
		ListAdapter adapter = getAdapter();
		// The list always has a footer, so getAdapter returns the header/footer wrapper; the
		// pinned interface is looked up on the adapter inside it.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		// List positions include header rows; header and footer positions fall outside the data
		// range and are never pinned.
		int dataPosition = position - getHeaderViewsCount();
		if (dataPosition < 0 || dataPosition >= adapter.getCount()) {
			return false;
		}
		return adapter.isItemViewTypePinned(adapter.getItemViewType(dataPosition));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionListAdapter adapter = getPinnedAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		// 找到第一个可见项所在的分组标题
		int section = -1;
		for (int i = first; i >= getHeaderViewsCount(); i--) {
			if (isPinned(adapter, i)) {
				section = i;
				break;
			}
		}
		// Nothing is drawn before the first section, or while that section's own row is still
		// fully in place at the top.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		int dataPosition = section - getHeaderViewsCount();
		if (pinnedView == null || pinnedPosition != section) {
			pinnedView = adapter.getView(dataPosition, pinnedView, this);
			pinnedPosition = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());

		// 下一个分组标题把固定标题顶上去
		int offset = 0;
		int pinnedHeight = pinnedView.getMeasuredHeight();
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedHeight) {
					// A pinned height of 48 and a next-header top of 30 give an offset of -18, so
					// the pinned copy rises to sit just above that header.
					offset = top - pinnedHeight;
				}
				break;
			}
		}

		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		if (shadowVisible) {
			shadowDrawable.setBounds(0, pinnedHeight, width, pinnedHeight + shadowHeight);
			shadowDrawable.draw(canvas);
		}
		canvas.restoreToCount(save);
	}
}
