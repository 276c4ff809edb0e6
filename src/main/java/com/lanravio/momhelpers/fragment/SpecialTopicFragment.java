/*
 * Shows one special topic as a header, with image, title and description, above a lazily paged
 * list of the topic's articles. The topic comes from the "article" argument. When that argument is
 * missing, the header line stays hidden and the fetch callback builds the topic from the first
 * response and redraws the header. A floating button hides while the list scrolls up, shows while
 * it scrolls down, and opens the list of all topics. onInflateView must run before onPrepareData,
 * because the request uses the list view and the header fields it sets.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.ArticleBrowserActivity;
import com.lanravio.momhelpers.activity.SpecialTopicListActivity;
import com.lanravio.momhelpers.adapter.SpecialArticleAdapter;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.entity.SpecialTopic;
import com.lanravio.momhelpers.api.request.ArticleWithLabel;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.HomeArticleList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;
import com.lanravio.momhelpers.widget.LazyloadListView;
import com.melnykov.fab.AbsListViewScrollDetector;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

public class SpecialTopicFragment extends NetworkFragment{
    private LazyloadListView specialArticleList;
    private TextView titleTv;
    private TextView describeTv;
    private RemoteImageView spImg;
    /**
     * May be null until the first response fills it in; both refreshHeader and the request read
     * it.
     */
    private SpecialTopic sp;
    private SpecialArticleAdapter adapter;
    private View headerLine;


    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_special_topic;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        // getArguments() must not be null here. A missing "article" value only leaves sp null and
        // triggers the fallback to the response.
        sp = (SpecialTopic) getArguments().getSerializable("article");
        specialArticleList = (LazyloadListView) contentView.findViewById(R.id.special_topic_article_list);
        final RippleButton spTopicBtn = (RippleButton) contentView.findViewById(R.id.sp_topic_list_btn);
        // Scroll direction drives the topic-list button: hidden on onScrollUp, shown again on
        // onScrollDown.
        specialArticleList.setOnScrollListener(new AbsListViewScrollDetector() {
            @Override
            public void onScrollUp() {
                spTopicBtn.hide(true);
            }

            @Override
            public void onScrollDown() {
                spTopicBtn.show(true);
            }
        });
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_special_article, null);
        // The header is bound and drawn from the argument topic right after inflation, before any
        // data arrives.
        initHeader(headerView);
        adapter = new SpecialArticleAdapter(getActivity());
        adapter.setList(new ArrayList<HomeArticle>());
        // The header is attached before setAdapter is called at the end of this method.
        specialArticleList.addHeaderView(headerView);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The article is looked up through the adapter rather than a local list.
                HomeArticle article = (HomeArticle) adapter.getItem(position);
                ArticleBrowserActivity.launch(getActivity(),article);
            }
        });

        spTopicBtn.setOnRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(View view) {
                SpecialTopicListActivity.launch(getActivity());
            }
        });

        specialArticleList.setAdapter(adapter);
    }

    /**
     * Stores the header views in fields so that refreshHeader can redraw them again later from the
     * fetch callback.
     */
    private void initHeader(View headerView) {
        spImg = (RemoteImageView) headerView.findViewById(R.id.special_topic_pic);
        titleTv = (TextView) headerView.findViewById(R.id.special_topic_title);
        describeTv = (TextView) headerView.findViewById(R.id.special_topic_describe);
        headerLine = headerView.findViewById(R.id.sp_topic_head_line);
        refreshHeader();
    }

    /**
     * With a topic, it shows the header line and fills the image, title and description. Without
     * one, it only hides the line. The title gets a "专题: " prefix; for example, a title "Sleep"
     * becomes "专题: Sleep".
     */
    private void refreshHeader(){
        if (sp != null){
            headerLine.setVisibility(View.VISIBLE);
            String title = sp.getTitle();
            SpannableStringBuilder sb = new SpannableStringBuilder("专题: " + title);
            spImg.setPostProcessor(new CenterClipRoundImageProcessor(0.0f, 3.0f));
            spImg.setDefaultImageResource(R.drawable.img_empty_l);
            spImg.setImageUri(sp.getIcon());
            titleTv.setText(sb);
            describeTv.setText(sp.getProfile());
        }else{
            headerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        initData();
    }

    private void initData(){
        requestSpArticle();
    }

    private void requestSpArticle() {
        ArticleWithLabel body = new ArticleWithLabel();
        // Without a topic, an empty diss_id is sent, and the fetch callback below builds the
        // header from the topic fields in the response.
        body.setDiss_id(sp!=null?sp.getDiss_id():"");
        PageableRequest request = new PageableRequest(
                RequestHeader.create("zmb047"),
                body
        );
        // The filler is kept only locally; nothing else in this fragment calls it again.
        LazyLoadListViewFiller filler = new LazyLoadListViewFiller(getActivity(), request, specialArticleList);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                PageableResponse<HomeArticleList> result = (PageableResponse<HomeArticleList>) response;
                final HomeArticleList detail = result.getData();
                // no topic passed in: build the header from the response
                if (sp == null && detail != null){
                    sp = new SpecialTopic();
                    sp.setDiss_id(detail.getDiss_id());
                    sp.setIcon(detail.getIcon());
                    sp.setTitle(detail.getTitle());
                    sp.setProfile(detail.getProfile());
                    sp.setShare_url(detail.getShare_url());
                    refreshHeader();
                }
                // A response without data yields null rather than an item collection.
                return (detail != null) ? detail.getItems() : null;
            }
        });
        filler.startFillList();
    }

}
