/*
 * Shows one special topic: a header with its picture, its title prefixed with "专题:" and its
 * profile, above a lazily loaded list of the topic's articles. launch puts the SpecialTopic into
 * the intent under "article", and onCreate reads it back before initView, so both the header and
 * the first request see it. initView must run before initData because requestSpArticle hands
 * specialArticleList to the filler. Tapping an article opens it in ArticleBrowserActivity.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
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
import com.lanravio.momhelpers.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

public class SpecialTopicActivity extends NetworkActivity {

    private TextView describeTv;
    private RemoteImageView spImg;

    private LazyloadListView specialArticleList;

    private SpecialArticleAdapter adapter;
    private TextView titleTv;

    private ShareDialog dialog;

    private SpecialTopic sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic);
        // Null if the activity was started without the "article" extra; initHeader and
        // requestSpArticle both handle that case.
        sp = (SpecialTopic) getIntent().getSerializableExtra("article");
        // 设置标题
        setTitle(R.string.tab_special_topic_article);

        // 初始化UI
        initView();
        // 初始化数据
        initData();
    }

    private void initView() {
        specialArticleList = (LazyloadListView) findViewById(R.id.special_topic_list);
        // Inflated with no parent, then added as the list's header so it scrolls together with the
        // articles.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_special_article,
                null);
        initHeader(headerView);
        adapter = new SpecialArticleAdapter(this);
        // The adapter starts with an empty list, so no rows show until the filler started in
        // requestSpArticle delivers data.
        adapter.setList(new ArrayList<HomeArticle>());
        specialArticleList.addHeaderView(headerView);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is set on the adapter, and the clicked row is looked up through
                // that same adapter.
                HomeArticle article = (HomeArticle) adapter.getItem(position);
                // 跳转
                ArticleBrowserActivity.launch(SpecialTopicActivity.this, article);
            }
        });
        specialArticleList.setAdapter(adapter);
    }

    private void initHeader(View headerView) {
        spImg = (RemoteImageView) headerView.findViewById(R.id.special_topic_pic);
        titleTv = (TextView) headerView.findViewById(R.id.special_topic_title);
        describeTv = (TextView) headerView.findViewById(R.id.special_topic_describe);

        // With no topic, the header views keep their layout defaults and no image is requested.
        if (sp != null) {
            String title = sp.getTitle();
            SpannableStringBuilder sb = new SpannableStringBuilder("专题:" + title);
            spImg.setPostProcessor(new CenterClipRoundImageProcessor(0, 3));
            spImg.setDefaultImageResource(R.drawable.img_empty_l);
            spImg.setImageUri(sp.getIcon());
            titleTv.setText(sb);
            describeTv.setText(sp.getProfile());
        }
    }

    private void initData() {
        requestSpArticle();
    }

    @Override
    public void onActionBarItemClick(View item, int position) {
        super.onActionBarItemClick(item, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the share dialog only when one has been set; otherwise only the
        // parent class handles them.
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取初始数据
     */
    private void requestSpArticle() {
        ArticleWithLabel body = new ArticleWithLabel();
        // Without a topic the request is still sent, with an empty diss_id.
        body.setDiss_id(sp != null ? sp.getDiss_id() : "");
        PageableRequest request = new PageableRequest(RequestHeader.create("zmb047"), body);

        // The filler is given the pageable request and the list view, and startFillList begins
        // loading; the fetcher set below picks the rows out of each response.
        LazyLoadListViewFiller filler = new LazyLoadListViewFiller(this, request,
                specialArticleList);
        filler.setCollectionFetcher(new CollectionFetcher() {

            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                // The cast assumes the zmb047 answer is a paged HomeArticleList; when the payload
                // is missing the fetcher returns null rather than a collection.
                PageableResponse<HomeArticleList> result = (PageableResponse<HomeArticleList>) response;
                HomeArticleList detail = result.getData();
                return detail != null ? detail.getItems() : null;
            }
        });
        filler.startFillList();
    }

    /**
     * The topic travels as a Serializable extra under "article", the key onCreate reads.
     */
    public static void launch(Context context, SpecialTopic sp) {
        Intent intent = new Intent(context, SpecialTopicActivity.class);
        intent.putExtra("article", sp);
        context.startActivity(intent);
    }
}
