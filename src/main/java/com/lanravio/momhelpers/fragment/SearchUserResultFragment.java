/*
 * Shows a paged list of users found by keyword, and a tapped user opens that user's home screen.
 * onInflateView sets up the list and the click handler and empties the keyword. onPrepareData
 * creates the request and the LazyLoadListViewFiller that loads pages. doSearch then changes the
 * keyword on that request in place. doSearch needs the filler, so it depends on onPrepareData
 * having run.
 */
package com.lanravio.momhelpers.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.HerHomeActivity;
import com.lanravio.momhelpers.adapter.SearchUserResultAdapter;
import com.lanravio.momhelpers.api.entity.SearchForItem;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.SearchForRequest;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.SearchForResponse;
import com.lanravio.momhelpers.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 搜索用户，可以根据关键字搜索到用户列表
 */
public class SearchUserResultFragment extends NetworkFragment {


    private LazyloadListView listView;
    private SearchUserResultAdapter mAdapter;
    private LazyLoadListViewFiller filler;
    /**
     * Taken from the "search_type" argument and only sent as the request type; unlike the result
     * screen, the click handler ignores it.
     */
    private int searchType;
    private String keyword;

    @Override
    protected int getContentViewId() {
        return R.layout.single_list;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle args = getArguments();
        if (args != null){
            searchType = args.getInt("search_type");
        }
        // Reset to empty on every inflation, so the first request searches with an empty key word
        // and any later non-empty search counts as new.
        keyword = "";
        listView = (LazyloadListView) contentView.findViewById(R.id.single_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        listView.setPadding((int) getResources().getDimension(R.dimen.w30),0,0,0);
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.h1));

        mAdapter = new SearchUserResultAdapter(getActivity());
        // An empty starting list lets getList() be indexed by the click handler before any page
        // loads.
        mAdapter.setList(new ArrayList<SearchForItem>());
        listView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchForItem item = mAdapter.getList().get(position);
                // Passes both the user id and the nickname from the clicked item to the home
                // screen.
                HerHomeActivity.luanch(getActivity(),item.getUser_id(),item.getNick_name());
            }
        });
    }

    /**
     * A changed keyword resets the filler and starts again from the first page, and a repeated
     * keyword refills the current results. For example, "anna" twice refills, and then "lee"
     * resets. keyword must not be null, since equals is called on it.
     */
    public void doSearch(String keyword){
        PageableRequest pageableRequest = (PageableRequest) filler.getRequest();
        SearchForRequest requestBody = (SearchForRequest) pageableRequest.getRequestBody();
        requestBody.setKey_word(keyword);
        if (!keyword.equals(this.keyword)) {
            filler.reset();
            filler.startFillList();
        } else {
            filler.reFillList();
        }
        // Saved after the comparison so the next call compares against this search.
        this.keyword = keyword;
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        requestForArticleList();
    }

    /**
     * Replaces the filler field on each call; doSearch always works on the filler created most
     * recently here.
     */
    private void requestForArticleList(){
        SearchForRequest articleRequest = new SearchForRequest();

        articleRequest.setType(searchType);
        articleRequest.setKey_word(keyword);
        PageableRequest request = new PageableRequest(
                RequestHeader.create("zmb058"),
                articleRequest
        );
        filler = new LazyLoadListViewFiller(getActivity(), request, listView);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                PageableResponse<SearchForResponse> result = (PageableResponse<SearchForResponse>) response;
                final SearchForResponse detail = result.getData();
                // Returns null rather than items when the response carries no data.
                return (detail != null) ? detail.getItems() : null;
            }
        });
        filler.startFillList();
    }


    /**
     * Stores the type under "search_type" for onInflateView to read.
     */
    public static SearchUserResultFragment newInstance(int type){
        SearchUserResultFragment srf = new SearchUserResultFragment();

        Bundle arg = new Bundle();
        arg.putInt("search_type", type);
        srf.setArguments(arg);

        return srf;
    }


}
