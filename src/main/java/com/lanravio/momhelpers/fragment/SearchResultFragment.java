/*
 * Shows a paged list of search results for one search type, which is read from the fragment
 * arguments. onInflateView builds the list, its adapter and the click routing. onPrepareData then
 * creates a paged request and a LazyLoadListViewFiller that loads pages of results into that list.
 * Later doSearch rewrites the keyword inside that same request and either restarts paging or
 * reloads. The keyword field remembers the last term, so doSearch can tell which of the two to do.
 * doSearch uses the filler, so it can only work after onPrepareData has created it.
 */
package com.lanravio.momhelpers.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.QuestionDetailActivity;
import com.lanravio.momhelpers.activity.SimpleBrowserActivity;
import com.lanravio.momhelpers.activity.TopicDetailActivity;
import com.lanravio.momhelpers.adapter.SearchResultAdapter;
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
 * 搜索结果界面，可以根据关键字搜索到指定类型的帖子
 */
public class SearchResultFragment extends NetworkFragment {


    private LazyloadListView listView;
    private SearchResultAdapter mAdapter;
    private LazyLoadListViewFiller filler;
    /**
     * Read from the "search_type" argument; it is sent as the request type and also picks the
     * detail screen a click opens (1, 2 or 3).
     */
    private int searchType;
    /**
     * Starts empty, so the first page request carries an empty key word, and the first doSearch
     * with any non-empty word counts as a new keyword.
     */
    private String keyword = "";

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
        // Without arguments searchType stays 0, which matches none of the click branches, so a
        // click then opens nothing.
        if (args != null){
            searchType = args.getInt("search_type");
        }
        listView = (LazyloadListView) contentView.findViewById(R.id.single_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        listView.setPadding((int) getResources().getDimension(R.dimen.w30),0,0,0);
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.h1));

        mAdapter = new SearchResultAdapter(getActivity());
        // The adapter gets an empty list up front, so getList() in the click handler has a list to
        // read before the first page arrives.
        mAdapter.setList(new ArrayList<SearchForItem>());
        listView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchForItem item = mAdapter.getList().get(position);

                // Each type reads a different field of the item: type 2 opens the article URL in a
                // browser screen, type 1 a question by id, type 3 a post by post id.
                if (searchType == 2){//跳转到知识详情
                    SimpleBrowserActivity.launch(getActivity(),item.getArticle_url(), "知识详情");
                }else if (searchType == 1){//跳转到问答详情
                    QuestionDetailActivity.launch(getActivity(),item.getId());
                }else if (searchType == 3){//跳转到帖子详情
                    TopicDetailActivity.launch(getActivity(),item.getPost_id());
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts dragging the list, the soft keyboard is hidden if an
                // EditText holds focus; the getActivity check skips this while the fragment is
                // detached.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && getActivity() != null) {
                    View v = getActivity().getCurrentFocus();
                    if (v instanceof EditText) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {

                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Writes the keyword into the filler's existing request body. A changed keyword resets paging
     * and starts from the first page, while the same keyword only refills. For example, "milk"
     * then "milk" refills, and "sleep" next resets and starts over. keyword must not be null,
     * because equals is called on it.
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
        // Saved only after the comparison, so the check above always compares against the previous
        // search.
        this.keyword = keyword;
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        requestForArticleList();
    }

    /**
     * Each call builds a fresh request from the current searchType and keyword and replaces the
     * filler field with a new one, which is the filler doSearch later works on.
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
                // When the response has no data, fetch returns null instead of an item collection.
                PageableResponse<SearchForResponse> result = (PageableResponse<SearchForResponse>) response;
                final SearchForResponse detail = result.getData();
                return (detail != null) ? detail.getItems() : null;
            }
        });
        filler.startFillList();
    }


    /**
     * Puts the type under "search_type", the same key onInflateView reads back.
     */
    public static SearchResultFragment newInstance(int type){
        SearchResultFragment srf = new SearchResultFragment();

        Bundle arg = new Bundle();
        arg.putInt("search_type", type);
        srf.setArguments(arg);

        return srf;
    }


}
