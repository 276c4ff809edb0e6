package com.lanravio.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanravio.framework.R;
import com.lanravio.framework.widget.ActionBar;
import com.lanravio.framework.widget.ActionBarHost;

/**
 * Fragment 基类：子类给出布局（getContentViewId），在 onInflateView 中取视图；
 * 默认带标题栏（与 ActionBarActivity 相同），在 onPreInflate 中 setActionBarSurrported(false) 可去掉
 */
public abstract class BaseFragment extends Fragment {

	private boolean actionBarSupported = true;
	private ActionBarHost actionBarHost;

	/**
	 * 内容布局，0 表示没有内容
	 */
	protected abstract int getContentViewId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onPreInflate(inflater, container, savedInstanceState);
		View contentView;
		if (actionBarSupported) {
			actionBarHost = new ActionBarHost(getActivity());
			actionBarHost.getActionBar().setLeftDrawable(R.drawable.appback);
			actionBarHost.getActionBar().setOnActionBarListener(new ActionBar.OnActionBarListener() {
				@Override
				public void onActionBarItemClicked(int itemId) {
					ActionBar actionBar = actionBarHost.getActionBar();
					View item = itemId == -1 ? actionBar.getLeftView()
							: itemId == 1 ? actionBar.getRightView() : actionBar.getMiddleView();
					onActionBarItemClick(item, itemId);
				}
			});
			if (getContentViewId() != 0) {
				inflater.inflate(getContentViewId(), actionBarHost.getContentView());
			}
			contentView = actionBarHost;
		} else if (getContentViewId() != 0) {
			contentView = inflater.inflate(getContentViewId(), container, false);
		} else {
			contentView = new FrameLayout(getActivity());
		}
		onInflateView(contentView);
		return contentView;
	}

	/**
	 * 布局加载之前调用
	 */
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	/**
	 * 布局加载之后调用，contentView 为整个视图
	 */
	public void onInflateView(View contentView) {
	}

	protected void setActionBarSurrported(boolean supported) {
		this.actionBarSupported = supported;
	}

	public ActionBar getSupportedActionBar() {
		return actionBarHost == null ? null : actionBarHost.getActionBar();
	}

	public void setTitle(CharSequence title) {
		if (actionBarHost != null) {
			actionBarHost.getActionBar().setTitle(title);
		}
	}

	/**
	 * 标题栏点击：itemId -1 左、1 右、0 中；左边默认为返回
	 */
	protected void onActionBarItemClick(View item, int itemId) {
		if (itemId == -1 && getActivity() != null) {
			getActivity().onBackPressed();
		}
	}
}
