package org.lanravio.http.frame.toolbox;

import android.content.Context;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.adapter.ListAdapter;

import java.util.Collection;

import org.lanravio.http.frame.PojoRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.packet.PageableRequest;
import org.lanravio.http.frame.packet.PageableResponse;

/**
 * 分页加载的ListView数据填充器：用HttpTaskExecutor按页（current_page/page_size）请求，
 * 由CollectionFetcher从响应中取出本页的数据，填入LazyLoadListView的ListAdapter，
 * 列表滑到底部时加载下一页
 */
public class LazyLoadListViewFiller implements AsyncListViewFiller {

    /**
     * 一页数据填充完成
     */
    public interface OnFilledListenr {
        void onFilled(int currentPage, boolean hasNextPage, PageableRequest currentRequest, ApiResponse<?> response);
    }

    /**
     * 请求的代理：重置到第一页、设定每页条数
     */
    public class RequestProxy {

        public void reset() {
            request.setCurrentPage(FIRST_PAGE);
        }

        public void setPageSize(int pageSize) {
            request.setPageSize(pageSize);
        }
    }

    private static final int FIRST_PAGE = 1;

    private Context context;
    private PageableRequest request;
    private LazyLoadListView listView;
    private RequestProxy requestProxy = new RequestProxy();
    private CollectionFetcher collectionFetcher;
    private OnFilledListenr onFilledListenr;
    private boolean displayLoadingDialog = true;
    // 0：每页数据追加在列表末尾；1：第一页的数据替换列表原有数据
    private int fillStrategy = 0;
    private boolean replaceOnNextFill;
    private PojoRequest<ApiResponse<?>> task;
    private HttpError lastError;
    private boolean hasNextPage = true;

    public LazyLoadListViewFiller(Context context, PageableRequest pageableRequest, LazyLoadListView lazyLoadListView) {
        this.context = context;
        this.request = pageableRequest;
        this.listView = lazyLoadListView;
        listView.setOnFooterRefreshListener(new LazyLoadListView.OnFooterRefreshListener() {
            @Override
            public void onRefresh(LazyLoadListView listView) {
                startFillList();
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
     * 列表为空时请求是否显示加载对话框（列表已有数据时由底部显示加载状态）
     */
    public void setDisplayLoadingDialog(boolean displayLoadingDialog) {
        this.displayLoadingDialog = displayLoadingDialog;
    }

    public void setFillStrategy(int fillStrategy) {
        this.fillStrategy = fillStrategy;
    }

    public PageableRequest getRequest() {
        return request;
    }

    public RequestProxy getRequestProxy() {
        return requestProxy;
    }

    /**
     * 请求当前页，正在请求时不重复请求
     */
    @Override
    public void startFillList() {
        if (task != null) {
            return;
        }
        executeTask();
    }

    @Override
    public boolean isEmpty() {
        ListAdapter<?> adapter = listView.getListAdapter();
        return adapter == null || adapter.getCount() == 0;
    }

    /**
     * 回到第一页并清空列表，之后由startFillList重新请求
     */
    public void reset() {
        cancelTask();
        requestProxy.reset();
        listView.reset();
    }

    /**
     * 从第一页重新请求，结果替换列表原有数据
     */
    public void reFillList() {
        requestProxy.reset();
        replaceOnNextFill = true;
        executeTask();
    }

    protected void executeTask() {
        cancelTask();
        final int page = request.getCurrentPage();
        boolean showProgress = displayLoadingDialog && isEmpty();
        listView.onLoadingStart();
        task = HttpTaskExecutor.getInstance().execute(showProgress ? context : null, showProgress, request, null,
                new ResponseListener<ApiResponse<?>>() {

                    @Override
                    public void onResponse(ApiResponse<?> response) {
                        task = null;
                        lastError = null;
                        fill(page, response);
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        task = null;
                        lastError = httpError;
                        prepareNext();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void fill(int page, ApiResponse<?> response) {
        Collection<Object> items = collectionFetcher != null ? (Collection<Object>) collectionFetcher.fetch(response) : null;
        ListAdapter<Object> adapter = (ListAdapter<Object>) listView.getListAdapter();
        boolean replace = replaceOnNextFill || (fillStrategy == 1 && page == FIRST_PAGE);
        replaceOnNextFill = false;
        if (adapter != null) {
            if (replace) {
                adapter.reFill(items);
            } else {
                adapter.addAll(items);
            }
        }
        hasNextPage = items != null && items.size() >= request.getPageSize()
                && !(response instanceof PageableResponse && ((PageableResponse<?>) response).isReachEnd());
        prepareNext();
        if (onFilledListenr != null) {
            onFilledListenr.onFilled(page, hasNextPage, request, response);
        }
    }

    /**
     * 一次请求结束后：成功时翻到下一页，并告诉列表底部加载完成、已全部加载或加载失败
     */
    protected void prepareNext() {
        if (lastError != null) {
            listView.onLoadingFailed(lastError.getErrorCode());
        } else if (hasNextPage) {
            request.setCurrentPage(request.getCurrentPage() + 1);
            listView.onFooterRefreshComplete();
        } else {
            listView.onAllFooterRefreshComplete();
        }
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
