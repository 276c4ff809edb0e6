/*
 * Lays out the baby-plan months as swipeable tabs. onCreate reads a month index and a week index
 * from the intent, both defaulting to 1, then requests the list of month labels while a loading
 * view is shown. On success each label becomes a tab title and a MonthBbPlanFragment, built from
 * that label's month plus the two intent indexes. On failure the retry view sends the same request
 * again.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.HttpError;
import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.FragmentPageAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.BbPlanLabelItem;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.BbPlanLabel;
import com.lanravio.momhelpers.fragment.MonthBbPlanFragment;
import com.lanravio.momhelpers.widget.CartoonSlidingTabLayout;
import com.lanravio.momhelpers.widget.ContentViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 宝宝计划游戏主页面，按月份分页显示
 */
public class BabyPlanGameMainActivity extends NetworkActivity {

	private CartoonSlidingTabLayout indicator;
	private ViewPager pager;
	private ContentViewHolder animator;
	private static final int CONTENT = 0;
	private static final int RETRY = 1;
	/**
	 * These are 1-based positions from launch. monthIndex also picks the tab selected at start.
	 */
	private int monthIndex, weekIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_plan_game_main);
		setTitle(R.string.baby_plan);

		monthIndex = getIntent().getIntExtra(
				"month_index", 1);
		weekIndex = getIntent().getIntExtra("week_index",1);
		initView();
	}

	private void initView() {
		animator = (ContentViewHolder) findViewById(R.id.bb_plan_main_view);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CartoonSlidingTabLayout) findViewById(R.id.indicator);
		// The retry listener repeats requestLabel, so a failed load can be retried without
		// recreating the activity.
		animator.setRetryListener(new OnRippleCompleteListener() {
			@Override
			public void onComplete(View view) {
				requestLabel();
			}
		});
		requestLabel();
	}

	protected void requestLabel() {
		animator.showLoading();
		PageableRequestBody request = new PageableRequestBody();
		// A page size of 50 asks for the labels in a single page, and the tabs are built from this
		// one response.
		request.setPageSize(50);
		PageableRequest body = new PageableRequest(RequestHeader
				.create(ZMBApi.BB_PLAN_LABEL), request);
		asynRequest(false, body);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (ZMBApi.BB_PLAN_LABEL.equals(request.getMethod())) {
			animator.showContent();
			// The response data is cast to BbPlanLabel, and its items go straight into initTab.
			BbPlanLabel resp = (BbPlanLabel) result.getData();
			List<BbPlanLabelItem> items = resp.getItems();
			initTab(items);
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (ZMBApi.BB_PLAN_LABEL.equals(request.getMethod())) {
			animator.showRetry();
		}
	}

	private void initTab(List<BbPlanLabelItem> items) {
		// A null item list leaves the pager without an adapter.
		if (items == null)
			return;
		String[] titles = new String[items.size()];
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		BaseFragment fragment;
		for (int i = 0, size = items.size(); i < size; i++) {
			titles[i] = items.get(i).getMonth_name();
			// Every fragment gets the same weekIndex and monthIndex. Only the month argument
			// differs between tabs.
			fragment = MonthBbPlanFragment.newInstance(items.get(i).getMonth(),weekIndex,monthIndex);
			fragmentList.add(fragment);
		}
		FragmentPageAdapter adapter = new FragmentPageAdapter(
				getSupportFragmentManager(), fragmentList, titles);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// monthIndex is 1-based while pages are 0-based, so monthIndex 3 selects page 2. A value
		// of 1 or less keeps the first page.
		if (monthIndex > 1) {
			pager.setCurrentItem(monthIndex-1);
		}

	}

	/**
	 * Stores both indexes under the keys that onCreate reads.
	 */
	public static void launch(Context context, int indexMonth, int indexWeek) {
		Intent intent = new Intent(context, BabyPlanGameMainActivity.class);
		intent.putExtra("week_index", indexWeek);
		intent.putExtra("month_index", indexMonth);
		context.startActivity(intent);
	}

}
