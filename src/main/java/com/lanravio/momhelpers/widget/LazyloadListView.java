/*
 * A FrameLayout that stacks a drop-down prompt, the list and an empty-data text, adapting
 * ListViewHolder to the DropDownLazyLoadListView contract. Paging runs as a loop: the list reaches
 * its bottom, the footer listener's onRefresh loads a page, and the caller reports back with
 * onFooterRefreshComplete, onAllFooterRefreshComplete or onLoadingFailed. Those calls update the
 * footer and choose between the list and the empty text. Pull-to-refresh works the same way
 * through onDropDown and onDropDownComplete.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;

import org.lanravio.http.frame.toolbox.DropDownLazyLoadListView;

/**
 * 分页加载的列表：滑到底部时通过 OnFooterRefreshListener 加载下一页，底部 footer 显示加载状态；
 * 列表为空时可显示无数据提示
 */
public class LazyloadListView extends FrameLayout implements DropDownLazyLoadListView {

	private ListViewHolder mListView;
	private TextView dropDownPrompt;
	private TextView emptyView;

	private ListAdapter<?> mAdapter;
	private boolean emptyViewEnabled;
	private boolean dropDownEnable = true;

	private OnFooterRefreshListener onFooterRefreshListener;
	private OnDropDownListener onHeaderRefreshListener;
	private LoadingFaildListener loadingFaildListener;

	public static interface LoadingFaildListener {
		public void onLoadingFailed(int faildPage);
	}

	public LazyloadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * The returned list is the one init wires up; this default also adds it so that it fills the
	 * layout.
	 */
	protected ListViewHolder inflateLayout(Context context) {
		ListViewHolder listView = new ListViewHolder(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return listView;
	}

	protected void init(Context context, AttributeSet attrs) {
		mListView = inflateLayout(context);

		// 下拉时露出的提示，位于列表之下
		dropDownPrompt = new TextView(context);
		dropDownPrompt.setGravity(Gravity.CENTER);
		dropDownPrompt.setVisibility(View.GONE);
		// Index 0 puts the prompt under the list, so it shows in the gap left when the list is
		// translated down.
		addView(dropDownPrompt, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("暂无数据");
		emptyView.setVisibility(View.GONE);
		// Added last, so it sits on top and covers the list when shown.
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mListView.setOnDropDownStateListener(new ListViewHolder.OnDropDownStateListener() {
			@Override
			public void onDropDownStateChanged(int state, float offset) {
				dropDownPrompt.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
				// The prompt grows with the pull, matching how far the list has moved.
				dropDownPrompt.setHeight((int) offset);
				dropDownPrompt.setText(state == 3 ? "正在刷新..." : state == 2 ? "松开立即刷新" : "下拉刷新");
			}

			@Override
			public void onDropDown() {
				// With no listener, or with drop-down disabled, the released pull snaps straight
				// back.
				if (onHeaderRefreshListener != null && dropDownEnable) {
					// Marks the list as loading, so scroll paging waits until a footer completion
					// or failure clears the flag.
					mListView.onBottomBegin();
					onHeaderRefreshListener.onDropDown(LazyloadListView.this);
				} else {
					mListView.onDropDownComplete();
				}
			}
		});
	}

	public ListViewHolder getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter<?> adapter) {
		// Kept so the empty check and reset can read the data.
		mAdapter = adapter;
		mListView.setAdapter(adapter);
	}

	@Override
	public ListAdapter<?> getListAdapter() {
		return mAdapter;
	}

	public void addHeaderView(View view) {
		mListView.addHeaderView(view);
	}

	public void addHeaderView(View view, boolean isSelectable) {
		mListView.addHeaderView(view, null, isSelectable);
	}

	public void setDivider(Drawable divider) {
		mListView.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		mListView.setDividerHeight(height);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mListView.setOnScrollListener(listener);
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}

	public void setShowFooterWhenNoMore(boolean showFooterWhenNoMore) {
		mListView.setShowFooterWhenNoMore(showFooterWhenNoMore);
	}

	public void setOnBottomStyle(boolean onBottomStyle) {
		mListView.setOnBottomStyle(onBottomStyle);
	}

	/**
	 * 是否滑到底部加载更多
	 */
	public void setLoadingMoreEnable(boolean enable) {
		// Same as setOnBottomStyle: false hides the footer and stops scroll paging.
		mListView.setOnBottomStyle(enable);
	}

	public void setFootViewVisble(int visibility) {
		mListView.setFooterVisibility(visibility);
	}

	/**
	 * 隐藏底部的加载中
	 */
	public void hideLoading() {
		// Only the footer's visibility changes; the loading flag is left as it is.
		mListView.setFooterVisibility(View.GONE);
	}

	public void setLoadingFaildListener(LoadingFaildListener loadingFaildListener) {
		this.loadingFaildListener = loadingFaildListener;
	}

	// ---------- 无数据提示 ----------

	/**
	 * 列表加载完仍为空时显示无数据提示
	 */
	public void enableEmptyView() {
		emptyViewEnabled = true;
	}

	public void disableEmptyView() {
		emptyViewEnabled = false;
		// Returns from the empty text to the list immediately.
		showList();
	}

	public void setNoDataPrompt(int resId) {
		emptyView.setText(resId);
	}

	public void showNoData() {
		if (emptyViewEnabled) {
			showEmptyView();
		}
	}

	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	public void showList() {
		emptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		showList();
	}

	private void showListOrNoData() {
		// The empty text needs an adapter with no items and the option turned on; without an
		// adapter the list is shown.
		if (mAdapter != null && mAdapter.getCount() == 0 && emptyViewEnabled) {
			showEmptyView();
		} else {
			showList();
		}
	}

	// ---------- LazyLoadListView ----------

	@Override
	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
		// 有监听时列表滑到底部才加载下一页
		mListView.setOnBottomListener(listener == null ? null : new ListViewHolder.OnBottomListener() {
			@Override
			public void onBottom() {
				if (onFooterRefreshListener != null) {
					onFooterRefreshListener.onRefresh(LazyloadListView.this);
				}
			}
		});
	}

