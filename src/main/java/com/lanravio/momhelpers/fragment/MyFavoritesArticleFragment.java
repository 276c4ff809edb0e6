/*
 * Loads a paged list of articles for the user id in the fragment arguments and opens a tapped
 * article in BrowserActivity. onInflateView does all the setup in order. It reads the "user_id"
 * argument, styles the list and attaches an adapter over an empty list, then builds a paged
 * request carrying that id. That request is handed to a DropDownLoadListViewFiller, which loads
 * pages into the list. The CollectionFetcher tells the filler how to take the item collection out
 * of each page response.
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
import com.lanravio.momhelpers.activity.BrowserActivity;
import com.lanravio.momhelpers.adapter.HomeArticleListAdapter;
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

public class MyFavoritesArticleFragment extends NetworkFragment {

    /**
     * Drives paging for myFavoritesList; a new filler is built on each onInflateView call.
     */
    private DropDownLoadListViewFiller filler;
    private String userId;

    private SwipeRefreshListView myFavoritesList;
    private HomeArticleListAdapter mAdapter;

    public static MyFavoritesArticleFragment newInstance(){
        MyFavoritesArticleFragment fragment = new MyFavoritesArticleFragment();
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_favorite_article;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        // The arguments may be absent, or may lack the "user_id" key. In that case userId stays
        // null and is still set on the request body below.
        Bundle bd = getArguments();
        if (bd != null) {
            userId = bd.getString("user_id");
        }
        myFavoritesList = (SwipeRefreshListView) contentView.findViewById(R.id.my_favorites_article_list);
        myFavoritesList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        myFavoritesList.setDividerHeight((int) getResources().getDimension(R.dimen.h1));
        myFavoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter the list view reports rather than through
                // mAdapter. A null item ends the click without opening anything.
                HomeArticle data = (HomeArticle) ((Adapter)(parent.getAdapter())).getItem(position);
                if(data == null){
                    return;
                }
                BrowserActivity.launch(getActivity(), data);
            }
        });
        mAdapter = new HomeArticleListAdapter(getActivity());
        // The adapter starts with an empty list, so the list shows no rows until the filler
        // delivers items.
        mAdapter.setList(new ArrayList<HomeArticle>());
        myFavoritesList.setAdapter(mAdapter);

        MyPostOrArticleListRequest reqBd = new MyPostOrArticleListRequest();
        reqBd.setUser_id(userId);
        // The method code is passed to RequestHeader as given, and the body carries only the user
        // id. The filler receives this request and the list it should fill.
        PageableRequest request = new PageableRequest(RequestHeader.create("zmb031"), reqBd);
        filler = new DropDownLoadListViewFiller(getActivity(), request, myFavoritesList);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> pageableResponse) {
                // Narrows the generic response to the paged HomeArticleList type. When the
                // response has no data, null is returned instead of a collection.
                PageableResponse<HomeArticleList> response = (PageableResponse<HomeArticleList>)pageableResponse;
                return response.getData() != null ? response.getData().getItems() : null;
            }
        });
        // Runs last, after the fetcher is attached, so the filler has its item extractor before
        // any page is loaded.
        filler.startFillList();
    }
}
