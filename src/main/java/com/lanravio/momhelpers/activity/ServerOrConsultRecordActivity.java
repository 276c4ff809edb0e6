/*
 * Shows the current user's serve records or consulting records in a swipe-refresh list that loads
 * pages on demand. The integer "in_type" extra chooses the mode, which sets the title, the API
 * code and the adapter's server flag. A DropDownLoadListViewFiller then sends the paged request
 * and pulls each page's items out of the response through the CollectionFetcher. The layout must
 * be set and the view initialised before initData, because the filler needs the list view.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.ServerOrConsultRecordAdapter;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.MyConsultingOrServeRecord;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class ServerOrConsultRecordActivity extends NetworkActivity {
    private SwipeRefreshListView mListView;
    private ServerOrConsultRecordAdapter mAdapter;
    private DropDownLoadListViewFiller filler;
    /**
     * Intent extra key shared by the two launch methods and initData.
     */
    private static String TYPE = "in_type";
    // 1312: serve records, 308: consult records
    private int type;
    private String apiCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_record);
        initView();
        initData();
    }

    private void initView() {
        mListView = (SwipeRefreshListView) findViewById(R.id.server_or_consult_list);
        mAdapter = new ServerOrConsultRecordAdapter(this);
        // The adapter gets an empty list before the first page arrives.
        mAdapter.setList(new ArrayList<>());
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        // A missing extra falls back to 308, and any value other than 1312 is handled as consult
        // mode.
        type = getIntent().getIntExtra(TYPE, 308);
        if (type == 1312) {
            setTitle(getString(R.string.tab_server_recoder));
            apiCode = ZMBApi.MY_SERVE_RECODER;
        } else {
            setTitle(getString(R.string.tab_consult_recoder));
            apiCode = ZMBApi.MY_CONSULTING_RECODER;
        }
        // The adapter is told whether it is showing serve records, so the same list can render
        // either kind.
        mAdapter.setIsServer(type == 1312);
        PageableRequest request = new PageableRequest(RequestHeader.create(apiCode), new PageableRequestBody());
        filler = new DropDownLoadListViewFiller(this, request, mListView);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @SuppressWarnings("unchecked")
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                PageableResponse<MyConsultingOrServeRecord> result = (PageableResponse<MyConsultingOrServeRecord>) response;
                // A response with no data yields null, not an empty collection, and the filler
                // receives it as is.
                return result.getData() != null ? result.getData().getItems() : null;
            }
        });
        // The first page is loaded only after the collection fetcher has been set.
        filler.startFillList();
    }

    public static void launchForServer(Context context) {
        Intent intent = new Intent(context, ServerOrConsultRecordActivity.class);
        intent.putExtra(TYPE, 1312);
        context.startActivity(intent);
    }

    public static void launchForConsult(Context context) {
        Intent intent = new Intent(context, ServerOrConsultRecordActivity.class);
        intent.putExtra(TYPE, 308);
        context.startActivity(intent);
    }

}