	@Override
	public void onLoadingStart() {
		mListView.onBottomBegin();
	}

	@Override
	public void onLoadingFailed(int errorCode) {
		// The footer shows its error state; tapping it retries through the list's footer click
		// handler.
		mListView.onBottomFailed();
		if (loadingFaildListener != null) {
			loadingFaildListener.onLoadingFailed(errorCode);
		}
	}

	@Override
	public void onFooterRefreshComplete() {
		// hasMore is set first because onBottomComplete reads it to pick the footer state.
		mListView.setHasMore(true);
		mListView.onBottomComplete();
		showListOrNoData();
	}

	@Override
	public void onAllFooterRefreshComplete() {
		// With no more pages the footer shows the finish state or is hidden, depending on
		// setShowFooterWhenNoMore.
		mListView.setHasMore(false);
		mListView.onBottomComplete();
		showListOrNoData();
	}

	@Override
	public void reset() {
		// Empties the adapter's own list in place and lets the next bottom reach load again; the
		// footer and the loading flag are untouched.
		if (mAdapter != null && mAdapter.getList() != null) {
			mAdapter.getList().clear();
			mAdapter.notifyDataSetChanged();
		}
		mListView.setHasMore(true);
	}

	// ---------- DropDownLazyLoadListView ----------

	@Override
	public void setOnDropDownListener(OnDropDownListener listener) {
		setOnHeaderRefreshListener(listener);
	}

	public void setOnHeaderRefreshListener(OnDropDownListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public OnDropDownListener getOnHeaderRefreshListener() {
		return onHeaderRefreshListener;
	}

	@Override
	public void setDropDownEnable(boolean enable) {
		dropDownEnable = enable;
	}

	@Override
	public void onDropDownComplete() {
		mListView.onDropDownComplete();
	}
}
