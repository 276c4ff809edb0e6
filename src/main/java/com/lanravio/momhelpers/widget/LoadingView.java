/*
 * Footer widget that shows one of three states: loading with a spinner, finished, or error. Each
 * state is a label text plus a spinner visibility, and the footer stays hidden until one of the
 * display methods is called. A tap first switches the footer to the loading state and then passes
 * the tap to the listener set through setOnFooterClickListener, so a host can reuse the tap as a
 * retry trigger.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

public class LoadingView extends LinearLayout {
	private LinearLayout mFooterView;
	private ProgressBar mFooterLoading;
	private TextView mFooterLoadingMoreLable;

	private OnClickListener onFooterClickListener;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflating with this as root attaches the layout and returns this view itself, so
		// mFooterView is the LoadingView and hiding it hides the whole footer.
		mFooterView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.footer, this);
		mFooterView.setVisibility(View.GONE);
		View divider = findViewById(R.id.footer_divider);
		divider.setVisibility(View.GONE);
		mFooterLoading = (ProgressBar) findViewById(R.id.footer_progressbar);
		mFooterLoadingMoreLable = (TextView) findViewById(R.id.footer_retry);
		mFooterLoadingMoreLable.setText("加载更多...");

		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				displayLoading();
				if (onFooterClickListener != null) {
					onFooterClickListener.onClick(v);
				}
			}
		});
	}

	public OnClickListener getOnFooterClickListener() {
		return onFooterClickListener;
	}

	public void setOnFooterClickListener(
			OnClickListener onFooterClickListener) {
		this.onFooterClickListener = onFooterClickListener;
	}

	public void displayLoading() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setText("正在加载更多");
	}

	public void displayFinish() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.GONE);
		mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setText("没有更多了");
	}

	public void displayError() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.GONE);
		mFooterLoadingMoreLable.setVisibility(View.VISIBLE);
		mFooterLoadingMoreLable.setText("加载数据失败请重试");
	}

	/**
	 * This becomes true once any display method has run, because init hides the view and only
	 * those methods show it again.
	 */
	public boolean visible() {
		return mFooterView.getVisibility() == View.VISIBLE;
	}

}
