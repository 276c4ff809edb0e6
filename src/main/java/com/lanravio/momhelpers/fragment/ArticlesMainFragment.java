/*
 * Lists the articles for one month of the baby's life in a pull-to-refresh list that loads page by
 * page. onInflateView picks the month and attaches an adapter with an empty list.
 * NetworkFragment's onActivityCreated then calls onPrepareData, which builds the paged request and
 * hands it to DropDownLoadListViewFiller. The filler fills articleListView with the items that its
 * CollectionFetcher pulls out of each response. Tapping a row opens that article.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.ArticleActivity;
import com.lanravio.momhelpers.adapter.HomeArticleListAdapter;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.request.HomeArticleListRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.HomeArticleList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

/**
 * 某月的文章：宝宝第 month_index 个月（1 为出生的第一个月）的文章列表，分页加载，点击打开文章详情。
 * 参数中没有 month_index 时取宿主 Activity 的
 */
public class ArticlesMainFragment extends NetworkFragment {

    private SwipeRefreshListView articleListView;

    private HomeArticleListAdapter mAdapter;

    /**
     * Month number where 1 is the first month after birth; it is read in onInflateView and used
     * only to work out the birthday sent to the server.
     */
    private int monthIndex;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_articles_main;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        // Fragment arguments take priority over the host activity's intent, and the month defaults
        // to 1 when neither carries month_index.
        if (bundle != null && bundle.containsKey("month_index")) {
            monthIndex = bundle.getInt("month_index");
        } else {
            monthIndex = getActivity().getIntent().getIntExtra("month_index", 1);
        }
        articleListView = (SwipeRefreshListView) contentView.findViewById(R.id.article_list);
        mAdapter = new HomeArticleListAdapter(getActivity());
        // Starts the adapter with an empty list, so the list view has something to show before the
        // first page arrives.
        mAdapter.setList(new ArrayList<HomeArticle>());
        articleListView.setAdapter(mAdapter);
        // The listener is set on the adapter, not the list view, and the position is passed
        // straight to mAdapter.getItem, whose result is cast to HomeArticle.
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeArticle article = (HomeArticle) mAdapter.getItem(position);
                ArticleActivity.launch(getActivity(), article);
            }
        });
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        requestForArticleList();
    }

    /** 按宝宝的月份取文章：生日取为今天往前 monthIndex-1 个月 */
    private void requestForArticleList() {
        // Moves the birthday back monthIndex-1 months from today. Month 1 gives today and month 3
        // gives two months ago; Calendar rolls the year back when needed, so month 3 in January
        // lands in the previous November.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.MONTH, 1 - monthIndex);
        HomeArticleListRequest body = new HomeArticleListRequest();
        body.setBb_birthday(DateUtil.formart(birthday));
        body.setMm_status(0);
        // Each call builds a new request and a new filler. Only onPrepareData calls this, and
        // onRefreshData is not overridden, so the list is not reloaded when the fragment comes
        // back to the foreground.
        PageableRequest request = new PageableRequest(RequestHeader.create("zmb004"), body);
        DropDownLoadListViewFiller filler = new DropDownLoadListViewFiller(getActivity(), request, articleListView);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @SuppressWarnings("unchecked")
            @Override
            public Collection<?> fetch(ApiResponse<?> value) {
                // The cast relies on the filler passing back the response to this PageableRequest;
                // when the body has no data, null is handed back instead of a collection.
                PageableResponse<HomeArticleList> response = (PageableResponse<HomeArticleList>) value;
                HomeArticleList data = response.getData();
                return data != null ? data.getItems() : null;
            }
        });
        filler.startFillList();
    }
}
