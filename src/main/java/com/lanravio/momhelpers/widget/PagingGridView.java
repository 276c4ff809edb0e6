/*
 * Grid with endless paging: when the last item scrolls into view and more items are expected, it
 * asks an OnFooterRefreshListener for the next page. The loader reports back through
 * onFooterRefreshComplete, onAllFooterRefreshComplete or onLoadingFailed. Three flags drive this:
 * isLoading blocks repeat requests, hasMoreItems starts false and only a completed page sets it
 * true, and shouldRetryRefresh marks a failed first page. The footer LoadingView and the retry and
 * no-data text views are shown or hidden to match the current state.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravio.momhelpers.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import com.lanravio.framework.adapter.ListAdapter;
import org.lanravio.http.frame.toolbox.LazyLoadListView;

public class PagingGridView extends RelativeLayout implements LazyLoadListView {
	private GridViewWithHeaderAndFooter mGridView;

	private TextView retryTv, noDataTv;

	private ListAdapter<?> mAdapter;

	private boolean hasMoreItems, isLoading;

	private LoadingView loadinView;

	private boolean shouldRetryRefresh;

	private OnFooterRefreshListener onFooterRefreshListener;
	private OnFooterCompleteListener onFooterCompleteListener;
	private LoadingFaildListener loadingFaildListener;

	/**
	 * Shared by the retry text and the footer tap. With nothing more to load and no failed first
	 * page, it only marks loading as finished. Otherwise it asks for a refresh, and after a failed
	 * first page it also hides the grid, retry and no-data views while that page reloads.
	 */
	private OnClickListener retryClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((!hasMoreItems || onFooterRefreshListener == null)
					&& !shouldRetryRefresh) {
				onAllFooterRefreshComplete();
			} else {
				onFooterRefreshListener.onRefresh(PagingGridView.this);
				if (shouldRetryRefresh) {
					mGridView.setVisibility(View.GONE);
					noDataTv.setVisibility(View.GONE);
					retryTv.setVisibility(View.GONE);
				}
			}
		}
	};

	public PagingGridView(Context context) {
		super(context);
		init(context);
	}

	public PagingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.paging_grid_view, this);
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_view);
		retryTv = (TextView) findViewById(R.id.retry);
		noDataTv = (TextView) findViewById(R.id.no_data);
		isLoading = false;
		loadinView = new LoadingView(context);
		loadinView.setOnFooterClickListener(retryClick);
		mGridView.addFooterView(loadinView);
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// do nothing
			}

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				if (totalItemCount > 0) {
					if (!loadinView.visible()) {
						loadinView.displayLoading();
					}
					// Example: first visible 10 and 6 visible gives 16, which equals a total of
					// 16, so the next page is requested if no load is running, more items are
					// expected and a listener is set.
					int lastVisibleItem = firstVisibleItem + visibleItemCount;
					if (!(isLoading || !hasMoreItems
							|| lastVisibleItem != totalItemCount || onFooterRefreshListener == null)) {
						// Set before the call so scroll events during the load do not request the
						// same page again; the completion and failure callbacks clear it.
						isLoading = true;
						onFooterRefreshListener.onRefresh(PagingGridView.this);
					}
				}
			}
		});

		retryTv.setOnClickListener(retryClick);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		// Passing true leaves the footer as it is.
		if (!this.hasMoreItems) {
			loadinView.displayFinish();
		}
	}

	public boolean hasMoreItems() {
		return hasMoreItems;
	}

	@Override
	public void setOnFooterRefreshListener(
			OnFooterRefreshListener onFooterRefreshListener) {
		this.onFooterRefreshListener = onFooterRefreshListener;
	}

	@Override
	public void onFooterRefreshComplete() {
		setHasMoreItems(true);
		setIsLoading(false);
		// setAdapter must have been called first. A completed page always re-arms hasMoreItems,
		// and an empty adapter shows the no-data text in place of the grid.
		if (mAdapter.getCount() == 0) {
			noDataTv.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			retryTv.setVisibility(View.GONE);
			shouldRetryRefresh = false;
		} else if (mAdapter.getCount() > 0) {
			mGridView.setVisibility(View.VISIBLE);
			noDataTv.setVisibility(View.GONE);
			retryTv.setVisibility(View.GONE);
			shouldRetryRefresh = false;
		}
	}

	@Override
	public void onAllFooterRefreshComplete() {
		// Shows the finished footer and stops scroll requests until a later page completes through
		// onFooterRefreshComplete.
		setHasMoreItems(false);
		setIsLoading(false);
		if (onFooterCompleteListener != null) {
			onFooterCompleteListener.onFooterComplere(mAdapter);
		}
		mGridView.setVisibility(View.VISIBLE);
		noDataTv.setVisibility(View.GONE);
		retryTv.setVisibility(View.GONE);
		shouldRetryRefresh = false;
	}

	public void setOnFooterCompleteListener(
			OnFooterCompleteListener onFooterCompleteListener) {
		this.onFooterCompleteListener = onFooterCompleteListener;
	}

	@Override
	public void onLoadingFailed(int faildPage) {
		setIsLoading(false);
		loadinView.displayError();
		if (loadingFaildListener != null) {
			loadingFaildListener.onLoadingFailed(faildPage);
		}
		// Only a failure on page 1 replaces the grid with the retry text; later pages keep the
		// grid and show the error footer, which can be tapped to try again.
		if (faildPage == 1) {
			mGridView.setVisibility(View.GONE);
			retryTv.setVisibility(View.VISIBLE);
			noDataTv.setVisibility(View.GONE);

			shouldRetryRefresh = true;
		}
	}

	@Override
	public void onLoadingStart() {
	}

	public LoadingFaildListener getLoadingFaildListener() {
		return loadingFaildListener;
	}

	public void setLoadingFaildListener(
			LoadingFaildListener loadingFaildListener) {
		this.loadingFaildListener = loadingFaildListener;
	}

	public void setAdapter(ListAdapter<?> adapter) {
		mGridView.setAdapter(adapter);
		mAdapter = adapter;
	}

	@Override
	public ListAdapter<?> getListAdapter() {
		return mAdapter;
	}

	@Override
	public void reset() {
		// Clears the adapter's backing list without notifying the adapter. It also leaves
		// hasMoreItems false, so scrolling starts no load until the caller's first page completes.
		if (mAdapter != null && mAdapter.getList() != null) {
			mAdapter.getList().clear();
		}
		setHasMoreItems(false);
		setIsLoading(false);
	}

	public static interface OnFooterCompleteListener {
		public void onFooterComplere(ListAdapter<?> adapter);
	}

	public static interface LoadingFaildListener {
		public void onLoadingFailed(int faildPage);
	}

	public void addHeaderView(View view) {
		mGridView.addHeaderView(view);
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	public void setNumColumns(int numColumns) {
		mGridView.setNumColumns(numColumns);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		mGridView.setHorizontalSpacing(horizontalSpacing);
	}

	public void setVerticalSpacing(int verticalSpacing) {
		mGridView.setVerticalSpacing(verticalSpacing);
	}

}
