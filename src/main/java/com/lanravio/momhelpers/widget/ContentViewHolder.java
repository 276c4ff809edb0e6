/*
 * Frame layout that treats its XML children as content and adds three state views from
 * R.layout.content_view_holder for loading, retry and no data. Every show method goes through
 * display, which sets all four at once so only one is visible. It works only when inflated from
 * XML, since the state views are found in onFinishInflate and stay null otherwise.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容的容器：布局里放在它里面的是内容，另有加载中、加载失败（点击重试）、没有数据三种状态的界面，
 * 同时只显示其中一种
 */
public class ContentViewHolder extends FrameLayout {

	private final List<View> contentViews = new ArrayList<View>();

	private View loadingView;

	private View retryView;

	private RippleButton retryButton;

	private View noDataView;

	private ImageView emptyImage;

	public ContentViewHolder(Context context) {
		super(context);
	}

	public ContentViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are recorded before the state layout is inflated, so contentViews holds only
		// the layout's own content.
		for (int i = 0; i < getChildCount(); i++) {
			contentViews.add(getChildAt(i));
		}
		// The state views are added after the content, so they draw over it.
		LayoutInflater.from(getContext()).inflate(R.layout.content_view_holder, this);
		loadingView = findViewById(R.id.content_holder_loading);
		retryView = findViewById(R.id.content_holder_retry_layout);
		retryButton = (RippleButton) findViewById(R.id.retry_btn);
		noDataView = findViewById(R.id.content_holder_no_data);
		emptyImage = (ImageView) findViewById(R.id.content_holder_empty_image);
	}

	public void showLoading() {
		display(loadingView);
	}

	public void showContent() {
		display(null);
	}

	public void showRetry() {
		display(retryView);
	}

	public void showNoData() {
		display(noDataView);
	}

	/**
	 * 点击重试时回调，回调的View的id为retryId()
	 */
	public void setRetryListener(OnRippleCompleteListener listener) {
		retryButton.setOnRippleCompleteListener(listener);
	}

	public int retryId() {
		return R.id.retry_btn;
	}

	/**
	 * 没有数据时显示的图片
	 */
	public void setDefaultEmptyImage(int resId) {
		emptyImage.setImageResource(resId);
	}

	private void display(View stateView) {
		// the content is kept laid out under another state (INVISIBLE): a pager or list filled when the data comes has its size
		for (View content : contentViews) {
			content.setVisibility(stateView == null ? View.VISIBLE : View.INVISIBLE);
		}
		// A null stateView, as passed by showContent, leaves all three state views GONE.
		loadingView.setVisibility(stateView == loadingView ? View.VISIBLE : View.GONE);
		retryView.setVisibility(stateView == retryView ? View.VISIBLE : View.GONE);
		noDataView.setVisibility(stateView == noDataView ? View.VISIBLE : View.GONE);
	}
}
