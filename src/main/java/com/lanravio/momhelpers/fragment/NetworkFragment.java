package com.lanravio.momhelpers.fragment;

import android.os.Bundle;

import com.lanravio.framework.fragment.BaseFragment;

/**
 * 取网络数据的 Fragment：视图建好后 onPrepareData 取一次数据，
 * 之后每次回到前台 onRefreshData（由子类决定是否重新请求）
 */
public abstract class NetworkFragment extends BaseFragment {

	private boolean prepared;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepared = false;
		onPrepareData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (prepared) {
			onRefreshData();
		}
		prepared = true;
	}

	public void onPrepareData() {
	}

	public void onRefreshData() {
	}
}
