/*
 * Shows one page-loaded list of help requests and reports the waiting and seeking counts to a
 * listener. newInstance stores whether the recent list is wanted; on inflation the fragment builds
 * the list view and a filler that pages through the server. The fetcher unpacks each reply,
 * notifies the listener with the counts and hands the items to the filler. search edits the same
 * request body in place and restarts the filler from the first page.
 */
package com.lanravio.momhelpers.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.ProblemsAdapter;
import com.lanravio.momhelpers.api.request.HelpListRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.HelpListResponse;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class ProblemListFragment extends BaseFragment {

	private SwipeRefreshListView mListView;
	private ProblemsAdapter mAdapter;
	/**
	 * Holds the pageable request that search later edits, so it must exist before search is
	 * called.
	 */
	private DropDownLoadListViewFiller filler;
	private DataChangeListener dataChangeListener;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_problems;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		initView(contentView);
		requestApi();
	}

	private void initView(View contentView) {
		mListView = (SwipeRefreshListView) contentView.findViewById(R.id.problem_list);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mListView.setDividerHeight((int) getResources().getDimension(R.dimen.h1));
		mListView.setPadding(ViewUtils.getDimenPx(R.dimen.w29), 0, 0, 0);
		mAdapter = new ProblemsAdapter(getActivity());
		mAdapter.setList(new ArrayList());
		mListView.setAdapter(mAdapter);
	}

	private void requestApi() {
		// Query type defaults to 2 and becomes 1 when the arguments ask for the recent list; a
		// missing argument bundle keeps 2.
		int type = 2;
		if (getArguments() != null) {
			boolean recent = getArguments().getBoolean("recent_list");
			if (recent) {
				type = 1;
			}
		}

		HelpListRequest body = new HelpListRequest();
		body.setQuery_type(type);
		PageableRequest pageableRequest = new PageableRequest(RequestHeader.create("zmb036"), body);
		filler = new DropDownLoadListViewFiller(getActivity(), pageableRequest, mListView);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Each page reply is cast to the help-list shape; a null body skips the listener
				// and returns null instead of items.
				PageableResponse<HelpListResponse> data = (PageableResponse<HelpListResponse>) response;
				HelpListResponse helpList = data.getData();
				if (helpList != null && dataChangeListener != null) {
					dataChangeListener.onDataChanged(helpList.getWait_help_counts(), helpList.getSeek_help_counts());
				}

				return helpList != null ? helpList.getItems() : null;
			}
		});
		filler.startFillList();
	}

	/**
	 * The flag travels in the arguments bundle so requestApi can read it back when the view is
	 * inflated.
	 */
	public static ProblemListFragment newInstance(boolean recentList) {
		ProblemListFragment fragment = new ProblemListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("recent_list", recentList);
		fragment.setArguments(bundle);

		return fragment;
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdapter.unRegisterChange();
	}

	/**
	 * Sets the query value on the filler's existing request body, then resets and refills so
	 * results start again from the first page with the new filter.
	 */
	public void search(String type) {
		HelpListRequest reqeust = getRequestBody();
		reqeust.setQ_value(type);
		filler.reset();
		filler.startFillList();
	}

	private HelpListRequest getRequestBody() {
		PageableRequest req = (PageableRequest) filler.getRequest();
		HelpListRequest body = (HelpListRequest) req.getRequestBody();
		return body;
	}

	public interface DataChangeListener {
		public void onDataChanged(int waitHelpCounts, int seekHelpCounts);
	}
}
