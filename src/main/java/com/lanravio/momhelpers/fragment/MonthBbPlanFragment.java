/*
 * Shows one month's plan as a horizontal carousel of cards fetched from the MONTH_BB_PLAN API.
 * onInflateView reads the arguments, wires the list, adapter and listeners, and creates
 * viewAnimator; requestForMonthPlan relies on it having run first. onPrepareData sends the first
 * request, and the result comes back through doStuffWithResult or onRequestFailed. Those callbacks
 * switch viewAnimator between its loading, content, no-data and retry states. Scroll and layout
 * listeners scale the cards so the centred one is full size and its neighbours shrink to 90%, and
 * tapping a card's start action opens the game screen for that plan.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.HttpError;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.BabyPlanGameActivity;
import com.lanravio.momhelpers.adapter.CartoonLayoutAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.MonthBbPlanItem;
import com.lanravio.momhelpers.api.request.BabyPlanRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.MonthBbPlan;
import com.lanravio.momhelpers.widget.ContentViewHolder;
import com.lanravio.momhelpers.widget.RecyclerViewPager;

import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class MonthBbPlanFragment extends NetworkFragment {

	private static final int CONTENT = 0;
	private static final int RETRY = 1;
	private static final int NODATA = 2;

	private RecyclerViewPager mRecyclerView;

	private ContentViewHolder viewAnimator;
	private CartoonLayoutAdapter mAdapter;
	/**
	 * labelId is sent to the server as the month; when it equals month as text, refrehsList opens
	 * on card weekIndex instead of the first card.
	 */
	private String labelId;
	private int weekIndex;
	private int month;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_month_bb_plan;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);

	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);

		Bundle bundle = getArguments();
		if (bundle != null) {
			labelId = bundle.getString("label_id");
			month = bundle.getInt("month_index");
			weekIndex = bundle.getInt("week_index");

		}

		mRecyclerView = (RecyclerViewPager) contentView.findViewById(R.id.cartoon_list);
		viewAnimator = (ContentViewHolder) contentView.findViewById(R.id.cartoon_animator);
		viewAnimator.setDefaultEmptyImage(R.drawable.img_empty_no_game);

		// Horizontal and not reversed, so cards run left to right, which the scaling maths below
		// depends on.
		LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

		mRecyclerView.setLayoutManager(layout);
		mAdapter = new CartoonLayoutAdapter(getActivity(), mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
		// Tells RecyclerView that its own size does not depend on adapter contents, so item
		// changes do not force the view itself to be measured again.
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLongClickable(true);

		// Retry re-runs the whole request, which also puts viewAnimator back into its loading
		// state.
		this.viewAnimator.setRetryListener(new OnRippleCompleteListener() {

			@Override
			public void onComplete(View rippleView) {
				requestForMonthPlan();
			}
		});
		mAdapter.setOnStartCartoonClickListener(new CartoonLayoutAdapter.OnStartCartoonClickListener() {

			@Override
			public void onStartCartoonClick(int position) {
				// position indexes the adapter's item list directly, so the plan id and cover come
				// from the item currently shown at that card.
				BabyPlanGameActivity.launch(getActivity(), mAdapter.getItemList().get(position).getPlan_id(), mAdapter.getItemList().get(position).getPlan_cover());
			}
		});

		// 滑动时放大中间的卡片
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			// padding is the left edge a centred card would have. A card at or left of that edge
			// shrinks by 10% of how far it has moved left, capped at one card width. A card to its
			// right grows from 0.9 to 1.0 as it moves in. Example: view width 1000 and card width
			// 600 give padding 200. A card at left 50 gets rate 0.25 and scale 0.975. A card at
			// left 500 gets rate (1000-200-500)/600 = 0.5 and scale 0.95.
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				int childCount = mRecyclerView.getChildCount();
				// With no children there is no card to measure, and getChildAt(0) would be null.
				if (childCount == 0) {
					return;
				}
				// The first child's width stands in for every card's width.
				int width = mRecyclerView.getChildAt(0).getWidth();
				int padding = (mRecyclerView.getWidth() - width) / 2;

				for (int j = 0; j < childCount; j++) {

					View v = recyclerView.getChildAt(j);
					float rate = 0;
					if (v.getLeft() <= padding) {
						if (v.getLeft() >= padding - v.getWidth()) {
							rate = (padding - v.getLeft()) * 1f / v.getWidth();
						} else {
							rate = 1;
						}
						v.setScaleY(1 - rate * 0.1f);
						v.setScaleX(1 - rate * 0.1f);
					} else {
						// A card whose left edge is past width - padding keeps rate 0 and stays at
						// 0.9.
						if (v.getLeft() <= recyclerView.getWidth() - padding) {
							rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
						}
						v.setScaleY(0.9f + rate * 0.1f);
						v.setScaleX(0.9f + rate * 0.1f);
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});
		// addOnLayoutChangeListener exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// After a layout, before any scroll, neighbours would still be full size. With
					// fewer than three children, the one not at the current position is shrunk:
					// child 1 when on position 0, otherwise child 0. With three or more, children
					// 0 and 2 are shrunk and child 1 keeps its scale.
					if (mRecyclerView.getChildCount() < 3) {
						if (mRecyclerView.getChildAt(1) != null) {
							if (mRecyclerView.getCurrentPosition() == 0) {
								View v1 = mRecyclerView.getChildAt(1);
								v1.setScaleY(0.9f);
								v1.setScaleX(0.9f);
							} else {
								View v1 = mRecyclerView.getChildAt(0);
								v1.setScaleY(0.9f);
								v1.setScaleX(0.9f);
							}
						}
					} else {
						if (mRecyclerView.getChildAt(0) != null) {
							View v0 = mRecyclerView.getChildAt(0);
							v0.setScaleY(0.9f);
							v0.setScaleX(0.9f);
						}
						if (mRecyclerView.getChildAt(2) != null) {
							View v2 = mRecyclerView.getChildAt(2);
							v2.setScaleY(0.9f);
							v2.setScaleX(0.9f);
						}
					}
				}
			});
		}

	}

	/**
	 * Shows loading, then posts labelId as the month under the MONTH_BB_PLAN header; the answer
	 * arrives in doStuffWithResult or onRequestFailed.
	 */
	protected void requestForMonthPlan() {

		viewAnimator.showLoading();
		BabyPlanRequest body = new BabyPlanRequest();
		body.setMonth(labelId);
		final Request request = new Request(RequestHeader.create(ZMBApi.MONTH_BB_PLAN), body);
		asynRequest(false, request);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		requestForMonthPlan();
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();

		// Refetches only when nothing is loaded yet, so a refresh keeps cards already shown.
		if (mAdapter != null && mAdapter.getItemCount() == 0) {
			requestForMonthPlan();
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Results for other requests made through the base class are ignored here by matching the
		// method name.
		if (ZMBApi.MONTH_BB_PLAN.equals(request.getMethod())) {
			MonthBbPlan resp = (MonthBbPlan) result.getData();
			if (resp != null) {
				refrehsList(resp.getItems());
			} else {
				viewAnimator.showNoData();
			}

		}
	}

	/**
	 * index is 1-based and defaults to the first card. Example: labelId "3", month 3 and weekIndex
	 * 2 scroll to position 1; any other month starts at position 0.
	 */
	private void refrehsList(List<MonthBbPlanItem> items) {
		int index = 1;
		if (labelId.equals(String.valueOf(month))) {
			index = weekIndex;
		}
		// Items are handed to the adapter before scrolling, so the target position exists.
		mAdapter.setItemList(items);

		mRecyclerView.scrollToPosition(index - 1);
		if (items != null && items.size() > 0) {
			viewAnimator.showContent();
		} else {
			viewAnimator.showNoData();
		}

	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (ZMBApi.MONTH_BB_PLAN.equals(request.getMethod())) {

			// Error code -2 is shown as an empty result with no retry; any other failure shows the
			// retry view, whose listener calls requestForMonthPlan again.
			if (error.getErrorCode() == -2) {
				viewAnimator.showNoData();
			} else {
				viewAnimator.showRetry();
			}
		}
	}

	/**
	 * The bundle keys must match those read in onInflateView. Note the argument order: labelId,
	 * weekIndex, month.
	 */
	public static MonthBbPlanFragment newInstance(String labelId, int weekIndex, int month) {
		MonthBbPlanFragment fragment = new MonthBbPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putString("label_id", labelId);
		bundle.putInt("week_index", weekIndex);
		bundle.putInt("month_index", month);
		fragment.setArguments(bundle);
		return fragment;
	}
}
