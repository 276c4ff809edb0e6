/*
 * Shows a user's favourite posts in a swipe-refresh list that DropDownLoadListViewFiller fills
 * page by page. onInflateView styles the list and attaches an adapter that starts empty. It then
 * builds a pageable "zmb018" request with type MY_FAVORITES and the user id, and gives the filler
 * a fetcher that extracts each page's post items. Loading starts at the end of onInflateView
 * rather than in onPrepareData. Tapping a post opens TopicDetailActivity for it.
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
import com.lanravio.momhelpers.activity.TopicDetailActivity;
import com.lanravio.momhelpers.adapter.MyPostListAdapter;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.api.request.MyPostOrArticleListRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.MyPostList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class MyFavoritePostsFragment extends NetworkFragment {

	private SwipeRefreshListView myFavoritesList;
	/**
	 * Sent as the request type so the shared post-or-article request asks for favourites.
	 */
	private static final int MY_FAVORITES = 3;
	private DropDownLoadListViewFiller filler;
	private MyPostListAdapter mAdapter;
	private String userId;

	@Override
	protected int getContentViewId() {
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
		// Only the left edge is inset, and dividers are one h1 dimension tall.
		myFavoritesList.setPadding((int) getResources().getDimension(R.dimen.w30), 0, 0, 0);
		myFavoritesList.setDividerHeight((int)getResources().getDimension(R.dimen.h1));
		mAdapter = new MyPostListAdapter(getActivity());
		// The click handler is set on the adapter. It reads the post through the parent's adapter
		// and ignores a null item.
		mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Post post = (Post) ((Adapter) parent.getAdapter()).getItem(position);
				if (post != null) {
					TopicDetailActivity.launch(getActivity(), post);
				}
			}	
		});
		// An empty starting list lets the adapter render before the first page arrives.
		mAdapter.setList(new ArrayList<Post>());
		myFavoritesList.setAdapter(mAdapter);
		MyPostOrArticleListRequest myPosts = new MyPostOrArticleListRequest();
		myPosts.setType(MY_FAVORITES);
		myPosts.setUser_id(userId);
		PageableRequest request = new PageableRequest(
				RequestHeader.create("zmb018"),
				myPosts);

		filler = new DropDownLoadListViewFiller(getActivity(), request,
				myFavoritesList);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Casts each page to a pageable post-list response and returns null when it
				// carries no data.
				@SuppressWarnings("unchecked")
				PageableResponse<MyPostList> postList = (PageableResponse<MyPostList>) response;
				return postList.getData() != null ? postList.getData()
						.getItems() : null;
			}
		});
		// Begins loading once the adapter and fetcher are configured.
		filler.startFillList();
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
	}

	public static MyFavoritePostsFragment newInstance() {
		MyFavoritePostsFragment fragment = new MyFavoritePostsFragment();
		return fragment;
	}

}
