/*
 * Opens a URL in a JavaScript-enabled WebView, titled from the launch intent. A ViewAnimator shows
 * the page as child 0 or the prompt/error view as child 1. onReceivedError switches to the error
 * view and reveals a retry button; retry reloads and shows the progress bar again. Subclasses can
 * override handleIntent and loadingUrl to change where the URL comes from and how it is opened.
 */
package com.lanravio.momhelpers.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.umeng.analytics.MobclickAgent;

public class SimpleBrowserActivity extends ActionBarActivity {

	protected WebView mWebview;
	protected String title;
	private String url;
	private TextView mPromptView;
	private ViewAnimator mViewAnimator;
	private ProgressBar mProgressBar;
	//点击重连的按钮
	private RippleButton mRefreshButton;
	/**
	 * Set on a load error and cleared only by retry, so onPageFinished after a failure keeps the
	 * error view.
	 */
	private boolean isLoadError = false;
	/**
	 * Cleared in this class only by onReceivedError, so the retry button acts only after an error
	 * and ignores repeated taps during a reload.
	 */
	protected boolean isLoading = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		// Must run before initUI, which reads title and loads url.
		handleIntent();
		initUI();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initUI() {
		setTitle(title);
		setLeftActionItem(R.drawable.appback);
		mViewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
		
		mPromptView = (TextView) findViewById(R.id.net_prompt_view);
		mPromptView.setText(R.string.loading);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mRefreshButton = (RippleButton) findViewById(R.id.circularButton);
		mRefreshButton.setOnRippleCompleteListener(onCirclButton);
		
		mWebview = (WebView) findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(mWebViewClient);
		loadingUrl();
	}
	
	protected void handleIntent() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}
	
	protected void loadingUrl(){
		String openUrl = url;
		// Extra parameter is joined with '&', i.e. added after a query already present in url.
		if ("知识详情".equals(getTitle())) {
			openUrl = url + "&open_type=1";
		}
		mWebview.loadUrl(openUrl);
		isLoading = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources; the null check covers a destroy before initUI assigned
		// it.
		if (mWebview != null)
			mWebview.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and only leaves the activity when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private View.OnClickListener onBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (isLoadError) { //load failure 
				// WebView can still report the page as finished after an error; the flag keeps
				// child 1 visible.
				mViewAnimator.setDisplayedChild(1);
			}else {
				mViewAnimator.setDisplayedChild(0);
			}
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isLoadError = true;
			isLoading = false;
			mViewAnimator.setDisplayedChild(1);
			mProgressBar.setVisibility(View.GONE);
			mRefreshButton.setVisibility(View.VISIBLE);
			mPromptView.setText(R.string.net_un_link);
		}
	};
	private OnRippleCompleteListener onCirclButton = new OnRippleCompleteListener() {
		
		@Override
		public void onComplete(View v) {
			//点击重连
			if (! isLoading) {
				isLoadError = false;
				isLoading = true;
				mPromptView.setText(R.string.loading);
				mWebview.reload();
				mProgressBar.setVisibility(View.VISIBLE);
				mRefreshButton.setVisibility(View.GONE);
			}
		}
	};
	
	public static void launch(final Context context, final String url,final String title) {
		Intent intent = new Intent(context, SimpleBrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
