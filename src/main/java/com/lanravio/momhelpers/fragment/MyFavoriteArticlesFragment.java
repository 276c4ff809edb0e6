/*
 * Shows a user's favourite articles in a swipe-refresh list that DropDownLoadListViewFiller fills
 * page by page. onInflateView styles the list and attaches an adapter that starts empty. It then
 * builds a pageable "zmb031" request for the user id and gives the filler a fetcher that pulls
 * each page's items out of the response. The first load starts at the end of onInflateView.
 * Tapping an article opens it in ArticleBrowserActivity.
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
import com.lanravio.momhelpers.activity.ArticleBrowserActivity;
import com.lanravio.momhelpers.adapter.MyFavoriteArticleListAdapter;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.request.MyPostOrArticleListRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.HomeArticleList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class MyFavoriteArticlesFragment extends NetworkFragment {

	private SwipeRefreshListView myFavoritesList;
	private DropDownLoadListViewFiller filler;
	private MyFavoriteArticleListAdapter mAdapter;
	private String userId;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_my_favorite_article;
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
		// newInstance sets no arguments, so userId is filled only when a caller supplies a bundle
		// with "user_id"; otherwise it stays null and is sent that way.
		if (bundle != null) {
			userId = bundle.getString("user_id");
		}
		myFavoritesList = (SwipeRefreshListView) contentView
				.findViewById(R.id.my_favorites_article_list);
		myFavoritesList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		// Only the left edge is inset, and the dividers are drawn within that padded area.
		myFavoritesList.setPadding((int) getResources().getDimension(R.dimen.w30), 0, 0, 0);
		myFavoritesList.setDividerHeight((int) getResources().getDimension(R.dimen.h1));
		mAdapter = new MyFavoriteArticleListAdapter(getActivity());
		// The adapter gets an empty list up front, so it has a list to show before the first page
		// arrives.
		mAdapter.setList(new ArrayList<HomeArticle>());
		// The click handler is registered on the adapter. The clicked article is looked up through
		// the parent's adapter at that position, and a null item opens nothing.
		mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HomeArticle article = (HomeArticle) ((Adapter) parent.getAdapter())
						.getItem(position);
				if (article != null) {
					ArticleBrowserActivity.launch(getActivity(), article);
				}
			}
		});
		myFavoritesList.setAdapter(mAdapter);
		// Only the user id goes into the body; unlike the favourite posts request, no type is set.
		MyPostOrArticleListRequest myArticle = new MyPostOrArticleListRequest();
		myArticle.setUser_id(userId);
		PageableRequest request = new PageableRequest(
				RequestHeader.create("zmb031"),
				myArticle);

		filler = new DropDownLoadListViewFiller(getActivity(), request,
				myFavoritesList);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Each page is cast to a pageable article-list response, and null is returned when
				// the page carries no data.
				@SuppressWarnings("unchecked")
				PageableResponse<HomeArticleList> articleList = (PageableResponse<HomeArticleList>) response;
				return articleList.getData() != null ? articleList.getData()
						.getItems() : null;
			}
		});
		// Started last, once the adapter and fetcher are in place.
		filler.startFillList();
	}

	public static MyFavoriteArticlesFragment newInstance() {
		MyFavoriteArticlesFragment fragment = new MyFavoriteArticlesFragment();
		return fragment;
	}

}
