/*
 * GridView that fits in full-width header and footer views by wrapping the caller's adapter. Each
 * header or footer takes one whole row of columns() cells. Blank placeholder cells fill the row,
 * and the real view sits in its last cell, measured to the grid's inner width and shifted left to
 * the row's start. The data section is padded with blanks to whole rows. WrapperAdapter maps every
 * position to a header, data item, blank or footer, reading the header and footer lists live, so
 * views added before or after setAdapter both show.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加 header 和 footer 的 GridView：header、footer 各占一整行。
 * GridView 按一行最后一格的底部排下一行，所以 header、footer 放在行的最后一格，
 * 按整行宽度测量并左移到行首，同一行前面的格子是空格子
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Both lists hold the FullWidthLayout wrappers, not the views passed in.
	 */
	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private WrapperAdapter wrapper;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		headers.add(wrapFullWidth(view));
		if (wrapper != null) {
			// Makes the grid recount positions so the new row appears at once.
			wrapper.notifyDataSetChanged();
		}
	}

	public void addFooterView(View view) {
		footers.add(wrapFullWidth(view));
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	private View wrapFullWidth(View view) {
		FullWidthLayout layout = new FullWidthLayout(getContext());
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				lp != null ? lp.height : FrameLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (wrapper != null) {
			// Unregisters from the old adapter so its changes no longer reach a wrapper that is
			// out of use.
			wrapper.release();
		}
		wrapper = adapter != null ? new WrapperAdapter(adapter) : null;
		super.setAdapter(wrapper);
	}

	private int columns() {
		int n = getNumColumns();
		// A zero or negative column count falls back to 1, so the cell arithmetic never divides by
		// zero.
		return n > 0 ? n : 1;
	}

	/** header、footer 的容器：按整个 GridView 的宽度测量，显示在行首 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Moves the cell from its column's left edge to the grid's padding: with padding 10
			// and the cell laid out at 610, translationX is -600.
			setTranslationX(GridViewWithHeaderAndFooter.this.getPaddingLeft() - left);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			// Before the grid has a measured width, the given spec is kept.
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 位置排列：每个 header 一行（空格子在前，header 在最后一格），数据，最后一行数据补空格子，每个 footer 一行
	 */
	private class WrapperAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		WrapperAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(observer);
		}

		void release() {
			adapter.unregisterDataSetObserver(observer);
		}

		private int dataCells() {
			int count = adapter.getCount();
			int cols = columns();
			// Rounds up to whole rows: 7 items over 3 columns give 9 cells.
			return (count + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			int cols = columns();
			// 1 header, 7 items, 3 columns and 1 footer give 3 + 9 + 3 = 15 positions.
			return headers.size() * cols + dataCells() + footers.size() * cols;
		}

		@Override
		public Object getItem(int position) {
			int data = position - headers.size() * columns();
			// Header, blank and footer positions have no item and return null.
			if (data >= 0 && data < adapter.getCount()) {
				return adapter.getItem(data);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			int data = position - headers.size() * columns();
			if (data >= 0 && data < adapter.getCount()) {
				return adapter.getItemId(data);
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header, footer and blank cells are disabled, so not all items are enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int data = position - headers.size() * columns();
			return data >= 0 && data < adapter.getCount() && adapter.isEnabled(data);
		}

		@Override
		public int getViewTypeCount() {
			// 数据的类型之外再加两种：header/footer 和空格子
			return adapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cols = columns();
			int headerCells = headers.size() * cols;
			int data = position - headerCells;
			if (position < headerCells) {
				// The header's own cell gets IGNORE_ITEM_VIEW_TYPE, so its single instance is
				// never recycled for another position; the other cells of the row are blanks of
				// type getViewTypeCount() + 1.
				return position % cols == cols - 1 ? IGNORE_ITEM_VIEW_TYPE : adapter.getViewTypeCount() + 1;
			}
			if (data < adapter.getCount()) {
				return adapter.getItemViewType(data);
			}
			if (data < dataCells()) {
				return adapter.getViewTypeCount() + 1;
			}
			int footer = data - dataCells();
			return footer % cols == cols - 1 ? IGNORE_ITEM_VIEW_TYPE : adapter.getViewTypeCount() + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cols = columns();
			int headerCells = headers.size() * cols;
			int data = position - headerCells;
			if (position < headerCells) {
				if (position % cols == cols - 1) {
					// With 3 columns, position 5 is the last cell of row 1 and returns
					// headers.get(1).
					return headers.get(position / cols);
				}
				return placeholder(convertView, null);
			}
			if (data < adapter.getCount()) {
				return adapter.getView(data, convertView, parent);
			}
			if (data < dataCells()) {
				// Blanks after the last data item take their height from the grid's last attached
				// child.
				View last = parent.getChildCount() > 0 ? parent.getChildAt(parent.getChildCount() - 1) : null;
				return placeholder(convertView, last);
			}
			int footer = data - dataCells();
			if (footer % cols == cols - 1) {
				return footers.get(footer / cols);
			}
			return placeholder(convertView, null);
		}

		/** 空格子：与同一行前面的格子一样高 */
		private View placeholder(View convertView, View sameRow) {
			View view = convertView != null ? convertView : new View(getContext());
			// INVISIBLE keeps the blank's space in the row while showing nothing.
			view.setVisibility(View.INVISIBLE);
			int height = sameRow != null ? sameRow.getMeasuredHeight() : 0;
			// Layout is requested only when the height really changes.
			if (view.getMinimumHeight() != height) {
				view.setMinimumHeight(height);
				view.requestLayout();
			}
			return view;
		}
	}
}
