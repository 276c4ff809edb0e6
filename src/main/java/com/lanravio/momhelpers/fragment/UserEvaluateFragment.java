/*
 * Shows a lazily loaded list of evaluations for one user, whose id comes from the "user_id"
 * argument set by newInstance. Once data is prepared, requestForEvaluate builds a paged "zmb074"
 * request for that user. It hands the request and the list view to a LazyLoadListViewFiller, which
 * loads the list and pulls each response's items out through the CollectionFetcher. Action bar
 * support is turned off before the view is inflated.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.UserEvaluteAdapter;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserPartInfoRequest;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.api.response.UserEvaluteResponse;
import com.lanravio.momhelpers.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.LazyLoadListViewFiller;

public class UserEvaluateFragment extends NetworkFragment {

    private LazyloadListView evaluteListView;

    private String userId;
    private UserEvaluteAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_user_evaluate;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, userId stays null and the request below is sent with a null user
            // id.
            userId = args.getString("user_id");
        }

        evaluteListView = (LazyloadListView) contentView
                .findViewById(R.id.evalute_list);
        mAdapter = new UserEvaluteAdapter(getActivity());
        // The adapter starts with an empty list rather than none before any items arrive.
        mAdapter.setList(new ArrayList());
        evaluteListView.setAdapter(mAdapter);
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        requestForEvaluate();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void requestForEvaluate() {

        UserPartInfoRequest body = new UserPartInfoRequest();
        body.setUser_id(userId);

        // The paged request wraps the user-id body under the "zmb074" method header.
        PageableRequest request = new PageableRequest(RequestHeader.create("zmb074"),
                body);

        LazyLoadListViewFiller filler = new LazyLoadListViewFiller(getActivity(), request,
                evaluteListView);
        filler.setCollectionFetcher(new CollectionFetcher() {

            @Override
            public Collection<?> fetch(ApiResponse<?> response) {

                // Returns the response's items, or null when it has no data part. The unchecked
                // cast assumes every response to this request is a PageableResponse of
                // UserEvaluteResponse.
                PageableResponse<UserEvaluteResponse> data = ((PageableResponse<UserEvaluteResponse>) response);
                return data.getData() != null ? data.getData().getItems()
                        : null;
            }
        });
        filler.startFillList();
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);

        // Runs in onPreInflate, before the content view exists, so the setting is in place when
        // inflation happens.
        setActionBarSurrported(false);
    }

    public static UserEvaluateFragment newInstance(String userId) {
        UserEvaluateFragment f = new UserEvaluateFragment();
        Bundle b = new Bundle();
        // The key must match the one read back in onInflateView.
        b.putString("user_id", userId);
        f.setArguments(b);
        return f;
    }

}
