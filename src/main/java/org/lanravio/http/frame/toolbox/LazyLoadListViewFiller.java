package org.lanravio.http.frame.toolbox;

import android.content.Context;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.Utils;

import java.util.Collection;

import org.lanravio.http.frame.PojoRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.packet.PageableRequest;
import org.lanravio.http.frame.packet.PageableResponse;

/**
 * 分页列表数据填充器：按页发起请求，用CollectionFetcher从响应中取出列表数据填入LazyLoadListView的adapter，
 * 列表滑到底部时加载下一页
 */
public class LazyLoadListViewFiller implements AsyncListViewFiller, LazyLoadListView.OnFooterRefreshListener {

    /**
     * 每页填充完成的回调
     */
    public static interface OnFilledListenr {
        public void onFilled(int currentPage, boolean hasNextPage, PageableRequest currentRequest, ApiResponse<?> response);
    }

    /**
     * 请求代理：管理分页请求的页码
     */
    public class RequestProxy {

        private int pageSize;

        RequestProxy(int pageSize) {
            this.pageSize = pageSize;
        }

        // 回到第一页
        public void reset() {
            request.setCurrentPage(1);
            request.setPageSize(pageSize);
        }

        public void setPageSize(int pageSize) {
            request.setPageSize(pageSize);
        }

        void next() {
            request.setCurrentPage(request.getCurrentPage() + 1);
        }
    }

    // 追加数据
    private static final int STRATEGY_APPEND = 0;
    // 第一页替换已有数据，其后追加
    private static final int STRATEGY_REPLACE = 1;

    private Context context;
    private PageableRequest request;
    private LazyLoadListView listView;
    private RequestProxy requestProxy;
    private CollectionFetcher collectionFetcher;
    private OnFilledListenr onFilledListenr;
    private PojoRequest<ApiResponse<?>> runningRequest;
    private int fillStrategy = STRATEGY_APPEND;
    private boolean displayLoadingDialog = true;
    private boolean hasNextPage = true;

    public LazyLoadListViewFiller(Context context, PageableRequest pageableRequest, LazyLoadListView lazyLoadListView) {
        this.context = context;
        this.request = pageableRequest;
        this.listView = lazyLoadListView;
        if (request.getCurrentPage() < 1) {
            request.setCurrentPage(1);
        }
        requestProxy = new RequestProxy(request.getPageSize());
        listView.setOnFooterRefreshListener(this);
    }

    public void setCollectionFetcher(CollectionFetcher collectionFetcher) {
        this.collectionFetcher = collectionFetcher;
    }

    public void setOnFilledListenr(OnFilledListenr onFilledListenr) {
        this.onFilledListenr = onFilledListenr;
    }

    public void setDisplayLoadingDialog(boolean displayLoadingDialog) {
        this.displayLoadingDialog = displayLoadingDialog;
    }

    protected void setFillStrategy(int fillStrategy) {
        this.fillStrategy = fillStrategy;
    }

    public PageableRequest getRequest() {
        return request;
    }

    public RequestProxy getRequestProxy() {
        return requestProxy;
    }

    @Override
    public void startFillList() {
        executeTask();
    }

    @Override
    public boolean isEmpty() {
        ListAdapter<?> adapter = listView.getListAdapter();
        return runningRequest == null && (adapter == null || adapter.getCount() == 0);
    }

    /**
     * 取消进行中的请求，回到第一页并清空列表
     */
    public void reset() {
        cancelRunning();
        requestProxy.reset();
        hasNextPage = true;
        listView.reset();
    }

    /**
     * 从第一页重新请求，结果替换现有数据
     */
    public void reFillList() {
        cancelRunning();
        requestProxy.reset();
        hasNextPage = true;
        fillStrategy = STRATEGY_REPLACE;
        executeTask();
    }

    @Override
    public void onRefresh(LazyLoadListView lazyLoadListView) {
        if (runningRequest == null && hasNextPage) {
            executeTask();
        }
    }

    protected void executeTask() {
        cancelRunning();
        final int page = request.getCurrentPage();
        listView.onLoadingStart();
        runningRequest = HttpTaskExecutor.getInstance().execute(context, displayLoadingDialog && page == 1,
                request, null, new ResponseListener<ApiResponse<?>>() {
                    @Override
                    public void onResponse(ApiResponse<?> response) {
                        runningRequest = null;
                        fill(page, response);
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        runningRequest = null;
                        ToastMaster.popToast(context, Utils.parseReason(httpError));
                        listView.onLoadingFailed(httpError.getErrorCode());
                    }
                });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fill(int page, ApiResponse<?> response) {
        Collection items = collectionFetcher == null ? null : collectionFetcher.fetch(response);
        ListAdapter adapter = listView.getListAdapter();
        if (adapter != null) {
            if (page == 1 && fillStrategy == STRATEGY_REPLACE) {
                adapter.reFill(items);
            } else {
                adapter.addAll(items);
            }
        }
        boolean reachEnd = response instanceof PageableResponse && ((PageableResponse<?>) response).isReachEnd();
        hasNextPage = !reachEnd && items != null && items.size() > 0 && items.size() >= request.getPageSize();
        if (onFilledListenr != null) {
            onFilledListenr.onFilled(page, hasNextPage, request, response);
        }
        prepareNext();
    }

    /**
     * 一页填充完成，准备下一页
     */
    protected void prepareNext() {
        if (hasNextPage) {
            requestProxy.next();
            listView.onFooterRefreshComplete();
        } else {
            listView.onAllFooterRefreshComplete();
        }
    }

    private void cancelRunning() {
        if (runningRequest != null) {
            runningRequest.cancel();
            runningRequest = null;
        }
    }
}
