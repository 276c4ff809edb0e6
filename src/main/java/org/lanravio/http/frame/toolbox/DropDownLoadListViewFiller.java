/*
 * Adds pull-down refresh to the lazy-load filler: a drop-down resets the paging proxy and the
 * list, then runs the load task again.
 */
package org.lanravio.http.frame.toolbox;

import android.content.Context;

import org.lanravio.http.frame.packet.PageableRequest;

/**
 * 实现下拉刷新的ListView数据填充器
 */
public class DropDownLoadListViewFiller extends LazyLoadListViewFiller {

    private DropDownLazyLoadListView mListView;

    public DropDownLoadListViewFiller(Context context, PageableRequest pageableRequest, DropDownLazyLoadListView lazyLoadListView) {
        super(context, pageableRequest, lazyLoadListView);
        // Same object the parent holds, kept with the drop-down type; it must be assigned before
        // setDropDownListeners, which dereferences it.
        mListView = lazyLoadListView;
        setDropDownListeners();
    }

    private void setDropDownListeners() {
        mListView.setOnDropDownListener(new DropDownLazyLoadListView.OnDropDownListener() {
            @Override
            public void onDropDown(DropDownLazyLoadListView pageableListView) {
                getRequestProxy().reset();
                mListView.reset();
                executeTask();
            }
        });
        // 设定默认替换数据策略
        setFillStrategy(1);
    }

    @Override
    protected void prepareNext() {
        // Signals drop-down completion before the parent's own next-page handling runs.
        mListView.onDropDownComplete();
        super.prepareNext();
    }

}
