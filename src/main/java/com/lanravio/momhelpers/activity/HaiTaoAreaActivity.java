/*
 * Shows a list of items that loads page by page. A DropDownLoadListViewFiller bound to the
 * swipe-refresh list sends a pageable request with header method "zmb075". The anonymous
 * CollectionFetcher turns each response into the collection of items the filler adds. Tapping a
 * row opens GoodsDetailsActivity for that item's id.
 */
package com.lanravio.momhelpers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.HaiTaoAreaAdapter;
import com.lanravio.momhelpers.api.entity.HaiTaoItem;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.PageableRequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.HaiTaoListResponse;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class HaiTaoAreaActivity extends NetworkActivity implements AdapterView.OnItemClickListener {
    private SwipeRefreshListView haitaoListView;
    private HaiTaoAreaAdapter haitaoAdapter;
    /**
     * Request code handed to GoodsDetailsActivity.launchForResult so that a returned result can be
     * matched to this screen.
     */
    private int REQUEST_FOR_DETAIL = 5441;
    private DropDownLoadListViewFiller filler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haitao_area);
        setTitle(getString(R.string.tab_haitao_area));
        initView();
        initData();
    }

    private void initView() {
        haitaoListView = (SwipeRefreshListView)findViewById(R.id.haitao_list);
        haitaoListView.setDivider(null);
    }

    private void initData() {
        fillList();
    }

    private void fillList() {
        haitaoAdapter = new HaiTaoAreaAdapter(this);
        // The adapter starts with an empty list, so getList is non-null before the first page
        // arrives.
        haitaoAdapter.setList(new ArrayList());
        haitaoListView.setAdapter(haitaoAdapter);
        haitaoAdapter.setOnItemClickListener(this);
        PageableRequest request = new PageableRequest(RequestHeader.create("zmb075"), new PageableRequestBody());
        filler = new DropDownLoadListViewFiller(this, request, haitaoListView);
        filler.setCollectionFetcher(new CollectionFetcher() {
            @Override
            public Collection<?> fetch(ApiResponse<?> response) {
                PageableResponse<HaiTaoListResponse> result = (PageableResponse<HaiTaoListResponse>) response;
                // A response without data yields null rather than a collection; otherwise the
                // page's items are returned to the filler.
                return result.getData() != null ? result.getData().getItems() :null;
            }
        });

        filler.startFillList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes straight into the adapter's backing list, which the filler
        // grows as pages load.
        HaiTaoItem item = (HaiTaoItem) haitaoAdapter.getList().get(position);
        GoodsDetailsActivity.launchForResult(this, REQUEST_FOR_DETAIL, item.getItems_id());
    }
}
