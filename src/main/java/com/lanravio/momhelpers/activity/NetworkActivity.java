/*
 * Base activity that sends HTTP requests through the shared HttpTaskExecutor and receives their
 * outcomes as the TaskResultPicker. Subclasses override doStuffWithResult and onRequestFailed,
 * which do nothing here. The executor is set in onCreate, so asynRequest works only after onCreate
 * has run.
 */
package com.lanravio.momhelpers.activity;

import android.os.Bundle;

import com.android.volley.HttpError;
import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.User;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class NetworkActivity extends ActionBarActivity implements HttpTaskExecutor.TaskResultPicker {

	private HttpTaskExecutor executor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		executor = HttpTaskExecutor.getInstance();
	}

	public void asynRequest(boolean showProgressDialog, String moduleTag,ApiRequest request) {
		// Without a progress dialog, null is passed in place of the activity, so the executor gets
		// no host for one; the moduleTag is passed through unchanged.
		executor.execute(showProgressDialog ? this : null,showProgressDialog, request,moduleTag,
				this);
	}
	
	public void asynRequest(boolean showProgressDialog,ApiRequest request) {
		executor.execute(showProgressDialog ? this : null,showProgressDialog, request,null,
				this);
	}
	
	/**
	 * The short form always shows a progress dialog and sends no module tag.
	 */
	public void asynRequest(ApiRequest request) {
		asynRequest(true, request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The user is held by the application object, so every screen sees the same instance.
	 */
	public User getCurrentUser() {
		return MomApplication.getInstance().getCurrentUser();
	}

	public void onPrepareData() {
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {

	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {

	}

}
