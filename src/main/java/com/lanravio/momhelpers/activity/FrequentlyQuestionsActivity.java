/*
 * Shows frequently asked questions grouped into tabs. On creation it reads a one-based month index
 * from the launching intent and requests up to 50 question labels from the FREQ_LABEL API. When
 * the labels arrive, it builds one FrequentlyQuestionFragment per label inside a ViewPager with a
 * sliding tab strip. The ContentViewHolder switches between loading, content and retry states, and
 * a retry tap sends the same label request again. Results and failures reach the NetworkActivity
 * callbacks and are filtered by request method, so other requests pass through to the base class
 * untouched.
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
import com.lanravio.momhelpers.api.entity.FreqQuestionLabelItem;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.FreqQuestionLabel;
import com.lanravio.momhelpers.fragment.FrequentlyQuestionFragment;
import com.lanravio.momhelpers.widget.ContentViewHolder;
import com.lanravio.momhelpers.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class FrequentlyQuestionsActivity extends NetworkActivity {

	private static final int CONTENT = 0;
	private static final int RETRY = 1;
	private ContentViewHolder animator;
	private ViewPager pager;
	private SlidingTabLayout indicator;
	/**
	 * One-based tab to preselect; it is 1 (the first tab) when the "month_index" extra is missing.
	 */
	private int monthIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frq_questions);
		setTitle(R.string.tab_freq_questions);
		monthIndex =getIntent().getIntExtra("month_index", 1);
		initView();
	}


    /**
	 * [初始化View]
	 */
	private void initView() {
		animator = (ContentViewHolder) findViewById(R.id.freq_questions_main_view);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (SlidingTabLayout) findViewById(R.id.indicator);
		// A retry tap restarts the whole label request, which shows the loading state again.
		animator.setRetryListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(View rippleView) {
				requestLabel();
			}
		});
		requestLabel();
	}

	private void requestLabel() {
		animator.showLoading();
		PageableRequestBody body = new PageableRequestBody();
		// Labels are fetched as a single page of at most 50; any beyond that are never requested.
		body.setPageSize(50);
		PageableRequest request = new PageableRequest(RequestHeader.create(ZMBApi.FREQ_LABEL), body);
		asynRequest(false, request);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Only label responses are handled here; the content view is shown before the tabs are
		// built, even if the item list turns out to be null.
		if(ZMBApi.FREQ_LABEL.equals(request.getMethod())){
			animator.showContent();
			FreqQuestionLabel resp = (FreqQuestionLabel) result.getData();
			List<FreqQuestionLabelItem> items = resp.getItems();
			initTab(items);
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if(ZMBApi.FREQ_LABEL.equals(request.getMethod())){
			animator.showRetry();
		}
	}


	/**
	 * [初始化tab]
	 */
	private void initTab(List<FreqQuestionLabelItem> items) {
		// A null list leaves the pager without an adapter, so no tabs are built.
		if(items != null){
			String[] titles = new String[items.size()];
			List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
			int len = items.size();
			for (int i = 0; i < len; i++) {
				titles[i] = items.get(i).getQ_label_name();
				BaseFragment fragment = FrequentlyQuestionFragment.newInstance(items.get(i).getQ_label_value());
				fragmentList.add(fragment);
			}
			FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, titles);
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);
			// monthIndex is one-based, so month 3 selects page index 2; a value of 1 or less keeps
			// the first page.
			if(monthIndex > 1){
				pager.setCurrentItem(monthIndex-1);
			}
		}
	}


	/**
	 * Starts this screen with the one-based tab to preselect.
	 */
	public static void launch(Context context, int indexMonth) {
		Intent intent = new Intent(context, FrequentlyQuestionsActivity.class);
		intent.putExtra("month_index", indexMonth);
		context.startActivity(intent);
	}
}
