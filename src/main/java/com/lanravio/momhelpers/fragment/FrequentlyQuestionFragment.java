/*
 * Loads the questions for one label and shows them in a list inside a ContentViewHolder, which
 * switches between loading, content, no-data and retry states. newInstance puts the label id into
 * the arguments, and onInflateView reads it back while setting up the adapter, the retry action
 * and question clicks; requestForArticleList depends on that setup. asynRequest sends the request,
 * and the outcome returns through doStuffWithResult or onRequestFailed. Both act only when the
 * request method is ALL_QUESTION.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.QuestionDetailActivity;
import com.lanravio.momhelpers.adapter.FrequentlyQuestionAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.FreqQuestionRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.AllQuestionItem;
import com.lanravio.momhelpers.api.response.AllQuestionResponse;
import com.lanravio.momhelpers.widget.ContentViewHolder;

import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * =================================================
 * 
 * Description 育儿知识-常见问题
 */

public class FrequentlyQuestionFragment extends NetworkFragment {

    private static final int CONTENT = 0;
    private static final int RETRY = 1;
    private static final int NODATA = 2;
    private TextView retry;

    private ListView freqQuestionListView;
    private FrequentlyQuestionAdapter mAdapter;
    private ContentViewHolder viewAnimator;
    private String labelId;

    /**
     * Last loaded questions; while this is null or empty, onRefreshData requests again.
     */
    private List<AllQuestionItem> items;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_freq_question;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            labelId = bundle.getString("label_id");
        }

        viewAnimator = (ContentViewHolder) contentView
                .findViewById(R.id.question_animator);
        freqQuestionListView = (ListView) contentView
                .findViewById(R.id.freq_question_list);

        mAdapter = new FrequentlyQuestionAdapter(getActivity());
        freqQuestionListView.setAdapter(mAdapter);
        // Retrying reruns the same request, which first switches back to the loading view.
        viewAnimator.setRetryListener(new OnRippleCompleteListener() {

            @Override
            public void onComplete(View v) {
                requestForArticleList();
            }
        });
        // A question click opens QuestionDetailActivity for that question id.
        mAdapter.setOnQuestioClickListener(new FrequentlyQuestionAdapter.OnQuestionClickListener() {

            @Override
            public void onQuestionClick(String qId) {
                QuestionDetailActivity.launch(getActivity(), qId);
            }
        });
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        requestForArticleList();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Refreshing skips the network once a non-empty list is held.
        if (items == null || items.size() == 0) {
            requestForArticleList();
        }
    }

    private void requestForArticleList() {
        // The loading state stays until a result or a failure replaces it.
        viewAnimator.showLoading();
        FreqQuestionRequest body = new FreqQuestionRequest();
        // labelId is null when the fragment was created without arguments.
        body.setQ_label_value(labelId);

        Request request = new Request(RequestHeader.create(ZMBApi.ALL_QUESTION),
                body);
        asynRequest(false, request);
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        if (ZMBApi.ALL_QUESTION.equals(request.getMethod())) {
            AllQuestionResponse resp = (AllQuestionResponse) result.getData();
            // When the response has no data, items keeps its earlier value, so the previous list
            // or the no-data view is shown again.
            if (resp != null) {
                items = resp.getItems();
            }
            refrehsList(items);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        if (ZMBApi.ALL_QUESTION.equals(request.getMethod())) {
            // Error code -2 is shown as the no-data state; every other failure offers retry.
            if (error.getErrorCode() == -2) {
                viewAnimator.showNoData();
            } else {
                viewAnimator.showRetry();
            }
        }
    }

    private void refrehsList(List<AllQuestionItem> items) {
        mAdapter.setList(items);
        // A null or empty list shows the no-data state instead of an empty list.
        if (items != null && items.size() > 0) {
            viewAnimator.showContent();
        } else {
            viewAnimator.showNoData();
        }
    }

    public static FrequentlyQuestionFragment newInstance(String labelId) {
        FrequentlyQuestionFragment fragment = new FrequentlyQuestionFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onInflateView.
        bundle.putString("label_id", labelId);
        fragment.setArguments(bundle);
        return fragment;
    }

}
