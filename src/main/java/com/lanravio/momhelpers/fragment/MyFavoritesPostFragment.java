/*
 * Loads a paged list of posts for the user id in the fragment arguments, tagged with request type
 * MY_FAVORITES, and opens a tapped post in TopicDetailActivity. onInflateView does the setup in
 * sequence. It reads the argument, styles the list, attaches an adapter over an empty list, then
 * builds the paged request and hands it to a DropDownLoadListViewFiller. The filler uses the
 * CollectionFetcher to pull each page's items out of a MyPostList response. The flow matches
 * MyFavoritesArticleFragment except for the request type, the method code and the item types.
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

public class MyFavoritesPostFragment extends NetworkFragment {

    /**
     * Sent as the request body's type. It is the only field set here that the article variant of
     * this request does not set.
     */
    private final static int MY_FAVORITES = 3;
    private String userId;
    /**
     * Owns paging for myFavoritesList and is rebuilt whenever onInflateView runs.
     */
    private DropDownLoadListViewFiller filler;

    private SwipeRefreshListView myFavoritesList;
    private MyPostListAdapter mAdapter;

    public static MyFavoritesPostFragment newInstance(){
        MyFavoritesPostFragment fragment = new MyFavoritesPostFragment();
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_favorites_post;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        // With no arguments, or no "user_id" key, userId remains null and is sent as null.
        Bundle bd = getArguments();
        if (bd != null) {
            userId = bd.getString("user_id");
        }
        myFavoritesList = (SwipeRefreshListView) contentView.findViewById(R.id.my_favorites_post_list);
        myFavoritesList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        myFavoritesList.setDividerHeight((int) getResources().getDimension(R.dimen.h1));
        myFavoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list view's reported adapter. A null item causes an
                // early return, so no detail screen opens.
                Post data = (Post) ((Adapter)(parent.getAdapter())).getItem(position);
                if(data == null){
                    return;
                }
                TopicDetailActivity.launch(getActivity(), data);
            }
        });
        mAdapter = new MyPostListAdapter(getActivity());
        // Starts with an empty list, so nothing is shown until the first page is filled.
        mAdapter.setList(new ArrayList<Post>());
        myFavoritesList.setAdapter(mAdapter);

        MyPostOrArticleListRequest reqBd = new MyPostOrArticleListRequest();
        reqBd.setType(MY_FAVORITES);
        reqBd.setUser_id(userId);
        // The header gets the method code as given, and the body carries the type and the user id
        // set above.
        PageableRequest request = new PageableRequest(RequestHeader.create("zmb018"), reqBd);
        filler = new DropDownLoadListViewFiller(getActivity(), request, myFavoritesList);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> pageableResponse) {
                // Casts the generic response to the paged MyPostList type. A null data field
                // yields null rather than an item collection.
                PageableResponse<MyPostList> response = (PageableResponse<MyPostList>)pageableResponse;
                return response.getData() != null ? response.getData().getItems() : null;
            }
        });
        // Called only after the fetcher is set, so the filler can extract items from the first
        // page it receives.
        filler.startFillList();
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
    }
}
