/*
 * Wraps the lazy-load list in a SwipeRefreshLayout so a pull on that layout triggers the header
 * refresh listener. Each completion callback stops the layout's spinner after the superclass has
 * handled it.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lanravio.momhelpers.R;

import org.lanravio.http.frame.toolbox.DropDownLazyLoadListView;

public class SwipeRefreshListView extends LazyloadListView {

    private SwipeRefreshLayout refreshLayout;

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListViewHolder inflateLayout(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.swipe_to_refresh_list_view, this);
        // Inflates the layout into this view and returns the holder inside it; the cast assumes
        // that id names a ListViewHolder.
        return (ListViewHolder) view.findViewById(R.id.list_view_holder);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Looked up after super.init, so it relies on the swipe layout already being in this
        // view's hierarchy.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // support-v4 19.1.0 的 SwipeRefreshLayout 没有 setSize、setProgressBackgroundColor、setProgressViewOffset
        getListView().setShowFooterWhenNoMore(true);
        // The list's own drop-down style is switched off, leaving the pull gesture to the
        // SwipeRefreshLayout.
        getListView().setDropDownStyle(false);
    }

    @Override
    public void onFooterRefreshComplete() {
        super.onFooterRefreshComplete();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onAllFooterRefreshComplete() {
        super.onAllFooterRefreshComplete();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setOnDropDownListener(DropDownLazyLoadListView.OnDropDownListener onHeaderRefreshListener) {
        setOnHeaderRefreshListener(onHeaderRefreshListener);
        // Until this is called the swipe layout has no refresh listener. On a swipe, onBottomBegin
        // runs on the list before the header listener is told, with this view as argument.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListView().onBottomBegin();
                getOnHeaderRefreshListener().onDropDown(SwipeRefreshListView.this);
            }
        });
    }

    @Override
    public void onDropDownComplete() {
        super.onDropDownComplete();
        refreshLayout.setRefreshing(false);
    }
}
