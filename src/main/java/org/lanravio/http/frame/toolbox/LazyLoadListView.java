/*
 * Contract a list view offers a paging loader: it exposes its adapter, takes a footer-refresh
 * listener, and receives callbacks for loading progress, failure, completion and reset.
 */
package org.lanravio.http.frame.toolbox;

import com.lanravio.framework.adapter.ListAdapter;

public interface LazyLoadListView {

    public static interface OnFooterRefreshListener {
        public void onRefresh(LazyLoadListView listView);
    }

    public ListAdapter<?> getListAdapter();

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener);

    public void onLoadingStart();

    public void onLoadingFailed(int errorCode);

    public void onFooterRefreshComplete();

    // 所有数据加载完毕
    public void onAllFooterRefreshComplete();

    public void reset();
}
