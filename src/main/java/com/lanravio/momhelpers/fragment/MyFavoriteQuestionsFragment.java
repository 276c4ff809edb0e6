/*
 * Shows a user's favourite questions in a swipe-refresh list that DropDownLoadListViewFiller fills
 * page by page. It reuses the favourite-posts layout and list id. onInflateView styles the list,
 * attaches an adapter that starts empty, and builds a pageable "zmb086" request for the user id.
 * It then gives the filler a fetcher that pulls each page's question items and starts loading.
 * Tapping a question opens QuestionDetailActivity.
 */
package com.lanravio.momhelpers.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.QuestionDetailActivity;
import com.lanravio.momhelpers.adapter.MyFavoriteQuestionsAdapter;
import com.lanravio.momhelpers.api.entity.QuestionItem;
import com.lanravio.momhelpers.api.request.FaviroteQuestionsRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.QuestionList;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class MyFavoriteQuestionsFragment extends NetworkFragment {

	private SwipeRefreshListView myFavoritesList;
	private DropDownLoadListViewFiller filler;
	private MyFavoriteQuestionsAdapter mAdapter;
	private String userId;

	@Override
	protected int getContentViewId() {
		// Shares its layout with the favourite posts screen, so the list is found by the same id.
		return R.layout.fragment_my_favorites_post;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		// newInstance sets no arguments, so userId stays null unless a caller supplies "user_id".
		if (bundle != null) {
			userId = bundle.getString("user_id");
		}
		myFavoritesList = (SwipeRefreshListView) contentView
				.findViewById(R.id.my_favorites_post_list);
		myFavoritesList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		myFavoritesList.setPadding((int) getResources().getDimension(R.dimen.w30), 0, 0, 0);
		myFavoritesList.setDividerHeight((int)getResources().getDimension(R.dimen.h1));
		// Unlike the two other favourites screens, the click handler is set on the list view
		// itself. It fetches the item from the list's adapter at that position and skips nulls.
		myFavoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QuestionItem item = (QuestionItem) ((Adapter) parent.getAdapter()).getItem(position);
				if (item != null) {
					QuestionDetailActivity.launch(getActivity(), item);
				}
			}
		});
		mAdapter = new MyFavoriteQuestionsAdapter(getActivity());
		// The empty starting list gives the adapter rows to bind before any page has loaded.
		mAdapter.setList(new ArrayList<QuestionItem>());
		myFavoritesList.setAdapter(mAdapter);
		// Only the user id is sent; this request type has no type field set here.
		FaviroteQuestionsRequest question = new FaviroteQuestionsRequest();
		question.setUser_id(userId);
		PageableRequest request = new PageableRequest(
				RequestHeader.create("zmb086"),
				question);

		filler = new DropDownLoadListViewFiller(getActivity(), request,
				myFavoritesList);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Each page is read as a pageable question-list response, and a page without data
				// yields null.
				@SuppressWarnings("unchecked")
				PageableResponse<QuestionList> postList = (PageableResponse<QuestionList>) response;
				return postList.getData() != null ? postList.getData()
						.getItems() : null;
			}
		});
		// Called after the fetcher is set, so the first page is read through it.
		filler.startFillList();
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
	}

	public static MyFavoriteQuestionsFragment newInstance() {
		MyFavoriteQuestionsFragment fragment = new MyFavoriteQuestionsFragment();
		return fragment;
	}
}
