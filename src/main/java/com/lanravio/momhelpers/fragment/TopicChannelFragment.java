/*
 * Shows the list of topic channels, filling it first from the local channel store and then from
 * the server with the "zmb007" request. Every load (first display, pull to refresh, an empty list
 * on refresh, and tapping retry) goes through requsetForChannelInfo. The reply lands in
 * doStuffWithResult, which saves the channels and redraws through refrehsList. The adapter's list
 * is the shared state: the refresh and failure handlers check whether it is empty to choose
 * between the loading or retry views and leaving shown content in place. Tapping a row opens one
 * of two activities depending on the channel's kind.
 */
package com.lanravio.momhelpers.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.HttpError;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.ChannelPostListActivity;
import com.lanravio.momhelpers.activity.HaiTaoAreaActivity;
import com.lanravio.momhelpers.adapter.TopicChannelAdapter;
import com.lanravio.momhelpers.api.entity.Channel;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.Channels;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.ContentViewHolder;

import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class TopicChannelFragment extends NetworkFragment implements
        AdapterView.OnItemClickListener, OnRippleCompleteListener {

    private ListView topicChannelList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Switches between the loading, content, no-data and retry views; taps on its retry view come
     * back through onComplete.
     */
    private ContentViewHolder viewAnimator;
    private TopicChannelAdapter topicChannelAdapter;

    public TopicChannelFragment() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_topic_channel;
    }

    @Override
    public void onInflateView(final View contentView) {
        super.onInflateView(contentView);

        getSupportedActionBar().getLeftView().setVisibility(View.GONE);

        viewAnimator = (ContentViewHolder) contentView
                .findViewById(R.id.channel_animator);
        refreshLayout = (SwipeRefreshLayout) contentView
                .findViewById(R.id.refresh_lay);
        refreshLayout.setColorScheme(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                requsetForChannelInfo();
                // The refreshing indicator is cleared right after the request is sent, not when
                // the reply arrives, so the swipe spinner does not follow the network call.
                refreshLayout.setRefreshing(false);

            }
        });

        topicChannelList = (ListView) contentView
                .findViewById(R.id.topic_channel_list);

        topicChannelList.setDivider(null);

        topicChannelAdapter = new TopicChannelAdapter(getActivity());

        topicChannelList.setAdapter(topicChannelAdapter);
        // The click listener is set on the adapter rather than the ListView, and clicks arrive in
        // onItemClick below.
        topicChannelAdapter.setOnItemClickListener(this);

        viewAnimator.setRetryListener(this);

    }

    @Override
    public void onActionBarItemClick(View item, int position) {

    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setTitle(getString(R.string.tab_topics));

        // When cached channels exist they are shown at once and the loading view is skipped. The
        // server request below is sent either way, so fresh data replaces the cache.
        boolean initFromCache = initUIFromCache();
        if (!initFromCache) {
            viewAnimator.showLoading();
        }
        
        requsetForChannelInfo();
    }

    private boolean initUIFromCache() {
        boolean result = false;
        List<Channel> channels = Utils.queryChannels();
        // A null or empty result from the store counts as no cache, which leaves the screen to
        // show the loading view.
        if (channels != null && channels.size() > 0) {
            refrehsList(channels);
            result = true;
        }

        return result;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();

        // 更新数据
        boolean emptyList = topicChannelAdapter.getList() == null
                || topicChannelAdapter.getList().size() == 0;
        // Refetches only when nothing is shown yet; a populated list is left as it is on refresh.
        if (emptyList) {
            viewAnimator.showLoading();
            requsetForChannelInfo();
        }

    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void requsetForChannelInfo() {

        // The header carries the method name that doStuffWithResult and onRequestFailed match on,
        // plus the current user's id; the request body is null.
        Request request = new Request(new RequestHeader("zmb007", User.get()
                .getId()), null);

        asynRequest(false, request);
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        if ("zmb007".equals(request.getMethod())) {
            // 更新频道信息、保存到数据库
            PageableResponse<Channels> response = (PageableResponse<Channels>) result;
            List<Channel> items = response.getData().getItems();
            // The channels are written to the local store before display, so the next
            // onPrepareData can start from them through initUIFromCache.
            Utils.updateChannels(items);
            refrehsList(items);
        }
    }

    private void refrehsList(List<Channel> data) {
        topicChannelAdapter.setList(data);
        // A null or empty list shows the no-data view instead of a blank list.
        if (data != null && data.size() > 0) {
            viewAnimator.showContent();
        } else {
            viewAnimator.showNoData();
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        if ("zmb007".equals(request.getMethod())) {

            // 无数据
            if (topicChannelAdapter.getList() == null
                    || topicChannelAdapter.getList().size() == 0) {// 没有数据
                viewAnimator.showRetry();
            }
        }
    }

    public static TopicChannelFragment newInstance() {
        TopicChannelFragment f = new TopicChannelFragment();
        return f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Ignores positions past the end of the adapter's current list; for example, position 5
        // with 3 channels opens nothing.
        if (topicChannelAdapter.getList() != null
                && topicChannelAdapter.getList().size() > position) {
            Channel channel = (Channel) topicChannelAdapter.getList().get(position);
            if (channel != null) {

                // Channels flagged by isHaiTao open their area screen with no extras; any other
                // channel is passed to the post list under the key "channel".
                if (channel.isHaiTao()) {
                    Intent intent = new Intent(getActivity(),
                            HaiTaoAreaActivity.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getActivity(),
                            ChannelPostListActivity.class);
                    intent.putExtra("channel", channel);
                    startActivity(intent);
                }

            }
        }

    }

    @Override
    public void onComplete(View v) {
        // Only the retry view restarts the load, going back to the loading view first; ripples on
        // other views are ignored.
        if(v.getId() == viewAnimator.retryId()){
            viewAnimator.showLoading();
            requsetForChannelInfo();
        }
    }

}
