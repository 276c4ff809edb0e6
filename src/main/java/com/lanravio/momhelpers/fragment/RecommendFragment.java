/*
 * Builds a screen with a header of six recommendation slots above a paged list of hot posts.
 * onPrepareData starts both loads. The recommend request goes through asynRequest and returns in
 * doStuffWithResult or onRequestFailed, matched by the method code "zmb005". Hot-post pages go
 * through a DropDownLoadListViewFiller, with this fragment acting as both fetcher and fill
 * listener. isFirstReq links the two flows: if the recommend call failed, filling the first
 * hot-post page retries it. onResume reloads both when the application cache holds a true
 * "re_post_success" entry, and taps on a slot or a row open TopicDetailActivity by post id.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.TopicDetailActivity;
import com.lanravio.momhelpers.adapter.HotPostAdapter;
import com.lanravio.momhelpers.api.entity.HotPost;
import com.lanravio.momhelpers.api.entity.Recommend;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.HomeRecommends;
import com.lanravio.momhelpers.api.response.HotPosts;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * Description:热门帖子Fragment
 */
public class RecommendFragment extends NetworkFragment implements View.OnClickListener, CollectionFetcher, LazyLoadListViewFiller.OnFilledListenr {

    /** 推荐数据请求状态：0 请求成功，1 请求失败**/
    private int isFirstReq;

