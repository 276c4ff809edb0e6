/*
 * Shows the user's orders in a swipe-refresh list that a DropDownLoadListViewFiller fills page by
 * page, and lets the user pay for or cancel a single order. Both actions record the tapped index
 * in currentPositon. Paying starts PayActivity for a result, and a successful return re-renders
 * that row. Cancelling asks for confirmation, then sends a CANCLE_ORDER request through
 * asynRequest. When that request succeeds, the same index is removed from the adapter's list. A
 * failed cancel shows the server's message only when the server itself responded with an error.
 */
package com.lanravio.momhelpers.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.MyOrderListAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.MyOrderItem;
import com.lanravio.momhelpers.api.request.OrderRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.MyOrderListResponse;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SimpleDialog;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class MyOrderListActivity extends NetworkActivity {
	private SwipeRefreshListView mListView;
	private MyOrderListAdapter mAdapter;
	private DropDownLoadListViewFiller filler;
	
	/**
	 * Index of the order last tapped for pay or cancel; -1 means none yet, and doStuffWithResult
	 * skips removal in that case.
	 */
	protected int currentPositon = -1;
	
	/**
	 * Request code passed to PayActivity and matched in onActivityResult to recognise the payment
	 * result.
	 */
	protected int GO_PAY = 8213;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		
		setTitle(R.string.tab_my_order);
		
		setRightActionText(R.string.manager_address);
		
		initView();
		// initView must run first, because initData hands mListView to the filler.
		initData();
	}
	
	private void initView() {
		mListView = (SwipeRefreshListView) findViewById(R.id.my_order_list);
		mAdapter = new MyOrderListAdapter(this);
		// The adapter starts with an empty list so the click handlers and doStuffWithResult can
		// index getList() before any page arrives.
		mAdapter.setList(new ArrayList<MyOrderItem>());
		mListView.setAdapter(mAdapter);
		
		mAdapter.setOnOrderItemClickListener(new MyOrderListAdapter.OnOrderItemClickListener() {
			
			@Override
			public void onPayOrderClick(int positon) {
				currentPositon = positon;
				
				// The position indexes the adapter's list, which is the same index updateView
				// later maps to a visible row.
				final MyOrderItem item = (MyOrderItem) mAdapter.getList().get(positon);
				
				// Passes GO_PAY as the request code, plus the order's total money and id.
				PayActivity.launchForResult(MyOrderListActivity.this, GO_PAY,
						item.getTotal_money(), item.getOrder_id());
				
				
			}
			
			@Override
			public void onCancleOrderClick(int position) {
				final MyOrderItem item = (MyOrderItem) mAdapter.getList().get(position);
				currentPositon = position;
				// The dialog only confirms; nothing is sent to the server until the positive
				// button is pressed.
				SimpleDialog dialog = new SimpleDialog(MyOrderListActivity.this, "温馨提示", "确定删除该订单吗");
				dialog.setOnPositiveButtonClickListener(new SimpleDialog.OnPositiveButtonClickListener() {
					
					@Override
					public void onClick(Dialog dialog) {
						OrderRequest body = new OrderRequest();
						body.setOrder_id(item.getOrder_id());
						Request request = new Request(
								RequestHeader.create(ZMBApi.CANCLE_ORDER), body);
						
						// The one-argument overload shows a progress dialog, and the reply comes
						// back to this activity's doStuffWithResult or onRequestFailed.
						asynRequest(request);
					}
				});
				dialog.show();
			}
		});
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		
		// Only cancel replies are handled here; replies to other methods pass through untouched.
		if (ZMBApi.CANCLE_ORDER.equals(request.getMethod())) {
			// 移除掉
			if (currentPositon != -1) {
				// This removes by int index, not by object. For example, with 5 orders and a
				// cancel at position 2, the third item goes, the list holds 4, and the redraw
				// shifts later rows up.
				mAdapter.getList().remove(currentPositon);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed payment, or any other request code, leaves the row as it was.
		if (resultCode == RESULT_OK && requestCode == GO_PAY) {
			updateView(currentPositon);
		}
	}
	
	
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		
		if (ZMBApi.CANCLE_ORDER.equals(request.getMethod())) {
			// Failures where the server never responded get no toast, since the parent's handler
			// does nothing.
			if (error.isServerRespondedError()) {
				ToastMaster.shortToast(error.getCauseMessage());
			}
		}
	}
	
	
	private void initData() {
		PageableRequest request = new PageableRequest(
                RequestHeader.create("zmb071"),
                new PageableRequestBody());
		filler = new DropDownLoadListViewFiller(this, request, mListView);
		filler.setCollectionFetcher(new CollectionFetcher() {
			
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// The cast assumes every page the filler receives is a PageableResponse of
				// MyOrderListResponse. A missing data block yields null instead of a collection.
				PageableResponse<MyOrderListResponse> result = (PageableResponse<MyOrderListResponse>) response;
				return result.getData() != null ? result.getData().getItems() : null;
			}
		});
		
		filler.startFillList();
	}
	
	@Override
	protected void onActionBarItemClick(View v, int position) {
		super.onActionBarItemClick(v, position);
		// Only the action bar item at position 1 opens the address list; other positions get just
		// the parent's handling.
		if (position == 1) {
			Intent intent = new Intent(this, AddressListActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * A ListView keeps child views only for visible rows, so the adapter index is shifted by the
	 * first visible position. For example, with row 3 at the top, itemIndex 5 becomes child 2. A
	 * row scrolled above the top gives a negative offset and is skipped.
	 */
	public void updateView(int itemIndex) {
		int visiblePosition = mListView.getListView().getFirstVisiblePosition();
		int offset = itemIndex - visiblePosition;
		if (offset >= 0) {
			View view = mListView.getListView().getChildAt(itemIndex - visiblePosition);
			mAdapter.render(view, true);
		}
	}
	
	
	/**
	 * Starts this screen with no extras.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, MyOrderListActivity.class);
		context.startActivity(intent);
	}

}
