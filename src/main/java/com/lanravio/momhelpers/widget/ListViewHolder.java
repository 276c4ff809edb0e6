/*
 * A ListView with a permanent loading footer and optional pull-to-refresh. Its internal scroll
 * listener calls onBottomListener when the last row shows. isLoading blocks repeat calls until
 * onBottomComplete or onBottomFailed clears it, and hasMore, onBottomStyle and
 * showFooterWhenNoMore decide what the footer shows. Pulling down from the top translates the
 * whole list and reports states 0 to 3 to onDropDownStateListener. State 3 lasts until
 * onDropDownComplete or setDropDownStyle(false) resets it.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * LazyloadListView 里的列表：底部带加载更多的 footer，滑到底部时通知加载下一页；
 * 可选下拉刷新（在列表顶部继续下拉并松开）
 */
public class ListViewHolder extends ListView {

	/** 下拉距离超过它松开即刷新 */
	private static final int DROP_DOWN_DISTANCE_DP = 60;

	interface OnBottomListener {
		void onBottom();
	}

	interface OnDropDownStateListener {
		/** state: 0 未下拉, 1 下拉中, 2 松开可刷新, 3 正在刷新 */
		void onDropDownStateChanged(int state, float offset);

		void onDropDown();
	}

	private LoadingView footer;
	private boolean onBottomStyle = true;
	private boolean showFooterWhenNoMore;
	private boolean dropDownStyle = true;
	private boolean hasMore = true;
	private boolean isLoading;

	private OnBottomListener onBottomListener;
	private OnDropDownStateListener onDropDownStateListener;
	private OnScrollListener userScrollListener;

	private float downY = -1;
	private int dropDownState;
	private final int dropDownDistance;

	public ListViewHolder(Context context) {
		this(context, null);
	}

	public ListViewHolder(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ListViewHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 60dp in pixels; at density 2 this is 120px.
		dropDownDistance = (int) (DROP_DOWN_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		footer = new LoadingView(context);
		footer.setOnFooterClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载失败后点击重试
				if (!isLoading && onBottomStyle) {
					startBottomLoading();
				}
			}
		});
		addFooterView(footer, null, false);
		// Installed through super so the public override below cannot replace it; a caller's
		// listener is stored and called first from here.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// 最后一项（footer）可见时加载下一页
				if (onBottomStyle && hasMore && !isLoading && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					startBottomLoading();
				}
			}
		});
	}

	private void startBottomLoading() {
		// Without a bottom listener nothing is started and isLoading stays false.
		if (onBottomListener != null) {
			onBottomBegin();
			onBottomListener.onBottom();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	/**
	 * 没有更多数据时是否仍显示 footer（“没有更多了”）
	 */
	public void setShowFooterWhenNoMore(boolean showFooterWhenNoMore) {
		this.showFooterWhenNoMore = showFooterWhenNoMore;
		// Reapplies the footer state at once when the list has already finished loading.
		if (!hasMore && !isLoading) {
			onBottomComplete();
		}
	}

	/**
	 * 是否由列表自己处理下拉刷新
	 */
	public void setDropDownStyle(boolean dropDownStyle) {
		this.dropDownStyle = dropDownStyle;
		if (!dropDownStyle && dropDownState != 0) {
			onDropDownComplete();
		}
	}

	/**
	 * 是否在底部显示 footer 并滑到底部时加载更多
	 */
	public void setOnBottomStyle(boolean onBottomStyle) {
		this.onBottomStyle = onBottomStyle;
		if (!onBottomStyle) {
			footer.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始加载：footer 显示加载中
	 */
	public void onBottomBegin() {
		isLoading = true;
		if (onBottomStyle) {
			footer.displayLoading();
		}
	}

	/**
	 * Reads hasMore, so callers set it before calling this.
	 */
	void onBottomComplete() {
		isLoading = false;
		if (!onBottomStyle) {
			footer.setVisibility(View.GONE);
		} else if (hasMore) {
			footer.displayLoading();
		} else if (showFooterWhenNoMore) {
			footer.displayFinish();
		} else {
			footer.setVisibility(View.GONE);
		}
	}

	void onBottomFailed() {
		isLoading = false;
		if (onBottomStyle) {
			footer.displayError();
		}
	}

	void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	boolean isLoading() {
		return isLoading;
	}

	void setFooterVisibility(int visibility) {
		footer.setVisibility(visibility);
	}

	void setOnBottomListener(OnBottomListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	void setOnDropDownStateListener(OnDropDownStateListener onDropDownStateListener) {
		this.onDropDownStateListener = onDropDownStateListener;
	}

	void onDropDownComplete() {
		setDropDownState(0, 0);
	}

	private void setDropDownState(int state, float offset) {
		dropDownState = state;
		setTranslationY(offset);
		if (onDropDownStateListener != null) {
			onDropDownStateListener.onDropDownStateChanged(state, offset);
		}
	}

	private boolean atTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		// An empty list counts as being at the top.
		return first == null || first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No drop-down handling while disabled, without a state listener, or while refreshing.
		if (!dropDownStyle || onDropDownStateListener == null || dropDownState == 3) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means no drag start yet; a drag that begins mid-list starts counting once it
			// reaches the top.
			downY = atTop() ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop()) {
				downY = ev.getRawY();
			}
			if (downY >= 0) {
				// The finger distance is halved: a 300px drag gives 150px, which is past the 120px
				// threshold at density 2, so the state becomes 2.
				float offset = (ev.getRawY() - downY) / 2;
				if (offset > 0) {
					setDropDownState(offset >= dropDownDistance ? 2 : 1, offset);
					// Consumed so the list does not scroll while it is being pulled.
					return true;
				} else if (dropDownState != 0) {
					// Dragging back above the start point snaps the list back.
					setDropDownState(0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (dropDownState == 2 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// The list stays shifted by the threshold distance while the refresh runs.
				setDropDownState(3, dropDownDistance);
				onDropDownStateListener.onDropDown();
				return true;
			} else if (dropDownState != 0) {
				setDropDownState(0, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