    public static RecommendFragment newInstance(){
        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    /**
     * Set only in requestForHotPost, which runs from onPrepareData, so it is null until then.
     * onResume checks for that null.
     */
    private DropDownLoadListViewFiller filler;

    private SwipeRefreshListView hotPostList;
    private HotPostAdapter hotAdapter;
    /**
     * Inflated without a parent and added as the list's header view. This shifts every list
     * position by one.
     */
    private View header;
    private RemoteImageView recommendImage1, recommendImage2, recommendImage3
            ,recommendImage4, recommendImage5, recommendImage6;
    private TextView recommendTitle1, recommendTitle2, recommendTitle3
            , recommendTitle4, recommendTitle5, recommendTitle6;

    /**
     * Handed to the adapter, and also read directly by the row click handler and by
     * refreshIfNeeded.
     */
    private List<HotPost> hotPosts = new ArrayList<HotPost>();
    /**
     * Replaced as a whole, never appended to, on each recommend response. refreshUI and
     * changeToTopicsDetail index into it.
     */
    private List<Recommend> recommends = new ArrayList<Recommend>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_recommend_article;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        // The header must exist before initHeaderView, which looks up all slot views inside it.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.header_recommend, null);
        initHeaderView();

        hotPostList = (SwipeRefreshListView) contentView.findViewById(R.id.hot_post);
        hotPostList.setDividerHeight(1);
        hotAdapter = new HotPostAdapter(getActivity());
        hotAdapter.setList(hotPosts);
        hotPostList.setAdapter(hotAdapter);
        hotPostList.addHeaderView(header);
        hotPostList.hideLoading();
        hotPostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. For example, position 3 opens
                // hotPosts.get(2).
                if (position != 0){
                    //列表加入了头部，position需要减去头部才是列表中的点击项
                    HotPost data  = hotPosts.get(position-1);
                    TopicDetailActivity.launch(getActivity(), data.getPost_id());
                }
            }
        });
    }

    /**
     * Binds the six image and title views of the header. Clicks on the six recommend_top
     * containers go to onClick, which maps them to indices 0 to 5.
     */
    private void initHeaderView() {
        recommendImage1 = (RemoteImageView) header.findViewById(R.id.recommend_img_1);
        recommendImage2 = (RemoteImageView) header.findViewById(R.id.recommend_img_2);
        recommendImage3 = (RemoteImageView) header.findViewById(R.id.recommend_img_3);
        recommendImage4 = (RemoteImageView) header.findViewById(R.id.recommend_img_4);
        recommendImage5 = (RemoteImageView) header.findViewById(R.id.recommend_img_5);
        recommendImage6 = (RemoteImageView) header.findViewById(R.id.recommend_img_6);

        recommendTitle1 = (TextView) header.findViewById(R.id.recommend_title_1);
        recommendTitle2 = (TextView) header.findViewById(R.id.recommend_title_2);
        recommendTitle3 = (TextView) header.findViewById(R.id.recommend_title_3);
        recommendTitle4 = (TextView) header.findViewById(R.id.recommend_title_4);
        recommendTitle5 = (TextView) header.findViewById(R.id.recommend_title_5);
        recommendTitle6 = (TextView) header.findViewById(R.id.recommend_title_6);

        header.findViewById(R.id.recommend_top1).setOnClickListener(this);
        header.findViewById(R.id.recommend_top2).setOnClickListener(this);
        header.findViewById(R.id.recommend_top3).setOnClickListener(this);
        header.findViewById(R.id.recommend_top4).setOnClickListener(this);
        header.findViewById(R.id.recommend_top5).setOnClickListener(this);
        header.findViewById(R.id.recommend_top6).setOnClickListener(this);

    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        // Starts the header request and the first hot-post page, and the two complete
        // independently of each other.
        requestForRecommend();
        requestForHotPost();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // A refresh reissues only the recommend request, and only when either list is empty.
        // Hot-post pages are not refetched here.
        refreshIfNeeded();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        /**获取发帖成功的缓存标记**/
        Object cacheObj = MomApplication.getInstance().popCache("re_post_success");
        // A missing entry counts as false. A non-null entry is cast to Boolean.
        boolean hasCache = cacheObj != null ?  (Boolean) cacheObj : false;
        /**点击发布后，需要更新列表**/
        if (hasCache && filler != null) {
            // After a successful post, the header request is sent again and the existing filler
            // refills the hot-post list.
            requestForRecommend();
            filler.reFillList();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshIfNeeded() {
        /*检查是否需要重新请求刷新*/
        if(hotPosts.size() == 0 || recommends.size() == 0){
            // An empty hot-post list or an empty recommend list triggers only the recommend
            // request, not a hot-post reload.
            requestForRecommend();
        }
    }

    /**
     * 请求推荐数据
     */
    private void requestForRecommend(){
        // An unpaged request with no body, carrying the current user's id in its header. Its
        // result is recognized by method code in doStuffWithResult.
        Request request = new Request(new RequestHeader("zmb005",  User.get().getId()), null);
        asynRequest(request);
    }

    /**
     * 请求热门帖子
     */
    private void requestForHotPost(){

        // Each call creates a new filler over the same hotPostList and replaces the previous one
        // in the field.
        PageableRequest request = new PageableRequest(new RequestHeader("zmb006", User.get().getId()), new PageableRequestBody());
        filler = new DropDownLoadListViewFiller(getActivity(), request, hotPostList);
        filler.setDisplayLoadingDialog(false);
        filler.setCollectionFetcher(this);
        // This fragment receives onFilled after each page; that callback hides the footer and may
        // retry the recommend request.
        filler.setOnFilledListenr(this);
        filler.startFillList();

    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // Only the "zmb005" result is handled here, and other results go no further than the super
        // call.
        if("zmb005".equals(request.getMethod())){
            HomeRecommends response = (HomeRecommends) result.getData();
            List<Recommend> items = response != null ? response.getItems_recommend() : null;
            // A null response or a null item list becomes an empty list. Because the field starts
            // as an empty list too, refreshUI and changeToTopicsDetail never see null.
            recommends = items != null ? items : new ArrayList<Recommend>();
            // Marks the recommend call as successful, so onFilled will not retry it.
            isFirstReq = 0;
            refreshUI();
        }

    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        if("zmb005".equals(request.getMethod())){
            // Set only for a failed recommend call, and checked by onFilled after page 1 of the
            // hot posts. It stays 1 until a later recommend response arrives.
            isFirstReq = 1;
        }
    }

    /**
     * 更新UI
     */
    private void refreshUI() {

        // Slot k takes recommends.get(k-1) when the list holds at least k entries. For example,
        // with 4 items, slots 5 and 6 get an empty title and an empty image URI.
        Recommend recommend1 = null, recommend2= null, recommend3= null
                , recommend4= null, recommend5= null, recommend6= null;
        if(recommends != null){
            recommend1 =recommends.size() >= 1 ? recommends.get(0) : null;
            recommend2 = recommends.size() >= 2 ? recommends.get(1) : null;
            recommend3 = recommends.size() >= 3 ? recommends.get(2) : null;
            recommend4 = recommends.size() >= 4 ? recommends.get(3) : null;
            recommend5 = recommends.size() >= 5 ? recommends.get(4) : null;
            recommend6 = recommends.size() >= 6 ? recommends.get(5) : null;
        }
        recommendTitle1.setText(recommend1 != null ? recommend1.getTitle() : "");
        recommendTitle2.setText(recommend2 != null ? recommend2.getTitle() : "");
        recommendTitle3.setText(recommend3 != null ? recommend3.getTitle() : "");
        recommendTitle4.setText(recommend4 != null ? recommend4.getTitle() : "");
        recommendTitle5.setText(recommend5 != null ? recommend5.getTitle() : "");
        recommendTitle6.setText(recommend6 != null ? recommend6.getTitle() : "");

        // The first slot uses the topic_def_pic_hd default image and the other five use
        // topic_def_pic_s.
        recommendImage1.setDefaultImageResource(R.drawable.topic_def_pic_hd);
        recommendImage2.setDefaultImageResource(R.drawable.topic_def_pic_s);
        recommendImage3.setDefaultImageResource(R.drawable.topic_def_pic_s);
        recommendImage4.setDefaultImageResource(R.drawable.topic_def_pic_s);
        recommendImage5.setDefaultImageResource(R.drawable.topic_def_pic_s);
        recommendImage6.setDefaultImageResource(R.drawable.topic_def_pic_s);

        recommendImage1.setImageUri(recommend1 != null ? recommend1.getImg() : "");
        recommendImage2.setImageUri(recommend2 != null ? recommend2.getImg() : "");
        recommendImage3.setImageUri(recommend3 != null ? recommend3.getImg() : "");
        recommendImage4.setImageUri(recommend4 != null ? recommend4.getImg() : "");
        recommendImage5.setImageUri(recommend5 != null ? recommend5.getImg() : "");
        recommendImage6.setImageUri(recommend6 != null ? recommend6.getImg() : "");
    }


    @Override
    public void onClick(View v) {
        // Maps each header container id to the index of the recommend shown in that slot.
        switch (v.getId()){
            case R.id.recommend_top1:
                changeToTopicsDetail(0);
                break;
            case R.id.recommend_top2:
                changeToTopicsDetail(1);
                break;
            case R.id.recommend_top3:
                changeToTopicsDetail(2);
                break;
            case R.id.recommend_top4:
                changeToTopicsDetail(3);
                break;
            case R.id.recommend_top5:
                changeToTopicsDetail(4);
                break;
            case R.id.recommend_top6:
                changeToTopicsDetail(5);
                break;
            default:
                break;
        }
    }

    private void changeToTopicsDetail(int which) {

        // Ignores taps on empty slots. For example, with 3 items, which = 3 needs a size of 4, so
        // nothing opens.
        if(recommends.size() >= which + 1){
            Recommend recommend = recommends.get(which);
            TopicDetailActivity.launch(getActivity(), recommend.getPost_id());
        }

    }


    /**
     * The filler calls this after it has filled a page.
     */
    @Override
    public void onFilled(int pageIndex, boolean hasNextPage,
            org.lanravio.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        //填充完成后，隐藏footView
        hotPostList.setFootViewVisble(View.GONE);
        //如果是第一页，并且推荐请求失败，则重新发起
        if (pageIndex == 1 && isFirstReq == 1){
            // Retries only after page 1 and only when the last recommend call failed.
            // refreshIfNeeded still skips the request if both lists already hold items.
            refreshIfNeeded();
        }
    }

    /**
     * Supplies the filler with the hot-post items taken from each page response.
     */
    @Override
    public Collection<?> fetch(ApiResponse<?> pageableResponse) {
        PageableResponse<HotPosts> response = (PageableResponse<HotPosts>) pageableResponse;
        HotPosts data = response.getData();
        List<HotPost> list = data.getItems();
        return list;
    }


}
