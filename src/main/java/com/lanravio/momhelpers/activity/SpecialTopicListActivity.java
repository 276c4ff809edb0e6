/*
 * Lists all special topics in a lazily loaded list and opens SpecialTopicActivity for the one
 * tapped. The activity itself serves as the filler's collection fetcher, its fill listener and the
 * adapter's click listener. spTopicItems is the list handed to the adapter and also the list
 * onItemClick indexes, so both rely on the same object. initView runs before initData because the
 * request needs specialTopicList.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.SpecialTopicAdapter;
import com.lanravio.momhelpers.api.entity.SpecialTopic;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.SpecialTopicList;
import com.lanravio.momhelpers.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

public class SpecialTopicListActivity extends NetworkActivity implements CollectionFetcher,
        LazyLoadListViewFiller.OnFilledListenr, AdapterView.OnItemClickListener {

    private LazyloadListView specialTopicList;
    /**
     * Created once and passed to the adapter in initView; it is never replaced, so clicks read
     * from the same list the adapter was given.
     */
    private List<SpecialTopic> spTopicItems = new ArrayList<SpecialTopic>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic);
        // 设置标题
        setTitle(R.string.tab_all_special_topic);
        // 初始化UI
        initView();
        // 从网络下载初始化数据
        initData();
    }

    private void initData() {
        requestForDealDatail();
    }

    private void initView() {
        specialTopicList = (LazyloadListView) findViewById(R.id.special_topic_list);
        SpecialTopicAdapter adapter = new SpecialTopicAdapter(this);
        adapter.setList(spTopicItems);
        specialTopicList.setAdapter(adapter);
        // 监听item点击事件
        adapter.setOnItemClickListener(this);
    }

    private void requestForDealDatail() {
        // The request carries a default PageableRequestBody with no fields set here.
        PageableRequest requestBody = new PageableRequest(RequestHeader.create("zmb046"),
                new PageableRequestBody());
        LazyLoadListViewFiller filler = new LazyLoadListViewFiller(this, requestBody,
                specialTopicList);
        filler.setCollectionFetcher(this);
        filler.setOnFilledListenr(this);
        filler.startFillList();
    }

    /**
     * No header view is added to this list, so the click position indexes spTopicItems directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转至专题文章
        SpecialTopic specialTopic = spTopicItems.get(position);
        SpecialTopicActivity.launch(this, specialTopic);
    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        // Pulls the topic rows out of each paged response; a missing payload yields null rather
        // than an empty collection.
        PageableResponse<SpecialTopicList> result = (PageableResponse<SpecialTopicList>) response;
        SpecialTopicList detail = result.getData();
        return detail != null ? detail.getItems() : null;
    }

    /**
     * Registered as the fill listener in requestForDealDatail but does nothing with the page
     * information it receives.
     */
    @Override
    public void onFilled(int currentPage, boolean hasNextPage,
            org.lanravio.http.frame.packet.PageableRequest currentRequest,
            ApiResponse<?> response) {
    }

    /**
     * No extras are needed, because the list is fetched from the start on each launch.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SpecialTopicListActivity.class);
        context.startActivity(intent);
    }
}
