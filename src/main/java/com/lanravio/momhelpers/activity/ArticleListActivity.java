/*
 * Lists articles page by page and opens the tapped one in ArticleBrowserActivity. onCreate builds
 * the list view and adapter in initView before initData, because the DropDownLoadListViewFiller
 * created in requestForArticleList needs articleListView. The filler sends the pageable request
 * and hands each response to the CollectionFetcher, which pulls the article items out of it.
 */
package com.lanravio.momhelpers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.HomeArticleListAdapter;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.HomeArticleList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class ArticleListActivity extends NetworkActivity {

    private SwipeRefreshListView articleListView;

    private HomeArticleListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        setTitle(R.string.article_choiceness);
        initView();
        
        initData();
    }

    /** 初始化数据 */
    private void initData() {
        requestForArticleList();
    }

    private void requestForArticleList() {
        // Request code zmb004 is sent with a default PageableRequestBody.
        PageableRequest request = new PageableRequest(RequestHeader.create("zmb004"), new PageableRequestBody());
        DropDownLoadListViewFiller filler = new DropDownLoadListViewFiller(ArticleListActivity.this, request,
                articleListView);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @SuppressWarnings("unchecked")
            @Override
            public Collection<?> fetch(ApiResponse<?> value) {
                // Only the raw type is checked at runtime; the HomeArticleList type argument is
                // assumed from the request that was sent.
                PageableResponse<HomeArticleList> response = (PageableResponse<HomeArticleList>) value;
                Collection<HomeArticle> collection;
                if (response.getData() != null) {
                    HomeArticleList data = response.getData();
                    collection = data.getItems();
                } else {
                    // A response without data yields a null collection rather than an empty one.
                    collection = null;
                }
                return collection;
            }
        });
        // Starts the fetch; results arrive later through the fetcher above.
        filler.startFillList();
    }

    /** 初始化界面的View */
    private void initView() {
        articleListView = (SwipeRefreshListView) findViewById(R.id.article_list);
        mAdapter = new HomeArticleListAdapter(this);
        // An empty list gives the adapter something to read before the first page arrives.
        mAdapter.setList(new ArrayList<HomeArticle>());
        articleListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is registered on the adapter, and the position it passes back is
                // used to look up the tapped article.
                HomeArticle article = (HomeArticle) mAdapter.getItem(position);
                ArticleBrowserActivity.launch(ArticleListActivity.this, article);
            }
        });
    }
}
