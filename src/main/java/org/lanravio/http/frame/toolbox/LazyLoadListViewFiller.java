package org.lanravio.http.frame.toolbox;

import android.content.Context;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.adapter.ListAdapter;

import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.packet.PageableRequest;
import org.lanravio.http.frame.packet.PageableResponse;

/**
 * 分页列表的数据填充器：按页请求，用CollectionFetcher从返回中取出列表数据填进LazyLoadListView的adapter，
 * 列表滑到底部时请求下一页
 */
public class LazyLoadListViewFiller implements AsyncListViewFiller {

    /**
     * 列表加载成功一页后的回调
     */
    public static interface OnFilledListenr {
        public void onFilled(int currentPage, boolean hasNextPage, PageableRequest currentRequest, ApiResponse<?> response);
    }

    /**
     * 分页请求的代理，记录当前请求的页
     */
    public static class RequestProxy {

        private PageableRequest request;

        public RequestProxy(PageableRequest request) {
            this.request = request;
        }

        /**
         * 回到第一页
         */
        public void reset() {
            request.setCurrentPage(1);
        }

        public void nextPage() {
            request.setCurrentPage(request.getCurrentPage() + 1);
        }

        public void setPageSize(int pageSize) {
            request.setPageSize(pageSize);
        }

        public PageableRequest getRequest() {
            return request;
        }
    }

    /** 每一页都追加到列表末尾 */
    public static final int FILL_STRATEGY_APPEND = 0;
    /** 第一页替换列表中原有的数据，之后的页追加 */
    public static final int FILL_STRATEGY_REPLACE = 1;

    private Context mContext;
    private RequestProxy requestProxy;
    private LazyLoadListView mListView;
    private CollectionFetcher collectionFetcher;
    private OnFilledListenr onFilledListenr;
    private boolean displayLoadingDialog = true;
    private int fillStrategy = FILL_STRATEGY_APPEND;
    private boolean loading;
    private boolean refilling;

    public LazyLoadListViewFiller(Context context, PageableRequest pageableRequest, LazyLoadListView lazyLoadListView) {
        mContext = context;
        requestProxy = new RequestProxy(pageableRequest);
        mListView = lazyLoadListView;
        mListView.setOnFooterRefreshListener(new LazyLoadListView.OnFooterRefreshListener() {
            @Override
            public void onRefresh(LazyLoadListView listView) {
                executeTask();
            }
        });
    }

    public void setCollectionFetcher(CollectionFetcher collectionFetcher) {
        this.collectionFetcher = collectionFetcher;
    }

    public void setOnFilledListenr(OnFilledListenr onFilledListenr) {
        this.onFilledListenr = onFilledListenr;
    }

    /**
     * 列表为空时请求是否显示加载对话框
     */
    public void setDisplayLoadingDialog(boolean displayLoadingDialog) {
        this.displayLoadingDialog = displayLoadingDialog;
    }

    public void setFillStrategy(int fillStrategy) {
        this.fillStrategy = fillStrategy;
    }

    public RequestProxy getRequestProxy() {
        return requestProxy;
    }

    public PageableRequest getRequest() {
        return requestProxy.getRequest();
    }

    @Override
    public void startFillList() {
        executeTask();
    }

    /**
     * 从第一页重新加载，加载到的数据替换列表中原有的数据
     */
    public void reFillList() {
        requestProxy.reset();
        refilling = true;
        executeTask();
    }

    /**
     * 回到第一页并清空列表
     */
    public void reset() {
        requestProxy.reset();
        mListView.reset();
    }

    @Override
    public boolean isEmpty() {
        ListAdapter<?> adapter = mListView.getListAdapter();
        return adapter == null || adapter.getCount() == 0;
    }

    protected void executeTask() {
        if (loading) {
            return;
        }
        loading = true;
        mListView.onLoadingStart();
        final PageableRequest request = getRequest();
        HttpTaskExecutor.getInstance().execute(mContext, displayLoadingDialog && isEmpty(), request, null,
                new ResponseListener<ApiResponse<?>>() {

                    @Override
                    public void onResponse(ApiResponse<?> response) {
                        onPageLoaded(request, response);
                    }

                    @Override
                    public void onError(HttpError error) {
                        refilling = false;
                        mListView.onLoadingFailed(error.getErrorCode());
                        prepareNext();
                    }
                });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void onPageLoaded(PageableRequest request, ApiResponse<?> response) {
        Collection<?> collection = collectionFetcher.fetch(response);
        int currentPage = request.getCurrentPage();
        ListAdapter adapter = mListView.getListAdapter();
        if (adapter != null) {
            if (currentPage == 1 && (refilling || fillStrategy == FILL_STRATEGY_REPLACE)) {
                adapter.reFill(collection);
            } else {
                adapter.addAll(collection);
            }
        }
        refilling = false;

        boolean reachEnd = response instanceof PageableResponse && ((PageableResponse<?>) response).isReachEnd();
        boolean hasNextPage = !reachEnd && collection != null && collection.size() >= request.getPageSize();
        if (hasNextPage) {
            mListView.onFooterRefreshComplete();
        } else {
            mListView.onAllFooterRefreshComplete();
        }
        requestProxy.nextPage();
        if (onFilledListenr != null) {
            onFilledListenr.onFilled(currentPage, hasNextPage, request, response);
        }
        prepareNext();
    }

    /**
     * 一次请求结束，准备好下一次请求
     */
    protected void prepareNext() {
        loading = false;
    }
}
