/*
 * Lists special topics page by page, and tapping one opens that topic's screen. The fragment
 * itself acts as the filler's collection fetcher, as its fill listener and as the adapter's item
 * click listener. spTopicItems is the one list object handed to the adapter, and onItemClick reads
 * it by position. onPrepareData builds the request around the list view that onInflateView found,
 * so onInflateView has to run first.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.SpecialTopicActivity;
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

public class SpecialTopicListFragment extends NetworkFragment implements CollectionFetcher, LazyLoadListViewFiller.OnFilledListenr, AdapterView.OnItemClickListener{
    private LazyloadListView specialTopicList;
    /**
     * Created with the field and never replaced, so the adapter and onItemClick share this same
     * list object.
     */
    private List<SpecialTopic> spTopicItems = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_specil_topic;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        specialTopicList = (LazyloadListView) contentView.findViewById(R.id.special_topic_list);
        SpecialTopicAdapter  adapter = new SpecialTopicAdapter(getActivity());
        adapter.setList(spTopicItems);
        specialTopicList.setAdapter(adapter);
        // Clicks are routed to this fragment's onItemClick.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        requestForDealDatail();
    }

    private void requestForDealDatail() {
        // Sends a plain PageableRequestBody with no filters, so the request asks for topics page
        // by page.
        PageableRequest requestBody = new PageableRequest(
                RequestHeader.create("zmb046"),
                new PageableRequestBody()
        );
        LazyLoadListViewFiller filler = new LazyLoadListViewFiller(getActivity(), requestBody, specialTopicList);
        filler.setCollectionFetcher(this);
        // The fragment registers as fill listener, but onFilled below takes no action after a
        // page.
        filler.setOnFilledListenr(this);
        filler.startFillList();
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage, org.lanravio.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        PageableResponse<SpecialTopicList> result = (PageableResponse<SpecialTopicList>) response;
        final SpecialTopicList detail = result.getData();
        return (detail != null) ? detail.getItems() : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes spTopicItems directly; a position outside the list makes get throw.
        SpecialTopic specialTopic = spTopicItems.get(position);
        SpecialTopicActivity.launch(getActivity(),specialTopic);
    }
}
