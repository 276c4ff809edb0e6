/*
 * Sets up a list of posts that opens TopicDetailActivity when a row is tapped. onInflateView
 * styles the list with the shared divider resources, installs the click handler and gives the
 * adapter an empty list. No paging filler is attached in this class, so the rows come only from
 * that adapter's list.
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
import com.lanravio.momhelpers.api.request.MyPostListRequest;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;

public class MyFavoritesFragment extends NetworkFragment {

    private SwipeRefreshListView myFavoritesList;
    private MyPostListAdapter mAdapter;

    public static MyFavoritesFragment newInstance(){
        MyFavoritesFragment fragment = new MyFavoritesFragment();
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_favorites;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        myFavoritesList = (SwipeRefreshListView) contentView.findViewById(R.id.my_favorites_list);
        // Uses the same divider color and height resources as the other favorites lists in this
        // package.
        myFavoritesList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        myFavoritesList.setDividerHeight((int) getResources().getDimension(R.dimen.h1));
        myFavoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list view's own adapter, and a null item returns
                // before any navigation.
                Post data = (Post) ((Adapter)(parent.getAdapter())).getItem(position);
                if(data == null){
                    return;
                }
                // Passes the whole Post object to the detail screen, whereas RecommendFragment
                // passes only a post id.
                TopicDetailActivity.launch(getActivity(), data);
            }
        });
        mAdapter = new MyPostListAdapter(getActivity());
        // The adapter gets a fresh empty list each time the view is inflated.
        mAdapter.setList(new ArrayList<Post>());
        myFavoritesList.setAdapter(mAdapter);
        new MyPostListRequest();
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
    }
}
