/*
 * Lists the user's transaction records page by page. A LazyLoadListViewFiller sends the paged
 * "zmb043" request, calls fetch to turn each reply into list items, and calls onFilled after each
 * page. fetch passes the items through handleData, which flags the first record of the first page
 * and every record whose month differs from the record before it. Across page boundaries it
 * compares against the last record already held in dealItems. firstRequest counts the pages
 * filled, so handleData knows whether it is working on the first page.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.DetailedTransactionAdapter;
import com.lanravio.momhelpers.api.entity.TransactionDetail;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.TransactionDetailsResponse;
import com.lanravio.momhelpers.widget.LazyloadListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 交易明细（所得买赚）
 * 
 *
 */
public class DetailedTransactionActivity extends NetworkActivity implements CollectionFetcher,LazyLoadListViewFiller.OnFilledListenr{
	
	private LazyloadListView dealDetailList;
	/**
	 * This same list is handed to the adapter; handleData reads its last entry when comparing
	 * against a new page.
	 */
	private List<TransactionDetail> dealItems = new ArrayList<TransactionDetail>();
	/**
	 * Count of pages reported by onFilled; it is 0 until the first page has been filled.
	 */
	private int firstRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_transaction);
		initView();
		initData();
	}

	private void initView() {
		dealDetailList =  (LazyloadListView)findViewById(R.id.deal_detail_list);
		DetailedTransactionAdapter adapter = new DetailedTransactionAdapter(this);
		adapter.setList(dealItems);
		dealDetailList.setAdapter(adapter);
	}

	private void initData() {
		setTitle(R.string.tab_deal_detail);
		requestForDealDatail();
	}

	private void requestForDealDatail() {
		PageableRequest request = new PageableRequest(RequestHeader.create("zmb043"), new PageableRequestBody());
		LazyLoadListViewFiller filler = new LazyLoadListViewFiller(this, request, dealDetailList);
		filler.setCollectionFetcher(this);
		filler.setOnFilledListenr(this);
		filler.startFillList();
	}
	
	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.lanravio.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        // Page 1 resets the count to 1 (0 then ++), which covers a refill from the start; later
        // pages add one.
        if (currentPage==1){
        	firstRequest = 0;
        	firstRequest++;
        }else{
        	firstRequest++;
        }
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		PageableResponse<TransactionDetailsResponse> result = (PageableResponse<TransactionDetailsResponse>)response;
		TransactionDetailsResponse detail = result.getData();
		List<TransactionDetail> items = handleData(detail != null ? detail.getItems(): null);
		return items;
	}
	
	private List<TransactionDetail> handleData(
			List<TransactionDetail> list) {
		List<TransactionDetail> result = null;
		if (null != list) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// The first record gets the flag only while no page has been filled yet.
				if (i == 0 && firstRequest == 0) {
					list.get(i).setShouldShowYear(true);
				}
				if (i > 0) {
						// Both times are reduced to year-month form, and only the part after the
						// first dash, the month, is compared.
						String firTime = getDealDetailTime(list.get(i - 1)
								.getAdd_time());
						String temp[] = firTime.split("-");
						String a = null;
						if(temp.length>1){
							a= temp[1];
						}
						String secTime = getDealDetailTime(list.get(i).getAdd_time());
						String temp1[] = secTime.split("-");
						String b = null;
						if(temp1.length>1){
							b= temp1[1];
						}
						// If either time has no dash, for example when it is empty, the record is
						// not flagged.
						if(a!=null&&b!=null){
							if (!b.equals(a)) {
								list.get(i).setShouldShowYear(true);
							}
						}
				}
			}
			
			// For later pages, the first new record is flagged when its month differs from the
			// last record already shown.
			if(firstRequest>0 && !list.isEmpty()){
				TransactionDetail listItem = dealItems.get(dealItems.size()-1);
				String t = getDealDetailTime(listItem.getAdd_time());
				String temp3[] = t.split("-");
				String a = null;
				if(temp3.length>1){
					a= temp3[1];
				}
				String t2 = getDealDetailTime(list.get(0).getAdd_time());
				String temp4[] = t2.split("-");
				String b = null;
				if(temp4.length>1){
					b= temp4[1];
				}
				if(a!=null&&b!=null){
					if (!b.equals(a)) {
						list.get(0).setShouldShowYear(true);
					}
				}
			}
			result = list;
		}
		return result;
	}
	
	/**
	 * Reduces a time to the yyyy-MM pattern; parse reads only the leading part, so longer
	 * timestamps work. Unparseable text is returned unchanged, and null or empty text becomes "".
	 */
	private String getDealDetailTime(String time){
		DateFormat df = null;
		if(!TextUtils.isEmpty(time)){
			df = new SimpleDateFormat("yyyy-MM");
			try {
				time = df.format(df.parse(time));
			} catch (ParseException e) {
				
			}			
		}else{
			time = "";
		}
		
		return time;
	}
	
	public static void launch(Context context){
		Intent intent = new Intent(context, DetailedTransactionActivity.class);
		context.startActivity(intent);
	}
}
