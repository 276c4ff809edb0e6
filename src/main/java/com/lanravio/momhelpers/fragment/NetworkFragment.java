/*
 * Base for fragments that load data over the network. It gives subclasses a first-load hook, a
 * refresh hook and an async request helper whose results come back through doStuffWithResult and
 * onRequestFailed. The prepared flag makes the first onResume after onActivityCreated skip
 * onRefreshData, because onPrepareData has just run; every later resume calls it.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;

import com.android.volley.HttpError;
import com.lanravio.framework.fragment.BaseFragment;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

/**
 * 取网络数据的 Fragment：视图建好后 onPrepareData 取一次数据，
 * 之后每次回到前台 onRefreshData（由子类决定是否重新请求）
 */
public abstract class NetworkFragment extends BaseFragment {

	private boolean prepared;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset here so that when the activity is re-created, the first resume after the new
		// onPrepareData again skips the refresh.
		prepared = false;
		onPrepareData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sequence: on creation, onPrepareData runs, the first resume finds prepared false and
		// only sets it; coming back from another screen, the resume finds it true and calls
		// onRefreshData.
		if (prepared) {
			onRefreshData();
		}
		prepared = true;
	}

	public void onPrepareData() {
	}

	public void onRefreshData() {
	}

	/**
	 * A single picker is shared by every request from this fragment, so subclasses tell results
	 * apart by the request argument.
	 */
	private HttpTaskExecutor.TaskResultPicker taskResultPicker = new HttpTaskExecutor.TaskResultPicker() {

		@Override
		public void doStuffWithResult(ApiRequest request, ApiResponse<?> response) {
			NetworkFragment.this.doStuffWithResult(request, response);
		}

		@Override
		public void onRequestFailed(ApiRequest request, HttpError error) {
			NetworkFragment.this.onRequestFailed(request, error);
		}
	};

	/**
	 * 异步请求，结果交给doStuffWithResult/onRequestFailed
	 */
	public void asynRequest(boolean showProgressDialog, ApiRequest request) {
		// The activity is passed only when a progress dialog is wanted, because the dialog needs a
		// window to show in; otherwise null is passed.
		HttpTaskExecutor.getInstance().execute(showProgressDialog ? getActivity() : null, showProgressDialog,
				request, null, taskResultPicker);
	}

	public void asynRequest(ApiRequest request) {
		// The short form always shows the progress dialog.
		asynRequest(true, request);
	}

	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
	}

	public void onRequestFailed(ApiRequest request, HttpError error) {
	}
}
