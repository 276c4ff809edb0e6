/*
 * Lists helper moms in a pinned swipe-refresh list. initView installs an empty adapter and sends
 * "zmb069" to fill the header section. requestApi then sets up a DropDownLoadListViewFiller that
 * pages "zmb037" results into the list, using a fetcher to pull items from each response. A click
 * sends a user who is not validated to login, shows a toast to a user who is already a helper, and
 * opens the application screen for everyone else.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.MomHelpersAdapter;
import com.lanravio.momhelpers.api.entity.MomHelper;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.MomHelpers;
import com.lanravio.momhelpers.api.response.MyMomHelpers;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.PinnedSwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class MomHelpersActivity extends NetworkActivity {

	private PinnedSwipeRefreshListView mListView;
	private MomHelpersAdapter mAdapter;
	private DropDownLoadListViewFiller filler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mom_helpers);
		setTitle("帮手妈妈");

		initView();
		requestApi();
	}

	private void initView() {
		mListView = (PinnedSwipeRefreshListView) findViewById(R.id.mom_helper_list);
		mAdapter = new MomHelpersAdapter(this);

		// An empty list is set so the adapter has data before any response arrives.
		List<MomHelper> list = new ArrayList<MomHelper>();
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setShadowVisible(false);
		
		// This request carries no body, only the method header.
		Request request = new Request(RequestHeader.create("zmb069"), null);
		asynRequest(false, request);
	}

	private void requestApi() {
		PageableRequest pageableRequest = new PageableRequest(RequestHeader.create("zmb037"), new PageableRequestBody());
		filler = new DropDownLoadListViewFiller(this, pageableRequest,mListView);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				@SuppressWarnings("unchecked")
				PageableResponse<MomHelpers> data = (PageableResponse<MomHelpers>) response;
				MomHelpers momHelpers = data.getData();
				return momHelpers != null ? momHelpers.getItems() : null;
			}
		});
		filler.startFillList();
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		
		if("zmb069".equals(request.getMethod())){
			MyMomHelpers data = (MyMomHelpers)result.getData();
			List<MomHelper> momHelpers = data != null ? data.getItems() : null;
			// The header list is replaced only when the response holds at least one item; a
			// missing or empty reply leaves the header as it was.
			if(momHelpers!=null && momHelpers.size()>0){
				mAdapter.setHeaderList(momHelpers);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!User.get().isValidated()) {
			LoginActivity.launch(this); 
		} else {
			if (User.get().isValidated()) {
				if (User.get().isBsmm()) {
					ToastMaster.popToast(this, "亲，你已经是帮手妈妈了!");
				} else {
					ApplyMotherHelperActivity.launch(this);
				}
			} else {
				LoginActivity.launch(this);
			}
		}
	}

	/**
	 * Opens the list from any context.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, MomHelpersActivity.class);
		context.startActivity(intent);
	}
}
